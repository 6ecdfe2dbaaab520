/*
 * Stand-in for the UI toolkit's image context (the toolkit can't be had): the locale images are
 * made for.
 */
package oracle.cabo.image;

import oracle.cabo.share.nls.LocaleContext;

public interface ImageContext
{
  public LocaleContext getLocaleContext();
}
