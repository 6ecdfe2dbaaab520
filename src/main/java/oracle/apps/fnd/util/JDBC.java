package oracle.apps.fnd.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.apps.fnd.common.VersionInfo;

/**
 * Quiet closing of JDBC objects: null arguments are skipped and errors on
 * closing are ignored.
 */
public class JDBC
{
    public static final String RCS_ID = "$Header: JDBC.java 115.0 $";
    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.util");

    public static void close(ResultSet rs)
    {
        if (rs != null) {
            try { rs.close(); } catch (SQLException e) { }
        }
    }

    public static void close(Statement stmt)
    {
        if (stmt != null) {
            try { stmt.close(); } catch (SQLException e) { }
        }
    }

    /** Closes the result set, then the statement. */
    public static void close(Statement stmt, ResultSet rs)
    {
        close(rs);
        close(stmt);
    }

    public static void close(Connection conn)
    {
        if (conn != null) {
            try { conn.close(); } catch (SQLException e) { }
        }
    }
}
