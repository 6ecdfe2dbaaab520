package oracle.dacf.formatter;

import java.math.BigDecimal;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Formatter class which is capable of formatting percentage values
 * using java.text.NumberFormat as a helper (locale-specific)
 * 
 * 
 *
 */
 public class DefaultPercentageFormatter extends Formatter {
  private Locale _theLocale;
  private NumberFormat _thePercentageFormatHelper;
    /**
     * Creates a PercentageFormat instance using the default Locale
     * 
     * @param none
     */
  public DefaultPercentageFormatter()
  {
    _theLocale = Locale.getDefault();
    _thePercentageFormatHelper = NumberFormat.getPercentInstance(_theLocale);    
  }
    /**
     * format formats the value passed in as a percentage
     *
     * 
     * @param pattern The pattern passed in (not used)
     * @param value The number being formatted
     * 
     * @return a String that has been formatted as a percentage
     */
  public String format(String pattern, Object value) throws FormatErrorException
  {
	// The pattern is ignored. Unlike DefaultNumberFormatter, a null value throws
	// NullPointerException here instead of formatting as zero.
	Double _doubleValue = null;
	if (value instanceof Double)
	{
		_doubleValue = (Double) value;
	}
	else if (value instanceof BigDecimal)
	{
		BigDecimal _bigDecimal = (BigDecimal) value;
		_doubleValue = new Double(_bigDecimal.doubleValue());
	}
	else _doubleValue = new Double(value.toString());
	
	// The percent format multiplies by 100 and rounds to whole percents, so 0.256 becomes "26%" in
	// Locale.US.
	return _thePercentageFormatHelper.format(_doubleValue);
  }
  
    /**
     * parse parses the string passed in as a percentage
     *
     * 
     * @param pattern The pattern passed in (not used)
     * @param value The string to parse
     * 
     * @return a Number based on the string passed in
     */
  public Object parse(String pattern, String value) throws ParseException
  {
    // Parsing divides by 100, so "25%" gives 0.25. Returns null when no number is found at the
    // start.
    return _thePercentageFormatHelper.parse(value, new ParsePosition(0));
  }
  
  public void setLocale(Locale newLocale) throws UnknownLocaleException
  {
      // Compared by reference; on a change the helper is rebuilt for the new locale.
      if (_theLocale != newLocale)
      {
          _thePercentageFormatHelper = NumberFormat.getPercentInstance(newLocale);
          _theLocale = newLocale;
      }
  }
  
  public Locale getLocale()
  {
    return _theLocale;
  }

  public Object parseObject(String source, ParsePosition status)
  {
    return _thePercentageFormatHelper.parseObject(source, status);
  }
  
  public StringBuffer format(Object obj, StringBuffer toAppend, FieldPosition pos)
  {
    return _thePercentageFormatHelper.format(obj, toAppend, pos);
  }  
} // end class
