/*
 * Keeps a web request's application context in step with a session row held in the database. Most
 * operations borrow a local JDBC connection, run a PL/SQL block or query, copy the out values into
 * the environment store and give the connection back. Those values are session and transaction
 * ids, user, responsibility, security group, NLS settings and the per-session keys. SQL failures
 * go onto the error stack rather than being thrown, and the caller sees null, -1 or false. Session
 * creation and validation end by storing the session id and calling saveKeys; getSessionIdAsInt,
 * computeMAC, encrypt and getCryptoContext later read that state back. checkSession remembers one
 * recent VALID answer per instance.
 */
package oracle.apps.fnd.common;

import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.StringTokenizer;

import oracle.apps.fnd.metadata.DatabaseClass;
import oracle.apps.fnd.security.CryptoKey;
import oracle.apps.fnd.security.HMAC;
import oracle.apps.fnd.security.HTTPData;
import oracle.apps.fnd.security.PrivateKey;
import oracle.apps.fnd.security.SessionKey;
import oracle.apps.fnd.security.crypto.CryptoContext;
import oracle.apps.fnd.util.JDBC;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OraclePreparedStatement;

/**
 * Adds ICX session handling to the base context. Beyond the base state it holds the per-session
 * encryption and MAC keys, an HMAC and crypto context derived from them, an optional session
 * cookie given at construction, and a one-entry cache of the last VALID checkSession answer.
 */
public class WebAppsContext extends AppsContext implements Cloneable, DatabaseClass {
  public static final String RCS_ID = "$Header: WebAppsContext.java 115.181 2006/09/20 09:02:40 devuser ship $";
  /**
   * The recordVersion call runs during class initialization, so the header string is registered
   * each time the class is loaded, before any instance exists.
   */
  public static final String RCS_ID_RECORDED = VersionInfo.recordVersion(RCS_ID, WebAppsContext.class);
  /**
   * Cookie passed to the four-argument constructor; nothing checks it there. getCurrentSessionId
   * decrypts it only when the environment store has no usable session id.
   */
  private String m_encryptedSessionId;
  /**
   * Written only by saveKeys; getSessionEncKey returns it unchanged, and encrypt and decrypt use
   * it as the key.
   */
  private PrivateKey m_encKey;
  /**
   * Written only by saveKeys together with the encryption key; getSessionMAC treats a null value
   * as meaning no session keys are loaded yet.
   */
  private PrivateKey m_macKey;
  /**
   * Built on first use by setCryptoContext from both keys; saveKeys sets it back to null whenever
   * either key changes, so the next getCryptoContext call rebuilds it from the new keys.
   */
  private CryptoContext m_cryptoContext;
  /**
   * One HMAC object per instance; saveKeys re-keys it in place with the MAC key bytes instead of
   * replacing it, and computeMAC reads from it.
   */
  private HMAC m_hmac = new HMAC(0);
  /**
   * Static, so it is shared by every instance: isLoaded returns it and copy sets it to true.
   */
  static boolean mLoaded = true;
  /**
   * Id of the last session that checkSessionPrivate found VALID; doValidateSession sets it to -1
   * on failure so that the cache cannot answer for that session.
   */
  private int m_cachedCheckSessionID;
  /**
   * Wall-clock time in milliseconds when the id above was cached; it is compared against a
   * one-minute window.
   */
  private long m_cachedCheckSessionTime;
  /**
   * Text of the block that createSession(int) prepares inline. It leaves :4 null and returns early
   * when the user id has no active row. When :2 is null it derives a mode from the APPS_SSO
   * profile. Only when the new session id in :6 is above -1 does it also return the cookie in :7
   * and the keys in :8 and :9.
   */
  private static final String SQL_CREATE_SESSION = "declare  l_uid number         := :1;  l_mod varchar2(30)   := :2;  l_srv varchar2(2048) := :3;  l_sid number;  l_enc_key icx_sessions.enc_key%type := null;  l_mac_key icx_sessions.mac_key%type := null;begin  begin    select user_id      into l_uid      from fnd_user     where user_id = l_uid       and (end_date is null or end_date > sysdate);  :4 := l_uid;  exception when no_data_found then return; end;  if l_mod is null then declare l_sso varchar2(2048); begin    l_sso := fnd_profile.value_specific('APPS_SSO',                                        l_uid,                                        fnd_global.resp_id,                                        fnd_global.resp_appl_id);    select decode(l_sso,                  'SSWA','115P',                  'SSWA_SSO','115J',                  '115X')      into l_mod      from dual;  end; end if;  :5 := l_mod;  l_sid := fnd_session_management.createSession(            p_user_id   => l_uid,            c_mode_code => l_mod,            p_server_id => l_srv);  :6 := l_sid;  if l_sid > -1 then    select enc_key, mac_key      into l_enc_key, l_mac_key      from icx_sessions     where session_id = l_sid;    declare l_xid varchar2(2048); begin      l_xid := fnd_session_utilities.SessionID_to_XSID(l_sid);    :7 := l_xid; end;    :8 := l_enc_key;    :9 := l_mac_key;  end if;end;";
  /**
   * Matches the block prepared inline by createSession(int,String,Hashtable). :1 is the Y/N
   * status, :2 to :22 are the arguments and outputs of FND_AOLJ_UTIL.createSession, and :23 and
   * :24 read the package's global keys after the call returns.
   */
  private static final String SQL_CREATE_USER_SESSION = "BEGIN :1 := FND_AOLJ_UTIL.createSession(:2,:3,:4,NULL,'Y',TRUE,TRUE,NULL,NULL,NULL,NULL,:5,:6,:7,:8,:9,:10,:11,:12,:13,:14,:15,:16,:17,:18,:19,:20,:21,:22);:23 := fnd_session_management.g_enc_key;:24 := fnd_session_management.g_mac_key;END;";
  /**
   * Matches the block in convertGuestSession: the converted session's values come back in :6 to
   * :20, and the status from convertGuestSession is copied into :21.
   */
  private static final String SQL_CONVERT_GUEST_SESSION = "DECLARE  l_result varchar2(1); BEGIN l_result := FND_AOLJ_UTIL.convertGuestSession(:1,:2,:3,:4,NULL,'Y',TRUE,TRUE,NULL,NULL,NULL,NULL,:5,:6,:7,:8,:9,:10,:11,:12,:13,:14,:15,:16,:17,:18,:19,:20); :21 := l_result;END;";
  /**
   * Named-parameter call used by updateIcxSessionContextPrivate; binding by name keeps each value
   * tied to its parameter whatever the procedure's declared order is.
   */
  private static final String SQL_UPDATE_ICX_SESSION_CONTEXT = "begin fnd_session_management.updateSessionContext(  p_function_id       => :1,  p_application_id    => :2,  p_responsibility_id => :3,  p_security_group_id => :4,  p_session_id        => :5,  p_transaction_id    => :6); end;";
  /**
   * Matches the block in convertSession. It looks up an active user by upper-cased name, moves the
   * session found from cookie :2 to that user, and resets its connect times and counter. An
   * unknown user raises no_data_found, which reaches Java as an SQLException.
   */
  private static final String SQL_CONVERT_SESSION = "declare   l_userid number;begin   select user_id    into l_userid    from fnd_user   where user_name = upper(:1)     and (end_date is null or end_date > sysdate);  update icx_sessions     set user_id = l_userid,         last_connect = sysdate,         first_connect = sysdate,         counter = 1   where session_id = fnd_session_utilities.XSID_to_SessionID(:2);end;";
  /**
   * Matches disableUserSession(int): the PL/SQL boolean is turned into Y or N so that JDBC can
   * read it as a one-character VARCHAR.
   */
  private static final String SQL_DISABLE_USER_SESSION = "declare   retbol boolean;   retstr varchar2(1);begin   retbol:=fnd_session_management.DISABLEUSERSESSION(:1);  if (retbol=true)  then retstr:='Y';  else retstr:='N';  end if;  :2:=retstr;end;";
  /**
   * Assigns :1 to a local and reads a user name, then returns in :2 the login URL that
   * fnd_sso_manager.getLoginUrl builds from :3.
   */
  private static final String SQL_GET_RECREATE_URL = "declare   username varchar2(100);  session_id number; begin   session_id := :1;  username := fnd_session_management.getid(    fnd_session_management.PV_USERNAME, null);  :2 := fnd_sso_manager.getLoginUrl(:3);end; ";
  /**
   * Matches getUserFromSession: it converts the cookie in :1 to a numeric session id and returns
   * that session's user name in :2.
   */
  private static final String SQL_GET_USER_FROM_SESSION = "declare  username varchar2(100); l_session_id number; begin  l_session_id := fnd_session_utilities.XSID_to_SessionID(:1); username := fnd_session_management.getid(fnd_session_management.PV_USERNAME, l_session_id); :2 := username;end; ";
  /**
   * Matches verifyTransaction: it returns :2 when that transaction belongs to the session from
   * cookie :1, and otherwise the id of a newly created transaction.
   */
  private static final String SQL_VERIFY_TRANSACTION = "declare   sess_id  number;  tranx_id number;  new_tranx_id number;  cursor c1 is    select transaction_id      from icx_transactions     where session_id = sess_id       and transaction_id = tranx_id;begin  sess_id := fnd_session_utilities.XSID_to_SessionID(:1);  tranx_id := :2;  open c1;  fetch c1 into new_tranx_id;  if c1%notfound then    new_tranx_id := fnd_session_management.CREATETRANSACTION(sess_id);  end if;  :3 := new_tranx_id;end;";
  /**
   * Matches the loop in getPortalTicket. It returns the ticket already stored for the session, or
   * stores and returns :3 when no session attribute has that value. In the remaining case it
   * returns null.
   */
  private static final String SQL_CREATE_PORTAL_TICKET = "DECLARE  sess_id  NUMBER;  sess_cookie     VARCHAR2(32) := :1;  attr_name  VARCHAR2(30) := :2;  portal_ticket   VARCHAR2(30) := :3;  cursor c1 is select value from icx_session_attributes              where name = attr_name and session_id = sess_id;  cursor c2 is select session_id from icx_session_attributes              where value = portal_ticket;  return_ticket   VARCHAR2(30) := null; BEGIN  sess_id := fnd_session_utilities.xsid_to_sessionid(sess_cookie);  open c1;  fetch c1 into return_ticket;  if c1%notfound or return_ticket is null then    open c2;    fetch c2 into sess_id;    if c2%notfound then      fnd_session_management.PUTSESSIONATTRIBUTEVALUE                            (attr_name, portal_ticket, sess_id);      return_ticket := portal_ticket;    end if;    close c2;  end if;  :4 := return_ticket;  close c1; END; ";
  /**
   * Matches getSessionFromPortalTicket: it joins the attribute holding the ticket to its session
   * to fetch the id, the cookie and the MAC key.
   */
  private static final String SQL_GET_SESSION_FROM_TICKET = "select ses.session_id, ses.xsid, ses.mac_key from icx_session_attributes sa, icx_sessions ses where ses.session_id = sa.session_id AND sa.name = 'OACOREPRODUCER' AND sa.value = :1";
  /**
   * Key used both in the environment store and in the Hashtable given to createSession; the
   * methods below use the same literal.
   */
  private static final String PROXY_SESSION_ATTR_NAME = "FND_PROXY_USER";
  /**
   * Hashtable key read by createSession and convertGuestSession to pass a home URL.
   */
  private static final String HOME_URL_ATTR = "HOME_URL";
  /**
   * Mode code that checkSessionPrivate, doValidateSession and isSSOSession compare against,
   * written there as a literal.
   */
  private static final String PORTAL_MODE = "115X";

  /**
   * Takes its connection settings from the file named by DBC.getFileName().
   */
  public WebAppsContext() {
    super(DBC.getFileName());
  }

  public WebAppsContext(String pathToFile) {
    super(pathToFile);
  }

  /**
   * super(false) defers base initialization so the DBC path can be built first. When both hostname
   * and portnum are null, dbname itself is used as the path.
   */
  public WebAppsContext(String hostname, String portnum, String dbname) {
    super(false);
    initializeContext(generateDBCPath(hostname, portnum, dbname));
  }

  /**
   * Only stores the cookie; it is decrypted later, on demand, by getCurrentSessionId.
   */
  public WebAppsContext(String hostname, String portnum, String dbname, String sessionCookie) {
    this(hostname, portnum, dbname);
    m_encryptedSessionId = sessionCookie;
  }

  /**
   * Works from the connection supplied instead of a DBC file.
   */
  public WebAppsContext(Connection conn) {
    super(conn);
  }

  /**
   * Checks the session id this context already holds; an unset or non-numeric id becomes -1, which
   * yields null.
   */
  public String checkSession() {
    return checkSession(getSessionIdAsInt());
  }

  /**
   * The cookie is converted to a numeric id on the database first; a failed conversion gives -1,
   * and then the result is null.
   */
  public String checkSession(String encryptedSessionId) {
    int sessionId = decryptSessionCookie(encryptedSessionId);
    return checkSession(sessionId);
  }

  public String checkSession(int sessionId) {
    return checkSessionPrivate(sessionId, false);
  }

  /**
   * Same check, except that a 115X session is reported with its real status instead of being
   * changed to EXPIRED.
   */
  public String checkPortalSession(int sessionId) {
    return checkSessionPrivate(sessionId, true);
  }

  public String checkPortalSession(String encryptedSessionId) {
    int sessionId = decryptSessionCookie(encryptedSessionId);
    return checkPortalSession(sessionId);
  }

  /**
   * Returns the status from CHECK_SESSION. It returns null for id -1, when no connection is
   * available, or when the call fails. A VALID answer is cached by id for 60000 ms, so a second
   * call for the same id within a minute returns VALID without a database round trip. Any other
   * answer clears the profile cache.
   */
  private String checkSessionPrivate(int sessionId, boolean portal) {
    if (sessionId == -1) {
      return null;
    }
    // Cache hit needs the same id and less than 60000 ms (one minute) since the VALID answer was
    // stored; it is checked before a connection is borrowed.
    if ((sessionId == m_cachedCheckSessionID) && 
      (System.currentTimeMillis() - m_cachedCheckSessionTime < 60000L)) {
      return "VALID";
    }
    String result = null;
    Connection conn = getLocalJDBCConnection();
    if (conn == null) {
      return null;
    }
    OracleCallableStatement cs = null;
    try {
      // The select after CHECK_SESSION raises no_data_found when the session row does not exist;
      // that arrives as an SQLException, so the method then returns null.
      String q = "DECLARE  l_session_id  NUMBER; BEGIN  l_session_id := :1;  :2 := FND_SESSION_MANAGEMENT.CHECK_SESSION(l_session_id);  select mode_code into :3 from icx_sessions  where session_id = l_session_id; END;";
      cs = (OracleCallableStatement)conn.prepareCall(q);
      cs.setInt(1, sessionId);
      // The last argument is the maximum length returned: 20 characters for the status and 30 for
      // the mode code.
      cs.registerOutParameter(2, Types.VARCHAR, 0, 20);
      // Both out lengths are set before execute; the status is read first because the mode code
      // decides whether to rewrite it.
      cs.registerOutParameter(3, Types.VARCHAR, 0, 30);
      cs.execute();
      result = cs.getString(2);
      String mode_code = cs.getString(3);
      // For a non-portal check, any status other than INVALID on a 115X session becomes EXPIRED.
      // For example, VALID with mode 115X returns EXPIRED, while INVALID with mode 115X stays
      // INVALID.
      if ((!portal) && ("115X".equals(mode_code)) && (!"INVALID".equals(result)))
      {
        result = "EXPIRED";
      }
      if ("VALID".equals(result)) {
        // The id and the timestamp are written together under the instance lock, so another thread
        // never sees one updated without the other.
        synchronized (this) {
          m_cachedCheckSessionID = sessionId;
          m_cachedCheckSessionTime = System.currentTimeMillis();
        }
      } else {
        // Profiles cached for this context may belong to a session that is no longer usable, so
        // any answer other than VALID drops them.
        getProfileStore().clear();
      }
    } catch (SQLException exc) {
      ErrorStack es = getErrorStack();
      es.addMessage("FND", "SQL_PLSQL_ERROR");
      es.addToken("ERRNO", exc.getErrorCode());
      es.addToken("REASON", exc.toString());
      es.addToken("ROUTINE", "FND_SESSION_MANAGEMENT.CHECK_SESSION");
      es.addStackTrace(exc);
    } finally {
      // The statement is closed before the connection goes back, and both steps run even when the
      // call fails.
      JDBC.close(cs);
      releaseLocalJDBCConnection(conn);
    }

    return result;
  }

