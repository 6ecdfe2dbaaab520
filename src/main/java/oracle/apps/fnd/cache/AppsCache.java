package oracle.apps.fnd.cache;

import java.util.HashMap;
import java.util.Map;

import oracle.apps.fnd.common.AppsContext;
import oracle.apps.fnd.common.VersionInfo;

/**
 * A cache of the JVM. Caches made with the same application and name share
 * their entries; a cache made without a name has entries of its own. The
 * context of the calls is the one the entries are read for.
 */
public class AppsCache implements Cache
{
    public static final String RCS_ID = "$Header: AppsCache.java 115.0 $";
    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.cache");

    private static final Map s_caches = new HashMap();

    private final Map mEntries;

    public AppsCache()
    {
        mEntries = new HashMap();
    }

    public AppsCache(String appName, String cacheName)
    {
        String key = appName + "." + cacheName;
        synchronized (s_caches) {
            Map entries = (Map) s_caches.get(key);
            if (entries == null) {
                entries = new HashMap();
                s_caches.put(key, entries);
            }
            mEntries = entries;
        }
    }

    public Object get(Object key)
    {
        synchronized (mEntries) {
            return mEntries.get(key);
        }
    }

    public Object get(Object key, AppsContext ctx)
    {
        return get(key);
    }

    public void put(Object key, Object value, AppsContext ctx)
    {
        synchronized (mEntries) {
            mEntries.put(key, value);
        }
    }

    public void remove(Object key, AppsContext ctx)
    {
        synchronized (mEntries) {
            mEntries.remove(key);
        }
    }
}
