package oracle.apps.fnd.security;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Properties;
import java.util.Vector;

import oracle.apps.fnd.common.AOLCloneable;
import oracle.apps.fnd.common.AppsContext;
import oracle.apps.fnd.common.AppsEnvironmentStore;
import oracle.apps.fnd.common.AppsLog;
import oracle.apps.fnd.common.Const;
import oracle.apps.fnd.common.Context;
import oracle.apps.fnd.common.EnvironmentStore;
import oracle.apps.fnd.common.ErrorStack;
import oracle.apps.fnd.common.Guest;
import oracle.apps.fnd.common.Log;
import oracle.apps.fnd.common.PoolException;
import oracle.apps.fnd.common.RespInfo;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.common.WebAppsContext;
import oracle.apps.fnd.metadata.DatabaseClass;
import oracle.apps.fnd.oid.LDAPOperations;
import oracle.apps.fnd.util.JDBC;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleStatement;

/**
 * SessionManager manages user sessions: it validates logins, switches the
 * current user and responsibility, and maintains user passwords.
 *
 * Each SessionManager instance is associated with its own AppsContext.
 *
 * <PRE>
 * To authenticate a user, call {@code SessionManager.validateLogin}.
 * 2-, 3-, and 4-parameter versions of this method allow for different
 * types of authentication.
 * </PRE>
 */
public class SessionManager implements AOLCloneable, DatabaseClass {
  public   static final String RCS_ID = "$Header: SessionManager.java 115.197 2007/06/15 20:34:37 builduser ship $";
  public   static final String RCS_ID_RECORDED = 
        VersionInfo.recordVersion(RCS_ID, SessionManager.class);

  private AppsContext mCtx;

  private String             mGwyuid;
  private String             mFndnam;
  private String             mGuestUsrPwd;
  private String             mApplServerId;
  private boolean            mStatus;
  private AppsEnvironmentStore mEnvStore;
  private boolean            mPwdExpired;
  private String             mUserId;

  private AppsConnectionManager mAppsConnMgr;
  //The userId being validated in the validateLogin() function
  private String             mUserIdBeingValidated;

  private PasswordValidation m_customPasswordValidation;

  private String mPasswordCaseOption;

  // SQL statements

  private static final int VERS_BYTES                               = 2;
  private static final String SQL_FND_USER_PKG_CreateUserId         =
    "BEGIN :1 := fnd_user_pkg.CreateUserId("+
    "  x_user_name=>:2"+
    "  ,x_owner=>null"+
    "  ,x_unencrypted_password=>:3"+
    ");END;";
  private static final String SQL_FND_USER_PKG_DisableUser          =
    "BEGIN fnd_user_pkg.DisableUser(:1); END;";
  private static final String SQL_FND_USER_PKG_ChangePassword       =
    "DECLARE"+
    "  l_retval varchar2(1);"+
    "BEGIN"+
    "  l_retval := fnd_web_sec.Change_Password(:1,:2);"+
    "  :3 := l_retval;"+
    "END;";
  /**
   * Only users whose start and end dates include SYSDATE are found.
   */
  private static final String SQL_FND_USER_IS_EXPIRED               =
    "DECLARE"+
    "  expired varchar(1);"+
    "  l_user_id number;"+
    "BEGIN"+
    "  select user_id into l_user_id"+
    "    from fnd_user"+
    "  where user_name = :1"+
    "    AND (START_DATE <= SYSDATE)"+
    "    AND (END_DATE IS NULL OR END_DATE > SYSDATE);"+
    "  FND_SIGNON.Is_Pwd_Expired(l_user_id, expired);"+
    "  :2 := expired;"+
    "END;";
  private static final String SQL_FND_USER_LOGIN_FAILED             =
    "DECLARE"+
    "  l_user_id number;"+
    "BEGIN"+
    "  select user_id into l_user_id"+
    "    from fnd_user"+
    "  where user_name = :1"+
    "    AND (START_DATE <= SYSDATE)"+
    "    AND (END_DATE IS NULL OR END_DATE > SYSDATE);"+
    "  FND_WEB_SEC.UNSUCCESSFUL_LOGIN(l_user_id);"+
    "EXCEPTION"+
    "  when no_data_found then"+
    "    null;"+
    "END;";
  /**
   * An assignment with security group -1 matches every group whose id is >= 0, so one such row
   * yields one result per group. The reported group id is then -1, paired with each group's key.
   */
  private static final String SQL_getResponsibilities_1   =
    "SELECT R.APPLICATION_ID,R.RESPONSIBILITY_ID,RESPONSIBILITY_KEY," +
    "       RESPONSIBILITY_NAME, U.SECURITY_GROUP_ID, S.SECURITY_GROUP_KEY," +
    "       R.VERSION "+
    " FROM FND_RESPONSIBILITY_VL R, "+
    "       FND_USER_RESP_GROUPS U," +
    "       FND_SECURITY_GROUPS S"+
    " WHERE USER_ID = :1"+
    " AND SYSDATE BETWEEN U.START_DATE "+
    "  AND NVL(U.END_DATE, SYSDATE) "+
    "  AND R.APPLICATION_ID = U.RESPONSIBILITY_APPLICATION_ID "+
    "  AND R.RESPONSIBILITY_ID = U.RESPONSIBILITY_ID "+
    "  AND R.VERSION IN ('W','4') "+
    "  AND SYSDATE BETWEEN R.START_DATE "+
    "  AND NVL(R.END_DATE, SYSDATE)"+
    "   AND U.SECURITY_GROUP_ID IN (-1, S.SECURITY_GROUP_ID) "+
    "  AND S.SECURITY_GROUP_ID >= 0 "+
    "ORDER BY R.APPLICATION_ID";
  /**
   * NVL on :2 lets a null bind match every application. Results are ordered by name, not by
   * application id as in the first query.
   */
  private static final String SQL_getResponsibilities_2   =
    "SELECT A.APPLICATION_ID,A.RESPONSIBILITY_ID,RESPONSIBILITY_KEY,"+
    "        A.RESPONSIBILITY_NAME, A.VERSION "+
    "  FROM FND_SECURITY_GROUPS_VL FSG,"+
    "       FND_RESPONSIBILITY_VL A,"+
    "       FND_USER_RESP_GROUPS B "+
    " WHERE B.USER_ID = :1 "+
    "   AND B.START_DATE <= SYSDATE"+
    "    AND (B.END_DATE IS NULL OR B.END_DATE > SYSDATE)"+
    "    AND B.RESPONSIBILITY_ID = A.RESPONSIBILITY_ID"+
    "    AND B.RESPONSIBILITY_APPLICATION_ID = A.APPLICATION_ID"+
    "    AND A.APPLICATION_ID = NVL(:2, A.APPLICATION_ID)"+
    "    AND A.VERSION IN ('W','4') "+
    "   AND A.START_DATE <= SYSDATE"+
    "    AND (A.END_DATE IS NULL OR A.END_DATE > SYSDATE)"+
    "    AND B.SECURITY_GROUP_ID = FSG.SECURITY_GROUP_ID "+
    " ORDER BY RESPONSIBILITY_NAME";
  /**
   * Only users whose start and end dates include SYSDATE are found. No row leaves the old password
   * unchanged.
   */
  private static final String SQL_FND_USER_changePassword           =
    "SELECT ENCRYPTED_USER_PASSWORD "+
    "  FROM FND_USER WHERE USER_NAME=:1"+
    "    AND (START_DATE <= SYSDATE)"+
    "    AND (END_DATE IS NULL OR END_DATE > SYSDATE)";
  private static final String SQL_upgradeWebPassword                =
    "declare "+
    "   ret_val varchar2(1);"+
    " begin "+
    "    ret_val := fnd_web_sec.upgrade_web_password(:1,:2,:3);"+
    "     :4 := ret_val;"+
    " end;";
  private static final String SQL_assignResponsibility              =
    "begin fnd_user_resp_groups_api.Insert_Assignment(:1,:2,:3,:4,sysdate,null,null); end;";
  private static final String SQL_getOraUsrPwd                      =
    "SELECT OU.ORACLE_USERNAME,OU.ENCRYPTED_ORACLE_PASSWORD "+
    "  FROM FND_USER_RESP_GROUPS UR,"+
    "       FND_RESPONSIBILITY R, FND_APPLICATION A,"+
    "       FND_DATA_GROUP_UNITS DGU,FND_ORACLE_USERID OU"+
    " WHERE UR.USER_ID=:1 "+
    "  AND UR.RESPONSIBILITY_ID=R.RESPONSIBILITY_ID "+
    "   AND UR.RESPONSIBILITY_APPLICATION_ID=R.APPLICATION_ID "+
    "   AND SYSDATE BETWEEN UR.START_DATE AND NVL(UR.END_DATE,SYSDATE)"+
    "   AND R.RESPONSIBILITY_ID=:2"+
    "   AND A.APPLICATION_ID =:3"+
    "   AND R.APPLICATION_ID = A.APPLICATION_ID "+
    "   AND SYSDATE BETWEEN R.START_DATE AND NVL(R.END_DATE, SYSDATE)"+
    "   AND R.DATA_GROUP_ID = DGU.DATA_GROUP_ID "+
    "   AND R.DATA_GROUP_APPLICATION_ID = DGU.APPLICATION_ID "+
    "   AND DGU.ORACLE_ID = OU.ORACLE_ID";
  private static final String SQL_fndUserId = "SELECT USER_ID "+
    "  FROM FND_USER WHERE USER_NAME = :1";

  // Used for Authentication failure statuses
  public static class AuthStatusCode{
    private String name;
    private AuthStatusCode(String s){
      name = s;
    }
    @Override
    public String toString(){
      return name;
    }
    public final static AuthStatusCode INVALID=new AuthStatusCode("INVALID");
    public final static AuthStatusCode VALID=new AuthStatusCode("VALID");
    public final static AuthStatusCode EXPIRED=new AuthStatusCode("EXPIRED");
    public final static AuthStatusCode EXTERNALVALID=
    new AuthStatusCode("EXTERNALVALID");
    public final static AuthStatusCode EXTERNALINVALID=
    new AuthStatusCode("EXTERNALINVALID");
  }

  /**
   * SessionManager constructor
   * @param mCtx AppsContext instance that is given to this SessionManager
   */
  public SessionManager(AppsContext mCtx) {
    this.mCtx          = mCtx;
    mEnvStore = (AppsEnvironmentStore)mCtx.getEnvStore();
    mAppsConnMgr = (AppsConnectionManager)mCtx.getConnectionManager();
    mGwyuid           = mEnvStore.getEnv(Const.GWYUID);
    mFndnam           = mEnvStore.getEnv(Const.FNDNAM);
    mGuestUsrPwd      = mEnvStore.getEnv(Const.GUEST_USER_PWD);
    mApplServerId     = mEnvStore.getEnv(Const.APPL_SERVER_ID);
    // mStatus starts true until a call sets it.
    mStatus           = true;
  }

