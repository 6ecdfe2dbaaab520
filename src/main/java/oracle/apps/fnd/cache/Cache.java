package oracle.apps.fnd.cache;

/**
 * A cache of objects by key.
 */
public interface Cache
{
    public static final String RCS_ID = "$Header: Cache.java 115.0 $";

    /** The object cached under the key, or null. */
    public Object get(Object key);
}
