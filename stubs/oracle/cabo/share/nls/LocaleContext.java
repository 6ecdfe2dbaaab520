/*
 * Stand-in for the UI toolkit's locale context (the toolkit can't be had): the locale, reading
 * direction, time zone and date and number format settings that formatting runs under.
 */
package oracle.cabo.share.nls;

import java.util.Locale;
import java.util.TimeZone;

public class LocaleContext
{
  protected Locale _locale;
  protected int _readingDirection;
  protected TimeZone _timeZone;
  protected DateFormatContext _dateFormatContext;
  protected DecimalFormatContext _decimalFormatContext;

  public LocaleContext(Locale locale)
  {
    _locale = locale;
    _timeZone = TimeZone.getDefault();
    _dateFormatContext = new DateFormatContext();
    _decimalFormatContext = new DecimalFormatContext(locale);
  }

  public Locale getLocale()
  {
    return _locale;
  }

  public void setReadingDirection(int readingDirection)
  {
    _readingDirection = readingDirection;
  }

  public TimeZone getTimeZone()
  {
    return _timeZone;
  }

  public DateFormatContext getDateFormatContext()
  {
    return _dateFormatContext;
  }

  public DecimalFormatContext getDecimalFormatContext()
  {
    return _decimalFormatContext;
  }
}
