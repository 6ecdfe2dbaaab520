/*
 * Stand-in for the UI toolkit's changeable locale context (the toolkit can't be had).
 */
package oracle.cabo.share.nls;

import java.util.Locale;
import java.util.TimeZone;

public class MutableLocaleContext extends LocaleContext
{
  public MutableLocaleContext(Locale locale)
  {
    super(locale);
  }

  public void setTimeZone(TimeZone timeZone)
  {
    _timeZone = timeZone;
  }

  public void setDateFormatContext(DateFormatContext context)
  {
    _dateFormatContext = context;
  }

  public void setDecimalFormatContext(DecimalFormatContext context)
  {
    _decimalFormatContext = context;
  }
}
