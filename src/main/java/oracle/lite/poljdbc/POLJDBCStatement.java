/*
 * Adapts an underlying LiteJDBCStmt (impStmt) to the JDBC Statement interface for an
 * OracleConnection. Most methods first test the closed flag, raise error 18 when it is set, and
 * otherwise forward to impStmt, often as numbered options through setOption and getOption. One
 * result set object is built in the constructor and reused. Each execute call clears warnings,
 * closes that result set and runs the SQL directly, so the same object reflects the latest
 * execution. Batched commands collect in a text buffer and run in one executeBatch call.
 */
package oracle.lite.poljdbc;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

class POLJDBCStatement implements Statement   
{
  /**
   * Set to null by close, so getConnection returns null once the statement is closed.
   */
  protected OracleConnection conn;
  protected boolean closed = false;
  /**
   * The single result set handed out by executeQuery, execute and getResultSet; it is closed, not
   * replaced, before each new execution.
   */
  protected ResultSet result;
  LiteJDBCStmt impStmt;
  private int rsType = ResultSet.TYPE_FORWARD_ONLY;
  private int rsConcur = ResultSet.CONCUR_READ_ONLY;
  private int rsHoldability = ResultSet.HOLD_CURSORS_OVER_COMMIT;

  /**
   * The buffer and the counter are changed together while holding the buffer's lock, so the count
   * always matches the number of ';'-terminated commands in the buffer.
   */
  private StringBuffer sbBatchUpdateCommands = new StringBuffer();
  private int cntBatchUpdateCommands = 0;

  protected void closeResultSet() throws SQLException
  {
    if(result != null)
      result.close();
  }
  /**
   *Creates a new <code>POLJDBCStatement</code> object.
   *
   *@param c the owning connection
   *@param stmt the underlying statement
   */
  
  POLJDBCStatement(OracleConnection c, LiteJDBCStmt stmt) throws SQLException
  {
    conn = c;
    // This constructor takes its holdability from the connection and sets no scroll or fetch
    // options on impStmt.
    rsHoldability = conn.getHoldability();
    impStmt=stmt;
    // The cast requires the runtime object to be an OracleStatement; otherwise construction fails
    // with a ClassCastException.
    result = new OracleResultSet((OracleStatement) this);

    // Runs after the statement is fully built, letting the connection deal with statements that
    // finalize queued through addUnclosedStmt.
    conn.closeUnclosedStmts();
  }  

  /**
   *Creates a new <code>POLJDBCStatement</code> object.
   *
   *@param c the owning connection
   *@param stmt the underlying statement
   */
  POLJDBCStatement(OracleConnection c, LiteJDBCStmt stmt, int rsType,
		   int rsConcur, int rsHoldability) throws SQLException {
      conn=c;
      impStmt=stmt;
	  this.rsType = rsType;
	  this.rsConcur = rsConcur;

	  // The type is downgraded, not rejected: a sensitive request becomes TYPE_SCROLL_INSENSITIVE
	  // and the caller sees warning 15.
	  if (rsType == ResultSet.TYPE_SCROLL_SENSITIVE) {
		  //adds a warning for this option unsupported
		  impStmt.appendWarning(POLJDBCErrMsg
							   .newSQLWarning(15));
		  this.rsType = ResultSet.TYPE_SCROLL_INSENSITIVE;
	  }
	  // Any updatable concurrency is forced back to read-only with warning 15.
	  if (rsConcur != ResultSet.CONCUR_READ_ONLY) {
		  //adds a warning for this option unsupported
		  impStmt.appendWarning(POLJDBCErrMsg
							   .newSQLWarning(15));
		  this.rsConcur = ResultSet.CONCUR_READ_ONLY;
	  }

	  // Only the two standard holdability constants are kept; any other value records warning 1
	  // and falls back to HOLD_CURSORS_OVER_COMMIT.
	  if (rsHoldability == ResultSet.CLOSE_CURSORS_AT_COMMIT ||
		  rsHoldability == ResultSet.HOLD_CURSORS_OVER_COMMIT) {
		  this.rsHoldability = rsHoldability;
	  } else {
		  impStmt.appendWarning(POLJDBCErrMsg.newSQLWarning(1));
		  this.rsHoldability = ResultSet.HOLD_CURSORS_OVER_COMMIT;
	  }
	  //Set the scroll option
	  int scrollOption = (this.rsType == ResultSet.TYPE_FORWARD_ONLY) ? 0 : 3;
	  int fetchOption = 1;
	  // Option 6 gets 0 for forward-only and 3 otherwise. A TYPE_SCROLL_SENSITIVE request was
	  // already turned into insensitive above, so it yields 3.
	  impStmt.setOption((short) 6, new Integer(scrollOption));
	  impStmt.setOption((short) 7, new Integer(fetchOption));
	  result = new OracleResultSet((OracleStatement) this);
	  conn.closeUnclosedStmts();
  }

