package oracle.apps.jtf.cache;

/**
 * An event that invalidates cache entries; its name tells which caches it is
 * for (such as oracle.apps.fnd.lookup...).
 */
public class FWKCacheEvent
{
    public static final String RCS_ID = "$Header: FWKCacheEvent.java 115.0 $";

    private final String mEventName;

    public FWKCacheEvent(String eventName)
    {
        mEventName = eventName;
    }

    public String getEventName()
    {
        return mEventName;
    }
}
