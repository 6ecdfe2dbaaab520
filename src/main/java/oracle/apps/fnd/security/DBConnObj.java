package oracle.apps.fnd.security;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.apps.fnd.common.AppsContext;
import oracle.apps.fnd.common.AppsLog;
import oracle.apps.fnd.common.Const;
import oracle.apps.fnd.common.EnvironmentStore;
import oracle.apps.fnd.common.ErrorStack;
import oracle.apps.fnd.common.Log;
import oracle.apps.fnd.common.Message;
import oracle.apps.fnd.common.PoolException;
import oracle.apps.fnd.common.Poolable;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.common.pool.event.PoolHarvestEvent;
import oracle.apps.fnd.common.pool.event.PoolHarvestListener;
import oracle.apps.fnd.common.pool.event.PoolHarvestNotifier;
import oracle.apps.fnd.common.pool.event.PoolListener;
import oracle.apps.fnd.util.JDBC;

/**
 * A class describing a Data-Base connection.
 */
public class DBConnObj extends DBConnectionObj implements Poolable, PoolHarvestNotifier
{
    public static final String RCS_ID=
        VersionInfo.recordVersion("$Header: DBConnObj.java 115.34 2005/05/17 19:11:45 devuser ship $",
                                  DBConnObj.class);

    
    // -----------------------------------------------------------------
    // DEPENDENCIES
    // -----------------------------------------------------------------
    private Thread mBorrowingThread;
    /**
     * One pool instance shared by every DBConnObj; its flags steer the checks in this class.
     */
    private static final DBConnObjPool mPool = DBConnObjPool.getInstance();


    // -----------------------------------------------------------------
    // CONSTRUCTORS, INITIALIZERS, & INFORMATIVE
    // -----------------------------------------------------------------
    /**
     * Create a new DB connection.
     */
    public DBConnObj(Hashtable attrs) throws PoolException
    {
        // Connection and state fields are assigned below, after the guest connection is opened.
        super(null);//constructor delegation should come first

        // A missing CONNECTION_MANAGER fails before any connection is opened.
        AppsConnectionManager mgr = 
            (AppsConnectionManager)attrs.get(Const.CONNECTION_MANAGER);
        if (mgr==null)
        {
            throw new NullPointerException
            ("null CONNECTION_MANAGER attribute");
        }
        
        mLog = (AppsLog)mgr.getLog();
        if (mLog==null || !(mLog instanceof AppsLog))
        {
            // Falls back to a fresh AppsLog when the manager supplies none.
            mLog = new AppsLog();
        }

        if (isLoggingEnabled(Log.PROCEDURE))
        {
            log("DBConnObj(Hashtable)", 
                "Constructed new DBConnObj", 
                Log.PROCEDURE);
        }
        
        // The listener table must exist before any listener method is used.
        listenerInit();
        
        mConn = mgr.makeGuestConnection();

        if (mConn==null)
        {
            ErrorStack err = mgr.getErrorStack();
            if (err!=null)
            {
                Throwable thr=null;
                // The root message's exception becomes the cause. Without one, the message text is
                // used. Without an error stack or message, a generic PoolException is thrown.
                Message   msg = err.peekRootMessageObject();
                if (msg!=null) 
                { 
                    if ((thr = msg.getException())!=null)
                    {
                        throw new PoolException
                            ("Not able to create new database connection.",
                             thr);
                    }
                 
                    throw new PoolException
                        ("Not able to create new database connection: "+
                         msg.getMessageText(null));
                }
            }    
            throw new PoolException
                ("Not able to create new database connection.");
        }

        mSessionId       = (String)attrs.get(Const.SESSION_ID);
        mOwner           = (String)attrs.get(Const.OWNER);
        mTime            = System.currentTimeMillis();
        mDBIdentifier    = mgr.getDatabaseId();
        mEnv             = mgr.getEnvironmentStore();
        setEnvVars();

        // These flags make the first initialize force both application init and alter session.
        mNew             = true;
        mNeedAltSession  = true;
        mNeedAppInit     = true;
        m_timeStamp      = System.currentTimeMillis();
        // Records the creating call stack for getStackTrace until a borrow stamps a new one.
        m_throwable      = new Throwable();
    }