      POLJDBCStatement(OracleConnection c) throws SQLException
      {
		  // The delegating constructors create the underlying statement from the connection's
		  // factory; the two-argument forms add type checks and take holdability from the
		  // connection when none is given.
		  this(c, c.impFactory.createStatement(c.impConn));
      }

	  POLJDBCStatement(OracleConnection c, int rsTypeOrig, int rsConcurOrig) throws SQLException
	  {
		  this(c, c.impFactory.createStatement(c.impConn),
			   rsTypeOrig, rsConcurOrig, c.getHoldability());
      }

	  POLJDBCStatement(OracleConnection c, int rsTypeOrig, int rsConcurOrig, int holdability) throws SQLException
	  {
		  this(c, c.impFactory.createStatement(c.impConn),
			   rsTypeOrig, rsConcurOrig, holdability);
      }
  public boolean isClosed()
  {
    return closed;
  }

  static void unimp() throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public ResultSet executeQuery(String sql) throws SQLException
  {
    if(!closed) {
      clearWarnings();

      closeResultSet();
      impStmt.executeDirect(sql);
    }
    else
      POLJDBCErrMsg.throwSQLException(18);
    return result;
  }
  
  /**
   * Negative row counts are reported as 0. For example, if rowCount returns -1, executeUpdate
   * returns 0.
   */
  public int executeUpdate(String sql) throws SQLException
  {
    int retVal=0;
    if(!closed) {
      clearWarnings();

      closeResultSet();
      impStmt.executeDirect(sql);
      retVal=impStmt.rowCount();

    }
    else
      POLJDBCErrMsg.throwSQLException(18);

    if (retVal < 0)
      return 0;
    else
      return retVal;
  }

  /**
   * Locks on the connection while tearing down. The native statement is freed only while conn.self
   * is non-null. A second call does nothing because closed is already true.
   */
  public void close() throws SQLException
  {
    if(!closed)
	synchronized(conn)
        {
        if(conn.self != null)
          impStmt.freeStmt((short) 1);
	    result=null;
	    closed=true;
	    conn=null;
	    impStmt=null;
        }
  }

  public int getMaxFieldSize() throws SQLException
  {
    if(closed)
      POLJDBCErrMsg.throwSQLException(18);
    return ((Integer)impStmt.getOption((short) 3)).intValue();
  }

  public void setMaxFieldSize(int max) throws SQLException
  {
    // The sign check runs before the closed check, so a negative size gives this message even on a
    // closed statement.
    if(max < 0)
      throw new SQLException("Max column size is negative!");
      if(!closed)
       impStmt.setOption((short) 3,new Integer(max));
      else
        POLJDBCErrMsg.throwSQLException(18);
    
  }

  public int getMaxRows() throws SQLException
  {
    if(closed)
      POLJDBCErrMsg.throwSQLException(18);
    return ((Integer)impStmt.getOption((short) 1)).intValue();
    
  }

  public void setMaxRows(int max) throws SQLException
  {
    if(!closed)
      impStmt.setOption((short) 1,new Integer(max));
    else
      POLJDBCErrMsg.throwSQLException(18);
  }

  public void setEscapeProcessing(boolean enable) throws SQLException
  {
    if(closed)
      POLJDBCErrMsg.throwSQLException(18);
    impStmt.setOption((short) 2,new Boolean(enable));
    
  }

  public int getQueryTimeout() throws SQLException
  {
    if(closed)
      POLJDBCErrMsg.throwSQLException(18);
    return ((Integer)impStmt.getOption((short) 0)).intValue();
    
  }

  public void setQueryTimeout(int seconds) throws SQLException
  {
    if(!closed)
   	impStmt.setOption((short) 0,new Integer(seconds));
	else
		POLJDBCErrMsg.throwSQLException(18);
  }

  public void cancel() throws SQLException
  {
    if(!closed)
      impStmt.cancel();
	else
		POLJDBCErrMsg.throwSQLException(18);
  }

