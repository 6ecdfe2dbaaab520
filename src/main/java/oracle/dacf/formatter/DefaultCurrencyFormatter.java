package oracle.dacf.formatter;

import java.math.BigDecimal;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Formatter class which is capable of formatting currency values
 * using java.text.NumberFormat as a helper (locale-specific)
 *
 */
public class DefaultCurrencyFormatter extends Formatter {
  private Locale _theLocale;
  private NumberFormat _theCurrencyFormatHelper;
    
    /**
     * Creates a CurrencyFormat instance using the default Locale
     * 
     * @param none
     */    
  public DefaultCurrencyFormatter()
  {
    _theLocale = Locale.getDefault();
    _theCurrencyFormatHelper = NumberFormat.getCurrencyInstance(_theLocale);    
  }

    /**
     * format formats the value that is passed in per the
     * pattern passed in.
     *
     * @param pattern The pattern to be used to fine tune 
     * the formatting
     * @param value The value we're trying to format
     *
     * @return the properly formatted currency as a String
     */  
  public String format(String pattern, Object value) throws FormatErrorException
  {
	  // The pattern is ignored. Only Double and BigDecimal are converted directly. Other values go
	  // through toString, so non-numeric text throws NumberFormatException and null throws
	  // NullPointerException.
	  Double _doubleValue = null;
	  if (value instanceof Double)
	  {
		  _doubleValue = (Double) value;
	  }
	  else if (value instanceof BigDecimal)
	  {
		  BigDecimal _bigDecimal = (BigDecimal) value;
		  // Narrowed to double, so digits beyond double precision are lost before formatting.
		  _doubleValue = new Double(_bigDecimal.doubleValue());
	  }
	  else _doubleValue = new Double(value.toString());
	  return _theCurrencyFormatHelper.format(_doubleValue);
  }
  
    /**
     * parse parses the currency value that is passed in.
     *
     * @param pattern The pattern passed in (not used)
     * @param value The String we're trying to parse
     *
     * @return the parsed currency value as a Number
     */  
  public Object parse(String pattern, String value) throws ParseException
  {
    // Parsing starts at index 0 and ignores trailing text. It returns null rather than throwing
    // when no number is found at the start.
    return _theCurrencyFormatHelper.parse(value, new ParsePosition(0));
  }
  
  public void setLocale(Locale newLocale) throws UnknownLocaleException
  {
      // Locales are compared by reference, so an equal but distinct Locale object still rebuilds
      // the helper.
      if (_theLocale != newLocale)
      {
          _theCurrencyFormatHelper = NumberFormat.getCurrencyInstance(newLocale);
          _theLocale = newLocale;
      }
  }
  
  public Locale getLocale()
  {
    return _theLocale;
  }

    /**
     * parseObject overrides the method in java.text.Format and is simply
     * a wrapper for the NumberFormat parseObject method.
     *
     * @param source The String that contains the stuff to parse
     * @param status Position to begin parsing
     *
     * @return an Object based on the source and position
     */     
  public Object parseObject(String source, ParsePosition status)
  {
    return _theCurrencyFormatHelper.parseObject(source, status);
  }
  
    /**
     * format formats the object that is passed in
     *
     * @param obj The object to be formatted
     * @param toAppend The string to be added to obj
     * @param pos The position to start formatting
     *
     * @return the properly formatted currency as a StringBuffer
     */ 
  public StringBuffer format(Object obj, StringBuffer toAppend, FieldPosition pos)
  {
    return _theCurrencyFormatHelper.format(obj, toAppend, pos);
  }

} // end class
