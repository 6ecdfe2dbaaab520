// Stand-in for the database's BIS_REPORT_UTIL_PVT package (see oracle.jdbc.stub.Plsql): the translated alt
// and description texts of the global menu icons, kept as the lookup type BIS_GLOBAL_ICONS (meaning and
// description of the icon's code).
package oracle.jdbc.stub.plsql;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import oracle.jdbc.stub.Call;

public final class BIS_REPORT_UTIL_PVT {
  private BIS_REPORT_UTIL_PVT() {}

  /** GET_TRANSLATED_ICON_TEXT(icon_code, OUT alt, OUT description); both null for an unknown icon. */
  public static Object GET_TRANSLATED_ICON_TEXT(Call c) throws SQLException {
    String alt = null, description = null;
    try (PreparedStatement ps = c.connection().prepareStatement("SELECT MEANING, DESCRIPTION FROM FND_LOOKUP_VALUES_VL"
        + " WHERE LOOKUP_TYPE = 'BIS_GLOBAL_ICONS' AND LOOKUP_CODE = ?")) {
      ps.setString(1, c.as(c.arg(1), String.class));
      try (ResultSet rs = ps.executeQuery()) {
        if (rs.next()) {
          alt = rs.getString(1);
          description = rs.getString(2);
        }
      }
    }
    c.out(2, alt);
    c.out(3, description);
    return null;
  }
}
