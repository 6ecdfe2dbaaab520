// Stand-in for the vendor JDBC driver's oracle.jdbc.OracleStatement: the driver's statement type with its
// fetch hints.
package oracle.jdbc;

import java.sql.SQLException;

public interface OracleStatement extends java.sql.Statement {
  /** Declares a column's fetch type ahead of the query; a hint only (H2 types its columns itself). */
  void defineColumnType(int column, int type) throws SQLException;

  void defineColumnType(int column, int type, int maxSize) throws SQLException;

  void clearDefines() throws SQLException;

  /** The number of rows fetched per round trip (the fetch size). */
  void setRowPrefetch(int rows) throws SQLException;
}
