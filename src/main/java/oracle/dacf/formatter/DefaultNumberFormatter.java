package oracle.dacf.formatter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Formatter class which is capable of formatting numerics
 * using java.text.DecimalFormat as a helper (locale-specific)
 * 
 * 
 *
 */
public class DefaultNumberFormatter extends Formatter {
  private Locale _theLocale;
  private DecimalFormat _theDecimalFormatHelper;
    
    /**
     * Creates a DecimalFormat instance using the default Locale
     * 
     * @param none
     */
  public DefaultNumberFormatter()
  {
    _theLocale = Locale.getDefault();
    // Starts with an empty pattern. Each format or parse call applies its own pattern first, so
    // the helper always holds the pattern of the last call.
    _theDecimalFormatHelper = new DecimalFormat("", new DecimalFormatSymbols(_theLocale));
  }
    /**
     * format formats the value passed in based on the pattern passed in
     *
     * 
     * @param pattern The pattern to use for formatting
     * @param value The number being formatted
     * 
     * @return a String that has been formatted with the pattern and value
     */
                               
  public String format(String pattern, Object value) throws FormatErrorException
  {
    Double _doubleValue = null;
    // A null pattern throws NullPointerException here. An empty pattern is replaced by a single
    // space before it is applied.
    if (pattern.compareTo("") == 0) pattern = " ";

    _theDecimalFormatHelper.applyPattern(pattern);

	// Null formats as zero. Any value other than Double or BigDecimal goes through toString, so
	// non-numeric text throws NumberFormatException.
	if (value != null)
	{
		if (value instanceof Double)
		{
			_doubleValue = (Double) value;
		}
		else if (value instanceof BigDecimal)
		{
			BigDecimal _bigDecimal = (BigDecimal) value;
			// Narrowed to double, so 12345678901234567891 keeps only about 17 significant digits.
			_doubleValue = new Double(_bigDecimal.doubleValue());
		}
	  else _doubleValue = new Double(value.toString());
	}
	else _doubleValue = new Double(0d);

    return _theDecimalFormatHelper.format(_doubleValue);
  }
  
    /**
     * parse parses the string passed in based on the pattern passed in
     *
     * 
     * @param pattern The pattern to parse on
     * @param value The string to parse
     * 
     * @return a Number based on the string and pattern passed in
     */
  public Object parse(String pattern, String value) throws ParseException
  {
	if (pattern.compareTo("") == 0) pattern = " ";

	_theDecimalFormatHelper.applyPattern(pattern);
	
    // Returns null instead of throwing when the string does not start with a number.
    return _theDecimalFormatHelper.parse(value, new ParsePosition(0));
  }
  
  public void setLocale(Locale newLocale) throws UnknownLocaleException
  {
      if (_theLocale != newLocale)
      {
          // Only the symbols change; the last applied pattern is kept. Locales are compared by
          // reference.
          _theDecimalFormatHelper.setDecimalFormatSymbols(new DecimalFormatSymbols(newLocale));
          _theLocale = newLocale;
      }
  }
  
  public Locale getLocale()
  {
    return _theLocale;
  }

    
    /**
     * parseObject parses the string passed in based on the current pattern
     * and returns an object representing the value
     *
     * 
     * @param source The string to parse
     * @param status The position to begin parsing
     * 
     * @return a Number based on the string and pattern
     */                               
  public Object parseObject(String source, ParsePosition status)
  {
    // Uses whatever pattern the last format or parse call applied.
    return _theDecimalFormatHelper.parseObject(source, status);
  }
     /**
     * format formats the object passed in based on the current pattern
     *
     * 
     * @param obj A Number representing the value
     * @param toAppend The buffer to append to
     * @param pos The field position
     * 
     * @return the StringBuffer with the formatted value appended
     */       
  public StringBuffer format(Object obj, StringBuffer toAppend, FieldPosition pos)
  {
    // Uses whatever pattern the last format or parse call applied.
    return _theDecimalFormatHelper.format(obj, toAppend, pos);
  }
  
  
} // end class
