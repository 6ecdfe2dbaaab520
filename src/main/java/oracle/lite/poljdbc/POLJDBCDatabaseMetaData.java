/*
 * Answers JDBC metadata questions for one connection by two routes. Single values go through info,
 * which checks that the connection is open and asks the implementation connection for a numbered
 * info value. str, num and bool then coerce that value, and most flag methods compare it to
 * constants or test its bits. Catalog queries each build a new OracleStatement through
 * catalogStatement, have its implementation statement run the matching catalog call, and return
 * that statement's result field. Nothing is cached, so each call reads the value again, and a few
 * answers are fixed here or delegated to the connection.
 */
package oracle.lite.poljdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Description of the database of a connection. The single values come from the implementation's
 * getDBInfo (ODBC information numbers); each catalog call runs on a new statement of the
 * connection and returns that statement's result set. polconn is cleared when the connection
 * closes.
 */
class POLJDBCDatabaseMetaData implements DatabaseMetaData
{
  /**
   * The connection all answers come from; every value lookup and catalog call checks it through
   * POLJDBCConnection.checkConnectOpen before use.
   */
  POLJDBCConnection polconn;

  /**
   * Stores an OracleConnection in a POLJDBCConnection field, and catalogStatement casts it back,
   * so both views are the same object.
   */
  POLJDBCDatabaseMetaData(OracleConnection conn)
  {
    polconn = conn;
  }

  /**
   * Runs the open check on every lookup, so a closed connection fails here rather than inside
   * getDBInfo; the int is narrowed to short, which holds all the info types used here (0 to 114).
   */
  private Object info(int infoType) throws SQLException
  {
    POLJDBCConnection.checkConnectOpen(polconn);
    return polconn.impConn.getDBInfo((short) infoType);
  }

  /**
   * A null info value stays null; any other object is turned into its toString form.
   */
  private String str(int infoType) throws SQLException
  {
    Object v = info(infoType);
    return v == null ? null : v.toString();
  }

  /**
   * Anything that is not a Number, including null or a String, reads as 0, so a missing value
   * looks like "none" or "no" to the comparisons built on it.
   */
  private int num(int infoType) throws SQLException
  {
    Object v = info(infoType);
    return v instanceof Number ? ((Number) v).intValue() : 0;
  }

  /**
   * Accepts three shapes: a Boolean as is, a Number as true when nonzero, and otherwise true only
   * for the exact string "Y"; null and any other string give false.
   */
  private boolean bool(int infoType) throws SQLException
  {
    Object v = info(infoType);
    if (v instanceof Boolean)
      return ((Boolean) v).booleanValue();
    if (v instanceof Number)
      return ((Number) v).intValue() != 0;
    return "Y".equals(v);
  }

