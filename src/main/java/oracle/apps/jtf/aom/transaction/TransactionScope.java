package oracle.apps.jtf.aom.transaction;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.apps.fnd.common.AppsContext;
import oracle.apps.jtf.base.resources.Architecture;
import oracle.apps.jtf.base.resources.FrameworkException;
import oracle.apps.jtf.base.session.FWSession;
import oracle.apps.jtf.base.session.SessionManager;

/**
 * Transactions of the current thread on the connection of its session's
 * context (or of a new context of the server's .dbc file). begin and end with
 * the same key bound a transaction, which end commits or, after
 * setRollbackOnly, rolls back. Outside a transaction each connection is
 * committed when it is released.
 */
public class TransactionScope
{
    public static final String RCS_ID = "$Header: TransactionScope.java 115.0 $";

    private static final ThreadLocal s_scope = new ThreadLocal();

    /** { key, context, connection, rollback only } of the thread's open transaction */
    private static Object[] scope()
    {
        return (Object[]) s_scope.get();
    }

    private static AppsContext context() throws FrameworkException
    {
        FWSession session = SessionManager.getSession();
        Object ctx = session == null ? null : session.getFWAppsContext();
        return (AppsContext) (ctx != null ? ctx : Architecture.createAppsContext());
    }

    public static void begin(Object key) throws FrameworkException
    {
        if (scope() != null)
            return;
        AppsContext ctx = context();
        Connection conn = ctx.getExtraJDBCConnection();
        if (conn == null)
            throw new FrameworkException("No connection");
        try {
            conn.setAutoCommit(false);
        }
        catch (SQLException e) {
            ctx.releaseExtraJDBCConnection(conn);
            throw new FrameworkException(e.toString());
        }
        s_scope.set(new Object[] { key, ctx, conn, Boolean.FALSE });
    }

    public static void end(Object key) throws FrameworkException
    {
        Object[] s = scope();
        if (s == null || s[0] != key)
            return;
        s_scope.set(null);
        Connection conn = (Connection) s[2];
        try {
            if (Boolean.TRUE.equals(s[3]))
                conn.rollback();
            else
                conn.commit();
            conn.setAutoCommit(true);
        }
        catch (SQLException e) {
            throw new FrameworkException(e.toString());
        }
        finally {
            ((AppsContext) s[1]).releaseExtraJDBCConnection(conn);
        }
    }

    public static void setRollbackOnly()
    {
        Object[] s = scope();
        if (s != null)
            s[3] = Boolean.TRUE;
    }

    /** The transaction's connection, or else a connection of the thread's context. */
    public static Connection getConnection() throws FrameworkException
    {
        Object[] s = scope();
        if (s != null)
            return (Connection) s[2];
        Connection conn = context().getExtraJDBCConnection();
        if (conn == null)
            throw new FrameworkException("No connection");
        return conn;
    }

    /** Gives back a connection of getConnection; outside a transaction its work is committed. */
    public static void releaseConnection(Connection conn)
    {
        Object[] s = scope();
        if (s != null && s[2] == conn)
            return;
        try {
            if (!conn.getAutoCommit())
                conn.commit();
            AppsContext ctx = context();
            ctx.releaseExtraJDBCConnection(conn);
        }
        catch (SQLException e) {
            throw new RuntimeException(e.toString());
        }
        catch (Exception e) {
            // the connection is left to the pool's harvesting
        }
    }
}