  /**
   * Copy Constructor
   * @param mCtx another AppsContext which is set to this new
   * clone of SessionManager.
   * @param mgr SessionManager instance to be cloned from.
   */
  public SessionManager(AppsContext mCtx, SessionManager mgr) {
    // The environment store and connection manager come from the new context, not from mgr. The
    // validation state, the cached custom validator and the case option are not copied.
    this.mCtx         = mCtx;
    this.mGwyuid      = mgr.mGwyuid;
    this.mFndnam      = mgr.mFndnam;
    this.mGuestUsrPwd = mgr.mGuestUsrPwd;
    this.mApplServerId= mgr.mApplServerId;
    this.mStatus      = mgr.mStatus;
    this.mPwdExpired  = mgr.mPwdExpired;
    this.mUserId      = mgr.mUserId;
    mEnvStore = (AppsEnvironmentStore)mCtx.getEnvStore();
    mAppsConnMgr = (AppsConnectionManager)mCtx.getConnectionManager();
  }

  /**
   * Returns a JDBC connection to the connection manager of this
   * SessionManager object.
   * @param jdbcConn JDBC Connection to be returned.
   */
  public void returnConnection(Connection jdbcConn, String cMethodName) {
    mAppsConnMgr.returnConnection(jdbcConn, cMethodName);
  }

  /**
   * Borrows a connection object.
   * Note that the borrowed connection must be returned once done with it.
   * @return the connection, or null if it could not be borrowed.
   */
  public DBConnectionObj borrowConnection(Object obj, String methodName)
   {
    writeToLog("borrowConnection(Object, String)", "BEGIN", Log.PROCEDURE);
    return borrowConnection(obj, methodName, false);
  }

  /**
   * Borrows a connection object.
   * Note that the borrowed connection must be returned once done with it.
   * @return the connection, or null if it could not be borrowed; the
   * cause is added to the error stack.
   */
  public DBConnectionObj borrowConnection(Object obj, String methodName,
                                          boolean trackConn) {
    try {
      return mAppsConnMgr.borrowConnection(obj, methodName, trackConn);
    } catch (PoolException pe) {
      // The wrapped cause, when present, is reported with its own stack trace rather than the
      // PoolException's.
      Throwable pEx = pe.getWrappedException();
      ErrorStack es = getES();
      es.addMessage("FND", "AOLJ_JAVA_EXCEPTION");
      if (pEx != null) {
        es.addToken("MESSAGE", pe.getMessage() + " Cause:" + pEx.toString());
        es.addStackTrace(pEx);
      } else {
        es.addToken("MESSAGE", pe.getMessage());
        es.addStackTrace(pe);
      }
      return null;
    }
  }

  /**
   * Returns the status of the last SessionManager method call.
   * @return true if success
   * @return false if failure
   */
  public boolean getStatus() {
    return mStatus;
  }

  /**
   * @return Guest user's password, could be null if no guest user exists.
   */
  public String getGuestUserPwd() {
    // Re-read lazily when the value was missing at construction.
    if (mGuestUsrPwd == null) {
      mGuestUsrPwd = mEnvStore.getEnv(Const.GUEST_USER_PWD);
    }
    return mGuestUsrPwd;
  }

  /**
   * @return two task.
   */
  String getTwoTask() {
    return mEnvStore.getEnv(Const.TWO_TASK);
  }

  public String getDBIdentifier() {
    return mAppsConnMgr.getDatabaseId();
  }

  /**
   * Sets the current user and responsibility.
   * @param  userId  user id
   * @param  respApplId responsibility application id
   * @param  respId  responsibility id
   */
  public void setUser(int userId, int respApplId, int respId) {
    // Only a change of user clears the NLS setting. The comparison is against the context's
    // current user id.
    if (userId != mCtx.getUserId()) {
      // the NLS setting depends on the user
      if (mCtx instanceof WebAppsContext) {
        mEnvStore.clearNLSSetting();
      }
      mEnvStore.setEnv(Const.USER_ID, String.valueOf(userId));
    }
    // Runs even when the user is unchanged.
    setResp(respApplId, respId);
  }

  /**
   * Sets the current user, responsibility and security group.
   * @param  userId      user id
   * @param  respApplId  responsibility application id
   * @param  respId      responsibility id
   * @param  groupId     security group id to overwrite the value defaulted by the resp
   */
  public void setUser(int userId, int respApplId, int respId, int groupId) {
    setUser(userId, respApplId, respId);               // change the responsibility and/or user
    // The group is written unconditionally, after setResp has already done its change check.
    mEnvStore.setEnv(Const.SECURITY_GROUP_ID, String.valueOf(groupId));
  }

    /**
     * Sets the current user, responsibility and security group on the given
     * connection. The connection is re-initialized only when one of the values
     * differs from the current environment.
     * @param  userId      user id
     * @param  respApplId responsibility application id
     * @param  respId  responsibility id
     * @param securityGroupId the given security group id to set
     * @param jdbcConnection the database connection to the server
     * @return true, if set user successfully, otherwise, false.
     */
  public boolean setUser(int userId, int respApplId, int respId, int securityGroupId,
                         Connection jdbcConnection) {
    if (jdbcConnection == null) {
      return false;
    }
    String sUserId = mEnvStore.getEnv(Const.USER_ID);
    String sRespAppId = mEnvStore.getEnv(Const.RESP_APPL_ID);
    String sRespId = mEnvStore.getEnv(Const.RESP_ID);
    String securityGrpId = mEnvStore.getEnv(Const.SECURITY_GROUP_ID);
    // Starts true so that unchanged ids report success without touching the connection. Null
    // environment values always count as a change.
    boolean bReInit = true;
    // Only re-initialize when the user, responsibility or security group changes
    if (sUserId == null ||
        !sUserId.equals(String.valueOf(userId)) ||
        sRespAppId == null ||
        !sRespAppId.equals(String.valueOf(respApplId)) ||
        sRespId == null ||
        !sRespId.equals(String.valueOf(respId)) ||
        securityGrpId == null ||
        !securityGrpId.equals(String.valueOf(securityGroupId))) {
      // Note the argument order: respId comes before respApplId.
      bReInit = appsInitialize(userId, respId, respApplId, securityGroupId,jdbcConnection);
      // The environment changes only after appsInitialize succeeds, so a failure leaves the
      // previous ids in place.
      if (bReInit) {
        // Cached profiles and SC dependencies are cleared so that later lookups resolve against
        // the new ids.
        mCtx.getProfileStore().clear();
        mEnvStore.clearScDependencies();
        mEnvStore.setEnv(Const.USER_ID, String.valueOf(userId));
        mEnvStore.setEnv(Const.RESP_APPL_ID, String.valueOf(respApplId));
        mEnvStore.setEnv(Const.RESP_ID, String.valueOf(respId));
        mEnvStore.setEnv(Const.SECURITY_GROUP_ID, String.valueOf(securityGroupId));
        mCtx.setOrgID();
        // force the AppsLog to be re-initialized
        if (mCtx.getLog() instanceof AppsLog) {
          ((AppsLog)mCtx.getLog()).reInitialize();
        }
      }
    }
    return bReInit;
  }

  /**
   * Same as setUser(int, int, int, int, Connection) with security group -1.
   * @see #setUser(int, int, int, int, Connection)
   */
  public boolean setUser(int userId, int respApplId, int respId,  Connection jdbcConnection) {
    // With -1 as the group, any other stored security group forces a re-initialisation.
    return setUser(userId, respApplId, respId, -1, jdbcConnection);
  }

  /**
   * Sets the current responsibility. If it differs from the current one,
   * the JDBC connection is released and the cached profiles are cleared.
   * @param  respApplId  new responsibility application id
   * @param  respId  new responsibility id
   */
  public void setResp(int respApplId, int respId) {
    // Null stored values count as a change. Matching values keep the connection and profiles.
    if (mEnvStore.getEnv(Const.RESP_APPL_ID) == null ||
        !mEnvStore.getEnv(Const.RESP_APPL_ID).equals(String.valueOf(respApplId)) ||
        mEnvStore.getEnv(Const.RESP_ID) == null ||
        !mEnvStore.getEnv(Const.RESP_ID).equals(String.valueOf(respId))) {
      // Release database connection so can rebind to alternate schema
      mCtx.releaseJDBCConnection();
      mCtx.getProfileStore().clear();
      mEnvStore.clearScDependencies();
    }
    // Written on every call, even when unchanged.
    mEnvStore.setEnv(Const.RESP_APPL_ID, String.valueOf(respApplId));
    mEnvStore.setEnv(Const.RESP_ID, String.valueOf(respId));
    mCtx.setOrgID();
    // force the AppsLog to be re-initialized
    if (mCtx.getLog() instanceof AppsLog) {
      ((AppsLog)mCtx.getLog()).reInitialize();
    }
  }

  /**
   * Sets the current responsibility and security group.
   * @see #setResp(int, int)
   * @param  respApplId the new responsibility application id for the current user session
   * @param  respId the new responsibility id for the current user session
   * @param  securityGrpId the new responsibility security group id for the current user session
   */
  public void setResp(int respApplId, int respId, int securityGrpId) {
    setResp(respApplId, respId);                // update for new app/resp values
    // The group is set after setResp, so setResp's change check never looks at the security group.
    mEnvStore.setEnv(Const.SECURITY_GROUP_ID, String.valueOf(securityGrpId));
  }

  /**
   * Makes a JDBC connection as the guest user.
   */
  public Connection makeGuestConnection() {
    return mAppsConnMgr.makeGuestConnection();
  }

  /**
   * Assigns a responsibility to user_id by inserting a row into
   * fnd_user_resp_groups.
   * @param  userId      user id to assign responsibility to.
   * @param  respApplId  responsibility application id.
   * @param  respId      responsibility id.
   * @return true if success, otherwise false.
   */
  public boolean assignResponsibility(int userId, int respApplId, int respId) {
    Connection jdbcConn = mCtx.getJDBCConnection(this, mCtx.toString());
    boolean result      = false;
    OracleCallableStatement onStmt = null;
    // A null connection returns false without adding an error.
    if (jdbcConn != null) {
      try {
        onStmt = (OracleCallableStatement) jdbcConn.prepareCall(SQL_assignResponsibility);
        onStmt.setInt(1, userId);
        // The bind order is user, respId, respApplId, then the context's security group. The start
        // date is SYSDATE and the last two arguments are null.
        onStmt.setInt(2, respId);
        onStmt.setInt(3, respApplId);
        onStmt.setInt(4, mCtx.getSecurityGroupID());
        onStmt.execute();
        result            = true;
      } catch (SQLException e) {
        ErrorStack es = getES();
        es.addMessage("FND", "SQL_PLSQL_ERROR");
        es.addToken("ERRNO", e.getErrorCode());
        es.addToken("REASON", e.toString());
        es.addToken("ROUTINE", "SessionManager.assignResponsibility");
        es.addStackTrace(e);
        result          = false;
      } finally {
        JDBC.close(onStmt);
      }
    }
    return result;
  }

