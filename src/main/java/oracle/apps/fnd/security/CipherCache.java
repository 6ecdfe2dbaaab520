/*
 * Caches cipher objects keyed by CryptoKey in a Hashtable, wrapping each in a CachedValue that
 * records its last access time. The first put starts a daemon thread running run(), which wakes
 * every s_cacheInterval milliseconds and removes entries idle for longer than s_cacheTime. Both
 * get and a repeated put reset an entry's access time, so only idle entries expire. The static
 * s_cacheTime is shared by every instance: when it is zero, put stores nothing and the sweeper is
 * not started, and a failure inside run() sets it to zero for all caches.
 */
package oracle.apps.fnd.security;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.apps.fnd.common.VersionInfo;

/**
 * Generic cipher caching backed by hash table.  Cached values expire
 * after an idle time and are removed by a daemon thread.
 */
class CipherCache implements Runnable {

    public static final String RCS_ID="$Header: CipherCache.java 115.1 2004/04/09 20:06:32 rnix noship $";
    public static final String RCS_ID_RECORDED =
        VersionInfo.recordVersion(RCS_ID, CipherCache.cipherCacheClass != null ? CipherCache.cipherCacheClass : (CipherCache.cipherCacheClass = classForName("oracle.apps.fnd.security.CipherCache")));

    /******************************* Statics *******************************/

    /** Debug to System.out. */
    private static final boolean DEBUG = false;

    private static final PrintStream dbg = System.out;

    /** Default time out value. */
    private static final int s_defaultCacheTime = 300;

    /** Default interval check value. */
    private static final int s_defaultCacheInterval = 10;

    /**
     * Seconds read from a system property; s_cacheTime keeps it only if it lies in 0..300,
     * otherwise uses 300, then multiplies by 1000, so a property of 60 gives 60000 ms and 0 gives
     * 0, which disables caching.
     */
    private static final int s_userCacheTime = java.lang.Integer.getInteger("CipherCache.DefaultTimeOut", s_defaultCacheTime).intValue();

    /**
     * Sweep interval in seconds; s_cacheInterval keeps it only if it lies in 1..300 (the upper
     * bound is the default timeout, not the default interval), otherwise uses 10, then multiplies
     * by 1000.
     */
    private static final int s_userCacheInterval = java.lang.Integer.getInteger("CipherCache.DefaultTimeoutInterval", s_defaultCacheInterval).intValue();

    /** Time out value for keys cached. */
    private static int s_cacheTime = 1000 * ((s_userCacheTime > s_defaultCacheTime || s_userCacheTime < 0) ? s_defaultCacheTime : s_userCacheTime);

    /** Interval to check for expired CachedValues. */
    private static final int s_cacheInterval = 1000 * ((s_userCacheInterval > s_defaultCacheTime || s_userCacheInterval < 1) ? s_defaultCacheInterval : s_userCacheInterval);

    /************************** Member Variables ***************************/

    /** Stack trace string for debugging; not set. */
    private String m_stack = null;

    /** Hash table that holds the cached keys mapped to their Ciphers. */
    private Hashtable m_cache;

    /** Thread to monitor cache for expired CacheValues. */
    private Thread m_thread;

    /****************************** Constructor ****************************/

    public CipherCache() {
        this(100);
    }

    public CipherCache(int initialCapacity) {
        this.initialize(initialCapacity);

        this.m_stack = null;
    }

    static private void initialize() {
    }

    private void initialize(int initialCapacity) {
        // Capacities below 10 are replaced by 100, so CipherCache(5) starts with the same table
        // size as the no-argument constructor.
        if (initialCapacity < 10) {
            initialCapacity = 100;
        }

        this.m_cache = new Hashtable(initialCapacity);
    }

    /**
     * Sweeper loop run by the daemon thread from start(); it has no normal exit, so it ends only
     * with the JVM or on a Throwable.
     */
    public void run() {
        try {
            while (true) {
                try {
                    // An interrupted sleep is ignored and the sweep simply runs early.
                    Thread.currentThread().sleep(s_cacheInterval);
                } catch (Exception e) {
                }

                long now = System.currentTimeMillis();
                boolean possiblyIdle = (m_cache.size() == 0);

                for (Enumeration keys = m_cache.keys(); keys.hasMoreElements(); ) {
                    CryptoKey key = (CryptoKey)keys.nextElement();

                    CachedValue value = (CachedValue)m_cache.get(key);

                    // A key whose entry was removed between keys() and get() yields null and is
                    // skipped.
                    boolean expired = (value != null && value.isExpired());

                    if (expired) {
                        m_cache.remove(key);
                    }
                }
            }
        } catch (Throwable t) {

            // Stop the cacheing service.
            s_cacheTime = 0;

            // Because s_cacheTime is static, this failure makes put return null in every
            // CipherCache instance, while the clear drops only this instance's entries.
            m_cache.clear();
        }
    }

    /**
     * Whether the expiry thread is alive or caching is still enabled.
     */
    public boolean isRunning() {
        // Also true before the first put, since s_cacheTime is nonzero unless caching has been
        // disabled.
        return isAlive() || s_cacheTime != 0;
    }

    public boolean isAlive() {
        Thread t = m_thread;
        return t != null && t.isAlive();
    }

    /**
     * Synchronized so concurrent first puts create at most one sweeper; a missing or dead thread
     * is replaced by a daemon thread, started only when s_cacheTime is positive and stored either
     * way, so later puts skip start().
     */
    private synchronized void start() {
        Thread t = m_thread;

        boolean first = (t == null || !t.isAlive());

        if (first) {
            t = new Thread(this);
            t.setDaemon(true);

            if (s_cacheTime > 0) {
                t.start();
            }
        }

        m_thread = t;
    }