  /**
   * Runs FND_AOLJ_UTIL.is_Valid_ICX and loads the session it describes into this context. Status T
   * or VALID counts as valid. INVALID or F returns false and changes nothing. Any other status
   * still loads the session's values but returns false. Non-portal callers are also refused a 115X
   * session after its values are loaded. On success the org id is set as well.
   */
  private boolean doValidateSession(String encryptedSessionId, boolean checkExpiry, String transactionId, boolean isTrasactionEncrypted, boolean isPortalMode)
  {
    String METHOD_NAME = "doValidateSession(String,boolean,String,boolean,boolean)";
    // Captured before validation so the profile cache is cleared only when validation moves this
    // context to a different session.
    int oldSessionID = getSessionIdAsInt();
    if (isLoggingEnabled(Log.PROCEDURE))
      logWrite(METHOD_NAME, new Object[] { 
        encryptedSessionId, new Boolean(checkExpiry), 
        transactionId, new Boolean(isTrasactionEncrypted), 
        new Boolean(isPortalMode) }, 
        "BEGIN", Log.PROCEDURE);
    boolean result = false;
    // Obtained with getJDBCConnection(this) rather than the local pair, so this method does not
    // release it; the outer finally block reports a null connection.
    Connection conn = getJDBCConnection(this);
    try {
      // String.valueOf writes true or false directly into the PL/SQL text, where it is read as the
      // boolean literal for the last argument. After the call the block reads the package globals
      // for the two keys and the proxy user.
      String sql = new StringBuffer("BEGIN :1 := FND_AOLJ_UTIL.is_Valid_ICX(:2,NULL,'Y',TRUE,TRUE,NULL,NULL,NULL,NULL,:3,:4,:5,:6,:7,:8,:9,:10,:11,:12,:13,:14,:15,:16,:17,:18,").append(String.valueOf(isTrasactionEncrypted)).append(");").append(":19 := fnd_session_management.g_enc_key;").append(":20 := fnd_session_management.g_mac_key;").append(":21 := fnd_session_management.g_proxy_user_id;").toString();

      // The mode code is read from the package global after the call; further down it decides
      // whether a non-portal validation can succeed.
      sql = new StringBuffer(String.valueOf(sql)).append(" :22 := fnd_session_management.g_mode_code; ").append("END;").toString();

      OracleCallableStatement cs = null;
      try {
        cs = (OracleCallableStatement)conn.prepareCall(sql);
        // :1 receives the validation status, at most 30 characters.
        cs.registerOutParameter(1, Types.VARCHAR, 0, 30);
        cs.setString(2, encryptedSessionId);
        // The expiry flag goes to PL/SQL as the text Y or N.
        if (checkExpiry)
          cs.setString(3, "Y");
        else {
          cs.setString(3, "N");
        }
        // With no transaction id, SQL NULL is bound, so only the session is validated.
        if (transactionId == null)
          cs.setNull(4, Types.VARCHAR);
        else {
          cs.setString(4, transactionId);
        }
        // Outputs 5 to 10 hold the session, transaction, user, responsibility, responsibility
        // application and security group ids. Outputs 11 to 17 hold the language and six NLS
        // settings, and output 18 holds the login id.
        cs.registerOutParameter(5, Types.INTEGER);
        cs.registerOutParameter(6, Types.INTEGER);
        cs.registerOutParameter(7, Types.INTEGER);
        cs.registerOutParameter(8, Types.INTEGER);
        cs.registerOutParameter(9, Types.INTEGER);
        cs.registerOutParameter(10, Types.INTEGER);
        cs.registerOutParameter(11, Types.VARCHAR, 0, 30);
        cs.registerOutParameter(12, Types.VARCHAR, 0, 30);
        cs.registerOutParameter(13, Types.VARCHAR, 0, 100);
        cs.registerOutParameter(14, Types.VARCHAR, 0, 30);
        cs.registerOutParameter(15, Types.VARCHAR, 0, 30);
        cs.registerOutParameter(16, Types.VARCHAR, 0, 30);
        cs.registerOutParameter(17, Types.VARCHAR, 0, 30);
        cs.registerOutParameter(18, Types.INTEGER);
        // Each key comes back as at most 32 raw bytes.
        cs.registerOutParameter(19, Types.BINARY, 0, 32);
        cs.registerOutParameter(20, Types.BINARY, 0, 32);
        // :21 is the proxy user id global, read as an integer; :22 is the session mode code, at
        // most 30 characters.
        cs.registerOutParameter(21, Types.INTEGER);
        cs.registerOutParameter(22, Types.VARCHAR, 0, 30);

        cs.execute();

        AppsEnvironmentStore env = null;

        int sessionID = -1;
        int transID = -1;
        int userID = -1;
        int respID = -1;
        int respAppID = -1;
        int securityGroupID = -1;
        int logInId = -1;

        String lang = null;
        String nlsLang = null;
        String nlsDateFormat = null;
        String nlsDateLang = null;
        String nlsDecChar = null;
        String nlsSort = null;
        String nlsTerritory = null;

        byte[] encKeyBytes = null;
        byte[] macKeyBytes = null;
        int tempProxy = -1;

        boolean validSession = false;

        // Read once and used both for logging and for the decision below.
        String validationResult = cs.getString(1);
        if (isLoggingEnabled(Log.STATEMENT))
          logWrite(METHOD_NAME, new StringBuffer("result from PL/SQL FND_AOLJ_UTIL.is_Valid_ICX: ").append(validationResult).toString(), Log.STATEMENT);
        // Both spellings of a valid answer are accepted.
        if (("T".equals(validationResult)) || ("VALID".equals(validationResult)))
        {
          validSession = true;
        }
        result = validSession;
        // Dropping the cache keeps checkSessionPrivate from answering VALID for a session that has
        // just failed validation.
        if (!validSession) {
          this.m_cachedCheckSessionID = -1;
          ErrorStack es = getErrorStack();
          es.addMessage("ICX", new StringBuffer("ICX_SESSION_FAILED, SessionId=").append(encryptedSessionId).append(", pCheckExpiry=").append(checkExpiry).append(", pTranxId=").append(transactionId).append(", pIsEncrypted=").append(isTrasactionEncrypted).toString());

          // an invalid session leaves the context untouched
          if (("INVALID".equals(validationResult)) || 
            ("F".equals(validationResult))) return result;
        }
        // Reached by valid sessions and by failed ones with other statuses, such as EXPIRED; the
        // latter load their values here while the method still returns false.
        sessionID = cs.getInt(5);
        transID = cs.getInt(6);
        userID = cs.getInt(7);
        respID = cs.getInt(8);
        // wasNull is needed because getInt turns SQL NULL into 0. Responsibility and
        // responsibility application fall back to -1, and the security group falls back to 0.
        if (cs.wasNull()) {
          respID = -1;
        }
        respAppID = cs.getInt(9);
        if (cs.wasNull()) {
          respAppID = -1;
        }
        securityGroupID = cs.getInt(10);
        if (cs.wasNull()) {
          securityGroupID = 0;
        }
        lang = cs.getString(11);
        nlsLang = cs.getString(12);
        nlsDateFormat = cs.getString(13);
        nlsDateLang = cs.getString(14);
        nlsDecChar = cs.getString(15);
        nlsSort = cs.getString(16);
        nlsTerritory = cs.getString(17);
        logInId = cs.getInt(18);

        env = getAppsEnvironmentStore();
        // Values that depend on the previous security context are cleared before the new ones are
        // written.
        env.clearScDependencies();

        // NLS settings are applied before the language and ids so that everything after this point
        // sees the new locale.
        setNLSContext(nlsLang, nlsDateFormat, nlsDateLang, nlsDecChar, nlsSort, nlsTerritory);

        // String.valueOf stores a null language as the text null rather than removing the entry.
        env.setEnv(Const.DISPLAY_LANGUAGE, String.valueOf(lang));

        env.setEnv(Const.USER_ID, String.valueOf(userID));
        env.setEnv(Const.RESP_APPL_ID, String.valueOf(respAppID));
        env.setEnv(Const.RESP_ID, String.valueOf(respID));
        env.setEnv(Const.LOGIN_ID, String.valueOf(logInId));
        env.setEnv(Const.SECURITY_GROUP_ID, String.valueOf(securityGroupID));

        env.setEnv(Const.ICX_SESSION_ID, String.valueOf(sessionID));
        env.setEnv(Const.ICX_TRANSACTION_ID, String.valueOf(transID));
        // The cookie and encrypted transaction id are stored only when the caller passed encrypted
        // values. The numeric overloads leave both entries as they were.
        if (isTrasactionEncrypted) {
          env.setEnv(Const.ICX_SESSION_COOKIE_VALUE, encryptedSessionId);

          env.setEnv(Const.ICX_ENC_TRANSACTION_ID, transactionId);
        }

        encKeyBytes = cs.getBytes(19);
        macKeyBytes = cs.getBytes(20);
        // saveKeys re-keys the HMAC and drops the crypto context only when a key actually changed.
        saveKeys(encKeyBytes, macKeyBytes);

        // A value of -1 removes the proxy entry; any other value is stored, and isProxySession
        // reads it back.
        tempProxy = cs.getInt(21);
        if (tempProxy == -1)
          env.reset("FND_PROXY_USER");
        else {
          env.setEnv("FND_PROXY_USER", String.valueOf(tempProxy));
        }
        String tempMode = cs.getString(22);
        // A null mode leaves the previous mode entry in place.
        if (tempMode != null) {
          env.setEnv(Const.ICX_PV_SESSION_MODE, tempMode);
        }

        // A 115X session fails non-portal validation even with a valid status, but its values stay
        // loaded; validatePortalSession passes isPortalMode true to accept it.
        if (("115X".equals(tempMode)) && 
          (!isPortalMode)) {
          this.m_cachedCheckSessionID = -1;
          result = false;
        }

        // getSessionIdAsInt now reads the id just stored. A change from the entry id, or an id of
        // -1, means the cached profiles belong elsewhere.
        int newSessionID = getSessionIdAsInt();
        if ((newSessionID != oldSessionID) || (newSessionID == -1)) {
          getProfileStore().clear();
        }

        Log log = getLog();
        // The log is reinitialized so that it picks up the newly loaded user and responsibility.
        if ((log instanceof AppsLog))
          ((AppsLog)log).reInitialize();
      }
      catch (SQLException exc)
      {
        ErrorStack es = getErrorStack();
        es.addMessage("FND", "SQL_PLSQL_ERROR");
        es.addToken("ERRNO", exc.getErrorCode());
        es.addToken("REASON", exc.toString());
        es.addToken("ROUTINE", "FND_AOLJ_UTIL.is_Valid_ICX");
        es.addStackTrace(exc);

        result = false;
      }
      finally
      {
        JDBC.close(cs);
      }

      // setOrgID runs only after a successful validation, once the statement has been closed.
      if (result) {
        setOrgID();
      }
    }
    finally
    {
      // Runs on every exit; a null connection is reported here, after prepareCall has already
      // failed on it.
      String endMsg = String.valueOf(result);
      if (conn == null) {
        ErrorStack es = getErrorStack();
        es.addMessage("FND", "NO CONNECTION");
        es.addToken("ROUTINE", METHOD_NAME);
        es.addMessage("FND", "GETLOCALJDBCCONNECTION FAILED");
        endMsg = new StringBuffer(String.valueOf(endMsg)).append(", no LocalJDBC").toString();
      }
      if (isLoggingEnabled(Log.PROCEDURE)) {
        logWrite(METHOD_NAME, new StringBuffer("END: returning ").append(endMsg).toString(), Log.PROCEDURE);
      }
    }
    return result;
  }

  /**
   * Treats the argument as a cookie (encrypted flag true), so a successful call also stores it as
   * the session cookie value.
   */
  public boolean validateSession(String encryptedSessionId, boolean checkExpiry)
  {
    String METHOD_NAME = "validateSession(String,boolean)";
    boolean result = false;
    if (isLoggingEnabled(Log.PROCEDURE)) {
      logWrite(METHOD_NAME, new Object[] { encryptedSessionId, 
        new Boolean(checkExpiry) }, "BEGIN", Log.PROCEDURE);
    }try
    {
      // Not in portal mode, so a 115X session returns false.
      result = doValidateSession(encryptedSessionId, checkExpiry, null, true, false);
    }
    finally
    {
      if (isLoggingEnabled(Log.PROCEDURE))
        logWrite(METHOD_NAME, new StringBuffer("END: returning ").append(result).toString(), Log.PROCEDURE);
    }
    return result;
  }

  /**
   * Both the cookie and the encrypted transaction id are checked, and on success both are stored
   * in the environment.
   */
  public boolean validateSession(String encryptedSessionId, boolean checkExpiry, String encryptedTransId)
  {
    String METHOD_NAME = "validateSession(String,boolean,String)";
    boolean result = false;
    if (isLoggingEnabled(Log.PROCEDURE)) {
      logWrite(METHOD_NAME, new Object[] { encryptedSessionId, 
        new Boolean(checkExpiry), encryptedTransId }, "BEGIN", Log.PROCEDURE);
    }try
    {
      result = doValidateSession(encryptedSessionId, checkExpiry, encryptedTransId, true, false);
    }
    finally
    {
      if (isLoggingEnabled(Log.PROCEDURE))
        logWrite(METHOD_NAME, new StringBuffer("END: returning ").append(result).toString(), Log.PROCEDURE);
    }
    return result;
  }

  /**
   * Expiry is always checked; it is equivalent to validateSession(encryptedSessionId, true).
   */
  public boolean validateSession(String encryptedSessionId) {
    String METHOD_NAME = "validateSession(String)";
    boolean result = false;
    if (isLoggingEnabled(Log.PROCEDURE)) {
      logWrite(METHOD_NAME, new Object[] { encryptedSessionId }, "BEGIN", Log.PROCEDURE);
    }try
    {
      result = doValidateSession(encryptedSessionId, true, null, true, false);
    }
    finally
    {
      if (isLoggingEnabled(Log.PROCEDURE))
        logWrite(METHOD_NAME, new StringBuffer("END: returning ").append(result).toString(), Log.PROCEDURE);
    }
    return result;
  }

