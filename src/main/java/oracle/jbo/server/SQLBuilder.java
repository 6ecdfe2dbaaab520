/*
 * Gathers the database-specific operations of the runtime behind one interface, so server code
 * reaches entity DML, loading values from JDBC, statement tuning and dictionary lookups through an
 * implementation instead of driver calls. The methods fall into four groups: entity work, value
 * loading, statement settings, and metadata queries on a connection the caller supplies.
 */
package oracle.jbo.server;

import java.sql.ResultSet;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.jbo.Transaction;

/**
 * The SQL dialect of a database, as the runtime uses it: entity DML and selects, loading values
 * from JDBC results, statement settings, type maps and the dictionary queries of the design time.
 * OracleSQLBuilderImpl and OLiteSQLBuilderImpl implement it; SQLBuilderFactory picks one.
 */
public interface SQLBuilder
{
  /**
   * Neither this method nor the entity and loading methods below declare SQLException, so an
   * implementation has to report JDBC failures as unchecked exceptions.
   */
  public void doEntityDML(EntityImpl entity, int dmlType, TransactionEvent transEvent);

  public void doEntitySelect(EntityImpl entity, boolean lock);

  public Object[] doLoadBulkFromResultSet(AttributeDefImpl[] adefs, int startsAt, ResultSet rs, int ordinal,
                                          DBTransactionImpl trans);

  public Object doLoadFromResultSet(Object cfactory, Object factory, Class javaType, byte attrTypeVal,
                                    ResultSet rs, int ordinal, DBTransactionImpl trans);

  public Object doLoadFromStatement(Object cfactory, Object factory, Class javaType, PreparedStatement prepStmt,
                                    int ordinal, Transaction trans);

  public void doPreparedStatementClearDefines(PreparedStatement stmt) throws SQLException;

  /**
   * This method and the statement settings below declare SQLException, so the caller must handle
   * driver errors itself.
   */
  public void doPreparedStatementDefineColumnType(PreparedStatement stmt, int columnIndex, int columnType)
    throws SQLException;

  public void doRegisterDefaultDriver() throws SQLException;

  public void doStatementSetBindingStyle(Statement st, int bindingStyle);

  public void doStatementSetBindingStyleDefault(Statement st);

  public void doStatementSetRowPrefetch(Statement stmt, int numRows) throws SQLException;

  public Object generateRowID(EntityImpl entity);

  public Object[] generateRefAndOID(EntityImpl entity);

  public String getBaseTable(java.sql.Connection conn, String ownerName, String tableName) throws SQLException;

  /**
   * The caller supplies the connection along with the owner and table names; the returned
   * ResultSet passes to the caller to read and close.
   */
  public ResultSet getConstraints(java.sql.Connection conn, String tableName, String ownerName,
                                  String targetTableName) throws SQLException;

  public String getDbType();

  public int getDefaultBindingStyle();

  public String getVersion();

  public boolean isNumericType(int sqlType);

  public boolean isStreamType(int sqlType);

  public void populateJboTypeMapEntries();
}
