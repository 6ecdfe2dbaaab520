/*
 * Resolves profile option values for the context's user, responsibility and application.
 * getProfile first checks this store's own table, then getSpecificProfile finds the option through
 * the JVM-wide ProfileCache and asks each enabled level in turn, keeping every value it finds in
 * the JVM-wide ProfileValueCache. saveSpecificProfile replaces one stored row, updates that cache
 * and drops this store's copy. A connection given to setDBEnvBegin is used in place of one
 * borrowed from the context, and the store never releases it.
 */
package oracle.apps.fnd.common;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import oracle.apps.fnd.util.JDBC;

/**
 * The profile option values of an applications context, read from
 * FND_PROFILE_OPTIONS and FND_PROFILE_OPTION_VALUES. A value is looked up at
 * the user level, then the responsibility, the application and the site
 * level. Values set with setProfile hold for this store only; values set with
 * setServerProfile hold for this application server (every store of the JVM)
 * and become a store's own value when it reads them with getServerProfile.
 */
public class NativeProfileStore implements ProfileStore, AOLCloneable
{
    public static final String RCS_ID = "$Header: NativeProfileStore.java 115.0 $";
    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");

    /**
     * These ids are written to the level_id column and form part of each value cache key.
     */
    static final int SITE = 10001, APPL = 10002, RESP = 10003, USER = 10004;

    /**
     * The three static tables are shared by every store in the JVM; server values are keyed by
     * upper-case name.
     */
    private static final ProfileCache s_profileCache = new ProfileCache();
    private static final ProfileValueCache s_valueCache = new ProfileValueCache();
    private static final Hashtable s_serverValues = new Hashtable();

    /**
     * A NULL level value or application id matches rows whose column is NULL; that is why
     * bindLevel binds each of them twice.
     */
    private static final String SQL_VALUE =
        "select profile_option_value from fnd_profile_option_values where profile_option_id = :1"
        + " and level_id = :2 and (level_value = :3 or level_value is null and :4 is null)"
        + " and (level_value_application_id = :5 or level_value_application_id is null and :6 is null)";
    private static final String SQL_DELETE =
        "delete from fnd_profile_option_values where profile_option_id = :1 and level_id = :2"
        + " and (level_value = :3 or level_value is null and :4 is null)"
        + " and (level_value_application_id = :5 or level_value_application_id is null and :6 is null)";
    private static final String SQL_INSERT =
        "insert into fnd_profile_option_values (profile_option_id, level_id, level_value,"
        + " level_value_application_id, profile_option_value) values (:1, :2, :3, :4, :5)";

    protected AppsContext mCtx;
    /**
     * Keyed by upper-case name, and it only holds non-null values.
     */
    private final Hashtable mValues = new Hashtable();
    private Connection mDBEnvConnection;

    public NativeProfileStore(AppsContext ctx)
    {
        mCtx = ctx;
    }

    /** Profiles are always read from the database. */
    public static boolean isEnabled()
    {
        return true;
    }

    public ProfileCache getProfileCache() { return s_profileCache; }

    public ProfileValueCache getProfileValueCache() { return s_valueCache; }

    public String getProfile(String name)
    {
        if (name == null)
            return null;
        // Names ignore case: "abc" and "ABC" share one entry, and the upper-case name is what
        // getSpecificProfile looks up.
        String key = name.toUpperCase();
        String value = (String) mValues.get(key);
        if (value == null) {
            value = getSpecificProfile(key, String.valueOf(mCtx.getUserId()),
                                       String.valueOf(mCtx.getRespApplId()),
                                       String.valueOf(mCtx.getRespId()));
            // A null result is not stored, so a profile with no value is looked up again on each
            // call.
            if (value != null)
                mValues.put(key, value);
        }
        return value;
    }

    /** Sets the value for this store. */
    public void setProfile(String name, String value)
    {
        if (name == null)
            return;
        // Removing the entry makes the next getProfile read the levels again.
        if (value == null)
            mValues.remove(name.toUpperCase());
        else
            mValues.put(name.toUpperCase(), value);
    }

