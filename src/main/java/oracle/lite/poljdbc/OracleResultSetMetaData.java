package oracle.lite.poljdbc;

/**
 * The "Oracle" version of ResultSetMetaData extending POLJDBCResultSetMetaData.
 * Almost all of POLJDBCResultSetMetaData's functions inaherit
 * directly to OracleResultSetMetaData.  Some functions of POL JDBC's ResultSetMetaData
 * haven't been implemented but may be provided by OracleResultSetMetaData for
 * future compatibility.
 *
 * @see POLJDBCResultSetMetaData
 */
class OracleResultSetMetaData extends POLJDBCResultSetMetaData {

  /**
   * The constructor which will create a new OracleResultSetMetaData object
   *
   * @param stmt the Statement involved in getting this result.
   * @param rs the result set described by this metadata.
   */
  OracleResultSetMetaData(OracleStatement stmt, OracleResultSet rs) {
    // All behaviour comes from POLJDBCResultSetMetaData.
    super(stmt, rs);
  }
    
}
