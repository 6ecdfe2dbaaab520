package oracle.apps.fnd.security;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.apps.fnd.common.AppsException;
import oracle.apps.fnd.common.Const;
import oracle.apps.fnd.common.Context;
import oracle.apps.fnd.common.EnvironmentStore;
import oracle.apps.fnd.common.ErrorStack;
import oracle.apps.fnd.common.PoolException;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.common.pool.ConnectionAttributes;
import oracle.apps.fnd.common.pool.SelectionAttributes;
import oracle.apps.fnd.util.JDBC;

/**
 * The connection manager of an AppsContext: pooled connections (DBConnObjPool)
 * to the applications schema (FNDNAM) named in the .dbc file, connections as
 * the gateway user (GWYUID) for sign-on checks, and the database session's
 * security context.
 */
public class AppsConnectionManager extends ConnectionManager
{
    public static final String RCS_ID = "$Header: AppsConnectionManager.java 115.0 $";
    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security");

    private static final String SQL_USER_PASSWORD =
        "select user_id, encrypted_user_password from fnd_user where user_name = :1"
        + " and (end_date is null or end_date > sysdate)";
    private static final String SQL_APPS_INITIALIZE =
        "begin fnd_global.apps_initialize(:1, :2, :3, :4); end;";
    private static final String SQL_NODE_ID =
        "select node_id from fnd_nodes where server_id = :1";

    private Connection mGwyuidConn;

    public AppsConnectionManager(Context ctx)
    {
        super(ctx);
    }

    protected Class getPoolClass()
    {
        return DBConnObjPool.class;
    }

    protected ConnectString makeConnectString(EnvironmentStore estore)
    {
        return new AppsConnectString(estore);
    }

    /**
     * Lends a pooled connection to the owner; the method name is recorded as
     * the borrowing session.
     */
    public DBConnectionObj borrowConnection(Object owner, String methodName, boolean trackConn)
        throws PoolException
    {
        SelectionAttributes atts = new SelectionAttributes(this).setSessionId(methodName);
        atts.set(Const.OWNER, String.valueOf(owner));
        atts.set(Const.IS_PROTECTED, Boolean.valueOf(trackConn));
        return (DBConnectionObj) borrowConnection(atts);
    }

    /** Gives a connection lent by borrowConnection back to the pool. */
    public void returnConnection(Connection conn, String methodName)
    {
        if (conn != null)
            returnConnection(new ConnectionAttributes(this, conn).setSessionId(methodName));
    }

    /**
     * A new connection to the applications schema (FNDNAM), with the password
     * held for the guest user (GUEST_USER_PWD); null, with the reason on the
     * error stack, if none can be made.
     */
    public Connection makeGuestConnection()
    {
        EnvironmentStore env = getEnvironmentStore();
        String guest = env.getEnv(Const.GUEST_USER_PWD);
        String fndnam = env.getEnv(Const.FNDNAM);
        try {
            if (guest != null && fndnam != null) {
                Connection gwy = makeGwyuidConn();
                if (gwy == null)
                    return null;
                try {
                    UserPwd enc = getEncApplsysPwd(guest, gwy);
                    String pwd = enc == null ? null
                        : new AolSecurity().decryptAolUser(guest.toUpperCase(), enc.getPassword());
                    if (pwd != null)
                        return dbConnect(fndnam, pwd);
                }
                finally {
                    JDBC.close(gwy);
                }
            }
            ErrorStack es = getErrorStack();
            es.addMessage("FND", "FND_INVALID_GUEST_PROFILE");
            es.addToken("VALUE", guest);
            return null;
        }
        catch (AppsException e) {
            connectError(e);
            return null;
        }
    }

    /** A new connection as the gateway user (GWYUID); null if none can be made. */
    public Connection makeGwyuidConn()
    {
        String gwyuid = getEnvironmentStore().getEnv(Const.GWYUID);
        if (gwyuid == null)
            return null;
        try {
            return dbConnect(gwyuid);
        }
        catch (AppsException e) {
            connectError(e);
            return null;
        }
    }