  public SQLWarning getWarnings() throws SQLException
  {
    if(closed)
      POLJDBCErrMsg.throwSQLException(18);
    return impStmt.getWarnings();
  }

  public void clearWarnings() throws SQLException
  {
	  if(!closed)
	  {
		  impStmt.clearWarnings();
	  }
	  else
	  {
		  POLJDBCErrMsg.throwSQLException(18);
	  }
  }

  public void setCursorName(String name) throws SQLException
    {

	if(!closed)
	  impStmt.setCursorName(name);
	else
		POLJDBCErrMsg.throwSQLException(18);
    }

  String getCursorName() throws SQLException
    {
	if(closed)
		POLJDBCErrMsg.throwSQLException(18);

	return (impStmt.getCursorName());

    }

  /**
   * Returns true only when the reused result set's metadata reports at least one column; otherwise
   * the outcome is read through getUpdateCount.
   */
  public boolean execute(String sql) throws SQLException
    {
      if (closed)
	POLJDBCErrMsg.throwSQLException(18);

      clearWarnings();

      closeResultSet();
      impStmt.executeDirect(sql);      

      // A result set only when the statement has columns; otherwise the count is in getUpdateCount.
      return result.getMetaData().getColumnCount() > 0;
    }


  /**
   * Returns null rather than an empty result set when the last statement produced no columns.
   */
  public ResultSet getResultSet() throws SQLException
    {
      if(closed)
        POLJDBCErrMsg.throwSQLException(18);
      
    //a result set without columns means the statement produced no rows
    if(result.getMetaData().getColumnCount() > 0)
      return result;
    else
      return null;
    }

  /**
   * Unlike executeUpdate, this passes rowCount through unchanged, so negative values are visible
   * here.
   */
  public int getUpdateCount() throws SQLException
    {
	if (closed)
		POLJDBCErrMsg.throwSQLException(18);
	return impStmt.rowCount();
    }

	public boolean getMoreResults() throws SQLException
	{
		if (closed)
			POLJDBCErrMsg.throwSQLException(18);
		return impStmt.moreResults();
	}

    protected void finalize() throws Throwable
    {
    if(conn.self!=null)
        conn.addUnclosedStmt(this);	
    }

    public Connection getConnection() {
        return conn;
    }
    
    void setOption(short optionName, Object option) throws SQLException 
    {
        if (!closed)
            impStmt.setOption(optionName,option);
        else
            POLJDBCErrMsg.throwSQLException(18);
    }
    
    Object getOption(short optionName) throws SQLException 
    {
        if (closed)
			POLJDBCErrMsg.throwSQLException(18);
        return impStmt.getOption(optionName);
    }
    
	public int getResultSetType() throws SQLException {
		if (closed)
			POLJDBCErrMsg.throwSQLException(18);
		return rsType;
	}
    
	public int getResultSetConcurrency() throws SQLException {
		if (closed)
			POLJDBCErrMsg.throwSQLException(18);
		return rsConcur;
	}
    
	/**
	 * Only forward fetching exists. setFetchDirection stores nothing and only warns for directions
	 * other than FETCH_FORWARD or FETCH_UNKNOWN.
	 */
	public int getFetchDirection() throws SQLException {
		if (closed)
			POLJDBCErrMsg.throwSQLException(18);
		return ResultSet.FETCH_FORWARD;
	}
    
	public void setFetchDirection(int direction) throws SQLException {
		if (!closed) {
			if (direction != ResultSet.FETCH_FORWARD &&
				direction != ResultSet.FETCH_UNKNOWN) 
				impStmt.appendWarning(POLJDBCErrMsg
								   .newSQLWarning(15));
		} else
			POLJDBCErrMsg.throwSQLException(18);
	}
    
	public int getFetchSize() throws SQLException {
		if (closed)
			POLJDBCErrMsg.throwSQLException(18);
		return 1;
	}    
    
	/**
	 * The requested size is never stored, and getFetchSize always reports 1. Sizes 0 and 1 are
	 * accepted silently; any other value adds warning 15.
	 */
	public void setFetchSize(int rows) throws SQLException {
		if (!closed) {
			if (rows != 0 &&
				rows != 1)
				impStmt.appendWarning(POLJDBCErrMsg
				.newSQLWarning(15));
		} else
			POLJDBCErrMsg.throwSQLException(18);
	}

