// Stand-in for the database's FND_AOLJ_UTIL package (see oracle.jdbc.stub.Plsql): validates a web session
// (ICX_SESSIONS) by its cookie value and hands back its security and NLS context.
package oracle.jdbc.stub.plsql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import oracle.jdbc.stub.Call;

public final class FND_AOLJ_UTIL {
  private FND_AOLJ_UTIL() {}

  /**
   * (user id, server id, language code, 8 unused, home URL, proxy user id, IN OUT mode, OUT session id,
   * transaction id, user id, resp id, resp appl id, security group id, language code, NLS language, date format,
   * date language, numeric characters, sort, territory, login id, cookie value) 'Y' when the user's session is
   * created; its keys, proxy user and mode go to the FND_SESSION_MANAGEMENT package values.
   */
  public static Object CREATESESSION(Call c) throws SQLException {
    Connection conn = c.connection();
    Integer uid = c.as(c.arg(1), Integer.class);
    if (FndDb.value(conn, "SELECT USER_ID FROM FND_USER WHERE USER_ID = ? AND (END_DATE IS NULL OR END_DATE > SYSDATE)",
        uid) == null) return "N";
    String mode = c.as(c.arg(14), String.class);
    if (mode == null) {
      String sso = FND_PROFILE.valueSpecific(conn, "APPS_SSO", String.valueOf(uid), null, null);
      mode = "SSWA".equals(sso) ? "115P" : "SSWA_SSO".equals(sso) ? "115J" : "115X";
    }
    String lang = FndDb.value(conn, "SELECT LANGUAGE_CODE FROM FND_LANGUAGES WHERE LANGUAGE_CODE = ?", c.as(c.arg(3), String.class));
    if (lang == null) lang = "US";
    Object[] s = FND_SESSION_MANAGEMENT.create(conn, uid, mode, c.as(c.arg(2), String.class), lang);
    c.out(14, mode);
    c.out(15, Integer.valueOf((String) s[0]));
    c.out(17, uid);
    c.out(21, lang);
    c.out(22, FndDb.value(conn, "SELECT NLS_LANGUAGE FROM FND_LANGUAGES WHERE LANGUAGE_CODE = ?", lang));
    String mask = FND_PROFILE.valueSpecific(conn, "ICX_DATE_FORMAT_MASK", String.valueOf(uid), null, null);
    c.out(23, mask == null ? "DD-MON-RRRR" : mask);
    c.out(24, FndDb.value(conn, "SELECT NLS_LANGUAGE FROM FND_LANGUAGES WHERE LANGUAGE_CODE = ?", lang));
    String numeric = FND_PROFILE.valueSpecific(conn, "ICX_NUMERIC_CHARACTERS", String.valueOf(uid), null, null);
    c.out(25, numeric == null ? ".," : numeric);
    c.out(26, "BINARY");
    c.out(27, FndDb.value(conn, "SELECT NLS_TERRITORY FROM FND_LANGUAGES WHERE LANGUAGE_CODE = ?", lang));
    c.out(28, -1);
    c.out(29, s[1]);
    FND_SESSION_MANAGEMENT.setGlobals(conn, (byte[]) s[2], (byte[]) s[3], c.as(c.arg(13), Integer.class), mode);
    return "Y";
  }

  /**
   * (cookie value, 8 unused, check expiry 'Y'/'N', transaction id, OUT session id, transaction id, user id,
   * resp id, resp appl id, security group id, language code, NLS language, date format, date language, numeric
   * characters, sort, territory, login id, transaction id encrypted) VALID, EXPIRED or INVALID; the session's
   * keys, proxy user and mode go to the FND_SESSION_MANAGEMENT package values.
   */
  public static Object IS_VALID_ICX(Call c) throws SQLException {
    Connection conn = c.connection();
    String xsid = c.as(c.arg(1), String.class);
    try (PreparedStatement ps = conn.prepareStatement("SELECT SESSION_ID, USER_ID, RESPONSIBILITY_ID,"
        + " RESPONSIBILITY_APPLICATION_ID, SECURITY_GROUP_ID, LANGUAGE_CODE, ENC_KEY, MAC_KEY, MODE_CODE"
        + " FROM ICX_SESSIONS WHERE XSID = ?")) {
      ps.setString(1, xsid);
      try (ResultSet rs = ps.executeQuery()) {
        if (!rs.next()) return "INVALID";
        int sid = rs.getInt(1);
        String status = FND_SESSION_MANAGEMENT.check(conn, sid);
        if ("INVALID".equals(status)) return status;
        if ("EXPIRED".equals(status) && !"Y".equals(c.as(c.arg(10), String.class))) status = "VALID";
        String lang = rs.getString(6) == null ? "US" : rs.getString(6);
        c.out(12, sid);
        String txn = c.as(c.arg(11), String.class);
        c.out(13, txn == null ? null : Integer.valueOf(txn));
        c.out(14, rs.getInt(2));
        c.out(15, rs.getObject(3));
        c.out(16, rs.getObject(4));
        c.out(17, rs.getObject(5));
        c.out(18, lang);
        c.out(19, FndDb.value(conn, "SELECT NLS_LANGUAGE FROM FND_LANGUAGES WHERE LANGUAGE_CODE = ?", lang));
        String mask = FND_PROFILE.valueSpecific(conn, "ICX_DATE_FORMAT_MASK", rs.getString(2), null, null);
        c.out(20, mask == null ? "DD-MON-RRRR" : mask);
        c.out(21, FndDb.value(conn, "SELECT NLS_LANGUAGE FROM FND_LANGUAGES WHERE LANGUAGE_CODE = ?", lang));
        String numeric = FND_PROFILE.valueSpecific(conn, "ICX_NUMERIC_CHARACTERS", rs.getString(2), null, null);
        c.out(22, numeric == null ? ".," : numeric);
        c.out(23, "BINARY");
        c.out(24, FndDb.value(conn, "SELECT NLS_TERRITORY FROM FND_LANGUAGES WHERE LANGUAGE_CODE = ?", lang));
        c.out(25, -1);
        FND_SESSION_MANAGEMENT.setGlobals(conn, rs.getBytes(7), rs.getBytes(8), -1, rs.getString(9));
        if ("VALID".equals(status))
          FndDb.update(conn, "UPDATE ICX_SESSIONS SET LAST_CONNECT = SYSDATE, COUNTER = COUNTER + 1 WHERE SESSION_ID = ?", sid);
        return status;
      }
    }
  }
}
