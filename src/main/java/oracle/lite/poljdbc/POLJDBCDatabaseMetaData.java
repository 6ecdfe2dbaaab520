package oracle.lite.poljdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Description of the database of a connection. The single values come from the implementation's
 * getDBInfo (ODBC information numbers); each catalog call runs on a new statement of the
 * connection and returns that statement's result set. polconn is cleared when the connection
 * closes.
 */
class POLJDBCDatabaseMetaData implements DatabaseMetaData
{
  POLJDBCConnection polconn;

  POLJDBCDatabaseMetaData(OracleConnection conn)
  {
    polconn = conn;
  }

  private Object info(int infoType) throws SQLException
  {
    POLJDBCConnection.checkConnectOpen(polconn);
    return polconn.impConn.getDBInfo((short) infoType);
  }

  private String str(int infoType) throws SQLException
  {
    Object v = info(infoType);
    return v == null ? null : v.toString();
  }

  private int num(int infoType) throws SQLException
  {
    Object v = info(infoType);
    return v instanceof Number ? ((Number) v).intValue() : 0;
  }

  private boolean bool(int infoType) throws SQLException
  {
    Object v = info(infoType);
    if (v instanceof Boolean)
      return ((Boolean) v).booleanValue();
    if (v instanceof Number)
      return ((Number) v).intValue() != 0;
    return "Y".equals(v);
  }

  private OracleStatement catalogStatement() throws SQLException
  {
    POLJDBCConnection.checkConnectOpen(polconn);
    return new OracleStatement((OracleConnection) polconn);
  }

  // Catalog calls

