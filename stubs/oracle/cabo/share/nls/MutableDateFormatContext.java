/*
 * Stand-in for the UI toolkit's changeable date format settings (the toolkit can't be had).
 */
package oracle.cabo.share.nls;

public class MutableDateFormatContext extends DateFormatContext
{
  public MutableDateFormatContext(DateFormatContext context)
  {
    _lenient = context.isLenient();
    _twoDigitYearStart = context.getTwoDigitYearStart();
  }

  public void setLenient(boolean lenient)
  {
    _lenient = lenient;
  }

  public void setTwoDigitYearStart(int year)
  {
    _twoDigitYearStart = year;
  }
}
