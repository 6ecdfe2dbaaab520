/*
 * Stand-in for the page framework's date formatter (the framework can't be had): formats a date
 * with the first pattern and parses text with the first pattern, then with the four-digit-year
 * pattern, in the locale, time zone and two-digit year start of the locale context given.
 */
package oracle.apps.fnd.framework.webui;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import oracle.cabo.share.nls.LocaleContext;
import oracle.cabo.ui.validate.Formatter;

public class OADateValidater implements Formatter
{
  private final String _pattern;
  private final String _rrrrPattern;

  public OADateValidater(String javaPattern, String javaRRRRPattern)
  {
    _pattern = javaPattern;
    _rrrrPattern = javaRRRRPattern;
  }

  public String formatObject(Object value, LocaleContext context)
  {
    if (value == null)
      return null;
    return format(_pattern, context).format(value);
  }

  public Object parseString(String text, LocaleContext context)
  {
    if (text == null)
      return null;
    String[] patterns = { _pattern, _rrrrPattern };
    ParseException last = null;
    for (int i = 0; i < patterns.length; i++)
    {
      if (patterns[i] == null)
        continue;
      SimpleDateFormat fmt = format(patterns[i], context);
      fmt.setLenient(false);
      try
      {
        return fmt.parse(text);
      }
      catch (ParseException e)
      {
        last = e;
      }
    }
    throw new IllegalArgumentException(last == null ? text : last.getMessage());
  }

  /** A two-digit year (yy) is read within the hundred years from the context's start year. */
  private static SimpleDateFormat format(String pattern, LocaleContext context)
  {
    SimpleDateFormat fmt = new SimpleDateFormat(pattern, context.getLocale());
    fmt.setTimeZone(context.getTimeZone());
    Calendar start = Calendar.getInstance(context.getTimeZone());
    start.clear();
    start.set(context.getDateFormatContext().getTwoDigitYearStart(), Calendar.JANUARY, 1);
    fmt.set2DigitYearStart(start.getTime());
    return fmt;
  }
}
