/*
 * Drives one native statement handle through JNI. The constructor allocates it on the connection's
 * handle, each catalog query or direct execute opens a cursor on it and clears closed, and
 * freeStmt closes the cursor or drops the handle. Every native call except the allocation and the
 * free goes through hdbc first. hdbc re-reads the connection handle and raises error 17 when it or
 * the statement handle is 0, so calls after a drop fail in Java. Warnings are chained in a Java
 * field, separate from the native handle.
 */
package oracle.lite.poljdbc;

import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 * Statement of the native driver: every call goes to the native library loaded by
 * LiteEmbJDBCFactory.init, on the statement handle in jhstmt (0 when none is held).
 */
class LiteEmbStatement implements LiteJDBCStmt
{
  private native int jniAllocStmt(int jhdbc) throws SQLException;
  private native void jniFreeStmt(int jhdbc, int jhstmt, short option) throws SQLException;
  private native void jniExecDirect(int jhdbc, int jhstmt, String sql) throws SQLException;
  private native void jniExecuteBatch(int jhdbc, int jhstmt, int batchSize, String sql,
                                      int[] rowsUpdateCount, int[] rowsUpdateCountSize)
    throws SQLException;
  private native int jniRowCount(int jhdbc, int jhstmt) throws SQLException;
  private native void jniSetStmtOptionInt(int jhdbc, int jhstmt, short option, int value)
    throws SQLException;
  private native void jniSetStmtOptionBool(int jhdbc, int jhstmt, short option, boolean value)
    throws SQLException;
  private native int jniGetStmtOptionInt(int jhdbc, int jhstmt, short option) throws SQLException;
  private native void jniSetCursorName(int jhdbc, int jhstmt, String name) throws SQLException;
  private native String jniGetCursorName(int jhdbc, int jhstmt) throws SQLException;
  private native boolean jniMoreResults(int jhdbc, int jhstmt) throws SQLException;
  private native void jniCancel(int jhdbc, int jhstmt) throws SQLException;
  private native void jniProcedures(int jhdbc, int jhstmt, String catalog, String schema,
                                    String procedure) throws SQLException;
  private native void jniProcedureColumns(int jhdbc, int jhstmt, String catalog, String schema,
                                          String procedure, String column) throws SQLException;
  private native void jniTables(int jhdbc, int jhstmt, String catalog, String schema,
                                String table, String types) throws SQLException;
  private native void jniColumns(int jhdbc, int jhstmt, String catalog, String schema,
                                 String table, String column) throws SQLException;
  private native void jniColumnPrivileges(int jhdbc, int jhstmt, String catalog, String schema,
                                          String table, String column) throws SQLException;
  private native void jniTablePrivileges(int jhdbc, int jhstmt, String catalog, String schema,
                                         String table) throws SQLException;
  private native void jniSpecialColumns(int jhdbc, int jhstmt, short scope, String catalog,
                                        String schema, String table, short nullable,
                                        boolean returnType) throws SQLException;
  private native void jniPrimaryKeys(int jhdbc, int jhstmt, String catalog, String schema,
                                     String table) throws SQLException;
  private native void jniForeignKeys(int jhdbc, int jhstmt, String pCatalog, String pSchema,
                                     String pTable, String fCatalog, String fSchema, String fTable)
    throws SQLException;
  private native void jniTypeInfo(int jhdbc, int jhstmt) throws SQLException;
  private native void jniStatistics(int jhdbc, int jhstmt, String catalog, String schema,
                                    String table, boolean unique, boolean actual) throws SQLException;

  protected LiteEmbJDBCConnection conn;
  /**
   * Holds the connection handle as last read. hdbc refreshes it before each call, so between calls
   * it can differ from the connection's current handle.
   */
  protected int jhdbc;
  protected int jhstmt;
  /**
   * Starts true because no cursor is open until a query or execute succeeds.
   */
  protected boolean closed = true;
  private SQLWarning warning;

  LiteEmbStatement(LiteEmbJDBCConnection conn) throws SQLException
  {
    this.conn = conn;
    jhdbc = conn.getConnectionHdl();
    // Fails with error 17 before allocating when the connection holds no handle.
    if (jhdbc == 0)
      POLJDBCErrMsg.throwSQLException(17);
    // The handle returned here is the one every later call passes as jhstmt.
    jhstmt = jniAllocStmt(jhdbc);
  }

  /**
   * Asks the connection each time rather than returning the cached jhdbc.
   */
  int getConnectionHdl()
  {
    return conn.getConnectionHdl();
  }

  int getStatementHdl()
  {
    return jhstmt;
  }

  LiteEmbJDBCConnection getConnection()
  {
    return conn;
  }

  /** True while no cursor is open on the statement. */
  boolean isClosed()
  {
    return closed;
  }

  private int hdbc() throws SQLException
  {
    // Re-reads the handle so the check uses the connection's current handle rather than the one
    // seen at construction.
    jhdbc = conn.getConnectionHdl();
    if (jhdbc == 0 || jhstmt == 0)
      POLJDBCErrMsg.throwSQLException(17);
    return jhdbc;
  }

  public void getProcedures(String catalog, String schemaPattern, String procedurePattern)
    throws SQLException
  {
    // The native catalog call opens a result cursor on jhstmt. closed is cleared only after the
    // call returns, so a throwing call leaves the flag as it was. The catalog methods below follow
    // the same pattern.
    jniProcedures(hdbc(), jhstmt, catalog, schemaPattern, procedurePattern);
    closed = false;
  }

  public void getProcedureColumns(String catalog, String schemaPattern, String procedurePattern,
                                  String columnPattern) throws SQLException
  {
    jniProcedureColumns(hdbc(), jhstmt, catalog, schemaPattern, procedurePattern, columnPattern);
    closed = false;
  }

