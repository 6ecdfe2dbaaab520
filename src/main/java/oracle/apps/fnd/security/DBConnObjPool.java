package oracle.apps.fnd.security;

import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.apps.fnd.common.AppsContext;
import oracle.apps.fnd.common.AppsLog;
import oracle.apps.fnd.common.ConnectionContainer;
import oracle.apps.fnd.common.Const;
import oracle.apps.fnd.common.EnvironmentStore;
import oracle.apps.fnd.common.Log;
import oracle.apps.fnd.common.Pool;
import oracle.apps.fnd.common.PoolEventCodes;
import oracle.apps.fnd.common.PoolException;
import oracle.apps.fnd.common.Poolable;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.common.pool.ConnectionAttributes;
import oracle.apps.fnd.common.pool.SelectionAttributes;
import oracle.apps.fnd.common.pool.event.PoolHarvestNotifier;
import oracle.apps.fnd.common.pool.event.PoolListener;
import oracle.apps.fnd.common.pool.event.PoolNotifier;
import oracle.apps.fnd.metadata.DatabaseClass;
import oracle.jdbc.OracleConnection;

/**
  *  Pool implementation to manage resource allocation for a database connection.
  *  This pool wraps the DBConnObj object.
  *
  *  If releaseLevel is set to 2 the connection's timestamp will be checked against
  *  the high idle threshold. If the connection has been idle longer than this then the
  *  PoolListeners will be notified with release level 2.
  *
  *  If releaseLevel is set to 1 the connection's timestamp will be checked against
  *  the low idle threshold. If the connection has been idle longer than this then the
  *  PoolListeners will be notified with release level 1.
  */
public class DBConnObjPool extends Pool implements DatabaseClass
{
    public static final String RCS_ID = VersionInfo.recordVersion( "$Header: DBConnObjPool.java 115.31 2006/07/19 22:12:47 devuser ship $", DBConnObjPool.class);
    /** gwyuid keyed hash of connections */
    private final Hashtable mGwyuidConn = new Hashtable();
    /**
     * Gwyuid mapping uses its own lock, separate from the level vectors and the pool's own
     * monitor.
     */
    private final Object mGwyuidConnLock = new Object();

    private boolean mUsableCheck = true; /* Check whether connections are usable */
    private boolean mContextCheck = true; /* Check and reset context attributes */
    private boolean mPlsqlReset = false; /* Check and reset plsql objects */

    /**
      *  Reference to the singleton instance of this class
      */
    private static final DBConnObjPool instance = new DBConnObjPool();
    /**
      *  Hashtable used to map JDBC Connection instances to the DBConnObj
      *  instance that wraps it. A new mapping is created in
      *  borrowObject() and removed in returnObject(Hashtable).
      */
    private static final Hashtable mConnections = new Hashtable();
    /** Objects tracked for idle harvesting, indexed by release level (1 and 2) */
    private static final Vector[] mDBConnObjLevels = { null, new Vector(100), new Vector(100) };

    /**
      *  Collection of objects that have been closed.
      *  Only maintain up to MAX_CLOSED_CONNS
      */
    private final Vector m_closedConnections = new Vector();
    private static final int MAX_CLOSED_CONNS = 100;

    /**
     * Thresholds are in seconds, and a negative value turns off idle harvesting for that level.
     */
    private static int mHighIdleThreshold = -1;
    private static int mLowIdleThreshold = -1;

    /**
      *  singleton constructor
      */
    private DBConnObjPool()
    {
        final String PROP_POOL_MAX_WAIT_TIME = "FND_POOL_MAX_WAIT_TIME";
        final String PROP_POOL_MAX_SIZE = "FND_DEFAULT_POOL_MAX_OBJECTS";
        final String METHOD_NAME = "DBConnObjPool()";
        if (isLoggingEnabled(Log.PROCEDURE))
    {
            this.log(METHOD_NAME, "BEGIN", Log.PROCEDURE);
    }
        /**
          *  Retrieve the appropriate system properties that will define
          *  the default pool behavior. If a property is missing then the
          *  given default value is used.
          */
        setSelectionPolicy(3);
        // Integer.getInteger reads system properties and falls back to the default when a property
        // is missing or is not an integer.
        setMaxWaitTime(Integer.getInteger(PROP_POOL_MAX_WAIT_TIME, 8000).intValue());
        setMaxNumberObjects(Integer.getInteger(PROP_POOL_MAX_SIZE, 100));
    }
    public Class getPoolableClass()
      throws ClassNotFoundException
    {
        return DBConnObj.class;
    }