  public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern)
    throws SQLException
  {
    OracleStatement st = catalogStatement();
    st.impStmt.getProcedures(catalog, schemaPattern, procedureNamePattern);
    return st.result;
  }

  public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern,
                                       String columnNamePattern) throws SQLException
  {
    OracleStatement st = catalogStatement();
    st.impStmt.getProcedureColumns(catalog, schemaPattern, procedureNamePattern, columnNamePattern);
    return st.result;
  }

  public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types)
    throws SQLException
  {
    String typeList = null;
    if (types != null)
    {
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i < types.length; i++)
        buf.append(i > 0 ? "," : "").append(types[i]);
      typeList = buf.toString();
    }
    OracleStatement st = catalogStatement();
    st.impStmt.getTables(catalog, schemaPattern, tableNamePattern, typeList);
    return st.result;
  }

  public ResultSet getSchemas() throws SQLException
  {
    return getTables("", "%", "", null);
  }

  public ResultSet getCatalogs() throws SQLException
  {
    return getTables("%", "", "", null);
  }

  public ResultSet getTableTypes() throws SQLException
  {
    return getTables("", "", "", "%".split(","));
  }

  public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern,
                              String columnNamePattern) throws SQLException
  {
    OracleStatement st = catalogStatement();
    st.impStmt.getColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
    return st.result;
  }

  public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern)
    throws SQLException
  {
    OracleStatement st = catalogStatement();
    st.impStmt.getColumnPrivileges(catalog, schema, table, columnNamePattern);
    return st.result;
  }

  public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern)
    throws SQLException
  {
    OracleStatement st = catalogStatement();
    st.impStmt.getTablePrivileges(catalog, schemaPattern, tableNamePattern);
    return st.result;
  }

  public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope,
                                        boolean nullable) throws SQLException
  {
    OracleStatement st = catalogStatement();
    st.impStmt.getSpecialColumns(1, catalog, schema, table, nullable ? 1 : 0, true);
    return st.result;
  }

  public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException
  {
    OracleStatement st = catalogStatement();
    st.impStmt.getSpecialColumns(2, catalog, schema, table, 1, false);
    return st.result;
  }

  public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException
  {
    OracleStatement st = catalogStatement();
    st.impStmt.getPrimaryKeys(catalog, schema, table);
    return st.result;
  }

  public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException
  {
    return getCrossReference(null, null, null, catalog, schema, table);
  }

  public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException
  {
    return getCrossReference(catalog, schema, table, null, null, null);
  }

  public ResultSet getCrossReference(String primaryCatalog, String primarySchema, String primaryTable,
                                     String foreignCatalog, String foreignSchema, String foreignTable)
    throws SQLException
  {
    OracleStatement st = catalogStatement();
    st.impStmt.getForeignKeys(primaryCatalog, primarySchema, primaryTable, foreignCatalog, foreignSchema,
                              foreignTable);
    return st.result;
  }

  public ResultSet getTypeInfo() throws SQLException
  {
    OracleStatement st = catalogStatement();
    st.impStmt.getTypeInfo();
    return st.result;
  }

  public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique,
                                boolean approximate) throws SQLException
  {
    OracleStatement st = catalogStatement();
    st.impStmt.getStatistics(catalog, schema, table, unique, !approximate);
    return st.result;
  }

  // The connection and its database

  public Connection getConnection() throws SQLException
  {
    return polconn;
  }

  public String getURL() throws SQLException
  {
    POLJDBCConnection.checkConnectOpen(polconn);
    return polconn.impConn.getURL();
  }

  public String getUserName() throws SQLException
  {
    return str(47);
  }

  public boolean isReadOnly() throws SQLException
  {
    return polconn.isReadOnly();
  }

  public String getDatabaseProductName() throws SQLException
  {
    return str(17);
  }

  public String getDatabaseProductVersion() throws SQLException
  {
    return str(18);
  }

  public String getDriverName() throws SQLException
  {
    return "Oracle Lite JDBC driver";
  }

  public String getDriverVersion() throws SQLException
  {
    return POLJDBC.majorVersion + "." + POLJDBC.minorVersion;
  }

  public int getDriverMajorVersion()
  {
    return POLJDBC.majorVersion;
  }

  public int getDriverMinorVersion()
  {
    return POLJDBC.minorVersion;
  }

  public String getSearchStringEscape() throws SQLException
  {
    return str(14);
  }

  public String getIdentifierQuoteString() throws SQLException
  {
    return str(29);
  }

  public String getSQLKeywords() throws SQLException
  {
    return str(89);
  }

  public String getExtraNameCharacters() throws SQLException
  {
    return str(94);
  }

  public String getSchemaTerm() throws SQLException
  {
    return str(39);
  }

  public String getProcedureTerm() throws SQLException
  {
    return str(40);
  }

  public String getCatalogTerm() throws SQLException
  {
    return str(42);
  }

  public String getCatalogSeparator() throws SQLException
  {
    return str(41);
  }

  public boolean allProceduresAreCallable() throws SQLException
  {
    return bool(20);
  }

  public boolean allTablesAreSelectable() throws SQLException
  {
    return bool(19);
  }

  public boolean supportsStoredProcedures() throws SQLException
  {
    return bool(21);
  }

  public boolean nullPlusNonNullIsNull() throws SQLException
  {
    return num(22) == 0;
  }

  public boolean supportsColumnAliasing() throws SQLException
  {
    return bool(87);
  }

  public boolean supportsMultipleResultSets() throws SQLException
  {
    return bool(36);
  }

  public boolean supportsMultipleTransactions() throws SQLException
  {
    return bool(37);
  }

  public boolean supportsNonNullableColumns() throws SQLException
  {
    return num(75) == 1;
  }

  public boolean supportsOuterJoins() throws SQLException
  {
    return bool(38);
  }

  public boolean supportsLikeEscapeClause() throws SQLException
  {
    return bool(113);
  }

  public boolean supportsTransactions() throws SQLException
  {
    return num(46) != 0;
  }

  public int getDefaultTransactionIsolation() throws SQLException
  {
    return num(26);
  }

  public boolean supportsTransactionIsolationLevel(int level) throws SQLException
  {
    return (num(72) & level) != 0;
  }

  public int getMaxColumnNameLength() throws SQLException
  {
    return num(30);
  }

  public int getMaxCursorNameLength() throws SQLException
  {
    return num(31);
  }

  public int getMaxSchemaNameLength() throws SQLException
  {
    return num(32);
  }

  public int getMaxProcedureNameLength() throws SQLException
  {
    return num(33);
  }

  public int getMaxCatalogNameLength() throws SQLException
  {
    return num(34);
  }

  public int getMaxTableNameLength() throws SQLException
  {
    return num(35);
  }

  public int getMaxUserNameLength() throws SQLException
  {
    return num(107);
  }

  public int getMaxColumnsInGroupBy() throws SQLException
  {
    return num(97);
  }

  public int getMaxColumnsInIndex() throws SQLException
  {
    return num(98);
  }

  public int getMaxColumnsInOrderBy() throws SQLException
  {
    return num(99);
  }

  public int getMaxColumnsInSelect() throws SQLException
  {
    return num(100);
  }

  public int getMaxColumnsInTable() throws SQLException
  {
    return num(101);
  }

  public int getMaxIndexLength() throws SQLException
  {
    return num(102);
  }

  public int getMaxRowSize() throws SQLException
  {
    return num(104);
  }

  public int getMaxStatementLength() throws SQLException
  {
    return num(105);
  }

  public int getMaxTablesInSelect() throws SQLException
  {
    return num(106);
  }

  public int getMaxCharLiteralLength() throws SQLException
  {
    return num(108);
  }

  public int getMaxBinaryLiteralLength() throws SQLException
  {
    return num(112);
  }

  public int getMaxConnections() throws SQLException
  {
    return num(0);
  }

  public int getMaxStatements() throws SQLException
  {
    return num(1);
  }

  public int getResultSetHoldability() throws SQLException
  {
    return polconn.getHoldability();
  }

  public boolean supportsResultSetType(int type) throws SQLException
  {
    return type != ResultSet.TYPE_SCROLL_SENSITIVE;
  }

  public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException
  {
    return supportsResultSetType(type) && concurrency == ResultSet.CONCUR_READ_ONLY;
  }

  public boolean supportsSavepoints() throws SQLException
  {
    return true;
  }

  public boolean supportsBatchUpdates() throws SQLException
  {
    return true;
  }

  public boolean nullsAreSortedHigh() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean nullsAreSortedLow() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean nullsAreSortedAtStart() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean nullsAreSortedAtEnd() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean usesLocalFiles() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean usesLocalFilePerTable() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsMixedCaseIdentifiers() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean storesUpperCaseIdentifiers() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean storesLowerCaseIdentifiers() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean storesMixedCaseIdentifiers() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean storesUpperCaseQuotedIdentifiers() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean storesLowerCaseQuotedIdentifiers() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean storesMixedCaseQuotedIdentifiers() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public String getNumericFunctions() throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public String getStringFunctions() throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public String getSystemFunctions() throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public String getTimeDateFunctions() throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public boolean supportsAlterTableWithAddColumn() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsAlterTableWithDropColumn() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsConvert() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsConvert(int p0, int p1) throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsTableCorrelationNames() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsDifferentTableCorrelationNames() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsExpressionsInOrderBy() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsOrderByUnrelated() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsGroupBy() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsGroupByUnrelated() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsGroupByBeyondSelect() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsMinimumSQLGrammar() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsCoreSQLGrammar() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsExtendedSQLGrammar() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsANSI92EntryLevelSQL() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsANSI92IntermediateSQL() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsANSI92FullSQL() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsIntegrityEnhancementFacility() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsFullOuterJoins() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsLimitedOuterJoins() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean isCatalogAtStart() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsSchemasInDataManipulation() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsSchemasInProcedureCalls() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsSchemasInTableDefinitions() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsSchemasInIndexDefinitions() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsCatalogsInDataManipulation() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsCatalogsInProcedureCalls() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsCatalogsInTableDefinitions() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsCatalogsInIndexDefinitions() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsPositionedDelete() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsPositionedUpdate() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsSelectForUpdate() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsSubqueriesInComparisons() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsSubqueriesInExists() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsSubqueriesInIns() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsSubqueriesInQuantifieds() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsCorrelatedSubqueries() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsUnion() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsUnionAll() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsOpenCursorsAcrossCommit() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsOpenCursorsAcrossRollback() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsOpenStatementsAcrossCommit() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsOpenStatementsAcrossRollback() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean doesMaxRowSizeIncludeBlobs() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsDataManipulationTransactionsOnly() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean dataDefinitionCausesTransactionCommit() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean dataDefinitionIgnoredInTransactions() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean ownUpdatesAreVisible(int p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean ownDeletesAreVisible(int p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean ownInsertsAreVisible(int p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean othersUpdatesAreVisible(int p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean othersDeletesAreVisible(int p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean othersInsertsAreVisible(int p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean updatesAreDetected(int p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean deletesAreDetected(int p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean insertsAreDetected(int p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public java.sql.ResultSet getUDTs(String p0, String p1, String p2, int[] p3) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public boolean supportsNamedParameters() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsMultipleOpenResults() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsGetGeneratedKeys() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public java.sql.ResultSet getSuperTypes(String p0, String p1, String p2) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public java.sql.ResultSet getSuperTables(String p0, String p1, String p2) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public java.sql.ResultSet getAttributes(String p0, String p1, String p2, String p3) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public boolean supportsResultSetHoldability(int p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public int getDatabaseMajorVersion() throws SQLException
  {
    POLJDBCConnection.unimp(); return 0;
  }

  public int getDatabaseMinorVersion() throws SQLException
  {
    POLJDBCConnection.unimp(); return 0;
  }

  public int getJDBCMajorVersion() throws SQLException
  {
    POLJDBCConnection.unimp(); return 0;
  }

  public int getJDBCMinorVersion() throws SQLException
  {
    POLJDBCConnection.unimp(); return 0;
  }

  public int getSQLStateType() throws SQLException
  {
    POLJDBCConnection.unimp(); return 0;
  }

  public boolean locatorsUpdateCopy() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsStatementPooling() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public java.sql.RowIdLifetime getRowIdLifetime() throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public java.sql.ResultSet getSchemas(String p0, String p1) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean autoCommitFailureClosesAllResultSets() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public java.sql.ResultSet getClientInfoProperties() throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public java.sql.ResultSet getFunctions(String p0, String p1, String p2) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public java.sql.ResultSet getFunctionColumns(String p0, String p1, String p2, String p3) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public java.sql.ResultSet getPseudoColumns(String p0, String p1, String p2, String p3) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public boolean generatedKeyAlwaysReturned() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public <T> T unwrap(Class<T> iface) throws SQLException
  {
    if (!iface.isInstance(this))
      POLJDBCErrMsg.throwSQLException(1, iface.getName());
    return iface.cast(this);
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException
  {
    return iface.isInstance(this);
  }
}
