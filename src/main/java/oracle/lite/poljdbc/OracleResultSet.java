package oracle.lite.poljdbc;

import java.sql.SQLException;

/**
 * The "Oracle" version of ResultSet extending POLJDBCResultSet (which
 * implements JDBC ResultSet).
 * Almost all of POLJDBCResultSet's functions inaherit
 * directly to OracleResultSet.  Some functions of POL JDBC's ResultSet
 * haven't been implemented but may be provided by OracleResultSet for
 * future compatibility.
 *
 * @see POLJDBCResultSet
 */
public class OracleResultSet extends POLJDBCResultSet {

  /**
   * Constructor
   *
   * @param stmt The Statement involved in getting this result.
   */
  OracleResultSet(OracleStatement stmt) throws SQLException {
    super(stmt);
  }



  public BLOB getBLOB(int columnIndex) throws SQLException {
    // The cast requires getBlob to return a BLOB instance, otherwise a ClassCastException is
    // thrown.
    return (BLOB)getBlob(columnIndex); 
  }


  public CLOB getCLOB(int columnIndex) throws SQLException {
    // Likewise, getClob must return a CLOB instance.
    return (CLOB)getClob(columnIndex); 
  }


}
