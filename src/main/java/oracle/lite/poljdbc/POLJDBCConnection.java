/*
 * Adapts a lower-level LiteJDBCConnection to the java.sql.Connection interface. A constructor
 * obtains a factory and an implementation connection in one of two ways. It either takes a given
 * factory and DSN string, or it loads the embedded classes by name around an existing native
 * handle, which is the stored-procedure path that sets inJsp. Statement-creating methods first
 * check that the connection is open through self and impFactory, then build Oracle statement
 * wrappers around this object; option getters and setters forward numeric option codes to impConn.
 * close() closes the registered statements and then clears self, the metadata back-reference and
 * the factory, so later open checks fail.
 */
package oracle.lite.poljdbc;

import java.lang.reflect.Constructor;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Map;
import java.util.Vector;

public class POLJDBCConnection implements Connection {
  /**
   * Points to this object while the connection is open and is set to null by close();
   * checkConnectOpen and isClosed treat it as the open flag, and every statement factory passes it
   * instead of this.
   */
  POLJDBCConnection  self;
  private OracleDatabaseMetaData metaData;
  /**
   * When true, close() leaves impConn open and closeUnclosedStmts closes none of the registered
   * statements.
   */
  private boolean inJsp = false;             //  true when opened inside a Java stored procedure

  /**
   * Holds the POLJDBCStatement objects registered through addUnclosedStmt; the loops over it
   * synchronize on the vector itself.
   */
  Vector          unclosedStmts = new Vector();
  LiteJDBCConnection impConn    = null;
  LiteJDBCFactory    impFactory = null;

  private static final String jspMessage = "Can not end a transaction inside a Java stored procedure";
  /**
   * Default holdability for statements created without an explicit holdability; setHoldability
   * changes only this field and sends nothing to impConn.
   */
  private int rsHoldability = ResultSet.HOLD_CURSORS_OVER_COMMIT;
  private static boolean jdk14orAbove = false;

  // Query the Java runtime version to know if JDK 1.4 or higher is being used
  static {
    // Sets the flag that the savepoint methods read; when it is false they call unimp instead of
    // reaching impConn.
    if ((System.getProperty("java.version")).compareTo("1.4") >= 0) {
      jdk14orAbove = true;
    }
  }
  
  /**
   * If the connnection is already closed, throw a SQL exeception.
   *
   * @param  mc  A managed connection to check.
   */
  public static void checkConnectOpen(POLJDBCConnection mc)
          throws SQLException {
    // The check fails in three cases: a null argument, a connection whose self was cleared by
    // close(), or a connection whose factory was cleared.
    if (mc == null||mc.self==null||mc.impFactory==null) 
    {
        POLJDBCErrMsg.throwSQLException(17);
    }
  }

  // add unclosed stmt to stmts vector
  void addUnclosedStmt(POLJDBCStatement stmt) {
    unclosedStmts.addElement(stmt);
  }

  // close all the unclosed stmts
  void closeUnclosedStmts() {
    synchronized(unclosedStmts) {
        for (int i = 0; i < unclosedStmts.size(); i++) {
          // Inside a stored procedure the loop leaves on its first pass, so no statement is
          // closed, but the vector is still emptied below.
          if(inJsp==true) break;
          try {
            ((POLJDBCStatement) unclosedStmts.elementAt(i)).close();
          } catch (SQLException se) { ; } //ignore exception
        }
        // The vector is emptied after the loop, so references are dropped even for statements
        // whose close threw.
        unclosedStmts.removeAllElements();
    }
  }

  /**
   * db_name is the semicolon-separated key=value string that connect() builds. The cast below
   * requires this object to actually be an OracleConnection instance.
   */
  POLJDBCConnection(LiteJDBCFactory factory,
				  String db_name) throws SQLException {
    impFactory = factory;
    impConn    = impFactory.createConnection(db_name);
    self=this;
    metaData    = new OracleDatabaseMetaData((OracleConnection)this);
  }

