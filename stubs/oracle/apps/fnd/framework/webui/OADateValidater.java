/*
 * Stand-in for the page framework's date formatter (the framework can't be had): formats a date
 * with the first pattern and parses text with the four-digit-year pattern, then with the first.
 */
package oracle.apps.fnd.framework.webui;

import java.text.ParseException;
import java.text.SimpleDateFormat;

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
    return new SimpleDateFormat(_pattern).format(value);
  }

  public Object parseString(String text, LocaleContext context)
  {
    if (text == null)
      return null;
    String[] patterns = { _rrrrPattern, _pattern };
    ParseException last = null;
    for (int i = 0; i < patterns.length; i++)
    {
      if (patterns[i] == null)
        continue;
      SimpleDateFormat fmt = new SimpleDateFormat(patterns[i]);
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
}