  /**
   * The only overload that passes isPortalMode true, so 115X sessions can validate.
   */
  public boolean validatePortalSession(String encryptedSessionId) {
    String METHOD_NAME = "validatePortalSession(String)";
    boolean result = false;
    if (isLoggingEnabled(Log.PROCEDURE)) {
      logWrite(METHOD_NAME, new Object[] { encryptedSessionId }, "BEGIN", Log.PROCEDURE);
    }try
    {
      result = doValidateSession(encryptedSessionId, true, null, true, true);
    }
    finally
    {
      if (isLoggingEnabled(Log.PROCEDURE))
        logWrite(METHOD_NAME, new StringBuffer("END: returning ").append(result).toString(), Log.PROCEDURE);
    }
    return result;
  }

  /**
   * Expiry is checked, and the encrypted transaction id must match the session.
   */
  public boolean validateSession(String encryptedSessionId, String encryptedTransId) {
    String METHOD_NAME = "validateSession(String,String)";
    boolean result = false;
    if (isLoggingEnabled(Log.PROCEDURE)) {
      logWrite(METHOD_NAME, new Object[] { encryptedSessionId, encryptedTransId }, "BEGIN", Log.PROCEDURE);
    }try
    {
      result = doValidateSession(encryptedSessionId, true, encryptedTransId, true, false);
    }
    finally
    {
      if (isLoggingEnabled(Log.PROCEDURE))
        logWrite(METHOD_NAME, new StringBuffer("END: returning ").append(result).toString(), Log.PROCEDURE);
    }
    return result;
  }

  /**
   * The numeric id is passed as its decimal text with the encrypted flag false, so the cookie
   * entry in the environment is left alone.
   */
  public boolean validateSession(int sessionID, boolean checkExpiry) {
    String METHOD_NAME = "validateSession(int,boolean)";
    boolean result = false;
    if (isLoggingEnabled(Log.PROCEDURE)) {
      logWrite(METHOD_NAME, new Object[] { new Integer(sessionID), 
        new Boolean(checkExpiry) }, "BEGIN", Log.PROCEDURE);
    }try
    {
      result = doValidateSession(String.valueOf(sessionID), checkExpiry, null, false, false);
    }
    finally {
      if (isLoggingEnabled(Log.PROCEDURE))
        logWrite(METHOD_NAME, new StringBuffer("END: returning ").append(result).toString(), Log.PROCEDURE);
    }
    return result;
  }

  /**
   * The transaction id is passed as text; -1 is sent as "-1" rather than as SQL NULL.
   */
  public boolean validateSession(int sessionID, boolean checkExpiry, int transactionID)
  {
    String METHOD_NAME = "validateSession(int,boolean,int)";
    boolean result = false;
    if (isLoggingEnabled(Log.PROCEDURE)) {
      logWrite(METHOD_NAME, new Object[] { new Integer(sessionID), 
        new Boolean(checkExpiry), new Integer(transactionID) }, "BEGIN", Log.PROCEDURE);
    }try
    {
      result = doValidateSession(String.valueOf(sessionID), checkExpiry, String.valueOf(transactionID), false, false);
    }
    finally
    {
      if (isLoggingEnabled(Log.PROCEDURE))
        logWrite(METHOD_NAME, new StringBuffer("END: returning ").append(result).toString(), Log.PROCEDURE);
    }
    return result;
  }

  /**
   * Validates whatever session getCurrentSessionId resolves, which may mean decrypting the cookie
   * given to the constructor.
   */
  public boolean validateSession() {
    boolean result = false;
    String METHOD_NAME = "validateSession()";
    if (isLoggingEnabled(Log.PROCEDURE)) {
      logWrite(METHOD_NAME, "BEGIN", Log.PROCEDURE);
    }int sessionID = getCurrentSessionId();

    // With no session id there is nothing to validate; the method returns false without touching
    // the database.
    if (sessionID == -1) {
      result = false;

      String endMsg = String.valueOf(result);
      if (sessionID == -1) {
        endMsg = new StringBuffer(String.valueOf(endMsg)).append(", invalid session ID").toString();
      }

      if (isLoggingEnabled(Log.PROCEDURE)) {
        logWrite(METHOD_NAME, new StringBuffer("END: returning ").append(endMsg).toString(), Log.PROCEDURE);
      }return result;
    }
    try {
      // Numeric id, expiry checked, no transaction and not in portal mode.
      result = doValidateSession(String.valueOf(sessionID), true, null, false, false);
    }
    finally {
      String endMsg = String.valueOf(result);
      if (sessionID == -1) {
        endMsg = new StringBuffer(String.valueOf(endMsg)).append(", invalid session ID").toString();
      }

      if (isLoggingEnabled(Log.PROCEDURE)) {
        logWrite(METHOD_NAME, new StringBuffer("END: returning ").append(endMsg).toString(), Log.PROCEDURE);
      }
    }
    return result;
  }

  /**
   * Looks in three places in turn: the session id in the environment, then the decrypted
   * constructor cookie, then -1 with an error message. The decrypted value is written to the
   * environment even when it is -1.
   */
  public int getCurrentSessionId()
  {
    String METHOD_NAME = "getCurrentSessionId()";
    if (isLoggingEnabled(Log.PROCEDURE)) {
      logWrite(METHOD_NAME, "BEGIN", Log.PROCEDURE);
    }int sessionID = getSessionIdAsInt();

    if (sessionID != -1) {
      if (isLoggingEnabled(Log.PROCEDURE)) {
        logWrite(METHOD_NAME, new StringBuffer("END: returning ").append(sessionID).toString(), Log.PROCEDURE);
      }

      return sessionID;
    }if (this.m_encryptedSessionId != null) {
      // One database round trip; the result is cached in the environment so later calls take the
      // first branch.
      sessionID = decryptSessionCookie(this.m_encryptedSessionId);
      EnvironmentStore envStore = getEnvironmentStore();
      envStore.setEnv(Const.ICX_SESSION_ID, String.valueOf(sessionID));

      if (isLoggingEnabled(Log.PROCEDURE)) {
        logWrite(METHOD_NAME, new StringBuffer("END: returning ").append(sessionID).toString(), Log.PROCEDURE);
      }

      return sessionID;
    }
    ErrorStack errorstack = getErrorStack();
    errorstack.addMessage("FND", "getCurrentSessionId failed.");

    if (isLoggingEnabled(Log.PROCEDURE)) {
      logWrite(METHOD_NAME, new StringBuffer("END: returning ").append(sessionID).toString(), Log.PROCEDURE);
    }

    return -1;
  }

  /**
   * Returns the static flag, not anything about this instance.
   */
  public boolean isLoaded()
  {
    return mLoaded;
  }

  /**
   * Builds on super.clone() and then copies this class's cookie and check-session cache fields
   * explicitly.
   */
  public WebAppsContext copy() {
    String methodName = "copy()";
    if (isLoggingEnabled(Log.PROCEDURE)) {
      logWrite(methodName, "BEGIN", Log.PROCEDURE);
    }WebAppsContext cloned = null;
    cloned = (WebAppsContext)super.clone();
    cloned.m_encryptedSessionId = this.m_encryptedSessionId;
    // Writes the static flag, which affects every instance rather than only the clone.
    mLoaded = true;
    cloned.m_cachedCheckSessionID = this.m_cachedCheckSessionID;
    cloned.m_cachedCheckSessionTime = this.m_cachedCheckSessionTime;

    if (isLoggingEnabled(Log.PROCEDURE)) {
      logWrite(methodName, "END", Log.PROCEDURE);
    }return cloned;
  }

  /**
   * Delegates so that clone and copy return the same kind of copy.
   */
  public Object clone() {
    return copy();
  }

  /**
   * A null hostname and a null portnum together mean that dbname is already the path; otherwise
   * the environment store builds the path from all three values.
   */
  public String generateDBCPath(String hostname, String portnum, String dbname)
  {
    if ((hostname == null) && (portnum == null))
      return dbname;
    return getAppsEnvironmentStore().generateDBCPath(hostname, portnum, dbname);
  }

  /**
   * A missing attribute or a missing session gives back the attribute name itself.
   */
  public String getSessionAttribute(String name) {
    return getSessionAttribute(name, false);
  }

  /**
   * Falls back to the attribute name as its own value. defaultToNull changes only the no-session
   * case to null. For example, asking for X with no session returns X, or null when defaultToNull
   * is set.
   */
  public String getSessionAttribute(String name, boolean defaultToNull) {
    String defaultValue = name;
    String value = defaultValue;

    int sessionId = getSessionIdAsInt();
    if (sessionId != -1) {
      value = getSessionAttribute(name, sessionId);
    } else {
      ErrorStack errstack = getErrorStack();
      errstack.addMessage("ICX", "ICX_SESSION_FAILED");
      if (defaultToNull)
        value = null;
    }
    return value;
  }

  /**
   * Reads one attribute of the given session; the value can be up to 4000 characters. A null
   * value, an SQL error or no connection leaves the default, which is the name itself.
   */
  public String getSessionAttribute(String name, int sessionId) {
    String METHOD_NAME = "getSessionAttribute(String,int)";

    if (isLoggingEnabled(Log.PROCEDURE)) {
      logWrite(METHOD_NAME, new Object[] { name, new Integer(sessionId) }, 
        "BEGIN", Log.PROCEDURE);
    }
    String defaultValue = name;
    String value = defaultValue;
    String query = "declare val varchar2(256);begin :1 := fnd_session_management.GETSESSIONATTRIBUTEVALUE(:2,:3);end;";

    Connection conn = getLocalJDBCConnection(METHOD_NAME);
    OracleCallableStatement cs = null;
    if (conn != null) {
      try {
        cs = (OracleCallableStatement)conn.prepareCall(query);
        cs.setString(2, name);
        cs.setInt(3, sessionId);
        cs.registerOutParameter(1, Types.VARCHAR, 0, 4000);
        cs.execute();
        // Only a non-null value replaces the default.
        if (cs.getString(1) != null)
          value = cs.getString(1);
      }
      catch (SQLException exc) {
        ErrorStack es = getErrorStack();
        es.addMessage("FND", "SQL_PLSQL_ERROR");
        es.addToken("ERRNO", exc.getErrorCode());
        es.addToken("REASON", exc.toString());
        es.addToken("ROUTINE", METHOD_NAME);
        es.addStackTrace(exc);
      }
      finally {
        JDBC.close(cs);
        releaseLocalJDBCConnection(conn);
      }
    }
    if (isLoggingEnabled(Log.PROCEDURE)) {
      logWrite(METHOD_NAME, "END", Log.PROCEDURE);
    }

    return value;
  }

  public void setSessionAttribute(String name, String value)
  {
    String METHOD_NAME = "setSessionAttribute(Stringe,String)";
    if (isLoggingEnabled(Log.PROCEDURE)) {
      logWrite(METHOD_NAME, new Object[] { name, value }, "BEGIN", Log.PROCEDURE);
    }setSessionAttribute(name, value, getSessionIdAsInt());
    if (isLoggingEnabled(Log.PROCEDURE))
      logWrite(METHOD_NAME, "END", Log.PROCEDURE);
  }

  /**
   * A session id of -1 returns immediately, so no write is attempted and no error is recorded.
   */
  public void setSessionAttribute(String name, String value, int sessionId)
  {
    if (sessionId == -1) {
      return;
    }
    String METHOD_NAME = "setSessionAttribute(String,String,int)";
    if (isLoggingEnabled(Log.PROCEDURE)) {
      logWrite(METHOD_NAME, new Object[] { name, value, new Integer(sessionId) }, 
        "BEGIN", Log.PROCEDURE);
    }
    String query = "begin  fnd_session_management.PUTSESSIONATTRIBUTEVALUE(:1,:2,:3);end;";

    Connection conn = getLocalJDBCConnection(METHOD_NAME);
    PreparedStatement ps = null;
    if (conn != null) {
      try {
        // Each argument binds positionally to PUTSESSIONATTRIBUTEVALUE, in the order name, value,
        // session id.
        ps = conn.prepareStatement(query);
        ps.setString(1, name);
        ps.setString(2, value);
        ps.setInt(3, sessionId);
        ps.execute();
      }
      catch (SQLException exc) {
        ErrorStack es = getErrorStack();
        es.addMessage("FND", "SQL_PLSQL_ERROR");
        es.addToken("ERRNO", exc.getErrorCode());
        es.addToken("REASON", exc.toString());
        es.addToken("ROUTINE", METHOD_NAME);
        es.addStackTrace(exc);
      }
      finally {
        JDBC.close(ps);
        releaseLocalJDBCConnection(conn);
      }
    }
    if (isLoggingEnabled(Log.PROCEDURE))
      logWrite(METHOD_NAME, "END", Log.PROCEDURE);
  }

  /**
   * Decrypts the cookie first. A result of -1 returns false before the cookie is stored; otherwise
   * the cookie is saved in the environment and that session is disabled.
   */
  public boolean disableUserSession(String enyrptedSessionId)
  {
    int sessionID = decryptSessionCookie(enyrptedSessionId);
    if (sessionID == -1) {
      return false;
    }
    getEnvironmentStore().setEnv(Const.ICX_SESSION_COOKIE_VALUE, enyrptedSessionId);

    return disableUserSession(sessionID);
  }

  public boolean disableUserSession()
  {
    // Disables the session this context holds; with no session the result is false.
    return disableUserSession(getSessionIdAsInt());
  }

  /**
   * Returns true only when DISABLEUSERSESSION answered Y; -1, no connection or an SQL error give
   * false.
   */
  private boolean disableUserSession(int sessionId) {
    if (sessionId == -1) {
      return false;
    }
    String methodName = "disableUserSession(int)";

    Connection conn = getLocalJDBCConnection(methodName);
    boolean result = false;
    String retstr = "";
    if (conn != null)
    {
      OracleCallableStatement cs = null;
      try {
        String q = "declare   retbol boolean;   retstr varchar2(1);begin   retbol:=fnd_session_management.DISABLEUSERSESSION(:1);  if (retbol=true)  then retstr:='Y';  else retstr:='N';  end if;  :2:=retstr;end;";
        cs = (OracleCallableStatement)conn.prepareCall(q);
        cs.setInt(1, sessionId);
        // The block returns exactly one character, Y or N.
        cs.registerOutParameter(2, Types.VARCHAR, 0, 1);
        cs.execute();
        retstr = cs.getString(2);
        if (retstr.equals("Y")) {
          result = true;
        }
      }
      catch (SQLException exc) {
        ErrorStack es = getErrorStack();
        es.addMessage("FND", "SQL_PLSQL_ERROR");
        es.addToken("ERRNO", exc.getErrorCode());
        es.addToken("REASON", exc.toString());
        es.addToken("ROUTINE", methodName);
        es.addStackTrace(exc);

        result = false;
      } finally {
        JDBC.close(cs);

        releaseLocalJDBCConnection(conn);
      }
    }

    return result;
  }

  /**
   * For session id -1 the idType number comes back as text: getID(5, -1) returns "5". Otherwise it
   * returns GETID for that session, up to 110 characters, or null on error or with no connection.
   */
  public String getID(int idType, int sessionId)
  {
    if (sessionId == -1) {
      return String.valueOf(idType);
    }
    String methodName = "getID(int,int)";

    String value = null;
    String query = "begin :1 := fnd_session_management.GETID(:2,:3);end;";
    Connection conn = getLocalJDBCConnection(methodName);
    OracleCallableStatement cs = null;
    if (conn != null)
      try {
        cs = (OracleCallableStatement)conn.prepareCall(query);
        cs.setInt(2, idType);
        cs.setInt(3, sessionId);
        cs.registerOutParameter(1, Types.VARCHAR, 0, 110);
        cs.execute();
        value = cs.getString(1);
      }
      catch (SQLException exc) {
        ErrorStack es = getErrorStack();
        es.addMessage("FND", "SQL_PLSQL_ERROR");
        es.addToken("ERRNO", exc.getErrorCode());
        es.addToken("REASON", exc.toString());
        es.addToken("ROUTINE", methodName);
        es.addStackTrace(exc);

        value = null;
      }
      finally {
        JDBC.close(cs);

        releaseLocalJDBCConnection(conn);
      }
    return value;
  }