  /**
   * Return an array of RespInfo for all the current user's responsibilities.
   */
  public RespInfo[] getResponsibilities() {
    return getResponsibilities(mCtx.getUserId());
  }

  /**
   * Return an array of RespInfo for all a user's responsibilities
   * that pass the trust level check.
   * @param userId user id.
   */
  public RespInfo[] getResponsibilities(int userId) {
    RespInfo resps[]                   = null;
    Connection jdbcConn                = mCtx.getJDBCConnection(this, mCtx.toString());
    OraclePreparedStatement onStmt     = null;
    ResultSet rs                    = null;
    if (jdbcConn == null) {
      getES().addMessage("FND", "getLocalJDBCConnection return null.");
      return null;
    }
    if (jdbcConn != null) {
      try {
        Vector vVector             = new Vector();
        String strSql = null;

        strSql = SQL_getResponsibilities_1 ;

        onStmt              = (OraclePreparedStatement) jdbcConn.prepareStatement(strSql);
        // The column types are fixed up front to match the select list; a VARCHAR has the given
        // maximum length.
        onStmt.defineColumnType(1, Types.NUMERIC);
        onStmt.defineColumnType(2, Types.NUMERIC);
        onStmt.defineColumnType(3, Types.VARCHAR, 30);
        onStmt.defineColumnType(4, Types.VARCHAR, 100);
        onStmt.defineColumnType(5, Types.NUMERIC);
        onStmt.defineColumnType(6, Types.VARCHAR, 30);
        onStmt.defineColumnType(7, Types.VARCHAR, 1);

        onStmt.setInt(1, userId);
        rs             = onStmt.executeQuery();
	
        while (rs.next()) {
          int i       = 1;
          int respApplId      = rs.getInt(i++);
          int respId          = rs.getInt(i++);
          String strKey  = rs.getString(i++);
          String strName = rs.getString(i++);
          int groupId         = rs.getInt(i++);
          String strGKey = rs.getString(i++);
          String strVersion   = rs.getString(i++);
          RespInfo respInfo   = new RespInfo(respApplId, respId, strKey, strName, groupId, strGKey);
          respInfo.setVersion(strVersion);
          // only keep responsibilities allowed at the current node trust level
          if (checkRespTrustLevel(respInfo) == true) {
            vVector.addElement(respInfo);
          }
        }
	
        // No rows, or no rows passing the trust check, return null rather than an empty array.
        if (vVector.size() > 0) {
          resps          =
            new RespInfo[vVector.size()];
          vVector.copyInto(resps);
        }
      } catch (SQLException e) {
        resps = null;
        ErrorStack es = getES();
        es.addMessage("FND", "SQL_PLSQL_ERROR");
        es.addToken("ERRNO", e.getErrorCode());
        es.addToken("REASON", e.toString());
        es.addToken("ROUTINE", "SessionManager.getResponsibilities");
        es.addStackTrace(e);
      } finally {
        JDBC.close(onStmt, rs);
      }
    }
    return resps;
  }

  /**
   * Return an array of RespInfo for all a user's responsibilities
   * for the given applicationId.
   * @param userId user id.
   * @param respApplId responsibility's application id.
   */
  public RespInfo[] getResponsibilities(int userId, int respApplId) {
    RespInfo resps[]                   = null;
    Connection jdbcConn                = mCtx.getJDBCConnection(this, mCtx.toString());
    OraclePreparedStatement onStmt     = null;
    ResultSet rs                       = null;
    // A null connection returns null without adding an error, unlike the one-argument form.
    if (jdbcConn != null) {
      try {
        Vector vVector             = new Vector();
        String strSql = null;
        strSql = SQL_getResponsibilities_2 ;
        onStmt              = (OraclePreparedStatement) jdbcConn.prepareStatement(strSql);

        onStmt.defineColumnType(1, Types.NUMERIC);
        onStmt.defineColumnType(2, Types.NUMERIC);
        onStmt.defineColumnType(3, Types.VARCHAR, 30);
        onStmt.defineColumnType(4, Types.VARCHAR, 100);
        onStmt.defineColumnType(5, Types.VARCHAR, 1);
		
        onStmt.setInt(1, userId);
        onStmt.setInt(2, respApplId);
        rs             = onStmt.executeQuery();
        while (rs.next()) {
          int i       = 1;
          int appId           = rs.getInt(i++);
          int respId          = rs.getInt(i++);

          String strKey  = rs.getString(i++);
          String strName = rs.getString(i++);
          RespInfo respInfo   =
            new RespInfo(appId, respId, strKey, strName);
          String strVersion = rs.getString(i++);
          respInfo.setVersion(strVersion);
          // only keep responsibilities allowed at the current node trust level
          if (checkRespTrustLevel(respInfo) == true) {
            vVector.addElement(respInfo);
          }
        }

        if (vVector.size() > 0) {
          resps          =
            new RespInfo[vVector.size()];
          vVector.copyInto(resps);
        }
      } catch (SQLException e) {
        resps = null;
        ErrorStack es = getES();
        es.addMessage("FND", "SQL_PLSQL_ERROR");
        es.addToken("ERRNO", e.getErrorCode());
        es.addToken("REASON", e.toString());
        es.addToken("ROUTINE", "SessionManager.getResponsibilities");
        es.addStackTrace(e);
      } finally {
        JDBC.close(onStmt, rs);
      }
    }
    return resps;
  }

  /**
   * Establish an Apps JDBC connection through gwyuid if guest user password
   * is setup in DBC.
   * @param jdbcConn must be a valid connection to gwyuid.
   * @return true if a connection is possible, otherwise false.
   */
  boolean validateGuestUserPwd(Connection jdbcConn) {
    // The connection is opened only to prove the guest password works and is closed at once.
    // localAppsConnect also overwrites mUserId.
    Connection jdbcConnection=localAppsConnect(new UserPwd(getGuestUserPwd()), jdbcConn,
                                               new StringBuffer());
    if (jdbcConnection == null) {
      return false;
    }

    closeConnection(jdbcConnection);
    return true;
  }

  /**
   * Validates the user and password contained in the UserPwd object.
   * External results are mapped to VALID and INVALID.
   * @param up UserPwd object containing the user and password.
   * @see #validateLogin
   * @return AuthStatusCode.INVALID        indicating the user cannot be validated
   * @return AuthStatusCode.VALID          valid user
   * @return null if the external validation could not be performed
   */
  public AuthStatusCode validatePwd(UserPwd up) {
    // Unlike validateLogin, this does no guest check, no expiry check and records no failure.
    AuthStatusCode ret = validatePwdInternal(up);
    if (ret == AuthStatusCode.EXTERNALINVALID)
      return AuthStatusCode.INVALID;
    else if (ret == AuthStatusCode.EXTERNALVALID)
      return AuthStatusCode.VALID;
    return ret;
  }

  AuthStatusCode validatePwdInternal(UserPwd up) {
    writeToLog("validatePwdInternal(UserPwd)", "BEGIN", Log.PROCEDURE);
    if (up == null) {
      throw new IllegalArgumentException();
    }

    String userName=up.getUsername();
    String userPassword=up.getPassword();
    // The stored value for "user/password" is fetched over a fresh gwyuid connection. A null
    // result means no usable stored value and is INVALID.
    Connection gwyConn = makeGwyuidConn();
    UserPwd encryptPwd = mAppsConnMgr.getEncApplsysPwd(userName+"/"+userPassword, gwyConn);
    closeConnection(gwyConn);

    if (encryptPwd == null) {
      return AuthStatusCode.INVALID;
    }
    String ePassword = encryptPwd.getPassword(); //could be set to EXTERNAL
    // A stored "EXTERNAL" sends validation to LDAPOperations. 1 is valid, -1 invalid, and any
    // other result returns null.
    if ("EXTERNAL".equals(ePassword)) {
      int iRet= LDAPOperations.validateLdapLogin(mCtx,userName,userPassword);
      if (iRet==-1)
        return AuthStatusCode.EXTERNALINVALID;
      else if (iRet==1) {
        return AuthStatusCode.EXTERNALVALID;
      } else
        return null;
    }

    else if ("INVALID".equals(ePassword)) {
      return AuthStatusCode.INVALID;

    }
    AolSecurity enc=new AolSecurity();
    // Otherwise the password is valid only if the stored value decrypts with "user/password".
    if (enc.decryptAolUser(userName+"/"+userPassword,ePassword) == null) {
      return AuthStatusCode.INVALID;
    }

    return AuthStatusCode.VALID;
  }

  /**
   * Validates the authentication info given in UserPwd. Guest users are
   * rejected.
   * @param up Apps username and password.
   * @return AuthStatusCode.INVALID if the user or password is invalid.
   * @return AuthStatusCode.VALID if authentication is valid.
   * @return AuthStatusCode.EXPIRED if the password has expired.
   * @return null if the validation could not be completed.
   */
  public AuthStatusCode validateLogin(UserPwd up) {
    String methodName = "validateLogin(UserPwd)";
    writeToLog(methodName, "BEGIN", Log.PROCEDURE);
    if (up == null) {
      throw new IllegalArgumentException();
    }

    // guest users are not allowed to log in
    if (Guest.isGuest(up.getUsername())) {
      getES().addMessage("FND", "FND_APPL_LOGIN_FAILED");
      if (isLoggingEnabled(Log.EVENT)) {
        writeToLog(methodName, "guest "+up.getUsername()+" login attempted",  Log.EVENT);
      }
      return AuthStatusCode.INVALID;
    }

    AuthStatusCode valreturn = validatePwdInternal(up);
    try
    {
      // Only internal passwords get the expiry check. External results are mapped straight to
      // VALID or INVALID, with no expiry check and no failure record.
      if (valreturn==AuthStatusCode.VALID){
        // check the password expiration
        valreturn=isExpired(up);
      }
      else if (valreturn==AuthStatusCode.EXTERNALVALID){
        valreturn=AuthStatusCode.VALID;
      }
      else if (valreturn==AuthStatusCode.EXTERNALINVALID){
        valreturn=AuthStatusCode.INVALID;
      }
      else if (valreturn==AuthStatusCode.INVALID && recordFailure(up)) {
        getES().addMessage("FND", "FND_APPL_LOGIN_FAILED");
        if (isLoggingEnabled(Log.EVENT)) {
          writeToLog(methodName, "invalid user " + up.getUsername(),  Log.EVENT);
        }
      }
      else {
        // Reached for a null from validatePwdInternal or an unrecorded INVALID. Callers treat null
        // as "could not complete".
        valreturn=null;
      }
    }
    finally {
      writeToLog(methodName, "END", Log.PROCEDURE);
    }          
    return valreturn;
  }

