// Stand-in for the vendor JDBC driver's oracle.jdbc.OraclePreparedStatement: adds the driver's own batching
// (executeUpdate is held back until setExecuteBatch's count of rows is reached or sendBatch is called) and
// binds of the oracle.sql types.
package oracle.jdbc;

import java.sql.SQLException;
import oracle.sql.ARRAY;
import oracle.sql.DATE;

public interface OraclePreparedStatement extends OracleStatement, java.sql.PreparedStatement {
  void setExecuteBatch(int rows) throws SQLException;

  /** Sends the held-back rows; returns their update count. */
  int sendBatch() throws SQLException;

  void setARRAY(int index, ARRAY value) throws SQLException;

  void setDATE(int index, DATE value) throws SQLException;
}
