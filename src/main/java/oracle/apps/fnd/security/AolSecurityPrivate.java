package oracle.apps.fnd.security;

import java.security.MessageDigest;
import java.security.SecureRandom;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import oracle.apps.fnd.common.VersionInfo;

/**
 * The algorithms behind AolSecurity, through javax.crypto: text is encrypted
 * with AES/GCM under a key derived (SHA-256) from the key text, and written as
 * a two letter version (ZH, or ZG for the grain variant) followed by the
 * hexadecimal nonce and cipher text. Decryption with a wrong key fails (null).
 * Hashes are SHA-256 in hexadecimal.
 */
final class AolSecurityPrivate
{
    public static final String RCS_ID = "$Header: AolSecurityPrivate.java 115.0 $";
    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security");

    private static final String HEX = "0123456789ABCDEF";
    private static final SecureRandom s_random = new SecureRandom();

    private AolSecurityPrivate()
    {
    }

    /** Encrypts clear under the first len characters of key. */
    static String encrypt(String clear, int len, String key)
    {
        return seal("ZH", clear, key.length() > len ? key.substring(0, len) : key);
    }

    /** Encrypts clear under key; the result starts with ZG_ENCRYPT_FAILED on failure. */
    static String encrypt(String clear, String key, int len)
    {
        String result = seal("ZG", clear, key.length() > len ? key.substring(0, len) : key);
        return result == null ? "ZG_ENCRYPT_FAILED" : result;
    }

    /** Encrypts s under the first len characters of key joined with the cookie. */
    static String encrypt(String s, int len, String key, String cookie)
    {
        return seal("ZH", s, (key.length() > len ? key.substring(0, len) : key) + cookie);
    }

    /**
     * Decrypts the encrypted text enc with the key text; null when it was not
     * encrypted with that key. The callers pass the two either way round: the
     * encrypted text is the one with the ZH or ZG tag.
     */
    static String decrypt(String key, String enc, boolean upperKey)
    {
        if (key == null || enc == null)
            return null;
        if (!sealed(enc) && sealed(key)) {
            String t = key;
            key = enc;
            enc = t;
        }
        if (enc.length() < 2 + 2 * 12)
            return null;
        try {
            String hex = enc.substring(2);
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++)
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.DECRYPT_MODE, secret(upperKey ? key.toUpperCase() : key),
                   new GCMParameterSpec(128, data, 0, 12));
            return new String(c.doFinal(data, 12, data.length - 12), "UTF8");
        }
        catch (Exception e) {
            return null;
        }
    }

    /** True if s has the form seal gives: ZH or ZG, then hexadecimal. */
    private static boolean sealed(String s)
    {
        return (s.startsWith("ZH") || s.startsWith("ZG")) && s.length() % 2 == 0
            && s.substring(2).matches("[0-9A-F]+");
    }

    /** The SHA-256 hash of s in hexadecimal. */
    static String hash(String s)
    {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF8")));
        }
        catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }

    private static String seal(String version, String clear, String key)
    {
        try {
            byte[] nonce = new byte[12];
            s_random.nextBytes(nonce);
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, secret(key), new GCMParameterSpec(128, nonce));
            byte[] enc = c.doFinal(clear.getBytes("UTF8"));
            return version + hex(nonce) + hex(enc);
        }
        catch (Exception e) {
            return null;
        }
    }

    private static SecretKeySpec secret(String key) throws Exception
    {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF8"));
        byte[] k = new byte[16];
        System.arraycopy(digest, 0, k, 0, 16);
        return new SecretKeySpec(k, "AES");
    }

    private static String hex(byte[] b)
    {
        StringBuffer sb = new StringBuffer(b.length * 2);
        for (int i = 0; i < b.length; i++)
            sb.append(HEX.charAt((b[i] >> 4) & 0xF)).append(HEX.charAt(b[i] & 0xF));
        return sb.toString();
    }
}
