/*
 * Holds a private copy of a byte array and converts it to and from hexadecimal text. Copies are
 * made on construction and on each read, so outside code cannot change the held bytes, and
 * equality and hashing compare contents.
 */
package oracle.jbo.domain;

import java.io.Serializable;
import java.util.Arrays;

import oracle.jbo.Transaction;

/**
 * The RAW domain: binary data; getData gives the byte array bound to JDBC; the text form is
 * upper-case hexadecimal.
 */
public class Raw implements DomainInterface, Serializable
{
    private final byte[] mBytes;

    public Raw()
    {
        mBytes = new byte[0];
    }

    public Raw(byte[] bytes)
    {
        mBytes = bytes.clone();
    }

    /**
     * Parses hexadecimal text.
     */
    public Raw(String hex)
    {
        String s = hex.trim();
        // A string of odd length drops its last digit: "ABC" gives one byte, 0xAB. Each pair is
        // parsed in base 16 and narrowed, so "FF" is stored as -1.
        mBytes = new byte[s.length() / 2];
        for (int i = 0; i < mBytes.length; i++)
        {
            mBytes[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
    }

    public Object getData()
    {
        return getBytes();
    }

    public byte[] getBytes()
    {
        return mBytes.clone();
    }

    public void setContext(DomainOwnerInterface owner, Transaction transaction, Object ctx)
    {
    }

    public boolean equals(Object other)
    {
        return (other instanceof Raw) && Arrays.equals(mBytes, ((Raw) other).mBytes);
    }

    public int hashCode()
    {
        return Arrays.hashCode(mBytes);
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mBytes.length; i++)
        {
            // The mask is needed because the shift keeps the sign: byte -1 shifted gives -1,
            // masked to 0xF, so it prints as "FF".
            sb.append(Character.toUpperCase(Character.forDigit((mBytes[i] >> 4) & 0xf, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(mBytes[i] & 0xf, 16)));
        }
        return sb.toString();
    }
}
