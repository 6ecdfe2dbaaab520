/*
 * Stand-in for the UI toolkit's number format settings (the toolkit can't be had): the decimal
 * and grouping separators, by default those of the locale.
 */
package oracle.cabo.share.nls;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DecimalFormatContext
{
  protected char _decimalSeparator;
  protected char _groupingSeparator;

  DecimalFormatContext()
  {
  }

  DecimalFormatContext(Locale locale)
  {
    DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(locale);
    _decimalSeparator = symbols.getDecimalSeparator();
    _groupingSeparator = symbols.getGroupingSeparator();
  }

  public char getDecimalSeparator()
  {
    return _decimalSeparator;
  }

  public char getGroupingSeparator()
  {
    return _groupingSeparator;
  }
}
