/*
 * Reads the CSV data from a database LOB instead of a file. The inherited filename holds a numeric
 * file id, and the file_data BLOB of the matching fnd_lobs row becomes the input stream. The
 * inherited parser then fills the Vector of Hashtables as in CSVFileVector.
 */
package oracle.apps.bis.pmv.common;

import java.io.InputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.apps.fnd.common.VersionInfo;
import oracle.jdbc.driver.OracleResultSet;
import oracle.sql.BLOB;

/**
 *
 * The CSV file is stored in FND_LOBS
 * We extract the file, load it into a Vector of Hashtables
 *
 */
public class CSVFileFndVector extends CSVFileVector
{
 public static final String RCS_ID = "$Header: CSVFileFndVector.java 115.2 2002/01/19 14:08:41 devone ship      $";
 public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.bis.pmv.common");

  protected Connection conn;

  public CSVFileFndVector(String filename, Connection conn)
  {
    super(filename);
    this.conn = conn;
  }

  protected InputStream getInputStream()
  throws SQLException
  {
    // The connection is required here because parsing starts by opening this stream.
    if (conn==null) {
      throw new RuntimeException("no connection");
    }

    BLOB blob = null;
    CallableStatement cstmt;
    // A filename that is not an integer throws NumberFormatException before any statement is
    // prepared.
    int fileId = new Integer(filename).intValue();

    cstmt = conn.prepareCall(
      "SELECT file_data, file_name " +
      "FROM fnd_lobs WHERE file_id=:1");

    ResultSet rset = null;
    try {
      cstmt.setInt(1, fileId);

      rset = cstmt.executeQuery();

      // Only the first matching row is used; with no row, blob stays null and the SQLException
      // below is thrown.
      if (rset.next()) {
        blob = ((OracleResultSet)rset).getBLOB("file_data");
      }
    } finally {
      if (rset != null) rset.close();
      cstmt.close();
    }

    if (blob == null) {
      throw new SQLException("No file data found in fnd_lobs for file_id " + fileId);
    }

    return blob.getBinaryStream();
  }

}
