/*
 * Holds a handle description in public fields and has no custom serialization. The constructor
 * sets type and id to -1 so that unset entries can be recognized, and getId returns mId.
 */
package oracle.jbo.common;

public final class PiggybackHandleEntry implements PiggybackEntry
{
    private static final long serialVersionUID = 8335696294218939141L;
    public int mType;
    
    public String mName;
    
    public String mFullName;
    
    public int mId;
    
    public int[] mIntArray;
    public String[] mStrArray;
    public boolean[] mBoolArray;
    public PiggybackHandleEntry[] mHObjArray;

    public PiggybackHandleEntry()
    {
        mType = -1;
        mId = -1;
    }

    public int getId()
    {
        return mId;
    }
}
