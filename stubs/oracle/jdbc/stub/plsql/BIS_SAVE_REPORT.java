// Stand-in for the database's BIS_SAVE_REPORT package (see oracle.jdbc.stub.Plsql): writes a saved report's
// bytes into its FND_LOBS row chunk by chunk and sets when the row expires.
package oracle.jdbc.stub.plsql;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import oracle.jdbc.stub.Call;

public final class BIS_SAVE_REPORT {
  private BIS_SAVE_REPORT() {}

  /** INITWRITE(file_id, bytes, chunk): the file's data becomes the first bytes of the chunk. */
  public static Object INITWRITE(Call c) throws SQLException {
    write(c, new byte[0]);
    return null;
  }

  /** APPENDWRITE(file_id, bytes, chunk): the first bytes of the chunk go after the file's data. */
  public static Object APPENDWRITE(Call c) throws SQLException {
    byte[] old = new byte[0];
    try (PreparedStatement ps = c.connection().prepareStatement("SELECT FILE_DATA FROM FND_LOBS WHERE FILE_ID = ?")) {
      ps.setBigDecimal(1, c.as(c.arg(1), BigDecimal.class));
      try (ResultSet rs = ps.executeQuery()) {
        if (rs.next() && rs.getBytes(1) != null) old = rs.getBytes(1);
      }
    }
    write(c, old);
    return null;
  }

  /** SETEXPIRATIONDATE(file_id): the file expires a day from now. */
  public static Object SETEXPIRATIONDATE(Call c) throws SQLException {
    try (PreparedStatement ps = c.connection().prepareStatement(
        "UPDATE FND_LOBS SET EXPIRATION_DATE = SYSDATE + 1 WHERE FILE_ID = ?")) {
      ps.setBigDecimal(1, c.as(c.arg(1), BigDecimal.class));
      ps.executeUpdate();
    }
    return null;
  }

  private static void write(Call c, byte[] before) throws SQLException {
    byte[] chunk = c.as(c.arg(3), byte[].class);
    int length = c.as(c.arg(2), BigDecimal.class).intValue();
    ByteArrayOutputStream data = new ByteArrayOutputStream();
    data.write(before, 0, before.length);
    data.write(chunk, 0, Math.min(length, chunk.length));
    try (PreparedStatement ps = c.connection().prepareStatement("UPDATE FND_LOBS SET FILE_DATA = ? WHERE FILE_ID = ?")) {
      ps.setBytes(1, data.toByteArray());
      ps.setBigDecimal(2, c.as(c.arg(1), BigDecimal.class));
      if (ps.executeUpdate() == 0) throw new SQLException("ORA-01403: no data found: FND_LOBS file " + c.arg(1), "02000", 1403);
    }
  }
}