  /**
   * Checks whether the password of the user has expired.
   * @param up the user name and password.
   * @return AuthStatusCode.EXPIRED or AuthStatusCode.VALID as the case may be,
   * null on error.
   * @see #validateLogin
   */
  private AuthStatusCode isExpired(UserPwd up) {
    String methodName = "isExpired";
    OracleCallableStatement onStmt = null;

    try {
      Connection jdbcConn = mCtx.getJDBCConnection(this);
      if (jdbcConn == null) {
        getES().addMessage("FND", "NO CONNECTION");
        getES().addToken("ROUTINE", methodName);
        getES().addMessage("FND", "GETJDBCCONNECTION FAILED");
        return null;
      }

      // The block raises no_data_found for an unknown or inactive user. That reaches the
      // SQLException handler and returns null.
      onStmt = (OracleCallableStatement) jdbcConn.prepareCall(SQL_FND_USER_IS_EXPIRED);

      onStmt.defineColumnType(1, Types.VARCHAR, 100);

      onStmt.setString(1, up.getUsername());
      // A one-character VARCHAR out value. Only "Y" counts as expired.
      onStmt.registerOutParameter(2, Types.VARCHAR, 0, 1);
      onStmt.execute();

      String ret = onStmt.getString(2);
      if (ret.equals("Y"))
        return AuthStatusCode.EXPIRED;

      return AuthStatusCode.VALID;

    } catch (SQLException e) {
      ErrorStack es = getES();
      es.addMessage("FND", "SQL_PLSQL_ERROR");
      es.addToken("ERRNO", e.getErrorCode());
      es.addToken("REASON", e.toString());
      es.addToken("ROUTINE", "SessionManager.isExpired");
      es.addStackTrace(e);
      return null;
    } finally {
      JDBC.close(onStmt);
    }
  }

  /**
   * Records the login failure for the given user name.
   * @param up Apps username and password.
   * @return true if the failure was recorded, false on error.
   * @see #validateLogin
   */
  private boolean recordFailure(UserPwd up) {
    String methodName = "recordFailure(UserPwd)";
    OracleCallableStatement onStmt = null;

    try {
      Connection jdbcConn = mCtx.getJDBCConnection(this);
      if (jdbcConn == null) {
        getES().addMessage("FND", "NO CONNECTION");
        getES().addToken("ROUTINE", methodName);
        getES().addMessage("FND", "GETJDBCCONNECTION FAILED");
        return false;
      }

      // The block swallows no_data_found, so an unknown or inactive name still counts as recorded
      // and returns true.
      onStmt = (OracleCallableStatement) jdbcConn.prepareCall(SQL_FND_USER_LOGIN_FAILED);

      onStmt.defineColumnType(1, Types.VARCHAR, 100);

      onStmt.setString(1, up.getUsername());
      onStmt.execute();

    } catch (SQLException e) {
      ErrorStack es = getES();
      es.addMessage("FND", "SQL_PLSQL_ERROR");
      es.addToken("ERRNO", e.getErrorCode());
      es.addToken("REASON", e.toString());
      es.addToken("ROUTINE", "SessionManager.recordFailure(UserPwd)");
      es.addStackTrace(e);
      return false;
    } finally {
      JDBC.close(onStmt);
    }            

    return true;
  }

  /**
   * Validates the given username and password and then initializes
   * the user session.
   * @param  username  Apps username
   * @param  password Apps password
   */
  public boolean validateLogin(String username, String password) {
    String methodName = "validateLogin(String, String)";
    writeToLog(methodName, "BEGIN", Log.PROCEDURE);

    // Starts false so that a null connection returns false.
    mStatus   = false;
    Connection jdbcConn = mCtx.getJDBCConnection(this);

    if (jdbcConn != null) {
      // appsInitialize runs only after a successful login, with the user id just stored and
      // whatever responsibility the context then reports.
      mStatus             = validateLogin(username, password, jdbcConn);
      if (mStatus) {
        mStatus = mCtx.getAppsConnectionManager().appsInitialize(mCtx.getUserId(), mCtx.getRespId(),
                                                 mCtx.getRespApplId(),mCtx.getSecurityGroupID(),
                                                 jdbcConn);
      }
    }
    writeToLog(methodName, "END", Log.PROCEDURE);
    return mStatus;
  }

  boolean validateLogin(String username, String password, Connection jdbcConn) {
    String methodName = "validateLogin(String, String, Connection)";
    writeToLog(methodName, "BEGIN", Log.PROCEDURE);
    // The field is reset at the start of every validation and set once the user id is known.
    mUserIdBeingValidated = null;
    boolean bret = false;
    boolean externalAccount = false;

    // A "user/password" user name overrides the password argument, and both parts are upper-cased.
    String[] parsedv = parseArguments(username, password, null, null);
    String uName = parsedv[0];
    String uPass = parsedv[1];
    Connection gwyConn = makeGwyuidConn();
    UserPwd encryptPwd = mAppsConnMgr.getEncApplsysPwd(uName+"/"+uPass, gwyConn);
    closeConnection(gwyConn);

    String eUsername = null;
    if (encryptPwd != null) {
      String ePassword = encryptPwd.getPassword(); //could be set to EXTERNAL  
      // The username field of the lookup result carries the user id, not the name. It becomes
      // USER_ID on success.
      eUsername = encryptPwd.getUsername(); //holds the user id
      mUserIdBeingValidated = eUsername;

      // For external accounts only an LDAPOperations result of 1 passes. Neither failure nor
      // success is recorded for them below.
      if ("EXTERNAL".equals(ePassword)) {//ldap account case
        externalAccount = true;
        int iRet= LDAPOperations.validateLdapLogin(mCtx,uName,uPass);
        if (iRet==1)
          bret = true;
      }
      else
        bret = validateIcxLogin(uName, uPass, ePassword, null);
    }

    if (bret) {
      // USER_ID must be stored before recordSuccess below, which reads the user id back from the
      // context and stops if it is -1.
      mEnvStore.setEnv(Const.USER_ID, eUsername);
    }

    writeToLog(methodName, "END", Log.PROCEDURE);
    // failures and successes are recorded only for internal accounts
    if (bret == false) {     
      if (!externalAccount)
        recordFailure(jdbcConn);
    } else {
      if (!externalAccount)
        recordSuccess(jdbcConn);
      if (mCtx instanceof WebAppsContext) {
        mEnvStore.clearNLSSetting();
      }
      // On success the cached SC dependencies, responsibility ids and profiles are cleared so
      // nothing from the previous user carries over. A responsibility has to be set again after
      // login.
      mEnvStore.clearScDependencies();
      mEnvStore.reset(Const.RESP_ID);
      mEnvStore.reset(Const.RESP_APPL_ID);

      mCtx.getProfileStore().clear();
      if (mCtx.getLog() instanceof AppsLog) {
        ((AppsLog)mCtx.getLog()).reInitialize();
      }
    }
    return bret;
  }

  /**
   * Validates the given username and password against the given
   * application and responsibility, then initializes the user session
   * with that responsibility.
   * @param username, password application username and password
   * @param  applname  application short name or id, or "appl/resp"
   * @param  respname  responsibility key or id
   */
  public boolean validateLogin(String username, String password, String applname, String respname) {
    String methodName = "validateLogin(String, String, String, String)";
    writeToLog(methodName, "BEGIN", Log.PROCEDURE);

    AolSecurity enc=new AolSecurity();
    // No user id of an earlier validation is kept for the failures recorded here.
    mUserIdBeingValidated = null;

    // Parse userid and password Info
    String[] parsedv   = parseArguments(username, password, applname, respname);

    if (parsedv != null) {
      String ausername          = parsedv[0];
      String apassword          = parsedv[1];
      String oracleusername     = parsedv[2];
      String oraclepassword     = parsedv[3];
      StringBuffer fndnamDbName = new StringBuffer();
      // get connection to application
      Connection fndnamConn             = 
        localAppsConnect(ausername, apassword, getGwyuidConn(), fndnamDbName);

      if (fndnamConn == null) {
        // localAppsConnect left the user's id in mUserId (empty for an unknown user).
        mUserIdBeingValidated = mUserId;
        // fndnamConn is null here, so recordFailure falls back to the gwyuid connection.
        recordFailure(fndnamConn);
      } else {
        // Assign database to current user
        Connection newConn = null;
        boolean   result        = false;
        // oracleusername and oraclepassword hold the application and responsibility names parsed
        // from applname and respname. They are not database credentials. They are turned into
        // numeric ids here.
        int appIDRespID[]       = getAppRespIds(oracleusername, oraclepassword, fndnamConn);
        int applID, respID;
        // If the names could not be resolved, both ids become -1 and are still passed on.
        if (appIDRespID != null) {
          applID  = appIDRespID[0];
          respID  = appIDRespID[1];
        } else {
          applID  = -1;
          respID  = -1;
        }
        mEnvStore.setEnv(Const.USER_ID, mUserId);
        int userId = mCtx.getUserId();
        String[] oracleUP = getOraUsrPwd(userId, respID, applID, fndnamConn); // Get oracle user
        // and password
        closeConnection(fndnamConn);
        if (oracleUP != null) {

                    String tempPass = fndnamDbName.toString();                  
                    // The oracle password is decrypted with the upper-cased database name that
                    // localAppsConnect wrote into fndnamDbName.
                    String decrUup = enc.decryptAolUser(tempPass.toUpperCase(), oracleUP[1]);

                    // The decrypted password is upper-cased before connecting.
                    newConn = dbConnect(oracleUP[0], decrUup.toUpperCase());
                    if (newConn == null) {
                      mStatus = false;
                      ErrorStack es = getES();
                      es.addMessage("FND", "CONC-INVALID APPL/RESP");
                      // The APPLID and RESPID tokens receive the parsed application and
                      // responsibility names, not the numeric ids.
                      es.addToken("APPLID", oracleusername);
                      es.addToken("RESPID", oraclepassword);
                      recordFailure(newConn);
                    } else {
                      // -1 is passed as the security group. Note the order: respID comes before
                      // applID.
                      result = appsInitialize(userId, respID, applID, -1, newConn);
                      if (result) {
                        // Track successful login
                        recordSuccess(newConn);
                        closeConnection(newConn);

                        // The responsibility is stored in the environment only after
                        // appsInitialize succeeds.
                        mEnvStore.setEnv(Const.RESP_ID, String.valueOf(respID));
                        mEnvStore.setEnv(Const.RESP_APPL_ID, String.valueOf(applID));
                      } else {
                        closeConnection(newConn);
                        mStatus = false;
                      }
                  }
                }
              }
      }
    writeToLog(methodName, "END", Log.PROCEDURE);
    return mStatus;
  }

boolean validateIcxLogin(String username, String password, String ePassword, String respname) {
    String methodName = "validateIcxLogin(String, String, String, String)";
    AolSecurity enc=new AolSecurity();
	boolean passedAuth=false;
    // A stored "INVALID", in any case, fails without decrypting.
    if (ePassword != null && ePassword.equalsIgnoreCase("INVALID")) {      
      getES().addMessage("FND", "SECURITY_APPL_LOGIN_FAILED");
      mStatus = false;      
	} else if (username !=null && password !=null){
      String decrUup = enc.decryptAolUser(
        username+"/"+password,ePassword);

      if (decrUup != null) {
        passedAuth=true;
      }
      if (!passedAuth)
        getES().addMessage("FND", "SECURITY_APPL_LOGIN_FAILED");
      mStatus = passedAuth;
    } else {
	  getES().addMessage("FND", "SECURITY_APPL_LOGIN_FAILED");	  
	  if (isLoggingEnabled(Log.EVENT)) {
		  writeToLog(methodName, "invalid user/pswd "+username, Log.EVENT);
	  }
	  mStatus = passedAuth;
	} 
    return mStatus;
  }

