package oracle.apps.fnd.security;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import oracle.apps.fnd.common.VersionInfo;

/**
 * A keyed message authentication code (HMAC-SHA1 through javax.crypto) over
 * text, given in one of the encodings of Utils (HEX, BASE64, BASE64_URL,
 * ORA_URL).
 */
public class HMAC
{
    public static final String RCS_ID = "$Header: HMAC.java 115.0 $";
    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security");

    private static final String ALGORITHM = "HmacSHA1";

    private final int mDefaultEncoding;
    private Mac mMac;

    /** An HMAC whose one-argument getHMAC gives the encoding (a Utils code). */
    public HMAC(int encoding)
    {
        mDefaultEncoding = encoding;
    }

    public synchronized void setKey(byte[] key)
    {
        if (key == null || key.length == 0) {
            mMac = null;
            return;
        }
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(key, ALGORITHM));
            mMac = mac;
        }
        catch (Exception e) {
            throw new IllegalArgumentException(e.toString());
        }
    }

    public String getHMAC(String data)
    {
        return getHMAC(data, mDefaultEncoding);
    }

    /** The code of the data in the encoding; null when no key is set. */
    public synchronized String getHMAC(String data, int encoding)
    {
        if (mMac == null || data == null)
            return null;
        try {
            return Utils.encode(encoding, mMac.doFinal(data.getBytes("UTF8")));
        }
        catch (java.io.UnsupportedEncodingException e) {
            return null;
        }
    }
}
