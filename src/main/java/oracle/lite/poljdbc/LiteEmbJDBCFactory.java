/*
 * Loads the native library and builds the embedded implementations of the driver's connection,
 * statement, result-set, LOB and stream objects. Each create method casts its argument to the
 * embedded class, so passing an object from another implementation raises ClassCastException.
 */
package oracle.lite.poljdbc;

import java.io.InputStream;
import java.sql.SQLException;

class LiteEmbJDBCFactory implements LiteJDBCFactory 
{
  public void init()
    throws SQLException
  {
    // The library name ends with POLJDBC.version. If no such library is found, its absence is
    // reported as error 12.
    try
    {
      System.loadLibrary("oljdbc" + POLJDBC.version);
    }
    catch (UnsatisfiedLinkError e)
    {
      POLJDBCErrMsg.throwSQLException(12, e.getMessage());
    }
  }

  /**
   * Returns the connection only after connect succeeds; on failure, connect has already freed the
   * native handle and its exception propagates.
   */
  public LiteJDBCConnection createConnection(String connStr)
    throws SQLException
  {
    LiteJDBCConnection newConn = new LiteEmbJDBCConnection();

    newConn.connect(connStr);
    return newConn;
  }

  public LiteJDBCStmt createStatement(LiteJDBCConnection db)
    throws SQLException
  {
    return new LiteEmbStatement((LiteEmbJDBCConnection)db);
  } 

  public LiteJDBCPrepStmt createPreparedStatement(LiteJDBCConnection db,
						  String sql)
    throws SQLException
  {
    return new LiteEmbPreparedStmt((LiteEmbJDBCConnection)db, sql);
  } 

  public LiteJDBCCallableStmt createCallableStatement(LiteJDBCConnection db,
			 			      String sql)
    throws SQLException
  {
    return new LiteEmbCallableStmt((LiteEmbJDBCConnection)db, sql);
  } 

  public LiteJDBCResultSet createResultSet(LiteJDBCStmt stmt)
    throws SQLException
  {
    return new LiteEmbResultSet((LiteEmbStatement) stmt);
  }

  /**
   * CLOBs and BLOBs share LiteEmbLob: each call creates a new native LOB through the blob
   * allocator, and CLOB text is converted inside that class.
   */
  public LiteJDBCLob createClob(LiteJDBCConnection conn)
    throws SQLException
  {
    return new LiteEmbLob((LiteEmbJDBCConnection) conn);
  }

  public LiteJDBCLob createBlob(LiteJDBCConnection conn)
    throws SQLException
  {
    return new LiteEmbLob((LiteEmbJDBCConnection) conn);
  }

  public InputStream createPartialInputStream(LiteJDBCResultSet rs,
                                              int columnIndex, short kind)
    throws SQLException
  {
    return new LiteEmbPartialInputStream((LiteEmbResultSet)rs,
                                         columnIndex, kind);
  }

  /**
   * Empty, so the loaded library and any open connections are left as they are.
   */
  public void cleanup()
    throws SQLException
  {
  }
}
