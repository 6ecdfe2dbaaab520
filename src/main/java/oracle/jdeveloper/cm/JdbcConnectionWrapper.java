/*
 * Adapts a JDBC connection to the wrapper lifecycle of its base class. createConnection
 * instantiates and registers the driver class named in the descriptor, then opens the connection
 * with the descriptor itself as the connection properties. Nearly every Connection method then
 * forwards unchanged to that connection. close does not close it but calls decrementRefCount; only
 * shutdownConnection closes it. The forwarding methods require createConnection to have succeeded
 * and shutdownConnection not to have run, since otherwise _connection is null.
 */
package oracle.jdeveloper.cm;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Map;

/**
 * Wrapper for Java/JDBC connections.
 *
 * <p>See <tt>java.sql.Connection</tt> for method documentation.
 *
 * @see ConnectionWrapper
 */
public class JdbcConnectionWrapper extends ConnectionWrapper
	implements Connection
{

	/**
	 * Set only by createConnection and reset to null by shutdownConnection.
	 */
	private Connection _connection;
	
	JdbcConnectionWrapper(ConnectionDescriptor connDesc, boolean managed,
		ConnectInfoPrompter prompter, ConnectionManager connMgr) throws CMException 
	{
		super(connDesc, managed, prompter, connMgr);
	}
	
	void createConnection(ConnectionDescriptor connDesc) throws CMException
	{
  	try
  	{
	    Class driverCls = Class.forName(connDesc.getJdbcDriver());
	    // The driver class needs an accessible no-argument constructor; otherwise newInstance
	    // throws one of the reflection exceptions mapped below.
	    Driver driver = (Driver) driverCls.newInstance();
	    
	    DriverManager.registerDriver(driver);
	    
	    String role = connDesc.getRole();
	    // Only a role other than null, empty and "Normal" is added, as internal_logon; the entry
	    // stays on the descriptor afterwards, since nothing here removes it.
	    if((null != role)
	    && (!role.equals("Normal"))
	    && (!role.equals("")))
	    {
		    connDesc.put("internal_logon", role);
	    }
	    
      // getConnection(String, Properties) receives the descriptor itself, so every entry in it,
      // internal_logon included, reaches the driver.
      _connection = DriverManager.getConnection(connDesc.getURL(), connDesc);
    }
    catch (ClassNotFoundException ex)
    {
      // Each reflection failure becomes a CMException whose text names the driver class; a
      // SQLException is wrapped whole below.
      throw new CMException("Unable to find driver: " 
				  .concat(String.valueOf(connDesc.getJdbcDriver())));

    }
    catch (IllegalAccessException ex)
    {
      throw new CMException("Unable to register driver: " 
				  .concat(String.valueOf(connDesc.getJdbcDriver())));
    }
    catch (InstantiationException ex)
    {
      throw new CMException("Unable to instantiate driver: " 
				  .concat(String.valueOf(connDesc.getJdbcDriver())));
    }
    catch (SQLException ex)
    {
      throw new CMException(ex);
    }
	}
	
	/**
	 * Returns an unwrapped <tt>java.sql.Connection</tt>.
	 */
	public final Connection unwrap() 
	{
		// unwrap is final but delegates, so overriding getJdbcConnection also changes what unwrap
		// returns.
		return (getJdbcConnection());
	}
	
	/**
	 * Returns the underlying <tt>java.sql.Connection</tt>.
	 *
	 * @see #unwrap()
	 */
	public Connection getJdbcConnection() 
	{
		return _connection;
	}
	
	void shutdownConnection() 
	{
	  // The null check makes a second shutdown a no-op.
	  if (null != _connection)
	  {
	    try
	    {
		    _connection.close();
	    }
	    catch (SQLException ex)
	    {
	      // Nothing we can do... so don't do anything.
	    }
	    // Cleared even when close threw, so getJdbcConnection returns null afterwards.
	    _connection = null;
	  }
	}
	
	public void closeConnection() throws CMException
  {
	  try 
	  {
      // close declares SQLException; any exception from it is reported here as a CMException.
      close();
    } 
    catch (Exception ex) 
    {
			throw new CMException(ex);
    }
  }
	
	public void clearWarnings() throws SQLException {
		_connection.clearWarnings();
	}
	
	public void close() throws SQLException 
	{
		// Leaves _connection open, so calling close through the Connection interface only
		// decrements the count, and only shutdownConnection closes it.
		super.decrementRefCount();
	}
	
	public void commit() throws SQLException {
		_connection.commit();
	}
	
	public Statement createStatement() throws SQLException {
		return _connection.createStatement();
	}
	
	public boolean getAutoCommit() throws SQLException {
		return _connection.getAutoCommit();
	}
	
	public String getCatalog() throws SQLException {
		return _connection.getCatalog();
	}
	
	public int getTransactionIsolation() throws SQLException {
		return _connection.getTransactionIsolation();
	}
	
	public SQLWarning getWarnings() throws SQLException {
		return _connection.getWarnings();
	}
	
	/**
	 * Reports on the underlying connection, so it can still be false after close() on this
	 * wrapper.
	 */
	public boolean isClosed() throws SQLException {
		return _connection.isClosed();
	}
	
	public boolean isReadOnly() throws SQLException {
		return _connection.isReadOnly();
	}
	
	public DatabaseMetaData getMetaData() throws SQLException {
		return _connection.getMetaData();
	}
	
	public String nativeSQL(String sql) throws SQLException {
		return _connection.nativeSQL(sql);
	}
	
	public CallableStatement prepareCall(String sql) throws SQLException {
		return _connection.prepareCall(sql);
	}
	
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return _connection.prepareStatement(sql);
	}
	
	public void rollback() throws SQLException {
		_connection.rollback();
	}

	public void setAutoCommit(boolean autoCommit) throws SQLException {
		_connection.setAutoCommit(autoCommit);
	}

	public void setCatalog(String catalog) throws SQLException {
		_connection.setCatalog(catalog);
	}
	
	public void setReadOnly(boolean readOnly) throws SQLException {
		_connection.setReadOnly(readOnly);
	}
	
	public void setTransactionIsolation(int level) throws SQLException {
		_connection.setTransactionIsolation(level);
	}
	
	
	/**
	 * The raw Map is handed over as is; the driver decides which type mappings it accepts.
	 */
	public void setTypeMap(Map map) throws SQLException {
		_connection.setTypeMap(map);
	}
	
	public Map getTypeMap() throws SQLException {
		return _connection.getTypeMap();
	}

	// JDBC 2.0
	
	public PreparedStatement prepareStatement(String sql,
		int resultSetType, int resultSetConcurrency) throws SQLException {
		// JDBC 2.0 overloads pass their result set type and concurrency constants through
		// untouched.
		return _connection.prepareStatement(sql, resultSetType, resultSetConcurrency);
	}
	
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
	throws SQLException {
		return _connection.prepareCall(sql, resultSetType, resultSetConcurrency);
	}
	
	public Statement createStatement(int resultSetType,
		int resultSetConcurrency) throws SQLException {
		return _connection.createStatement(resultSetType, resultSetConcurrency);
	}

	// JDBC 3 and 4

	public int getHoldability() throws SQLException {
		// Holdability and savepoints live entirely on the underlying connection; this wrapper
		// keeps no copy.
		return _connection.getHoldability();
	}

	public void setHoldability(int holdability) throws SQLException {
		_connection.setHoldability(holdability);
	}

	public java.sql.Savepoint setSavepoint() throws SQLException {
		return _connection.setSavepoint();
	}

	public java.sql.Savepoint setSavepoint(String name) throws SQLException {
		return _connection.setSavepoint(name);
	}

	public void rollback(java.sql.Savepoint savepoint) throws SQLException {
		_connection.rollback(savepoint);
	}

	public void releaseSavepoint(java.sql.Savepoint savepoint) throws SQLException {
		_connection.releaseSavepoint(savepoint);
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency,
		int resultSetHoldability) throws SQLException {
		return _connection.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType,
		int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return _connection.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	public CallableStatement prepareCall(String sql, int resultSetType,
		int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return _connection.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		return _connection.prepareStatement(sql, autoGeneratedKeys);
	}

	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		return _connection.prepareStatement(sql, columnIndexes);
	}

	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		return _connection.prepareStatement(sql, columnNames);
	}

	public java.sql.Clob createClob() throws SQLException {
		return _connection.createClob();
	}

	public java.sql.Blob createBlob() throws SQLException {
		return _connection.createBlob();
	}

	public java.sql.NClob createNClob() throws SQLException {
		return _connection.createNClob();
	}

	public java.sql.SQLXML createSQLXML() throws SQLException {
		return _connection.createSQLXML();
	}

	/**
	 * The timeout is in seconds, as JDBC defines for isValid.
	 */
	public boolean isValid(int timeout) throws SQLException {
		return _connection.isValid(timeout);
	}

	/**
	 * The narrower SQLClientInfoException from the underlying call propagates unchanged.
	 */
	public void setClientInfo(String name, String value) throws java.sql.SQLClientInfoException {
		_connection.setClientInfo(name, value);
	}

	public void setClientInfo(java.util.Properties properties) throws java.sql.SQLClientInfoException {
		_connection.setClientInfo(properties);
	}

	public String getClientInfo(String name) throws SQLException {
		return _connection.getClientInfo(name);
	}

	public java.util.Properties getClientInfo() throws SQLException {
		return _connection.getClientInfo();
	}

	public java.sql.Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		return _connection.createArrayOf(typeName, elements);
	}

	public java.sql.Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		return _connection.createStruct(typeName, attributes);
	}

	/**
	 * The schema persists across close() on this wrapper, since close does not reset the
	 * underlying connection.
	 */
	public void setSchema(String schema) throws SQLException {
		_connection.setSchema(schema);
	}

	public String getSchema() throws SQLException {
		return _connection.getSchema();
	}

	/**
	 * Aborts the underlying connection directly, bypassing decrementRefCount, and leaves
	 * _connection set.
	 */
	public void abort(java.util.concurrent.Executor executor) throws SQLException {
		_connection.abort(executor);
	}

	/**
	 * The timeout is in milliseconds, per JDBC, and the executor is passed straight through.
	 */
	public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException {
		_connection.setNetworkTimeout(executor, milliseconds);
	}

	public int getNetworkTimeout() throws SQLException {
		return _connection.getNetworkTimeout();
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		// If the underlying connection is already an instance of iface it is returned cast, else
		// the driver's own unwrap decides; so unwrap(Connection.class) yields the underlying
		// connection, never this wrapper.
		return iface.isInstance(_connection) ? iface.cast(_connection) : _connection.unwrap(iface);
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// Mirrors unwrap(Class): true when the underlying connection is an instance of iface or
		// reports wrapping one.
		return iface.isInstance(_connection) || _connection.isWrapperFor(iface);
	}
}
