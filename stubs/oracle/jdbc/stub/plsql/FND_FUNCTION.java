// Stand-in for the database's FND_FUNCTION package (see oracle.jdbc.stub.Plsql): a function is open to the guest
// user (the user of GUEST_USER_PWD in the vault) when a menu of one of the guest's current responsibilities, or
// one of its submenus, grants it.
package oracle.jdbc.stub.plsql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;
import oracle.jdbc.stub.Call;

public final class FND_FUNCTION {
  private FND_FUNCTION() {}

  /** (function_name) 'Y' if the guest user may run the function. */
  public static Object TEST_GUEST(Call c) throws SQLException {
    Connection conn = c.connection();
    String function = c.as(c.arg(1), String.class);
    String guest = FndDb.value(conn, "SELECT VAL FROM FND_VAULT_ITEMS WHERE SVC = 'FND' AND VARNAME = 'GUEST_USER_PWD'");
    int slash = guest == null ? -1 : guest.indexOf('/');
    if (function == null || slash < 0) return "N";
    Deque<Object> menus = new ArrayDeque<>();
    try (PreparedStatement ps = conn.prepareStatement("SELECT R.MENU_ID FROM FND_USER U, FND_USER_RESP_GROUPS UR,"
        + " FND_RESPONSIBILITY R WHERE U.USER_NAME = ? AND UR.USER_ID = U.USER_ID"
        + " AND UR.RESPONSIBILITY_ID = R.RESPONSIBILITY_ID AND UR.RESPONSIBILITY_APPLICATION_ID = R.APPLICATION_ID"
        + " AND SYSDATE BETWEEN UR.START_DATE AND NVL(UR.END_DATE, SYSDATE)"
        + " AND SYSDATE BETWEEN R.START_DATE AND NVL(R.END_DATE, SYSDATE)")) {
      ps.setString(1, guest.substring(0, slash).toUpperCase());
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) if (rs.getObject(1) != null) menus.add(rs.getObject(1));
      }
    }
    Set<Object> seen = new HashSet<>();
    try (PreparedStatement ps = conn.prepareStatement("SELECT E.SUB_MENU_ID, F.FUNCTION_NAME, E.GRANT_FLAG"
        + " FROM FND_MENU_ENTRIES E LEFT JOIN FND_FORM_FUNCTIONS F ON F.FUNCTION_ID = E.FUNCTION_ID WHERE E.MENU_ID = ?")) {
      while (!menus.isEmpty()) {
        Object menu = menus.poll();
        if (!seen.add(menu.toString())) continue;
        ps.setObject(1, menu);
        try (ResultSet rs = ps.executeQuery()) {
          while (rs.next()) {
            if (function.equals(rs.getString(2)) && "Y".equals(rs.getString(3))) return "Y";
            if (rs.getObject(1) != null) menus.add(rs.getObject(1));
          }
        }
      }
    }
    return "N";
  }
}