  /**
   * Creates a new user.
   * @param username    user name
   * @param password    user password
   * @param returnMsg   receives the new user id, or -1
   */
  public boolean createUser(String username, String password, StringBuffer returnMsg) {
    Connection jdbcConn = mCtx.getJDBCConnection(this, mCtx.toString());

    if (jdbcConn != null) {
      mStatus = createUser(username, password, jdbcConn, returnMsg);
    } else {
      mStatus = false;
    }

    return mStatus;
  }

    /**
     * Creates a new user through fnd_user_pkg.
     * @param username    user name
     * @param password    user password
     * @param jdbcConn    JDBC connection to use
     * @param returnMsg   receives the new user id, or -1
     */
  boolean createUser(String username, String password, Connection jdbcConn, StringBuffer returnMsg) {
    int newUserId = -1;
    try {
      // sanity run
      if (jdbcConn == null) {
        mStatus = false;
        return false;
      }

      OracleCallableStatement onStmt = null;
      try {
        onStmt          = (OracleCallableStatement) jdbcConn.prepareCall(SQL_FND_USER_PKG_CreateUserId);
        onStmt.registerOutParameter(1, Types.NUMERIC);
        // The user name is upper-cased and the password keeps its case.
        onStmt.setString(2, username.toUpperCase());
        onStmt.setString(3, password);
        onStmt.execute();
        newUserId           = onStmt.getInt(1);
        mStatus             = true;
      } catch (SQLException sq) {
        ErrorStack esE = getES();
        // The PL/SQL error is pulled onto the stack in place of the raw SQLException.
        esE.retrievePLSQLError();
        mStatus = false;
      } finally {
        JDBC.close(onStmt);
      }

    } finally {
      // The finally block appends even when the connection is null or the call fails, so returnMsg
      // then receives -1.
      if (returnMsg != null) {
        returnMsg.append(newUserId);
      }
    }
    return mStatus;
  }

  /**
   * Creates a row in FND_ORACLE_USERID for the given oracle user.
   * @param returnMsg receives the new oracle id, or -1
   */
  boolean createOracleUser(String username, String password, Connection jdbcConn,
                           StringBuffer returnMsg) {
    int     oracleId        = -1;
    String  oracleEncryptedPwd="INVALID";
    PreparedStatement pStmt = null;
	AolSecurity enc=new AolSecurity();
    ResultSet rs            = null;

    // sanity run
    if (jdbcConn == null) {
      mStatus = false;
    } else {
      // The markers "INVALID" and "EXTERNAL" are stored as given instead of being encrypted.
      if (password.equals("INVALID")) {
        oracleEncryptedPwd = "INVALID";
      } else if(password.equals("EXTERNAL")){
        oracleEncryptedPwd="EXTERNAL"; 
      } else {
        oracleEncryptedPwd=encOraclePwdUsingGuest(password, jdbcConn);
      }

      // encOraclePwdUsingGuest has already put the cause on the error stack when it returns null.
      if (oracleEncryptedPwd == null) {
        mStatus = false;
      } else {
        boolean gotId = false;
        try {
          // The id is taken from the sequence first because the same value fills ORACLE_ID and the
          // three audit columns of the insert.
          String strSql   = "SELECT FND_ORACLE_USERID_S.NEXTVAL FROM DUAL";
          pStmt = jdbcConn.prepareStatement(strSql);
          ((OracleStatement)pStmt).defineColumnType(1, Types.NUMERIC);
          rs              = pStmt.executeQuery();
          if (rs.next()) {
            oracleId                  = rs.getInt(1);
          } else {
            throw new SQLException();
          }
          gotId = true;
        } catch (SQLException e) {
          mStatus = false;
          ErrorStack es = getES();
          es.addMessage("FND", "SQL_PLSQL_ERROR");
          es.addToken("ERRNO", e.getErrorCode());
          es.addToken("REASON", e.toString());
          es.addToken("ROUTINE", "SessionManager.createOracleUser");
          es.addStackTrace(e);
        } finally {
          JDBC.close(pStmt, rs);
        }

        if (gotId) {
          String cUpdateRow =
            "INSERT INTO FND_ORACLE_USERID " +
            " (ORACLE_ID, ORACLE_USERNAME, LAST_UPDATE_DATE, "+
            "LAST_UPDATED_BY, CREATION_DATE, CREATED_BY, LAST_UPDATE_LOGIN, "+
            "ENCRYPTED_ORACLE_PASSWORD)"+
            "VALUES (:1,:2,SYSDATE,:3,SYSDATE,:4,:5,:6)";

          try {
            pStmt = jdbcConn.prepareStatement(cUpdateRow);
            pStmt.setInt(1, oracleId);
            pStmt.setString(2, username.toUpperCase());
            // The new oracle id also fills LAST_UPDATED_BY, CREATED_BY and LAST_UPDATE_LOGIN.
            pStmt.setInt(3, oracleId);
            pStmt.setInt(4, oracleId);
            pStmt.setInt(5, oracleId);
            pStmt.setString(6, oracleEncryptedPwd);
            pStmt.executeUpdate();
            mStatus = true;
          } catch (SQLException e) {
            mStatus = false;
            ErrorStack es = getES();
            es.addMessage("FND", "SECURITY-DUPLICATE ORACLE USER");
            es.addToken("ERRNO", e.getErrorCode());
            es.addToken("REASON", e.toString());
            es.addToken("ROUTINE", "SessionManager.createOracleUser");
            es.addStackTrace(e);
          } finally {
            JDBC.close(pStmt);
          }
        }
      }
    }

    // Return the oracleId
    if (returnMsg != null) {
      if (mStatus) {
        returnMsg.append(oracleId);
      } else // value indicating failure
      {
        returnMsg.append("-1");
      }
    }

    return mStatus;
  }

  /**
   * Marks a user as disabled.
   */
  public boolean deleteUser(String username) {
    boolean res                            = false;
    PreparedStatement pStmt                = null;

    try {
      Connection conn = mCtx.getJDBCConnection(this, mCtx.toString());
      // DisableUser is called. No row is deleted here.
      pStmt   = (OracleCallableStatement) conn.prepareCall(SQL_FND_USER_PKG_DisableUser);
      pStmt.setString(1, username);
      pStmt.execute();
      res     = true;
    } catch (SQLException e) {
      ErrorStack es = getES();
      es.addMessage("FND", "SQL_PLSQL_ERROR");
      es.addToken("ERRNO", e.getErrorCode());
      es.addToken("REASON", e.toString());
      es.addToken("ROUTINE", "SessionManager.deleteUser");
      es.addStackTrace(e);
      res     = false;
    } finally {
      JDBC.close(pStmt);
    }

    return res;
  }

  /**
   * Changes a user password through fnd_web_sec.Change_Password.
   * @param username    user name
   * @param password    new password
   * @param jdbcConn    JDBC connection to use
   */
  boolean changePassword(String username, String password, Connection jdbcConn) {
    OracleCallableStatement onStmt = null;

    try {
      onStmt =
        (OracleCallableStatement)  jdbcConn.prepareCall(SQL_FND_USER_PKG_ChangePassword);
      // The user name is upper-cased and the password is passed as given.
      onStmt.setString(1, username.toUpperCase());
      onStmt.setString(2, password);
      onStmt.registerOutParameter(3, Types.VARCHAR, 0, 1);
      onStmt.execute();
      // Only "Y" is success. Otherwise the PL/SQL error is pulled onto the stack.
      mStatus = "Y".equals(onStmt.getString(3));

      if (!mStatus) {
        getES().retrievePLSQLError(jdbcConn);
      }
    } catch (SQLException e) {
      mStatus = false;
      getES().addMessage("FND", "PASSWORD-NOT CHANGED");
    } finally {
      JDBC.close(onStmt);
    }

    return mStatus;
  }

  /**
   * Changes a user password.
   * @param username    user name
   * @param password    new password
   */
  public boolean changePassword(String username, String password) {
    Connection jdbcConn  = mCtx.getJDBCConnection(this, mCtx.toString());

    if (jdbcConn == null) {
      mStatus = false;
    } else {
      mStatus             = changePassword(username, password, jdbcConn);
    }

    return mStatus;
  }