  /**
   * Wraps a native handle that already exists. Both classes are loaded by name, and any reflective
   * failure surfaces as SQLException code 3.
   */
  POLJDBCConnection(int dbConn) throws SQLException {
    Object oarg[] = new Object[1];
    Constructor c;
    try {
      impFactory = (LiteJDBCFactory)Class.forName("oracle.lite.poljdbc.LiteEmbJDBCFactory").newInstance();
      Class parms[] = new Class[1];
      parms[0] = Integer.TYPE;
      c = Class.forName("oracle.lite.poljdbc.LiteEmbJDBCConnection").getDeclaredConstructor(parms);
      // The handle is boxed because the constructor is looked up with an int parameter
      // (Integer.TYPE) and invoked reflectively.
      oarg[0] = new Integer(dbConn);
      impConn = (LiteJDBCConnection)c.newInstance(oarg);
    }
    catch (Exception e) { POLJDBCErrMsg.throwSQLException(3); }
    inJsp = true;
    self=this;
    metaData    = new OracleDatabaseMetaData((OracleConnection)this);
  }

  int getConnectionHdl() throws SQLException {
    return impConn.getConnectionHdl();
  }

  ////////////////////////////////////////
  // implement connection methods
  ////////////////////////////////////////
  // create creatStatement
  public java.sql.Statement createStatement() throws SQLException {
    checkConnectOpen(self);
    return new OracleStatement((OracleConnection)self);
  }

  public java.sql.Statement createStatement(int resultSetType,
      int resultSetConcurrency) throws SQLException {
    checkConnectOpen(self);
    // When no holdability is given, the connection-level value from getHoldability is used.
    return new OracleStatement((OracleConnection)self,
      resultSetType,resultSetConcurrency,getHoldability());
  }
  public java.sql.Statement createStatement(int resultSetType,
      int resultSetConcurrency,
      int resultSetHoldability) throws SQLException {
    checkConnectOpen(self);
    return new OracleStatement((OracleConnection)self,
      resultSetType,resultSetConcurrency,resultSetHoldability);
  }
  public void setAutoCommit(boolean autoCommit) throws SQLException {
    impConn.setOption((short) 102, new Boolean(autoCommit) );  // autocommit option
  }
  public void setReadOnly(boolean readOnly) throws SQLException {
    impConn.setOption((short) 101, new Boolean(readOnly) );    // read-only option
  }
  public Savepoint setSavepoint() throws SQLException {
    return setSavepoint(null);
  }
  /**
   * The savepoint class is built reflectively with the name, which may be null. The name that the
   * new object reports is then passed to impConn with OP_SET. Any exception, including one from
   * impConn, is rethrown as code 3 with a message.
   */
  public Savepoint setSavepoint(String name) throws SQLException {
    if (jdk14orAbove) {
      Savepoint sp = null;
      try {
        Constructor c = Class.forName("oracle.lite.poljdbc.POLJDBCSavepoint").
                          getDeclaredConstructor( new Class[] { String.class } );
        sp = (Savepoint) c.newInstance( new String[] { name == null ? null : new String( name ) } );
        impConn.savepointOperation(sp.getSavepointName(), POLJDBCSavepoint.OP_SET);  // set savepoint
      } catch (Exception e) { POLJDBCErrMsg.throwSQLException(3,"setSavepoint(String) failed to create Savepoint"); }
      return sp;
    }
    unimp();
    return null;
  }
  public void setCatalog(String catalog) throws SQLException {
    impConn.setOption((short) 109, catalog );  // catalog option
  }
  public synchronized void setHoldability(int holdability) throws SQLException {
    this.rsHoldability = holdability;
  }
  public void setTransactionIsolation(int level) throws SQLException {
    impConn.setOption((short) 108, new Integer(level) );  // transaction isolation option
  }
  public boolean getAutoCommit() throws SQLException {
    return ((Boolean)impConn.getOption((short) 102)).booleanValue();
  }
  public boolean isReadOnly() throws SQLException {
    return ((Boolean)impConn.getOption((short) 101)).booleanValue();
  }
  public int getTransactionIsolation() throws SQLException {
    return ((Integer)impConn.getOption((short) 108)).intValue();
  }
  public String getCatalog() throws SQLException {
    return (String)impConn.getOption((short) 109);
  }
  public synchronized int getHoldability() throws SQLException {
      return rsHoldability;
  }

