package oracle.lite.poljdbc;

import java.sql.SQLException;

/**
 * The object for storing procedure (or function) related information.
 * Basically similar to PreparedStatement(or POLJDBCPreparedStatement) but will
 * contain a <code>setExecuteBatch(int)</code> parameter which can be set
 * to 1 only.
 *
 * @see LiteJDBCStmt
 * @see POLJDBCPreparedStatement
 */

public class OracleCallableStatement extends POLJDBCCallableStatement{

  /**
   * Both constructors pass everything through to POLJDBCCallableStatement.
   */
  OracleCallableStatement(OracleConnection conn, String sql)
    throws SQLException {
    super(conn, sql);
  }

  OracleCallableStatement(OracleConnection conn, String sql,
                           int scrollType,
                           int sensitivity,
                           int holdability)
    throws SQLException {
    super(conn, sql, scrollType, sensitivity, holdability);
  }


  /*
   * Sets the number of rows to be sent to the database when the 
   * statement is executed.
   *
   * @exception IllegalArgumentException if <code>batch</code> is not 1
   */
  public synchronized void setExecuteBatch (int batch) {
    // Only 1 is accepted. The value is not stored, so a call with 1 changes nothing.
    if (batch != 1)
      throw new IllegalArgumentException("invalid values");
    
  }
}
