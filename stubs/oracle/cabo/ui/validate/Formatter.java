/*
 * Stand-in for the UI bean toolkit's formatter interface (the toolkit itself can't be had): turns
 * a value into its text and back under a locale context.
 */
package oracle.cabo.ui.validate;

import oracle.cabo.share.nls.LocaleContext;

public interface Formatter
{
  public String formatObject(Object value, LocaleContext context);

  public Object parseString(String text, LocaleContext context);
}
