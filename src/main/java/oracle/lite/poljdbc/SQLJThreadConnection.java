/*
 * Routes JDBC Connection calls to a connection chosen per thread, so that one SQLJ default context
 * can serve many threads. Loading the class creates one shared instance and installs it, wrapped
 * in a DefaultContext, as the SQLJ default context. Each thread binds its own Connection with
 * setContext before running work through that context. Every Connection method then looks up the
 * caller's connection with getContext and delegates the call to it unchanged. Because the store is
 * an InheritableThreadLocal, a thread started after a binding shares its parent's connection
 * reference unless it binds its own.
 */
package oracle.lite.poljdbc;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Map;

import sqlj.runtime.ref.DefaultContext;

// Connection that forwards every call to the connection bound to the current thread
public class SQLJThreadConnection implements Connection
{
  /**
   * The shared instance that setContext writes to and that the static block installs; it is
   * declared above the static block so that it is already non-null when the block runs.
   */
  static SQLJThreadConnection thr = new SQLJThreadConnection();
  /**
   * Holds the per-thread Connection; a child thread starts with the parent's value as it was when
   * the child was created, and later setContext calls in either thread do not affect the other.
   */
  InheritableThreadLocal local = new InheritableThreadLocal();

  /**
   * Runs once, when the class is initialized, so the default context is installed before any
   * caller can reach setContext or a delegating method.
   */
  static
  {
    try
    {
      DefaultContext.setDefaultContext   
        (new DefaultContext(thr));
    }
    catch (Exception e)
    {
      // A failure is only reported on stderr; class loading still succeeds and the default context
      // stays as it was.
      System.err.println("Error in setDefaultContext()");
    }
  }

  public SQLJThreadConnection()
  {
  }

  /**
   * Returns the connection bound to the calling thread, or null if none is bound; each delegating
   * method dereferences this result directly, so an unbound thread gets a NullPointerException
   * after the stderr message.
   */
  public Connection getContext()
  {
    Connection con = (Connection)local.get();
    if (con == null)
      System.err.println("SQLJThread...getContext() "+con);
    return con;
  }

  /**
   * Binds con to the calling thread and to threads it creates afterwards; it writes only to the
   * shared instance's store, and passing null clears the binding for this thread.
   */
  public static void setContext(Connection con)
  {
    thr.local.set(con);
  }

  public void setReadOnly(boolean readOnly) throws SQLException
  {
    getContext().setReadOnly(readOnly);
  }

  /**
   * Closes the calling thread's connection; the binding is kept, so later calls on this thread
   * reach a closed connection until setContext is called again.
   */
  public void close() throws SQLException
  {
    getContext().close();
  }

  public boolean isReadOnly() throws SQLException
  {
    return getContext().isReadOnly();
  }

  public Statement createStatement() throws SQLException
  {
    return getContext().createStatement();
  }

  public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
  {
    return getContext().createStatement(resultSetType,resultSetConcurrency);
  }

  public PreparedStatement prepareStatement(String str, int resultSetType, int resultSetConcurrency) throws SQLException
  {
    return getContext().prepareStatement(str,resultSetType,resultSetConcurrency);
  }

  public PreparedStatement prepareStatement(String str) throws SQLException
  {
    return getContext().prepareStatement(str);
  }

  public CallableStatement prepareCall(String str) throws SQLException
  {
    return getContext().prepareCall(str);
  }

  public CallableStatement prepareCall(String str, int resultSetType, int resultSetConcurrency) throws SQLException
  {
    return getContext().prepareCall(str,resultSetType,resultSetConcurrency);
  }

  public String nativeSQL(String str) throws SQLException
  {
    return getContext().nativeSQL(str);
  }

  public void setAutoCommit(boolean autoCommit) throws SQLException
  {
    getContext().setAutoCommit(autoCommit);
  }

  public boolean getAutoCommit() throws SQLException
  {
    return getContext().getAutoCommit();
  }

  /**
   * Commit and rollback act only on the calling thread's connection, so transactions on different
   * threads stay separate unless they inherited the same connection.
   */
  public void commit() throws SQLException
  {
    getContext().commit();
  }

  public void rollback() throws SQLException
  {
    getContext().rollback();
  }

  public boolean isClosed() throws SQLException
  {
    return getContext().isClosed();
  }

  public DatabaseMetaData getMetaData() throws SQLException
  {
    return getContext().getMetaData();
  }

  public void setCatalog(String catalog) throws SQLException
  {
    getContext().setCatalog(catalog);
  }

  public String getCatalog() throws SQLException
  {
    return getContext().getCatalog();
  }

  public void setTransactionIsolation(int level) throws SQLException
  {
    getContext().setTransactionIsolation(level);
  }

  public int getTransactionIsolation() throws SQLException
  {
    return getContext().getTransactionIsolation();
  }

