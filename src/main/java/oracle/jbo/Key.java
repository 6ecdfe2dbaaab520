package oracle.jbo;

import java.io.Serializable;

/**
 * Identifies a row by its key attribute values. A view row key also carries the signature of its
 * view object and the row's handle, so that the row can be found again without a search.
 */
public class Key implements Serializable
{
    private Object[] mKeyValues;
    private long mSignature;
    private transient Object mRowHandle;

    public Key(Object[] keyValues)
    {
        this(keyValues, 0, null);
    }

    public Key(Object[] keyValues, long signature, Object rowHandle)
    {
        mKeyValues = (keyValues != null) ? keyValues : new Object[0];
        mSignature = signature;
        mRowHandle = rowHandle;
    }

    public Object[] getKeyValues()
    {
        return mKeyValues;
    }

    public long getSignature()
    {
        return mSignature;
    }

    public Object getRowHandle()
    {
        return mRowHandle;
    }

    public int getAttributeCount()
    {
        return mKeyValues.length;
    }

    public Object getAttribute(int index)
    {
        return mKeyValues[index];
    }

    /**
     * A key is null when it has no values or all its values are null.
     */
    public boolean isNull()
    {
        return isNullKeyValues(mKeyValues);
    }

    public static boolean isNullKeyValues(Object[] values)
    {
        if (values == null)
        {
            return true;
        }
        for (int i = 0; i < values.length; i++)
        {
            if (values[i] != null)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * The key values as text, separated by blanks.
     */
    public String valueString()
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mKeyValues.length; i++)
        {
            if (i > 0)
            {
                sb.append(' ');
            }
            sb.append(mKeyValues[i]);
        }
        return sb.toString();
    }

    public boolean equals(Object other)
    {
        if (this == other)
        {
            return true;
        }
        if (!(other instanceof Key))
        {
            return false;
        }
        Object[] o = ((Key) other).mKeyValues;
        if (o.length != mKeyValues.length)
        {
            return false;
        }
        for (int i = 0; i < o.length; i++)
        {
            if (mKeyValues[i] == null ? o[i] != null : !mKeyValues[i].equals(o[i]))
            {
                return false;
            }
        }
        return true;
    }

    public int hashCode()
    {
        int h = 0;
        for (int i = 0; i < mKeyValues.length; i++)
        {
            h = h * 31 + (mKeyValues[i] == null ? 0 : mKeyValues[i].hashCode());
        }
        return h;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer("Key[");
        for (int i = 0; i < mKeyValues.length; i++)
        {
            if (i > 0)
            {
                sb.append(' ');
            }
            sb.append(mKeyValues[i]);
        }
        return sb.append(']').toString();
    }
}
