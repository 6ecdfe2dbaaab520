/*
 * Declares what one open connection of a driver implementation must offer: connecting by
 * connection string, options and database info keyed by short codes, transaction end, savepoints,
 * closing, and a warning chain.
 */
package oracle.lite.poljdbc;

import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 * One database connection of an implementation of the driver. Options: 101 read-only,
 * 102 autocommit, 108 transaction isolation, 109 catalog.
 */
interface LiteJDBCConnection
{
  int getConnectionHdl();

  String getURL() throws SQLException;

  void connect(String connStr) throws SQLException;

  void setOption(short option, Object value) throws SQLException;

  Object getOption(short option) throws SQLException;

  Object getDBInfo(short infoType) throws SQLException;

  void endTxn(short completionType) throws SQLException;

  String nativeSql(String sql) throws SQLException;

  void savepointOperation(String name, short type) throws SQLException;

  void close() throws SQLException;

  void free() throws SQLException;

  SQLWarning getWarnings() throws SQLException;

  void appendWarning(SQLWarning warning) throws SQLException;

  void clearWarnings() throws SQLException;

  /**
   * Charset name the thin prepared statement uses to encode string parameters and the stream text
   * it sends.
   */
  String getDbCharEncoding();
}