    /**
     * Creates a new DB connection wrapper.  Passes the provided
     * arguments to the super class constructor.
     * 
     * @param conn DB connection.
     * @param sessionId DB connection's session ID
     * @param sessionTime Approximate DB connection creation time, in milliseconds
     * @param owner If <code>null</code> the connection is available in the pool,
     * else it is taken from the pool and owned.
     * @param env A snapshot of the Java-Tier state information prior to the 
     * last environment sync with the database session.  <code>DBConnObj</code> 
     * maintains a local copy of this information.
     */
    public DBConnObj(Connection conn, String sessionId, long sessionTime, String owner, EnvironmentStore env)
    {
        super(conn, sessionId, sessionTime, owner, env);
        mLog = mPool.getLog();
        listenerInit();
        m_timeStamp      = System.currentTimeMillis();
        m_throwable      = new Throwable();

        if (isLoggingEnabled(Log.PROCEDURE))
        {
            log("DBConnObj(Connection, String, long, String, EnvironmentStore)", 
                "Constructed new DBConnObj", 
                Log.PROCEDURE);
        }
    }


    /**
     * Prepares this <code>DBConnObj</code> for reuse.  Since
     * <code>DBConnObj</code>'s are re-used, the initialization
     * must be done to suit the new borrower.
     * 
     * @param attributes The connection attributes requested by the new
     * borrower.
     * @return <code>boolean</code> true on success, false if this
     * connection cannot be initialized for the given attributes.
     */
    public boolean initialize(Hashtable attributes)
    {
        String me = "initialize()";
        if (isLoggingEnabled(Log.PROCEDURE))
        {
            log(me, "BEGIN", Log.PROCEDURE);
        }

        // Check whether attributes includes only data for connection
        // such as db id that cannot or should not change,
        // And whether we need the if clause below.

        if (!initializable(attributes))
        {
            // A different database or a missing DB_ID rejects the request before any state of this
            // object is touched.
            return false;
        }
        
        // reset time stamp information
        listenerInit();
        mTime = System.currentTimeMillis();

        // Special handling for owner:
        //  always set to latest non-null setting.
        String      tmp = null;

        tmp = (String)attributes.get(Const.OWNER);
        // A request without OWNER keeps the previous owner.
        if (tmp!=null) { mOwner = tmp; }

        // Special case: new connection.
        if (mNew)
        {
            setNeedAppInit(true);
            setNeedAltSession(true);
            mNew = false;
            return true;
        }

        // NOT a new connection; make sure we start from the right place
        // by setting cache-related vars accordingly.
        setNeedAppInit(false);
        // Both flags are cleared first and only raised by the checks below, so a reused connection
        // whose environment matches needs no re-initialization.
        setNeedAltSession(false);

        EnvironmentStore tEnv = null;
        ConnectionManager mgr = 
            (AppsConnectionManager)attributes.get(Const.CONNECTION_MANAGER);
        // Either a manager or an ENVIRONMENT_STORE attribute must be supplied, because tEnv is
        // dereferenced without a null check.
        if (mgr!=null)
        {
            tEnv = mgr.getEnvironmentStore();
        }
        else
        {
            tEnv = (EnvironmentStore)attributes.get(Const.ENVIRONMENT_STORE);
        }

        String tLang     = tEnv.getEnv(Const.NLS_LANGUAGE);
        String tUser     = tEnv.getEnv(Const.USER_ID);
        String tResp     = tEnv.getEnv(Const.RESP_ID);
        String tDate     = tEnv.getEnv(Const.NLS_DATE_FORMAT);
        String tDateLang = tEnv.getEnv(Const.NLS_DATE_LANGUAGE);

        if (isLoggingEnabled(Log.STATEMENT))
        {
            log(me, 
                  "tLang = "       +tLang+ 
                  "; mLang = "     +mLang+
                  "; tDate = "     +tDate+
                  "; mDate = "     +mDate+ 
                  "; tDateLang = " +tDateLang+
                  "; mDateLang = " +mDateLang,
                  Log.STATEMENT);
        }
       
        // Check for change in security group
        String secGrp = tEnv.getEnv(Const.SECURITY_GROUP_ID);
        // Compared against mEnv, which isReusable may have refreshed from the database session.
        String curSecGrp = mEnv.getEnv(Const.SECURITY_GROUP_ID);

        // Only need to re-initialize if NEW integer SecurityGroupId is not null.
        if (secGrp != null && !secGrp.equals(curSecGrp))
        {
            // A null requested group keeps the current one. Only a different non-null value forces
            // both steps.
            setNeedAppInit(true);
            setNeedAltSession(true);
        }

        // NLS changes need only the session altered, not application re-initialization.
        if ( (tLang     != null && !tLang.equals(mLang))         ||
             (tDate     != null && !tDate.equals(mDate))         ||
             (tDateLang != null && !tDateLang.equals(mDateLang)) ) 
        {
            setNeedAltSession(true);
            if (isLoggingEnabled(Log.STATEMENT))
            {
                log(me, "Setting mNeedAltSession to true.",
                      Log.STATEMENT);
            }
        }


        if (isLoggingEnabled(Log.STATEMENT))
        {
          log(me, "tUser = " +tUser+ "; mUser = " +mUser, Log.STATEMENT);
          log(me, "tResp = " +tResp+ "; mResp = " +mResp, Log.STATEMENT);
        }
      
        // A null requested user counts as a change unless the connection holds no user or "-1".
        if ((tUser != null && !tUser.equals(mUser)) ||
            (tUser == null && mUser != null && !mUser.equals("-1")))
        {
            setNeedAppInit(true);
            setNeedAltSession(true);
            if (isLoggingEnabled(Log.STATEMENT))
            {
                log(me, "Setting mNeedAppInit to true.",
                    Log.STATEMENT);
                log(me, "Setting mNeedAltSession to true.",
                    Log.STATEMENT);
            }
        }

        // A responsibility change forces application init only; the alter-session flag is left as
        // the earlier checks set it.
        if ((tResp != null && !tResp.equals(mResp)) ||
            (tResp == null && mResp != null && !mResp.equals("-1")))
        {
            setNeedAppInit(true);
            if (isLoggingEnabled(Log.STATEMENT))
            {
                log(me, "Setting mNeedAppInit to true.",
                    Log.STATEMENT);
            }
        }

        // With PL/SQL package reset enabled, application init is redone on every reuse regardless
        // of the checks above.
        if (mPool.getPlsqlReset()) { setNeedAppInit(true); }

        if (isLoggingEnabled(Log.STATEMENT))
        {
            log(me, "mNeedAppInit set to "+needAppInit(), 
                  Log.STATEMENT);
            log(me, "mNeedAltSession set to "+needAltSession(), 
                  Log.STATEMENT);
        }

        return true;
    }