    /**
     *  Controlled access to the singleton instance.
     */
    public static DBConnObjPool getInstance()
    {
        return instance;
    }

    /**
      *  Translates a given connection into it's Poolable wrapper (DBConnObj).
      *  @param conn     a database connection instance, may be null
      *  @return         the DBConnObj wrapping the connection, or null
      */
    private DBConnObj lookupDBConnObj(final Connection conn)
    {
        final String METHOD_NAME = "lookupDBConnObj()";
        if (isLoggingEnabled(Log.PROCEDURE))
    {
            this.log(METHOD_NAME, "BEGIN", Log.PROCEDURE);
    }
        try
        {
            // Hashtable.get throws on a null key, so null is handled before the lookup.
            return ((conn == null) ? null : (DBConnObj)mConnections.get(conn));
        }
        finally
        {
            if (isLoggingEnabled(Log.PROCEDURE))
            {
                this.log(METHOD_NAME, "END", Log.PROCEDURE);
            }
        }
    }

    /**
      *  Gets the release level of the dbc object.
      *  @param conn    the connection to retrieve the release level for
      *  @return     the release level for this connection, or -1
      *              if no PoolHarvestNotifier could be found.
      */
    public int getReleaseLevel(final Connection conn)
    {
        final PoolHarvestNotifier poolHarvestNotifier = getPoolHarvestNotifier(conn);
        // -1 also covers a connection that this pool did not lend.
        return (poolHarvestNotifier == null) ? -1 : poolHarvestNotifier.getReleaseLevel();
    }

    /**
      *  Retrieves the PoolHarvestNotifier for the given DB connection.
      *  @param conn    the connection to retrieve the notifier for
      *  @return     the PoolHarvestNotifier for this connection, or null
      *              if one could not be found.
      */
    private PoolHarvestNotifier getPoolHarvestNotifier(final Connection conn)
    {
        final String METHOD_NAME = "getPoolHarvestNotifier(Connection)";
        if (isLoggingEnabled(Log.PROCEDURE))
        {
            this.log(METHOD_NAME, "BEGIN", Log.PROCEDURE);
        }
        try
        {
            final DBConnObj pobj = getInstance().lookupDBConnObj(conn);
            // Lookup goes through the singleton, which is this instance.
            return (pobj instanceof PoolHarvestNotifier) ? (PoolHarvestNotifier)pobj : null;
        }
        finally
        {
            if (isLoggingEnabled(Log.PROCEDURE))
            {
                this.log(METHOD_NAME, "END", Log.PROCEDURE);
            }
        }
    }

    /**
      *  Sets the release level of the dbc object and tracks it for idle
      *  harvesting at levels other than 0. Levels outside 0..2 are ignored.
      *  @param conn   the connection that determines the managed object
      *  @param level  release level used by the Pool class. (either 0, 1, 2).
      */
    public void setReleaseLevel(final Connection conn, final int level)
    {
        final String METHOD_NAME = "setReleaseLevel(Connection, int)";
        if (isLoggingEnabled(Log.PROCEDURE))
    {
            this.log(METHOD_NAME, "BEGIN", Log.PROCEDURE);
    }
        try
        {
            if (level < 0 || level > 2)
            {
                return;
            }
            final PoolHarvestNotifier poolHarvestNotifier = getPoolHarvestNotifier(conn);
            if (poolHarvestNotifier == null)
            {
                return;
            }
            synchronized (mDBConnObjLevels)
            {
            final int currLevel = poolHarvestNotifier.getReleaseLevel();

            // Vectors are updated only when the level actually changes, so repeated calls with the
            // same level never add duplicates. Moving to level 0 untracks the object, because slot
            // 0 holds no vector.
            if (currLevel != level)
            {
                synchronized (mDBConnObjLevels)
                {
                    /* Remove instance from old level vector if necessary */
                    final Vector currentList = mDBConnObjLevels[currLevel];
                    if (currentList != null)
                    {
                        currentList.removeElement(poolHarvestNotifier);
                    }
                    /* Start tracking instance for the possibility of idle harvesting */
                    final Vector newList = mDBConnObjLevels[level];
                    if (newList != null && level != 0)
                    {
                        newList.addElement(poolHarvestNotifier);
                    }
                    // The stored level is set while the lock is held, so vector membership and the
                    // level it reports change together.
                    poolHarvestNotifier.setReleaseLevel(level);
                }
            }
            else
            {
                poolHarvestNotifier.setReleaseLevel(level);
            }
            }
        }
        finally
        {
            if (isLoggingEnabled(Log.PROCEDURE))
            {
                this.log(METHOD_NAME, "END", Log.PROCEDURE);
            }
        }
    }