  /**
   * Before commit, each registered statement whose holdability is CLOSE_CURSORS_AT_COMMIT gets its
   * result closed; statements with other holdability keep theirs.
   */
  void closeResultSetHoldability() throws SQLException {
    synchronized(unclosedStmts) {
        for (int i = 0; i < unclosedStmts.size(); i++) {
          if (((POLJDBCStatement) unclosedStmts.elementAt(i)).getResultSetHoldability() ==
              ResultSet.CLOSE_CURSORS_AT_COMMIT) {
            ((POLJDBCStatement) unclosedStmts.elementAt(i)).result.close();
          }
        }
    }
  }
  public void commit() throws SQLException {
    // Results are closed before endTxn, so close-at-commit cursors never outlive the commit.
    closeResultSetHoldability();
    impConn.endTxn((short) 0);  // commit
  }
  public void releaseSavepoint(java.sql.Savepoint savepoint) throws SQLException {
    if (jdk14orAbove)
      impConn.savepointOperation(savepoint.getSavepointName(), POLJDBCSavepoint.OP_RELEASE);  // free savepoint
    else unimp();
  }

  /**
   * Unlike commit(), rollback does not close the results of close-at-commit statements.
   */
  public void rollback() throws SQLException {
    impConn.endTxn((short) 1);  // rollback
  }
  public void rollback(java.sql.Savepoint savepoint) throws SQLException {
    if (jdk14orAbove)
      impConn.savepointOperation(savepoint.getSavepointName(), POLJDBCSavepoint.OP_ROLLBACK);  // rollback to savepoint
    else unimp();
  }
  public String nativeSQL(String sql) throws SQLException {
    return impConn.nativeSql(sql);
  }
  public java.sql.CallableStatement prepareCall(java.lang.String sql)
    throws SQLException {
    checkConnectOpen(self);
    // The statement receives self, so it is bound to this open connection.
    return new OracleCallableStatement((OracleConnection)self,sql);
  }
  public java.sql.CallableStatement prepareCall(java.lang.String sql,
    int resultSetType, int resultSetConcurrency)throws SQLException{
    checkConnectOpen(self);
    return new OracleCallableStatement((OracleConnection)self,
      sql,resultSetType,resultSetConcurrency,self.getHoldability());
  }
  public java.sql.CallableStatement prepareCall(java.lang.String sql,
    int resultSetType, int resultSetConcurrency, int resultSetHoldability)throws SQLException{
    checkConnectOpen(self);
    return new OracleCallableStatement((OracleConnection)self,
      sql,resultSetType,resultSetConcurrency,resultSetHoldability);
  }
  public java.sql.PreparedStatement prepareStatement(java.lang.String sql)
    throws SQLException {
    checkConnectOpen(self);
    return new OraclePreparedStatement((OracleConnection)self,sql);
  }
  public java.sql.PreparedStatement prepareStatement(java.lang.String sql,
    int autoGeneratedKeys) throws SQLException{
      unimp();
      return null;
  }

  public java.sql.PreparedStatement prepareStatement(java.lang.String sql,
    int resultSetType, int resultSetConcurrency)throws SQLException{
    checkConnectOpen(self);
    return new OraclePreparedStatement((OracleConnection)self,sql,resultSetType,
      resultSetConcurrency,self.getHoldability());
  }
  public java.sql.PreparedStatement prepareStatement(java.lang.String sql,
    int resultSetType,int resultSetConcurrency, int resultSetHoldability)throws SQLException{
    checkConnectOpen(self);
    return new OraclePreparedStatement((OracleConnection)self,sql,resultSetType,
      resultSetConcurrency,resultSetHoldability);
  }
  public java.sql.PreparedStatement prepareStatement(java.lang.String sql,
     int[] columnIndexes) throws SQLException{
      unimp();
      return null;
  }
  public java.sql.PreparedStatement prepareStatement(java.lang.String sql,
    String[] columnNames) throws SQLException{
      unimp();
      return null;
  }
  /**
   * Probes liveness by creating and closing a real statement. Any SQLException, including a failed
   * open check, is reported as closed.
   */
  public boolean isClosed()  throws SQLException {
    if(self==null)
        return true;
    else {
        try {
            Statement stmt=createStatement();
            stmt.close();
            return false;
        }catch (SQLException se) {return true;}
    }
  }
  public SQLWarning getWarnings()  throws SQLException {
    return impConn.getWarnings();
  }
  public synchronized void clearWarnings() throws SQLException {
    impConn.clearWarnings();
  }

