// Stand-in for the database's FND_SESSION_MANAGEMENT package (see oracle.jdbc.stub.Plsql): web sessions in
// ICX_SESSIONS (with a random cookie value and encryption and MAC keys), their transactions in ICX_TRANSACTIONS,
// and the package values that the last session call on a connection leaves (g_enc_key, g_mac_key,
// g_proxy_user_id, g_mode_code). A session expires after the minutes of the profile ICX_SESSION_TIMEOUT
// (default 30) without use.
package oracle.jdbc.stub.plsql;

import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.WeakHashMap;
import oracle.jdbc.stub.Call;

public final class FND_SESSION_MANAGEMENT {
  private FND_SESSION_MANAGEMENT() {}

  private static final SecureRandom RANDOM = new SecureRandom();
  private static final Map<Connection, Object[]> GLOBALS = new WeakHashMap<>();

  static void setGlobals(Connection c, byte[] enc, byte[] mac, Integer proxy, String mode) {
    synchronized (GLOBALS) { GLOBALS.put(c, new Object[] {enc, mac, proxy, mode}); }
  }

  private static Object global(Call c, int i) {
    synchronized (GLOBALS) {
      Object[] g = GLOBALS.get(c.connection());
      return g == null ? null : g[i];
    }
  }

  public static Object G_ENC_KEY(Call c) { return global(c, 0); }

  public static Object G_MAC_KEY(Call c) { return global(c, 1); }

  public static Object G_PROXY_USER_ID(Call c) {
    Object v = global(c, 2);
    return v == null ? -1 : v;
  }

  public static Object G_MODE_CODE(Call c) { return global(c, 3); }

  private static byte[] key() {
    byte[] k = new byte[16];
    RANDOM.nextBytes(k);
    return k;
  }

  /** The name of the session cookie: ICX_PARAMETERS' one, else the database's name. */
  public static Object GETSESSIONCOOKIENAME(Call c) throws SQLException {
    String name = FndDb.value(c.connection(), "SELECT SESSION_COOKIE_NAME FROM ICX_PARAMETERS");
    return name != null ? name : FndDb.value(c.connection(), "SELECT DATABASE()");
  }

  /** (session id) VALID, EXPIRED or INVALID */
  public static Object CHECK_SESSION(Call c) throws SQLException {
    return check(c.connection(), c.as(c.arg(1), Integer.class));
  }

  static String check(Connection conn, Integer sid) throws SQLException {
    try (PreparedStatement ps = conn.prepareStatement("SELECT DISABLED_FLAG, (SYSDATE - LAST_CONNECT) * 1440 FROM ICX_SESSIONS"
        + " WHERE SESSION_ID = ?")) {
      ps.setObject(1, sid);
      try (ResultSet rs = ps.executeQuery()) {
        if (!rs.next() || "Y".equals(rs.getString(1))) return "INVALID";
        String timeout = FND_PROFILE.valueOf(conn, "ICX_SESSION_TIMEOUT");
        double limit = timeout == null ? 30 : Double.parseDouble(timeout);
        return rs.getDouble(2) > limit ? "EXPIRED" : "VALID";
      }
    }
  }

  /** (session id) a new transaction of the session */
  public static Object CREATETRANSACTION(Call c) throws SQLException {
    Connection conn = c.connection();
    String id = FndDb.value(conn, "SELECT COALESCE(MAX(TRANSACTION_ID), 0) + 1 FROM ICX_TRANSACTIONS");
    FndDb.update(conn, "INSERT INTO ICX_TRANSACTIONS (TRANSACTION_ID, SESSION_ID, LAST_CONNECT) VALUES (?, ?, SYSDATE)",
        id, c.as(c.arg(1), Integer.class));
    return Integer.valueOf(id);
  }

  /** (p_function_id, p_application_id, p_responsibility_id, p_security_group_id, p_session_id, p_transaction_id) */
  public static Object UPDATESESSIONCONTEXT(Call c) throws SQLException {
    FndDb.update(c.connection(), "UPDATE ICX_SESSIONS SET FUNCTION_ID = ?, RESPONSIBILITY_APPLICATION_ID = ?,"
        + " RESPONSIBILITY_ID = ?, SECURITY_GROUP_ID = ?, LAST_CONNECT = SYSDATE WHERE SESSION_ID = ?",
        c.as(c.arg(1, "P_FUNCTION_ID"), Integer.class), c.as(c.arg(2, "P_APPLICATION_ID"), Integer.class),
        c.as(c.arg(3, "P_RESPONSIBILITY_ID"), Integer.class), c.as(c.arg(4, "P_SECURITY_GROUP_ID"), Integer.class),
        c.as(c.arg(5, "P_SESSION_ID"), Integer.class));
    return null;
  }

