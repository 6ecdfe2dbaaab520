/*
 * Stand-in for the UI toolkit's URL encoder (the toolkit can't be had): URL-encodes a value in
 * the given character set, UTF-8 when none is given.
 */
package oracle.cabo.share.url;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EncoderUtils
{
  public static String encodeString(String text, String encoding)
    throws UnsupportedEncodingException
  {
    if (text == null)
      return null;
    return URLEncoder.encode(text, encoding == null ? "UTF-8" : encoding);
  }
}