  public String getID(int idType)
  {
    // Uses the current session id, so with no session this returns the idType as text.
    return getID(idType, getSessionIdAsInt());
  }

  /**
   * Opens a session for an active user id. The mode comes from the environment, or the block
   * derives it when unset. It stores the user id, any derived mode, the session id and cookie, and
   * then saves the keys. An inactive user gives false with SECURITY_APPL_USERID_INVALID.
   */
  public boolean createSession(int userID) {
    String methodName = "createSession(int)";
    ErrorStack es;
    Connection conn = getLocalJDBCConnection(methodName);
    if (conn != null) {
      EnvironmentStore env = getEnvironmentStore();
      String mode = env.getEnv(Const.ICX_PV_SESSION_MODE);
      OracleCallableStatement cs = null;
      try {
        cs = (OracleCallableStatement)conn.prepareCall("declare  l_uid number         := :1;  l_mod varchar2(30)   := :2;  l_srv varchar2(2048) := :3;  l_sid number;  l_enc_key icx_sessions.enc_key%type := null;  l_mac_key icx_sessions.mac_key%type := null;begin  begin    select user_id      into l_uid      from fnd_user     where user_id = l_uid       and (end_date is null or end_date > sysdate);  :4 := l_uid;  exception when no_data_found then return; end;  if l_mod is null then declare l_sso varchar2(2048); begin    l_sso := fnd_profile.value_specific('APPS_SSO',                                        l_uid,                                        fnd_global.resp_id,                                        fnd_global.resp_appl_id);    select decode(l_sso,                  'SSWA','115P',                  'SSWA_SSO','115J',                  '115X')      into l_mod      from dual;  end; end if;  :5 := l_mod;  l_sid := fnd_session_management.createSession(            p_user_id   => l_uid,            c_mode_code => l_mod,            p_server_id => l_srv);  :6 := l_sid;  if l_sid > -1 then    select enc_key, mac_key      into l_enc_key, l_mac_key      from icx_sessions     where session_id = l_sid;    declare l_xid varchar2(2048); begin      l_xid := fnd_session_utilities.SessionID_to_XSID(l_sid);    :7 := l_xid; end;    :8 := l_enc_key;    :9 := l_mac_key;  end if;end;");

        cs.setInt(1, userID);
        // With no mode in the environment, NULL makes the block choose one from the APPS_SSO
        // profile.
        if (mode == null)
          cs.setNull(2, Types.VARCHAR);
        else {
          cs.setString(2, mode);
        }
        // The app server id falls back to "-1" when the environment has none.
        cs.setString(3, getApplServerID());
        cs.registerOutParameter(4, Types.INTEGER);
        // Mode code output, at most 4 characters.
        cs.registerOutParameter(5, Types.VARCHAR, 0, 4);
        cs.registerOutParameter(6, Types.INTEGER);
        cs.registerOutParameter(7, Types.VARCHAR, 0, 2048);
        cs.registerOutParameter(8, Types.BINARY, 0, 32);
        cs.registerOutParameter(9, Types.BINARY, 0, 32);

        cs.execute();

        // :4 is assigned only when the user row exists and is not end-dated, so null means an
        // invalid or inactive user.
        String tempUserID = cs.getString(4);
        if (tempUserID == null) {
          getErrorStack().addMessage("FND", "SECURITY_APPL_USERID_INVALID");
          return false;
        }

        try
        {
          userID = Integer.parseInt(tempUserID);
        } catch (NumberFormatException exc) {
          getErrorStack().addMessage("FND", "SECURITY_APPL_USERID_INVALID");
          return false;
        }

        env.setEnv(Const.USER_ID, String.valueOf(userID));
        // Only a mode chosen by the block is written back; a mode already in the environment
        // stays.
        if (mode == null) {
          env.setEnv(Const.ICX_PV_SESSION_MODE, cs.getString(5));
        }
        int sessionId = cs.getInt(6);
        // Turned into an SQLException so that the shared catch records it together with the user,
        // mode and server.
        if (sessionId == -1) {
          throw new SQLException("-1 SessionId");
        }
        env.setEnv(Const.ICX_SESSION_ID, String.valueOf(sessionId));
        env.setEnv(Const.ICX_SESSION_COOKIE_VALUE, cs.getString(7));

        byte[] encKeyBytes = cs.getBytes(8);
        byte[] macKeyBytes = cs.getBytes(9);
        saveKeys(encKeyBytes, macKeyBytes);
        return true;
      } catch (SQLException exc) {
        es = getErrorStack();
        es.addMessage("FND", "SQL_PLSQL_ERROR");
        es.addToken("ERRNO", exc.getErrorCode());
        es.addToken("REASON", exc.toString());
        es.addToken("ROUTINE", new StringBuffer(String.valueOf(methodName)).append("(userId=").append(userID).append(",sessionMode='").append(mode).append("','").append(getApplServerID()).append("')").toString());

        es.addMessage("ICX", "ICX_SESSION_FAILED");
        es.addStackTrace(exc);

        return false;
      } finally {
        JDBC.close(cs);
        releaseLocalJDBCConnection(conn);
      }
    }
    // Reached only when no connection could be borrowed.
    es = getErrorStack();
    es.addMessage("FND", "NO CONNECTION");
    es.addToken("ROUTINE", methodName);
    es.addMessage("FND", "GETLOCALJDBCCONNECTION FAILED");
    return false;
  }

  /**
   * Resolves the name (upper-cased, active users only) and delegates; an unknown name gives false.
   */
  public boolean createSession(String userName) {
    String methodName = "createSession(String)";
    int userID = getUserIdFromName(userName);
    if (userID != -1) {
      return createSession(userID);
    }

    ErrorStack es = getErrorStack();
    es.addMessage("FND", "No such user exists");
    es.addToken("ROUTINE", methodName);
    return false;
  }

  /**
   * The current user becomes the proxy of a new session for userId, in the current display
   * language. A context with no USER_ID passes null, and no proxy is set.
   */
  public boolean createProxySession(int userId) {
    EnvironmentStore envStore = getEnvironmentStore();
    String proxyId = envStore.getEnv(Const.USER_ID);
    String language = envStore.getEnv(Const.DISPLAY_LANGUAGE);

    Hashtable p = new Hashtable();
    p.put("FND_PROXY_USER", proxyId);
    return createSession(userId, language, p);
  }

  /**
   * Returns null when the context is not a proxy session. A non-numeric stored value throws
   * IllegalArgumentException instead of returning null.
   */
  public Integer isProxySession()
  {
    EnvironmentStore env = getEnvironmentStore();
    String proxy = env.getEnv("FND_PROXY_USER");
    try {
      return proxy == null ? null : new Integer(proxy);
    } catch (NumberFormatException e) {
      throw new IllegalArgumentException(
        new StringBuffer("proxy should be an int ").append(proxy).toString());
    }
  }

  public boolean createSession(String userName, String language) {
    return createSession(userName, language, null);
  }

  public boolean createSession(int userId, String language) {
    return createSession(userId, language, null);
  }

  /**
   * A null name throws IllegalArgumentException; an unknown name records an error and returns
   * false.
   */
  public boolean createSession(String userName, String language, Hashtable p)
  {
    String methodName = "createSession(String, String)";
    if (userName == null)
    {
      throw new IllegalArgumentException();
    }

    int userID = getUserIdFromName(userName);
    if (userID == -1)
    {
      ErrorStack es = getErrorStack();
      es.addMessage("FND", "No such user exists");
      es.addToken("ROUTINE", methodName);
      return false;
    }

    return createSession(userID, language, p);
  }

  /**
   * Full session creation. The language is trimmed and upper-cased, and the Hashtable may supply
   * HOME_URL and FND_PROXY_USER. On status Y it loads ids, NLS settings, mode, cookie and keys,
   * and clears the profile cache. It then sets the org id, reinitializes the log and finally sets
   * or removes the proxy entry.
   */
  public boolean createSession(int userID, String language, Hashtable p)
  {
    String methodName = "createSession(int, String)";
    ErrorStack es;
    Connection conn = getLocalJDBCConnection(methodName);
    if (conn != null) {
      OracleCallableStatement cs = null;
      EnvironmentStore env = getEnvironmentStore();
      String mode = env.getEnv(Const.ICX_PV_SESSION_MODE);
      try
      {
        cs = (OracleCallableStatement)conn.prepareCall("BEGIN :1 := FND_AOLJ_UTIL.createSession(:2,:3,:4,NULL,'Y',TRUE,TRUE,NULL,NULL,NULL,NULL,:5,:6,:7,:8,:9,:10,:11,:12,:13,:14,:15,:16,:17,:18,:19,:20,:21,:22);:23 := fnd_session_management.g_enc_key;:24 := fnd_session_management.g_mac_key;END;");

        cs.registerOutParameter(1, Types.VARCHAR, 0, 1);
        cs.setLong(2, userID);
        cs.setString(3, getApplServerID());
        if (language != null)
          cs.setString(4, language.trim().toUpperCase());
        else {
          cs.setNull(4, Types.VARCHAR);
        }
        String tempHomeUrl = null;
        String tempProxyId = null;
        if (p != null) {
          tempHomeUrl = (String)p.get("HOME_URL");
          tempProxyId = (String)p.get("FND_PROXY_USER");
        }
        if (tempHomeUrl == null)
          cs.setNull(5, Types.VARCHAR);
        else {
          cs.setString(5, tempHomeUrl);
        }
        // The proxy must parse as an int: "3000000000" is out of range and throws
        // IllegalArgumentException, which escapes the method after the finally block has closed
        // the statement and connection.
        if (tempProxyId != null)
          try {
            cs.setLong(6, Integer.parseInt(tempProxyId));
          } catch (NumberFormatException exc) {
            throw new IllegalArgumentException(new StringBuffer("proxy should be an int ").append(tempProxyId).toString());
          }
        else {
          cs.setNull(6, Types.INTEGER);
        }
        if (mode == null)
          cs.setNull(7, Types.VARCHAR);
        else {
          cs.setString(7, mode);
        }
        // Position 7 is both input and output: the environment's mode goes in and the session's
        // mode comes back.
        cs.registerOutParameter(7, Types.VARCHAR, 0, 4);
        cs.registerOutParameter(8, Types.INTEGER);
        cs.registerOutParameter(9, Types.INTEGER);
        cs.registerOutParameter(10, Types.INTEGER);
        cs.registerOutParameter(11, Types.INTEGER);
        cs.registerOutParameter(12, Types.INTEGER);
        cs.registerOutParameter(13, Types.INTEGER);
        cs.registerOutParameter(14, Types.VARCHAR, 0, 30);
        cs.registerOutParameter(15, Types.VARCHAR, 0, 30);
        cs.registerOutParameter(16, Types.VARCHAR, 0, 100);
        cs.registerOutParameter(17, Types.VARCHAR, 0, 30);
        cs.registerOutParameter(18, Types.VARCHAR, 0, 30);
        cs.registerOutParameter(19, Types.VARCHAR, 0, 30);
        cs.registerOutParameter(20, Types.VARCHAR, 0, 30);
        cs.registerOutParameter(21, Types.INTEGER);
        // The session cookie, at most 32 characters.
        cs.registerOutParameter(22, Types.VARCHAR, 0, 32);
        cs.registerOutParameter(23, Types.BINARY, 0, 32);
        cs.registerOutParameter(24, Types.BINARY, 0, 32);

        cs.execute();

        String sessionCreationStatus = cs.getString(1);

        // Any status other than Y is a creation failure; the environment is left as it was.
        if (!sessionCreationStatus.equals("Y"))
        {
          getErrorStack().addMessage("ICX", new StringBuffer("ICX_SESSION_CREATION_FAILED, userid=").append(userID).toString());

          return false;
        }

        // The outputs start at 8 because positions 2 to 7 are taken by the inputs; the order then
        // follows the one doValidateSession reads.
        int sessID = cs.getInt(8);
        int transID = cs.getInt(9);
        int sessUserID = cs.getInt(10);
        int respID = cs.getInt(11);
        // As in doValidateSession, a NULL responsibility or responsibility application becomes -1
        // and a NULL security group becomes 0.
        if (cs.wasNull()) {
          respID = -1;
        }
        int respAPPID = cs.getInt(12);
        if (cs.wasNull()) {
          respAPPID = -1;
        }
        int securityGroupID = cs.getInt(13);
        if (cs.wasNull()) {
          securityGroupID = 0;
        }
        String lang = cs.getString(14);
        String nlsLang = cs.getString(15);
        String nlsDateFormat = cs.getString(16);
        String nlsDateLang = cs.getString(17);
        String nlsDecChar = cs.getString(18);
        String nlsSort = cs.getString(19);
        String nlsTerritory = cs.getString(20);
        int logInId = cs.getInt(21);

        AppsEnvironmentStore appsEnv = getAppsEnvironmentStore();
        appsEnv.clearScDependencies();
        setNLSContext(nlsLang, nlsDateFormat, nlsDateLang, nlsDecChar, nlsSort, nlsTerritory);
        appsEnv.setEnv(Const.DISPLAY_LANGUAGE, String.valueOf(lang));

        if (mode == null) {
          appsEnv.setEnv(Const.ICX_PV_SESSION_MODE, cs.getString(7));
        }

        appsEnv.setEnv(Const.USER_ID, String.valueOf(sessUserID));
        appsEnv.setEnv(Const.RESP_APPL_ID, String.valueOf(respAPPID));
        appsEnv.setEnv(Const.RESP_ID, String.valueOf(respID));
        appsEnv.setEnv(Const.LOGIN_ID, String.valueOf(logInId));
        appsEnv.setEnv(Const.SECURITY_GROUP_ID, String.valueOf(securityGroupID));
        appsEnv.setEnv(Const.ICX_SESSION_ID, String.valueOf(sessID));
        appsEnv.setEnv(Const.ICX_TRANSACTION_ID, String.valueOf(transID));
        appsEnv.setEnv(Const.ICX_SESSION_COOKIE_VALUE, cs.getString(22));

        // A new session has no encrypted transaction id, so any earlier one is cleared.
        appsEnv.setEnv(Const.ICX_ENC_TRANSACTION_ID, null);

        byte[] encKeyBytes = cs.getBytes(23);
        byte[] macKeyBytes = cs.getBytes(24);
        saveKeys(encKeyBytes, macKeyBytes);

        // Profiles cached for the previous user are dropped before setOrgID runs.
        getProfileStore().clear();
        setOrgID();

        Log log = getLog();
        if ((log instanceof AppsLog))
          ((AppsLog)log).reInitialize();
        // The proxy entry is written last, so the steps above never see the new value.
        if (tempProxyId != null)
          appsEnv.setEnv("FND_PROXY_USER", tempProxyId);
        else {
          appsEnv.reset("FND_PROXY_USER");
        }
        return true;
      } catch (SQLException exc) {
        es = getErrorStack();
        es.addMessage("FND", "SQL_PLSQL_ERROR");
        es.addToken("ERRNO", exc.getErrorCode());
        es.addToken("REASON", exc.toString());
        es.addToken("ROUTINE", new StringBuffer(String.valueOf(methodName)).append("(userid=").append(userID).append("','").append(getApplServerID()).append("')").toString());

        es.addMessage("ICX", "ICX_SESSION_FAILED");
        es.addStackTrace(exc);

        return false;
      } finally {
        JDBC.close(cs);
        releaseLocalJDBCConnection(conn);
      }
    }
    es = getErrorStack();
    es.addMessage("FND", "NO CONNECTION");
    es.addToken("ROUTINE", methodName);
    es.addMessage("FND", "GETLOCALJDBCCONNECTION FAILED");
    return false;
  }

