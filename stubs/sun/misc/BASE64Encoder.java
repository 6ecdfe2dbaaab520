/*
 * Stand-in for sun.misc.BASE64Encoder, which is gone from the JDK; it hands
 * the work to java.util.Base64.
 */
package sun.misc;

import java.util.Base64;

public class BASE64Encoder
{
  public String encode(byte[] data)
  {
    return Base64.getEncoder().encodeToString(data);
  }
}
