package oracle.apps.fnd.cache;

/**
 * Base of the cache loaders that turn the key text of a cache event into the
 * keys of their cache entries. The key text holds the parts of a key
 * separated by colons.
 */
public abstract class KeyConverterHelper
{
    public static final String RCS_ID = "$Header: KeyConverterHelper.java 115.0 $";

    /** Returned for an event the loader does not care about. */
    public static final Object[] DONOTCARE = new Object[0];

    /** The parts of the key text. */
    protected String[] stringToKeyHelper(String key)
    {
        return key.split(":", -1);
    }
}
