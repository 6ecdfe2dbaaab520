/*
 * Stand-in for the page framework's date formatter (the framework can't be had): formats a date
 * with the first pattern and parses text with the first pattern, then with the four-digit-year
 * pattern, in the locale, time zone and two-digit year start of the locale context given. Under the
 * ORACLE9I locale variant, months are named as the database names them (three letters, upper case),
 * and text the user's language can't read is read in the database's default language, American.
 */
package oracle.apps.fnd.framework.webui;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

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
    for (int i = 0; i < patterns.length * 2; i++)
    {
      if (patterns[i % 2] == null)
        continue;
      SimpleDateFormat fmt = format(patterns[i % 2], context);
      if (i >= 2)
        fmt.setDateFormatSymbols(symbols(Locale.US));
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
    if ("ORACLE9I".equals(context.getLocale().getVariant()))
      fmt.setDateFormatSymbols(symbols(context.getLocale()));
    fmt.setTimeZone(context.getTimeZone());
    Calendar start = Calendar.getInstance(context.getTimeZone());
    start.clear();
    start.set(context.getDateFormatContext().getTwoDigitYearStart(), Calendar.JANUARY, 1);
    fmt.set2DigitYearStart(start.getTime());
    return fmt;
  }

  /** The locale's date symbols, with months named as the database names them: JAN, FEB, ... */
  private static DateFormatSymbols symbols(Locale locale)
  {
    DateFormatSymbols symbols = DateFormatSymbols.getInstance(locale);
    String[] months = symbols.getShortMonths();
    for (int i = 0; i < months.length; i++)
    {
      String letters = months[i].replaceAll("\\P{L}", "").toUpperCase(locale);
      months[i] = letters.substring(0, Math.min(3, letters.length()));
    }
    symbols.setShortMonths(months);
    return symbols;
  }
}
