package oracle.apps.fnd.security;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import oracle.apps.fnd.common.AppsException;
import oracle.apps.fnd.common.AppsLog;
import oracle.apps.fnd.common.ConnectionContainer;
import oracle.apps.fnd.common.Const;
import oracle.apps.fnd.common.Context;
import oracle.apps.fnd.common.EnvironmentStore;
import oracle.apps.fnd.common.ErrorStack;
import oracle.apps.fnd.common.Log;
import oracle.apps.fnd.common.PoolException;
import oracle.apps.fnd.common.Version;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.common.pool.PoolManager;
import oracle.apps.fnd.metadata.DatabaseClass;
import oracle.apps.fnd.util.JDBC;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleDatabaseMetaData;
import oracle.jdbc.OracleDriver;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleStatement;

/**
A ConnectionManager manages sharing of Connection objects
between different threads and clients.
<p>Database connections are borrowed from and returned to a pool
maintained through the PoolManager base class.
@see oracle.apps.fnd.common.Context
*/
public class ConnectionManager extends PoolManager implements DatabaseClass
{
    /**
     * These Class fields are filled lazily through classForName on first use and then reused.
     */
    private static Class connectionManagerClass;
    private static Class oracleConnectionClass;
    private static Class sqlConnectionClass;
    private static Class genericConnPoolClass;
    private static Class objectClass;

    public static final String RCS_ID = "$Header: ConnectionManager.java 115.26 2007/07/27 02:18:20 devuser noship $";
    /**
     * Static fields initialize in textual order. connectionManagerClass is still null here, so
     * this call resolves and stores it.
     */
    public static final String RCS_ID_RECORDED =
            VersionInfo.recordVersion(RCS_ID, connectionManagerClass != null  ? connectionManagerClass  : (connectionManagerClass = ConnectionManager.classForName("oracle.apps.fnd.security.ConnectionManager")));


