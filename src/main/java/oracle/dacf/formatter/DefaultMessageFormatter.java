package oracle.dacf.formatter;

import java.text.FieldPosition;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Formatter class which is capable of formatting messages
 * using java.text.MessageFormat as a helper (locale-specific)
 *
 */
public class DefaultMessageFormatter extends Formatter {
  private Locale _theLocale;
  private MessageFormat _theMessageFormatHelper;

    /**
     * Creates a MessageFormat instance using the default Locale
     *
     * @param none
     */
  public DefaultMessageFormatter()
  {
    _theLocale = Locale.getDefault();
    _theMessageFormatHelper = new MessageFormat("", _theLocale);
  }

    /**
     * format fills the pattern passed in with the value passed in
     *
     * @param pattern The MessageFormat pattern, e.g. "{0} of {1}"
     * @param value An Object[] holding the arguments, or a single argument
     *
     * @return the message
     */
  public String format(String pattern, Object value) throws FormatErrorException
  {
    _theMessageFormatHelper.applyPattern(pattern);
    Object[] _args = (value instanceof Object[]) ? (Object[]) value : new Object[] { value };
    try
    {
      return _theMessageFormatHelper.format(_args);
    }
    catch (IllegalArgumentException e)
    {
      throw new FormatErrorException(e.getMessage());
    }
  }

    /**
     * parse parses the message passed in based on the pattern passed in
     *
     * @param pattern The MessageFormat pattern
     * @param value The message to parse
     *
     * @return an Object[] holding the arguments found in the message
     */
  public Object parse(String pattern, String value) throws ParseException
  {
    _theMessageFormatHelper.applyPattern(pattern);
    return _theMessageFormatHelper.parse(value);
  }

  public void setLocale(Locale newLocale) throws UnknownLocaleException
  {
      if (_theLocale != newLocale)
      {
          _theMessageFormatHelper.setLocale(newLocale);
          _theMessageFormatHelper.applyPattern(_theMessageFormatHelper.toPattern());
          _theLocale = newLocale;
      }
  }

  public Locale getLocale()
  {
    return _theLocale;
  }

  public Object parseObject(String source, ParsePosition status)
  {
    return _theMessageFormatHelper.parseObject(source, status);
  }

  public StringBuffer format(Object obj, StringBuffer toAppend, FieldPosition pos)
  {
    return _theMessageFormatHelper.format(obj, toAppend, pos);
  }
} // end class
