// Stand-in for the database's BIS_RG_SCHEDULES_PVT package (see oracle.jdbc.stub.Plsql): the external file
// (an FND_LOBS row) that a report schedule reads.
package oracle.jdbc.stub.plsql;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import oracle.jdbc.stub.Call;

public final class BIS_RG_SCHEDULES_PVT {
  private BIS_RG_SCHEDULES_PVT() {}

  /** UPDATEEXTERNALSOURCE(schedule_id, previous_file_id, file_id): the schedule reads the new file. */
  public static Object UPDATEEXTERNALSOURCE(Call c) throws SQLException {
    try (PreparedStatement ps = c.connection().prepareStatement(
        "UPDATE BIS_SCHEDULE_PREFERENCES SET FILE_ID = ? WHERE SCHEDULE_ID = ?")) {
      ps.setBigDecimal(1, c.as(c.arg(3), BigDecimal.class));
      ps.setBigDecimal(2, c.as(c.arg(1), BigDecimal.class));
      ps.executeUpdate();
    }
    return null;
  }

  /** EXPIREEXISTINGFILE(schedule_id, file_id, OUT status): the old file expires now; status S. */
  public static Object EXPIREEXISTINGFILE(Call c) throws SQLException {
    try (PreparedStatement ps = c.connection().prepareStatement(
        "UPDATE FND_LOBS SET EXPIRATION_DATE = SYSDATE WHERE FILE_ID = ?")) {
      ps.setBigDecimal(1, c.as(c.arg(2), BigDecimal.class));
      ps.executeUpdate();
    }
    c.out(3, "S");
    return null;
  }
}