  /** The names of the bits set in a bit mask info type, bit i named by names[i] (null: no name of its own). */
  private String names(int infoType, String... names) throws SQLException
  {
    // Example: a mask of 5 has bits 0 and 2 set, so getNumericFunctions returns "ABS,ASIN"; a mask
    // of 0 or a missing value gives the empty string, and set bits past the end of names are
    // ignored.
    int mask = num(infoType);
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < names.length; i++)
      if ((mask & (1 << i)) != 0 && names[i] != null)
        buf.append(buf.length() > 0 ? "," : "").append(names[i]);
    return buf.toString();
  }

  /** Part i of the database version (info type 18, "major.minor..."), 0 if it has none. */
  private int version(int i) throws SQLException
  {
    // Splits on runs of non-digits, so "8.1.4" gives {"8","1","4"} and version(1) is 1; a null
    // value becomes the text "null", which splits to no parts and yields 0.
    String[] parts = String.valueOf(str(18)).split("\\D+");
    // A value that starts with a non-digit, such as "v8.1", splits with an empty first part, so
    // the index moves up one to skip it.
    int at = parts.length > 0 && parts[0].isEmpty() ? i + 1 : i;
    // A run of digits too large for an int makes parseInt throw NumberFormatException.
    return at < parts.length ? Integer.parseInt(parts[at]) : 0;
  }

  /**
   * The order here fixes the info types: type CONVERT_FROM[i] is described by info type 53 + i, so
   * inserting or reordering entries shifts every lookup after it.
   */
  private static final int[] CONVERT_FROM = { Types.BIGINT, Types.BINARY, Types.BIT, Types.CHAR, Types.DATE,
      Types.DECIMAL, Types.DOUBLE, Types.FLOAT, Types.INTEGER, Types.LONGVARCHAR, Types.NUMERIC, Types.REAL,
      Types.SMALLINT, Types.TIME, Types.TIMESTAMP, Types.TINYINT, Types.VARBINARY, Types.VARCHAR,
      Types.LONGVARBINARY };
  /**
   * The order here fixes bit positions: CONVERT_TO[j] is bit 1 << j of each conversion mask, so
   * this order must match the masks' layout.
   */
  private static final int[] CONVERT_TO = { Types.CHAR, Types.NUMERIC, Types.DECIMAL, Types.INTEGER,
      Types.SMALLINT, Types.FLOAT, Types.REAL, Types.DOUBLE, Types.VARCHAR, Types.LONGVARCHAR, Types.BINARY,
      Types.VARBINARY, Types.BIT, Types.TINYINT, Types.BIGINT, Types.DATE, Types.TIME, Types.TIMESTAMP,
      Types.LONGVARBINARY };

  /**
   * Linear search for the first index holding type, or -1 when the type is absent.
   */
  private static int place(int[] types, int type)
  {
    for (int i = 0; i < types.length; i++)
      if (types[i] == type)
        return i;
    return -1;
  }

  /**
   * Every catalog call gets its own statement, so result sets from earlier calls are not reused by
   * later ones.
   */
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
    // The implementation statement fills st.result as a side effect; the return value of this call
    // is not used.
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
    // Null types stay null, meaning no type filter; otherwise the entries are joined with commas,
    // so {"TABLE","VIEW"} becomes "TABLE,VIEW" and an empty array becomes "".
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
    // Lists schemas through getTables by passing "%" as the schema pattern with empty catalog and
    // table names and no type list.
    return getTables("", "%", "", null);
  }

  public ResultSet getCatalogs() throws SQLException
  {
    // Lists catalogs the same way, with "%" as the catalog and the other names empty.
    return getTables("%", "", "", null);
  }

  public ResultSet getTableTypes() throws SQLException
  {
    // Splitting "%" on commas yields the one-element array {"%"}, which getTables passes on as the
    // type list "%" to list table types.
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
    // The first argument picks which kind of special columns getSpecialColumns returns: 1 here,
    // and 2 in getVersionColumns.
    st.impStmt.getSpecialColumns(1, catalog, schema, table, scope, nullable);
    return st.result;
  }

  public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException
  {
    OracleStatement st = catalogStatement();
    // Passes a fixed scope of 1 and nullable false, because the JDBC call has no such parameters.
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
    // Imported keys are the cross reference with this table on the foreign side and the primary
    // side left null.
    return getCrossReference(null, null, null, catalog, schema, table);
  }

  public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException
  {
    // Exported keys are the cross reference with this table on the primary side and the foreign
    // side left null.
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
    // The flag is inverted: approximate false passes true, asking getStatistics for exact figures.
    st.impStmt.getStatistics(catalog, schema, table, unique, !approximate);
    return st.result;
  }

  // The connection and its database

  public Connection getConnection() throws SQLException
  {
    // Skips the open check, so this returns whatever polconn holds even after the connection is
    // closed.
    return polconn;
  }

  public String getURL() throws SQLException
  {
    POLJDBCConnection.checkConnectOpen(polconn);
    return polconn.impConn.getURL();
  }

  public String getUserName() throws SQLException
  {
    // String answers like this one return null when the implementation has no value for the info
    // type.
    return str(47);
  }

  public boolean isReadOnly() throws SQLException
  {
    POLJDBCConnection.checkConnectOpen(polconn);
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
    // Built from the same two numbers as getDriverMajorVersion and getDriverMinorVersion, joined
    // with a dot.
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
    // Unlike bool, this tests for zero, so a missing or non-numeric value (read as 0) makes it
    // true.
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
    // Only the exact value 1 counts; 0, 2 or a missing value give false.
    return num(75) == 1;
  }

  public boolean supportsOuterJoins() throws SQLException
  {
    // Any value other than "N", including null, counts as support, and supportsLimitedOuterJoins
    // uses the same test.
    return !"N".equals(str(38));
  }

  public boolean supportsLikeEscapeClause() throws SQLException
  {
    return bool(113);
  }

  public boolean supportsTransactions() throws SQLException
  {
    // Info type 46 also drives the four transaction methods below, which each test one of the
    // values 1 to 4; any nonzero value counts here.
    return num(46) != 0;
  }

  public int getDefaultTransactionIsolation() throws SQLException
  {
    // Returns the raw number unchanged, so the value must already use the JDBC isolation constants
    // to be meaningful.
    return num(26);
  }

  public boolean supportsTransactionIsolationLevel(int level) throws SQLException
  {
    // The JDBC isolation constants are single bits (1, 2, 4, 8), so the level is used directly as
    // a mask; TRANSACTION_NONE (0) always gives false.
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
    // Like the other limits, a missing value reads as 0.
    return num(0);
  }

  public int getMaxStatements() throws SQLException
  {
    return num(1);
  }

  public int getResultSetHoldability() throws SQLException
  {
    POLJDBCConnection.checkConnectOpen(polconn);
    return polconn.getHoldability();
  }

  public boolean supportsResultSetType(int type) throws SQLException
  {
    // Every type other than TYPE_SCROLL_SENSITIVE is reported as supported, including ints that
    // are not JDBC result set types.
    return type != ResultSet.TYPE_SCROLL_SENSITIVE;
  }

  public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException
  {
    // Only read-only concurrency is accepted, and only for a type that supportsResultSetType
    // allows.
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
    // The four null-ordering methods test the same info value against 0, 1, 2 and 4, so at most
    // one of them is true, and a missing value (0) reads as sorted high.
    return num(85) == 0;
  }

  public boolean nullsAreSortedLow() throws SQLException
  {
    return num(85) == 1;
  }

  public boolean nullsAreSortedAtStart() throws SQLException
  {
    return num(85) == 2;
  }

  public boolean nullsAreSortedAtEnd() throws SQLException
  {
    return num(85) == 4;
  }

  public boolean usesLocalFiles() throws SQLException
  {
    // 2 means local files and 1 means one file per table; other values make both methods false.
    return num(84) == 2;
  }

  public boolean usesLocalFilePerTable() throws SQLException
  {
    return num(84) == 1;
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
    // The four quoted-identifier methods compare the same value against 3, 1, 2 and 4, so at most
    // one of them holds.
    return num(93) == 3;
  }

  public boolean storesUpperCaseQuotedIdentifiers() throws SQLException
  {
    return num(93) == 1;
  }

  public boolean storesLowerCaseQuotedIdentifiers() throws SQLException
  {
    return num(93) == 2;
  }

  public boolean storesMixedCaseQuotedIdentifiers() throws SQLException
  {
    return num(93) == 4;
  }

  public String getNumericFunctions() throws SQLException
  {
    return names(49, "ABS", "ACOS", "ASIN", "ATAN", "ATAN2", "CEILING", "COS", "COT", "EXP", "FLOOR", "LOG", "MOD",
                "SIGN", "SIN", "SQRT", "TAN", "PI", "RAND", "DEGREES", "LOG10", "POWER", "RADIANS", "ROUND", "TRUNCATE");
  }

  public String getStringFunctions() throws SQLException
  {
    // Bit 16 has a null name, so it is never listed even when set.
    return names(50, "CONCAT", "INSERT", "LEFT", "LTRIM", "LENGTH", "LOCATE", "LCASE", "REPEAT", "REPLACE", "RIGHT",
                "RTRIM", "SUBSTRING", "UCASE", "ASCII", "CHAR", "DIFFERENCE", null, "SOUNDEX", "SPACE");
  }

  public String getSystemFunctions() throws SQLException
  {
    return names(51, "USER", "DATABASE", "IFNULL");
  }

  public String getTimeDateFunctions() throws SQLException
  {
    return names(52, "NOW", "CURDATE", "DAYOFMONTH", "DAYOFWEEK", "DAYOFYEAR", "MONTH", "QUARTER", "WEEK", "HOUR",
                "MINUTE", "SECOND", "YEAR", "CURTIME", "TIMESTAMPADD", "TIMESTAMPDIFF", "DAYNAME", "MONTHNAME");
  }

  public boolean supportsAlterTableWithAddColumn() throws SQLException
  {
    // Bits 1 and 2 of info type 86 answer add-column and drop-column separately.
    return (num(86) & 1) != 0;
  }

  public boolean supportsAlterTableWithDropColumn() throws SQLException
  {
    return (num(86) & 2) != 0;
  }

  public boolean supportsConvert() throws SQLException
  {
    return (num(48) & 1) != 0;
  }

  /** Info type 53 + i tells the types CONVERT_FROM[i] converts to, as bit j for CONVERT_TO[j]. */
  public boolean supportsConvert(int fromType, int toType) throws SQLException
  {
    int from = place(CONVERT_FROM, fromType), to = place(CONVERT_TO, toType);
    // Types not in the tables give false without a lookup; example: INTEGER is CONVERT_FROM[8], so
    // info type 61 is read, and VARCHAR is CONVERT_TO[8], so bit 256 decides.
    return from >= 0 && to >= 0 && (num(53 + from) & (1 << to)) != 0;
  }

  public boolean supportsTableCorrelationNames() throws SQLException
  {
    // Any nonzero value allows correlation names; only the value 1 means they may differ from the
    // table names.
    return num(74) != 0;
  }

  public boolean supportsDifferentTableCorrelationNames() throws SQLException
  {
    return num(74) == 1;
  }

  public boolean supportsExpressionsInOrderBy() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean supportsOrderByUnrelated() throws SQLException
  {
    // The answer is the inverse of bool, so a missing value gives true.
    return !bool(90);
  }

  public boolean supportsGroupBy() throws SQLException
  {
    // Nonzero allows GROUP BY at all; 3 and 2 are tested by the next two methods as separate
    // cases.
    return num(88) != 0;
  }

  public boolean supportsGroupByUnrelated() throws SQLException
  {
    return num(88) == 3;
  }

  public boolean supportsGroupByBeyondSelect() throws SQLException
  {
    return num(88) == 2;
  }

  public boolean supportsMinimumSQLGrammar() throws SQLException
  {
    // The three grammar levels are nested thresholds, so extended implies core and core implies
    // minimum; minimum is true for any value that is not negative, including a missing one.
    return num(15) >= 0;
  }

  public boolean supportsCoreSQLGrammar() throws SQLException
  {
    return num(15) >= 1;
  }

  public boolean supportsExtendedSQLGrammar() throws SQLException
  {
    return num(15) >= 2;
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
    return bool(73);
  }

  public boolean supportsFullOuterJoins() throws SQLException
  {
    // Only the exact string "F" counts as full outer join support.
    return "F".equals(str(38));
  }

  public boolean supportsLimitedOuterJoins() throws SQLException
  {
    return !"N".equals(str(38));
  }

  public boolean isCatalogAtStart() throws SQLException
  {
    return num(114) == 1;
  }

  public boolean supportsSchemasInDataManipulation() throws SQLException
  {
    // Bits 1, 2, 4, 8 and 16 of info type 91 answer each schema question below, in the same order
    // as the catalog bits of info type 92.
    return (num(91) & 1) != 0;
  }

  public boolean supportsSchemasInProcedureCalls() throws SQLException
  {
    return (num(91) & 2) != 0;
  }

  public boolean supportsSchemasInTableDefinitions() throws SQLException
  {
    return (num(91) & 4) != 0;
  }

  public boolean supportsSchemasInIndexDefinitions() throws SQLException
  {
    return (num(91) & 8) != 0;
  }

  public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException
  {
    return (num(91) & 16) != 0;
  }

  public boolean supportsCatalogsInDataManipulation() throws SQLException
  {
    return (num(92) & 1) != 0;
  }

  public boolean supportsCatalogsInProcedureCalls() throws SQLException
  {
    return (num(92) & 2) != 0;
  }

  public boolean supportsCatalogsInTableDefinitions() throws SQLException
  {
    return (num(92) & 4) != 0;
  }

  public boolean supportsCatalogsInIndexDefinitions() throws SQLException
  {
    return (num(92) & 8) != 0;
  }

  public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException
  {
    return (num(92) & 16) != 0;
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
    // Info type 95 holds one bit per subquery form: 1, 2, 4 and 8 for the four forms, and 16 for
    // correlated subqueries.
    return (num(95) & 1) != 0;
  }

  public boolean supportsSubqueriesInExists() throws SQLException
  {
    return (num(95) & 2) != 0;
  }

  public boolean supportsSubqueriesInIns() throws SQLException
  {
    return (num(95) & 4) != 0;
  }

  public boolean supportsSubqueriesInQuantifieds() throws SQLException
  {
    return (num(95) & 8) != 0;
  }

  public boolean supportsCorrelatedSubqueries() throws SQLException
  {
    return (num(95) & 16) != 0;
  }

  public boolean supportsUnion() throws SQLException
  {
    // Bit 1 of info type 96 answers UNION and bit 2 answers UNION ALL.
    return (num(96) & 1) != 0;
  }

  public boolean supportsUnionAll() throws SQLException
  {
    return (num(96) & 2) != 0;
  }

  public boolean supportsOpenCursorsAcrossCommit() throws SQLException
  {
    // Cursors stay open only for the value 2, while statements stay open for any nonzero value, so
    // the cursor answer implies the statement answer; rollback follows the same scheme with info
    // type 24.
    return num(23) == 2;
  }

  public boolean supportsOpenCursorsAcrossRollback() throws SQLException
  {
    return num(24) == 2;
  }

  public boolean supportsOpenStatementsAcrossCommit() throws SQLException
  {
    return num(23) != 0;
  }

  public boolean supportsOpenStatementsAcrossRollback() throws SQLException
  {
    return num(24) != 0;
  }

  public boolean doesMaxRowSizeIncludeBlobs() throws SQLException
  {
    return bool(103);
  }

  public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException
  {
    return num(46) == 2;
  }

  public boolean supportsDataManipulationTransactionsOnly() throws SQLException
  {
    return num(46) == 1;
  }

  public boolean dataDefinitionCausesTransactionCommit() throws SQLException
  {
    return num(46) == 3;
  }

  public boolean dataDefinitionIgnoredInTransactions() throws SQLException
  {
    return num(46) == 4;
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
    // Both database version parts come from the product version string; see version for the
    // parsing.
    return version(0);
  }

  public int getDatabaseMinorVersion() throws SQLException
  {
    return version(1);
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
    // Raises an SQLException through POLJDBCErrMsg with code 1 and the interface name when this
    // object does not implement iface.
    if (!iface.isInstance(this))
      POLJDBCErrMsg.throwSQLException(1, iface.getName());
    return iface.cast(this);
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException
  {
    // Answers yes only for types this object implements, such as DatabaseMetaData, and never looks
    // further through a wrapped object.
    return iface.isInstance(this);
  }
}