    private static Class _clientDataSupportClass = null;
    private static Method _getClientDataMethod = null;
    private static Method _setClientDataMethod = null;
    private static OracleDatabaseMetaData dbmd = null;
    private static int jdbcVersion;
    private static String jdbcVersionStr = null;

///////////////////////////////////////////////////////////////////////////////
private static final String[] s_DBIdNames = { Const.DB_ID,
                                              Const.APPS_JDBC_URL,
                                              Const.JDBC_URL };
/**
 * True only when the system property "oracle.server.version" is set and non-empty. getDatabaseId
 * then skips its missing-DB_ID warning.
 */
public static final boolean s_insideDB;
private static boolean s_driverRegisteredFlag = false;
/**
 * Set once during class initialization and reported by every constructor while it is non-null.
 */
private static Throwable s_loadFailure;
private static Hashtable s_pools = new Hashtable(4);
private static String s_stmtCacheFreeMem = null;
private String mDatabaseId;
private EnvironmentStore mEnvStore;       // Store of Environment Variables
private Log mLog;
private ErrorStack mErrorStack;
private ConnectString mConnStr;
private String mSID;
private Timestamp mLogonTime;
private static Method s_methodPingDatabase;
private static final Object[] s_methodPingDatabaseParam = new Object[] {
        new Integer(0)
    };

private static Method s_methodSetStatementCacheSize;
/**
 * A null argument array means statement caching is off for new connections.
 */
private static Object[] s_methodSetStatementCacheSizeParam = null;

private static Method s_methodSetImplicitCachingEnabled;
private static final Object[] s_methodSetImplicitCachingEnabledParam =
        new Object[] {
            Boolean.TRUE
        };

private static final String SQL_SESSION =
        "select userenv('SESSIONID'), sysdate from dual";

/**
 * Null unless AppsConnection was found and extends OracleConnectionWrapper. dbConnect wraps
 * connections only when it is set.
 */
private static final Constructor s_appsConnection;// constructor for AppsConnection
private static final Class s_ocw_class;
private static final Class s_ac_class;
private static final Method s_method_borrow;
private static final Method s_method_release;

// value of OracleConnection.DATABASE_OK, read reflectively
private static int DATABASE_OK;



///////////////////////////////////////////////////////////////////////////////
static
{

    String sVersionOracleServer = System.getProperty("oracle.server.version");

    s_insideDB = (sVersionOracleServer != null && !"".equals(sVersionOracleServer));

    // Driver registration errors are kept rather than thrown, so class initialization never fails.
    // Each constructor reports the stored failure on its own error stack instead.
    s_loadFailure = loadDriver();

    final Class[] argTypes = { int.class };

    // get the value of the DATABASE_OK static field for pingDatabase

    int databaseOk = 0;

    try
    {
        // If the field cannot be read, DATABASE_OK stays 0 and ping statuses are compared against
        // 0.
        databaseOk =
                (oracleConnectionClass != null  ?
                oracleConnectionClass  :
                (oracleConnectionClass = classForName("oracle.jdbc.OracleConnection"))).
                        getField("DATABASE_OK").getInt(null);
    }
    catch (Exception ex)   // no funny business
    {
        // ignore
    }

    DATABASE_OK = databaseOk;

    // try to get pingDatabase to see if it exists

    s_methodPingDatabase = getOracleConnectionMethod("pingDatabase", argTypes);


    // try to get setStatementCacheSize and setImplicitCachingEnabled;
    // fallback to setStmtCacheSize for enabling the statement cache

    s_methodSetStatementCacheSize = getOracleConnectionMethod("setStatementCacheSize", argTypes);

    // Both names take a single int, so the same argument array serves either one.
    if (s_methodSetStatementCacheSize == null)
        s_methodSetStatementCacheSize = getOracleConnectionMethod("setStmtCacheSize", argTypes);

    final Class[] arg2Types = { boolean.class };
    s_methodSetImplicitCachingEnabled = getOracleConnectionMethod("setImplicitCachingEnabled", arg2Types);

    // for pooled connections

    Class class_ocw = null;
    Class class_ac = null;

    try
    {
        class_ocw = Class.forName("oracle.jdbc.OracleConnectionWrapper");
    }
    catch (Exception e) // class not found - no funny business
    {
        // ignore
    }

    try
    {
        class_ac = Class.forName("oracle.apps.fnd.security.AppsConnection");
    }
    catch (Exception e) // class not found - no funny business
    {
        // ignore
    }

    s_ocw_class = class_ocw;
    s_ac_class = class_ac;


    Constructor constructor_appsConnection = null;

    Method method_release = null;
    Method method_borrow = null;

    try
    {
        // All three reflective handles are set only when AppsConnection exists and is a subtype of
        // OracleConnectionWrapper. getDeclaredConstructor and getDeclaredMethod throw rather than
        // return null, so after the catch the handles are either all present or all null.
        if (s_ac_class != null && s_ocw_class != null &&
                s_ocw_class.isAssignableFrom(s_ac_class))
        {
            constructor_appsConnection =
                    s_ac_class.getDeclaredConstructor(new Class[] {
                        sqlConnectionClass != null  ?
                        sqlConnectionClass  :
                        (sqlConnectionClass = classForName("java.sql.Connection")) });


            method_release = s_ac_class.getDeclaredMethod("release", null);
            method_borrow = s_ac_class.getDeclaredMethod("borrow", null);
        }
    }
    catch (Throwable e) // no funny business
    {
        constructor_appsConnection = null;
        method_release = null;
        method_borrow = null;
    }

    s_appsConnection = constructor_appsConnection;

    s_method_release = method_release;
    s_method_borrow = method_borrow;
}


///////////////////////////////////////////////////////////////////////////////
public static boolean isAppsConnection(final Connection con)
{
    // False for null or when the wrapper class is absent. In that case borrow and release do
    // nothing.
    return (s_ocw_class != null && con != null) ?
                isAppsConnectionClass(con.getClass()) :
                false;
}


public static boolean isAppsConnectionClass(final Class clazz)
{
    // A class that matches AppsConnection still counts as plain unless its constructor was found.
    // This keeps borrow and release from being called on connections that dbConnect never wraps.
    return (s_ac_class != null && s_appsConnection != null && clazz != null) ?
                s_ac_class.isAssignableFrom(clazz) :
                false;
}


///////////////////////////////////////////////////////////////////////////////
/**
 * Get the method {@code  name}
 * with parameters {@code  args}
 * from OracleConnection.
 *
 * @param name name of the OracleConnection method.
 * @param args parameters of the method.
 * @return  the method (oracle.jdbc.OracleConnection.{@code  name}({@code  args})
 *          or {@code  null} if the oracle.jdbc.OracleConnection.{@code  name}
 *          cannot be found.
 */
private static Method getOracleConnectionMethod(final String name, final Class[] args)
{
    try
    {
        // Returns null when the method is absent, so callers treat null as "not supported by this
        // driver".
        return getMethod(
                    oracleConnectionClass != null  ?
                    oracleConnectionClass  :
                    (oracleConnectionClass = classForName("oracle.jdbc.OracleConnection")),
                        name, args);
    }
    catch (Exception ex)
    {
        return null;
    }
}


/**
Get a particular method with name 'name' and parameter types 'types' from class 'clazz'.
Parameters
-   clazz      is the class to get the method from.
-   name       is the name of the method to get.
-   types      is the array of type of the parameters of the method to get.
@return the corresponding method or null if this method does not exist.
*/
private static Method getMethod(final Class clazz, final String name, final Class[] types)
{
    try
    {
        // getDeclaredMethod sees only methods declared directly on clazz, not inherited ones. An
        // inherited method therefore yields null here.
        return clazz.getDeclaredMethod(name, types);
    }
    catch (Exception ex)
    {
        return null;
    }
}


///////////////////////////////////////////////////////////////////////////////
public ConnectionManager(Context ctx)
{
    // reads database connection parameters from ctx
    EnvironmentStore estore = setEnvironmentStore(ctx.getEnvStore());
    setLog(ctx.getLog());
    setErrorStack(ctx.getErrorStack());
    setConnectString();

    // Statement cache settings are static. The first manager whose environment supplies them fixes
    // them for the JVM.
    configureStatementCaching(estore);

    // this method is a noop in ConnectionManager; it should be overriden in
    // derived classes to perform additional initializations
    initDBCache();

    // if the driver failed to load give the user a very good reason
    // why the connection isn't working
    if (s_loadFailure != null)
    {
        // Each new manager reports the driver load failure on its own error stack; construction
        // itself still succeeds.
        if (isLoggingEnabled(Log.EXCEPTION))
            log("ConnectionManager(Context)", s_loadFailure);

        ErrorStack stack = getErrorStack();

        stack.addMessage("FND", "AOLJ_JAVA_EXCEPTION");
        stack.addToken("MESSAGE", s_loadFailure.getMessage());
        stack.addStackTrace(s_loadFailure);
    }
}   // ConnectionManager()


///////////////////////////////////////////////////////////////////////////////
private void configureStatementCaching(final EnvironmentStore estore)
{
    final String                    dn = "ConnectionManager(Context)";

    if (isLoggingEnabled(Log.PROCEDURE))
        log(dn, "BEGIN", Log.PROCEDURE);

    try
    {
        // All writes to the shared reflection fields are made while holding the ConnectionManager
        // class object as the lock. loadDriver and the failure resets in the cache setters use the
        // same lock.
        synchronized (
            connectionManagerClass  !=
            null  ?
            connectionManagerClass  :
            (connectionManagerClass = classForName("oracle.apps.fnd.security.ConnectionManager")))
        {
           // read the attribute FND_JDBC_STMT_CACHE_SIZE only
           // when s_methodSetStatementCacheSize is not null

           if (s_methodSetStatementCacheSize != null &&
               s_methodSetStatementCacheSizeParam == null)
           {
                // The cache size is read only while the parameter is still null. A value that is
                // absent, non-numeric, zero or negative leaves it null, so caching stays off and
                // the next constructor reads it again. A value such as "50" is stored once and
                // applies to every later connection in the JVM.
                String strVal = estore.getEnv(Const.FND_JDBC_STMT_CACHE_SIZE);

                if (isLoggingEnabled(Log.STATEMENT))
                    log(dn, "Read. FND_JDBC_STMT_CACHE_SIZE=" + strVal, Log.STATEMENT);

                if (strVal != null) try
                {
                    int intVal = Integer.parseInt(strVal);
                    if (intVal > 0)
                    {
                        s_methodSetStatementCacheSizeParam =
                                new Object[] { new Integer(intVal) };

                        if (isLoggingEnabled(Log.STATEMENT))
                            log(dn, "Set. FND_JDBC_STMT_CACHE_SIZE=" + intVal, Log.STATEMENT);
                    }
                }
                catch (NumberFormatException nfe)
                {
                    if (isLoggingEnabled(Log.EXCEPTION))
                        log(dn + ":FND_JDBC_STMT_CACHE_SIZE=" + strVal, nfe);
                }
           };   // if (s_methodSetStatementCacheSize != null && ...

           if (s_stmtCacheFreeMem == null)
           {
                s_stmtCacheFreeMem = estore.getEnv(Const.FND_JDBC_STMT_CACHE_FREE_MEM);

                if (isLoggingEnabled(Log.STATEMENT))
                    log(dn, "Read. FND_JDBC_STMT_CACHE_FREE_MEM=" + s_stmtCacheFreeMem, Log.STATEMENT);

                // Only a case-insensitive "false" is kept as read; anything else, including null
                // or "no", becomes "true". Since the field is then non-null, the setting is read
                // only once per JVM, from the first manager's environment store.
                s_stmtCacheFreeMem = "false".equalsIgnoreCase(s_stmtCacheFreeMem) ?
                                                    s_stmtCacheFreeMem :
                                                                 "true";

                if (isLoggingEnabled(Log.STATEMENT))
                    log(dn, "Set. FND_JDBC_STMT_CACHE_FREE_MEM=" + s_stmtCacheFreeMem, Log.STATEMENT);
           };   // if (s_stmtCacheFreeMem == null)
        };   // synchronized
    }
    finally
    {
        if (isLoggingEnabled(Log.PROCEDURE))
            log(dn, "END", Log.PROCEDURE);
    }
}   // configureStatementCaching


///////////////////////////////////////////////////////////////////////////////
/**
 * Return the Connection Pool based on type of Connection
 *
 * @returns the pool class object appropriate for the connection
 */
protected Class getPoolClass()
{
    // This generic version of the method always returns
    // GenericConnPool.  Subclasses may override this method
    // to handle their specific type of connection pool.

    return  genericConnPoolClass != null  ?
                 genericConnPoolClass  :
                 (genericConnPoolClass = classForName("oracle.apps.fnd.security.GenericConnPool"));
}


///////////////////////////////////////////////////////////////////////////////
/**
Invoked on class initialization this method registers the Oracle JDBC driver.
@return the Throwable, if registration failed
*/
private static Throwable loadDriver()
{
    synchronized (connectionManagerClass != null  ?
                                  connectionManagerClass  :
                                 (connectionManagerClass = classForName("oracle.apps.fnd.security.ConnectionManager")))
    {
        // Registration happens at most once. A recorded failure is returned again without
        // retrying.
        if (s_driverRegisteredFlag || s_loadFailure != null)
            return s_loadFailure;

        try
        {
            DriverManager.registerDriver(new OracleDriver());

            s_driverRegisteredFlag = true;

            return null;
        }
        catch (Throwable t)
        {
            // Throwable is caught so that errors from a missing or broken driver class are also
            // recorded rather than thrown.
            return t;
        }
    }
}   // loadDriver()


///////////////////////////////////////////////////////////////////////////////
/**
 * Returns whether the JDBC Driver used supports the method pingDatabase to
 * verify the availability of a connection.
 *
 * @returns a boolean to signal the availability of this method
 */
public static boolean canPingDatabase()
{
    // Ping is supported only if pingDatabase was found on OracleConnection during class
    // initialization.
    if (s_methodPingDatabase == null)
            return false;

    return true;
}

/**
 * This method pings the database with a timeout of 0 to verify
 * whether the connection is still alive.
 *
 * @param connection the connection to be tested on whether it is valid
 *                 or not.  A null connection is reported as valid.
 * @returns false only if the ping reports the database as not available
 */
public static boolean pingDatabase(final Connection connection)
{
    return pingDatabase(connection, s_methodPingDatabaseParam);
}   // pingDatabase()

/**
 * This method pings the database to verify whether the connection
 * is still alive.
 *
 * @param connection the connection to be tested on whether it is valid
 *                 or not.  A null connection is reported as valid.
 * @param milisecondsTimeout wait for this number of miliseconds to see if the
 *                           connection is valid.
 * @return the status of the connection.  If the parameter time is 0 it follows
 *         the same behavior as {@link #pingDatabase(java.sql.Connection)}
 */
public static boolean pingDatabase(final Connection connection,
                                   final int milisecondsTimeout)
{
    // A null connection is reported as valid.
    if (connection == null)
        return true;

    // if the database timeout then follow same behavior
    // as pingDatabase(Connection) method

    if (milisecondsTimeout == 0)
 return pingDatabase(connection);

    // Timeout 0 reuses the shared preallocated argument array; any other timeout gets its own
    // array.
    final Object[] params = new Object[] { new Integer(milisecondsTimeout) };

    return pingDatabase(connection, params);
}   // pingDatabase()


///////////////////////////////////////////////////////////////////////////////
private static boolean pingDatabase(final Connection connection, final Object[] params)
{
    // True is returned when ping is unsupported or no timeout is given. Callers cannot tell
    // "alive" from "not checked".
    if (!canPingDatabase() || params == null || connection == null)
        return true;

    try
    {
        // The status is compared with the DATABASE_OK value read during class initialization.
        final int status = ((Integer) s_methodPingDatabase.invoke(connection, params)).intValue();

        if (status != DATABASE_OK)
   return false;
    }
    catch (Exception ex)
    {
        // driver may not support pingDatabase() despite
        // detection of the class during initialization

        return true;
    }

    return true;
}   // pingDatabase()


///////////////////////////////////////////////////////////////////////////////
private boolean setStatementCacheSize(final OracleConnection conn)
{
    // note that method, set.., is non-static

    if (s_methodSetStatementCacheSizeParam != null &&
        s_methodSetStatementCacheSize != null &&
        conn != null)
        try
        {
            // On an invocation failure, both the method and its argument are cleared. No later
            // connection retries, and dbConnect also skips enabling implicit caching.
            s_methodSetStatementCacheSize.invoke(conn, s_methodSetStatementCacheSizeParam);
            return true;
        }
        catch (Exception e)
        {
            synchronized  (connectionManagerClass != null  ?
                           connectionManagerClass  :
                           (connectionManagerClass = classForName("oracle.apps.fnd.security.ConnectionManager")))
            {
                s_methodSetStatementCacheSizeParam = null;
                s_methodSetStatementCacheSize = null;
            }   // synchronized
        };   // setStatementCacheSize(OracleConnection)

    return false;
}   // setStatementCacheSize(OracleConnection)


///////////////////////////////////////////////////////////////////////////////
private boolean setImplicitCachingEnabled(final OracleConnection conn)
{
    // note that method, set.., is non-static

    if (s_methodSetImplicitCachingEnabled != null && conn != null)
        try
        {
            s_methodSetImplicitCachingEnabled.invoke(conn,
                s_methodSetImplicitCachingEnabledParam);
            return true;
        }
        catch (Exception e)
        {
            synchronized (connectionManagerClass != null  ?
                        connectionManagerClass  :
                        (connectionManagerClass = classForName("oracle.apps.fnd.security.ConnectionManager")))
            {
                // Cleared on failure so later connections do not retry enabling implicit caching.
                s_methodSetImplicitCachingEnabled = null;
            }   // synchronized
        };   // setImplicitCachingEnabled(OracleConnection)

    return false;
}   // setImplicitCachingEnabled(OracleConnection)


///////////////////////////////////////////////////////////////////////////////
public final String getDatabaseId()
{
    // read APPS database id from the environment store

    if (mDatabaseId == null && mEnvStore != null)
    {
        final String dn = "getDatabaseId()";

        // Precedence is DB_ID, then APPS_JDBC_URL, then JDBC_URL; the first non-null value wins. A
        // null result is not cached, so the lookup repeats on the next call.
        for (int i = 0; i < s_DBIdNames.length && mDatabaseId == null; i++)
        {
            mDatabaseId = mEnvStore.getEnv(s_DBIdNames[i]);

            if (isLoggingEnabled(Log.STATEMENT))
                log(dn, s_DBIdNames[i] + " = " + mDatabaseId, Log.STATEMENT);
        }   // for i

        // The value found is written back under DB_ID so later lookups in the same store find it
        // directly.
        if (mDatabaseId != null)
            mEnvStore.setEnv(Const.DB_ID, mDatabaseId);
        else if (!insideOracleDB() && isLoggingEnabled(Log.UNEXPECTED))
            log(dn, "There is no DB_ID available!!", Log.UNEXPECTED);
    }   // if

    return mDatabaseId;
}   // getDatabaseId()


///////////////////////////////////////////////////////////////////////////////
/**
 Returns the SID for the given connection
 @param conn the database Connection
 @returns the SID for the given connection.
*/
public synchronized String getSID (Connection conn)
{
    // mSID is shared by every connection of this manager and is valid only for the duration of
    // this synchronized call. A missing value triggers the session query. The result stays null if
    // that query fails or returns no row.
    mSID = (String) getClientData(conn, Const.SID);

    if (mSID == null)
        setClientData(conn);

    return mSID;
}   // getSID()


///////////////////////////////////////////////////////////////////////////////
/**
 Returns the time when the session that has the given connection has
 been established. Time is based on the Oracle database generated time.
 @param conn the connection for which we would like to obtain the time
 @returns the Timestampe when the session has been established for the given
       connection.
*/
public synchronized Timestamp getLogonTime(Connection conn)
{
    // Same pattern as getSID: a missing value causes the session query, which also refreshes mSID.
    mLogonTime = (Timestamp) getClientData(conn, Const.LOGON_TIME);

    if (mLogonTime == null)
        setClientData(conn);

    return mLogonTime;
}   // getLogonTime()


///////////////////////////////////////////////////////////////////////////////
public ConnectString getConnectString()
{
    return mConnStr;
}   // getConnectString()


///////////////////////////////////////////////////////////////////////////////
protected final ConnectString setConnectString()
{
    return setConnectString(makeConnectString());
}   // setConnectString()


///////////////////////////////////////////////////////////////////////////////
protected final ConnectString setConnectString(final ConnectString connStr)
{
    mConnStr = connStr;
    return mConnStr;
}   // setConnectString()


///////////////////////////////////////////////////////////////////////////////
protected final ConnectString makeConnectString()
{
    return makeConnectString(getEnvironmentStore());
}   // makeConnectString()


///////////////////////////////////////////////////////////////////////////////
protected ConnectString makeConnectString(final EnvironmentStore estore)
{
    return new ConnectString(estore);
}   // makeConnectString()


///////////////////////////////////////////////////////////////////////////////
public EnvironmentStore getEnvironmentStore()
{
    return mEnvStore;
}   // getEnvronmentStore()


///////////////////////////////////////////////////////////////////////////////
protected EnvironmentStore setEnvironmentStore(final EnvironmentStore estore)
{
    mEnvStore = estore;
    return mEnvStore;
}   // setEnvironmentStore()


///////////////////////////////////////////////////////////////////////////////
public Log getLog()
{
    // Any log that is not an AppsLog, including null, is replaced. The casts in the log helpers
    // rely on getLog returning an AppsLog.
    if (!(mLog instanceof AppsLog))
        mLog = new AppsLog();

    return mLog;
}   // getLog()


///////////////////////////////////////////////////////////////////////////////
protected Log setLog(final Log log)
{
    mLog = log;
    return mLog;
}   // setLog()


///////////////////////////////////////////////////////////////////////////////
public ErrorStack getErrorStack()
{
    return mErrorStack;
}   // getErrorStack()


///////////////////////////////////////////////////////////////////////////////
protected ErrorStack setErrorStack(final ErrorStack estack)
{
    mErrorStack = estack;
    return mErrorStack;
}   // setErrorStack()


///////////////////////////////////////////////////////////////////////////////
public static final boolean insideOracleDB()
{
    return s_insideDB;
}   // insideOracleDB()


///////////////////////////////////////////////////////////////////////////////
// The following methods are the public available interface for the
// ConnectionManager for borrowing and returning connections.


///////////////////////////////////////////////////////////////////////////////
/**
 * Borrow a database Connection from the pool.
 *
 * @param id a Hashtable Object holding information necessary for the database login.
 *        If a PoolManager pool (GenericConnPool or a
 *        derivative) is used then id must be of type ConnectionContainer.
 * @return the ConnectionContainer borrowed from the pool.
 * @see ConnectionContainer
 */
public ConnectionContainer borrowConnection(Hashtable id) throws PoolException
{
    // The object returned by the pool must be a ConnectionContainer, or this cast throws
    // ClassCastException.
    return (ConnectionContainer)getPool().borrowObject(id);
}


///////////////////////////////////////////////////////////////////////////////
/**
 * Put back in pool a previously borrowed Connection.
 *
 * @param id a Hashtable Object with information sufficient to figure
 *        out in which pool we need to return the connection.
 *        If a PoolManager pool (GenericConnPool or a
 *        derivative) is used then id must be of type ConnectionContainer.
 */
public void returnConnection(Hashtable id)
{
    getPool().returnObject(id);
}   // returnConnection(Hashtable)


///////////////////////////////////////////////////////////////////////////////
/**
 * Returns the raw connection to the db for the given user string.
 */
Connection dbConnect(final String username)
{
    return dbConnect(new UserPwd(username));
}   // dbConnect(String)

Connection dbConnect(final UserPwd up)
{
    return dbConnect(up.getUsername(), up.getPassword());
}   // dbConnect(UserPwd)

/**
 * Returns the raw connection to the db.
 * @param username name of the database user
 * @param password password of the database user
 * @return the connection object.
 */
Connection dbConnect(final String username, final String password)
{
    final String dn = "dbConnect(String,String)";

    if (isLoggingEnabled(Log.PROCEDURE))
        log(dn, "BEGIN", Log.PROCEDURE);

    // properties defaults

    final Properties props = createSecureConnectionProperties();

    // Properties is a Hashtable and rejects null values, so username, password and every copied
    // environment value must be non-null or put throws NullPointerException. Entries copied from
    // the environment store below are put after these defaults and override any of them with the
    // same name.
    props.put("user", username);
    props.put("password", password);

    props.put("dataSizeUnits", "ServerBytes");

    props.put("oracle.jdbc.internal.permitBindDateDefineTimestampMismatch", "true");

    props.put("disableDefineColumnType", "true");

   // processEscapes is added only when Version.major is 12 or higher.
   if (Version.major.intValue() >= 12)
   {
    // disable escape clause processing of the sql statements
    props.put("processEscapes", "false");
   }
    // set the client_process based on oracle.apps.fnd.common.Const.S_CLIENT_PROCESSID

    if (Const.S_CLIENT_PROCESSID != null)
        props.put("v$session.process", Const.S_CLIENT_PROCESSID);


    // set the statement cache free on entry value

    props.put("oracle.jdbc.FreeMemoryOnEnterImplicitCache", s_stmtCacheFreeMem);


    // Retrieve any and all parameters from the environment store:
    // those beginning with 'oracle.net.' in particular

    final EnvironmentStore estore = getEnvironmentStore();
    final Enumeration any = mEnvStore.getEnvNames();

    while (any.hasMoreElements())
    {
        final String name = (String)any.nextElement();

        // copying values for names with oracle.net., and and oracle.jdbc. prefixes

        if (name.startsWith("oracle.net.") || name.startsWith("oracle.jdbc."))
            props.put(name, estore.getEnv(name));

        // copying values for JDBC: prefixed names without prefix

        else if (name.startsWith("JDBC:"))
            props.put(name.substring(5), estore.getEnv(name));
    }   // while

    // get a connection from the Oracle JDBC driver

    Connection conn = null;

    final String url = getConnectString().toString();

    try
    {
        conn = DriverManager.getConnection(url, props);

        // The isAssignableFrom check in the static block guarantees that AppsConnection extends
        // OracleConnectionWrapper. The wrapped connection therefore still passes the
        // OracleConnection cast below. When the wrapper is unavailable, the raw driver connection
        // is returned.
        if (s_appsConnection != null)
            conn = (Connection)s_appsConnection.newInstance(new Object[] { conn });
    }
    catch (Exception e)
    {
        // Connection and wrapping failures are rethrown unchecked as AppsException.
        throw new AppsException(e);
    };   // try..catch

    // cast to OC* interfaces for direct access of the JDBC 10g methods

    OracleConnection oconn = (OracleConnection)conn;

    // enable cache if necessary

    if (s_methodSetStatementCacheSizeParam != null) try
    {
        // Implicit caching is enabled only after the cache size was applied. A false result means
        // the size setter failed and has been disabled for all later connections.
        if (setStatementCacheSize(oconn))
            setImplicitCachingEnabled(oconn);
    }
    catch (Exception e)
    {
        if (isLoggingEnabled(Log.EXCEPTION))
            log(dn, e);

        // Any failure turns statement caching off for every connection opened later in this JVM.
        s_methodSetStatementCacheSizeParam = null;
    };   // try..catch

    // set the client data for the new connection

    this.setClientData(oconn);

    if (isLoggingEnabled(Log.PROCEDURE))
        log(dn, "END", Log.PROCEDURE);

    return conn;
}   // dbConnect()


///////////////////////////////////////////////////////////////////////////////
public ConnectionManager setClientData(Connection conn)
{
    final String dn = "setClientData(Connection)";

    if (isLoggingEnabled(Log.PROCEDURE))
        log(dn, "BEGIN", Log.PROCEDURE);

    final OracleConnection oconn = (OracleConnection)conn;

    OraclePreparedStatement stmt = null;
    ResultSet rset = null;

    try
    {
         // Holding this lock keeps two threads from querying the same connection at once and from
         // overwriting mSID and mLogonTime in between.
         synchronized (this)
         {
               // if not already set then get the session id and connect time

               if (getClientData(Const.SID, oconn) == null ||
                   getClientData(Const.LOGON_TIME, oconn) == null)
               {
                     // The column types are defined before execution so the driver returns the
                     // session id as an integer and sysdate as a timestamp.
                     stmt = (OraclePreparedStatement)conn.prepareStatement(SQL_SESSION);
                     ((OracleStatement)stmt).defineColumnType(1, Types.INTEGER);
                     ((OracleStatement)stmt).defineColumnType(2, Types.TIMESTAMP);
                     rset = ((PreparedStatement)stmt).executeQuery();

                     if (rset.next())
                     {
                             mSID = String.valueOf(rset.getInt(1));
                       mLogonTime = rset.getTimestamp(2);

                       setClientData(Const.SID, mSID, oconn);
                       setClientData(Const.LOGON_TIME, mLogonTime, oconn);
                     };   // if
               }
               else
                     return this;   // already set
         };   // synchronized
    }
    catch (SQLException sqle)
    {
        if (isLoggingEnabled(Log.EXCEPTION))
            log(dn, sqle);
    }
    finally
    {
        // Runs on the early "already set" return as well, so the statement and result set are
        // always closed.
        close(stmt, rset);
    };   // try..finally

    if (isLoggingEnabled(Log.PROCEDURE))
        log(dn, "END", Log.PROCEDURE);

    return this;
}   // setClientData()


///////////////////////////////////////////////////////////////////////////////
public Object getClientData(Connection conn, String key)
{
    final String dn = "getClientData(Connection,String)";

    if (isLoggingEnabled(Log.PROCEDURE))
        log(dn, "BEGIN", Log.PROCEDURE);

    final OracleConnection oconn = (OracleConnection)conn;

    if (isLoggingEnabled(Log.PROCEDURE))
        log(dn, "END", Log.PROCEDURE);

    return getClientData(key, oconn);
}   // getClientData()


///////////////////////////////////////////////////////////////////////////////
Properties createSecureConnectionProperties()
{
    final Properties props = new Properties();
    final EnvironmentStore estore = getEnvironmentStore();
    String value;

    // Each encryption or checksum setting is added only when present in the environment store.
    // Environment entries with the same oracle.net. name, copied later in dbConnect, replace these
    // values.
    if ((value=estore.getEnv(Const.ENCRYPTION_CLIENT)) != null)
        props.put("oracle.net.encryption_client", value);

    if ((value=estore.getEnv(Const.ENCRYPTION_TYPES_CLIENT)) != null)
        props.put("oracle.net.encryption_types_client", value);

    if ((value=estore.getEnv(Const.CRYPTO_CHECKSUM_CLIENT)) != null)
        props.put("oracle.net.crypto_checksum_client", value);

    if ((value=estore.getEnv(Const.CRYPTO_CHECKSUM_TYPES_CLIENT)) != null)
        props.put("oracle.net.crypto_checksum_types_client", value);

    return props;
}   // createSecureConnectionProperties()


///////////////////////////////////////////////////////////////////////////////
/**
 * Method that helps the ConnectionContainer handle different types of
 * connections. For plain connections it does nothing, for pooled connections
 * it lets the connection pool know that a borrow is being done.
 * @returns the connection, regardless of its type.
 */
static Connection borrow(Connection conn)
{
    // Plain connections pass through unchanged. For wrapped ones, a failed borrow call is rethrown
    // as AppsException.
    if (isAppsConnection(conn) && s_method_borrow != null)
        try
        {
            s_method_borrow.invoke(conn, null);
        }
        catch (Exception e)
        {
            throw new AppsException(e);
        };   // try..catch

    return conn;
}   // borrow()


///////////////////////////////////////////////////////////////////////////////
/**
 * Method that helps the ConnectionContainer handle different types of
 * connections. For plain connections it does nothing, for pooled connections
 * it lets the connection pool know that a release is being done.
 */
static void release(Connection conn)
{
    // For wrapped connections only; a failed release call is rethrown as AppsException.
    if (isAppsConnection(conn) && s_method_release != null)
        try
        {
            s_method_release.invoke(conn, null);
        }
        catch (Exception e)
        {
            throw new AppsException(e);
        };
}   // release()


///////////////////////////////////////////////////////////////////////////////
void closeConnection(Connection conn)
{
    JDBC.close(conn);
}   // closeConnection()


///////////////////////////////////////////////////////////////////////////////
public static void close(Statement stmt)
{
    JDBC.close(stmt);
}   // close(Statement)


///////////////////////////////////////////////////////////////////////////////
public static void close(Statement stmt, ResultSet rset)
{
    JDBC.close(stmt, rset);
}   // close(Statement, ResultSet)


///////////////////////////////////////////////////////////////////////////////
public static void close(ResultSet rset)
{
    JDBC.close(rset);
}   // close(ResultSet)


///////////////////////////////////////////////////////////////////////////////
protected void initDBCache()
{
    // does nothing per se. This is supposed to be hooked by derived classes.
}   // initDBCache()


///////////////////////////////////////////////////////////////////////////////
public EnvironmentStore getEnvStore()
{
    return getEnvironmentStore();
}   // getEnvStore()


///////////////////////////////////////////////////////////////////////////////
protected void log(final String method, final String msg, final int level)
{
    // A null method name suppresses the message.
    if (method == null)
        return;   // no use


    // Safe cast because getLog always returns an AppsLog.
    final AppsLog apps_log = (AppsLog)getLog();

    apps_log.write(this, method + ": " + msg, level);
}   // log(String, String, int)


///////////////////////////////////////////////////////////////////////////////
protected void log(final String method, final Throwable thr)
{
    if (method == null)
        return;   // no use


    final AppsLog apps_log = (AppsLog)getLog();

    apps_log.write(this.getClass().getName() + "." + method, thr);
}   // log(String, Throwable)


///////////////////////////////////////////////////////////////////////////////
protected boolean isLoggingEnabled(final int level)
{
    final Log log = getLog();

    return  (log instanceof AppsLog && ((AppsLog)log).isEnabled(level)) ;
}   // isLoggingEnabled(int)


///////////////////////////////////////////////////////////////////////////////
public String toString()
{
    final String cn = ( connectionManagerClass  !=
                        null  ?
                        connectionManagerClass  :
                        (connectionManagerClass = classForName("oracle.apps.fnd.security.ConnectionManager"))).getName();

    // The buffer size is an estimate from the lengths of the parts. The pool and log are shown
    // only as present or absent.
    return
        (new StringBuffer( 100 +
                            cn.length() + super.toString().length() +
                            String.valueOf(s_insideDB).length() +
                            String.valueOf(getPool() != null).length() +  // don't want to print the pool
                            String.valueOf(s_loadFailure).length() +
                            String.valueOf(mConnStr).length() +
                            String.valueOf(mEnvStore).length() +
                            String.valueOf(mErrorStack).length() +
                            String.valueOf(mLog != null).length()   // don't want to print the log
                            )).
            append("[").append(cn).
            append("@").append(Integer.toHexString(hashCode())).
            append(" $Revision: 115.26 $ extends ").append(super.toString()).
            append(" {").append(s_insideDB).append(",").
            append(getPool() != null).append(",").    // don't want to print the pool
            append(s_loadFailure).append(",").
            append(mConnStr).append(",").
            append(mEnvStore).append(",").
            append(mErrorStack).append(",").
            append(mLog != null).       // don't want to print the log
            append("}]").
            toString();
}   // toString()


