package oracle.apps.fnd.common;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.apps.fnd.metadata.DatabaseClass;
import oracle.apps.fnd.security.AppsConnectionManager;
import oracle.apps.fnd.security.SessionManager;
import oracle.apps.fnd.security.UserPwd;
import oracle.apps.fnd.util.JDBC;

/**
 * The context of an applications session: the settings of a .dbc file (in an
 * AppsEnvironmentStore), the security context (user, responsibility,
 * application, security group), the NLS context, profiles, messages and a
 * log, and connections from an AppsConnectionManager.
 */
public class AppsContext extends Context implements DatabaseClass
{
    public static final String RCS_ID = "$Header: AppsContext.java 115.0 $";
    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");

    private static final String SQL_APPS_INITIALIZE =
        "begin fnd_global.apps_initialize(:1, :2, :3, :4); end;";
    private static final String SQL_GET_LANGUAGE =
        "select language_code, nls_language, nls_territory, nls_codeset, installed_flag, description"
        + " from fnd_languages_vl where language_code = :1 or nls_language = :2";
    private static final String SQL_GET_APPLICATION =
        "select application_short_name, application_name, basepath from fnd_application where application_id = :1";

    /** A connection given by the caller and used instead of the pool's. */
    private Connection mInternalConnection;

    private URLUtils mURLUtils;

    /** A context with no settings; subclasses call initializeContext. */
    protected AppsContext()
    {
        super();
    }

    /** A context that is not initialized when init is false. */
    protected AppsContext(boolean init)
    {
        super();
        if (init)
            initializeContext(null);
    }

    /** A context for the .dbc file. */
    public AppsContext(String dbcFile)
    {
        super();
        initializeContext(dbcFile);
    }

    /**
     * A context for the .dbc file whose connections are opened as the given
     * database user; the server id, if given, replaces APPL_SERVER_ID.
     */
    public AppsContext(String dbcFile, String username, String password, String serverId)
    {
        super();
        setEnvironmentStore(new AppsEnvironmentStore(this, dbcFile));
        if (serverId != null)
            getEnvironmentStore().setEnv(Const.APPL_SERVER_ID, serverId);
        initializeStores(username == null ? null : new UserPwd(username, password));
    }

    /** A context that uses the given connection for everything. */
    public AppsContext(Connection conn)
    {
        super();
        mInternalConnection = conn;
        setEnvironmentStore(new AppsEnvironmentStore(this));
        initializeStores(null);
    }

    /** Loads the .dbc file (the default one when null) and sets up the context. */
    protected void initializeContext(String dbcFile)
    {
        setEnvironmentStore(dbcFile == null ? new AppsEnvironmentStore(this)
                                            : new AppsEnvironmentStore(this, dbcFile));
        initializeStores(null);
    }

    /**
     * Sets up the log, error stack and connection manager over the loaded
     * environment, whose DB_ID and JDBC settings come from the .dbc file.
     */
    private void initializeStores(UserPwd userPwd)
    {
        setUserPwd(userPwd);
        setLog();
        setErrorStack();
        setConnectionManager();
    }

    //
    // Embedded objects
    //
    protected EnvironmentStore makeEnvironmentStore(Object[] args)
    {
        return new AppsEnvironmentStore(this);
    }

    public AppsEnvironmentStore getAppsEnvironmentStore()
    {
        return (AppsEnvironmentStore) getEnvironmentStore();
    }

    protected oracle.apps.fnd.security.ConnectionManager makeConnectionManager(Object[] args)
    {
        return new AppsConnectionManager(this);
    }

    public AppsConnectionManager getAppsConnectionManager()
    {
        return (AppsConnectionManager) getConnectionManager();
    }

    protected ProfileStore makeProfileStore(Object[] args)
    {
        return new AppsProfileStore(this);
    }

    protected ResourceStore makeResourceStore(Object[] args)
    {
        return new DBResourceStore(this);
    }

    protected Log makeLog(Object[] args)
    {
        return new AppsLog(this);
    }

    public AppsLog getAppsLog()
    {
        Log log = getLog();
        return log instanceof AppsLog ? (AppsLog) log : null;
    }

    protected SessionManager makeSessionManager()
    {
        return new SessionManager(this);
    }

    public URLUtils getURLUtils()
    {
        if (mURLUtils == null)
            mURLUtils = new URLUtils(this);
        return mURLUtils;
    }

    //
    // Connections
    //
    protected Connection getInternalConnection()
    {
        return mInternalConnection;
    }

    protected void setInternalConnection(Connection conn)
    {
        mInternalConnection = conn;
    }

    /**
     * A connection for the context's own work, to be given back with releaseLocalJDBCConnection: the
     * context's open connection, so that what a database session keeps (its message) is seen, else an extra one.
     */
    public Connection getLocalJDBCConnection()
    {
        return getLocalJDBCConnection(this, getSessionId());
    }

