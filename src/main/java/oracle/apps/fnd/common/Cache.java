package oracle.apps.fnd.common;

import java.util.Hashtable;

/**
 * A table of objects read from the database, shared by the contexts of a JVM.
 */
public class Cache
{
    public static final String RCS_ID = "$Header: Cache.java 115.0 $";

    protected final Hashtable mTable = new Hashtable();

    public Object get(Object key)
    {
        return key == null ? null : mTable.get(key);
    }

    public void put(Object key, Object value)
    {
        if (key != null && value != null)
            mTable.put(key, value);
    }

    public void remove(Object key)
    {
        if (key != null)
            mTable.remove(key);
    }

    public void clear()
    {
        mTable.clear();
    }
}