  /**
   * Changes a password after verifying the old one.
   * @param username    string containing user information
   * @param oldPassword string containing old password information
   * @param newPassword string containing new password information
   * @param confirmpwd  confirmation of the new password
   * @param jdbcConn    JDBC connection to use
   */
  boolean changePassword(String username, String oldPassword, String newPassword,
                         String confirmpwd, Connection jdbcConn) {
    String methodName = "SessionManager.changePassword(String, String, String, String, "+
      "Connection)";
    if (username == null ||
        oldPassword == null ||
        newPassword == null ||
        confirmpwd == null) {
      getES().addMessage("FND", "SYSTEM-INVALID ARGS");
      getES().addToken("ROUTINE", methodName);
      mStatus = false;
      return mStatus;
    }

    String uUsername = username.toUpperCase();
    PreparedStatement pStmt = null;
    ResultSet rs = null;
    Connection connOld = null;
    try {
      String cUpdateRow=SQL_FND_USER_changePassword;
      pStmt = jdbcConn.prepareStatement(cUpdateRow);
      ((OracleStatement)pStmt).defineColumnType(1, Types.VARCHAR, 100);

      pStmt.setString(1, uUsername);
      rs = pStmt.executeQuery();

      if (rs.next()) {
        String ePassword = rs.getString(1);

        // The second character of the stored encrypted password decides case handling. Any value
        // other than 'H' means the old password is upper-cased before it is used to connect.
        char ch = ePassword.charAt(1);

        if (ch != 'H') {
          // passwords that are not upgraded are compared in upper case
          oldPassword = oldPassword.toUpperCase();
        }
      }

      // Both arguments are non-null here. A '/' in the user name would make parseArguments split
      // it and ignore oldPassword.
      String[] parsedvOld = parseArguments(uUsername, oldPassword, null, null);
      if (parsedvOld != null) {
        connOld = localAppsConnect(parsedvOld[0],
                                   parsedvOld[1],
                                   getGwyuidConn(),
                                   new StringBuffer());
      }
      // the old password is wrong if no connection could be made with it
      if (connOld == null) {
        ErrorStack es = getES();
        // Earlier messages, including any left by the connect attempt, are dropped so only
        // PASSWORD-INCORRECT remains.
        es.clear();
        es.addMessage("FND", "PASSWORD-INCORRECT");
        mStatus = false;
        return mStatus;
      }

      // The confirmation is checked only after the old password has connected, so a wrong old
      // password is reported before a mismatch.
      if (!(newPassword.equals(confirmpwd))) {
        getES().addMessage("FND", "PASSWORD-VERIFY FAILED");
        mStatus = false;
        return mStatus;
      }

      mPasswordCaseOption = getPasswordCaseOption (getUserId(uUsername));
      // A null option is treated like "1": both new values are upper-cased before the reuse check
      // and the call. With "2" the comparison is exact. Any other value skips the reuse check and
      // changes the password as given.
      if ((mPasswordCaseOption == null) || (mPasswordCaseOption.equals("1"))) {
        // case insensitive: compare in upper case
        newPassword = newPassword.toUpperCase();
        confirmpwd = confirmpwd.toUpperCase();
        // oldPassword may already have been upper-cased above, so for "1" this compares the two
        // upper-cased forms.
        if (newPassword.equals(oldPassword)) {
          getES().addMessage("FND", "PASSWORD-DIFFERENT");
          mStatus = false;
          return mStatus;
        }
        // Returning here means the shared call below runs only for option "2" or an unrecognised
        // option.
        mStatus = changePassword(uUsername, newPassword, jdbcConn);
        return mStatus;
      } else if (mPasswordCaseOption.equals("2")) {
        // case sensitive
        if (newPassword.equals(oldPassword)) {
          getES().addMessage("FND", "PASSWORD-DIFFERENT");
          mStatus = false;
          return mStatus;
        }
      }
      mStatus = changePassword(uUsername, newPassword, jdbcConn);
      return mStatus;
    } catch (SQLException sqle) {
      ErrorStack es = getES();
      es.addMessage("FND", "SQL_PLSQL_ERROR");
      es.addToken("ERRNO", sqle.getErrorCode());
      es.addToken("REASON", sqle.toString());
      es.addToken("ROUTINE", methodName);
      es.addStackTrace(sqle);
      mStatus = false;
      return mStatus;
    } finally {
      // connOld only proves the old password. It is closed on every path, including the early
      // returns above.
      closeConnection(connOld);
      JDBC.close(pStmt, rs);
      writeToLog(methodName, "END", Log.PROCEDURE);
    }
  }

  /**
   * Changes a password after verifying the old one.
   * @param username    string containing user information
   * @param oldPassword string containing old password information
   * @param newPassword string containing new password information
   * @param confirmpwd  confirmation of the new password
   */
  public boolean changePassword(String username,
                                String oldPassword,
                                String newPassword,
                                String confirmpwd) {
    String methodName = "SessionManager.changePassword(String, String, String, String)";
    Connection jdbcConn = mCtx.getJDBCConnection(this);

    if (jdbcConn == null) {
      getES().addMessage("FND", "NO CONNECTION");
      getES().addToken("ROUTINE", methodName);
      getES().addMessage("FND", "GETJDBCCONNECTION FAILED");
      return false;
    }

    boolean retVal   = changePassword(username, oldPassword, newPassword, confirmpwd, jdbcConn);

    writeToLog(methodName, "END", Log.PROCEDURE);
    return retVal;
  }

  /**
   * Upgrades the web password of a user if needed.
   * @param username the user name
   * @param oldEncyPassword old encrypted password
   * @param dbPass  Data Base Password.
   * @return True or False
   */
  public boolean upgradeWebPassword(String username, String oldEncyPassword, String dbPass) {
    Connection jdbcConn  = mCtx.getJDBCConnection(this, mCtx.toString());

    if (jdbcConn == null) {
      mStatus = false;
    } else {
      mStatus             =
        upgradeWebPassword(username, oldEncyPassword, dbPass, jdbcConn);
    }

    return mStatus;
  }

  /**
   * Calls fnd_web_sec.upgrade_web_password on the given connection.
   * @param username the user name
   * @param oldEncyPassword old encrypted password
   * @param dbPass  Data Base Password.
   * @return True or False
   */
  public boolean upgradeWebPassword(String username,
                                    String oldEncyPassword,
                                    String dbPass,
                                    Connection jdbcConn) {
    OracleCallableStatement onStmt = null;
    try {
      // Any null argument fails with SYSTEM-INVALID ARGS before a statement is prepared.
      if (username != null && oldEncyPassword != null && dbPass != null) {
        onStmt            = (OracleCallableStatement) jdbcConn.prepareCall(SQL_upgradeWebPassword);
        onStmt.setString(1, username);
        onStmt.setString(2, oldEncyPassword);
        onStmt.setString(3, dbPass);
        onStmt.setString(4, null);
        // Parameter 4 is bound to null and also registered as a one-character out value.
        onStmt.registerOutParameter(4, Types.VARCHAR, 0, 1);
        onStmt.execute();
        String selResult     = ((CallableStatement)onStmt).getString(4);
        // Anything other than "n" or "N" counts as success.
        mStatus             = (!(selResult.equalsIgnoreCase("n")));
      } else {
        ErrorStack es = getES();
        es.addMessage("FND", "SYSTEM-INVALID ARGS");
        es.addToken("ROUTINE", "SessionManager.upgradeWebPassword");
        mStatus = false;
      }
    } catch (SQLException e) {
      mStatus = false;
      getES().addMessage("FND", "PASSWORD-NOT CHANGED");
    } finally {
      JDBC.close(onStmt);
    }

    return mStatus;
  }

  /**
   * Checks if a user's password is expired or not. This is set on each
   * successful login.
   * @return  true if the user password is expired.
   */
  public boolean passwordExpired() {
    return mPwdExpired;
  }

  /**
   * Validates the hard to guess password rules when the profile
   * SIGNON_PASSWORD_HARD_TO_GUESS is set to Y for the user.
   */
  boolean validateHardToGuess(String username, String password) {
    String profVal = mCtx.getProfileStore().getSpecificProfile(
                                                               Const.SIGNON_PASSWORD_HARD_TO_GUESS, getUserId(username), null,
                                                               null);

    // Only "y", in any case, turns the rules on. Null or any other value passes.
    if ((profVal == null) || (profVal.toLowerCase().compareTo("y")!=0)) //Not set
      return true;

    if ((password == null || (password.length() == 0)) ||
        (username == null || (username.length() == 0))) {
      getES().addMessage("FND", "PASSWORD-INVALID");
      return false;
    }
    // A new validator is made on each call, unlike the cached custom one.
    PasswordValidation pv = new AppsPasswordValidation();
    boolean bIsRetOk      = pv.validate(username, password);
    if (bIsRetOk == true)
      return true;
    else {
      String sApp = pv.getErrorStackApplicationName();
      String sMes = pv.getErrorStackMessageName();
      getES().addMessage(sApp, sMes);
      return false;
    }
  }

  /**
   * Validates the password with the custom class named by the profile
   * SIGNON_PASSWORD_CUSTOM, if it is set.
   */
  boolean validateCustom(String uName, String uPass) {
    String sUserClass = null;
    String sUserId    = getUserId(uName);
    sUserClass  = mCtx.getProfileStore().getSpecificProfile(
                                                            Const.SIGNON_PASSWORD_CUSTOM, sUserId, null, null);
    //if profile was not set, just return
    if (sUserClass == null) {
      return true;
    }

    if ((uPass == null || (uPass.length() == 0)) ||
        (uName == null || (uName.length() == 0))) {
      getES().addMessage("FND", "PASSWORD-INVALID");
      return false;
    }

    //First invocation
    if (m_customPasswordValidation == null) {
      //instantiate the object
      try {
        // The class needs a public no-argument constructor and must implement PasswordValidation.
        // Otherwise the error is added and false returned.
        Class pClass = Class.forName(sUserClass);
        Object vObj  = pClass.newInstance();
        m_customPasswordValidation = (PasswordValidation)vObj;
      } catch (Exception ce) {
        ErrorStack es = getES();
        es.addMessage("FND", "PASSWORD-INVALID-CUSTOM");
        es.addToken("CLASS", sUserClass);
        es.addToken("OPTION", "SIGNON_PASSWORD_CUSTOM");
        es.addToken("INTERFACE", "oracle.apps.fnd.security.PasswordValidation");
        es.addStackTrace(ce);
        return false;
      }
    }

    PasswordValidation pv = m_customPasswordValidation;
    boolean bIsRetOk      = pv.validate(uName, uPass);
    if (bIsRetOk == true)
      return true;
    else {
      String sApp = pv.getErrorStackApplicationName();
      String sMes = pv.getErrorStackMessageName();
      // Falls back to PASSWORD-INVALID when the validator gives no message.
      if ((sApp == null) || (sMes == null)) {
        getES().addMessage("FND", "PASSWORD-INVALID");
      } else {
        getES().addMessage(sApp, sMes);
      }
      return false;
    }
  }

  /**
   * Checks through FND_WEB_SEC.validate_password that the password may be
   * used.
   * @return true if succeeded, otherwise, false
   */
  boolean validateNoReuse(String strUserName, String strPasswd) {
    OracleCallableStatement onStmt = null;
    Connection jdbcConn = mCtx.getJDBCConnection(this, mCtx.toString());
    if (jdbcConn == null) {
      return false;
    }

    boolean result = false;
    try {
      String strSql = "BEGIN :1 := FND_WEB_SEC.validate_password(:2, :3); END;";
      onStmt = (OracleCallableStatement) jdbcConn.prepareCall(strSql);

      onStmt.registerOutParameter(1, Types.VARCHAR, 0, 1);
      ((OraclePreparedStatement)onStmt).setString(2, strUserName);
      ((OraclePreparedStatement)onStmt).setString(3, strPasswd);
      onStmt.execute();

      String tmpResult = ((CallableStatement)onStmt).getString(1);
      // Only "Y" passes. Any other result pulls the PL/SQL error onto the stack.
      if ("Y".equals(tmpResult)) {
        result = true;
      } else {
        getES().retrievePLSQLError(jdbcConn);
      }
    } catch (SQLException e) {
      result = false;
      ErrorStack es=getES();
      es.addMessage("FND","SQL_PLSQL_ERROR");
      es.addToken("ERRNO", e.getErrorCode());
      es.addToken("REASON",e.toString());
      es.addToken("ROUTINE","SessionManager.validateNoReuse");
      es.addStackTrace(e);
    } finally {
      JDBC.close(onStmt);
    }
    return result;
  }