    /**
     * Returns the JDBC Driver version as int
     * @param conn - OracleConnection
     * @returns (int) jdbcVersion
     */
    private int getJDBCDriverMajorVersionAsInt(OracleConnection conn)
    {
        String dn = "getJDBCDriverMajorVersionAsInt(OracleConnection)";

        if (isLoggingEnabled(Log.PROCEDURE))
            log(dn,"BEGIN", Log.PROCEDURE);

        // 0 means "not yet determined". Once a nonzero major version is read, it is cached in a
        // static for the whole JVM.
        if (jdbcVersion == 0)
        {
            if (isLoggingEnabled(Log.PROCEDURE))
                log(dn,"Trying to determine JDBC driver version.",
                    Log.PROCEDURE);
            OracleDatabaseMetaData metaData = null;
            try
            {
                if(metaData == null)
                {
                    metaData = (OracleDatabaseMetaData)((Connection)conn).getMetaData();
                }
                jdbcVersion = metaData.getDriverMajorVersion();
                if (isLoggingEnabled(Log.PROCEDURE))
                    log(dn,"JDBC Driver version is " + jdbcVersion,
                        Log.PROCEDURE);
            }
            catch (Exception e)
            {
                if (isLoggingEnabled(Log.PROCEDURE))
                    log (dn,"Unable to obtain database metadata.",
                        Log.PROCEDURE);
                // The original exception is not attached; only the logged message remains.
                throw new RuntimeException("Unable to obtain database metadata");
            }
        }
        if (isLoggingEnabled(Log.PROCEDURE))
            log(dn,"END", Log.PROCEDURE);

        return jdbcVersion;
    } // getJDBCDriverVersionAsInt(OracleConnection)