  /**
   * Each command ends with ';'. For example, adding "A" then "B" leaves the buffer as "A;B;" with
   * a count of 2.
   */
  public 	void addBatch(String sql)
	throws SQLException
  {
	synchronized(sbBatchUpdateCommands)
    {
      sbBatchUpdateCommands.append(sql).append(';');
      cntBatchUpdateCommands++;
    }
  }


  public void clearBatch() 
	throws SQLException
  {
	synchronized(sbBatchUpdateCommands)
    {
      sbBatchUpdateCommands.delete(0, sbBatchUpdateCommands.length());
      cntBatchUpdateCommands = 0;
    }
  }


  /**
   * Any open result set is closed first. The whole buffer and its count then go to impStmt in one
   * call while the buffer lock is held.
   */
  public int[] executeBatch()
	throws SQLException
  {
    int[] rv = null;
    closeResultSet();

    synchronized(sbBatchUpdateCommands)
    {
      // update counts become known only after the execution
  	  int[] stmtUpdateCounts = new int[cntBatchUpdateCommands];
      // A one-element array used as an output parameter; impStmt sets element 0 to how many
      // commands it got through.
      int[] actualBatchSize = new int[1];
      
	    try
	    {
	       // impStmt fills stmtUpdateCounts in place; on success that array is returned as is,
	       // with one entry per batched command.
	       impStmt.executeBatch(cntBatchUpdateCommands, sbBatchUpdateCommands.toString(), stmtUpdateCounts, actualBatchSize);
	       rv = stmtUpdateCounts;
	    }
	    catch (SQLException sqle)
	    {
	      // for what were the commands executed?
	      rv = new int[actualBatchSize[0]];
	      // On failure, only the counts for commands that ran are copied. For example, with 5
	      // commands and actualBatchSize[0] == 2, the exception carries a 2-element array.
	      for (int i=0; i<actualBatchSize[0]; i++)
	  	    rv[i] = stmtUpdateCounts[i];
	
	    	//BatchUpdateException posAnswer should be an array with
	    	// integers#s corresponding to all 
	    	// commands in the array from first element up to the failed
		    // one, no more. 
	      throw new BatchUpdateException(sqle.getMessage(), sqle.getSQLState(),
	    		rv);
	    }
	    finally
	    {
	      // delete the CMD buffer
	      sbBatchUpdateCommands.delete(0, sbBatchUpdateCommands.length());
	      // The finally block clears the buffer and count on success and failure alike, so a
	      // failed batch is not re-sent by the next executeBatch.
	      cntBatchUpdateCommands = 0;
	    }
    } // synchronized
	    
    return rv;
  }


	/**
	 * The methods from here on delegate to POLJDBCConnection.unimp, and each returns a placeholder
	 * value after that call.
	 */
	public boolean getMoreResults(int current)
	  throws SQLException
	{
	  POLJDBCConnection.unimp();
	  return false;
	}


	public ResultSet getGeneratedKeys()
	  throws SQLException
	{
	  POLJDBCConnection.unimp();
	  return null;
	}


	public int executeUpdate(String sql, int autoGeneratedKeys)
	  throws SQLException
	{
	  POLJDBCConnection.unimp();
	  return 0;
	}


	public int executeUpdate(String sql, int columnIndexes[])
	  throws SQLException
	{
	  POLJDBCConnection.unimp();
	  return 0;
	}


	public int executeUpdate(String sql, String columnNames[])
	  throws SQLException
	{
	  POLJDBCConnection.unimp();
	  return 0;
	}


	public boolean execute(String sql , int autoGeneratedKeys)
	  throws SQLException
	{
	  POLJDBCConnection.unimp();
	  return false;
	}


	public boolean execute(String sql, int columnIndexes[])
	  throws SQLException
	{
	  POLJDBCConnection.unimp();
	  return false;
	}


	public boolean execute(String sql, String columnNames[])
	  throws SQLException
	{
	  POLJDBCConnection.unimp();
	  return false;
	}


	  /**
	   * Returns the holdability fixed at construction, after any fallback to
	   * HOLD_CURSORS_OVER_COMMIT; there is no closed check here.
	   */
	  public int getResultSetHoldability()
	  throws SQLException
	{
	  return rsHoldability;
	}





  public void setPoolable(boolean p0) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public boolean isPoolable() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public void closeOnCompletion() throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public boolean isCloseOnCompletion() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  /**
   * Raises error 1 with the interface name when this statement does not implement iface; otherwise
   * it returns itself cast to that type.
   */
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