    /** The gateway user's connection of this manager, opened when needed. */
    public synchronized Connection getGwyuidConn()
    {
        try {
            if (mGwyuidConn != null && !mGwyuidConn.isClosed())
                return mGwyuidConn;
        }
        catch (SQLException e) {
            // reopen
        }
        return mGwyuidConn = makeGwyuidConn();
    }

    /**
     * The user id and stored (encrypted) password of the user of
     * "user/password" (or "user"), read with the connection; null for an
     * unknown or ended user.
     */
    public UserPwd getEncApplsysPwd(String userAndPassword, Connection conn)
    {
        if (userAndPassword == null || conn == null)
            return null;
        int slash = userAndPassword.indexOf('/');
        String user = slash < 0 ? userAndPassword : userAndPassword.substring(0, slash);
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = conn.prepareStatement(SQL_USER_PASSWORD);
            ps.setString(1, user.toUpperCase());
            rs = ps.executeQuery();
            if (rs.next())
                return new UserPwd(rs.getString(1), rs.getString(2));
            return null;
        }
        catch (SQLException e) {
            sqlError(e, "AppsConnectionManager.getEncApplsysPwd");
            return null;
        }
        finally {
            JDBC.close(ps, rs);
        }
    }

    /**
     * Checks the user's password and connects to the applications schema
     * with the password the user's entry holds. The user id goes to userid and
     * the database name to dbName; null if the password is wrong.
     */
    public Connection localAppsConnect(String username, String password, Connection gwyuidConn,
                                       StringBuffer dbName, StringBuffer userid)
    {
        EnvironmentStore env = getEnvironmentStore();
        String db = env.getEnv(Const.DB_NAME) != null ? env.getEnv(Const.DB_NAME) : env.getEnv(Const.TWO_TASK);
        if (db != null)
            dbName.append(db);
        if (username == null || password == null)
            return null;
        UserPwd enc = getEncApplsysPwd(username + "/" + password, gwyuidConn);
        if (enc == null)
            return null;
        userid.append(enc.getUsername());
        String appsPwd = new AolSecurity().decryptAolUser(username.toUpperCase() + "/" + password, enc.getPassword());
        if (appsPwd == null)
            return null;
        try {
            return dbConnect(env.getEnv(Const.FNDNAM), appsPwd);
        }
        catch (AppsException e) {
            connectError(e);
            return null;
        }
    }

    /** Sets the security context of the connection's database session. */
    public boolean appsInitialize(int userId, int respId, int respApplId, int securityGroupId,
                                  Connection conn)
    {
        if (conn == null)
            return false;
        CallableStatement cs = null;
        try {
            cs = conn.prepareCall(SQL_APPS_INITIALIZE);
            cs.setInt(1, userId);
            cs.setInt(2, respId);
            cs.setInt(3, respApplId);
            cs.setInt(4, securityGroupId);
            cs.execute();
            return true;
        }
        catch (SQLException e) {
            sqlError(e, "fnd_global.apps_initialize");
            return false;
        }
        finally {
            JDBC.close(cs);
        }
    }

    /** The FND_NODES id of this application server (APPL_SERVER_ID); -1 if unknown. */
    public int getNodeID(Connection conn)
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = conn.prepareStatement(SQL_NODE_ID);
            ps.setString(1, getEnvironmentStore().getEnv(Const.APPL_SERVER_ID));
            rs = ps.executeQuery();
            return rs.next() ? rs.getInt(1) : -1;
        }
        catch (SQLException e) {
            sqlError(e, "AppsConnectionManager.getNodeID");
            return -1;
        }
        finally {
            JDBC.close(ps, rs);
        }
    }

    private void connectError(Exception e)
    {
        ErrorStack es = getErrorStack();
        es.addMessage("FND", "AOLJ_JAVA_EXCEPTION");
        es.addToken("MESSAGE", e.toString());
        es.addStackTrace(e);
    }

    private void sqlError(SQLException e, String routine)
    {
        ErrorStack es = getErrorStack();
        es.addMessage("FND", "SQL_PLSQL_ERROR");
        es.addToken("ERRNO", e.getErrorCode());
        es.addToken("REASON", e.toString());
        es.addToken("ROUTINE", routine);
        es.addStackTrace(e);
    }
}
