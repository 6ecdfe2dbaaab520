/*
 * Stand-in for the UI toolkit's date format settings (the toolkit can't be had): whether parsing
 * is lenient and where two-digit years start.
 */
package oracle.cabo.share.nls;

public class DateFormatContext
{
  protected boolean _lenient = true;
  protected int _twoDigitYearStart = 1950;

  public boolean isLenient()
  {
    return _lenient;
  }

  public int getTwoDigitYearStart()
  {
    return _twoDigitYearStart;
  }
}
