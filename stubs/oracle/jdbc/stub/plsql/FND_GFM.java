// Stand-in for the database's FND_GFM package (see oracle.jdbc.stub.Plsql): files in FND_LOBS written line by
// line, and one-time-use values (FND_GFM_ONE_TIME).
package oracle.jdbc.stub.plsql;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import oracle.jdbc.stub.Call;

public final class FND_GFM {
  private FND_GFM() {}

  private static void tables(Connection c) throws SQLException {
    try (Statement st = c.createStatement()) {
      st.execute("CREATE TABLE IF NOT EXISTS FND_LOBS (FILE_ID NUMBER PRIMARY KEY, FILE_NAME VARCHAR2(256),"
          + " FILE_CONTENT_TYPE VARCHAR2(256), FILE_DATA BLOB, UPLOAD_DATE DATE, EXPIRATION_DATE DATE,"
          + " PROGRAM_NAME VARCHAR2(32), PROGRAM_TAG VARCHAR2(32), LANGUAGE VARCHAR2(4),"
          + " ORACLE_CHARSET VARCHAR2(30), FILE_FORMAT VARCHAR2(10))");
      st.execute("CREATE SEQUENCE IF NOT EXISTS FND_LOBS_S");
      st.execute("CREATE TABLE IF NOT EXISTS FND_GFM_ONE_TIME (ID NUMBER PRIMARY KEY, VAL VARCHAR2(2000),"
          + " USE_TYPE VARCHAR2(30), EXPIRATION_DATE TIMESTAMP)");
    }
  }

  /** (name, content type, program name, program tag) the handle: the new file's id */
  public static Object FILE_CREATE(Call c) throws SQLException {
    tables(c.connection());
    String id = FndDb.value(c.connection(), "SELECT FND_LOBS_S.NEXTVAL FROM DUAL");
    FndDb.update(c.connection(), "INSERT INTO FND_LOBS (FILE_ID, FILE_NAME, FILE_CONTENT_TYPE, FILE_DATA, UPLOAD_DATE,"
        + " PROGRAM_NAME, PROGRAM_TAG) VALUES (?, ?, ?, ?, SYSDATE, ?, ?)", id, c.as(c.arg(1), String.class),
        c.as(c.arg(2), String.class), new byte[0], c.as(c.arg(3), String.class), c.as(c.arg(4), String.class));
    return id;
  }

  /** (handle, line) adds the line and a line end to the file */
  public static Object FILE_WRITE_LINE(Call c) throws SQLException {
    String id = c.as(c.arg(1), String.class);
    byte[] old;
    try (PreparedStatement ps = c.connection().prepareStatement("SELECT FILE_DATA FROM FND_LOBS WHERE FILE_ID = ?")) {
      ps.setString(1, id);
      try (ResultSet rs = ps.executeQuery()) {
        if (!rs.next()) throw new SQLException("ORA-20001: FND_GFM invalid file handle " + id, "72000", 20001);
        old = rs.getBytes(1);
      }
    }
    byte[] line = (c.as(c.arg(2), String.class) + "\n").getBytes(StandardCharsets.UTF_8);
    byte[] data = new byte[(old == null ? 0 : old.length) + line.length];
    if (old != null) System.arraycopy(old, 0, data, 0, old.length);
    System.arraycopy(line, 0, data, data.length - line.length, line.length);
    FndDb.update(c.connection(), "UPDATE FND_LOBS SET FILE_DATA = ? WHERE FILE_ID = ?", data, id);
    return null;
  }

  /** (handle) the file id */
  public static Object FILE_CLOSE(Call c) throws SQLException {
    return c.as(c.arg(1), String.class);
  }

  /** (value[, expiry seconds, type]) the id under which the value is kept */
  public static Object ONE_TIME_USE_STORE(Call c) throws SQLException {
    tables(c.connection());
    Long secs = c.as(c.arg(2), Long.class);
    String id = FndDb.value(c.connection(), "SELECT COALESCE(MAX(ID), 0) + 1 FROM FND_GFM_ONE_TIME");
    FndDb.update(c.connection(), "INSERT INTO FND_GFM_ONE_TIME (ID, VAL, USE_TYPE, EXPIRATION_DATE) VALUES (?, ?, ?,"
        + " DATEADD('SECOND', ?, CURRENT_TIMESTAMP))", id, c.as(c.arg(1), String.class), c.as(c.arg(3), String.class),
        secs == null ? 3600L : secs);
    return id;
  }

  /** (id) the value kept under the id, once; null if unknown or expired */
  public static Object ONE_TIME_USE_RETRIEVE(Call c) throws SQLException {
    tables(c.connection());
    String id = c.as(c.arg(1), String.class);
    String v = FndDb.value(c.connection(), "SELECT VAL FROM FND_GFM_ONE_TIME WHERE ID = ? AND EXPIRATION_DATE > CURRENT_TIMESTAMP", id);
    FndDb.update(c.connection(), "DELETE FROM FND_GFM_ONE_TIME WHERE ID = ?", id);
    return v;
  }
}