    public Connection getLocalJDBCConnection(String owner)
    {
        return getLocalJDBCConnection(owner, getSessionId());
    }

    public Connection getLocalJDBCConnection(Object owner, String sessionId)
    {
        try {
            Connection conn = getConn();
            if (conn != null && !conn.isClosed())
                return conn;
        }
        catch (java.sql.SQLException e) {
            // a broken connection: an extra one below
        }
        try {
            return getExtraJDBCConnection(owner == null ? this : owner, sessionId);
        }
        catch (RuntimeException e) {
            logWrite("getLocalJDBCConnection", e);
            return null;
        }
    }

    public void releaseLocalJDBCConnection(Connection conn)
    {
        if (conn != null && conn != getConn())
            releaseExtraJDBCConnection(conn);
    }

    //
    // Security context
    //
    private int envInt(String name, int dflt)
    {
        String value = getEnvironmentStore().getEnv(name);
        try {
            return value == null ? dflt : Integer.parseInt(value);
        }
        catch (NumberFormatException e) {
            return dflt;
        }
    }

    public int getUserId() { return envInt(Const.USER_ID, -1); }

    public int getRespId() { return envInt(Const.RESP_ID, -1); }

    public int getRespApplId() { return envInt(Const.RESP_APPL_ID, -1); }

    public int getSecurityGroupID() { return envInt(Const.SECURITY_GROUP_ID, 0); }

    /**
     * Sets the user, responsibility and security group of the context and of
     * the database session (FND_GLOBAL.APPS_INITIALIZE). A null connection
     * means one of the context's.
     */
    public boolean setSecurityContext(int userId, int respId, int respApplId, int securityGroupId,
                                      Connection conn)
    {
        boolean local = conn == null;
        if (local)
            conn = getLocalJDBCConnection();
        if (conn == null)
            return false;
        try {
            if (!appsInitialize(userId, respId, respApplId, securityGroupId, conn))
                return false;
            EnvironmentStore env = getEnvironmentStore();
            if (env instanceof AppsEnvironmentStore)
                ((AppsEnvironmentStore) env).clearScDependencies();
            env.setEnv(Const.USER_ID, String.valueOf(userId));
            env.setEnv(Const.RESP_ID, String.valueOf(respId));
            env.setEnv(Const.RESP_APPL_ID, String.valueOf(respApplId));
            env.setEnv(Const.SECURITY_GROUP_ID, String.valueOf(securityGroupId));
            getProfileStore().clear();
            setOrgID();
            AppsLog log = getAppsLog();
            if (log != null)
                log.reInitialize();
            return true;
        }
        finally {
            if (local)
                releaseLocalJDBCConnection(conn);
        }
    }

