// Stand-in for the database's FND_WEB_SEC package (see oracle.jdbc.stub.Plsql): checks and changes the
// passwords of applications users in FND_USER. A stored password is the applications schema password encrypted
// under "USER/PASSWORD" (see FndDb).
package oracle.jdbc.stub.plsql;

import java.sql.SQLException;
import oracle.jdbc.stub.Call;

public final class FND_WEB_SEC {
  private FND_WEB_SEC() {}

  /** (user, password) 'Y' if the password is right. */
  public static Object VALIDATE_LOGIN(Call c) throws SQLException {
    return FndDb.checkUserPassword(c.connection(), c.as(c.arg(1), String.class), c.as(c.arg(2), String.class)) != null
        ? "Y" : "N";
  }

  /** (user, new password) 'Y' when changed. */
  public static Object CHANGE_PASSWORD(Call c) throws SQLException {
    String user = c.as(c.arg(1), String.class), pwd = c.as(c.arg(2), String.class);
    String apps = appsPassword(c);
    if (user == null || pwd == null || apps == null) return "N";
    return FndDb.update(c.connection(), "UPDATE FND_USER SET ENCRYPTED_USER_PASSWORD = ?, PASSWORD_DATE = SYSDATE"
        + " WHERE USER_NAME = ?", FndDb.encryptUserPassword(user, pwd, apps), user.toUpperCase()) == 1 ? "Y" : "N";
  }

  /** ("GUEST/password") gives the guest user the new password; 'Y' when changed. */
  public static Object CHANGE_GUEST_PASSWORD(Call c) throws SQLException {
    String guest = c.as(c.arg(1), String.class);
    int slash = guest == null ? -1 : guest.indexOf('/');
    String apps = appsPassword(c);
    if (slash < 0 || apps == null) return "N";
    String user = guest.substring(0, slash), pwd = guest.substring(slash + 1);
    return FndDb.update(c.connection(), "UPDATE FND_USER SET ENCRYPTED_USER_PASSWORD = ? WHERE USER_NAME = ?",
        FndDb.encryptUserPassword(user, pwd, apps), user.toUpperCase()) == 1 ? "Y" : "N";
  }

  /** (user) records a failed login. */
  public static Object UNSUCCESSFUL_LOGIN(Call c) {
    return null;
  }

  /**
   * (user, encrypted web password, database password) 'Y' when the web password, held encrypted under the
   * applications schema (database) password, is stored as the user's password.
   */
  public static Object UPGRADE_WEB_PASSWORD(Call c) throws SQLException {
    String user = c.as(c.arg(1), String.class), web = c.as(c.arg(2), String.class), db = c.as(c.arg(3), String.class);
    String apps = appsPassword(c);
    if (user == null || web == null || db == null || !db.equals(apps)) return "N";
    String pwd = new oracle.apps.fnd.security.AolSecurity().decrypt(db, web);
    if (pwd == null || pwd.isEmpty()) return "N";
    return FndDb.update(c.connection(), "UPDATE FND_USER SET ENCRYPTED_USER_PASSWORD = ? WHERE USER_NAME = ?",
        FndDb.encryptUserPassword(user, pwd, apps), user.toUpperCase()) == 1 ? "Y" : "N";
  }

  private static String appsPassword(Call c) throws SQLException {
    return FndDb.appsPassword(c.connection());
  }

  /**
   * The blocks handed over: the guest password change of AdminAppServer (binds: guest user/password, profile
   * value, vault value; OUT 'Y' or the message), validate_login (user, password; OUT 'Y'/'N'), change_password
   * (user, password; OUT 'Y'/'N') and upgrade_web_password (user, old, new; OUT 'Y'/'N'); the failed login record does nothing.
   */
  public static Object block(Call c) throws SQLException {
    String t = c.text().toLowerCase();
    if (t.contains("fnd_web_sec.change_guest_password")) {
      Object retval = "Y";
      if (c.arg(1) != null) retval = CHANGE_GUEST_PASSWORD(c);
      if ("Y".equals(retval)) {
        FND_PROFILE.save(c.connection(), "GUEST_USER_PWD", c.as(c.arg(2), String.class), "SITE", null, null);
        FndDb.update(c.connection(), "DELETE FROM FND_VAULT_ITEMS WHERE SVC = 'FND' AND VARNAME = 'GUEST_USER_PWD'");
        FndDb.update(c.connection(), "INSERT INTO FND_VAULT_ITEMS (SVC, VARNAME, VAL) VALUES ('FND', 'GUEST_USER_PWD', ?)",
            c.as(c.arg(3), String.class));
        c.out(4, "Y");
      } else {
        c.out(4, "FND_CHANGE_GUEST_PASSWORD_FAILED");
      }
      return null;
    }
    if (t.contains("fnd_web_sec.unsuccessful_login")) return null;
    if (t.contains("fnd_web_sec.validate_login")) {
      c.out(3, VALIDATE_LOGIN(c));
      return null;
    }
    if (t.contains("fnd_web_sec.change_password")) {
      c.out(3, CHANGE_PASSWORD(c));
      return null;
    }
    if (t.contains("fnd_web_sec.upgrade_web_password")) {
      c.out(4, UPGRADE_WEB_PASSWORD(c));
      return null;
    }
    throw new SQLException("ORA-06550: the FND_WEB_SEC stand-in cannot run this block: " + c.text(), "65000", 6550);
  }
}
