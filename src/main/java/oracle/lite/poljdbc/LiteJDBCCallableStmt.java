package oracle.lite.poljdbc;

import java.sql.SQLException;

/**
 * A callable statement of an implementation of the driver: out parameters are registered with
 * their JDBC type and read after execute.
 */
interface LiteJDBCCallableStmt extends LiteJDBCPrepStmt
{
  void bindOutParam(int idx, int jtype, int odbcType) throws SQLException;

  Object getVal(int idx, int jtype) throws SQLException;
}