    /**
     * Checks the validity of this <code>DBConnObj</code>'s Java connection.
     * 
     * @return boolean true if the connection is usable.
     */
    public boolean isUsable()
    {
        String            me        = "isUsable()";
        if (isLoggingEnabled(Log.PROCEDURE))
        {
            log(me, "BEGIN", Log.PROCEDURE);
        }

        Connection        tmpConn   = mConn;
        boolean           usableFlg = mPool.getUsableCheck();
        boolean           plsqlFlg  = mPool.getPlsqlReset();

        if (tmpConn==null)
        {
            if (isLoggingEnabled(Log.STATEMENT))
            {
                log(me, 
                    "Returning false: Connection "+tmpConn+" is null.", 
                    Log.STATEMENT);
            }
            return false;
        }

        // The liveness check runs only when the pool enables it, the connection has a borrower,
        // and PL/SQL reset is off. With reset on, the reset call below goes to the database
        // instead.
        if (usableFlg && 
            (!plsqlFlg) &&
            (getBorrowingThread()!=null))
        {
            if (!ConnectionManager.canPingDatabase())
            {
                PreparedStatement ps = null;
                try
                {
                    // The query returns no rows; it only forces a round trip to the server.
                    ps = tmpConn.prepareStatement
                        ("select 1 from sys.dual where rowid = null");
                    ps.executeQuery();
                }
                catch (SQLException e)
                {
                    if (isLoggingEnabled(Log.EXCEPTION))
                    {
                        log(me, e);
                    }
                    mPool.newEvent(DbcoPoolEventCodes.CONNECTION_NOT_USABLE);
                    return false;
                }
                finally
                {
                    JDBC.close(ps);
                }
            }
            else
            {
                if (!ConnectionManager.pingDatabase(tmpConn))
                { 
                    if (isLoggingEnabled(Log.STATEMENT))
                    {
                        log(me, 
                            "Returning false: "+"Connection "+tmpConn+
                            " is not OK.", 
                            Log.STATEMENT);
                    }
                    mPool.newEvent(DbcoPoolEventCodes.CONNECTION_NOT_USABLE);
                    return false;
                }
            }
        }

        if (plsqlFlg)
        {
            PreparedStatement ps = null;
            try
            {
                ps = tmpConn.
                      prepareCall("begin dbms_session.reset_package; end;");
                ps.execute();
            }
            catch (SQLException e)
            {
                if (isLoggingEnabled(Log.EXCEPTION))
                {
                    log(me, e);
                }
                // A failed package reset rejects the connection without raising a pool event,
                // unlike the liveness failures above.
                return false;
            }
            finally
            {
                JDBC.close(ps);
            }
        }

        if (isLoggingEnabled(Log.PROCEDURE))
        {
            log(me, "END: Returning true.", Log.PROCEDURE);
        }

        return true;
    }