  public void getTables(String catalog, String schemaPattern, String tableNamePattern,
                        String tableTypes) throws SQLException
  {
    jniTables(hdbc(), jhstmt, catalog, schemaPattern, tableNamePattern, tableTypes);
    closed = false;
  }

  public void getColumns(String catalog, String schemaPattern, String tableNamePattern,
                         String columnNamePattern) throws SQLException
  {
    jniColumns(hdbc(), jhstmt, catalog, schemaPattern, tableNamePattern, columnNamePattern);
    closed = false;
  }

  public void getColumnPrivileges(String catalog, String schema, String table,
                                  String columnNamePattern) throws SQLException
  {
    jniColumnPrivileges(hdbc(), jhstmt, catalog, schema, table, columnNamePattern);
    closed = false;
  }

  public void getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern)
    throws SQLException
  {
    jniTablePrivileges(hdbc(), jhstmt, catalog, schemaPattern, tableNamePattern);
    closed = false;
  }

  public void getSpecialColumns(int scope, String catalog, String schema, String table,
                                int nullable, boolean returnType) throws SQLException
  {
    // scope and nullable are narrowed to short for the native call, so values outside the short
    // range wrap.
    jniSpecialColumns(hdbc(), jhstmt, (short) scope, catalog, schema, table, (short) nullable,
                      returnType);
    closed = false;
  }

  public void getPrimaryKeys(String catalog, String schema, String table) throws SQLException
  {
    jniPrimaryKeys(hdbc(), jhstmt, catalog, schema, table);
    closed = false;
  }

  public void getForeignKeys(String primaryCatalog, String primarySchema, String primaryTable,
                             String foreignCatalog, String foreignSchema, String foreignTable)
    throws SQLException
  {
    jniForeignKeys(hdbc(), jhstmt, primaryCatalog, primarySchema, primaryTable, foreignCatalog,
                   foreignSchema, foreignTable);
    closed = false;
  }

  public void getTypeInfo() throws SQLException
  {
    jniTypeInfo(hdbc(), jhstmt);
    closed = false;
  }

  public void getStatistics(String catalog, String schema, String table, boolean unique,
                            boolean actual) throws SQLException
  {
    jniStatistics(hdbc(), jhstmt, catalog, schema, table, unique, actual);
    closed = false;
  }

  public void setOption(short option, Object value) throws SQLException
  {
    // The value's class picks the native setter, and hdbc runs only inside the chosen branch. A
    // String value therefore gives error 1 even when the statement handle is 0.
    if (value instanceof Integer)
      jniSetStmtOptionInt(hdbc(), jhstmt, option, ((Integer) value).intValue());
    else if (value instanceof Boolean)
      jniSetStmtOptionBool(hdbc(), jhstmt, option, ((Boolean) value).booleanValue());
    else
      POLJDBCErrMsg.throwSQLException(1, "setOption: Invalid Option Object");
  }

  public Object getOption(short option) throws SQLException
  {
    // Every option is read as an int and boxed, so boolean options come back as Integer.
    return new Integer(jniGetStmtOptionInt(hdbc(), jhstmt, option));
  }

  public void executeBatch(int batchSize, String sql, int[] rowsUpdateCount,
                           int[] rowsUpdateCountSize) throws SQLException
  {
    // Unlike executeDirect, this leaves closed as it is. The two arrays are handed to the native
    // call unchanged.
    jniExecuteBatch(hdbc(), jhstmt, batchSize, sql, rowsUpdateCount, rowsUpdateCountSize);
  }

  public void executeDirect(String sql) throws SQLException
  {
    jniExecDirect(hdbc(), jhstmt, sql);
    // Marks the cursor open after any successful execute, whether or not the statement returns
    // rows.
    closed = false;
  }

  public int rowCount() throws SQLException
  {
    // Returns the row count of the last execute as the native library reports it.
    return jniRowCount(hdbc(), jhstmt);
  }

  /** Option 0 closes the cursor, 1 drops the statement, 2 unbinds, 3 resets the parameters. */
  public void freeStmt(short option) throws SQLException
  {
    // Once the handle is dropped, later frees return at once, so freeing twice does nothing the
    // second time.
    if (jhstmt == 0)
      return;
    // Reads the connection handle directly rather than through hdbc, so no error 17 is raised
    // here.
    jniFreeStmt(conn.getConnectionHdl(), jhstmt, option);
    // Options 2 and 3 leave closed alone. After option 1, jhstmt is 0 and every call through hdbc
    // fails with error 17.
    if (option == 0 || option == 1)
      closed = true;
    if (option == 1)
      jhstmt = 0;
  }

  public void setCursorName(String name) throws SQLException
  {
    jniSetCursorName(hdbc(), jhstmt, name);
  }

  public String getCursorName() throws SQLException
  {
    return jniGetCursorName(hdbc(), jhstmt);
  }

  public boolean moreResults() throws SQLException
  {
    return jniMoreResults(hdbc(), jhstmt);
  }

  public void cancel() throws SQLException
  {
    jniCancel(hdbc(), jhstmt);
  }

  public SQLWarning getWarnings() throws SQLException
  {
    // Returns the head of the chain; later warnings are reached through getNextWarning.
    return warning;
  }

  public void appendWarning(SQLWarning w) throws SQLException
  {
    if (warning == null)
      warning = w;
    else
    {
      // Walks to the tail so warnings stay in the order they were appended.
      SQLWarning last = warning;
      while (last.getNextWarning() != null)
        last = last.getNextWarning();
      // With a chain w1 then w2, appending w3 sets w2's next warning to w3.
      last.setNextWarning(w);
    }
  }

  public void clearWarnings() throws SQLException
  {
    // Drops the whole chain at once.
    warning = null;
  }
}