  public synchronized DatabaseMetaData getMetaData() throws SQLException {
    return metaData;
  }
  public synchronized void close() throws SQLException {
    // A second call skips the statement and impConn shutdown because self is already null, but the
    // fields below are still cleared.
    if (self != null) {
        closeUnclosedStmts();
        if (inJsp == false) impConn.close();
    }
    self = null;
    // Detaches the metadata object so that it no longer reaches this connection.
    metaData.polconn=null;
    impFactory = null;
  }

  /**
   * Calls close() when the object is collected, so that an unreferenced connection still releases
   * impConn and its statements.
   */
  protected void finalize() throws Throwable {
    close();
  }

  static void unimp() throws SQLException {
    POLJDBCErrMsg.throwSQLException(10);  // unimplemented method
  }
  public Map getTypeMap() throws SQLException {unimp(); return null;}
  public void setTypeMap(Map map) throws SQLException {unimp();}


  public java.sql.Clob createClob() throws SQLException
  {
    checkConnectOpen(self);
    // Wraps the factory's implementation CLOB for impConn in a CLOB tied to this connection.
    return new CLOB(this, impFactory.createClob(impConn));
  }

  public java.sql.Blob createBlob() throws SQLException
  {
    checkConnectOpen(self);
    // Wraps the factory's implementation BLOB for impConn in a BLOB tied to this connection, after
    // the same open check.
    return new BLOB(this, impFactory.createBlob(impConn));
  }

  public java.sql.NClob createNClob() throws SQLException
  {
    unimp(); return null;
  }

  public java.sql.SQLXML createSQLXML() throws SQLException
  {
    unimp(); return null;
  }

  public boolean isValid(int p0) throws SQLException
  {
    // The timeout argument is ignored; the answer comes from the statement probe in isClosed.
    return !isClosed();
  }

  public void setClientInfo(java.lang.String p0, java.lang.String p1) throws java.sql.SQLClientInfoException
  {
    // Every call throws SQLClientInfoException carrying the unimplemented-method message, with no
    // failed-property map.
    throw new java.sql.SQLClientInfoException(POLJDBCErrMsg.getMessage(10), null);
  }

  public void setClientInfo(java.util.Properties p0) throws java.sql.SQLClientInfoException
  {
    throw new java.sql.SQLClientInfoException(POLJDBCErrMsg.getMessage(10), null);
  }

  public java.lang.String getClientInfo(java.lang.String p0) throws SQLException
  {
    unimp(); return null;
  }

  public java.util.Properties getClientInfo() throws SQLException
  {
    unimp(); return null;
  }

  public java.sql.Array createArrayOf(java.lang.String p0, java.lang.Object[] p1) throws SQLException
  {
    unimp(); return null;
  }

  public java.sql.Struct createStruct(java.lang.String p0, java.lang.Object[] p1) throws SQLException
  {
    unimp(); return null;
  }

  public void setSchema(java.lang.String p0) throws SQLException
  {
    unimp();
  }

  public java.lang.String getSchema() throws SQLException
  {
    unimp(); return null;
  }

  public void abort(java.util.concurrent.Executor p0) throws SQLException
  {
    unimp();
  }

  public void setNetworkTimeout(java.util.concurrent.Executor p0, int p1) throws SQLException
  {
    unimp();
  }

  public int getNetworkTimeout() throws SQLException
  {
    unimp(); return 0;
  }

  public <T> T unwrap(Class<T> iface) throws SQLException
  {
    // Only this object itself can be returned; any interface it does not implement raises error
    // code 1 with the interface name.
    if (!iface.isInstance(this))
      POLJDBCErrMsg.throwSQLException(1, iface.getName());
    return iface.cast(this);
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException
  {
    return iface.isInstance(this);
  }
}
