package oracle.lite.poljdbc;

import java.io.InputStream;
import java.sql.SQLException;

/**
 * Builds the objects of one implementation of the driver (native or thin).
 * POLJDBCDriver picks the factory from the URL and calls init once.
 */
interface LiteJDBCFactory
{
  void init() throws SQLException;

  LiteJDBCConnection createConnection(String connStr) throws SQLException;

  LiteJDBCStmt createStatement(LiteJDBCConnection db) throws SQLException;

  LiteJDBCPrepStmt createPreparedStatement(LiteJDBCConnection db, String sql) throws SQLException;

  LiteJDBCCallableStmt createCallableStatement(LiteJDBCConnection db, String sql) throws SQLException;

  LiteJDBCResultSet createResultSet(LiteJDBCStmt stmt) throws SQLException;

  LiteJDBCLob createClob(LiteJDBCConnection conn) throws SQLException;

  LiteJDBCLob createBlob(LiteJDBCConnection conn) throws SQLException;

  InputStream createPartialInputStream(LiteJDBCResultSet rs, int columnIndex, short kind) throws SQLException;

  void cleanup() throws SQLException;
}