    /**
     * Returns the JDBC Driver version as a String
     * @param conn - OracleConnection
     * @returns (String format) jdbcVersionStr
     */
    private String getJDBCDriverVersionAsString(OracleConnection conn)
    {
        String dn = "getJDBCDriverMajorVersionAsString(OracleConnection)";

        if (isLoggingEnabled(Log.PROCEDURE))
            log(dn,"BEGIN", Log.PROCEDURE);

        if(jdbcVersionStr == null)
        {
            try
            {
                if(dbmd == null)
                {
                    if (isLoggingEnabled(Log.PROCEDURE))
                        log(dn,"Trying to determine JDBC driver version.",
                                Log.PROCEDURE);
                    // The metadata object is static and taken from the first connection that
                    // reaches this point.
                    dbmd = (OracleDatabaseMetaData)((Connection)conn).getMetaData();
                }
                jdbcVersionStr = dbmd.getDriverVersion();
                if (isLoggingEnabled(Log.PROCEDURE))
                    log(dn,"Full JDBC Driver version is " + jdbcVersionStr, Log.PROCEDURE);
            }
            catch (Exception e)
            {
                if (isLoggingEnabled(Log.PROCEDURE))
                    log (dn,"Unable to obtain database metadata.", Log.PROCEDURE);
                throw new RuntimeException("Unable to obtain database metadata");
            }
        }
        if (isLoggingEnabled(Log.PROCEDURE))
            log(dn,"END", Log.PROCEDURE);
        return jdbcVersionStr;
    } // getJDBCDriverVersionAsString()

