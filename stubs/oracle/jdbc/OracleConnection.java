// Stand-in for the vendor JDBC driver's oracle.jdbc.OracleConnection: the driver's connection type. Connections
// from the stand-in driver (oracle.jdbc.OracleDriver) are H2 connections wrapped to implement it.
package oracle.jdbc;

import java.sql.SQLException;

public interface OracleConnection extends java.sql.Connection {
  /** pingDatabase's answer for a live connection; anything else means failed. */
  int DATABASE_OK = 0;
  int DATABASE_FAILED = -1;

  int pingDatabase(int timeoutSeconds) throws SQLException;

  /** Statement caching is a performance hint only; the stand-in caches nothing. */
  void setStatementCacheSize(int size) throws SQLException;

  void setImplicitCachingEnabled(boolean enabled) throws SQLException;
}