    private boolean appsInitialize(int userId, int respId, int respApplId, int securityGroupId,
                                   Connection conn)
    {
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
            ErrorStack es = getErrorStack();
            es.addMessage("FND", "SQL_PLSQL_ERROR");
            es.addToken("ERRNO", e.getErrorCode());
            es.addToken("REASON", e.toString());
            es.addToken("ROUTINE", "fnd_global.apps_initialize");
            es.addStackTrace(e);
            return false;
        }
        finally {
            JDBC.close(cs);
        }
    }

    /** Puts the operating unit of the profile ORG_ID into the environment. */
    public void setOrgID()
    {
        ProfileStore ps = getProfileStore();
        String orgId = ps == null ? null : ps.getProfile("ORG_ID");
        if (orgId == null)
            getEnvironmentStore().reset("ORG_ID");
        else
            getEnvironmentStore().setEnv("ORG_ID", orgId);
    }

    /** Sets the security and NLS context of the context on the database session. */
    public boolean setDBEnv(Connection conn)
    {
        if (conn == null)
            return false;
        boolean nls = setNLSInDB(conn);
        return appsInitialize(getUserId(), getRespId(), getRespApplId(), getSecurityGroupID(), conn) && nls;
    }

    //
    // NLS context
    //
    public String getCurrLangCode()
    {
        String lang = getEnvironmentStore().getEnv(Const.LANG_CODE);
        return lang == null ? "US" : lang;
    }

    public void setCurrLang(String langCode)
    {
        if (langCode != null)
            getEnvironmentStore().setEnv(Const.LANG_CODE, langCode);
    }

    /** Sets the NLS values of the context (not of the database session). */
    public boolean setNLSContext(String language, String dateFormat, String dateLanguage,
                                 String numericChars, String sort, String territory)
    {
        new NLSLocaleImpl(getEnvironmentStore()).setNLSContext(language, dateFormat, dateLanguage,
                                                               numericChars, sort, territory);
        return true;
    }

    /** Sets the NLS values of the context on the database session. */
    public boolean setNLSInDB(Connection conn)
    {
        EnvironmentStore env = getEnvironmentStore();
        return super.setLanguageContext(env.getEnv(Const.NLS_LANGUAGE),
                                        env.getEnv(Const.NLS_DATE_FORMAT),
                                        env.getEnv(Const.NLS_DATE_LANGUAGE),
                                        env.getEnv(Const.NLS_NUMERIC_CHARACTERS),
                                        env.getEnv(Const.NLS_SORT),
                                        env.getEnv(Const.NLS_TERRITORY),
                                        conn);
    }

    /**
     * Sets the language (by code) and the NLS values of the context and of
     * the database session; null values keep those set.
     */
    public boolean setLanguageContext(String langCode, String nlsLanguage, String nlsTerritory,
                                      String dateFormat, String dateLanguage, String numericChars,
                                      Connection conn)
    {
        if (langCode != null)
            setCurrLang(langCode);
        EnvironmentStore env = getEnvironmentStore();
        String language = nlsLanguage != null ? nlsLanguage : env.getEnv(Const.NLS_LANGUAGE);
        String territory = nlsTerritory != null ? nlsTerritory : env.getEnv(Const.NLS_TERRITORY);
        String format = dateFormat != null ? dateFormat : env.getEnv(Const.NLS_DATE_FORMAT);
        String dateLang = dateLanguage != null ? dateLanguage : env.getEnv(Const.NLS_DATE_LANGUAGE);
        String numeric = numericChars != null ? numericChars : env.getEnv(Const.NLS_NUMERIC_CHARACTERS);
        return super.setLanguageContext(language, format, dateLang, numeric, env.getEnv(Const.NLS_SORT),
                                        territory, conn);
    }

    /** The date format of the context's NLS settings. */
    public String getNLSDateFormat()
    {
        return new NLSLocaleImpl(getEnvironmentStore()).getNLSDateFormat();
    }

    /** The NLS_LANG value (language_territory.characterset) of the context's NLS settings. */
    public String getNLSLang()
    {
        return new NLSLocaleImpl(getEnvironmentStore()).getNLSLang();
    }

    /** The NLS language of the language code; null if there is no such language. */
    public String getNLSLanguage(String langCode)
    {
        LangInfo info = getLangInfo(langCode);
        return info == null ? null : info.getNLSLanguage();
    }

    /** The language of the context's current language code. */
    public LangInfo getCurrLangInfo()
    {
        return getLangInfo(getCurrLangCode());
    }

    private LangInfo getLangInfo(String langCode)
    {
        Connection conn = getLocalJDBCConnection();
        if (conn == null)
            return null;
        try {
            return getLangInfo(langCode, null, conn);
        }
        finally {
            releaseLocalJDBCConnection(conn);
        }
    }

    /** The application of FND_APPLICATION with the id; null if there is none. */
    public AppInfo getAppInfo(int applId)
    {
        Connection conn = getLocalJDBCConnection();
        if (conn == null)
            return null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = conn.prepareStatement(SQL_GET_APPLICATION);
            ps.setInt(1, applId);
            rs = ps.executeQuery();
            return rs.next() ? new AppInfo(applId, rs.getString(1), rs.getString(2), rs.getString(3)) : null;
        }
        catch (SQLException e) {
            ErrorStack es = getErrorStack();
            es.addMessage("FND", "SQL_PLSQL_ERROR");
            es.addToken("ERRNO", e.getErrorCode());
            es.addToken("REASON", e.toString());
            es.addToken("ROUTINE", "AppsContext.getAppInfo");
            es.addStackTrace(e);
            return null;
        }
        finally {
            JDBC.close(ps, rs);
            releaseLocalJDBCConnection(conn);
        }
    }

    /** The language of FND_LANGUAGES with the code or, if none is given, the NLS language. */
    public LangInfo getLangInfo(String langCode, String nlsLanguage, Connection conn)
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = conn.prepareStatement(SQL_GET_LANGUAGE);
            ps.setString(1, langCode);
            ps.setString(2, langCode == null ? nlsLanguage : null);
            rs = ps.executeQuery();
            if (rs.next())
                return new LangInfo(rs.getString(1), rs.getString(2), rs.getString(3),
                                    rs.getString(4), rs.getString(5), rs.getString(6));
            return null;
        }
        catch (SQLException e) {
            ErrorStack es = getErrorStack();
            es.addMessage("FND", "SQL_PLSQL_ERROR");
            es.addToken("ERRNO", e.getErrorCode());
            es.addToken("REASON", e.toString());
            es.addToken("ROUTINE", "AppsContext.getLangInfo");
            es.addStackTrace(e);
            return null;
        }
        finally {
            JDBC.close(ps, rs);
        }
    }
}
