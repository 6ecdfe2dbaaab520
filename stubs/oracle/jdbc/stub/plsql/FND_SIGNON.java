// Stand-in for the database's FND_SIGNON package (see oracle.jdbc.stub.Plsql): password expiry of applications
// users (FND_USER.PASSWORD_DATE and PASSWORD_LIFESPAN_DAYS).
package oracle.jdbc.stub.plsql;

import java.sql.SQLException;
import oracle.jdbc.stub.Call;

public final class FND_SIGNON {
  private FND_SIGNON() {}

  /** 'Y' if the user's password has outlived its life span, else 'N'. */
  private static String expired(Call c, String where, Object key) throws SQLException {
    String n = FndDb.value(c.connection(), "SELECT COUNT(*) FROM FND_USER WHERE " + where
        + " AND PASSWORD_LIFESPAN_DAYS IS NOT NULL AND PASSWORD_DATE + PASSWORD_LIFESPAN_DAYS < SYSDATE", key);
    return "0".equals(n) ? "N" : "Y";
  }

  /** (user_id, OUT expired) */
  public static Object IS_PWD_EXPIRED(Call c) throws SQLException {
    c.out(2, expired(c, "USER_ID = ?", c.as(c.arg(1), Integer.class)));
    return null;
  }

  /** The block handed over: the expiry of the user named by bind 1 into bind 2. */
  public static Object block(Call c) throws SQLException {
    if (!c.text().toLowerCase().contains("fnd_signon.is_pwd_expired"))
      throw new SQLException("ORA-06550: the FND_SIGNON stand-in cannot run this block: " + c.text(), "65000", 6550);
    String user = c.as(c.arg(1), String.class);
    if (FndDb.value(c.connection(), "SELECT USER_ID FROM FND_USER WHERE USER_NAME = ? AND START_DATE <= SYSDATE"
        + " AND (END_DATE IS NULL OR END_DATE > SYSDATE)", user) == null)
      throw new SQLException("ORA-01403: no data found", "02000", 1403);
    c.out(2, expired(c, "USER_NAME = ?", user));
    return null;
  }
}
