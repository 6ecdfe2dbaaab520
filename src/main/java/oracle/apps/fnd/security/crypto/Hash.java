package oracle.apps.fnd.security.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import oracle.apps.fnd.common.VersionInfo;

/**
 * Hash is a class for computing message digests, given a hashing algorithm
 * (MD5, SHA-1, etc.) on the input data.
 *
 */
public class Hash
{
    /** RCS ID keyword */
    public static final String RCS_ID = "$Header: Hash.java 115.0 2004/05/07 19:24:05 jdoe noship $";
    /**
     * Static fields initialize in declaration order, so hashClass is still null here; loadClass
     * always runs once and caches the class.
     */
    public static final String RCS_ID_RECORDED = VersionInfo.recordVersion(RCS_ID, Hash.hashClass != null ? Hash.hashClass : (Hash.hashClass = loadClass("oracle.apps.fnd.security.crypto.Hash")));
    private final MessageDigest m_md;
    private final Crypto.Digest m_typ;
    static Class hashClass;

    Hash(Crypto.Digest typ) throws NoSuchAlgorithmException
    {
        if(typ == null)
            throw new IllegalArgumentException("typ must not be null");
        m_typ = typ;
        // Throws NoSuchAlgorithmException to the caller when the name from typ has no provider.
        m_md = MessageDigest.getInstance(m_typ.getType());
    }

    protected final MessageDigest getDigest()
    {
        return m_md;
    }

    public Crypto.Digest getType()
    {
        return m_typ;
    }

    /**
     * Returns the message digest of the input data.
     */
    public byte[] hash(byte data[])
    {
        // Resetting first discards leftover updates. reset and digest are overridable, so in Sign
        // this same sequence yields a keyed digest.
        reset();
        update(data);
        return digest();
    }

    /**
     * Resets the Hash object.
     */
    public void reset()
    {
        m_md.reset();
    }

    /**
     * Updates the Hash object with a block of bytes.
     */
    public void update(byte data[])
    {
        m_md.update(data);
    }
    
    /**
     * Updates the Hash object with a specified number of bytes from an array.
     */
    public void update(byte data[], int offset, int length)
    {
        m_md.update(data, offset, length);
    }

    /**
     * Returns the message digest.
     */
    public byte[] digest()
    {
        return m_md.digest();
    }
    
    static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException e)
        {
            // Turns the checked exception into an Error so loadClass can be called inside static
            // field initializers.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