    /**
     * Checks whether this connection can be re-used given
     * the given attrs.
     * @return boolean true if this connection can be used
     *  from the connection pool.
     */
    public boolean initializable(Hashtable attrs)
    {
        // Check whether attrs includes only db id
        // is exactly equal to this one
        String tmp = (String)attrs.get(Const.DB_ID);
        if (tmp!=null && tmp.equals(mDBIdentifier))
        {
            return true;
        }
        return false;
    }

    /**
     * This class is used to determine how expensive it is to
     * re-initialize this connection object.  All relevant associations
     * between attributes and costs are maintained within this
     * data-structure.
     */
    private static class Cost
    {  
        private String  name;
        private int     cost;
        private boolean plsqlReset;
        private boolean ignoreNull;
  
        public Cost(String name, int cost, boolean plsqlReset, 
                    boolean ignoreNull)
        {
            this.name       = name;
            this.cost       = cost;
            this.plsqlReset = plsqlReset;
            this.ignoreNull = ignoreNull;
        }
  
        public String getName() { return name; }
  
        public int getCost() { return cost; }
  
        public boolean plsqlReset() { return plsqlReset; }
 
        public boolean ignoreNull() { return ignoreNull; }
    }
  
    /**
     * Weight added for each attribute that differs between the requested and current environment.
     * Each weight can be overridden by the named system property, which is read once when the
     * class loads. With the defaults, a language change alone costs 32, while all other changes
     * together cost 16+8+3+2+1 = 30, so a language mismatch outweighs every other mismatch
     * combined.
     */
    private static final Cost[] mCosts = {
        new Cost(Const.NLS_LANGUAGE,        
                 Integer.getInteger(Const.FND_POOL_COST_NLS, 32   ).intValue(), 
                 false, false),
        new Cost(Const.SECURITY_GROUP_ID,   
                 Integer.getInteger(Const.FND_POOL_COST_SECGRP_ID, 16   ).intValue(), 
                 false, false),
        new Cost(Const.APPLICATION_ID,      
                 Integer.getInteger(Const.FND_POOL_COST_APP_ID, 8   ).intValue(), 
                 false, true),
        new Cost(Const.RESP_APPL_ID,        
                 Integer.getInteger(Const.FND_POOL_COST_RESPAPPL_ID, 3    ).intValue(), 
                 true,  false),
        new Cost(Const.RESP_ID,             
                 Integer.getInteger(Const.FND_POOL_COST_RESP_ID, 2    ).intValue(), 
                 true,  false),
        new Cost(Const.USER_ID,            
                 Integer.getInteger(Const.FND_POOL_COST_USER_ID, 1    ).intValue(), 
                 true,  false),
    };


