package oracle.lite.poljdbc;

import java.io.InputStream;
import java.sql.SQLException;

/**
 * Builds the thin (pure Java) implementations, which speak the thin protocol to the database
 * server over one socket per connection. The casts accept only objects this factory created.
 */
class LiteThinJDBCFactory implements LiteJDBCFactory
{
  public void init() throws SQLException
  {
    // nothing to load: the thin driver needs no native library
  }

  public LiteJDBCConnection createConnection(String connStr) throws SQLException
  {
    LiteJDBCConnection newConn = new LiteThinJDBCConnection(connStr);
    newConn.connect(connStr);
    return newConn;
  }

  public LiteJDBCStmt createStatement(LiteJDBCConnection db) throws SQLException
  {
    return new LiteThinJDBCStatement((LiteThinJDBCConnection) db);
  }

  public LiteJDBCPrepStmt createPreparedStatement(LiteJDBCConnection db, String sql) throws SQLException
  {
    return new LiteThinJDBCPrepStmt((LiteThinJDBCConnection) db, sql);
  }

  public LiteJDBCCallableStmt createCallableStatement(LiteJDBCConnection db, String sql) throws SQLException
  {
    return new LiteThinJDBCCallableStmt((LiteThinJDBCConnection) db, sql);
  }

  public LiteJDBCResultSet createResultSet(LiteJDBCStmt stmt) throws SQLException
  {
    return new LiteThinJDBCResultSet((LiteThinJDBCStatement) stmt);
  }

  public LiteJDBCLob createClob(LiteJDBCConnection conn) throws SQLException
  {
    return new LiteThinJDBCLob((LiteThinJDBCConnection) conn);
  }

  public LiteJDBCLob createBlob(LiteJDBCConnection conn) throws SQLException
  {
    return new LiteThinJDBCLob((LiteThinJDBCConnection) conn);
  }

  public InputStream createPartialInputStream(LiteJDBCResultSet rs, int columnIndex, short kind)
    throws SQLException
  {
    return new LiteThinJDBCPartialInputStream((LiteThinJDBCResultSet) rs, columnIndex, kind);
  }

  public void cleanup() throws SQLException
  {
  }
}
