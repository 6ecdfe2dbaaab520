/*
 * Records a navigation on a source id, giving the row index and the slot of the iterator's current
 * row. getId and getSourceId both return that same id.
 */
package oracle.jbo.common;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class PiggybackNavigEntry implements PiggybackEntry
{
    private static final long serialVersionUID = 4706534547429256042L;

    int mId;
    int mRowIndex;
    // slot of the current row of the row set iterator
    int mCurrentRowSlot;

    public PiggybackNavigEntry()
    {
    }

    public PiggybackNavigEntry(int aId, int aRowIndex, int crsId)
    {
        mId = aId;
        mRowIndex = aRowIndex;
        mCurrentRowSlot = crsId;
    }

    public int getId()
    {
        return mId;
    }

    public int getSourceId()
    {
        return mId;
    }

    public int getRowIndex()
    {
        return mRowIndex;
    }

    public int getCurrentRowSlot()
    {
        return mCurrentRowSlot;
    }

    // custom serialization of the entry fields
    private void writeObject(ObjectOutputStream ois) throws IOException
    {
        // The three ints are written in a fixed order, and readObject must read them in that same
        // order. A field added later has to be written and read at the same position.
        ois.writeInt(mId);
        ois.writeInt(mRowIndex);
        ois.writeInt(mCurrentRowSlot);
    }

    private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException
    {
        mId = ois.readInt();
        mRowIndex = ois.readInt();
        mCurrentRowSlot = ois.readInt();
    }
}