  /**
   * Converts without extra parameters, so no home URL is sent.
   */
  public boolean convertGuestSession(String userName, String language)
  {
    return convertGuestSession(userName, language, null);
  }

  /**
   * Turns the current guest session, found through the cookie in the environment, into a session
   * for userName. A null name throws IllegalArgumentException and a missing cookie throws
   * IllegalStateException. The cookie and keys stay as they were; only ids, NLS settings and mode
   * are reloaded.
   */
  public boolean convertGuestSession(String userName, String language, Hashtable p)
  {
    if (userName == null)
      throw new IllegalArgumentException();
    String encryptedSessionId = getSessionCookieValue();
    if (encryptedSessionId == null)
      throw new IllegalStateException();
    String methodName = "convertGuestSession(User)";

    int userID = getUserIdFromName(userName);
    if (userID == -1) {
      return false;
    }
    // Read before the call; only a mode chosen by the database is written back afterwards.
    String mode = getEnvironmentStore().getEnv(Const.ICX_PV_SESSION_MODE);
    Connection conn = getLocalJDBCConnection(methodName);
    if (conn != null) {
      OracleCallableStatement cs = null;
      try
      {
        cs = (OracleCallableStatement)conn.prepareCall("DECLARE  l_result varchar2(1); BEGIN l_result := FND_AOLJ_UTIL.convertGuestSession(:1,:2,:3,:4,NULL,'Y',TRUE,TRUE,NULL,NULL,NULL,NULL,:5,:6,:7,:8,:9,:10,:11,:12,:13,:14,:15,:16,:17,:18,:19,:20); :21 := l_result;END;");

        cs.setLong(1, userID);
        cs.setString(2, getApplServerID());
        cs.setString(3, encryptedSessionId);
        if (language != null)
          cs.setString(4, language.trim().toUpperCase());
        else
          cs.setNull(4, Types.VARCHAR);
        String tempHomeUrl = null;
        if (p != null) {
          tempHomeUrl = (String)p.get("HOME_URL");
        }
        if (tempHomeUrl == null)
          cs.setNull(5, Types.VARCHAR);
        else {
          cs.setString(5, tempHomeUrl);
        }
        // Position 6 is in/out: the environment mode, or NULL, goes in, and the session's mode
        // comes back.
        if (mode != null) {
          cs.setString(6, mode);
        }
        else {
          cs.setNull(6, Types.VARCHAR);
        }
        cs.registerOutParameter(6, Types.VARCHAR, 0, 30);
        cs.registerOutParameter(7, Types.INTEGER);
        cs.registerOutParameter(8, Types.INTEGER);
        cs.registerOutParameter(9, Types.INTEGER);
        cs.registerOutParameter(10, Types.INTEGER);
        cs.registerOutParameter(11, Types.INTEGER);
        cs.registerOutParameter(12, Types.INTEGER);
        cs.registerOutParameter(13, Types.VARCHAR, 0, 30);
        cs.registerOutParameter(14, Types.VARCHAR, 0, 30);
        cs.registerOutParameter(15, Types.VARCHAR, 0, 100);
        cs.registerOutParameter(16, Types.VARCHAR, 0, 30);
        cs.registerOutParameter(17, Types.VARCHAR, 0, 30);
        cs.registerOutParameter(18, Types.VARCHAR, 0, 30);
        cs.registerOutParameter(19, Types.VARCHAR, 0, 30);
        cs.registerOutParameter(20, Types.INTEGER);
        cs.registerOutParameter(21, Types.VARCHAR, 0, 1);

        cs.execute();

        String convertSessionStatus = cs.getString(21);

        // Any status other than Y leaves the context unchanged and records the failure with the
        // user name.
        if (!convertSessionStatus.equals("Y"))
        {
          getErrorStack().addMessage("ICX", new StringBuffer("ICX_CONVERT_GUEST_SESSION_FAILED, user=").append(userName).toString());

          return false;
        }

        int sessID = cs.getInt(7);
        int transID = cs.getInt(8);
        // userID is replaced by the user the converted session reports.
        userID = cs.getInt(9);
        int respID = cs.getInt(10);
        if (cs.wasNull()) {
          respID = -1;
        }
        int respAPPID = cs.getInt(11);
        if (cs.wasNull()) {
          respAPPID = -1;
        }
        int securityGroupID = cs.getInt(12);
        if (cs.wasNull()) {
          securityGroupID = 0;
        }
        String lang = cs.getString(13);
        String nlsLang = cs.getString(14);
        String nlsDateFormat = cs.getString(15);
        String nlsDateLang = cs.getString(16);
        String nlsDecChar = cs.getString(17);
        String nlsSort = cs.getString(18);
        String nlsTerritory = cs.getString(19);
        int logInId = cs.getInt(20);

        AppsEnvironmentStore appsEnv = getAppsEnvironmentStore();

        appsEnv.clearScDependencies();
        setNLSContext(nlsLang, nlsDateFormat, nlsDateLang, nlsDecChar, nlsSort, nlsTerritory);

        appsEnv.setEnv(Const.DISPLAY_LANGUAGE, String.valueOf(lang));

        appsEnv.setEnv(Const.USER_ID, String.valueOf(userID));
        appsEnv.setEnv(Const.RESP_APPL_ID, String.valueOf(respAPPID));
        appsEnv.setEnv(Const.RESP_ID, String.valueOf(respID));
        appsEnv.setEnv(Const.LOGIN_ID, String.valueOf(logInId));
        appsEnv.setEnv(Const.SECURITY_GROUP_ID, String.valueOf(securityGroupID));
        appsEnv.setEnv(Const.ICX_SESSION_ID, String.valueOf(sessID));
        appsEnv.setEnv(Const.ICX_TRANSACTION_ID, String.valueOf(transID));

        // The converted session starts without an encrypted transaction id.
        appsEnv.setEnv(Const.ICX_ENC_TRANSACTION_ID, null);
        if (mode == null) {
          appsEnv.setEnv(Const.ICX_PV_SESSION_MODE, cs.getString(6));
        }

        setOrgID();
        Log log = getLog();
        if ((log instanceof AppsLog))
          ((AppsLog)log).reInitialize();
        return true;
      } catch (SQLException exc) {
        ErrorStack es = getErrorStack();
        es.addMessage("FND", "SQL_PLSQL_ERROR");
        es.addToken("ERRNO", exc.getErrorCode());
        es.addToken("REASON", exc.toString());
        es.addToken("ROUTINE", new StringBuffer(String.valueOf(methodName)).append("(userName=").append(userName).append("','").append(getApplServerID()).append("')").toString());

        es.addMessage("ICX", "ICX_SESSION_FAILED");
        es.addStackTrace(exc);

        return false;
      } finally {
        JDBC.close(cs);
        releaseLocalJDBCConnection(conn);
      }
    }
    ErrorStack es = getErrorStack();
    es.addMessage("FND", "NO CONNECTION");
    es.addToken("ROUTINE", methodName);
    es.addMessage("FND", "GETLOCALJDBCCONNECTION FAILED");
    return false;
  }

  /**
   * Creates a transaction with functionID as the argument to CREATETRANSACTION. It returns the new
   * id and stores it as both the plain and the encrypted transaction id entry. Failures or no
   * connection give -1.
   */
  public int createTransaction(int functionID)
  {
    String methodName = "createTransaction(int)";
    OracleCallableStatement cs = null;
    ErrorStack es;
    int transID = -1;
    Connection conn = getLocalJDBCConnection(methodName);
    if (conn != null)
      try {
        cs = (OracleCallableStatement)conn.prepareCall("begin :1 := fnd_session_management.CREATETRANSACTION(:2);end;");

        cs.setInt(2, functionID);
        cs.registerOutParameter(1, Types.INTEGER);
        cs.execute();
        transID = cs.getInt(1);
        // The cached function id depends on the transaction, so it is cleared and getFunctionID
        // fetches it again.
        resetFunctionIdCache();

        EnvironmentStore env = getEnvironmentStore();
        env.setEnv(Const.ICX_TRANSACTION_ID, String.valueOf(transID));
        // Both entries receive the same plain number.
        env.setEnv(Const.ICX_ENC_TRANSACTION_ID, String.valueOf(transID));

        return transID;
      } catch (SQLException exc) {
        es = getErrorStack();
        es.addMessage("FND", "SQL_PLSQL_ERROR");
        es.addToken("ERRNO", exc.getErrorCode());
        es.addToken("REASON", exc.toString());
        es.addToken("ROUTINE", methodName);
        es.addMessage("ICX", "ICX_CREATE_TRANSACTION_FAILED");
        es.addStackTrace(exc);
      } finally {
        JDBC.close(cs);
        releaseLocalJDBCConnection(conn);
      }
    else
    {
      es = getErrorStack();
      es.addMessage("FND", "NO CONNECTION");
      es.addToken("ROUTINE", methodName);
      es.addMessage("FND", "GETLOCALJDBCCONNECTION FAILED");
    }
    return -1;
  }

  /**
   * Returns transactionID when it belongs to the session from the cookie, and otherwise the id of
   * a new transaction. The result goes into the plain transaction entry only; failures give -1.
   */
  public int verifyTransaction(String encryptedSessionId, int transactionID)
  {
    String methodName = "verifyTransaction(String,int)";
    OracleCallableStatement cs = null;
    ErrorStack es;
    int transID = -1;
    Connection conn = getLocalJDBCConnection(methodName);
    if (conn != null) {
      try {
        cs = (OracleCallableStatement)conn.prepareCall("declare   sess_id  number;  tranx_id number;  new_tranx_id number;  cursor c1 is    select transaction_id      from icx_transactions     where session_id = sess_id       and transaction_id = tranx_id;begin  sess_id := fnd_session_utilities.XSID_to_SessionID(:1);  tranx_id := :2;  open c1;  fetch c1 into new_tranx_id;  if c1%notfound then    new_tranx_id := fnd_session_management.CREATETRANSACTION(sess_id);  end if;  :3 := new_tranx_id;end;");

        cs.setString(1, encryptedSessionId);
        cs.setInt(2, transactionID);
        cs.registerOutParameter(3, Types.INTEGER);
        cs.execute();
        transID = cs.getInt(3);
        resetFunctionIdCache();

        EnvironmentStore env = getEnvironmentStore();
        env.setEnv(Const.ICX_TRANSACTION_ID, String.valueOf(transID));

        return transID;
      } catch (SQLException exc) {
        es = getErrorStack();
        es.addMessage("FND", "SQL_PLSQL_ERROR");
        es.addToken("ERRNO", exc.getErrorCode());
        es.addToken("REASON", exc.toString());
        es.addToken("ROUTINE", methodName);
        es.addStackTrace(exc);
      } finally {
        JDBC.close(cs);
        releaseLocalJDBCConnection(conn);
      }
    } else {
      es = getErrorStack();
      es.addMessage("FND", "NO CONNECTION");
      es.addToken("ROUTINE", methodName);
      es.addMessage("FND", "GETLOCALJDBCCONNECTION FAILED");
    }
    return -1;
  }

  /**
   * Looks up an active user (no end date, or one in the future) by upper-cased name. It returns -1
   * for null input without a message, and for an unknown name or failure with a message on the
   * error stack.
   */
  public int getUserIdFromName(String name) {
    String methodName = "getUserIdFromName(String)";
    OraclePreparedStatement stmt = null;
    ResultSet rset = null;
    ErrorStack es;
    int userID = -1;
    if (name == null) {
      return userID;
    }

    Connection conn = getLocalJDBCConnection(methodName);

    String sql = new StringBuffer("select USER_ID ").append("  from FND_USER").append(" where USER_NAME = :1").append("    and (END_DATE is NULL or END_DATE > sysdate)").toString();

    if (conn != null) {
      try {
        stmt = (OraclePreparedStatement)conn.prepareCall(sql);
        // Declaring the column numeric lets the driver fetch it without describing the query
        // first.
        stmt.defineColumnType(1, Types.NUMERIC);
        stmt.setString(1, name.toUpperCase());
        rset = stmt.executeQuery();
        if (rset.next()) {
          userID = rset.getInt(1);
          return userID;
        }
        es = getErrorStack();
        es.addMessage("FND", "SECURITY_APPL_USERID_INVALID");

        userID = -1;
      }
      catch (SQLException exc) {
        es = getErrorStack();
        es.addMessage("FND", "SQL_PLSQL_ERROR");
        es.addToken("ERRNO", exc.getErrorCode());
        es.addToken("REASON", exc.toString());
        es.addToken("ROUTINE", methodName);
        es.addStackTrace(exc);

        userID = -1;
      } finally {
        JDBC.close(stmt, rset);

        releaseLocalJDBCConnection(conn);
      }
    } else {
      es = getErrorStack();
      es.addMessage("FND", "NO CONNECTION");
      es.addToken("ROUTINE", methodName);
      es.addMessage("FND", "GETLOCALJDBCCONNECTION FAILED");
    }
    return userID;
  }

  /**
   * Looks for ICX_COOKIE_NAME in the DBC properties first, then asks the database. A non-null
   * answer is stored back into the same properties table, so later calls skip the query.
   */
  public String getSessionCookieName()
  {
    String METHOD_NAME = "getSessionCookieName()";
    String sessionCookieName = null;
    Hashtable dbcFileContents = getAppsEnvironmentStore().getDBCProperties();
    if (dbcFileContents != null) {
      sessionCookieName = (String)dbcFileContents.get("ICX_COOKIE_NAME");
      if (sessionCookieName != null) {
        return sessionCookieName;
      }
    }

    Connection conn = getLocalJDBCConnection(METHOD_NAME);
    if (conn != null) {
      OracleCallableStatement cs = null;
      try {
        String q = "begin  :1 := FND_SESSION_MANAGEMENT.getsessioncookiename;end;";
        cs = (OracleCallableStatement)conn.prepareCall(q);
        // The cookie name can be up to 81 characters.
        cs.registerOutParameter(1, Types.VARCHAR, 0, 81);
        cs.execute();
        sessionCookieName = cs.getString(1);
      } catch (SQLException exc) {
        ErrorStack es = getErrorStack();
        es.addMessage("FND", "SQL_PLSQL_ERROR");
        es.addToken("ERRNO", exc.getErrorCode());
        es.addToken("REASON", exc.toString());
        es.addToken("ROUTINE", METHOD_NAME);
        es.addStackTrace(exc);
      } finally {
        JDBC.close(cs);

        releaseLocalJDBCConnection(conn);
      }
    }

    // Cached only when both the property table and the name exist, so a failed lookup is retried
    // next time.
    if ((dbcFileContents != null) && (sessionCookieName != null)) {
      dbcFileContents.put("ICX_COOKIE_NAME", sessionCookieName);
    }
    return sessionCookieName;
  }