    /** Sets the value for the application server. */
    public void setServerProfile(String name, String value)
    {
        if (name == null)
            return;
        if (value == null)
            s_serverValues.remove(name.toUpperCase());
        else
            s_serverValues.put(name.toUpperCase(), value);
    }

    /** The server's value, which becomes this store's value. */
    public String getServerProfile(String name)
    {
        String value = name == null ? null : (String) s_serverValues.get(name.toUpperCase());
        // The copy in mValues outlives later changes or removal of the server value.
        if (value != null)
            mValues.put(name.toUpperCase(), value);
        return value;
    }

    public void clear()
    {
        mValues.clear();
    }

    public String getSpecificProfile(String name, String userId, String respApplId, String respId)
    {
        Connection conn = connection();
        // No connection means null, the same as no value.
        if (conn == null)
            return null;
        try {
            return getSpecificProfile(name, userId, respApplId, respId, conn);
        }
        finally {
            release(conn);
        }
    }

    private String getSpecificProfile(String name, String userId, String respApplId, String respId,
                                      Connection conn)
    {
        ProfileObject po = s_profileCache.getProfileObject(name, conn, mCtx);
        // An unknown option name gives null.
        if (po == null)
            return null;
        String value = null;
        // The first non-null level wins: if the user level has no row and the responsibility level
        // holds "Y", "Y" is returned and the application and site levels are never read. The
        // responsibility level needs both its ids.
        if (po.isUserEnabled() && set(userId))
            value = levelValue(po, USER, userId, null, conn);
        if (value == null && po.isRespEnabled() && set(respId) && set(respApplId))
            value = levelValue(po, RESP, respId, respApplId, conn);
        if (value == null && po.isAppEnabled() && set(respApplId))
            value = levelValue(po, APPL, respApplId, null, conn);
        if (value == null && po.isSiteEnabled())
            value = levelValue(po, SITE, null, null, conn);
        return value;
    }

    private static boolean set(String id)
    {
        // Only null counts as unset; an empty string passes.
        return id != null;
    }

