package oracle.jbo.common;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class PiggybackEventEntry implements PiggybackEntry
{
    private static final long serialVersionUID = -6518993177057584953L;

    // type of the events
    // RANGE EVENT TYPES
    public static final int PIGGYBACK_RANGE_REFRESHED_BEGIN  = 0;
    public static final int PIGGYBACK_RANGE_REFRESHED_END    = 1;
    public static final int PIGGYBACK_RANGE_SCROLLED_BEGIN   = 2;
    public static final int PIGGYBACK_RANGE_SCROLLED_END     = 3;

    int mType;                  // type of event
    int mId;                    // source id on which event occurred
    int mRowCountInRange;       // number of rows in range (for scrolled and refreshed events)
    int mRangeStartBefore;      // range start up to when the rows are discarded (for scrolled events)
    int mRangeStart;            // range start (range scrolled and refreshed events)
    boolean mInitFlag;

    public PiggybackEventEntry()
    {
    }

    public PiggybackEventEntry(int aTy, int aId, int aRowCountInRange, int aRangeStartBefore, int aRangeStart, boolean aInitFlag)
    {
        mType = aTy;
        mId = aId;
        mRowCountInRange = aRowCountInRange;
        mRangeStartBefore = aRangeStartBefore;
        mRangeStart = aRangeStart;
        mInitFlag = aInitFlag;
    }

    public int getType()
    {
        return mType;
    }

    public int getSourceId()
    {
        return mId;
    }

    public int getId()
    {
        return mId;
    }

    public int getRowCountInRange()
    {
        return mRowCountInRange;
    }

    public int getRangeStart()
    {
        return mRangeStart;
    }

    public int getRangeStartBefore()
    {
        return mRangeStartBefore;
    }

    public boolean getInitFlag()
    {
        return mInitFlag;
    }
    
    // custom serialization of the entry fields
    private void writeObject(ObjectOutputStream ois) throws IOException
    {
        ois.writeInt(mType);
        ois.writeInt(mId);
        ois.writeInt(mRowCountInRange);
        ois.writeInt(mRangeStartBefore);
        ois.writeInt(mRangeStart);
        ois.writeBoolean(mInitFlag);
    }

    private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException
    {
        mType = ois.readInt();
        mId = ois.readInt();
        mRowCountInRange = ois.readInt();
        mRangeStartBefore = ois.readInt();
        mRangeStart = ois.readInt();
        mInitFlag = ois.readBoolean();
    }
}
