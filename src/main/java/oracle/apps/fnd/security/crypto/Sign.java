/*
 * Computes a keyed hash (HMAC) over the digest algorithm chosen through the Hash parent. The key
 * is folded into 64-byte inner and outer pads once, when it is set. After that, reset starts each
 * message by feeding the inner pad, the update methods add data, and digest hashes that inner
 * result again under the outer pad. Both sign methods run reset, update and digest in that order;
 * a caller driving them directly must call reset first so that the inner pad leads the message,
 * and after each digest, since digest leaves the underlying MessageDigest without it.
 */
package oracle.apps.fnd.security.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import oracle.apps.fnd.common.VersionInfo;

public final class Sign extends Hash
{
    public static final String RCS_ID = "$Header: Sign.java 115.0 2004/05/07 19:24:06 jdoe noship $";
    public static final String RCS_ID_RECORDED = VersionInfo.recordVersion(RCS_ID, Sign.signClass != null ? Sign.signClass : (Sign.signClass = Hash.loadClass("oracle.apps.fnd.security.crypto.Sign")));
    private static final int s_blocksize = 64;
    /**
     * The HMAC inner (0x36) and outer (0x5c) pad bytes; setKey repeats these literals.
     */
    private static final byte s_ipad = 54;
    private static final byte s_opad = 92;
    private final byte m_ipad[];
    private final byte m_opad[];
    static Class signClass;

    Sign(Crypto.Checksum typ, byte key[]) throws NoSuchAlgorithmException
    {
        super(typ);
        if(key == null)
        {
            throw new IllegalArgumentException("key must not be null");
        } else
        {
            // The pads must exist before setKey writes into them; each holds one 64-byte block.
            m_ipad = new byte[64];
            m_opad = new byte[64];
            setKey(key);
            return;
        }
    }

    public void setKey(byte key[])
    {
        MessageDigest md = getDigest();
        // A key longer than the block is replaced by its digest, so a 100-byte key under a 20-byte
        // digest becomes 20 bytes before padding.
        if(key.length > 64)
        {
            md.reset();
            key = md.digest(key);
        }
        for(int i = 0; i < key.length; i++)
        {
            m_ipad[i] = (byte)(key[i] ^ 0x36);
            m_opad[i] = (byte)(key[i] ^ 0x5c);
        }

        // Bytes past the key act as zero bytes XORed with the pad constant; an empty key therefore
        // leaves both pads filled with the plain constants.
        for(int j = key.length; j < 64; j++)
        {
            m_ipad[j] = 54;
            m_opad[j] = 92;
        }

    }

    public final byte[] sign(byte data[])
    {
        return hash(data);
    }

    public final byte[] sign(String data)
    {
        reset();
        // The string is turned into bytes by Crypto.decode with the UTF-8 format before hashing.
        update(data);
        return digest();
    }

    public final void reset()
    {
        MessageDigest md = getDigest();
        md.reset();
        md.update(m_ipad);
    }

    public final void update(String data)
    {
        MessageDigest md = getDigest();
        md.update(Crypto.decode(Crypto.FMT_UTF8, data));
    }

    public final byte[] digest()
    {
        MessageDigest md = getDigest();
        // Finishes the inner hash (inner pad plus message), then hashes the outer pad followed by
        // that result.
        byte intermediate[] = md.digest();
        md.reset();
        md.update(m_opad);
        return md.digest(intermediate);
    }
}
