// Stand-in for the database's FND_LOG_ATTACHMENT package (see oracle.jdbc.stub.Plsql): keeps the attachment of a
// log entry (FND_LOG_MESSAGES.LOG_SEQUENCE) in FND_LOG_ATTACHMENTS, appending each uploaded part to its content.
package oracle.jdbc.stub.plsql;

import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import oracle.jdbc.stub.Call;

/**
 * Reads any content already stored for the log sequence and appends each part of the chunk array;
 * only the first call for a sequence stores the charset, mimetype and other metadata.
 */
public final class FND_LOG_ATTACHMENT {
  private FND_LOG_ATTACHMENT() {}

  /** (log_sequence, chunks FND_TABLE_OF_RAW_2000, charset, mimetype, encoding, lang, file_extn, description) */
  public static Object WRITE_INTERNAL(Call c) throws SQLException {
    Integer sequence = c.as(c.arg(1), Integer.class);
    ByteArrayOutputStream content = new ByteArrayOutputStream();
    Connection conn = c.connection();
    boolean exists = false;
    try (PreparedStatement ps = conn.prepareStatement("SELECT CONTENT FROM FND_LOG_ATTACHMENTS WHERE LOG_SEQUENCE = ?")) {
      ps.setObject(1, sequence);
      try (ResultSet rs = ps.executeQuery()) {
        if (rs.next()) {
          exists = true;
          byte[] old = rs.getBytes(1);
          if (old != null) content.write(old, 0, old.length);
        }
      }
    }
    Object chunks = c.arg(2);
    Object[] parts = chunks instanceof java.sql.Array ? (Object[]) ((java.sql.Array) chunks).getArray() : new Object[0];
    for (Object part : parts) {
      byte[] b = c.as(part, byte[].class);
      if (b != null) content.write(b, 0, b.length);
    }
    if (exists) {
      FndDb.update(conn, "UPDATE FND_LOG_ATTACHMENTS SET CONTENT = ? WHERE LOG_SEQUENCE = ?", content.toByteArray(), sequence);
    } else {
      FndDb.update(conn, "INSERT INTO FND_LOG_ATTACHMENTS (LOG_SEQUENCE, CHARSET, MIMETYPE, ENCODING, LANG, FILE_EXTN,"
          + " DESCRIPTION, CONTENT) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", sequence, c.as(c.arg(3), String.class),
          c.as(c.arg(4), String.class), c.as(c.arg(5), String.class), c.as(c.arg(6), String.class),
          c.as(c.arg(7), String.class), c.as(c.arg(8), String.class), content.toByteArray());
    }
    return null;
  }
}