    /**
     * Sets client data on the connection. The type of connection is
     * figured out using the OracleConnection class.
     * @param key - Key Object
     * @param value - Value Object
     * @param conn - OracleConnection
     */
    private void setClientData(Object key, Object value, OracleConnection conn)
    {
        String dn = "setClientData(Object, Object, OracleConnection)";
        if (isLoggingEnabled(Log.PROCEDURE))
            log(dn,"BEGIN", Log.PROCEDURE);
        try
        {
            final Class[] argTypes = {
                objectClass  != null  ?  objectClass  :  (objectClass = classForName("java.lang.Object")),
                objectClass  != null  ?  objectClass  :  (objectClass = classForName("java.lang.Object")) };

            // getMethod finds public methods, including inherited ones. The lookup is repeated on
            // every call, and the field keeps only the latest result.
            _setClientDataMethod = getClientDataSupportClass(conn).getMethod("setClientData",argTypes);

            Object[] arglist = { key, value };

            _setClientDataMethod.invoke(conn, arglist);
        } // try
        catch (Exception e)
        {
            if (isLoggingEnabled(Log.PROCEDURE))
                log(dn, "Exception found : " + e.toString(), Log.PROCEDURE);
            throw new RuntimeException("Unable to invoke method setClientData()");
        } // catch
        if (isLoggingEnabled(Log.PROCEDURE))
            log(dn,"END", Log.PROCEDURE);
    }  // setClientData(Object, Object, OracleConnection)

