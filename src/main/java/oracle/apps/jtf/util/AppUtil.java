/*
 * Looks up an application's short name by its ID on the connection that TransactionScope supplies.
 * The statement is closed in the inner finally block, and the connection is then handed back in
 * the outer one.
 */
package oracle.apps.jtf.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.apps.jtf.aom.transaction.TransactionScope;
import oracle.apps.jtf.base.resources.FrameworkException;

/**
 * Application lookups of the framework.
 */
public class AppUtil
{
    public static final String RCS_ID = "$Header: AppUtil.java 115.0 $";

    /** The short name of the application (FND_APPLICATION), or null. */
    public static String getAppShortName(int appId) throws FrameworkException
    {
        Connection conn = TransactionScope.getConnection();
        try {
            PreparedStatement ps = conn.prepareStatement(
                "SELECT APPLICATION_SHORT_NAME FROM FND_APPLICATION WHERE APPLICATION_ID = ?");
            try {
                ps.setInt(1, appId);
                ResultSet rs = ps.executeQuery();
                // An unknown ID gives no row and so null; only the first row is read.
                return rs.next() ? rs.getString(1) : null;
            }
            finally {
                ps.close();
            }
        }
        catch (SQLException e) {
            throw new FrameworkException(e.toString());
        }
        finally {
            // Inside a transaction of this thread nothing is done here; otherwise the connection
            // is committed and released.
            TransactionScope.releaseConnection(conn);
        }
    }
}