  /**
   * Records through FND_WEB_SEC.update_no_reuse that the password has
   * been used.
   * @return true if succeeded, otherwise, false
   */
  boolean updateNoReuse(String strUserName, String strPasswd) {
    OracleCallableStatement onStmt = null;
    Connection jdbcConn = mCtx.getJDBCConnection(this, mCtx.toString());
    if (jdbcConn == null) {
      return false;
    }

    boolean result = false;
    try {
      String strSql = "BEGIN :1 := FND_WEB_SEC.update_no_reuse(:2, :3); END;";
      onStmt = (OracleCallableStatement) jdbcConn.prepareCall(strSql);

      onStmt.registerOutParameter(1, Types.VARCHAR, 0, 1);
      ((OraclePreparedStatement)onStmt).setString(2, strUserName);
      ((OraclePreparedStatement)onStmt).setString(3, strPasswd);
      onStmt.execute();

      String tmpResult = ((CallableStatement)onStmt).getString(1);
      // Only "Y" passes. Any other result pulls the PL/SQL error onto the stack.
      if ("Y".equals(tmpResult)) {
        result = true;
      } else {
        getES().retrievePLSQLError(jdbcConn);
      }
    } catch (SQLException e) {
      result = false;
      ErrorStack es=getES();
      es.addMessage("FND","SQL_PLSQL_ERROR");
      es.addToken("ERRNO", e.getErrorCode());
      es.addToken("REASON",e.toString());
      es.addToken("ROUTINE","SessionManager.updateNoReuse");
      es.addStackTrace(e);
    } finally {
      JDBC.close(onStmt);
    }
    return result;
  }

  /**
   * Returns error stack.
   */
  ErrorStack getES() {
    return mCtx.getErrorStack();
  }

  // **********************************************************************
  // private methods
  // **********************************************************************

  /**
   * Makes a JDBC connection using gwyuid.
   */
  private Connection makeGwyuidConn() {
    return mAppsConnMgr.makeGwyuidConn();
  }

  /**
   * Gets the gwyuid JDBC connection.
   */
  private Connection getGwyuidConn() {
    return mAppsConnMgr.getGwyuidConn();
  }

  public UserPwd getEncApplsysPwd(String userAndPassword, Connection conn)
  {
    return mAppsConnMgr.getEncApplsysPwd(userAndPassword, conn);
  }

  private Connection localAppsConnect(UserPwd userPwd, Connection gwyuidConn, StringBuffer dbName) {
    return localAppsConnect(userPwd.getUsername(), userPwd.getPassword(), gwyuidConn, dbName);
  }

  private Connection localAppsConnect(String username,
                                      String password,
                                      Connection gwyuidConn,
                                      StringBuffer dbName) {
    StringBuffer userid = new StringBuffer();
    Connection conn = mAppsConnMgr.localAppsConnect(username,
                                                    password,
                                                    gwyuidConn,
                                                    dbName,
                                                    userid);
    // mUserId is overwritten on every call, even when no connection is made.
    mUserId = userid.toString();

    return conn;
  }

  /**
   * Parses the username and password information provided in the call made to
   * validateLogin and returns an array of info needed for login
   * @param  username  user name, or "user/password"
   * @param  password  user password
   * @param  applname  application name, or "appl/resp"
   * @param  respname  responsibility name
   * @see #validateLogin
   */
  String[] parseArguments(String username, String password, String applname, String respname) {
    // Errors are reported under validateLogin, the public entry point, not under this method's
    // name.
    String methodName   = "validateLogin";
    String[] retInfo    = new String[4];
    int pos             = -1;

    try {
      if (username == null) {
        throw new IllegalArgumentException();
      }

      // Parse user info
      pos               = username.indexOf("/");
      // Splits at the first '/', and both halves are upper-cased. For example, "abc/Xy/z" gives
      // "ABC" and "XY/Z", and the password argument is ignored.
      if (pos != -1) {
        retInfo[0]      = new String(username.substring(0, pos).toUpperCase());
        retInfo[1]      = new String(username.substring(pos + 1).toUpperCase());
      } else {
        retInfo[0] = new String(username.toUpperCase());

        if (password == null) {
          throw new IllegalArgumentException();
        }

        // A separately passed password keeps its case, unlike the combined form.
        retInfo[1] = new String(password);
      }

      // Get app info
      if (respname != null || applname != null) {
        if (applname == null) {
          throw new IllegalArgumentException();
        }

        pos           = applname.indexOf("/");
        // For example, applname "ap/key" gives retInfo[2] "AP" and retInfo[3] "KEY", and respname
        // is ignored.
        if (pos != -1) {
          retInfo[2] = new String(applname.substring(0, pos).toUpperCase());
          retInfo[3] = new String(applname.substring(pos + 1).toUpperCase());
        } else {
          retInfo[2] = new String(applname.toUpperCase());

          if (respname == null) {
            throw new IllegalArgumentException();
          }

          retInfo[3] = new String(respname.toUpperCase());
        }
      }
    } catch (IllegalArgumentException ex) {
      ErrorStack es = getES();
      es.addMessage("FND", "SYSTEM-INVALID ARGS");
      es.addToken("ROUTINE", "SessionManager." + methodName);
      es.addStackTrace(ex);
      retInfo = null;
      mStatus = false;
    }

    return retInfo;
  }

  /**
   * Initiates a JDBC connection using input username and password.
   */
  private Connection dbConnect(String username, String password) {
    return mAppsConnMgr.dbConnect(username, password);

  }

  /**
   * Creates a Properties instance with the secure connection properties.
   */
  private Properties createSecureConnectionProperties() {
    return mAppsConnMgr.createSecureConnectionProperties();
  }

  /**
   * Encrypts a password using the guest user's password info.
   * @param  password  Oracle/Web User password
   * @param  jdbcConn  JDBC connection to use
   * @return the encrypted password, or null if encoding failed
   */
  public String encOraclePwdUsingGuest(String password, Connection jdbcConn) {
    AolSecurity enc     = new AolSecurity();
    UserPwd     encInfo = null;
    String decrUup=null;
    String encOStr=null;
    String epwd = null;
    // Get Guest User's decrypted info
    String[] parsedv = parseArguments(getGuestUserPwd(), null, null,
                                      null);

    if (parsedv == null) {
      ErrorStack es = getES();
      es.addMessage("FND", "SECURITY_INVALID_DBC_PARAMETER");
      es.addToken("PARAMETER", "GUEST_USER_PWD");
      es.addToken("FILE", mEnvStore.getEnv("DBC_FILE_PATH"));
      es.addToken("ROUTINE", "SessionManager.encOraclePwdUsingGuest");
    }
    else {
      // The guest's stored value is decrypted with the guest's own user/password. That result is
      // the first argument to encrypt below.
      encInfo=getEncApplsysPwd(parsedv[0]+"/"+parsedv[1],jdbcConn);
  
      if (encInfo != null) {
        decrUup = enc.decryptAolUser(parsedv[0]+"/"+parsedv[1], encInfo.getPassword());
      }

      if (decrUup == null) {
        ErrorStack es = getES();
        es.addMessage("FND", "SECURITY_INVALID_DBC_PARAMETER");
        es.addToken("PARAMETER", "GUEST_USER_PWD");
        es.addToken("FILE", mEnvStore.getEnv("DBC_FILE_PATH"));
        es.addToken("ROUTINE", "SessionManager.encOraclePwdUsingGuest");
      }
      else {
        // Encrypt password
        encOStr = enc.encrypt(decrUup, 100, password);
        epwd = encOStr;

        if (epwd == null) {
          mStatus = false;
          ErrorStack es = getES();
          es.addMessage("FND", "SECURITY-Cannot encrypt");
          es.addToken("RETURN", "NULL");
          epwd = null;
        } else if (epwd.length() <= 30) {
          mStatus = false;
          ErrorStack es = getES();
          es.addMessage("FND", "SECURITY-Cannot encrypt");
          es.addToken("RETURN", epwd);
          epwd = null;
        }
      }
    }
    return epwd;
  }

  /**
   * Initialize environment settings with given parameters.
   */
  private boolean appsInitialize(int userId, int respId, int respApplId, int securityGrpId,
                                 Connection connObj) {
    return mAppsConnMgr.appsInitialize(userId, respId, respApplId, securityGrpId,
                                       connObj);
  }

  /**
   * Gets application, responsibility IDs from names.
   * Names starting with '#' or a digit are taken as ids.
   */
  private int[] getAppRespIds(String appname, String respname, Connection jdbcConn) {
    String appname_s      = null;
    String respname_s     = null;
    int respId       = -1;
    int applId       = -1;
    int[] appRespIDs  = null;
    ResultSet rs  = null;
    OraclePreparedStatement pStmt   = null;

    try {
      // check and verify the application and resp names
      if (appname.startsWith("#")) {
        applId    = Integer.parseInt(appname.substring(1));
      } else if (Character.isDigit(appname.charAt(0))) {
        applId    = Integer.parseInt(appname);
      } else {
        appname_s = appname.toUpperCase();
      }

      if (respname.startsWith("#")) {
        respId           = Integer.parseInt(respname.substring(1));
      } else if (Character.isDigit(respname.charAt(0))) {
        respId           = Integer.parseInt(respname);
      } else {
        respname_s = respname.toUpperCase();
      }

      // Get Application ID and validate
      if (applId == -1) {
        pStmt  = (OraclePreparedStatement) jdbcConn.prepareStatement
          ("SELECT APPLICATION_ID FROM FND_APPLICATION WHERE APPLICATION_SHORT_NAME=:1");

        ((OracleStatement)pStmt).defineColumnType(1, Types.NUMERIC);

        pStmt.setString(1, appname_s);
        rs = pStmt.executeQuery();

        if (rs.next()) {
          applId = rs.getInt(1);
          rs.close();
          pStmt.close();
        } else {
          // An unknown application short name returns null with its own message.
          mStatus = false;
          ErrorStack es = getES();
          es.addMessage("FND", "CONC-INVALID RESP APPLSNAME");
          es.addToken("APPLSNAME", appname_s);
          return appRespIDs;
        }
      }

      // Get Responsibility ID and validate
      if (respId == -1) {
        pStmt = (OraclePreparedStatement) jdbcConn.prepareStatement
          ("SELECT RESPONSIBILITY_ID FROM FND_RESPONSIBILITY WHERE RESPONSIBILITY_KEY=:1");

        pStmt.setString(1, respname_s);
        rs = pStmt.executeQuery();

        if (rs.next()) {
          respId = rs.getInt(1);
        } else {
          // A missing key is turned into an SQLException so it is reported as an invalid
          // responsibility name.
          throw new SQLException();
        }
      }

      appRespIDs          = new int[2];
      appRespIDs[0] = applId;
      appRespIDs[1] = respId;
    } catch (SQLException ex) {
      mStatus = false;
      ErrorStack es = getES();
      es.addMessage("FND", "CONC-INVALID RESP NAME");
      es.addToken("RESPNAME", respname_s);
      es.addStackTrace(ex);
    } catch (NumberFormatException nfe) {
      mStatus = false;
      ErrorStack es = getES();
      es.addMessage("FND", "SYSTEM-INVALID ARGS");
      es.addToken("ROUTINE", "SessionManager.validateLogin");
      es.addStackTrace(nfe);
    } finally {
      JDBC.close(pStmt, rs);
    }

    return appRespIDs;
  }