    /**
     * Determines how costly it is to re-initialize this
     * connection object.
     * 
     * @param attrs
     * @return int
     */
    public int initializationCost(Hashtable attrs)
    {
        // -1 marks a connection on another database or a request without DB_ID.
        if (!initializable(attrs)) { return -1; }
  
        // Only ENVIRONMENT_STORE from attrs is read here, unlike initialize, which prefers the
        // connection manager's store. The attribute must be present, because tEnv is dereferenced
        // in the loop.
        EnvironmentStore tEnv = 
            (EnvironmentStore)attrs.get(Const.ENVIRONMENT_STORE);
        String  targ;
  
        boolean plsqlNeedsInit;
        int     result     = 0;
        int     i;
  
        plsqlNeedsInit = mPool.getPlsqlReset();
  
        for (i=0; i<mCosts.length; ++i)
        {
            targ = mCosts[i].getName();
  
            // Some fields, e.g. application info, always go away together.
            // If initialization param is null, then cost does not change.
            boolean  ignoreNull = mCosts[i].ignoreNull;
            String tmp = tEnv.getEnv(targ);
            // APPLICATION_ID is the only ignoreNull entry, so a request without it adds no cost
            // whatever the connection holds.
            if (ignoreNull && tmp == null) { continue; }
  
            String current = mEnv.getEnv(targ);
  
            // An attribute counts if PL/SQL reset is on and its entry is flagged for it, if it
            // appears, if it changes, or if it is dropped from a current value other than "-1". A
            // current "-1" with a null target counts as equal. Example with defaults and reset on:
            // only the user differs, yet the cost is 3+2+1 = 6.
            if ((((mCosts[i].plsqlReset) && plsqlNeedsInit))||
                ((current==null && tmp!=null)               ||
                 (current!=null && !"-1".equals(current) && tmp==null)  ||
                 (tmp!=null     && !tmp.equals(current))))
            {
                result += mCosts[i].getCost();
            }
        }
      
        return result;
    }

    public boolean isReusable()
    {
        String  me = "isReusable()";
        if (isLoggingEnabled(Log.PROCEDURE))
        {
            log(me, "BEGIN", Log.PROCEDURE);
        }

        boolean contextCheck = mPool.getContextCheck();
        
        Connection tmpConn = mConn;

        try 
        {   
            if (tmpConn == null)
            {
                if (isLoggingEnabled(Log.EVENT))
                {
                    log(me, 
                        "END: Returning false: Connection was null.", 
                        Log.EVENT);
                }

                return false;
            }

            // A closed connection is reported to the pool as well as raising the event. A null
            // connection returns false with neither.
            if (tmpConn.isClosed()) 
            {
                if (isLoggingEnabled(Log.EVENT))
                {
                    log(me, 
                        "END: Returning false: Connection was closed.", 
                        Log.EVENT);
                }

                mPool.newEvent(DbcoPoolEventCodes.CLOSED_CONNECTION);
                mPool.addClosedConnection(this);
                return false;
            }

            // Rollback the connection if there are still work left.
            if (!tmpConn.getAutoCommit())
            {
                // Uncommitted work from the previous borrower is rolled back and autocommit
                // restored before reuse. A failure here falls to the catch and rejects the
                // connection.
                tmpConn.rollback();
                tmpConn.setAutoCommit(true);
            }

            tmpConn.clearWarnings();

            if (contextCheck)
            {
                // Reads the environment actually set in the database session.
                EnvironmentStore tEnv = new ServerEnvironmentStore(tmpConn);

                if (!contextsMatch(mEnv,tEnv))
                {
                    // A mismatch only raises an event. The connection stays reusable, and mEnv is
                    // replaced by the session's values below.
                    mPool.newEvent(DbcoPoolEventCodes.CONTEXT_MISMATCH);
                }

                // Set the tmpEnv with the APPLICATION ID from mEnv since
                // we're not going to query FND_APPLICATION. We still want
                // that info cached.
                if (mEnv != null)
                {
                    tEnv.setEnv(Const.APPLICATION_ID, mEnv.getEnv(Const.APPLICATION_ID));
                }
  
                // From here on, the cached values that initialize compares reflect the database
                // session, not the Java-tier snapshot.
                mEnv = tEnv;

                // Update cache vars
                setEnvVars();
            }
           
            if (isLoggingEnabled(Log.STATEMENT))
            {
                log(me,
                      "mUser: "+mUser+"; mResp: "+mResp+
                      "; mLang: "+mLang+"; mDate: "+mDate+
                      "; mDateLang: "+mDateLang+
                      "; mNumericChar: "+mNumericChar, 
                      Log.STATEMENT);
            }
        }
        catch (SQLException e)
        {
            if (isLoggingEnabled(Log.EXCEPTION))
            {
                log(me, e);
            }
            // An SQLException from the closed check, rollback, warning reset or context read makes
            // the connection unfit for reuse.
            return false;
        }
      
        if (isLoggingEnabled(Log.PROCEDURE))
        {
            log(me, "END: Returning true.", Log.PROCEDURE);
        }

        return true;
    }

