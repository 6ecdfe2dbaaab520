/*
 * Describes one row action for a view id, such as an update, insert, delete or current-row change,
 * with optional attribute values and the attribute indexes they belong to. Constructors pass the
 * values through init, which runs each one through marshalValue using the marshaller, if any.
 * readObject gets the marshaller from a PiggybackInputStream and runs each value back through
 * unMarshalValue. writeObject and readObject must keep the same field order: type, view id, index,
 * handle, row set iterator id, count, partial flag, then the values.
 */
package oracle.jbo.common;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import oracle.jbo.AttributeList;

/**
 * Piggyback row entry class.
 *
 * This class is used to represent a row operation such as update,
 * insert or delete.
 *
 * Updating the entire row is done by sending the entire attributes array.
 * To know which attributes values are changed, the array of their indexes is
 * sent. If this array is null then it will be assumed that all the attributes
 * are changed.
 */
 public final class PiggybackRowEntry implements PiggybackEntry
{
    private static final long serialVersionUID = -7858178031725518559L;
    
    // actions
    public static final int PIGGYBACK_UPDATE = 0;
    /**
     * Action codes are written as a single byte, so every code must fit between -128 and 127; 99
     * does.
     */
    public static final int PIGGYBACK_INSERT = 1;
    public static final int PIGGYBACK_ROW = 2;
    public static final int PIGGYBACK_SET_CURRENT_ROW_AT_RANGE_INDEX = 3;
    public static final int PIGGYBACK_SET_CURRENT_ROW = 4;
    public static final int PIGGYBACK_RANGE_REFRESHED = 5;
    public static final int PIGGYBACK_RANGE_SCROLLED = 6;
    public static final int PIGGYBACK_DELETE = 10;
    public static final int PIGGYBACK_VALIDATE = 11;
    public static final int PIGGYBACK_REVERT = 12;
    public static final int PIGGYBACK_LOCK = 13;
    public static final int PIGGYBACK_REMOVE_HDL = 99;
    
    // positions
    public static final int POS_FIRST = 0;
    public static final int POS_PREV = 1;
    public static final int POS_NEXT = 2;
    public static final int POS_LAST = 3;
    public static final int POS_RANGE_IDX = 4;
    public static final int POS_AT_ROW_HDL = 5;
    public static final int POS_RESET = 20;
    
    // command piggybacked
    public static final int POS_REFRESH_CACHE = 50;
    /**
     * When this is null, values pass through unchanged on read, and on write only Serializable
     * values are kept.
     */
    ObjectMarshaller mMarshaller;
    
    int type;
    int index;
    int viewId;
    
    Object[] mAttrVals;
    int[] columnIdx;
    int rowRSIId;
    Object handle;
    
    public PiggybackRowEntry()
    {
        mMarshaller = null;
        // -1 marks an entry with no action set.
        type = -1;
    }
    
    public PiggybackRowEntry(ObjectMarshaller aMarshaller, int aType, int aViewId, int aIndex, 
                             Object[] attrVals, int[] cIdx, Object aHandle, int aRRSIId)
    {
        init(aMarshaller, aType, aViewId, aIndex, attrVals, cIdx, aHandle, aRRSIId);
    }
    
    /**
     * With non-empty aIndexes, only those attributes are copied, in that order: aIndexes {2, 5}
     * gives values [attribute 2, attribute 5] and columnIdx {2, 5}. With null or empty aIndexes,
     * every attribute from 0 to getAttributeCount() - 1 is copied, and an empty aIndexes is passed
     * on as is. A failed read prints a trace and stores null, so one bad attribute does not stop
     * the rest.
     */
    public PiggybackRowEntry(ObjectMarshaller aMarshaller, int aType, int aViewId, int aIndex, 
                             AttributeList newValues, Object aRowHandle, int[] aIndexes)
    {
        int mIdx = 0;
        Object[] attrVals = null;
        if (newValues != null)
        {
            if (aIndexes != null && aIndexes.length != 0)
            {
                int len = aIndexes.length;
                attrVals = new Object[len];
                for (int i = 0; i < len; i++)
                {
                    try
                    {
                        attrVals[i] = newValues.getAttribute(aIndexes[i]);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                        attrVals[i] = null;
                    }
                }
            }
            else
            {
                int len = newValues.getAttributeCount();
                attrVals = new Object[len];
                for (int idx = 0; idx < len; idx++)
                {
                    try
                    {
                        attrVals[idx] = newValues.getAttribute(idx);
                    }
                    catch (Exception ex)
                    {
                      ex.printStackTrace();
                      attrVals[idx] = null;
                    }
                }
            }
        }
        else
        {
            attrVals = null;
            // With no values there is nothing for the indexes to describe, so both are dropped.
            aIndexes = null;
        }
        // the row set iterator id is the view id
        int rsId = aViewId;
        init(aMarshaller, aType, aViewId, aIndex, attrVals, aIndexes, aRowHandle, rsId);
    }