  /**
   * Closes JDBC connection.
   */
  private void closeConnection(Connection jdbcConn) {
    mAppsConnMgr.closeConnection(jdbcConn);
  }

  /**
   * Gets the oracle username and encrypted password for the given user
   * and responsibility.
   */
  private String[] getOraUsrPwd(int userId, int respId, int appId, Connection jdbcConn) {
    String[] oracleUsrNamePwd   = new String[2];
    OraclePreparedStatement pStmt = null;
    ResultSet rs  = null;

    try {
      pStmt = (OraclePreparedStatement) jdbcConn.prepareStatement
        (SQL_getOraUsrPwd);

      pStmt.defineColumnType(1, Types.VARCHAR, 30);
      pStmt.defineColumnType(2, Types.VARCHAR, 100);
      
      pStmt.setInt(1, userId);
      pStmt.setInt(2, respId);
      pStmt.setInt(3, appId);
      rs = pStmt.executeQuery();

      if (rs.next()) {
        oracleUsrNamePwd[0] = rs.getString(1);
        oracleUsrNamePwd[1] = rs.getString(2);
      } else {
        // No row is turned into an SQLException so it gets the same CONC-INVALID APPL/RESP message
        // and a null result. Only the first row is read.
        throw new SQLException();
      }
    } catch (SQLException e) {
      ErrorStack es = getES();
      es.addMessage("FND", "CONC-INVALID APPL/RESP");
      es.addToken("APPLID", appId);
      es.addToken("RESPID", respId);
      es.addStackTrace(e);
      mStatus = false;
      oracleUsrNamePwd = null;
    } finally {
      JDBC.close(pStmt, rs);
    }

    return oracleUsrNamePwd;
  }

  /**
   * Records an unsuccessful login, using the gwyuid connection if no
   * connection is given.
   */
  private void recordFailure(Connection jdbcConn) {
    Connection conn = jdbcConn;
    // Without a connection the gwyuid connection is used. If that is null too, nothing is
    // recorded.
    if (conn == null) {
      conn = getGwyuidConn();
    }
    if (conn != null) {
      PreparedStatement pStmt = null;
      int userId;
      // A null or non-numeric mUserIdBeingValidated makes the id -1.
      try {
        userId = Integer.parseInt(mUserIdBeingValidated);
      } catch (NumberFormatException e) {
        userId = -1;
      }
      try {
        pStmt = conn.prepareStatement("BEGIN FND_WEB_SEC.UNSUCCESSFUL_LOGIN(:1); END;");
        pStmt.setInt(1, userId);
        pStmt.execute();
        // mStatus is set false only when the call ran. A SQL error leaves it unchanged.
        mStatus = false;
      } catch (SQLException e) {
        ErrorStack es = getES();
        es.addMessage("FND", "SQL_PLSQL_ERROR");
        es.addToken("ERRNO", e.getErrorCode());
        es.addToken("REASON", e.toString());
        es.addToken("ROUTINE", "SessionManager.recordFailure->FND_WEB_SEC.UNSUCCESSFUL_LOGIN");
        es.addStackTrace(e);
      } finally {
        JDBC.close(pStmt);
      }
    }
  }

  /**
   * Records a successful login: checks the password expiration and sets
   * the DB environment.
   */
  private void recordSuccess(Connection jdbcConn) {
    int userId = mCtx.getUserId();
    // -1 means no user id was stored. Nothing is checked or set and mStatus is left as it was.
    if (userId == -1) {
      getES().addMessage("FND", "SECURITY_APPL_LOGIN_FAILED");
      writeToLog("recordSuccess", "validateLogin succeeded, but userId = -1", Log.EXCEPTION);
      return;
    }

    OracleCallableStatement ocs = null;
    try {
      ocs = (OracleCallableStatement) jdbcConn.prepareCall
        ("BEGIN FND_SIGNON.is_pwd_expired(:1,:2);end;");

      ocs.setInt(1, userId);
      ocs.registerOutParameter(2, Types.VARCHAR, 0, 1);

      ocs.execute();
      String ret = ocs.getString(2);
      if (ret.equals("Y")) {
        mPwdExpired = true;
      } else {
        mPwdExpired = false;
      }
    } catch (SQLException e) {
      ErrorStack es = getES();
      es.addMessage("FND", "SQL_PLSQL_ERROR");
      es.addToken("ERRNO", e.getErrorCode());
      es.addToken("REASON", e.toString());
      es.addToken("ROUTINE", "SessionManager.recordSuccess");
      es.addStackTrace(e);
    } finally {
      JDBC.close(ocs);
    }
    // set the DB environment with user specific details
    mCtx.setDBEnv(jdbcConn);
    mStatus = true;
  }

  /**
   * @return EnvironmentStore
   */
  public EnvironmentStore getEnvStore() {
    return mEnvStore;
  }

  /**
   * @return Log object.
   */
  public Log getLog() {
    return mCtx.getLog();
  }

  /**
   * Writes to the log with this object as the source, unless the log is an
   * AppsLog that is not enabled for the level.
   * @param methodName name of the calling method
   * @param text Text to write to log.
   * @param level log level
   */
  private void writeToLog(String methodName, String text, int level) {
    Log log = getLog();
    // Logs other than AppsLog always receive the message. Only an AppsLog is filtered by level.
    if ((log != null) && (log instanceof AppsLog) && !((AppsLog)log).isEnabled(level)) {
      return;
    }

    log.write(this, "SessionManager." + methodName + ": " + text, level);
  }

  private boolean isLoggingEnabled(int level) {
    Log log = getLog();
    // Returns false for any log other than AppsLog, so guarded messages reach only an AppsLog.
    if ((log instanceof AppsLog) && ((AppsLog)log).isEnabled(level)) {
      return true;
    }
    return false;
  }

  /**
   * Validates the responsibility trust level. The node trust level must not
   * exceed the responsibility's application server trust level.
   * @param inputResp the responsibility to check.
   * @return true if the responsibility may be used.
   */
  private boolean checkRespTrustLevel(RespInfo inputResp) {
    String trustLevel=mCtx.getProfileStore().getProfile(Const.NODE_TRUST_LEVEL);
    // Null or unrecognised values count as level 1. For example, node 2 against resp level 1 is
    // rejected, and node 1 passes at any resp level.
    int iNodeLevel    = 0;
    if (trustLevel == null) {
      iNodeLevel = 1;
    } else if (trustLevel.equals("1")) {
      iNodeLevel = 1;
    } else if (trustLevel.equals("2")) {
      iNodeLevel = 2;
    } else if (trustLevel.equals("3")) {
      iNodeLevel = 3;
    } else {
      iNodeLevel = 1;
    }
    // Resolved at application and responsibility level with no user.
    trustLevel = mCtx.getProfileStore().getSpecificProfile(
                                                           Const.APPL_SERVER_TRUST_LEVEL, null,
                                                           String.valueOf(inputResp.getAppId()),
                                                           String.valueOf(inputResp.getRespId()));
    int iRespLevel    = 0;
    if (trustLevel == null) {
      iRespLevel = 1;
    } else if (trustLevel.equals("1")) {
      iRespLevel = 1;
    } else if (trustLevel.equals("2")) {
      iRespLevel = 2;
    } else if (trustLevel.equals("3")) {
      iRespLevel = 3;
    } else {
      iRespLevel = 1;
    }
    if (iNodeLevel <= iRespLevel) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Clones this SessionManager for another AppsContext.
   * @param ctx the AppsContext of the clone.
   * @return a cloned SessionManager instance, or null if ctx is null or
   * the current context.
   * @see AppsContext
   */
  public Object clone(Context ctx) {
    Object retObj = null;
    // Cloning into a null or the current context returns null.
    if (ctx == null || ctx == mCtx) {
      return retObj;
    } else {
      retObj = new SessionManager((AppsContext) ctx, this);
    }

    return retObj;
  }

  /**
   * Finds out the node id through the given connection.
   */
  private int getNodeID(Connection jdbcConn) {
    return mAppsConnMgr.getNodeID(jdbcConn);
  }

  //Gets the SIGNON_PASSWORD_CASE profile value of the current user
  public String getPasswordCaseOption () {    
    return mCtx.getProfileStore().getProfile("SIGNON_PASSWORD_CASE");
  }

  //Gets the SIGNON_PASSWORD_CASE profile value for the given user id
  public String getPasswordCaseOption (String userId) {
    String passwordCase = null;

    passwordCase = mCtx.getProfileStore().getSpecificProfile("SIGNON_PASSWORD_CASE", userId, null, null);
    return passwordCase;
  }

  /** Get the fnd user id from the user name argument.
   * @param usageName user name
   * @return user id string, or null if not found
   */
  public String getUserId(String usageName) {
    String methodName = "getUserId";
    PreparedStatement pStmt = null;
    ResultSet rs = null;
    String userId = null;

    try {
      Connection jdbcConn = mCtx.getJDBCConnection(this);
      if (jdbcConn == null) {
        getES().addMessage("FND", "NO CONNECTION");
        getES().addToken("ROUTINE", methodName);
        getES().addMessage("FND", "GETJDBCCONNECTION FAILED");
        return null;
      }

      if (usageName != null) {
        pStmt = (OraclePreparedStatement) jdbcConn.prepareStatement
          (SQL_fndUserId);

        ((OracleStatement)pStmt).defineColumnType(1, Types.NUMERIC);

        pStmt.setString(1, usageName);
        rs = pStmt.executeQuery();
        
        if(rs.next()) {
          // The numeric id is returned as a string. Null means the name was not found, the name
          // was null, there was no connection, or a SQL error occurred.
          userId = String.valueOf(rs.getInt(1));
        }
        else {
          if (isLoggingEnabled(Log.EVENT)) {
            writeToLog(methodName, "username not found" + usageName, Log.EVENT);
          }
        }
      }
      else {
        if (isLoggingEnabled(Log.EVENT)) {
          writeToLog(methodName, "username is null" + usageName, Log.EVENT);
        }
      }
    } catch (SQLException e) {
      ErrorStack es = getES();
      es.addMessage("FND","SQL_PLSQL_ERROR");
      es.addToken("ERRNO", e.getErrorCode());
      es.addToken("REASON",e.toString());
      es.addToken("ROUTINE","SessionManager.getUserId");
      es.addStackTrace(e);
    } finally {
      JDBC.close(pStmt, rs);
      writeToLog(methodName, "END", Log.PROCEDURE);
    }
    return userId;
  }
}