    /**
     * Compare the context specified in passed envStore with
     * the actual context on a database session. Every value is compared
     * so that each difference gets logged.
     * @param javaEnv the Java-tier EnvironmentStore.
     * @param dbSessEnv the database session EnvironmentStore.
     */
    private boolean contextsMatch(EnvironmentStore javaEnv, 
                                  EnvironmentStore dbSessEnv)
    {
        // Non-short-circuit & keeps every match call running; with && logging would stop at the
        // first mismatch.
        return match(Const.USER_ID, javaEnv, dbSessEnv)
             & match(Const.RESP_ID, javaEnv, dbSessEnv)
             & match(Const.SECURITY_GROUP_ID, javaEnv, dbSessEnv)
             & match(Const.NLS_LANGUAGE, javaEnv, dbSessEnv)
             & match(Const.NLS_DATE_FORMAT, javaEnv, dbSessEnv)
             & match(Const.NLS_DATE_LANGUAGE, javaEnv, dbSessEnv)
             & match(Const.NLS_NUMERIC_CHARACTERS, javaEnv, dbSessEnv);
    }

    /**
     * Compares the Java-Tier value for the given name in the first passed
     * EnvironmentStore with that in the second one.
     * @param name The name for which the check is required.
     */    
    private boolean match(String name, 
                          EnvironmentStore envStore1, 
                          EnvironmentStore envStore2)
    {
        String javaVal = envStore1.getEnv(name);
        String dbVal = envStore2.getEnv(name);
        boolean result = false;
        
        // A null Java-side value matches a database null or "-1". A non-null Java-side value must
        // be equal exactly.
        if (javaVal != null && javaVal.equals(dbVal) ||
            javaVal == null && (dbVal == null || dbVal.equals("-1")))
        {

            result = true;
        }
        else
        {
            if (isLoggingEnabled(Log.EVENT))
            {
                log("match()",
                    name + " differs: java-tier = \"" + 
                      javaVal + "\"; database session = \"" + 
                      dbVal + "\".", Log.EVENT);
            }
        }
        
        return result;
    }


    public void dispose()
    {
        if (isLoggingEnabled(Log.PROCEDURE))
        {
            log("dispose()", "BEGIN", Log.PROCEDURE);
        }

        Connection tmpConn = mConn;

        if (tmpConn!=null)
        {
            boolean checkFlg = true;

            // With the usable check on, the connection is closed only if the ping succeeds. With
            // it off, it is always closed.
            if (mPool.getUsableCheck())
            {
                checkFlg = ConnectionManager.pingDatabase(tmpConn);
            }

            if (checkFlg)
            {
                // Errors from close are ignored, so dispose never throws for them.
                try { tmpConn.close(); } catch (SQLException ignore) {}
            }
        }
    }

    /**
     * Returns this objects primary key.
     * @return Object Always null.
     */
    public Object primaryKey()
    {
        if (isLoggingEnabled(Log.PROCEDURE))
        {
            log("primaryKey()", "BEGIN", Log.PROCEDURE);
        }

        return null;
    }


