// Stand-in for the database's BIS_PMV_PORTAL_UTIL_PUB package (see oracle.jdbc.stub.Plsql): the level a
// dimension ranks its values on, the BIS_LEVELS row of the dimension whose RANK_LEVEL_FLAG is Y.
package oracle.jdbc.stub.plsql;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import oracle.jdbc.stub.Call;

public final class BIS_PMV_PORTAL_UTIL_PUB {
  private BIS_PMV_PORTAL_UTIL_PUB() {}

  /**
   * GET_RANK_LEVEL_AND_NUM_VALUES(top_bottom, dimension, attribute, OUT rank_level, OUT num_values,
   * OUT return_status, OUT msg_count, OUT msg_data): num_values is the number of values of the level's view.
   */
  public static Object GET_RANK_LEVEL_AND_NUM_VALUES(Call c) throws SQLException {
    String[] level = rankLevel(c, c.as(c.arg(2), String.class));
    c.out(4, level == null ? null : level[0]);
    c.out(5, level == null || level[1] == null ? null : count(c, level[1]));
    status(c, 6);
    return null;
  }

  /** GET_RANK_LEVEL_SHRT_NAME(dimension, OUT rank_level, OUT return_status, OUT msg_count, OUT msg_data). */
  public static Object GET_RANK_LEVEL_SHRT_NAME(Call c) throws SQLException {
    String[] level = rankLevel(c, c.as(c.arg(1), String.class));
    c.out(2, level == null ? null : level[0]);
    status(c, 3);
    return null;
  }

  private static String[] rankLevel(Call c, String dimension) throws SQLException {
    try (PreparedStatement ps = c.connection().prepareStatement("SELECT SHORT_NAME, LEVEL_VALUES_VIEW_NAME FROM BIS_LEVELS"
        + " WHERE DIMENSION_SHORT_NAME = ? AND RANK_LEVEL_FLAG = 'Y'")) {
      ps.setString(1, dimension);
      try (ResultSet rs = ps.executeQuery()) {
        return rs.next() ? new String[] {rs.getString(1), rs.getString(2)} : null;
      }
    }
  }

  private static BigDecimal count(Call c, String view) throws SQLException {
    try (PreparedStatement ps = c.connection().prepareStatement("SELECT COUNT(*) FROM " + view);
         ResultSet rs = ps.executeQuery()) {
      rs.next();
      return rs.getBigDecimal(1);
    }
  }

  private static void status(Call c, int pos) throws SQLException {
    c.out(pos, "S");
    c.out(pos + 1, BigDecimal.ZERO);
    c.out(pos + 2, null);
  }
}