  /**
   * Returns the domain from the first row of ICX_PARAMETERS, or null when there is no row, no
   * connection or an SQL error.
   */
  public String getSessionCookieDomain()
  {
    String METHOD_NAME = "getSessionCookieDomain()";
    String sessionCookieDomain = null;
    Connection conn = getLocalJDBCConnection(METHOD_NAME);
    if (conn != null) {
      OraclePreparedStatement stmt = null;
      ResultSet rset = null;
      try {
        String q = "select SESSION_COOKIE_DOMAIN   from ICX_PARAMETERS";
        stmt = (OraclePreparedStatement)conn.prepareCall(q);
        stmt.defineColumnType(1, Types.VARCHAR, 30);
        rset = stmt.executeQuery();
        if (rset.next())
          sessionCookieDomain = rset.getString(1);
      } catch (SQLException exc) {
        ErrorStack es = getErrorStack();
        es.addMessage("FND", "SQL_PLSQL_ERROR");
        es.addToken("ERRNO", exc.getErrorCode());
        es.addToken("REASON", exc.toString());
        es.addToken("ROUTINE", METHOD_NAME);
        es.addStackTrace(exc);
      } finally {
        JDBC.close(stmt, rset);

        releaseLocalJDBCConnection(conn);
      }
    } else {
      ErrorStack es = getErrorStack();
      es.addMessage("FND", "NO CONNECTION");
      es.addToken("ROUTINE", METHOD_NAME);
      es.addMessage("FND", "GETLOCALJDBCCONNECTION FAILED");
    }
    return sessionCookieDomain;
  }

  /**
   * Returns the value stored by validation or session creation, or null when none has been stored.
   */
  public String getSessionCookieValue()
  {
    return getEnvironmentStore().getEnv(Const.ICX_SESSION_COOKIE_VALUE);
  }

  /**
   * Wraps both byte arrays as keys. When both equal the current ones, the HMAC and crypto context
   * are kept. Otherwise the crypto context is dropped and the HMAC is re-keyed. Synchronized with
   * setCryptoContext so a context is never built from a half-replaced pair.
   */
  private synchronized void saveKeys(byte[] encKeyBytes, byte[] macKeyBytes)
  {
    PrivateKey encKey = new PrivateKey(encKeyBytes, true);

    PrivateKey macKey = new PrivateKey(macKeyBytes, true);

    if ((encKey.equals(this.m_encKey)) && (macKey.equals(this.m_macKey))) {
      return;
    }
    this.m_cryptoContext = null;

    this.m_encKey = encKey;
    this.m_macKey = macKey;
    this.m_hmac.setKey(macKeyBytes);
  }

  /**
   * Builds the crypto context once, and only when both keys exist; until saveKeys has run it
   * returns null.
   */
  private synchronized CryptoContext setCryptoContext()
  {
    if (this.m_cryptoContext != null) {
      return this.m_cryptoContext;
    }
    CryptoKey encKey = getSessionEncKey();
    CryptoKey macKey = getSessionMACKey();
    if ((encKey != null) && (macKey != null)) {
      this.m_cryptoContext = new CryptoContext(encKey.getBytes(), 
        macKey.getBytes());
    }
    return this.m_cryptoContext;
  }

  public SessionKey getSessionEncKey() {
    return this.m_encKey;
  }

  /**
   * Raw bytes of the encryption key, or null before any keys are saved.
   */
  public byte[] getEncKey() {
    CryptoKey key = getSessionEncKey();
    if (key != null) {
      return key.getBytes();
    }
    return null;
  }

  public SessionKey getSessionMACKey() {
    return this.m_macKey;
  }

  /**
   * Null until saveKeys has stored a MAC key, even though the HMAC object itself always exists.
   */
  public HMAC getSessionMAC() {
    if (this.m_macKey == null) {
      return null;
    }
    return this.m_hmac;
  }

  /**
   * Raw bytes of the MAC key, or null before any keys are saved.
   */
  public byte[] getMacKey() {
    CryptoKey key = getSessionMACKey();
    if (key != null) {
      return key.getBytes();
    }
    return null;
  }

  /**
   * An unsynchronized fast path for the already-built context; otherwise it falls through to the
   * synchronized builder.
   */
  public CryptoContext getCryptoContext() {
    if (this.m_cryptoContext != null) {
      return this.m_cryptoContext;
    }
    return setCryptoContext();
  }

  public void freeWebAppsContext() {
    free();
  }

  /**
   * Defaults are update true and info 1, together with the cookie from the environment.
   */
  public boolean checkIn() {
    return checkIn(true, 1);
  }

  public boolean checkIn(boolean update, int info) {
    return checkIn(getSessionCookieValue(), update, info);
  }

  public boolean checkIn(String encSessionCookie) {
    return checkIn(encSessionCookie, true, 1);
  }

  public boolean checkIn(String encSessionCookie, boolean update, int info) {
    // Returns this context to the shared WebAppsContextStore under the given cookie.
    return WebAppsContextStore.getInstance().checkIn(encSessionCookie, this, update, info);
  }

  public void resetFunctionIdCache()
  {
    // Removes the cached function id so that getFunctionID fetches it again.
    getEnvironmentStore().reset(Const.FUNCTION_ID);
  }

  /**
   * Returns the cached function id, or fetches it with getID(31) and caches it; a null fetch is
   * cached as "-1". Any exception, such as a non-numeric value, returns -1.
   */
  public int getFunctionID()
  {
    try {
      String id = getAppsEnvironmentStore().getEnv(Const.FUNCTION_ID);
      if ((id == null) || ("".equals(id))) {
        id = getID(31);
        if (id == null) id = "-1";
        getAppsEnvironmentStore().setEnv(Const.FUNCTION_ID, id);
      }
      return Integer.parseInt(id);
    }
    catch (Exception ignored) {
    }
    return -1;
  }

  /**
   * The ICX session id in the environment takes precedence; the base class makes one only when it
   * is absent.
   */
  public String makeSessionId() {
    String sessionId = getEnvironmentStore().getEnv(Const.ICX_SESSION_ID);

    if (sessionId == null) {
      sessionId = super.makeSessionId();
    }
    return sessionId;
  }

  public String getSessionId() {
    return setSessionId();
  }

  /**
   * Parses getSessionId(); null or non-numeric text gives -1. For example, "abc" returns -1 and
   * "42" returns 42.
   */
  public int getSessionIdAsInt() {
    int value = -1;
    String svalue = getSessionId();
    if (svalue != null) try {
        value = Integer.parseInt(svalue);
      }
      catch (NumberFormatException ignored) {
      }
    return value;
  }

  public boolean updateSessionContext(int functionId, int respId, int respApplId)
  {
    // Passes -1 as the transaction id and a null connection, so the ICX update borrows and
    // releases its own connection.
    return setSecurityContext(-1, getUserId(), respId, functionId, 
      respApplId, -1, null);
  }

  /**
   * Borrows a connection only when none is given, and releases only the one it borrowed; a
   * caller's connection stays open.
   */
  private boolean updateIcxSessionContext(int functionId, int respId, int respAppId, int respApplId, int transactionId, Connection con)
  {
    String METHOD_NAME = "updateIcxSessionContext()";
    if (isLoggingEnabled(Log.PROCEDURE)) {
      logWrite(METHOD_NAME, "BEGIN", Log.PROCEDURE);
    }boolean result = false;
    boolean closeConnection = false;
    if (con == null) {
      closeConnection = true;
      con = getLocalJDBCConnection(METHOD_NAME);
    }
    if (con != null) {
      try {
        result = updateIcxSessionContextPrivate(functionId, respId, 
          respAppId, respApplId, transactionId, con);
      } finally {
        if (closeConnection)
          releaseLocalJDBCConnection(con);
      }
    }
    if (isLoggingEnabled(Log.PROCEDURE)) {
      logWrite(METHOD_NAME, "END", Log.PROCEDURE);
    }return result;
  }

  /**
   * Writes the context to the ICX session row. A function or transaction id of -1 becomes SQL
   * NULL, and the session id is the current one. respAppId binds to p_application_id, and
   * respApplId binds to p_security_group_id, which is where setSecurityContext passes the security
   * group.
   */
  private boolean updateIcxSessionContextPrivate(int functionId, int respId, int respAppId, int respApplId, int transactionId, Connection con)
  {
    String METHOD_NAME = "updateIcxSessionContextPrivate(int,int,int,int,int,Connection)";
    if (isLoggingEnabled(Log.PROCEDURE)) {
      logWrite(METHOD_NAME, "BEGIN", Log.PROCEDURE);
    }OracleCallableStatement cs = null;
    boolean result = false;
    try {
      cs = (OracleCallableStatement)con.prepareCall("begin fnd_session_management.updateSessionContext(  p_function_id       => :1,  p_application_id    => :2,  p_responsibility_id => :3,  p_security_group_id => :4,  p_session_id        => :5,  p_transaction_id    => :6); end;");

      if (functionId == -1)
        cs.setNull(1, Types.NUMERIC);
      else {
        cs.setInt(1, functionId);
      }
      cs.setInt(2, respAppId);
      cs.setInt(3, respId);
      cs.setInt(4, respApplId);
      cs.setInt(5, getSessionIdAsInt());
      if (transactionId == -1)
        cs.setNull(6, Types.NUMERIC);
      else {
        cs.setInt(6, transactionId);
      }
      cs.execute();
      // Clears the cached function id only after the update has succeeded.
      resetFunctionIdCache();
      result = true;
      return true;
    }
    catch (SQLException exc) {
      ErrorStack es = getErrorStack();
      es.addMessage("FND", "SQL_PLSQL_ERROR");
      es.addToken("ERRNO", exc.getErrorCode());
      es.addToken("REASON", exc.toString());
      es.addToken("ROUTINE", "fnd_session_management.updateSessionContext");
      es.addStackTrace(exc);
      result = false;
      return false;
    } finally {
      JDBC.close(cs);

      if (isLoggingEnabled(Log.PROCEDURE))
        logWrite(METHOD_NAME, new StringBuffer("END: returning ").append(result).toString(), Log.PROCEDURE);
    }
  }

  /**
   * Updates the ICX session only when the base context accepts the new values. The ICX update's
   * own result does not change the return value.
   */
  public boolean setSecurityContext(int functionId, int userId, int respId, int respApplId, int securityGroupId, int transactionId, Connection con)
  {
    if (super.setSecurityContext(userId, respId, respApplId, securityGroupId, 
      con)) {
      updateIcxSessionContext(functionId, respId, respApplId, securityGroupId, 
        transactionId, con);
      resetFunctionIdCache();
      return true;
    }
    return false;
  }

  /**
   * Asks FND_RUN_FUNCTION for the URL that runs a function under the given responsibility and
   * security group, up to 2000 characters. It returns null on failure or with no connection.
   */
  public String getURL(int functionId, int respApplId, int respId, int securityGroupId)
  {
    String methodName = "getURL(int,int,int,int)";
    Connection conn = getLocalJDBCConnection(methodName);
    if (conn == null) {
      ErrorStack es = getErrorStack();
      es.addMessage("FND", "NO CONNECTION");
      es.addToken("ROUTINE", methodName);
      es.addMessage("FND", "GETLOCALJDBCCONNECTION FAILED");
      return null;
    }

    // The return value is ignored; the call loads the session id into the environment from the
    // constructor cookie when it is absent.
    getCurrentSessionId();
    String ret = null;

    String q = "begin :1 := FND_RUN_FUNCTION.get_run_function_url(   p_function_id       => :2,   p_resp_appl_id      => :3,   p_resp_id           => :4,   p_security_group_id => :5);end;";

    OracleCallableStatement cs = null;
    try {
      cs = (OracleCallableStatement)conn.prepareCall(q);
      cs.setInt(2, functionId);
      cs.setInt(3, respApplId);
      cs.setInt(4, respId);
      cs.setInt(5, securityGroupId);
      cs.registerOutParameter(1, Types.VARCHAR, 0, 2000);

      cs.execute();
      ret = cs.getString(1);
      return ret;
    } catch (SQLException exc) {
      ErrorStack es = getErrorStack();
      es.addMessage("FND", "SQL_PLSQL_ERROR");
      es.addToken("ERRNO", exc.getErrorCode());
      es.addToken("REASON", exc.toString());
      es.addToken("ROUTINE", "FND_RUN_FUNCTION.get_run_function_url");
      es.addStackTrace(exc);
      ret = null;
    } finally {
      JDBC.close(cs);
      releaseLocalJDBCConnection(conn);
    }
    return ret;
  }

  public String getClientEncoding()
  {
    return getProfileStore().getProfile("ICX_CLIENT_IANA_ENCODING");
  }

  /**
   * Any non-null APPS_PORTAL profile counts as enabled; even a value of N returns true.
   */
  public boolean isPortalEnabled() {
    String appsPortal = getProfileStore().getProfile("APPS_PORTAL");
    if (appsPortal == null)
      return false;
    return true;
  }

  /**
   * True only when the session row's mode code is 115X. An unknown session, another mode, an SQL
   * error or no connection give false.
   */
  public boolean isSSOSession(int sessionId)
  {
    String methodName = "isSSOSession(int)";
    boolean result = false;
    Connection conn = getLocalJDBCConnection(methodName);
    if (conn != null) {
      OraclePreparedStatement stmt = null;
      ResultSet rset = null;
      try {
        String q = "select mode_code from icx_sessions where session_id = :1";
        stmt = (OraclePreparedStatement)conn.prepareStatement(q);
        stmt.defineColumnType(1, Types.VARCHAR, 30);
        stmt.setInt(1, sessionId);
        rset = stmt.executeQuery();
        String mode = null;
        if (rset.next()) {
          mode = rset.getString(1);
        }
        if ((mode != null) && (mode.equals("115X"))) {
          result = true;
          return true;
        }
        result = false;
        return false;
      } catch (SQLException exc) {
        ErrorStack es = getErrorStack();
        es.addMessage("FND", "SQL_PLSQL_ERROR");
        es.addToken("ERRNO", exc.getErrorCode());
        es.addToken("REASON", exc.toString());
        es.addToken("ROUTINE", methodName);
        es.addStackTrace(exc);
        result = false;
        return false;
      } finally {
        JDBC.close(stmt);

        releaseLocalJDBCConnection(conn);
      }
    }
    ErrorStack es = getErrorStack();
    es.addMessage("FND", "NO CONNECTION");
    es.addToken("ROUTINE", methodName);
    es.addMessage("FND", "GETLOCALJDBCCONNECTION FAILED");
    result = false;
    return result;
  }

  /**
   * The cookie is converted to an id first; a failed conversion gives -1, which matches no row.
   */
  public boolean isSSOSession(String encryptedSessionId)
  {
    int sessionId = decryptSessionCookie(encryptedSessionId);
    return isSSOSession(sessionId);
  }