    /**
     * Returns a primary key for the passed attributes.
     * @param environmentStore  The requested attributes.
     * @return Always null.
     */
    public Object primaryKey(Hashtable environmentStore)
    {

        if (isLoggingEnabled(Log.PROCEDURE))
        {
            log("primaryKey(Hashtable)", "BEGIN", Log.PROCEDURE);
        }

        return null;
    }


    // -----------------------------------------------------------------
    // MANAGE BORROWING THREAD.
    // -----------------------------------------------------------------
    /**
     * Indicate which thread borrowed this connection.  Calling this
     * method will cause the time stamp to be updated.
     */
    public void setBorrowingThread(Thread threadId)
    {
        setBorrowingThread(threadId, true);
    }

 
    /**
     * Indicate which thread borrowed this connection.  Use the boolean
     * to indicate whether the timestamp should be updated.
     */
    public void setBorrowingThread(Thread borrowingThread, boolean timeStamp)
    {
        mBorrowingThread = borrowingThread;

        // Even when timeStamp is false, a stamp is taken if none exists yet, so getStackTrace has
        // a Throwable to print.
        if (timeStamp || m_throwable==null)
        {
            m_timeStamp = System.currentTimeMillis();
            m_throwable = new Throwable();
        }
    }


    /**
     * Returns the thread using this connection, or null if none
     * has been set.
     */
    public Thread getBorrowingThread() 
    {
        return mBorrowingThread;
    }


    // -----------------------------------------------------------------
    // LISTENER MANAGEMENT
    // -----------------------------------------------------------------
    /**
     * Attached listeners, each mapped to its <code>AppsContext</code>.
     */
    private Hashtable mListeners;
    private void listenerInit() { mListeners = new Hashtable(5); }


    /**
     * The release level passed to listeners when they are notified.
     */
    private int mReleaseLevel = 0;

    /**
     * The last time the release level was changed.
     */
    private long mLastAccessMillis = System.currentTimeMillis();


    /**
     * Returns the current level of severity to be applied to connections
     * of this type by listeners of this object.
     */
    public int getReleaseLevel()
    {
        return mReleaseLevel;
    }

    /**
     * Changes the current ReleaseLevel for this connection.
     */
    public void setReleaseLevel(int level)
    {
        // Any call, even with the current level, refreshes the last-access time.
        mReleaseLevel = level;
        setLastAccessMillis();
    }


    /**
     * Returns the last time this object changed it's access level.
     */
    public long getLastAccessMillis()
    {
        return mLastAccessMillis;
    }


    /**
     * Resets the last-access time.
     */
    private void setLastAccessMillis()
    {
        mLastAccessMillis = System.currentTimeMillis();
    }


    /**
     * Adds a PoolListener listener.
     * @return PoolListener Returns the listener as a convenience
     * when used in constructors.
     */
    public PoolListener addListener(AppsContext ctx, PoolListener listener)
    {
        // Entries are keyed by listener, so adding the same listener again replaces its context.
        // Hashtable rejects a null listener or context with NullPointerException.
        mListeners.put(listener, ctx);
        return listener;
    }


    /**
     * Removes a PoolListener.
     * @return Returns the removed listener as a convenience.
     */
    public PoolListener removeListener(PoolListener listener)
    {
        mListeners.remove(listener);

        return listener;
    }


    /**
     * Notify listeners of this connection's current level of severity.
     * @return int The number of listeners notified
     */
    public int notifyListeners()
    {
        return notifyListeners(mReleaseLevel);
    }


