package oracle.lite.poljdbc;

import java.sql.SQLException;

/**
 * The "Oracle" version of Statement extending POLJDBCStatement (which
 * implements JDBC Statement interface).
 * Almost all of POLJDBCStatement's functions inaherit
 * directly to OracleStatement.  Some functions of POL JDBC's Statement
 * haven't been implemented but may be provided by OracleStatement for
 * future compatibility.  In addition, OracleStatement also holds a row
 * prefetch setting and contains a <code>sendBatch()</code> function,
 * which is provided for execution batch.
 * <br>
 * Batch execution is not performed yet, but these functions are
 * preserved here for future compatibility. 
 *
 * @see LiteJDBCStmt
 * @see POLJDBCStatement
 */
public class OracleStatement extends POLJDBCStatement {

  OracleStatement(OracleConnection conn) throws SQLException {
    super(conn);
  }

  OracleStatement(OracleConnection conn,
                  int scrollType, int sensitivity, int holdability)
    throws SQLException {
    super(conn, scrollType, sensitivity, holdability);
  }

  OracleStatement(OracleConnection conn, LiteJDBCStmt stmt) throws SQLException
  {
    super(conn, stmt);
  }

  OracleStatement(OracleConnection conn, LiteJDBCStmt stmt, 
                  int scrollType, int sensitivity, int holdability)
    throws SQLException
  {
    super(conn, stmt, scrollType, sensitivity, holdability);
  }

  /**
   * rowNum is not validated here. OracleConnection passes only its default, which is always 1 or
   * more.
   */
  OracleStatement(OracleConnection conn, int rowNum)
    throws SQLException {
    super(conn);
    // The field initializer setting 1 runs after super returns but before this line, so rowNum is
    // the value that remains.
    rowPrefetch=rowNum;
  }
    
  private int rowPrefetch = 1;

  /*
   * Sets the number of rows to be prefetched when a result set
   * is returned.
   * 
   * @exception IllegalArgumentException if <code>value</code> is less
   *         than 1
   */
  public synchronized void setRowPrefetch(int value) throws SQLException {
    // Checking before storing keeps rowPrefetch at 1 or more, and an invalid value leaves the old
    // setting in place.
    if (value <= 0)
       throw new IllegalArgumentException("invalid values");
    this.rowPrefetch = value;
  }



  public synchronized int getRowPrefetch() {
    return rowPrefetch;
  }



 private int autoRollback = 0;

  /**
   * Indicates if SQL statement execution cause the
   * current transaction to roll back.
   * The default value is zero (0).
   */
  public synchronized void setAutoRollback(int flag) throws SQLException {
    // Any int is accepted and only stored.
    autoRollback = flag;
  }

  public synchronized int getAutoRollback() {
    return autoRollback;
  }


  public synchronized int sendBatch() throws SQLException {
    return 0; // batch execution is not performed
  }


  public synchronized void clearDefines () throws SQLException {
    unimp();
  }


  public synchronized void defineColumnType(int position, int type) 
    throws SQLException {
    unimp();
  }


  public synchronized void defineColumnType(int position, int type, int maxSize)
    throws SQLException {
    unimp();
  }
}
