/*
 * Stand-in for the UI toolkit's button image key (the toolkit can't be had): a button's text and
 * disabled state, in the language of the image context.
 */
package oracle.cabo.image.cache;

import java.util.Dictionary;

import oracle.cabo.image.ImageConstants;
import oracle.cabo.image.ImageContext;

public class ButtonKey
{
  final String _language;
  final String _text;
  final boolean _disabled;

  public ButtonKey(ImageContext context, Dictionary properties)
  {
    _language = context.getLocaleContext().getLocale().getLanguage();
    Object text = properties.get(ImageConstants.TEXT_KEY);
    _text = text == null ? "" : text.toString();
    _disabled = Boolean.TRUE.equals(properties.get(ImageConstants.DISABLED_KEY));
  }
}
