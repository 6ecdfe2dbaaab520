// Stand-in for the database's FND_PROFILE package (see oracle.jdbc.stub.Plsql): profile option values in
// FND_PROFILE_OPTION_VALUES, looked up at the user, responsibility, application and site levels.
package oracle.jdbc.stub.plsql;

import java.sql.Connection;
import java.sql.SQLException;
import oracle.jdbc.stub.Call;

public final class FND_PROFILE {
  private FND_PROFILE() {}

  /** (name, user_id, resp_id, resp_appl_id) */
  public static Object VALUE_SPECIFIC(Call c) throws SQLException {
    String name = c.as(c.arg(1, "NAME"), String.class);
    return valueSpecific(c.connection(), name, c.as(c.arg(2, "USER_ID"), String.class),
        c.as(c.arg(3, "RESPONSIBILITY_ID"), String.class), c.as(c.arg(4, "APPLICATION_ID"), String.class));
  }

  /** The site value of the option. */
  static String valueOf(Connection conn, String name) throws SQLException {
    return valueSpecific(conn, name, null, null, null);
  }

  /**
   * Only the user, responsibility, application and site levels are tried here, while the database
   * package also checks levels such as server and organization.
   */
  static String valueSpecific(Connection conn, String name, String user, String resp, String appl) throws SQLException {
    String id = FndDb.value(conn, "SELECT PROFILE_OPTION_ID FROM FND_PROFILE_OPTIONS WHERE PROFILE_OPTION_NAME = ?",
        name == null ? null : name.toUpperCase());
    if (id == null) return null;
    String v = null;
    if (user != null) v = level(conn, id, 10004, user, null);
    if (v == null && resp != null && appl != null) v = level(conn, id, 10003, resp, appl);
    if (v == null && appl != null) v = level(conn, id, 10002, appl, null);
    if (v == null) v = level(conn, id, 10001, null, null);
    return v;
  }

  /** (name) the site value */
  public static Object VALUE(Call c) throws SQLException {
    // VALUE passes its own call to VALUE_SPECIFIC, so a call with only a name gives the site
    // value, whereas the database package uses the session's user, responsibility and application
    // context.
    return VALUE_SPECIFIC(c);
  }

  private static String level(Connection conn, String id, int level, String value, String appl) throws SQLException {
    return FndDb.value(conn, "SELECT PROFILE_OPTION_VALUE FROM FND_PROFILE_OPTION_VALUES WHERE PROFILE_OPTION_ID = ?"
        + " AND LEVEL_ID = ? AND (LEVEL_VALUE = ? OR LEVEL_VALUE IS NULL AND ? IS NULL)"
        + " AND (LEVEL_VALUE_APPLICATION_ID = ? OR LEVEL_VALUE_APPLICATION_ID IS NULL AND ? IS NULL)",
        id, level, value, value, appl, appl);
  }

  /** (name, value, level SITE|APPL|RESP|USER, level value, level value application) TRUE when saved */
  public static Object SAVE(Call c) throws SQLException {
    return save(c.connection(), c.as(c.arg(1), String.class), c.as(c.arg(2), String.class), c.as(c.arg(3), String.class),
        c.as(c.arg(4), String.class), c.as(c.arg(5), String.class));
  }

  static Boolean save(Connection conn, String name, String value, String levelName, String levelValue, String appl)
      throws SQLException {
    int level = "SITE".equals(levelName) ? 10001 : "APPL".equals(levelName) ? 10002 : "RESP".equals(levelName) ? 10003
        : "USER".equals(levelName) ? 10004 : -1;
    String id = FndDb.value(conn, "SELECT PROFILE_OPTION_ID FROM FND_PROFILE_OPTIONS WHERE PROFILE_OPTION_NAME = ?",
        name == null ? null : name.toUpperCase());
    if (id == null || level < 0) return Boolean.FALSE;
    FndDb.update(conn, "DELETE FROM FND_PROFILE_OPTION_VALUES WHERE PROFILE_OPTION_ID = ? AND LEVEL_ID = ?"
        + " AND (LEVEL_VALUE = ? OR LEVEL_VALUE IS NULL AND ? IS NULL)", id, level, levelValue, levelValue);
    FndDb.update(conn, "INSERT INTO FND_PROFILE_OPTION_VALUES (PROFILE_OPTION_ID, LEVEL_ID, LEVEL_VALUE,"
        + " LEVEL_VALUE_APPLICATION_ID, PROFILE_OPTION_VALUE) VALUES (?, ?, ?, ?, ?)", id, level, levelValue, appl, value);
    return Boolean.TRUE;
  }

  /** (name, value) a value for the database session only: not kept by the stand-in. */
  public static Object PUT(Call c) {
    return null;
  }
}
