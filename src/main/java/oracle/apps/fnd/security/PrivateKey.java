/*
 * Keeps key bytes in memory masked by XOR with a random per-instance byte, unless the key is built
 * as raw, and unmasks them in getBytes. The hash comes from the key's text form, while equals
 * compares unmasked bytes against any CryptoKey. Two keys with different masks therefore compare
 * equal when their bytes match. The masked bytes, the hash and the mask are all transient.
 */
package oracle.apps.fnd.security;

import java.io.UnsupportedEncodingException;

import oracle.apps.fnd.common.VersionInfo;

public class PrivateKey implements SessionKey  {

    public static final String RCS_ID="$Header: PrivateKey.java 115.1 2004/04/08 13:21:35 devone noship $";
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security");

    private transient byte[] m_key;
    private boolean m_raw = false;
    private transient int m_hash;
    /**
     * Math.random()*127 + 0.5 lies in [0.5, 127.5), so rounding gives 1 to 127; the mask is never
     * zero, and each masked byte differs from its original.
     */
    private transient byte xor = (byte) Math.round(Math.random() * 127 + .5);

    public PrivateKey(String key) {
        this(key, "UTF8");
    }

    public PrivateKey(String key, String charset) {
        if(key == null)
            throw new IllegalArgumentException("p_key must not be null");
        if(charset == null) charset = "UTF8";

        // The hash is the String hash of the key text, not of its encoded bytes; an unsupported
        // charset falls back to the platform default encoding.
        m_hash = key.hashCode();
        try {
          setBytes(key.getBytes(charset));
        } catch (UnsupportedEncodingException enc) {
          setBytes(key.getBytes());
        }
    }

    public PrivateKey(byte[] key) {
        this(key, "US-ASCII");
    }

    /**
     * A raw key keeps the caller's array unmasked, and getBytes returns that same array; setHash
     * rejects only null here.
     */
    public PrivateKey(byte[] key, boolean raw) {
        m_raw = raw;
        m_key = key;
        setHash(m_key);
    }

    public PrivateKey(byte[] key, String charset) {
        // The hash comes from the bytes decoded with the given charset, US-ASCII by default,
        // before they are masked.
        setHash(key, charset);
        setBytes(key);
    }

    private int setHash(byte[] key) {
        return setHash(key, "US-ASCII");
    }

    private int setHash(byte[] key, String charset) {
        if(key == null)
            throw new IllegalArgumentException("p_key must not be null");
        if(charset == null) charset = "US-ASCII";

        String s;
        try {
          s = new String(key, charset);
        } catch (UnsupportedEncodingException enc) {
          s = new String(key);
        }

        m_hash = s.hashCode();
        return m_hash;
    }

    private int setHash() {
        return setHash(m_key);
    }

    private void setBytes(byte[] key) {
      // Masks a fresh copy through xorBytes; null or empty keys are rejected.
      if(key != null && key.length != 0) m_key = xorBytes(key); 
      else throw new IllegalArgumentException("p_key must not be null or empty");
    }

    public byte[] getBytes() {
      if(m_raw) return m_key;
      else return xorBytes(m_key);
    }

    private byte[] xorBytes(byte[] original) {    
      byte[] xorKey = new byte[original.length];
      for(int i = 0; i < original.length; i++) {
        xorKey[i] = (byte) (xor ^ original[i]);
      }
      return xorKey;
    }   

    public int hashCode() {
        return m_hash;
    }

    public boolean equals(Object obj) {
        if(obj == this) return true;
        if(!(obj instanceof CryptoKey)) return false;

        byte[] k1 = ((CryptoKey)obj).getBytes();
        byte[] k0 = getBytes();
        // A length difference or any differing byte means the keys are not equal.
        if(k1.length != k0.length) return false;

        for(int i=0; i<k1.length; i++) {
          if(k1[i] != k0[i]) return false;
        }
        return true;
    }

}