    /**
     * Notify listeners of this connection's current level of severity.
     * @return int The number of listeners notified
     */
    public int notifyListeners(int level)
    {
        try
        {
            if (isLoggingEnabled(Log.PROCEDURE))
            {
                log("notifyListeners()", "BEGIN", Log.PROCEDURE);
            }

            PoolListener pl;
            AppsContext ctx;
            PoolHarvestListener listener;

            int notifications=0;

            // Only PoolHarvestListener entries are notified and counted; other listeners are
            // skipped.
            for (Enumeration e=mListeners.keys(); e.hasMoreElements(); )
            {
                pl = (PoolListener)e.nextElement();

                if (pl instanceof PoolHarvestListener)
                {
                    listener = (PoolHarvestListener) pl;
                    ctx = (AppsContext)mListeners.get(pl);
                    // Each event carries this connection and the context registered with that
                    // listener.
                    listener.releaseConnection
                    (new PoolHarvestEvent(ctx, mConn, level));
                    ++notifications;
                }
            }

            return notifications;
        }
        finally
        {
            if (isLoggingEnabled(Log.PROCEDURE))
            {
                log("notifyListeners()", "END", Log.PROCEDURE);
            }
        }
    }


    
    /**
     * Returns the number of attached listeners to this pooled
     * object.
     * @return int The number of listeners attached to this 
     * connection.
     */
    public int listenerCount()
    {
        return mListeners.size();
    }


    /**
     * Prints a descriptive String representation of this object to be used
     * for debugging: the class name, the hex hash code, the revision, the
     * super class representation and the release level.
     * @return String The String representation of this connection object.
     */
    public String toString()
    {
        String className = DBConnObj.class.getName();
        String extendsStr = super.toString();
        String levelStr=String.valueOf(mReleaseLevel);
        // Only a capacity hint for the buffer; the 100 covers the fixed text.
        int    length=100+className.length()+extendsStr.length()+levelStr.length();

        return new StringBuffer(length)
            .append("[")
            .append(className)
            .append("@")
            .append(Integer.toHexString(this.hashCode()))
            .append(" "+ "$"+"Revision: "+"115.34"+" $")
            .append(" extends ")
            .append(extendsStr)
            .append(" {")
            .append(levelStr)
            .append("}]")
            .toString();
    }

    /**
     * To be used in conjunction with a connection leak detection mechanism. 
     * @return The stack trace of the code that last set the time stamp
     * of this connection
     */
    public String getStackTrace() 
    {
        return generateStackTrace(m_throwable);
    }


    /**
     * The time at which the time stamp was last set.
     * @return The time in milliseconds at which the time stamp was
     * last set
     */
    public long getTimeStamp() 
    {
        return m_timeStamp;
    }


    private String generateStackTrace(Throwable thr)
    {
        StringWriter stringWriter = new StringWriter();
        PrintWriter  printWriter = new PrintWriter(stringWriter);
            
        // The trace shows where the Throwable was created, that is, the last time stamp, not the
        // caller of getStackTrace.
        thr.printStackTrace(printWriter);
        
        try { printWriter.close(); stringWriter.close(); } 
        catch (Exception ignored) {}
        
        return stringWriter.toString();
    }


    // -----------------------------------------------------------------
    // DBCONNOBJ EVENT DETECTION/LOGGING
    // -----------------------------------------------------------------
    private long        m_timeStamp;
    private Throwable   m_throwable;

    private AppsLog mLog;

    /**
     * Returns the <code>AppsLog</code> used by this <code>DBConnObj</code>,
     * or null if none was set.
     */
    public AppsLog getLog() 
    {
        return mLog;
    }
   

    private void log(AppsLog log, String method, String text, int level)
    {
        // A null log, method or text silently drops the entry.
        if (log==null || method==null || text==null) { return; }

        log.write(this, "Pool."+method+": "+text, level);
    }

    private void log(AppsLog log, String method, Message msg, int level)
    {
        if (log==null || method==null || msg==null) { return; }

        log.write(this, msg, level);
    }

    private void log(String method, String text, int level)
    {
        log(getLog(), method, text, level);
    }

    protected void log(String method, Throwable thr)
    {
        // Throwables are logged only when level 4 is enabled.
        if (method==null || thr==null || !isLoggingEnabled(Log.EXCEPTION))
        { return; }

        AppsLog log = getLog();

        if (log instanceof AppsLog)
        {
            log.write
                (new StringBuffer(getClass().getName())
                 .append(".")
                 .append(method)
                 .toString(), thr);
        }
    }

    protected boolean isLoggingEnabled(AppsLog log, int level)
    {
        if (log==null) { return false; } return log.isEnabled(level);
    }

    protected boolean isLoggingEnabled(int level)
    {
        return isLoggingEnabled(getLog(), level);
    }
}