    /**
     * Returns null when caching is disabled and normally null for a new key; for a key already
     * present it only refreshes the access time and returns that entry, keeping its existing
     * cipher rather than the value passed in.
     */
    public CachedValue put(CryptoKey key, CipherAlgorithm value) {
        // Return null without caching if caching has been disabled and the
        // user is trying to put something into the cache.
        if (s_cacheTime == 0) {
            return null;
        }

        // Start the expiry thread on the first call.
        if (m_thread == null) {
            start();
        }

        CachedValue oldValue = getValue(key);
        if (oldValue != null) {
            oldValue.refresh();
        } else {
            oldValue = (CachedValue)m_cache.put(key, new CachedValue(value));
        }

        return oldValue;
    }

    protected CachedValue getValue(CryptoKey key) {
        return (CachedValue)m_cache.get(key);
    }

    /**
     * Returns null for an absent key; a hit goes through CachedValue.get, which resets the idle
     * timer, so an expired entry the sweeper has not yet removed is still returned and renewed.
     */
    public CipherAlgorithm get(CryptoKey key) {
        CipherAlgorithm value = null;

        CachedValue cv = getValue(key);
        if (cv != null) {
            value = cv.get();
        }

        return value;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer().append("[").append((cipherCacheClass != null ? cipherCacheClass : (cipherCacheClass = classForName("oracle.apps.fnd.security.CipherCache"))).getName());

        sb.append(" @").append(Integer.toHexString(this.hashCode()));

        try {
            sb.append(" {");

            sb.append("\n\tsize=").append(String.valueOf(m_cache.size()));

            sb.append("\n\ttime=").append(String.valueOf(s_cacheTime));
            sb.append("\n\tinterval=").append(String.valueOf(s_cacheInterval));

            sb.append("\n\tuser time=").append(String.valueOf(s_userCacheTime));
            sb.append("\n\tuser interval=").append(String.valueOf(s_userCacheInterval));

            sb.append("\n\tm_thread=").append(m_thread);

            sb.append("\n").append("}");
        } catch (Exception e) {
        }

        sb.append("]");

        return sb.toString();
    }

    /**
     * Turns a missing class into NoClassDefFoundError; used to lazily fill cipherCacheClass and
     * cipherCacheValueClass for the toString methods.
     */
    static Class classForName(String cls) {
        try { return Class.forName(cls); }
        catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class cipherCacheClass;
    static Class cipherCacheValueClass;

    static { initialize(); }

    /**
     * Cached cipher with its last access time.
     */
    public class CachedValue {
        private CipherAlgorithm m_value;
        /**
         * Last access time in epoch milliseconds, set on creation and on every get or refresh.
         */
        private long m_atime;

        public CachedValue(CipherAlgorithm value) {
            m_atime = System.currentTimeMillis();

            m_value = value;

            if (DEBUG) {
                dbg.println(new StringBuffer("CachedValue(").append(value).append(")\n").append(this).toString());
            }
        }

        public long refresh() {
            return m_atime = System.currentTimeMillis();
        }

        public CipherAlgorithm get() {
            refresh();

            if (DEBUG) {
                dbg.println(new StringBuffer("get()\n").append(this).toString());
            }

            return m_value;
        }

        public boolean isExpired() {
            // Reads the current static s_cacheTime, so with 300000 ms and m_atime = T the entry is
            // live at T+300000 (overage 0) and expired at T+300001 (overage -1).
            long overage = (m_atime + s_cacheTime) - System.currentTimeMillis();
            boolean expired = overage < 0L;

            if (DEBUG) {
                dbg.println(new StringBuffer("isExpired() : ").append(overage).append(" : ").append(expired).append("\n").append(this).toString());
            }

            return expired;
        }

        /**
         * @param o object to compare with
         */
        public boolean equals(Object o) {
            boolean same = (o == this);
            boolean equal = false;

            if (same) {
                if (DEBUG) {
                    dbg.println(new StringBuffer("equals() : ").append(same).append(" {same}\n").append(this).toString());
                }

                return same;
            }

            if (o instanceof CachedValue) {
                CachedValue other = (CachedValue)o;

                equal = m_value.equals(other.m_value);
            } else {
                // A non-CachedValue argument is compared with the wrapped cipher directly, so an
                // entry equals its own cipher; hashCode delegates to the cipher to match.
                equal = m_value.equals(o);
            }

            if (DEBUG) {
                dbg.println(new StringBuffer("equals() : ").append(equal).append("\n").append(this).toString());
            }

            return equal;
        }

        public int hashCode() {
            int value = m_value.hashCode();

            if (DEBUG) {
                dbg.println(new StringBuffer("hashCode() : ").append(Integer.toHexString(value)).append("\n").append(this).toString());
            }

            return value;
        }

        public String toString() {
            StringBuffer sb = new StringBuffer().append("[").append(
                                                                    ((cipherCacheValueClass != null)
                                                                    ? cipherCacheValueClass
                                                                    : (cipherCacheValueClass =
                                                                           classForName("oracle.apps.fnd.security.CipherCache$CachedValue")
                                                                       )).getName())
                    .append(" @")
                    .append(Integer.toHexString(this.m_value.hashCode()));

            try {
                // Shows the milliseconds left before expiry, negative once expired, followed by
                // the wrapped cipher.
                sb.append(" {\n\t").append((this.m_atime + s_cacheTime) - System.currentTimeMillis()).append("\n\t").append(m_value).append("\n}");
            } catch (Exception e) {
            }

            sb.append("]");

            return sb.toString();
        }

    }
}