    /**
     * Returns client data on the connection. The type of connection is
     * figured out using the OracleConnection class.
     * @param key - Key Object
     * @param conn - OracleConnection
     * @returns (Object) the value stored for the key
     */
    private Object getClientData(Object key, OracleConnection conn)
    {
        String dn = "getClientData(Object, OracleConnection)";
        if (isLoggingEnabled(Log.PROCEDURE))
            log(dn,"BEGIN", Log.PROCEDURE);
        Object retVal = null;
        try
        {
            final Class[] argTypes = {
                objectClass  != null  ?  objectClass  :  (objectClass = classForName("java.lang.Object")) };

            _getClientDataMethod = getClientDataSupportClass(conn).getMethod("getClientData",argTypes);

            Object[] arglist = { key };

            retVal = _getClientDataMethod.invoke(conn, arglist);
        } // try
        catch (Exception e)
        {
            if (isLoggingEnabled(Log.PROCEDURE))
                log(dn, "Exception found : " + e.toString(), Log.PROCEDURE);
            throw new RuntimeException("Unable to invoke method setClientData()");
        } // catch
        if (isLoggingEnabled(Log.PROCEDURE))
            log(dn,"END", Log.PROCEDURE);
        return(retVal);
    }  // getClientData(Object, OracleConnection)

