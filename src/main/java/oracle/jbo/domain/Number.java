/*
 * Immutable decimal value type holding one BigDecimal, which every constructor builds from
 * primitives, text, BigInteger or other numbers. Arithmetic returns new instances, conversions go
 * to BigDecimal, and equality and hashing ignore scale, so 1.0 and 1 match.
 */
package oracle.jbo.domain;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;

import oracle.jbo.Transaction;

/**
 * The NUMBER domain: an exact decimal value; getData gives the BigDecimal bound to JDBC.
 */
public class Number extends java.lang.Number implements DomainInterface, Comparable, Serializable
{
    private final BigDecimal mValue;

    public Number()
    {
        mValue = BigDecimal.ZERO;
    }

    public Number(int value) { mValue = BigDecimal.valueOf(value); }
    public Number(long value) { mValue = BigDecimal.valueOf(value); }
    /**
     * Going through Double.toString keeps the shortest decimal text, so 0.1 becomes 0.1 rather
     * than the long binary expansion that new BigDecimal(0.1) would give.
     */
    public Number(double value) { mValue = new BigDecimal(Double.toString(value)); }
    public Number(float value) { mValue = new BigDecimal(Float.toString(value)); }
    public Number(short value) { mValue = BigDecimal.valueOf(value); }
    public Number(byte value) { mValue = BigDecimal.valueOf(value); }
    public Number(boolean value) { mValue = value ? BigDecimal.ONE : BigDecimal.ZERO; }
    public Number(BigDecimal value) { mValue = value; }
    public Number(BigInteger value) { mValue = new BigDecimal(value); }

    /**
     * Parses a decimal number; surrounding blanks are ignored.
     */
    public Number(String value)
    {
        mValue = new BigDecimal(value.trim());
    }

    public Number(java.lang.Number value)
    {
        // A BigDecimal is kept as it is; other kinds go through their text, so a Double NaN or
        // infinity cannot be parsed and throws NumberFormatException.
        mValue = (value instanceof BigDecimal) ? (BigDecimal) value : new BigDecimal(value.toString());
    }

    public Object getData()
    {
        return mValue;
    }

    public void setContext(DomainOwnerInterface owner, Transaction transaction, Object ctx)
    {
    }

    public Number add(Number other)
    {
        return new Number(mValue.add(other.mValue));
    }

    public BigDecimal bigDecimalValue() { return mValue; }
    public int intValue() { return mValue.intValue(); }
    public long longValue() { return mValue.longValue(); }
    public float floatValue() { return mValue.floatValue(); }
    public double doubleValue() { return mValue.doubleValue(); }

    public int compareTo(Object other)
    {
        return mValue.compareTo(toBigDecimal(other));
    }

    private static BigDecimal toBigDecimal(Object o)
    {
        if (o instanceof Number) return ((Number) o).mValue;
        if (o instanceof BigDecimal) return (BigDecimal) o;
        // Values that are neither this type nor BigDecimal are compared by their text, so Integer
        // 5 is read as "5"; null throws.
        return new BigDecimal(o.toString());
    }

    /**
     * Numbers are equal when their values are, whatever their scale (1.0 equals 1).
     */
    public boolean equals(Object other)
    {
        return (other instanceof Number) && mValue.compareTo(((Number) other).mValue) == 0;
    }

    public int hashCode()
    {
        // Stripping trailing zeros keeps hashCode consistent with equals: 1.0 and 1.00 both hash
        // as 1.
        return mValue.stripTrailingZeros().hashCode();
    }

    public String toString()
    {
        return mValue.toPlainString();
    }
}