    /**
      *  Convenience method. Adds a PoolListener to the DBConnObj
      *  associated with this connection.
      *  @param pl   the Poollistener to register
      *  @param ctx  the AppsContext involved with registering this listener
      *  @param conn the Connection involved with registering this listener
      *  @return the result of PoolNotifier.addListener(AppsContext, PoolListener),
      *          or null if no PoolNotifier was found for the connection.
      */
    public static PoolListener addListener(final PoolListener pl, final AppsContext ctx,
                                           final Connection conn)
    {
        final Object pobj = getInstance().lookupDBConnObj(conn);
        return (pobj instanceof PoolNotifier) ?
                ((PoolNotifier)pobj).addListener(ctx, pl) : null;
    }
    /**
      *  Removes a PoolListener instance from the DBConnObj associated with the
      *  connection. Also removes the DBConnObj from idle harvesting tracking
      *  if it no longer has listeners.
      *  @param pl   the Poollistener to remove
      *  @param conn the Connection used to retrieve the DBConnObj
      *  @return the result of PoolNotifier.removeListener(PoolListener),
      *          or null if no PoolNotifier was found for the connection.
      */
    public static PoolListener removeListener(final PoolListener pl, final Connection conn)
    {
        final DBConnObjPool om = getInstance();
        final Object pobj = om.lookupDBConnObj(conn);
        if (pobj instanceof PoolNotifier)
        {
            final PoolNotifier pcns = (PoolNotifier)pobj;
            final PoolListener tmp = pcns.removeListener(pl);
            // Harvesting only notifies listeners, so an object without listeners is no longer
            // tracked.
            if (pcns.listenerCount() == 0)
            {
                // Only DBConnObj values are ever stored in mConnections, so this cast holds.
                om.removeFromDBConnObjCache((DBConnObj)pobj);
            }
            return tmp;
        }
        return null;
    }
    public void setBorrowingThread(Connection conn, Thread t)
    {
        // Defaults enforceInUseReset to true.
        setBorrowingThread(conn, t, true);
    }
    public void setBorrowingThread(Connection conn, Thread t, boolean enforceInUseReset)
    {
        if (conn == null)
        {
            return;
        }
        Object pobj = lookupDBConnObj(conn);
        if (pobj != null)
        {
            ((DBConnObj)pobj).setBorrowingThread(t, enforceInUseReset);
        }
    }
    public Thread getBorrowingThread(Connection conn)
    {
        if (conn == null)
        {
            return null;
        }
        Object pobj = lookupDBConnObj(conn);
        // Returns null for a null connection or for one this pool has not lent out.
        return (pobj != null && pobj instanceof Poolable) ? ((Poolable)pobj).getBorrowingThread() : null;
    }
    public Connection borrowConnection(Hashtable attrs)
      throws PoolException
    {
        Object obj = borrowObject(attrs);
        // Returns null when nothing was borrowed or when the borrowed object holds no connection.
        return (obj instanceof ConnectionContainer) ? ((ConnectionContainer)obj).getConnection() : null;
    }
    /**
      *  Given a database session identifier and database key, this
      *  method will retrieve a database connection wrapper from the pool.
      *  @param owner            the owner of the borrowed object
      *  @param sessionId        the database session token
      *  @param callback         session manager supplying the environment store and error stack
      *  @param dbKey            the database identifier
      *  @return                 a ready-to-use database connection held by a wrapper
      */
    public DBConnObj borrowDBConnObj(final Object owner, final String sessionId,
                                                final SessionManager callback, final String dbKey)
        throws PoolException
    {
        return borrowDBConnObj(owner, sessionId, callback, dbKey, false, null);
    }
    public DBConnObj borrowDBConnObj(final Object owner, final String sessionId,
                                                final SessionManager callback, final String dbKey,
                                                final boolean isProtected, AppsLog log)
        throws PoolException
    {
        // callback must not be null, because its environment store and error stack are read. A
        // null owner is stored as the text "null".
        return (DBConnObj)borrowObject(new SelectionAttributes().setSessionId(sessionId)
                                                                .setDatabaseId(dbKey)
                                                                .setEnvironmentStore(callback.getEnvStore())
                                                                .setLog(log)
                                                                .setErrorStack(callback.getES())
                                                                .set(Const.IS_PROTECTED, new Boolean(isProtected))
                                                                .set(Const.OWNER, String.valueOf(owner)));
    }
    public Poolable borrowObject(Hashtable attrs)
      throws PoolException
    {
        final String METHOD_NAME = "borrowObject(Hashtable)";
        if (isLoggingEnabled(Log.PROCEDURE))
    {
            this.log(METHOD_NAME, "BEGIN", Log.PROCEDURE);
    }
        try
        {
            DBConnObj cao = (DBConnObj)super.borrowObject(attrs);
            if (cao != null)
            {
                // The map key is the value returned by ConnectionManager.borrow. Lookup and
                // removal use the Connection that callers pass in, so the two must be the same
                // object for the wrapper to be found.
                mConnections.put(ConnectionManager.borrow(cao.getConnection()), cao);
            }
            return cao;
        }
        finally
        {
            if (isLoggingEnabled(Log.PROCEDURE))
            {
                this.log(METHOD_NAME, "END", Log.PROCEDURE);
            }
        }
    }
    public void returnConnection(Hashtable attrs)
    {
        returnObject(attrs);
    }
    /**
      *  Returns a DBConnObj object to this caching scheme.
      *  @param conn             the connection to be returned
      *  @param sessionId        the database session token
      *  @param key              the database identifier
      *  @param envstore         the environment store
      */
    public void returnDBConnObj(final Connection conn, final String sessionId,
                                final String key, final EnvironmentStore envstore)
    {
        returnDBConnObj(conn, sessionId, key, envstore, null);
    }
    public void returnDBConnObj(final Connection conn, final String sessionId,
                                final String key, final EnvironmentStore envstore,
                                final AppsLog logger)
    {
        returnObject(new ConnectionAttributes(conn).setSessionId(sessionId)
                                                   .setDatabaseId(key)
                                                   .setEnvironmentStore(envstore)
                                                   .setLog(logger));
    }
    public void returnObject(final Hashtable props)
    {
        final String METHOD_NAME = "returnDBConnObj(Hashtable)";
        if (isLoggingEnabled(Log.PROCEDURE))
    {
            this.log(METHOD_NAME, "BEGIN", Log.PROCEDURE);
    }
        final Connection conn = (Connection)props.get(Const.CONNECTION);
        // A return without a connection is ignored.
        if (conn == null)
        {
            return;
        }
        // Untracking must come before the mapping is removed, because finding the DBConnObj
        // depends on that mapping.
        removeFromDBConnObjCache(lookupDBConnObj(conn));
        mConnections.remove(conn);
        final ConnectionManager cm = (ConnectionManager)props.get(Const.CONNECTION_MANAGER);
        // When a connection manager is supplied, its database id and environment store replace any
        // values the caller put in props.
        if (cm != null)
        {
            /* Set some values for use in creating the replacement DBConnObj */
            props.put(Const.DB_ID, cm.getDatabaseId());
            props.put(Const.ENVIRONMENT_STORE, cm.getEnvironmentStore());
        }
        // The returned connection goes back into the pool inside a new wrapper stamped with the
        // current time, not inside the wrapper that was borrowed.
        final DBConnObj obj = new DBConnObj(conn,
                                            (String)props.get(Const.SESSION_ID),
                                            System.currentTimeMillis(),
                                            (String)props.get(Const.DB_ID),
                                            (EnvironmentStore)props.get(Const.ENVIRONMENT_STORE));
        ConnectionManager.release(conn);
        // The cast selects returnObject(Poolable) in the superclass rather than this Hashtable
        // overload.
        returnObject((Poolable)obj);
    }
    /**
      *  Traverses the objects tracked at release levels 2 and 1 and
      *  notifies the listeners of those that have been idle longer than
      *  the threshold for their level.
      *  @return the number of objects notified, or -1 if no threshold is set
      */
    protected int harvestExpiredObjects()
    {
        // -1 means both levels are off. A negative threshold for only one level skips just that
        // level.
        if (mHighIdleThreshold < 0 && mLowIdleThreshold < 0)
        {
            return -1;
        }
        int count = 0;
        Vector expired = null;
        // Level 2 is scanned before level 1, and expired is cleared after each level so objects
        // are notified with their own level.
        for (int idx = 2; idx >= 1; --idx)
        {
            if (mLowIdleThreshold < 0 && idx == 1)
                continue;
            if (mHighIdleThreshold < 0 && idx == 2)
                continue;
            Vector qo = null;
            synchronized (mDBConnObjLevels)
            {
                qo = mDBConnObjLevels[idx];
                if (mDBConnObjLevels[idx] == null || mDBConnObjLevels[idx].size() == 0)
                    continue;
                final Enumeration enum1 = qo.elements();
                while (enum1.hasMoreElements())
                {
                    final DBConnObj obj = (DBConnObj)enum1.nextElement();
                    final int thresh = ((idx == 2) ? mHighIdleThreshold : mLowIdleThreshold);
                    final long last = obj.getLastAccessMillis();
                    // The thresholds are held in seconds and last access in milliseconds, so the
                    // threshold is scaled by 1000. With a level 2 threshold of 300 and a last
                    // access at T, the object counts as expired once the current time reaches T +
                    // 300000.
                    if ((last + (thresh * 1000)) <= System.currentTimeMillis() &&
                        obj instanceof PoolNotifier)
                    {
                        if (expired == null)
                        {
                            // Sized to the level's vector, so the list never has to grow.
                            expired = new Vector(qo.size());
                        }
                        expired.addElement(obj);
                    }
                }
            }
            // Listeners are notified only after the lock on the level vectors is released, so
            // listener code does not run while other threads wait to track or untrack objects. The
            // expired list is a snapshot, so removing an object that a listener has already
            // untracked does nothing.
            if (expired != null && qo != null)
            {
                final Enumeration enum1 = expired.elements();
                while (enum1.hasMoreElements())
                {
                    final Object obj = enum1.nextElement();
                    ((PoolNotifier)obj).notifyListeners(idx);
                    // The object is untracked after one notification, but its stored release level
                    // is left unchanged. A later setReleaseLevel call with that same level takes
                    // the else branch and does not track it again; only a different level does.
                    qo.removeElement(obj);
                    count++;
                }
                expired = null;
            }
        }
        return count;
    }
    /**
      *  Takes the first object tracked at the highest non-empty release level
      *  and notifies its listeners with that level.
      *  @return the harvested object, or null if none is tracked
      */
    protected Poolable harvestObject()
    {
        final String METHOD_NAME = "harvestObjects()";
        DBConnObj obj = null;
        int idx = 2;
        if (isLoggingEnabled(Log.PROCEDURE))
    {
            this.log(METHOD_NAME, "BEGIN", Log.PROCEDURE);
    }
        try
        {
            synchronized (mDBConnObjLevels)
            {
                for (; idx >= 1; --idx)
                {
                    if (mDBConnObjLevels[idx] == null ||
                        mDBConnObjLevels[idx].size() == 0)
                    {
                      continue;
                    }
                    // The object is removed from its level vector when it is chosen, so a later
                    // harvest does not pick and notify it again.
                    obj = (DBConnObj)mDBConnObjLevels[idx].remove(0);
                    return obj;
                }
                return obj;
            }
        }
        finally
        {
            // This runs after the synchronized block has been left, so notification happens
            // outside the lock. idx still holds the level the object was found at. When nothing is
            // tracked, obj is null and idx is 0, so no listener is called.
            if (obj instanceof PoolNotifier)
            {
                try
                {
                    ((PoolNotifier)obj).notifyListeners(idx);
                }
                catch(Exception ignored)
                {
                    log(METHOD_NAME, ignored);
                }
            }
            if (isLoggingEnabled(Log.PROCEDURE))
            {
                this.log(METHOD_NAME, "END", Log.PROCEDURE);
            }
        }
    }
    /**
      *  Harvests expired objects, then, while the pool is at its maximum
      *  number of objects and fewer than the buffer minimum are available,
      *  harvests tracked objects one at a time.
      *  @return the number of objects harvested by harvestObject()
      */
    protected int harvestObjects()
    {
        final String METHOD_NAME = "harvestObjects()";
        int ncreated = 0;
        boolean breakby_exception = false;
        if (isLoggingEnabled(Log.PROCEDURE))
    {
            this.log(METHOD_NAME, "BEGIN", Log.PROCEDURE);
    }
        try
        {
            final int abufmin = getBufferMin();
            final int abufmax = getBufferMaxNow();
            final int amaxobj = getMaxNumberObjects();
            final int psize[]  = getPoolSize();
            // psize[0] is compared with the buffer minimum as the available count, and the sum of
            // both entries is compared with the maximum. For example, with a maximum of 100, psize
            // {3, 97} and a buffer minimum of 5, the sum equals 100 and 3 < 5, so harvesting runs.
            int tmpavailcounter = psize[0];
            int tmplockedcounter = psize[0];
            tmplockedcounter += psize[1];
            /* Harvest objects idle past their level's threshold */
            try
            {
                // A failure in the expiry pass is logged and does not stop the buffer refill that
                // follows.
                harvestExpiredObjects();
            }
            catch (Exception e)
            {
                log(METHOD_NAME, e);
                /* Do not allow failure to prevent normal harvesting operations */
            }
            // The pool size is read again after each harvest, because the notified listeners may
            // release objects. The loop stops when the pool is no longer at its maximum, when
            // enough objects are available, or when nothing is tracked.
            while ((tmplockedcounter) == amaxobj && tmpavailcounter < abufmin && !breakby_exception)
            {
                Object obj = harvestObject();
                if (obj != null)
                {
                    ncreated++;
                    final int tmp[]  = getPoolSize();
                    tmpavailcounter = tmp[0];
                    tmplockedcounter = tmp[0] + tmp[1];
                }
                else
                {
                    // A null harvest means neither level holds a tracked object.
                    breakby_exception = true;
                }
            }
            return ncreated;
        }
        finally
        {
            if (isLoggingEnabled(Log.PROCEDURE))
            {
                this.log(METHOD_NAME, "END", Log.PROCEDURE);
            }
        }
    }
    private void removeFromDBConnObjCache(DBConnObj pobj)
    {
        // Accepts null, since the lookup returns null for connections that are not mapped.
        // Untracks from both levels, because the current level is not consulted.
        if (pobj != null)
        {
            synchronized (mDBConnObjLevels)
            {
                for (int idx = 2; idx >= 1; --idx)
                {
                    if (mDBConnObjLevels[idx] != null)
                    {
                        mDBConnObjLevels[idx].removeElement(pobj);
                    }
                }
            }
        }
    }
    /**
      *  Maps the given gwyuid to the connection.
      *  @param conn     the database connection
      *  @param gwyuid   the key for the connection
      */
    void setGwyuidConn(final Connection conn, final String gwyuid)
    {
        synchronized (mGwyuidConnLock)
{
            // Hashtable rejects a null gwyuid or a null connection with a NullPointerException.
            mGwyuidConn.put(gwyuid, conn);
}
    }
    /**
      *  Returns the connection attached to the given key. If the connection
      *  does not respond to a ping, a null object will be returned.
      *  @param key     the attribute value used to lookup the connection object
      */
    Connection getGwyuidConn(final String key)
    {
        final String mname = "getGwyuidConn(String)";
        synchronized (mGwyuidConnLock)
    {
        // Values in this map must be OracleConnection instances, or the cast throws. The ping runs
        // while the lock is held, so other gwyuid lookups and puts wait for it.
        final OracleConnection conn = (OracleConnection)mGwyuidConn.get(key);
        // A connection that fails the ping stays mapped, and each later lookup pings it again.
        if (conn != null)
        {
            /* Check that the connection is still alive */
            if (ConnectionManager.pingDatabase(conn))
            {
                return conn;
            }
            else if (isLoggingEnabled(Log.STATEMENT))
            {
                this.log(mname, "Connection " + conn + " is not OK.", Log.STATEMENT);
            }
        }
        return null;
    }
}
    public void setUsableCheck(boolean tf)
    {
        mUsableCheck = tf;
    }
    public boolean getUsableCheck()
    {
        return mUsableCheck;
    }
    public void setContextCheck(boolean tf)
    {
        mContextCheck = tf;
    }
    public boolean getContextCheck()
    {
        return mContextCheck;
    }
    public void setPlsqlReset(boolean tf)
    {
        mPlsqlReset = tf;
    }
    public boolean getPlsqlReset()
    {
        return mPlsqlReset;
    }
    /**
     * Levels other than 1 and 2 are ignored.
     */
    public void setIdleThreshold(int levelk, int secs)
    {
        if (levelk == 1)
        {
            mLowIdleThreshold = secs;
        }
        else if (levelk == 2)
        {
            mHighIdleThreshold = secs;
        }
    }
    public int getIdleThreshold(int levelk)
    {
        if (levelk == 1)
        {
            return mLowIdleThreshold;
        }
        else if (levelk == 2)
        {
            return mHighIdleThreshold;
        }
        // -1 is returned both for an unknown level and for a level that is turned off.
        return -1;
    }
    protected PoolEventCodes createEventCodes() {
        return new DbcoPoolEventCodes();
    }
    /**
     * Synchronized on the pool instance, so recording events is serialized with other synchronized
     * pool methods.
     */
    protected synchronized void newEvent(final int eventCode, final boolean active) {
        super.newEvent(eventCode, active);
    }
    protected synchronized void newEvent(final int eventCode) {
        super.newEvent(eventCode);
    }