    /**
     * Returns either ClientDataSupport or OracleConnection class ,
     * depending on which one is available on the server. The logic checks the
     * major version of the driver to determine which class should be used.
     * @param conn - OracleConnection
     * @returns (Class) _clientDataSupportClass - The class itself
     */
    private Class getClientDataSupportClass(OracleConnection conn)
    {
        String dn = "getClientDataSupportClass(OracleConnection)";
        if (isLoggingEnabled(Log.PROCEDURE))
            log(dn,"BEGIN", Log.PROCEDURE);
        if(_clientDataSupportClass == null)
        {
            try
            {
                // Drivers with a major version below 10 expose client data on
                // oracle.jdbc.driver.OracleConnection; later ones use
                // oracle.jdbc.internal.ClientDataSupport. The class chosen for the first
                // connection is cached for the whole JVM.
                if( getJDBCDriverMajorVersionAsInt(conn) < 10)
                {
                    _clientDataSupportClass = Class.forName("oracle.jdbc.driver.OracleConnection");
                }
                else
                {
                    _clientDataSupportClass = Class.forName("oracle.jdbc.internal.ClientDataSupport");
                }
            }
            catch (Exception e)
            {
                RuntimeException RTException =
                    new RuntimeException("Unable to load required class:" + e.getMessage());
                if (isLoggingEnabled(Log.PROCEDURE))
                    log(dn, "Exception found : " + e.toString(), Log.PROCEDURE);
                throw RTException;
            }
        }
        if (isLoggingEnabled(Log.PROCEDURE))
        {
            log(dn,"Using class " + _clientDataSupportClass.getName(), Log.PROCEDURE);
            log(dn,"END", Log.PROCEDURE);
        }
        return(_clientDataSupportClass);
    }  // getClientDataSupportClass(OracleConnection)


    static Class classForName(final String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch (final ClassNotFoundException cnfe)
        {
            // Turning the checked exception into an Error lets this be used in field initializers
            // and static blocks without a try.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }


}   // class:ConnectionManager


// end of ConnectionManager.java
