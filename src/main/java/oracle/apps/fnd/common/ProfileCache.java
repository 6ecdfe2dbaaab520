/*
 * Looks up a profile option by its upper-cased name, first in the cache and, on a miss with a
 * connection, in FND_PROFILE_OPTIONS, then caches any row found as a ProfileObject. A SQL failure
 * is not thrown; it goes onto the context's error stack when a context is given, and the lookup
 * then returns null.
 */
package oracle.apps.fnd.common;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.apps.fnd.util.JDBC;

/**
 * The profile options read from FND_PROFILE_OPTIONS, by name.
 */
public class ProfileCache extends Cache
{
    public static final String RCS_ID = "$Header: ProfileCache.java 115.0 $";

    private static final String SQL =
        "select profile_option_id, user_enabled_flag, resp_enabled_flag, app_enabled_flag,"
        + " site_enabled_flag, server_enabled_flag from fnd_profile_options"
        + " where profile_option_name = :1";

    /** The profile option of the name, or null if there is none. */
    public ProfileObject getProfileObject(String name, Connection conn, AppsContext ctx)
    {
        if (name == null)
            return null;
        // The name is upper-cased for both the cache key and the query, so "abc" and "ABC" share
        // one entry.
        ProfileObject po = (ProfileObject) get(name.toUpperCase());
        // Without a connection a cache miss returns null and runs no query.
        if (po != null || conn == null)
            return po;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = conn.prepareStatement(SQL);
            ps.setString(1, name.toUpperCase());
            rs = ps.executeQuery();
            // Only the first row is read, and a flag is true only when its column is exactly "Y",
            // so "N" or null gives false.
            if (rs.next()) {
                po = new ProfileObject(rs.getInt(1), name.toUpperCase(), "Y".equals(rs.getString(2)),
                                       "Y".equals(rs.getString(3)), "Y".equals(rs.getString(4)),
                                       "Y".equals(rs.getString(5)), "Y".equals(rs.getString(6)));
                // A name with no row is not cached, so each later lookup of it queries again.
                put(name.toUpperCase(), po);
            }
        }
        catch (SQLException e) {
            if (ctx != null) {
                ErrorStack es = ctx.getErrorStack();
                es.addMessage("FND", "SQL_PLSQL_ERROR");
                es.addToken("ERRNO", e.getErrorCode());
                es.addToken("REASON", e.toString());
                es.addToken("ROUTINE", "ProfileCache.getProfileObject");
                es.addStackTrace(e);
            }
        }
        finally {
            // Runs on success and on failure alike, so the statement and result set are closed
            // either way.
            JDBC.close(ps, rs);
        }
        return po;
    }
}