    /**
     * Returns the String representation of this instance.
     * @return the String representation of this instance.
     */
    public String toString()
    {
        final String eosp = super.toString();
        final String eosp0 = String.valueOf(mUsableCheck);
        final String eosp1 = String.valueOf(mContextCheck);
        final String eosp2 = String.valueOf(mPlsqlReset);
        final String eosp3 = String.valueOf(mLowIdleThreshold);
        final String eosp4 = String.valueOf(mHighIdleThreshold);
        final String eosp5 = String.valueOf(mConnections.size());
        // The capacity is an estimate: 50 characters for the fixed text plus the length of each
        // value. The output has the form [class@hash extends super $Revision...
        // {usable,context,plsql,low,high,mapped}].
        final int secv =
            50 + eosp.length() +
            eosp0.length() + eosp1.length() + eosp2.length() + eosp3.length() +  eosp4.length() + eosp5.length();
        final StringBuffer strbuf = new StringBuffer(secv)
            .append('[').append(DBConnObjPool.class.getName())
            .append('@').append(Integer.toHexString(hashCode()))
            .append(" extends ").append(eosp)
            .append(" $Revision: 115.31 $ {");
        try
        {
            strbuf
                .append(eosp0).append(',')
                .append(eosp1).append(',')
                .append(eosp2).append(',')
                .append(eosp3).append(',')
                .append(eosp4).append(',')
                .append(eosp5);
        }
        catch(Exception e) { }
        finally
        {
            strbuf.append('}');
        }
        strbuf.append(']');
        return strbuf.toString();
    }

    void addClosedConnection(DBConnObj dco)
    {
        m_closedConnections.addElement(dco);
        // Only the most recent 100 closed objects are kept. On the 101st add, the oldest one, at
        // index 0, is dropped.
        if (m_closedConnections.size() > MAX_CLOSED_CONNS)
        {
            m_closedConnections.removeElementAt(0);
        }
    }

    public Enumeration getAbandonedConnections()
    {
        return getAbandonedObjects().elements();
    }
    public Enumeration getAvailableConnections()
    {
        return getAvailableObjects().elements();
    }
    /**
     * The Enumeration reads the live Vector, not a copy, so adds and drops made while iterating
     * change what it yields.
     */
    public Enumeration getClosedConnections()
    {
        return m_closedConnections.elements();
    }
    public Enumeration getLockedConnections()
    {
        return getLockedObjects().elements();
    }

}
