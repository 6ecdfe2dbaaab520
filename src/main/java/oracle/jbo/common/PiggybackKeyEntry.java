/*
 * Copies a Key's values, signature and row handle so they can cross the piggyback stream. On the
 * far side, getKey builds a new Key from them. getId always returns -1.
 */
package oracle.jbo.common;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import oracle.jbo.Key;

/**
 * Carrier class for a key in piggyback operations.
 */
public final class PiggybackKeyEntry implements PiggybackEntry
{
    private static final long serialVersionUID = -4893933822121203334L;
    
    Object[] mKeyValues;
    long mSignature;
    Object mRowHandle;

    public PiggybackKeyEntry(Key key)
    {
        mKeyValues = key.getKeyValues();
        mSignature = key.getSignature();
        mRowHandle = key.getRowHandle();
    }

    public Key getKey()
    {
        return new Key(mKeyValues,mSignature,
                       mRowHandle);
    }

    public int getId()
    {
        return -1;
    }

    // custom serialization of the entry fields
    private void writeObject(ObjectOutputStream ois) throws IOException
    {
        // write the keyValues
        if (mKeyValues != null)
        {
            // The length prefix lets readObject size the array. -1 stands for a null array, so
            // null and empty arrays round-trip differently.
            ois.writeInt(mKeyValues.length);
            for (int i = 0; i < mKeyValues.length; i++)
            {
                ois.writeObject(mKeyValues[i]);
            }
        }
        else
        {
            ois.writeInt(-1);
        }
        ois.writeLong(mSignature);
        ois.writeObject(mRowHandle);
    }

    private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException
    {
        // read the keyValues Object[]
        int size = ois.readInt();
        mKeyValues = (size < 0) ? null : new Object[size];
        // When size is -1 the loop body never runs, so the null array is never indexed.
        for (int i=0; i<size; i++)
        {
            mKeyValues[i] = ois.readObject();
        }
        // The signature and row handle follow the values, matching the write order.
        mSignature = ois.readLong();
        mRowHandle = ois.readObject();
    }
}