  public SQLWarning getWarnings() throws SQLException
  {
    return getContext().getWarnings();
  }

  public void clearWarnings() throws SQLException
  {
    getContext().clearWarnings();
  }

  public Map getTypeMap() throws SQLException
  {
    return getContext().getTypeMap();
  }

  public void setTypeMap(Map map) throws SQLException
  {
    getContext().setTypeMap(map);
  }

  public void setHoldability(int holdability) throws SQLException 
  {
    getContext().setHoldability(holdability);
  }
  
  public int getHoldability() throws SQLException 
  {
    return getContext().getHoldability();
  }

  public Savepoint setSavepoint(String name) throws SQLException 
  {
    return getContext().setSavepoint(name);
  }
  
  public Savepoint setSavepoint() throws SQLException 
  {
    return getContext().setSavepoint();
  }
  
  /**
   * The savepoint must come from the calling thread's connection, because it is passed through to
   * that connection unchanged.
   */
  public void rollback(Savepoint savepoint) throws SQLException 
  {
    getContext().rollback(savepoint);
  }
  
  public void releaseSavepoint(Savepoint savepoint) throws SQLException 
  {
    getContext().releaseSavepoint(savepoint);
  }
  
  public Statement createStatement(int resultSetType, int resultSetConcurrency, 
                                    int resultSetHoldability) throws SQLException
  {
    return getContext().createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
  }
  
  public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, 
                                             int resultSetHoldability) throws SQLException 
  {
    return getContext().prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
  }
  
  public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, 
                                        int resultSetHoldability) throws SQLException 
  {
    return getContext().prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
  }
  
  public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException 
  {
    return getContext().prepareStatement(sql, autoGeneratedKeys);
  }
  
  public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException 
  {
    return getContext().prepareStatement(sql, columnIndexes);
  }
  
  public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException 
  {
    return getContext().prepareStatement(sql, columnNames);
  }


  public java.sql.Clob createClob() throws SQLException
  {
    return getContext().createClob();
  }

  public java.sql.Blob createBlob() throws SQLException
  {
    return getContext().createBlob();
  }

  public java.sql.NClob createNClob() throws SQLException
  {
    return getContext().createNClob();
  }

  public java.sql.SQLXML createSQLXML() throws SQLException
  {
    return getContext().createSQLXML();
  }

  public boolean isValid(int p0) throws SQLException
  {
    return getContext().isValid(p0);
  }

  /**
   * Declared to throw only SQLClientInfoException, which matches what the delegate's method may
   * throw.
   */
  public void setClientInfo(java.lang.String p0, java.lang.String p1) throws java.sql.SQLClientInfoException
  {
    getContext().setClientInfo(p0, p1);
  }

  public void setClientInfo(java.util.Properties p0) throws java.sql.SQLClientInfoException
  {
    getContext().setClientInfo(p0);
  }

  public java.lang.String getClientInfo(java.lang.String p0) throws SQLException
  {
    return getContext().getClientInfo(p0);
  }

  public java.util.Properties getClientInfo() throws SQLException
  {
    return getContext().getClientInfo();
  }

  public java.sql.Array createArrayOf(java.lang.String p0, java.lang.Object[] p1) throws SQLException
  {
    return getContext().createArrayOf(p0, p1);
  }

  public java.sql.Struct createStruct(java.lang.String p0, java.lang.Object[] p1) throws SQLException
  {
    return getContext().createStruct(p0, p1);
  }

  public void setSchema(java.lang.String p0) throws SQLException
  {
    getContext().setSchema(p0);
  }

  public java.lang.String getSchema() throws SQLException
  {
    return getContext().getSchema();
  }

  public void abort(java.util.concurrent.Executor p0) throws SQLException
  {
    getContext().abort(p0);
  }

  public void setNetworkTimeout(java.util.concurrent.Executor p0, int p1) throws SQLException
  {
    getContext().setNetworkTimeout(p0, p1);
  }

  public int getNetworkTimeout() throws SQLException
  {
    return getContext().getNetworkTimeout();
  }

  /**
   * Checks only this wrapper, never the thread's connection, so unwrap(Connection.class) returns
   * the wrapper itself, while an interface the wrapper lacks is sent to the error helper.
   */
  public <T> T unwrap(Class<T> iface) throws SQLException
  {
    if (!iface.isInstance(this))
      POLJDBCErrMsg.throwSQLException(1, iface.getName());
    return iface.cast(this);
  }

  /**
   * Like unwrap, answers for the wrapper alone; a driver-specific interface implemented only by
   * the underlying connection yields false.
   */
  public boolean isWrapperFor(Class<?> iface) throws SQLException
  {
    return iface.isInstance(this);
  }
}
