package oracle.jbo.common;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Tells the other tier that the object with this id was released, so its id can be dropped.
 */
public final class PiggybackObjRemovedEntry implements PiggybackEntry
{
    private int mId;

    public PiggybackObjRemovedEntry()
    {
        mId = -1;
    }

    public PiggybackObjRemovedEntry(int aId)
    {
        mId = aId;
    }

    public int getId()
    {
        return mId;
    }

    private void writeObject(ObjectOutputStream ois) throws IOException
    {
        ois.writeInt(mId);
    }

    private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException
    {
        mId = ois.readInt();
    }
}
