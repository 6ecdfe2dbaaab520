package oracle.apps.fnd.common;

import java.sql.Connection;
import java.util.Hashtable;

import oracle.apps.fnd.security.ConnectString;
import oracle.apps.fnd.security.UserPwd;

/**
 * Hands out extra JDBC connections, each obtained from a cached Context
 * (one per dbc file, per external schema login or per user/connect string),
 * and releases them again through the Context they came from.  The Context
 * itself is NOT available at this level; only the Connection is returned.
 * <br><br>
 * For developers familiar with the Context API, this class wraps the
 * following methods of Context:
 * <ul>
 * <li>Context.getExtraJDBCConnection()</li>
 * <li>Context.releaseExtraJDBCConnection(Connection)</li>
 * </ul>
 * Every connection obtained through this class must be handed back to
 * release(Connection) when it is no longer needed.
 *
 * @see ExternalSchemaContext
 */
public class StaticContext {
    public final static String RCS_ID =
    "$Header: StaticContext.java 115.2 2005/02/10 20:06:47 dev01 noship $";

    public final static String RCS_ID_RECORDED =
    VersionInfo.recordVersion("$Header: StaticContext.java 115.2 2005/02/10 20:06:47 dev01 noship $", StaticContext.class);

    /**
     * Maps a dbc file name, a "user:password" key or a "userpwd@connect" key to the Context
     * created for it. Entries are never removed, so each Context lives as long as the class.
     * Access is guarded by synchronizing on this table.
     */
    private static Hashtable s_instances = new Hashtable(2);

    /**
     * Maps each Connection handed out to the StaticContext that obtained it, so
     * release(Connection) can return it to the same Context. Entries leave only through release.
     */
    private static Hashtable s_connections = new Hashtable();

    private Context m_ctx = null;

    /**
     * Constructs a new StaticContext for the specified Context object.
     * @param ctx Context for which it is created
     */
    private StaticContext(Context ctx) {
        super();
        m_ctx = ctx;
    }

    /**
     * Provides access to the underlying (hidden) Context object which
     * this StaticContext wraps.
     * @return Context that is used for all return requests
     */
    private Context getContext() {
        return m_ctx;
    }

    /**
     * Provides access to the instance of this class for the default dbc file.
     *<br><br>
     * See DBC.getFileName() to lookup the current default dbc file.
     * @return initialized container
     */
    private static StaticContext getInstance() {
        return(getInstance(DBC.getFileName()));
    }

    /**
     * Provides access to the instance of this class for the given dbc file.
     * The Context is created once per file name and cached; on reuse its
     * error stack is cleared.
     *
     * @param fileName String with the file name to lookup the connection
     * @return initialized container, or null if no Context was obtained
     */
    private static StaticContext getInstance(String fileName) {
        Context ctx = null;

        synchronized (s_instances) {
            ctx = (Context)s_instances.get(fileName);
            if (ctx == null) {
                // Only Contexts for dbc files get the "dedicated" property; the other two kinds
                // are cached as constructed.
                ctx = new AppsContext(fileName).setContextProperty("dedicated", "true");
                s_instances.put(fileName, ctx);
            }
            else {
                // A reused Context may still hold errors from an earlier caller. Clearing them
                // keeps those errors from reaching the next one. Only the dbc-file lookup does
                // this.
                ctx.getErrorStack().clear();
            }
        }

        // Each call returns a new wrapper, but all wrappers for one key share the same cached
        // Context.
        return(ctx == null ? null : new StaticContext(ctx));
    }

    /**
     * Provides access to the instance of this class for the given external
     * schema login.  The Context is created once per login and cached.
     * @param username String_with_database_user_name
     * @param password String_with_database_user_password
     * @return initialized container, or null if no Context was obtained
     * @see #getInstance(String)
     */
    private static StaticContext getInstance(String username, String password) {
        Context ctx = null;

        synchronized (s_instances) {
            // User "app" with password "pw" gives the key "app:pw". A null value is appended as
            // the text "null".
            String key = new StringBuffer(String.valueOf(username)).append(":").append(password).toString();
            ctx = (Context)s_instances.get(key);
            if (ctx == null) {
                ctx = new ExternalSchemaContext(username, password);
                s_instances.put(key, ctx);
            }
        }

        return(ctx == null ? null : new StaticContext(ctx));
    }

    /**
     * Provides access to the instance of this class for the given user and
     * connect string.  The Context is created once per combination and cached.
     * @param userpwd UserPwd of user to authenticate as to database
     * @param connection ConnectString with database connect information
     * @return initialized container, or null if no Context was obtained
     * @see #getInstance(String,String)
     */
    private static StaticContext getInstance(UserPwd userpwd, ConnectString connection) {
        Context ctx = null;

        synchronized (s_instances) {
            // Two UserPwd/ConnectString pairs with the same string forms share one Context.
            String key = new StringBuffer(String.valueOf(userpwd)).append("@").append(connection).toString();
            ctx = (Context)s_instances.get(key);
            if (ctx == null) {
                ctx = new Context(userpwd, connection);
                s_instances.put(key, ctx);
            }
        }

        return(ctx == null ? null : new StaticContext(ctx));
    }

