/*
 * Stand-in for the UI toolkit's changeable number format settings (the toolkit can't be had).
 */
package oracle.cabo.share.nls;

public class MutableDecimalFormatContext extends DecimalFormatContext
{
  public MutableDecimalFormatContext(DecimalFormatContext context)
  {
    _decimalSeparator = context.getDecimalSeparator();
    _groupingSeparator = context.getGroupingSeparator();
  }

  public void setDecimalSeparator(char separator)
  {
    _decimalSeparator = separator;
  }

  public void setGroupingSeparator(char separator)
  {
    _groupingSeparator = separator;
  }
}
