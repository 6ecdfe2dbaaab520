package oracle.dacf.formatter;

import java.sql.Timestamp;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formatter class which is capable of formatting dates
 * using java.text.SimpleDateFormat as a helper (locale-specific)
 *
 */
public class DefaultDateFormatter extends Formatter {
  private Locale _theLocale;
  private SimpleDateFormat _theDateFormatHelper;

    /**
     * Creates a SimpleDateFormat instance using the default Locale
     *
     * @param none
     */
  public DefaultDateFormatter()
  {
    _theLocale = Locale.getDefault();
    _theDateFormatHelper = new SimpleDateFormat("", _theLocale);
  }

    /**
     * format formats the date passed in based on the pattern passed in
     *
     * @param pattern The SimpleDateFormat pattern to use for formatting
     * @param value The date being formatted; a value that is no
     * java.util.Date is read from its JDBC timestamp text
     *
     * @return a String that has been formatted with the pattern and value
     */
  public String format(String pattern, Object value) throws FormatErrorException
  {
    if (value == null)
      return "";
    _theDateFormatHelper.applyPattern(pattern);
    Date _date;
    if (value instanceof Date)
      _date = (Date) value;
    else
    {
      try
      {
        _date = Timestamp.valueOf(value.toString());
      }
      catch (IllegalArgumentException e)
      {
        throw new FormatErrorException(value + " is not a date");
      }
    }
    return _theDateFormatHelper.format(_date);
  }

    /**
     * parse parses the string passed in based on the pattern passed in
     *
     * @param pattern The pattern to parse on
     * @param value The string to parse
     *
     * @return a java.util.Date based on the string and pattern passed in
     */
  public Object parse(String pattern, String value) throws ParseException
  {
    _theDateFormatHelper.applyPattern(pattern);
    return _theDateFormatHelper.parse(value);
  }

  public void setLocale(Locale newLocale) throws UnknownLocaleException
  {
      if (_theLocale != newLocale)
      {
          _theDateFormatHelper = new SimpleDateFormat(_theDateFormatHelper.toPattern(), newLocale);
          _theLocale = newLocale;
      }
  }

  public Locale getLocale()
  {
    return _theLocale;
  }

  public Object parseObject(String source, ParsePosition status)
  {
    return _theDateFormatHelper.parseObject(source, status);
  }

  public StringBuffer format(Object obj, StringBuffer toAppend, FieldPosition pos)
  {
    return _theDateFormatHelper.format(obj, toAppend, pos);
  }
} // end class