  /** A new session of the user in ICX_SESSIONS: its id, cookie value (XSID), encryption key and MAC key. */
  static Object[] create(Connection conn, Integer uid, String mode, String server, String lang) throws SQLException {
    String sid = FndDb.value(conn, "SELECT ICX_SESSIONS_S.NEXTVAL FROM DUAL");
    byte[] enc = key(), mac = key();
    StringBuilder xsid = new StringBuilder();
    for (byte b : key()) xsid.append(String.format("%02X", b));
    FndDb.update(conn, "INSERT INTO ICX_SESSIONS (SESSION_ID, USER_ID, MODE_CODE, SERVER_ID, LANGUAGE_CODE,"
        + " DISABLED_FLAG, FIRST_CONNECT, LAST_CONNECT, COUNTER, XSID, ENC_KEY, MAC_KEY, SECURITY_GROUP_ID)"
        + " VALUES (?, ?, ?, ?, ?, 'N', SYSDATE, SYSDATE, 1, ?, ?, ?, 0)", sid, uid, mode, server, lang,
        xsid.toString(), enc, mac);
    FndDb.update(conn, "UPDATE ICX_SESSIONS S SET NLS_LANGUAGE = (SELECT NLS_LANGUAGE FROM FND_LANGUAGES L"
        + " WHERE L.LANGUAGE_CODE = S.LANGUAGE_CODE), NLS_TERRITORY = (SELECT NLS_TERRITORY FROM FND_LANGUAGES L"
        + " WHERE L.LANGUAGE_CODE = S.LANGUAGE_CODE) WHERE SESSION_ID = ?", sid);
    return new Object[] {sid, xsid.toString(), enc, mac};
  }

  /**
   * The blocks handed over: session creation (binds: user id, mode, server id; OUT user id, mode, session id,
   * cookie value, encryption key, MAC key), the session check with its mode (session id; OUT status, mode) and
   * the session's disabling (cookie value; OUT 'Y'/'N').
   */
  public static Object block(Call c) throws SQLException {
    String t = c.text().toLowerCase();
    Connection conn = c.connection();
    if (t.contains("fnd_session_management.createsession(")) {
      Integer uid = c.as(c.arg(1), Integer.class);
      if (FndDb.value(conn, "SELECT USER_ID FROM FND_USER WHERE USER_ID = ? AND (END_DATE IS NULL OR END_DATE > SYSDATE)",
          uid) == null) return null;
      c.out(4, uid);
      String mode = c.as(c.arg(2), String.class);
      if (mode == null) {
        String sso = FND_PROFILE.valueSpecific(conn, "APPS_SSO", String.valueOf(uid), null, null);
        mode = "SSWA".equals(sso) ? "115P" : "SSWA_SSO".equals(sso) ? "115J" : "115X";
      }
      c.out(5, mode);
      Object[] session = create(conn, uid, mode, c.as(c.arg(3), String.class), "US");
      String sid = (String) session[0], xsid = (String) session[1];
      byte[] enc = (byte[]) session[2], mac = (byte[]) session[3];
      c.out(6, Integer.valueOf(sid));
      c.out(7, xsid.toString());
      c.out(8, enc);
      c.out(9, mac);
      return null;
    }
    if (t.contains("fnd_session_management.check_session(")) {
      Integer sid = c.as(c.arg(1), Integer.class);
      c.out(2, check(conn, sid));
      c.out(3, FndDb.value(conn, "SELECT MODE_CODE FROM ICX_SESSIONS WHERE SESSION_ID = ?", sid));
      return null;
    }
    if (t.contains("fnd_session_management.disableusersession(")) {
      int n = FndDb.update(conn, "UPDATE ICX_SESSIONS SET DISABLED_FLAG = 'Y' WHERE XSID = ? OR SESSION_ID = ?",
          c.as(c.arg(1), String.class), c.as(c.arg(1), String.class));
      c.out(2, n > 0 ? "Y" : "N");
      return null;
    }
    throw new SQLException("ORA-06550: the FND_SESSION_MANAGEMENT stand-in cannot run this block: " + c.text(), "65000", 6550);
  }
}
