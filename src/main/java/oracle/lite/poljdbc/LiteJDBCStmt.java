/*
 * Declares the per-statement operations of a driver implementation: catalog queries, direct and
 * batch execution, row counts, options keyed by short code, cursor naming, cancel and a warning
 * chain. A catalog call returns nothing itself; its rows are read afterwards through a result set
 * that LiteJDBCFactory.createResultSet builds for this same statement.
 */
package oracle.lite.poljdbc;

import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 * One statement of an implementation of the driver. The catalog calls leave their rows in the
 * statement, read through the result set made for it. Options: 0 query timeout, 1 max rows,
 * 2 escape processing, 3 max field size, 6 scroll, 7 fetch.
 */
interface LiteJDBCStmt
{
  void getProcedures(String catalog, String schemaPattern, String procedurePattern) throws SQLException;

  void getProcedureColumns(String catalog, String schemaPattern, String procedurePattern,
                           String columnPattern) throws SQLException;

  void getTables(String catalog, String schemaPattern, String tableNamePattern, String tableTypes)
    throws SQLException;

  void getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)
    throws SQLException;

  void getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern)
    throws SQLException;

  void getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException;

  void getSpecialColumns(int scope, String catalog, String schema, String table, int nullable,
                         boolean returnType) throws SQLException;

  void getPrimaryKeys(String catalog, String schema, String table) throws SQLException;

  void getForeignKeys(String primaryCatalog, String primarySchema, String primaryTable,
                      String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException;

  void getTypeInfo() throws SQLException;

  void getStatistics(String catalog, String schema, String table, boolean unique, boolean actual)
    throws SQLException;

  void setOption(short option, Object value) throws SQLException;

  Object getOption(short option) throws SQLException;

  void executeBatch(int batchSize, String sql, int[] rowsUpdateCount, int[] rowsUpdateCountSize)
    throws SQLException;

  void executeDirect(String sql) throws SQLException;

  int rowCount() throws SQLException;

  /**
   * The thin prepared statement calls this with option 3 from reset when the caller does not ask
   * for its buffers to be freed.
   */
  void freeStmt(short option) throws SQLException;

  void setCursorName(String name) throws SQLException;

  String getCursorName() throws SQLException;

  boolean moreResults() throws SQLException;

  void cancel() throws SQLException;

  /**
   * The chain grows only through appendWarning; the thin prepared statement appends one whenever a
   * server reply has status 1.
   */
  SQLWarning getWarnings() throws SQLException;

  void appendWarning(SQLWarning warning) throws SQLException;

  void clearWarnings() throws SQLException;
}