    /**
     * Looks up the instance of this class that handed out the given connection.
     * @param connection JDBC connection container
     * @return StaticContext that uses original connection, or null if connection is null
     * @throws AppsException if connection not allocated through this class
     */
    private static StaticContext getInstance(Connection connection) {
        if (connection == null)
            return null;
        
        // The lookup relies on the Connection's equals and hashCode, so the object returned by
        // getConnection is the one that must be passed back.
        StaticContext sc = (StaticContext)s_connections.get(connection);
        if (sc == null)
            throw(new AppsException(new StringBuffer(String.valueOf(connection)).
                                    append(" was not obtained through ").
                                    append(StaticContext.class).toString()));
        return(sc);
    }

    static Log getLog() {
        StaticContext inst = getInstance();
        return(inst.getContext().getLog());
    }

    /**
     * Returns getLog() as an AppsLog, or null if the log is of another kind.
     */
    static AppsLog getAppsLog() {
        Log log = getLog();
        return(log instanceof AppsLog ? (AppsLog)log : null);
    }

    /**
     * Provides an extra database connection from the Context of the default
     * dbc file.
     * <br><br>
     * <b>Important Note:</b> the developer <em>MUST</em> take responsibility
     * of the created connection and release it with release(Connection)
     * when finished.
     * @return JDBC connection object
     */
    public static Connection getConnection() {
        return(getInstance().getInstanceConnection());
    }

    /**
     * Provides an extra database connection from the Context of the given
     * dbc file.
     * <br><br>
     * <b>Important Note:</b> the developer <em>MUST</em> take responsibility
     * of the created connection and release it with release(Connection)
     * when finished.
     * @param fileName String_with_dbc_file_name
     * @return JDBC connection object
     * @throws NullPointerException if fileName is null
     */
    public static Connection getConnection(String fileName) {
        // A null fileName makes the Hashtable lookup throw NullPointerException, as documented.
        return(getInstance(fileName).getInstanceConnection());
    }

    /**
     * Provides an extra database connection from the Context of the given
     * external schema login.
     * <br><br>
     * <b>Important Note:</b> the developer <em>MUST</em> take responsibility
     * of the created connection and release it with release(Connection)
     * when finished.
     * @param username String_with_database_user_name
     * @param password String_with_database_user_password
     * @return JDBC connection object
     * @see #getConnection(String)
     */
    public static Connection getConnection(String username, String password) {
        return(getInstance(username, password).getInstanceConnection());
    }

    /**
     * Provides an extra database connection from the Context of the given
     * user and connect string.
     * <br><br>
     * <b>Important Note:</b> the developer <em>MUST</em> take responsibility
     * of the created connection and release it with release(Connection)
     * when finished.
     * @param userpwd UserPwd of user to authenticate as to database
     * @param connection ConnectString with database connect information
     * @return JDBC connection object
     * @see #getInstance(UserPwd,ConnectString)
     */
    public static Connection getConnection(UserPwd userpwd, ConnectString connection) {
        return(getInstance(userpwd, connection).getInstanceConnection());
    }

    /**
     * Releases a connection through the Context it was obtained from.
     * <br><br>
     * <b>Important Note:</b> you <em>MUST</em> pass the original connection.
     * @param connection JDBC connection container to release
     */
    public static void release(Connection connection) {
        if (connection != null)
            synchronized (s_connections) {
                // The Context release runs before the mapping is dropped. If the connection was
                // not handed out here, getInstance throws and nothing changes. A second release of
                // the same connection also throws, because its mapping is already gone.
                getInstance(connection).getContext().releaseExtraJDBCConnection(connection);
                s_connections.remove(connection);
            }
    }
    
    /**
     * Provides an extra database connection from the wrapped Context and
     * remembers which instance handed it out.
     * @return JDBC connection object
     * @see oracle.apps.fnd.common.Context#getExtraJDBCConnection()
     */
    private Connection getInstanceConnection() {
        // The put is not under the s_connections lock. It relies on Hashtable's own per-call
        // synchronization.
        Connection c = getContext().getExtraJDBCConnection();

        // map connection that we made to this instance
        s_connections.put(c, this);

        return(c);
    }

    /**
     * Provides a print-friendly debugging string of the static state of this class.
     * @return String friendly representation of the static state
     */
    public String toString() {
        StringBuffer sb = null;

        // The table's text is read once, so the buffer can be sized as 200 characters of headroom
        // plus its length.
        String instances = String.valueOf(s_instances);
        sb = new StringBuffer(200 + instances.length()).
            append("[").
            append(StaticContext.class.getName()).append("@").
            append(Integer.toHexString(this.hashCode())).append(" {");
        // The finally block always closes the brace, so the text keeps its "[... {...}]" shape
        // even if appending fails.
        try {
            sb.append("instances=").
                append(s_instances.size()).append(" ").
                append(instances).
                append(",connections=").append(s_connections.size());
        }
        catch (Exception ignored) {
            // can safely be ignored
        }
        finally {
            sb.append("}");
        }
        return(sb.append("]").toString());
    }
}
