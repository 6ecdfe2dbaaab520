package oracle.apps.fnd.security;

import oracle.apps.fnd.common.VersionInfo;

/**
  Padding schemes that bring cipher input to a multiple of a block length.
*/
public abstract class CipherPad
{
  public static final String RCS_ID = "$Header: CipherPad.java 115.3 2004/06/24 17:22:06 devuser noship $";
  public static final String RCS_ID_RECORDED =
	  VersionInfo.recordVersion(RCS_ID, CipherPad.class);

  // private constant objects and variables
  private static final int s_default_length = 16;

  private static class PKCS5
    extends CipherPad
  {
    PKCS5() {}

    public byte[] pad(final byte[] p_bytes, final int p_length)
    {
      final int l_pad = padding(p_bytes, p_length);

      final byte[] l_bytes = new byte[p_bytes.length+l_pad];
      System.arraycopy(p_bytes, 0, l_bytes, 0, p_bytes.length);
      for(int i=l_pad; i>0; i--)
      {
        l_bytes[l_bytes.length-i] = (byte)l_pad;
      }

      return l_bytes;
    }

    public byte[] unpad(final byte[] p_bytes)
    {
      check(p_bytes);

      final int l_value = p_bytes[p_bytes.length-1] & 0xFF;
      final int l_length = p_bytes.length-l_value;
      if(l_length < 0 || l_value == 0)
      {
        throw new IllegalArgumentException("p_bytes is not PKCS#5 padded. ("+
          p_bytes.length+", "+l_length+", "+l_value+")");
      }
      int i;

      for(i=p_bytes.length-1; i>=l_length && (p_bytes[i] & 0xFF)==l_value; i--) {}

      if(l_value != (p_bytes.length-(i+1)))
      {
        throw new IllegalArgumentException("p_bytes is not PKCS#5 padded.");
      }

      final byte[] l_bytes = new byte[i+1];
      System.arraycopy(p_bytes, 0, l_bytes, 0, l_bytes.length);

      return l_bytes;
    }

    public String getPadding()
    {
      return "PKCS#5";
    }

  }

  private static class ZERO
    extends CipherPad
  {
    ZERO() {}

    protected int padding(final byte[] p_bytes, final int p_length)
    {
      final int l_pad = super.padding(p_bytes, p_length);

      return (l_pad-p_length==0) ? 0 : l_pad;
    }

    public byte[] pad(final byte[] p_bytes, final int p_length)
    {
      final int l_pad = padding(p_bytes, p_length);

      final byte[] l_bytes = new byte[p_bytes.length+l_pad];
      System.arraycopy(p_bytes, 0, l_bytes, 0, p_bytes.length);

      return l_bytes;
    }

    public byte[] unpad(final byte[] p_bytes)
    {
      check(p_bytes);

      int i;
      for(i=p_bytes.length-1; i>=0 && p_bytes[i]==0; i--) {}

      final byte[] l_bytes = new byte[i+1];
      System.arraycopy(p_bytes, 0, l_bytes, 0, l_bytes.length);

      return l_bytes;
    }

    public String getPadding()
    {
      return "ZERO";
    }

  }

  private static class NONE
    extends CipherPad
  {
    NONE() {}

    public byte[] pad(final byte[] p_bytes, final int p_length)
    {
      // does not need to be padded
      return p_bytes;
    }

    public byte[] unpad(final byte[] p_bytes)
    {
      // does not need to be unpadded
      return p_bytes;
    }

    public String getPadding()
    {
      return "NONE";
    }

  }

  // must initialize private static variables BEFORE public static variables
  private static String s_default_pad;

  /**
    Default padding is read from the system property "CipherPad.DefaultPad",
    falling back to ZERO.
  */
  static
  {
    String l_pad = "ZERO";
    try
    {
      l_pad = System.getProperty("CipherPad.DefaultPad", l_pad);
    }
    catch(Exception ignore) {}
    s_default_pad = l_pad;
  }

  // must initialize static modes AFTER static initializer!!!!
  // public static object
  public static final CipherPad PKCS5 = new PKCS5();
  public static final CipherPad ZERO = new ZERO();
  public static final CipherPad NONE = new NONE();

  /**
    Get the default CipherPad.  The default is determined
    by looking up the system property "CipherPad.DefaultPad" and
    defaulting to ZERO if the system property can not be read.
  */
  public static CipherPad getInstance()
  {
    return getInstance(s_default_pad);
  }

  /**
    Get the specified CipherPad; ZERO and NONE are recognized,
    anything else gives PKCS5.
  */
  public static CipherPad getInstance(String p_pad)
  {
    if(p_pad == null)
    {
      p_pad = s_default_pad;
    }
    else
    {
      p_pad = p_pad.toUpperCase();
    }

    if("PKCS5".startsWith(p_pad) || "PKCS#5".startsWith(p_pad))
    {
      return PKCS5;
    }
    else if("ZERO".equals(p_pad))
    {
      return ZERO;
    }
    else if("NONE".equals(p_pad))
    {
      return NONE;
    }
    else
    {
      return PKCS5;
    }
  }

  protected final void check(final byte[] p_bytes)
  {
    if(p_bytes == null)
    {
      throw new IllegalArgumentException("p_bytes can not be null");
    }
  }

  /**
    Returns the number of bytes (1 to p_length) that p_bytes needs
    to become a multiple of p_length.
  */
  protected int padding(final byte[] p_bytes, final int p_length)
  {
    check(p_bytes);
    if(p_length < 2 || p_length > 128)
    {
      throw new IllegalArgumentException("p_length must be: 2 <= p_length <= 128");
    }

    return p_length-(p_bytes.length % p_length);
  }

  /**
    Pads p_bytes to a multiple of the default length of 16.
  */
  public byte[] pad(final byte[] p_bytes)
  {
    return pad(p_bytes, s_default_length);
  }

  /**
    Pads p_bytes to a multiple of p_length.
  */
  public abstract byte[] pad(final byte[] p_bytes, final int p_length);

  /**
    removes the padding from p_bytes.
  */
  public abstract byte[] unpad(final byte[] p_bytes);

  /**
    Returns the default padding.
  */
  public static String getDefaultPad()
  {
    return s_default_pad;
  }

  public abstract String getPadding();

  public String toString()
  {
    return getPadding();
  }

}
