/*
 * Reads message rows from FND_NEW_MESSAGES by application short name, message name and language,
 * and keeps each row it finds in a per-store table so later lookups skip the database. Each read
 * borrows the context's local JDBC connection and hands it back through releaseLocalJDBCConnection
 * in a finally block. loadResources only fills that table through getResource, getResourceText
 * falls back to the message name, and clone carries the table over to a store bound to another
 * context.
 */
package oracle.apps.fnd.common;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

import oracle.apps.fnd.util.JDBC;

/**
 * The messages of FND_NEW_MESSAGES, read in the context's current language
 * (or the one asked for) and kept once read.
 */
public class DBResourceStore implements ResourceStore, AOLCloneable
{
    public static final String RCS_ID = "$Header: DBResourceStore.java 115.0 $";
    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");

    /**
     * The binds are, in order, the application short name, the message name and the language code;
     * the application id comes from the join with FND_APPLICATION.
     */
    private static final String SQL_MESSAGE =
        "select m.message_text, m.type, m.fnd_log_severity, m.category, m.severity"
        + " from fnd_new_messages m, fnd_application a"
        + " where m.application_id = a.application_id and a.application_short_name = :1"
        + " and m.message_name = :2 and m.language_code = :3";

    private final AppsContext mCtx;
    /**
     * Keyed by "app/name/language", so appName "FND", name "X" and language "US" give "FND/X/US";
     * only found messages are stored, so a missing one is queried again on every call.
     */
    private final Hashtable mResources = new Hashtable();

    public DBResourceStore(AppsContext ctx)
    {
        mCtx = ctx;
    }

    public AppsContext getAppsContext()
    {
        return mCtx;
    }

    public void loadResources(Resource[] resources)
    {
        loadResources(resources, null);
    }

    public void loadResources(Resource[] resources, String language)
    {
        // A null array or null elements are skipped, and the returned objects are dropped: the
        // calls only fill the table.
        for (int i = 0; resources != null && i < resources.length; i++) {
            if (resources[i] != null)
                getResource(resources[i].getAppName(), resources[i].getName(), language);
        }
    }

    public ResObject getResource(String appName, String name)
    {
        return getResource(appName, name, null);
    }

    /** The message, or null if there is none. */
    public ResObject getResource(String appName, String name, String language)
    {
        if (appName == null || name == null)
            return null;
        // A null language is resolved before the key is built, so a call without a language and
        // one naming the current language share an entry.
        if (language == null)
            language = mCtx.getCurrLangCode();
        String key = appName + "/" + name + "/" + language;
        ResObject res = (ResObject) mResources.get(key);
        if (res != null)
            return res;
        Connection conn = mCtx.getLocalJDBCConnection();
        // No connection reads as a missing message, and nothing is cached.
        if (conn == null)
            return null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = conn.prepareStatement(SQL_MESSAGE);
            ps.setString(1, appName);
            ps.setString(2, name);
            ps.setString(3, language);
            rs = ps.executeQuery();
            if (rs.next()) {
                int severity = rs.getInt(3);
                // A NULL severity is stored as 0.
                if (rs.wasNull())
                    severity = 0;
                res = new ResObject(rs.getString(1), rs.getString(2), severity,
                                    rs.getString(4), rs.getString(5));
                // Only the first matching row is used.
                mResources.put(key, res);
            }
        }
        catch (SQLException e) {
            // an unreadable message reads as a missing one
        }
        finally {
            // Runs on success and on SQLException, so the statement is closed and the connection
            // handed back either way.
            JDBC.close(ps, rs);
            mCtx.releaseLocalJDBCConnection(conn);
        }
        return res;
    }

    public String getResourceText(String appName, String name)
    {
        return getResourceText(appName, name, null);
    }

    public String getResourceText(String appName, String name, String language)
    {
        ResObject res = getResource(appName, name, language);
        // Falls back to the name itself, so a non-null name always yields non-null text.
        return res == null || res.getText() == null ? name : res.getText();
    }

    /** The first column of the first row of the query, or null. */
    public Object getDynamicValue(String sql)
    {
        // The first column is returned as a String whatever its SQL type; no connection, no row
        // and an SQLException all give the same null.
        Connection conn = mCtx.getLocalJDBCConnection();
        if (conn == null)
            return null;
        Statement st = null;
        ResultSet rs = null;
        try {
            st = conn.createStatement();
            rs = st.executeQuery(sql);
            return rs.next() ? rs.getString(1) : null;
        }
        catch (SQLException e) {
            return null;
        }
        finally {
            JDBC.close(st, rs);
            mCtx.releaseLocalJDBCConnection(conn);
        }
    }

    public Object clone(Context ctx)
    {
        // The context must be an AppsContext, otherwise the cast throws ClassCastException; putAll
        // copies the table's references, so the copy shares the ResObjects already read and does
        // not query them again.
        DBResourceStore copy = new DBResourceStore((AppsContext) ctx);
        copy.mResources.putAll(mResources);
        return copy;
    }
}
