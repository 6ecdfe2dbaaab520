package oracle.lite.poljdbc;

import java.sql.SQLException;

/**
 * The "Oracle" version of PreparedStatement extending POLJDBCPreparedStatement.
 * Almost all of POLJDBCPreparedStatement's functions inaherit
 * directly to OraclePreparedStatement.  Some functions of POL JDBC's PreparedStatement
 * haven't been implemented but may be provided by OraclePreparedStatement for
 * future compatibility.  In addition, OraclePreparedStatement also contains two more 
 * functions, <code>setExecuteBatch(int)</code>  and <code>sendBatch()</code>,
 * which are provided for execution batch.
 * <br>
 * Batch execution is not performed yet, but these functions are
 * preserved here for future compatibility. 
 *
 * @see LiteJDBCStmt
 * @see POLJDBCPreparedStatement
 */

public class OraclePreparedStatement extends POLJDBCPreparedStatement {

  OraclePreparedStatement(OracleConnection conn, String sql)
    throws SQLException {
    super(conn, sql);
  }

  OraclePreparedStatement(OracleConnection conn, String sql,
                           int scrollType,
                           int sensitivity,
                           int holdability)
    throws SQLException {
    super(conn, sql, scrollType, sensitivity, holdability);
  }

  /**
   * These constructors wrap an existing LiteJDBCStmt instead of preparing sql.
   */
  OraclePreparedStatement(OracleConnection conn, LiteJDBCStmt stmt)
    throws SQLException {
    super(conn, stmt);
  }

  OraclePreparedStatement(OracleConnection conn, LiteJDBCStmt stmt,
                           int scrollType,
                           int sensitivity,
                           int holdability)
    throws SQLException {
    super(conn, stmt, scrollType, sensitivity, holdability);
  }  
  
  // Batch execution is not performed; always returns 0.
  public synchronized int sendBatch() throws SQLException 
  {
     return 0;
  }
  

  /**
   * The value is only stored and reported by getExecuteBatch, and batch sending never uses it.
   */
  private int executeBatch = 1;

  /*
   * Sets the number of rows to be sent to the database when the 
   * statement is executed.
   *
   * @exception IllegalArgumentException if <code>value</code> is less
   *         than 1.
   */
  public synchronized void setExecuteBatch (int value) throws SQLException {
    // Checking before storing keeps executeBatch at 1 or more.
    if (value <= 0)
       throw new IllegalArgumentException("invalid values");
    executeBatch = value;
  }



  public synchronized int getExecuteBatch() {
     return executeBatch; 
  } 

}
