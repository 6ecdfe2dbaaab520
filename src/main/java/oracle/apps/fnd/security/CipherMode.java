package oracle.apps.fnd.security;

import oracle.apps.fnd.common.VersionInfo;

/**
  Block chaining mode (ECB or CBC) applied around a block cipher.
*/
public abstract class CipherMode
{
  public static final String RCS_ID = "$Header: CipherMode.java 115.4 2004/06/23 20:27:04 devuser noship $";
  public static final String RCS_ID_RECORDED = VersionInfo.recordVersion(RCS_ID, CipherMode.class);

  protected final Object m_sync = new Object();
  protected byte[] m_iv;

  // must initialize private static variables BEFORE public static variables
  private static String s_default_mode;
  // private constant objects and variables
  private static final int s_default_length = 16;

  /**
    Default mode is read from the system property "CipherMode.DefaultMode",
    falling back to ECB.
  */
  static
  {
    String l_mode = "ECB";
    try
    {
      l_mode = System.getProperty("CipherMode.DefaultMode", l_mode);
    }
    catch(Exception ignore) {}
    s_default_mode = l_mode;
  }

  // must initialize static modes AFTER static initializer!!!!
  // public static object
  public static final CipherMode ECB = new ECB().init();

  /**
    Get the default CipherMode.  The default is determined
    by looking up the system property "CipherMode.DefaultMode" and
    defaulting to ECB if the system property can not be read.
  */
  public static CipherMode getInstance()
  {
    return getInstance(s_default_mode);
  }

  /**
    Get the specified CipherMode; ECB and NONE give the shared ECB instance,
    anything else gives a new CBC instance.
  */
  public static CipherMode getInstance(String p_mode)
  {
    if(p_mode == null)
    {
      p_mode = s_default_mode;
    }
    else
    {
      p_mode = p_mode.toUpperCase();
    }

    if("CBC".equals(p_mode))
    {
      return new CBC();
    }
    else if("ECB".equals(p_mode) || "NONE".equals(p_mode))
    {
      return ECB;
    }
    else return new CBC();
  }

  private static class ECB
    extends CipherMode
  {
    ECB() {}
    public boolean isNoop() { return true; }
    public String getMode() { return "ECB"; }
  }

  private static class CBC
    extends CipherMode
  {
    CBC() {}

    /**
    XORs a copy of p_bytes with the current vector; p_bytes itself is not modified.
    */
    public byte[] process(byte[] p_bytes)
    {
      synchronized(m_sync)
      {
        if(p_bytes == null)
          throw new IllegalArgumentException("p_bytes can not be null");
        else if(m_iv == null)
          throw new IllegalArgumentException("init(byte[]) was never called");
        else if(m_iv.length != p_bytes.length)
          throw new IllegalArgumentException("p_bytes is not the same length as the initial data. "+
            m_iv.length+", "+p_bytes.length);

        byte[] l_new = new byte[m_iv.length];
        System.arraycopy(p_bytes, 0, l_new, 0, m_iv.length);

        return process(l_new, 0);
      }
    }

    public byte[] process(byte[] p_data, int p_offset)
    {
      if(p_data == null)
        throw new IllegalArgumentException("p_data can not be null");
      else if(p_offset < 0 || m_iv.length+p_offset > p_data.length)
      {
        throw new IllegalArgumentException("p_offset invalid. "+
          "0 > p_offset="+p_offset+" > "+(m_iv.length+p_data.length));
      }

      synchronized(m_sync)
      {
        for(int i=0; i<m_iv.length; i++)
        {
          p_data[i+p_offset] = (byte)(m_iv[i] ^ p_data[i+p_offset]);
        }

        return p_data;
      }
    }

    public byte[] postprocess(byte[] p_data, int p_offset)
    {
      synchronized(m_sync)
      {
        for(int i=0; i<m_iv.length; i++)
        {
          m_iv[i] = p_data[i+p_offset];
        }

        return m_iv;
      }
    }

    public String getMode()
    {
      return "CBC";
    }

  }

  public CipherMode init()
  {
    return init(s_default_length);
  }

  public CipherMode init(int p_length)
  {
    if(p_length < 1)
    {
      p_length = s_default_length;
    }

    synchronized(m_sync)
    {
      m_iv = new byte[p_length];
    }

    return this;
  }

  public CipherMode init(byte[] p_bytes)
  {
    if(p_bytes == null)
    {
      return init();
    }

    synchronized(m_sync)
    {
      m_iv = new byte[p_bytes.length];
      System.arraycopy(p_bytes, 0, m_iv, 0, m_iv.length);

      return this;
    }
  }

  /**
    Returns a copy of the current vector.
  */
  public byte[] getBytes()
  {
    synchronized(m_sync)
    {
      byte[] l_new = new byte[m_iv.length];

      System.arraycopy(m_iv, 0, l_new, 0, m_iv.length);

      return l_new;
    }
  }

  public boolean isNoop()
  {
    return false;
  }

  /**
  Returns p_data unchanged.
  */
  public byte[] process(byte[] p_data)
  {
    return p_data;
  }

  /**
    Returns p_data unchanged.
  */
  public byte[] process(byte[] p_data, int p_offset)
  {
    return p_data;
  }

  public byte[] postprocess(byte[] p_data, int p_offset)
  {
    return m_iv;
  }

  /**
    Returns the default mode.
  */
  public static String getDefaultMode()
  {
    return s_default_mode;
  }

  public abstract String getMode();

  public String toString()
  {
    return getMode();
  }

}