  /**
   * Needs a current session. If the language is given, its code is looked up and replaces
   * pLangCode. If only the code is given, the language is looked up from it. A failed lookup
   * returns false. Otherwise it applies the settings locally, sets the current language, pushes
   * them to the database session and the ICX row, and returns true only if both succeed.
   */
  public boolean setNLSContext(String pNlsLanguage, String pNlsDateFormat, String pNlsDateLanguage, String pNlsNumericCharacters, String pNlsSort, String pNlsTerritory, String pLangCode)
  {
    String methodName = "setNLSContext(String,String,String,String,String,String,String";

    if (isLoggingEnabled(Log.PROCEDURE)) {
      logWrite(methodName, new Object[] { pNlsLanguage, pNlsDateFormat, pNlsDateLanguage, 
        pNlsNumericCharacters, pNlsSort, pNlsTerritory, pLangCode }, "BEGIN", 
        Log.PROCEDURE);
    }
    int sessionId = getSessionIdAsInt();
    if (sessionId == -1) {
      if (isLoggingEnabled(Log.ERROR)) {
        logWrite(methodName, "Session ID is null.", Log.ERROR);
      }
      return false;
    }
    LangInfo langInfo = null;

    boolean result = false;
    Connection conn = getLocalJDBCConnection();
    if (conn == null) {
      result = false;
      if (isLoggingEnabled(Log.ERROR)) {
        logWrite(methodName, "Connection is null.", Log.ERROR);
      }
    }
    else {
      boolean langValid = true;
      if (pNlsLanguage != null) {
        langInfo = getLangInfo(null, pNlsLanguage, conn);
        if (langInfo == null) {
          if (isLoggingEnabled(Log.ERROR)) {
            logWrite(methodName, "pNlsLanguage might be invalid.", Log.ERROR);
          }
          langValid = false;
        } else {
          // A code derived from the language wins over any pLangCode passed in.
          pLangCode = langInfo.getLangCode();
        }
      }
      // Runs only when no language was given, so the code alone determines the language.
      if (langValid && (pNlsLanguage == null) && (pLangCode != null)) {
        langInfo = getLangInfo(pLangCode, null, conn);
        if (langInfo == null) {
          if (isLoggingEnabled(Log.ERROR)) {
            logWrite(methodName, "pLanguageCode might be invalid.", Log.ERROR);
          }
          langValid = false;
        } else {
          pNlsLanguage = langInfo.getNLSLanguage();
        }
      }

      if (!langValid) {
        result = false;
      }
      else {
        setNLSContext(pNlsLanguage, pNlsDateFormat, pNlsDateLanguage, 
          pNlsNumericCharacters, pNlsSort, pNlsTerritory);
        setCurrLang(pLangCode);
        // The database session is updated before the ICX row; a failure in the first step skips
        // the second.
        if (!setNLSInDB(conn)) {
          result = false;
        }
        else if (!updateIcxNlsContext(conn, sessionId)) {
          result = false;
        }
        else {
          result = true;
        }
      }
    }

    releaseLocalJDBCConnection(conn);
    if (isLoggingEnabled(Log.PROCEDURE)) {
      logWrite(methodName, new StringBuffer("END: returning ").append(result).toString(), Log.PROCEDURE);
    }
    return result;
  }

  /**
   * With a null connection it borrows one and releases it afterwards; if borrowing fails the
   * method returns false without doing anything.
   */
  public boolean setLanguageContext(String pLangCode, String pNlsLanguage, String pNlsTerritory, String pNlsDateFormat, String pNlsDateLanguage, String pNlsNumericChars, Connection conn)
  {
    String methodName = "setLanguageContext()";
    if (isLoggingEnabled(Log.PROCEDURE))
      logWrite(methodName, "BEGIN", Log.PROCEDURE);
    boolean result = false;
    if (conn == null) {
      conn = getLocalJDBCConnection(methodName);
      if (conn != null)
        try {
          result = setLanguageContextInternal(pLangCode, pNlsLanguage, 
            pNlsTerritory, pNlsDateFormat, pNlsDateLanguage, 
            pNlsNumericChars, conn);
        } finally {
          releaseLocalJDBCConnection(conn);
        }
    }
    else
    {
      result = setLanguageContextInternal(pLangCode, pNlsLanguage, 
        pNlsTerritory, pNlsDateFormat, pNlsDateLanguage, 
        pNlsNumericChars, conn);
    }if (isLoggingEnabled(Log.PROCEDURE))
      logWrite(methodName, "END", Log.PROCEDURE);
    return result;
  }

  /**
   * Sets the current language only when the code resolves. It then applies the base settings, and
   * writes the ICX row only when those succeed.
   */
  private boolean setLanguageContextInternal(String pLangCode, String pNlsLanguage, String pNlsTerritory, String pNlsDateFormat, String pNlsDateLanguage, String pNlsNumericChars, Connection conn)
  {
    if (pLangCode != null) {
      LangInfo langInfo = getLangInfo(pLangCode, null, conn);
      if (langInfo != null) {
        setCurrLang(langInfo.getLangCode());
      }
    }
    if (super.setLanguageContext(pLangCode, pNlsLanguage, pNlsTerritory, 
      pNlsDateFormat, pNlsDateLanguage, pNlsNumericChars, conn))
      return updateIcxNlsContext(conn, getSessionIdAsInt());
    return false;
  }

  /**
   * Reads the eight values from the environment. A null among them makes the called overload throw
   * IllegalArgumentException, which is turned into false here. For example, an unset NLS_SORT
   * means no database call is made.
   */
  private boolean updateIcxNlsContext(Connection conn, int sessionId)
  {
    try
    {
      EnvironmentStore env = getEnvironmentStore();
      return updateIcxNlsContext(conn, sessionId, 
        env.getEnv(Const.LANG_CODE), 
        env.getEnv(Const.NLS_LANGUAGE), 
        env.getEnv(Const.NLS_DATE_FORMAT), 
        env.getEnv(Const.NLS_DATE_LANGUAGE), 
        env.getEnv(Const.NLS_NUMERIC_CHARACTERS), 
        env.getEnv(Const.NLS_SORT), 
        env.getEnv(Const.NLS_TERRITORY));
    }
    catch (IllegalArgumentException exc) {
    }
    return false;
  }

  private boolean updateIcxNlsContext(Connection pConnection, int pSessionId, String pLangCode, String pNlsLanguage, String pNlsDateFormat, String pNlsDateLanguage, String pNlsNumericChars, String pNlsSort, String pNlsTerritory)
    throws IllegalArgumentException
  {
    String METHOD_NAME = "updateIcxNlsContext(Connection,int,String,...)";
    if (isLoggingEnabled(Log.PROCEDURE)) {
      logWrite(METHOD_NAME, new Object[] { pConnection, new Integer(pSessionId), 
        pLangCode, pNlsLanguage, pNlsDateFormat, pNlsDateLanguage, 
        pNlsNumericChars, pNlsSort, pNlsTerritory }, "BEGIN", Log.PROCEDURE);
    }
    // Every argument must be non-null; one missing value aborts before any SQL runs.
    if ((pConnection == null) || (pLangCode == null) || (pNlsLanguage == null) || (pNlsDateFormat == null) || (pNlsDateLanguage == null) || (pNlsNumericChars == null) || (pNlsSort == null) || (pNlsTerritory == null))
    {
      throw new IllegalArgumentException();
    }
    if (isLoggingEnabled(Log.EVENT))
      logWrite(METHOD_NAME, new StringBuffer("calling fnd_session_management.set_session_nls(").append(pSessionId).append(", ").append(pNlsLanguage).append(", ").append(pNlsDateFormat).append(", ").append(pLangCode).append(", ").append(pNlsDateLanguage).append(", ").append(pNlsNumericChars).append(", ").append(pNlsSort).append(", ").append(pNlsTerritory).append(")").toString(), Log.EVENT);
    String sql = "begin fnd_session_management.set_session_nls(:1, :2, :3, :4, :5, :6, :7, :8);end;";
    PreparedStatement myCallableStatement = null;
    try {
      // Binding order follows set_session_nls: session, language, date format, language code, date
      // language, numeric characters, sort, territory.
      myCallableStatement = (OracleCallableStatement)pConnection.prepareCall(sql);
      myCallableStatement.setInt(1, pSessionId);
      myCallableStatement.setString(2, pNlsLanguage);
      myCallableStatement.setString(3, pNlsDateFormat);
      myCallableStatement.setString(4, pLangCode);
      myCallableStatement.setString(5, pNlsDateLanguage);
      myCallableStatement.setString(6, pNlsNumericChars);
      myCallableStatement.setString(7, pNlsSort);
      myCallableStatement.setString(8, pNlsTerritory);
      myCallableStatement.execute();
      return true;
    }
    catch (SQLException exc) {
      ErrorStack es = getErrorStack();
      es.addMessage("FND", "SQL_PLSQL_ERROR");
      es.addToken("ERRNO", exc.getErrorCode());
      es.addToken("REASON", exc.toString());
      es.addToken("ROUTINE", METHOD_NAME);
      es.addStackTrace(exc);
      return false;
    } finally {
      JDBC.close(myCallableStatement);
    }
  }

  /**
   * Converts a cookie to a numeric session id through XSID_to_SessionID. It returns -1 on an SQL
   * error or with no connection. A NULL answer from the function is read by getInt as 0.
   */
  private int decryptSessionCookie(String encryptedSessionId)
  {
    String methodName = "decryptSessionCookie(String)";
    int decryptedSessionId = -1;
    OracleCallableStatement cs = null;

    Connection conn = getLocalJDBCConnection(methodName);
    if (conn != null)
      try {
        cs = (OracleCallableStatement)conn.prepareCall("begin :1 := fnd_session_utilities.XSID_to_SessionID(:2);end;");

        cs.setString(2, encryptedSessionId);
        cs.registerOutParameter(1, Types.INTEGER);
        cs.execute();

        return cs.getInt(1);
      } catch (SQLException exc) {
        ErrorStack es = getErrorStack();
        es.addMessage("FND", "SQL_PLSQL_ERROR");
        es.addToken("ERRNO", exc.getErrorCode());
        es.addToken("REASON", exc.toString());
        es.addToken("ROUTINE", methodName);
        es.addStackTrace(exc);

        decryptedSessionId = -1;
      } finally {
        JDBC.close(cs);

        releaseLocalJDBCConnection(conn);
      }
    else
    {
      ErrorStack es = getErrorStack();
      es.addMessage("FND", "NO CONNECTION");
      es.addToken("ROUTINE", methodName);
      es.addMessage("FND", "GETLOCALJDBCCONNECTION FAILED");
    }

    return -1;
  }

  /**
   * Fills in NLS settings missing from the environment from the ICX profiles. It builds a
   * semicolon list of the missing profile names, fetches them in one call and stores each
   * non-empty value as a profile and as an environment entry. With nothing missing the count is 0
   * and it returns true.
   */
  protected boolean setProfileValues(Connection conn)
  {
    if (conn == null)
      return false;
    String q = "";

    EnvironmentStore envstr = getEnvironmentStore();
    String nlsLanguage = envstr.getEnv(Const.NLS_LANGUAGE);
    String nlsNumChars = envstr.getEnv(Const.NLS_NUMERIC_CHARACTERS);
    String nlsDateFormat = envstr.getEnv(Const.NLS_DATE_FORMAT);
    String nlsDateLanguage = envstr.getEnv(Const.NLS_DATE_LANGUAGE);
    String nlsSort = envstr.getEnv(Const.NLS_SORT);
    String nlsTerritory = envstr.getEnv(Const.NLS_TERRITORY);

    q = "";
    // count must match the number of names appended, because the loop below reads exactly that
    // many values.
    int count = 0;
    if (nlsLanguage == null) {
      q = new StringBuffer(String.valueOf(q)).append("ICX_LANGUAGE;").toString();
      count++;
    }
    if (nlsNumChars == null) {
      q = new StringBuffer(String.valueOf(q)).append("ICX_NUMERIC_CHARACTERS;").toString();
      count++;
    }
    if (nlsDateFormat == null) {
      q = new StringBuffer(String.valueOf(q)).append("ICX_DATE_FORMAT_MASK;").toString();
      count++;
    }
    if (nlsDateLanguage == null) {
      q = new StringBuffer(String.valueOf(q)).append("ICX_DATE_LANGUAGE;").toString();
      count++;
    }
    if (nlsTerritory == null) {
      q = new StringBuffer(String.valueOf(q)).append("ICX_TERRITORY;").toString();
      count++;
    }
    if (nlsSort == null) {
      q = new StringBuffer(String.valueOf(q)).append("ICX_NLS_SORT;").toString();
      count++;
    }

    NativeProfileStore pstr = (NativeProfileStore)getProfileStore();
    String userId = envstr.getEnv(Const.USER_ID);
    String roleId = envstr.getEnv(Const.RESP_ID);
    String appId = envstr.getEnv(Const.RESP_APPL_ID);
    String valueString = null;
    boolean conn_init = false;

    // When no internal connection is set, conn is installed for the duration of the fetch and
    // removed afterwards; an existing one is left in place.
    if (getInternalConnection() == null) {
      conn_init = true;
    }
    if (conn_init == true) {
      setInternalConnection(conn);
    }
    // setDBEnvBegin and setDBEnvEnd bracket the single multi-profile fetch.
    pstr.setDBEnvBegin(conn);
    valueString = pstr.getMultiSpecificProfileFromDB(
      count, 
      q, 
      userId, 
      appId, 
      roleId, 
      conn);
    pstr.setDBEnvEnd();
    if (conn_init == true) {
      setInternalConnection(null);
    }
    // Names and values are walked in step. For example, the names ICX_LANGUAGE;ICX_TERRITORY; with
    // values AMERICAN;; give AMERICAN for the first, while the leading ; of the rest marks the
    // second as empty and skips it.
    StringTokenizer tokenizer = new StringTokenizer(q, ";");
    String tmpValueString = valueString;
    int pos = 1;
    try
    {
      AppsProfileStore prostr = (AppsProfileStore)getProfileStore();
      for (; pos <= count; pos++) {
        // Each value must end with ;. Without one, indexOf gives -1, substring throws, and the
        // method returns false, keeping any values already stored.
        if (!tmpValueString.startsWith(";")) {
          int idx = tmpValueString.indexOf(";");
          String value = tmpValueString.substring(0, idx);
          // The remainder is not trimmed after the last value, because nothing else reads it.
          if (pos != count)
            tmpValueString = tmpValueString.substring(idx + 1);
          String name = tokenizer.nextToken();
          prostr.setProfile(name, value, conn);
          if (name.equals("ICX_DATE_FORMAT_MASK"))
            envstr.setEnv(Const.NLS_DATE_FORMAT, value);
          else if (name.equals("ICX_NLS_SORT"))
            envstr.setEnv(Const.NLS_SORT, value);
          else {
            // Other names map by replacing their first three letters with NLS: ICX_LANGUAGE
            // becomes NLS_LANGUAGE and ICX_TERRITORY becomes NLS_TERRITORY.
            envstr.setEnv(new StringBuffer("NLS").append(name.substring(3)).toString(), value);
          }
        } else {
          tmpValueString = tmpValueString.substring(1);
          tokenizer.nextToken();
        }
      }
      return true;
    }
    catch (Exception e) {
    }
    return false;
  }

  /**
   * Reads the employee id and user name for a user id and stores both in the environment. A NULL
   * employee id is read by getInt as 0. No row or an SQL error gives null. The caller owns conn,
   * so only the statement is closed here.
   */
  private Integer getEmployeeID(int userID, Connection conn)
  {
    String q = "";
    OraclePreparedStatement ps = null;
    ResultSet rset = null;
    String methodName = "getEmployeeID(int,Connection)";

    q = "select EMPLOYEE_ID, USER_NAME   from FND_USER where USER_ID = :1 ";

    try {
      ps = (OraclePreparedStatement)conn.prepareCall(q);
      ps.defineColumnType(1, Types.NUMERIC);
      ps.defineColumnType(2, Types.VARCHAR, 100);

      ps.setInt(1, userID);
      rset = ps.executeQuery();

      if (rset.next()) {
        int employeeID = rset.getInt(1);
        String userName = rset.getString(2);
        EnvironmentStore envstr = getEnvironmentStore();
        envstr.setEnv("EMPLOYEE_ID", String.valueOf(employeeID));
        envstr.setEnv("USER_NAME", userName);
        return new Integer(employeeID);
      }
      ErrorStack es = getErrorStack();
      es.addMessage("FND", "SECURITY_APPL_USERID_INVALID");

      return null;
    }
    catch (SQLException exc)
    {
      ErrorStack es = getErrorStack();
      es.addMessage("FND", "SQL_PLSQL_ERROR");
      es.addToken("ERRNO", exc.getErrorCode());
      es.addToken("REASON", exc.toString());
      es.addToken("ROUTINE", methodName);
      es.addMessage("ICX", "ICX_SESSION_FAILED");
      es.addStackTrace(exc);
    } finally {
      JDBC.close(ps, rset);
    }

    return null;
  }

