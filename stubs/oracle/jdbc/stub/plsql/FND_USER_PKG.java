// Stand-in for the database's FND_USER_PKG package (see oracle.jdbc.stub.Plsql): creates and ends applications
// users in FND_USER.
package oracle.jdbc.stub.plsql;

import java.sql.SQLException;
import oracle.jdbc.stub.Call;

public final class FND_USER_PKG {
  private FND_USER_PKG() {}

  /** (x_user_name, x_owner, x_unencrypted_password) the new user id */
  public static Object CREATEUSERID(Call c) throws SQLException {
    String user = c.as(c.arg(1, "X_USER_NAME"), String.class);
    String pwd = c.as(c.arg(3, "X_UNENCRYPTED_PASSWORD"), String.class);
    String apps = FndDb.appsPassword(c.connection());
    if (user == null || pwd == null || apps == null)
      throw new SQLException("ORA-20001: FND_CREATE_USER_FAILED " + user, "72000", 20001);
    if (FndDb.value(c.connection(), "SELECT USER_ID FROM FND_USER WHERE USER_NAME = ?", user.toUpperCase()) != null) {
      FND_MESSAGE.set(c.connection(), "FND", "FND_USER_EXISTS", "USER_NAME", user);
      throw new SQLException("ORA-20001: FND_USER_EXISTS " + user, "72000", 20001);
    }
    String id = FndDb.value(c.connection(), "SELECT FND_USER_S.NEXTVAL FROM DUAL");
    // Unlike the real package, this stub ignores the owner argument and any later arguments such
    // as start and end dates, so START_DATE and PASSWORD_DATE are always set to today.
    FndDb.update(c.connection(), "INSERT INTO FND_USER (USER_ID, USER_NAME, ENCRYPTED_USER_PASSWORD, START_DATE,"
        + " PASSWORD_DATE) VALUES (?, ?, ?, SYSDATE, SYSDATE)", id, user.toUpperCase(),
        FndDb.encryptUserPassword(user, pwd, apps));
    return Integer.valueOf(id);
  }

  /** (user_name) ends the user today. */
  public static Object DISABLEUSER(Call c) throws SQLException {
    FndDb.update(c.connection(), "UPDATE FND_USER SET END_DATE = SYSDATE WHERE USER_NAME = ?",
        c.as(c.arg(1), String.class).toUpperCase());
    return null;
  }
}
