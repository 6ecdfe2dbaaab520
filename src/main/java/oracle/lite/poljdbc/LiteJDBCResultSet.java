package oracle.lite.poljdbc;

import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 * The rows of a statement of an implementation of the driver. getVal takes a java.sql.Types code
 * (or one of the driver's own codes) and returns the value boxed, or throws POLJDBCNullException
 * for SQL NULL.
 */
interface LiteJDBCResultSet
{
  boolean fetch() throws SQLException;

  boolean extendedFetch(int orientation, int offset) throws SQLException;

  int getColumnCount() throws SQLException;

  Object getVal(int columnIndex, int sqlType) throws SQLException;

  Object getColAttribute(short descType, int columnIndex) throws SQLException;

  void close() throws SQLException;

  SQLWarning getWarnings() throws SQLException;

  void appendWarning(SQLWarning warning) throws SQLException;

  void clearWarnings() throws SQLException;

  int getConnectionHdl();

  int getStatementHdl();
}
