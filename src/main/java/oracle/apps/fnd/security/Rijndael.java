package oracle.apps.fnd.security;

import java.security.MessageDigest;
import java.security.SecureRandom;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import oracle.apps.fnd.common.VersionInfo;

/**
 * The Rijndael (AES) cipher keyed by a key name or a session key, through
 * javax.crypto: CBC mode with PKCS5 padding and a random initialization
 * vector that leads the encrypted bytes.
 */
public class Rijndael
{
    public static final String RCS_ID = "$Header: Rijndael.java 115.0 $";
    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security");

    private static final SecureRandom s_random = new SecureRandom();

    private final SecretKeySpec mKey;

    private Rijndael(byte[] keyMaterial) throws Exception
    {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(keyMaterial);
        byte[] key = new byte[16];
        System.arraycopy(digest, 0, key, 0, 16);
        mKey = new SecretKeySpec(key, "AES");
    }

    /** The cipher for the key name (UTF-8 text). */
    public static Rijndael getInstance(String keyName) throws Exception
    {
        return keyName == null ? null : new Rijndael(keyName.getBytes("UTF8"));
    }

    /** The cipher for the session key. */
    public static Rijndael getInstance(SessionKey key) throws Exception
    {
        return key == null ? null : new Rijndael(key.getBytes());
    }

    public byte[] encryptB(byte[] data) throws Exception
    {
        byte[] iv = new byte[16];
        s_random.nextBytes(iv);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, mKey, new IvParameterSpec(iv));
        byte[] enc = c.doFinal(data);
        byte[] out = new byte[16 + enc.length];
        System.arraycopy(iv, 0, out, 0, 16);
        System.arraycopy(enc, 0, out, 16, enc.length);
        return out;
    }

    public byte[] decrypt(byte[] data) throws Exception
    {
        if (data.length < 32 || data.length % 16 != 0)
            throw new IllegalArgumentException("Not encrypted data");
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, mKey, new IvParameterSpec(data, 0, 16));
        return c.doFinal(data, 16, data.length - 16);
    }
}