    private String levelValue(ProfileObject po, int levelId, String levelValue, String levelAppId,
                              Connection conn)
    {
        String key = ProfileValueCache.key(po.getId(), levelId, levelValue, levelAppId);
        ProfileValueObject pvo = (ProfileValueObject) s_valueCache.get(key);
        // Only non-null values are cached, so a level with no row is queried on every lookup.
        if (pvo != null)
            return pvo.getValue();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = conn.prepareStatement(SQL_VALUE);
            bindLevel(ps, po.getId(), levelId, levelValue, levelAppId);
            rs = ps.executeQuery();
            String value = rs.next() ? rs.getString(1) : null;
            if (value != null)
                s_valueCache.put(key, new ProfileValueObject(value));
            return value;
        }
        catch (SQLException e) {
            // The error goes to the context's error stack and the level reads as empty, so the
            // lookup goes on to the next level.
            sqlError(e, "NativeProfileStore.getSpecificProfile");
            return null;
        }
        finally {
            JDBC.close(ps, rs);
        }
    }

    private static void bindLevel(PreparedStatement ps, int optionId, int levelId, String levelValue,
                                  String levelAppId) throws SQLException
    {
        ps.setInt(1, optionId);
        ps.setInt(2, levelId);
        ps.setString(3, levelValue);
        ps.setString(4, levelValue);
        ps.setString(5, levelAppId);
        ps.setString(6, levelAppId);
    }

    /**
     * Stores the value at the level (USER, RESP, APPL, SITE) for the level
     * value (user, responsibility or application id; for RESP also the
     * responsibility's application id). False if the option does not exist or
     * the database refused.
     */
    public boolean saveSpecificProfile(String name, String value, String level, String levelValue,
                                       String levelValueAppId)
    {
        // The level names are compared case-sensitively; any other string gives -1 and the save
        // fails.
        int levelId = "USER".equals(level) ? USER : "RESP".equals(level) ? RESP
                    : "APPL".equals(level) ? APPL : "SITE".equals(level) ? SITE : -1;
        if (name == null || levelId == -1)
            return false;
        // The application id only applies at RESP and the level value is dropped at SITE, so the
        // row matches the keys getSpecificProfile reads with.
        if (levelId != RESP)
            levelValueAppId = null;
        if (levelId == SITE)
            levelValue = null;
        Connection conn = connection();
        if (conn == null)
            return false;
        PreparedStatement ps = null;
        try {
            ProfileObject po = s_profileCache.getProfileObject(name, conn, mCtx);
            if (po == null)
                return false;
            // Delete and then insert replaces the row; a null value only deletes it.
            ps = conn.prepareStatement(SQL_DELETE);
            bindLevel(ps, po.getId(), levelId, levelValue, levelValueAppId);
            ps.executeUpdate();
            // Nulling ps after closing it lets finally close only the statement still open.
            JDBC.close(ps);
            ps = null;
            String key = ProfileValueCache.key(po.getId(), levelId, levelValue, levelValueAppId);
            // The cache entry goes right after the delete, so a null value leaves no stale value
            // behind.
            s_valueCache.remove(key);
            if (value != null) {
                ps = conn.prepareStatement(SQL_INSERT);
                ps.setInt(1, po.getId());
                ps.setInt(2, levelId);
                ps.setString(3, levelValue);
                ps.setString(4, levelValueAppId);
                ps.setString(5, value);
                ps.executeUpdate();
                s_valueCache.put(key, new ProfileValueObject(value));
            }
            // commit ends everything pending on this connection, also on one given through
            // setDBEnvBegin.
            if (!conn.getAutoCommit())
                conn.commit();
            // Only this store's copy is dropped; copies held by other stores stay until they are
            // cleared.
            mValues.remove(name.toUpperCase());
            return true;
        }
        catch (SQLException e) {
            sqlError(e, "NativeProfileStore.saveSpecificProfile");
            try {
                // A failed rollback is ignored and the save still reports false.
                if (!conn.getAutoCommit())
                    conn.rollback();
            }
            catch (SQLException e2) {
            }
            return false;
        }
        finally {
            JDBC.close(ps);
            release(conn);
        }
    }

    /**
     * The values of count options named in names (each followed by ';') for
     * the user, application and responsibility, as one text with each value
     * followed by ';' (empty for none).
     */
    public String getMultiSpecificProfileFromDB(int count, String names, String userId, String appId,
                                                String respId, Connection conn)
    {
        StringBuffer result = new StringBuffer();
        // For count 2, names "A;B;", A holding "X" and B nothing, the result is "X;;". Names past
        // count are ignored, and fewer names end the loop early. Names here are not upper-cased,
        // and the caller's connection is not released.
        java.util.StringTokenizer st = new java.util.StringTokenizer(names, ";");
        for (int i = 0; i < count && st.hasMoreTokens(); i++) {
            String value = getSpecificProfile(st.nextToken(), userId, appId, respId, conn);
            result.append(value == null ? "" : value).append(';');
        }
        return result.toString();
    }

    /** Reads with the connection until setDBEnvEnd. */
    public void setDBEnvBegin(Connection conn)
    {
        // Until setDBEnvEnd every read and save goes through this connection.
        mDBEnvConnection = conn;
    }

    public void setDBEnvEnd()
    {
        mDBEnvConnection = null;
    }

    private Connection connection()
    {
        return mDBEnvConnection != null ? mDBEnvConnection : mCtx.getLocalJDBCConnection();
    }

    private void release(Connection conn)
    {
        // Only a borrowed connection goes back to the context.
        if (conn != mDBEnvConnection)
            mCtx.releaseLocalJDBCConnection(conn);
    }

    private void sqlError(SQLException e, String routine)
    {
        ErrorStack es = mCtx.getErrorStack();
        es.addMessage("FND", "SQL_PLSQL_ERROR");
        es.addToken("ERRNO", e.getErrorCode());
        es.addToken("REASON", e.toString());
        es.addToken("ROUTINE", routine);
        es.addStackTrace(e);
    }

    public Object clone(Context ctx)
    {
        // makeCopy lets a subclass keep its type. Only the store's own values are copied; a
        // connection from setDBEnvBegin is not.
        NativeProfileStore copy = makeCopy((AppsContext) ctx);
        copy.mValues.putAll(mValues);
        return copy;
    }

    protected NativeProfileStore makeCopy(AppsContext ctx)
    {
        return new NativeProfileStore(ctx);
    }
}
