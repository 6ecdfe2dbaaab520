/*
 * Wraps a moment as an oracle.sql.DATE and also keeps a Timestamp cut to whole seconds, which
 * drives equality, hashing, text and the JDBC value. Every constructor funnels into the Timestamp
 * one, and the String form is parsed into a Timestamp first.
 */
package oracle.jbo.domain;

import java.io.Serializable;
import java.sql.Timestamp;

import oracle.jbo.Transaction;
import oracle.sql.DATE;

/**
 * The DATE domain: a point in time to the second, an oracle.sql.DATE; getData gives the
 * java.sql.Timestamp bound to JDBC.
 */
public class Date extends DATE implements DomainInterface, Serializable
{
    private final Timestamp mValue;

    public Date()
    {
        this(new Timestamp(System.currentTimeMillis()));
    }

    public Date(Timestamp value)
    {
        super(value);
        // floorDiv rounds toward negative infinity, so times before 1970 also lose their fraction
        // downward: -1500 ms becomes -2000, not -1000.
        mValue = new Timestamp(Math.floorDiv(value.getTime(), 1000L) * 1000L);
    }

    public Date(java.sql.Date value)
    {
        this(new Timestamp(value.getTime()));
    }

    public Date(java.util.Date value)
    {
        this(new Timestamp(value.getTime()));
    }

    /**
     * Parses "yyyy-mm-dd" or "yyyy-mm-dd hh:mm:ss[.f]".
     */
    public Date(String value)
    {
        this(parse(value.trim()));
    }

    private static Timestamp parse(String s)
    {
        // Text with neither a space nor a 'T' is a date alone and means midnight; a 'T' separator
        // becomes a space for Timestamp.valueOf.
        if (s.indexOf(' ') < 0 && s.indexOf('T') < 0)
        {
            return new Timestamp(java.sql.Date.valueOf(s).getTime());
        }
        return Timestamp.valueOf(s.replace('T', ' '));
    }

    public Object getData()
    {
        // A new Timestamp is made on each call, so a caller that changes it leaves this value
        // alone.
        return new Timestamp(mValue.getTime());
    }

    public void setContext(DomainOwnerInterface owner, Transaction transaction, Object ctx)
    {
    }

    public boolean equals(Object other)
    {
        return (other instanceof Date) && mValue.equals(((Date) other).mValue);
    }

    public int hashCode()
    {
        return mValue.hashCode();
    }

    /**
     * "yyyy-mm-dd" for midnight, else "yyyy-mm-dd hh:mm:ss".
     */
    public String toString()
    {
        String s = mValue.toString();
        // Cuts the fraction that Timestamp.toString always prints, so "2001-02-03 00:00:00.0"
        // becomes "2001-02-03 00:00:00", then just "2001-02-03".
        s = s.substring(0, s.indexOf('.'));
        return s.endsWith(" 00:00:00") ? s.substring(0, 10) : s;
    }
}