  /**
   * Takes the guest name from the part of GUEST_USER_PWD before its first slash and upper-cases
   * it, so user/anything gives USER. It then creates a session for that name. A missing entry or
   * one without a slash records FND_INVALID_GUEST_PROFILE and returns false.
   */
  public boolean createAnonymousSession(String language)
  {
    EnvironmentStore enr = getEnvStore();
    String guestUserPwd = enr.getEnv(Const.GUEST_USER_PWD);
    if (guestUserPwd != null) {
      int index = guestUserPwd.indexOf("/");
      if (index >= 0) {
        String guestUserName = 
          guestUserPwd.substring(0, index).toUpperCase();
        return createSession(guestUserName, language);
      }
    }
    ErrorStack errstack = getErrorStack();
    errstack.addMessage("FND", "FND_INVALID_GUEST_PROFILE");
    errstack.addToken("VALUE", guestUserPwd);
    return false;
  }

  public boolean createAnonymousSession() {
    return createAnonymousSession(null);
  }

  /**
   * Moves the session found from cookie pSessionId to user pUserName and resets its connect times
   * and counter. An unknown or inactive user raises no_data_found and returns false. With no
   * connection it returns false without an error message.
   */
  public boolean convertSession(String pSessionId, String pUserName) {
    String methodName = "convertSession(String,String)";
    PreparedStatement ps = null;
    ErrorStack es;
    Connection conn = getLocalJDBCConnection(methodName);
    if (conn != null)
      try {
        ps = conn.prepareCall("declare   l_userid number;begin   select user_id    into l_userid    from fnd_user   where user_name = upper(:1)     and (end_date is null or end_date > sysdate);  update icx_sessions     set user_id = l_userid,         last_connect = sysdate,         first_connect = sysdate,         counter = 1   where session_id = fnd_session_utilities.XSID_to_SessionID(:2);end;");

        ps.setString(1, pUserName);
        ps.setString(2, pSessionId);
        ps.execute();
        return true;
      } catch (SQLException exc) {
        es = getErrorStack();
        es.addMessage("FND", "SQL_PLSQL_ERROR");
        es.addToken("ERRNO", exc.getErrorCode());
        es.addToken("REASON", exc.toString());
        es.addToken("ROUTINE", methodName);
        es.addStackTrace(exc);

        return false;
      } finally {
        JDBC.close(ps);

        releaseLocalJDBCConnection(conn);
      }
    return false;
  }

  /**
   * Returns the user name of the session found from the cookie, up to 100 characters, or null on
   * failure or with no connection.
   */
  String getUserFromSession(String pSessionId) {
    String methodName = "getUserFromSession(String)";
    OracleCallableStatement cs = null;
    ErrorStack es;
    Connection conn = getLocalJDBCConnection(methodName);
    if (conn != null)
      try {
        cs = (OracleCallableStatement)conn.prepareCall("declare  username varchar2(100); l_session_id number; begin  l_session_id := fnd_session_utilities.XSID_to_SessionID(:1); username := fnd_session_management.getid(fnd_session_management.PV_USERNAME, l_session_id); :2 := username;end; ");

        cs.setString(1, pSessionId);
        cs.registerOutParameter(2, Types.VARCHAR, 0, 100);
        cs.execute();
        return cs.getString(2);
      } catch (SQLException exc) {
        es = getErrorStack();
        es.addMessage("FND", "SQL_PLSQL_ERROR");
        es.addToken("ERRNO", exc.getErrorCode());
        es.addToken("REASON", exc.toString());
        es.addToken("ROUTINE", methodName);
        es.addStackTrace(exc);
      } finally {
        JDBC.close(cs);

        releaseLocalJDBCConnection(conn);
      }
    return null;
  }

  /**
   * Returns the portal ticket stored on the session, or creates one. Each pass tries a random int
   * as text, which is at most 11 characters (for example -2147483648), well within VARCHAR2(30).
   * The block stores it when no session attribute already has that value, and otherwise returns
   * null so the loop draws again.
   */
  public synchronized String getPortalTicket(String encryptedSessionCookie)
  {
    OracleCallableStatement cs = null;
    boolean fFirstPass = true;
    ErrorStack es;
    Connection conn;
    String ret = null;
    String methodName = "getPortalTicket(String)";
    conn = getLocalJDBCConnection(methodName);
    if (conn != null)
      try {
        // keep generating tickets until the database accepts or returns one
        while (fFirstPass) {
          // The previous pass's statement is closed before a new one is prepared on the same
          // connection.
          if (cs != null) {
            cs.close();
          }
          String portalTicket = 
            Integer.toString(new SecureRandom().nextInt());

          String q = "DECLARE  sess_id  NUMBER;  sess_cookie     VARCHAR2(32) := :1;  attr_name  VARCHAR2(30) := :2;  portal_ticket   VARCHAR2(30) := :3;  cursor c1 is select value from icx_session_attributes              where name = attr_name and session_id = sess_id;  cursor c2 is select session_id from icx_session_attributes              where value = portal_ticket;  return_ticket   VARCHAR2(30) := null; BEGIN  sess_id := fnd_session_utilities.xsid_to_sessionid(sess_cookie);  open c1;  fetch c1 into return_ticket;  if c1%notfound or return_ticket is null then    open c2;    fetch c2 into sess_id;    if c2%notfound then      fnd_session_management.PUTSESSIONATTRIBUTEVALUE                            (attr_name, portal_ticket, sess_id);      return_ticket := portal_ticket;    end if;    close c2;  end if;  :4 := return_ticket;  close c1; END; ";

          cs = (OracleCallableStatement)conn.prepareCall(q);
          cs.setString(1, encryptedSessionCookie);
          // The attribute name comes from Const.PORTAL_TICKET_SESSION_ATTRIBUTE; the cookie must
          // fit the block's VARCHAR2(32), otherwise PL/SQL raises an error that reaches the catch
          // below.
          cs.setString(2, Const.PORTAL_TICKET_SESSION_ATTRIBUTE);
          cs.setString(3, portalTicket);
          cs.registerOutParameter(4, Types.VARCHAR, 0, 30);
          cs.execute();
          ret = cs.getString(4);

          if (ret != null)
            fFirstPass = false;
        }
        return ret;
      } catch (SQLException exc) {
        es = getErrorStack();
        es.addMessage("FND", "SQL_PLSQL_ERROR");
        es.addToken("ERRNO", exc.getErrorCode());
        es.addToken("REASON", exc.toString());
        es.addToken("ROUTINE", methodName);
        es.addStackTrace(exc);
      } finally {
        JDBC.close(cs);

        releaseLocalJDBCConnection(conn);
      }
    else {
      es = getErrorStack();
      es.addMessage("FND", "NO CONNECTION");
      es.addToken("ROUTINE", methodName);
      es.addMessage("FND", "GETLOCALJDBCCONNECTION FAILED");
    }
    return null;
  }

  /**
   * Finds the session whose OACOREPRODUCER attribute equals the ticket. It returns its cookie and
   * MAC key as a two-element array, in that order. No row, an SQL error or no connection give
   * null.
   */
  public Object[] getSessionFromPortalTicket(String portalTicket)
  {
    OraclePreparedStatement stmt = null;
    ResultSet rset = null;
    ErrorStack es;
    String methodName = "getSessionFromPortalTicket(String)";
    Connection conn = getLocalJDBCConnection(methodName);
    if (conn != null) {
      try {
        String q = "select ses.session_id, ses.xsid, ses.mac_key from icx_session_attributes sa, icx_sessions ses where ses.session_id = sa.session_id AND sa.name = 'OACOREPRODUCER' AND sa.value = :1";

        stmt = (OraclePreparedStatement)conn.prepareCall(q);
        stmt.defineColumnType(1, Types.NUMERIC);
        stmt.defineColumnType(2, Types.VARCHAR, 32);
        stmt.defineColumnType(3, Types.BINARY, 32);
        stmt.setString(1, portalTicket);
        rset = stmt.executeQuery();
        if (rset.next()) {
          // The session id column is fetched but not included in the result.
          rset.getInt(1);
          String xsid = rset.getString(2);
          byte[] macKey = rset.getBytes(3);
          return new Object[] { xsid, macKey };
        }
      }
      catch (SQLException exc) {
        es = getErrorStack();
        es.addMessage("FND", "SQL_PLSQL_ERROR");
        es.addToken("ERRNO", exc.getErrorCode());
        es.addToken("REASON", exc.toString());
        es.addToken("ROUTINE", methodName);
        es.addStackTrace(exc);
      }
      finally {
        JDBC.close(stmt, rset);

        releaseLocalJDBCConnection(conn);
      }
    }
    else {
      es = getErrorStack();
      es.addMessage("FND", "NO CONNECTION");
      es.addToken("ROUTINE", methodName);
      es.addMessage("FND", "GETLOCALJDBCCONNECTION FAILED");
    }
    return null;
  }

  /**
   * Returns home_url from the first row of ICX_PARAMETERS, or null when there is no row, no
   * connection or an SQL error.
   */
  public String getHomeURL()
  {
    String methodName = "getHomeURL()";
    Connection conn = getLocalJDBCConnection(methodName);
    PreparedStatement ps = null;
    ResultSet rset = null;
    ErrorStack es;
    if (conn == null) {
      es = getErrorStack();
      es.addMessage("FND", "NO CONNECTION");
      es.addToken("ROUTINE", methodName);
      es.addMessage("FND", "GETLOCALJDBCCONNECTION FAILED");
      return null;
    }
    try {
      ps = conn.prepareCall("select home_url from icx_parameters");
      rset = ps.executeQuery();
      if (rset.next()) {
        return rset.getString(1);
      }
      return null;
    } catch (SQLException exc) {
      es = getErrorStack();
      es.addMessage("FND", "SQL_PLSQL_ERROR");
      es.addToken("ERRNO", exc.getErrorCode());
      es.addToken("REASON", exc.toString());
      es.addToken("ROUTINE", methodName);
      es.addStackTrace(exc);
    } finally {
      JDBC.close(ps, rset);

      releaseLocalJDBCConnection(conn);
    }
    return null;
  }

  public boolean isSSOEnabled() {
    // Only the APPS_SSO values SSO_SDK and SSWA_SSO count as enabled; null or any other value
    // gives false.
    String tmp = getProfileStore().getProfile("APPS_SSO");
    if ((tmp != null) && (
      (tmp.equals("SSO_SDK")) || (tmp.equals("SSWA_SSO")))) {
      return true;
    }
    return false;
  }

  public boolean isHosted() {
    // True only when ENABLE_SECURITY_GROUPS is exactly HOSTED.
    String tmp = getProfileStore().getProfile("ENABLE_SECURITY_GROUPS");
    return "HOSTED".equals(tmp);
  }

  /**
   * Falls back to "-1" so the session PL/SQL always receives a non-null server id.
   */
  private String getApplServerID() {
    EnvironmentStore envstore = getEnvironmentStore();
    String applSId = envstore.getEnv(Const.APPL_SERVER_ID);
    if (applSId == null) {
      applSId = "-1";
    }
    return applSId;
  }

  /**
   * Computes the MAC of data with the HMAC that saveKeys keyed; the 2 passed to getHMAC is
   * forwarded as is.
   */
  public String computeMAC(String data) {
    if (this.m_hmac == null) {
      return null;
    }
    return this.m_hmac.getHMAC(data, 2);
  }

  /**
   * Appends the MAC directly to the data with no separator; validateMACInLine splits the two apart
   * again by length.
   */
  public String computeMACInLine(String data) {
    if (data == null) {
      return null;
    }
    return new StringBuffer(String.valueOf(data)).append(computeMAC(data)).toString();
  }

  /**
   * Recomputes the MAC and compares it with equals; a null data or mac gives false.
   */
  public boolean validateMAC(String data, String mac)
  {
    if ((mac == null) || (data == null)) {
      return false;
    }
    return mac.equals(computeMAC(data));
  }

  /**
   * Treats the last 24 characters as the MAC. For example, a 30-character string gives 6
   * characters of data and a 24-character MAC. Input shorter than 24 characters returns false, and
   * exactly 24 characters checks the MAC of an empty string.
   */
  public boolean validateMACInLine(String data) {
    if (data == null) {
      return false;
    }

    int spot = data.length() - 24;
    if (spot < 0) {
      return false;
    }

    String realData = data.substring(0, spot);
    String theirMAC = data.substring(spot);

    String computedMAC = computeMAC(realData);

    return theirMAC.equals(computedMAC);
  }

  /**
   * Encrypts with the session encryption key, Base64-encodes the result and applies
   * translateBase64(true); decrypt undoes these steps in reverse order.
   */
  public String encrypt(String data) throws Exception {
    if (data == null) {
      return null;
    }
    HTTPData httpData = new HTTPData(data);
    return httpData.encrypt(getSessionEncKey()).encodeBase64().translateBase64(true).toString();
  }

  /**
   * Same pipeline as the String overload, returning the bytes of the translated Base64 text.
   */
  public byte[] encrypt(byte[] data) throws Exception {
    if (data == null) {
      return null;
    }
    HTTPData httpData = new HTTPData(data);
    return httpData.encrypt(getSessionEncKey()).encodeBase64().translateBase64(true).getBytes();
  }

  /**
   * Reverses encrypt: it undoes the translation, decodes the Base64 and decrypts with the session
   * encryption key.
   */
  public String decrypt(String data) throws Exception {
    if (data == null) {
      return null;
    }
    HTTPData httpData = new HTTPData(data);
    return httpData.untranslateBase64().decodeBase64().decrypt(getSessionEncKey()).toString();
  }

  /**
   * Byte-array form of the reverse pipeline; null input returns null.
   */
  public byte[] decrypt(byte[] data) throws Exception {
    if (data == null) {
      return null;
    }
    HTTPData httpData = new HTTPData(data);
    return httpData.untranslateBase64().decodeBase64().decrypt(getSessionEncKey()).getBytes();
  }

  /**
   * Shows the class, hash code, base description, whether each key is present, the cookie and the
   * check-session cache. The keys appear only as true or false, never as bytes.
   */
  public String toString()
  {
    Class c = oracle.apps.fnd.common.WebAppsContext.class;
    String className = c.getName();
    String FW = super.toString();

    String eSID = String.valueOf(this.m_encryptedSessionId);
    String cscID = String.valueOf(this.m_cachedCheckSessionID);
    String cstime = String.valueOf(this.m_cachedCheckSessionTime);

    // The capacity is a size estimate of 150 plus the lengths of the variable parts, so the buffer
    // rarely has to grow.
    int capacity = 150 + className.length() + 
      FW.length() + 
      eSID.length() + 
      cscID.length() + 
      cstime.length();

    StringBuffer buffer = new StringBuffer(capacity);
    buffer.append("[").append(className).append("@").append(Integer.toHexString(hashCode())).append(" $Revision: 115.181 $").append(" extends ").append(FW).append(" {");
    try
    {
      buffer.append(this.m_encKey != null).append(",").append(this.m_macKey != null).append(",").append(eSID).append(",").append(cscID).append(",").append(cstime);
    }
    catch (Exception ignored)
    {
    }
    finally {
      // The closing brace is appended even if building the body throws, so the bracket structure
      // stays balanced.
      buffer.append("}");
    }
    buffer.append("]");
    return buffer.toString();
  }
}