    /**
     * Values are copied into a new array, each one passed through marshalValue, so later changes
     * to the caller's array are not seen. The index array is kept by reference.
     */
    private void init(ObjectMarshaller aMarshaller, int aType, int aViewId, int aIndex,
                      Object[] attrVals, int[] cIdx, Object aHandle, int aRRSIId)
    {
        mMarshaller = aMarshaller;
        type = aType;
        viewId = aViewId;
        index = aIndex;
        if (attrVals != null)
        {
            mAttrVals = new Object[attrVals.length];
            for (int idx = 0; idx < attrVals.length; idx++)
            {
                mAttrVals[idx] = marshalValue(attrVals[idx]);
            }
        }
        else
        {
            mAttrVals = null;
        }
        columnIdx = cIdx;
        handle = aHandle;
        rowRSIId = aRRSIId;
    }

    public int getType()
    {
        return type;
    }

    public int getViewId()
    {
        return viewId;
    }

    public int getId()
    {
        return viewId;
    }
    
    public int getIndex()
    {
        return index;
    }

    /**
     * Return all the attribute values from the row
     * @return all the attribute values from the row
     */
    public Object[] getDataRow()
    {
        return mAttrVals;
    }

    /**
     * Return the indexes of the attributes for partial Piggyback
     * @return the attribute indexes, or null if all attributes are sent
     */
    public int[] getIndexes()
    {
        return columnIdx;
    }

    public Object getHandle()
    {
        return handle;
    }

    public int getRowRSIId()
    {
        return rowRSIId;
    }

    /**
     * Without a marshaller, a non-Serializable value becomes null, so writeObject does not pass it
     * to ObjectOutputStream.
     */
    Object marshalValue(Object obj)
    {
        if (mMarshaller == null)
        {
            // Only serializable objects are accepted
            if (obj instanceof Serializable)
            {
                return obj;
            }
            return null;
        }
        return mMarshaller.marshal(obj);
    }

    /**
     * This is the inverse of marshalValue; without a marshaller the value is returned as read.
     */
    Object unMarshalValue(Object obj)
    {
        if (mMarshaller == null)
        {
            return obj;
        }
        return mMarshaller.unMarshal(obj);
    }

    // custom serialization of the entry fields
    private void writeObject(ObjectOutputStream ois) throws IOException
    {
        // The type is narrowed to a byte, and readByte sign-extends it, so -1 comes back as -1 and
        // 13 as 13.
        ois.writeByte(type);
        ois.writeInt(viewId);
        ois.writeInt(index);
        ois.writeObject(handle);
        ois.writeInt(rowRSIId);

        int tmpCount = 0;
        
        if (mAttrVals != null)
        {
            tmpCount = mAttrVals.length;
        }
        int[] tmpIndexes = getIndexes();
        if (tmpIndexes != null && tmpIndexes.length == 0)
        {
            // an empty index array means all the attributes are sent
            tmpIndexes = null;
        }
        ois.writeInt(tmpCount);
        // The flag tells readObject whether each value is preceded by its attribute index.
        ois.writeBoolean(tmpIndexes!=null);
        if (tmpIndexes != null)
        {
            // The loop reads tmpIndexes[i] for each value, so the index array must be at least as
            // long as the value array. The AttributeList constructor makes the two equal.
            for (int i = 0; i < tmpCount; i++)
            {
                ois.writeInt(tmpIndexes[i]);
                ois.writeObject(mAttrVals[i]);
            }
        }
        else
        {
            for (int i = 0; i < tmpCount; i++)
            {
                ois.writeObject(mAttrVals[i]);
            }
        }
    }

    private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException
    {
        // Only a PiggybackInputStream supplies a marshaller. From a plain ObjectInputStream,
        // mMarshaller stays null and values are kept as read.
        if (ois instanceof PiggybackInputStream)
        {
            mMarshaller = ((PiggybackInputStream)ois).getMarshaller();
        }
        
        type = ois.readByte();
        viewId = ois.readInt();
        index = ois.readInt();
        handle = ois.readObject();
        rowRSIId = ois.readInt();

        int tmpCount = ois.readInt();
        boolean usePartial = ois.readBoolean();
        Object obj;
        // A count of 0 leaves mAttrVals and columnIdx null. An entry written with an empty value
        // array therefore reads back with null arrays, whatever the flag says.
        if (tmpCount > 0)
        {
            mAttrVals = new Object[tmpCount];
            if (usePartial)
            {
                columnIdx = new int[tmpCount];
                for (int i = 0; i < tmpCount; i++)
                {
                    // read the attr indices
                    columnIdx[i] = ois.readInt();
                    // read the objects
                    obj = ois.readObject();
                    // Index then value, the order writeObject used.
                    mAttrVals[i] = unMarshalValue(obj);
                }
            }
            else
            {
                columnIdx = null;
                for (int i = 0; i < tmpCount; i++)
                {
                    // read the objects
                    obj = ois.readObject();
                    mAttrVals[i] = unMarshalValue(obj);
                }
            }
        }
    }
}
