/*
 * Wraps one Oracle JDBC connection for the Jena RDF client and runs SQL queries, updates and
 * PL/SQL calls through it, binding every value as a string. The connection is either adopted from
 * the caller or opened lazily from a URL and credentials. Nearly every method is synchronized on
 * the instance and reaches the connection through getConnection, which opens and initializes it on
 * first use (client identifier, array descriptor). The main executeQuery overload alters session
 * sampling and parallel settings, runs the statement, can log its execution plan, and restores the
 * defaults in a finally block. Callers end work with commitTransaction, rollbackTransaction or
 * dispose; dispose rolls back before it closes.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.shared.JenaException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Locale;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleDriver;
import oracle.jdbc.pool.OracleDataSource;
import oracle.sql.ArrayDescriptor;

/*
*
* Simple wrapper around Oracle's JDBC Connection
*
*/
public class Oracle {
  /**
   * Shared by all instances and static methods; the shutdown hook checks it for null before
   * logging.
   */
  static SimpleLog log = SimpleLog.getLog(Oracle.class);
  /**
   * The one connection behind every instance method. In URL mode it stays null until getConnection
   * opens it. Once set, it is never replaced.
   */
  private OracleConnection conn;
  /**
   * Read only by getConnection; in adopted-connection mode url and pass stay null and user comes
   * from connection metadata.
   */
  private String pass;
  private String url;
  private String user;

  public static final int ORA_NAME_IN_USE_BY_EXISTING_OBJECT = 955;
  public static final int ORA_INVALID_ID = 904;
  public static final String DEFAULT_SEM_DS_NAME = "OracleSemDS";
  /**
   * Treated as the session's normal sampling level: passing this as ods means no sampling change
   * is issued, and it is the value restored after a query.
   */
  public static final int DEFAULT_OPT_DYN_SAMPLING = 2;
  /**
   * Parallel degree restored after a query that forced parallelism with dop above 1.
   */
  public static final int DEFAULT_INDEX_DOP = 1;

  String getUsername() { return user;}

  /**
   * <p>
   * Constructor using an existing connection. Auto-commit is turned off on the
   * connection, so commits and rollbacks have to be done explicitly.
   * </p>
   *
   * @param conn an existing connection <i>NOTE. if shared then use of this Oracle instance
   * shall have a client responsibility of managing transactions or committing frequently.</i>
   *
   */
  public Oracle(OracleConnection conn){
	  
	  // Rejected up front so the setAutoCommit call below cannot fail on null.
	  if (conn==null) throw new RuntimeException("Connection must not be null.");
	  
    try{
     this.conn = conn;

 	  // With auto-commit off, work stays open until an explicit commit, and the rollback in
 	  // dispose can undo it.
 	  this.conn.setAutoCommit(false);
      // No credentials were given, so the login name is read from the connection itself.
      user = conn.getMetaData().getUserName();
      log.debug("Oracle constructor. username = ",user);
      // Reset for each connection set up; hasNumTripleID and isVer10gR2 both report this flag.
      bHasNumTripleID = false;
     
      // setClientID logs and swallows its own errors, while setArrayDesc can throw SQLException,
      // which is wrapped below.
      setClientID();

	  setArrayDesc();
	  
    }
    catch(SQLException sqle) {
      throw new RuntimeException("Oracle constructor: ", sqle);
    }
    try {
    // Runs against this instance, so it must come after the connection is set up. Any failure,
    // including an Error, becomes a JenaException; the adopted connection is not disposed here,
    // unlike in the URL constructor.
    OracleUtils.addHelperFunctions(this);
    } catch (Throwable t) {
      log.debug("Oracle: constructor ", t);
      throw new JenaException(t);
    };
  }

  /**
   * Connects to the database at the given url with the given credentials.
   */
  public Oracle(String url, String user, String pass) {
	// A whitespace-only URL counts as empty, e.g. "  " trims to length 0 and is rejected.
	if (null == url || url.trim().length() == 0)
		throw new RuntimeException("url is null or an empty string.");
	
    this.url = url;
    this.user = user;
    this.pass = pass;

      try {
         // Opens the connection eagerly so bad URLs or credentials fail at construction instead of
         // at the first query.
         this.getConnection();
      } catch (Throwable t) {
          log.debug("Oracle: constructor ", t);
         throw new JenaException(t);
       }
       try {
         OracleUtils.addHelperFunctions(this);
       } catch (Throwable t) {
     log.debug("Oracle: constructor ", t);
     // Rolls back and closes the connection this constructor opened before rethrowing; errors from
     // dispose are only logged so the original failure propagates.
     try { dispose(); } catch (Throwable t2) { log.debug("Oracle: constructor ", t2); }
     throw new JenaException(t);
    };
  }

    /**
     * Add a shutdown hook to a JVM shut down event.  This is done to perform
     * a rollback of operations and close the connection.
     */
  private void addShutdownHook()
    {
        // At JVM exit the thread rolls back open work and closes the connection. A
        // closed-connection error is tolerated, and other SQLExceptions are only logged.
        Runtime.getRuntime().addShutdownHook(new Thread() {       
            public void run() {
                try {
                    Connection connection = getConnection();

                    if (connection != null && !connection.isClosed()) {
                        log.debug("Shutdown: rollback and close in case of interruption");
                        connection.rollback();
                        try {
                          connection.close();
                        }
                        catch(SQLException sqle) {
                          /*
                          ** error 17008 (Closed Connection) means the connection
                          ** was already closed
                          */
                          if (sqle.getErrorCode () != 17008)
                            throw sqle;

                          log.debug("dispose: connection already closed. done.");
                        }
                    }
                }
                catch (SQLException ex) {
                    if (log != null) {
                        log.debug("Shutdown: ", ex);
                    }
                }
            }
        });
    }

    public synchronized void rollbackTransaction() throws SQLException {
	// Goes through getConnection, so in URL mode it opens a connection if none exists yet.
	this.getConnection().rollback();
    }

	public synchronized void commitTransaction() throws SQLException {
		try {
			this.getConnection().commit();
		} catch (SQLException e) {
			// Only this error code gets one retry; if the second commit also fails, that exception
			// propagates.
			if (e.getErrorCode() == 1013) {
				// commit was interrupted. retry.
				log.debug("commitTransaction: hit user requested cancel of current operation. retry commit");
				this.getConnection().commit();
			} else {
				throw e;
			}
		}
	}

  /**
   * close a connection.
   * <i> this forces a rollback before close</i>
   */
  public synchronized void dispose() throws SQLException {
      log.debug("dispose: start");

    // Does nothing when the connection was never opened or is already closed, so a second call has
    // no effect.
    if (conn != null && !conn.isClosed()) {
      log.debug("dispose: rollback and then close connection");
      // Uncommitted work is discarded, not committed, before close.
      conn.rollback();
      try {
        conn.close();
      }
      catch(SQLException sqle) {
        /*
        ** error 17008 (Closed Connection) means the connection
        ** was already closed
        */
        if (sqle.getErrorCode()!=17008)
          throw sqle;

        log.debug("dispose: connection already closed. done.");
      }
    }
  }



  //////////////////////////////////
  // API to run SQLs
  //////////////////////////////////
  
  /** Execute a SQL query. */
  public synchronized ResultSet executeQuery(String stmt) throws SQLException
  {   
    // Defaults: timeout 0 sets no limit, dop 1 forces no parallelism, and the chained overloads
    // add qid 0 (no progress registration), no binds, default sampling and no plan logging.
    return executeQuery(stmt,0,1);
  }
  /** Execute a query with a given timeout (seconds) in which to complete. */
	public synchronized ResultSet executeQuery(String stmt, int timeout, int dop)
			throws SQLException {
		return executeQuery(stmt, timeout, dop, 0L);
	}

	/** Execute a query with a given timeout (seconds) in which to complete. */
	public synchronized ResultSet executeQuery(String stmt, int timeout, int dop, List bv)
			throws SQLException {
		return executeQuery(stmt, timeout, dop, 0L, bv);
	}

	/** Execute a query with a given timeout (seconds) in which to complete. */
	synchronized ResultSet executeQuery(String stmt, int timeout, int dop, long qid)
			throws SQLException {
		return executeQuery(stmt, timeout, dop, qid, null);
	}

	/** Execute a query with a given timeout (seconds) in which to complete. */
	synchronized ResultSet executeQuery(String stmt, int timeout, int dop, long qid, List bv)
			throws SQLException {
		// An ods of DEFAULT_OPT_DYN_SAMPLING makes no sampling change.
		return executeQuery(stmt, timeout, dop, qid, bv, DEFAULT_OPT_DYN_SAMPLING);
	}

	/** Execute a query with a given timeout (seconds) in which to complete. */
	synchronized ResultSet executeQuery(String stmt, int timeout, int dop, long qid, List bv,
			int ods) throws SQLException {
		return executeQuery(stmt, timeout, dop, qid, bv, ods, false);

	}

	/**
	 * Seeded with the current time at class load and incremented on every call, so each tag
	 * differs within this JVM.
	 */
	static private long lPerturbationVal = System.currentTimeMillis();

	static synchronized String getPerturbation(String s) {
		StringBuilder sb = new StringBuilder();
		sb
				.append(" /* TS")
				.append(++lPerturbationVal)
				.append(" */ ")
				.append(s);
		return sb.toString();

	}

	/** Execute a query with a given timeout (seconds) in which to complete. */
    synchronized ResultSet executeQuery(String stmt, int timeout, int dop, long qid, List bv,
    		int ods, boolean bExplain) throws SQLException {

		if (log.isDebugEnabled())
			log.debug("executeQuery: in [" + timeout + "] seconds, qid " + qid
					+ ", dop [" + dop + "], ods " + ods + " ", stmt);

		// When enabled, the tagged text is what gets prepared and what the plan logging prints.
		if (Parameters.getInstance().markQueryUniq()) {
			stmt = getPerturbation(stmt);
			log.debug("executeQuery: add perturbation");
		}

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		OracleQueryProgressMonitor qmon = null;

		try {

			// When both settings change, one anonymous PL/SQL block issues both ALTER SESSION
			// commands. E.g. ods 4 and dop 8 set sampling 4 and parallel 8 in one execute.
			if (ods != DEFAULT_OPT_DYN_SAMPLING && dop > 1) {
				// combine sds and paralleism
				log.debug("executeQuery: combine sds and dop");

				this.executeSQL
				("BEGIN EXECUTE IMMEDIATE 'ALTER SESSION SET OPTIMIZER_DYNAMIC_SAMPLING="
						+ ods
						+ "'; "
						+ "EXECUTE IMMEDIATE 'ALTER SESSION FORCE PARALLEL QUERY PARALLEL "
						+ dop + "'; END;");
			}
			else  {
				// Otherwise each setting is changed on its own; with ods 2 and dop 1 nothing runs
				// here.
				if (ods != DEFAULT_OPT_DYN_SAMPLING) {
					// dynamic sampling
					log.debug("executeQuery: set sds ");
				this.executeSQL("ALTER SESSION SET OPTIMIZER_DYNAMIC_SAMPLING="
						+ ods);
				}

			if (dop > 1) {
				// parallelism
				log.debug("executeQuery: set dop ");
				this.executeSQL("ALTER SESSION FORCE PARALLEL QUERY PARALLEL "
						+ dop);
			}
		}

		// Uses the field directly; in URL mode the constructor has already opened it through
		// getConnection.
		pstmt = this.conn.prepareStatement(stmt);

		// A nonzero qid registers the statement under its decimal string so the progress monitor
		// can find it; qid 0 skips registration.
		qmon = OracleQueryProgressMonitor.getInstance();
		if (qmon != null && qid != 0)
			qmon.registerStatement(Long.toString(qid), pstmt);

		// A timeout of 0 or below leaves the driver's default in place.
		if (timeout > 0)
			pstmt.setQueryTimeout(timeout);

		if (bv != null && bv.size() > 0) {
			if (log.isDebugEnabled())
				log.debug("executeQuery: bind list size ", Integer
								.toString(bv.size()));

			// JDBC parameters are 1-based. Each element is bound through toString, so a list [5,
			// "x"] binds "5" and "x"; a null element throws NullPointerException.
			for (int i = 0; i < bv.size(); i++) {
				pstmt.setString(i + 1, bv.get(i).toString());
			}
		}

		// The result set is returned with its statement still open, so the caller must close both,
		// as the plan code below does for rs3.
		rs = pstmt.executeQuery();
		return rs;
		} catch (SQLException sqle) {
		// close the statement to free DB resources on close exception
		if (pstmt != null)
			try {
				pstmt.close();
			} catch (Throwable t) {
			}
		// The statement is closed only on failure, before the error is rethrown.
		throw sqle;
                } finally {
			// Runs before the method returns or throws, so plan logging and the session reset
			// always happen inside this synchronized call.
			if (bExplain) {
				ResultSet rs3 = null;
				try {
					// log the query text and its execution plan

					log.info("PLAN --------------------- query --------------------- ");
					try {
					// Each line of the statement is logged at debug, while the section markers go
					// out at info.
					String j[] = stmt.split("\n|\r");
					for (int i=0; i<j.length; i++) {
						String k = j[i];
						log.debug("PLAN ", k);
					}
					} catch (Throwable t) {}
					log.info("PLAN --------------------- start --------------------- ");
                    

					// Calls back with bExplain false and default settings, so it changes no
					// session parameters and does not recurse into plan logging. display_cursor
					// with no arguments shows the session's last executed cursor.
					rs3 = this.executeQuery(
							 "select plan_table_output from table(dbms_xplan.display_cursor)", 0, 1, 0L, null);
					if (rs3 != null) {
						for (; rs3.next();) {
							String k = rs3.getString(1);
							log.info("PLAN ", k);
						}
					}
					log.info("PLAN --------------------- done --------------------- ");
                                } catch (Throwable t ) {

				} finally {
					// Closes both the plan result set and its statement whether the loop finished
					// or failed.
					OracleSemIterator.quietlyCloseResultSetAndStmt(rs3);
				}
			}
			// Same test as the setup branch, so the combined block restores sampling 2 and
			// parallel 1 in one call. An exception here is thrown from finally and replaces any
			// exception from the query.
			if (ods != DEFAULT_OPT_DYN_SAMPLING && dop > 1) {

				// combine sds and paralleism
				log.debug("executeSQL: reset combine sds and dop");

				this.executeSQL
				("BEGIN EXECUTE IMMEDIATE 'ALTER SESSION SET OPTIMIZER_DYNAMIC_SAMPLING="
						+ DEFAULT_OPT_DYN_SAMPLING
						+ "'; "
						+ "EXECUTE IMMEDIATE 'ALTER SESSION FORCE PARALLEL QUERY PARALLEL "
						+ DEFAULT_INDEX_DOP + "'; END;");
			}
			else {
			// The nested try/finally resets sampling even if resetting parallelism throws.
			try {
				if (dop > 1) {
					// parallelism
					log.debug("executeSQL: reset dop");
					this.executeSQL("ALTER SESSION FORCE PARALLEL QUERY PARALLEL "
							+ DEFAULT_INDEX_DOP);
				}
			} finally {
			if (ods != DEFAULT_OPT_DYN_SAMPLING) {
				// dynamic sampling
				log.debug("executeSQL: reset sds");
				this.executeSQL("ALTER SESSION SET OPTIMIZER_DYNAMIC_SAMPLING="
						+ DEFAULT_OPT_DYN_SAMPLING);
			}
			}
		}

		}

	}

  /** use me only to execute single string argument queries */
  public synchronized ResultSet executeQueryWithArg(String stmt, String bv1) throws SQLException
  {    
    PreparedStatement pstmt = null;
    ResultSet results = null;
    
    // Like the other executeQueryWithArg overloads, it returns the result set with its statement
    // open; the caller closes both.
    pstmt = this.getConnection().prepareStatement(stmt);
    pstmt.setString(1, bv1);
    results = pstmt.executeQuery();

    return results;
  }
  
  /** use me only to execute String String query */
  public synchronized ResultSet executeQueryWithArg(String stmt, String bv1, String bv2) throws SQLException
  {   
    PreparedStatement pstmt = null;
    ResultSet results = null;
    pstmt = this.getConnection().prepareStatement(stmt);
    pstmt.setString(1, bv1);
    pstmt.setString(2, bv2);

    results = pstmt.executeQuery();

    return results;
  }

  /** use me only to execute String String String query */
  public synchronized ResultSet executeQueryWithArg(String stmt, String bv1, String bv2, String bv3) throws SQLException
  {
    if (log.isDebugEnabled()) {
      log.debug("executeSQL: stmt = ", stmt);
      log.debug("executeSQL: arg1 = ", bv1);
      log.debug("executeSQL: arg2 = ", bv2);
      log.debug("executeSQL: arg3 = ", bv3);
    }
   
    PreparedStatement pstmt = null;
    ResultSet results = null;
    pstmt = this.getConnection().prepareStatement(stmt);
    pstmt.setString(1, bv1);
    pstmt.setString(2, bv2);
    pstmt.setString(3, bv3);
    results = pstmt.executeQuery();

    return results;
  }

  /** Execute a non-query SQL statement. */
  public synchronized void executeSQL(String stmt) throws SQLException
  {
    if (log.isDebugEnabled())
      log.debug("executeSQL: stmt = ", stmt);
    // The statement is closed in finally whether execute succeeds or throws; the boolean result is
    // ignored.
    Statement jdbcStmt = this.getConnection().createStatement();
    try {
    	jdbcStmt.execute(stmt);
    }
    finally {
        jdbcStmt.close();
    }
  }
  
  public synchronized void executeSQL(String stmt, String bindVarValue) throws SQLException
  {
    if (log.isDebugEnabled())
      log.debug("executeSQL: stmt = ", stmt + "  bindVarValue = " + bindVarValue);
    PreparedStatement jdbcStmt = null;
    try {
	    	// The statement must hold exactly one placeholder; setClientID uses this overload for
	    	// the identifier.
	    	jdbcStmt = this.getConnection().prepareStatement(stmt);
	    	jdbcStmt.setString(1,bindVarValue);
	    	jdbcStmt.execute();
    }
    finally {
	    if (jdbcStmt != null)
		    	jdbcStmt.close();
    }
  }

  public synchronized void executeSQL(String stmt, String p1, String p2) throws SQLException
  {
    if (log.isDebugEnabled())
      log.debug("executeSQL: stmt = ", stmt + "  bv1 = " + p1 + ", bv2 = " + p2);

    PreparedStatement jdbcStmt = null;

    try {
	    	jdbcStmt = this.getConnection().prepareStatement(stmt);
	    	jdbcStmt.setString(1,p1);
	    	jdbcStmt.setString(2,p2);
	    	jdbcStmt.execute();
    }
    finally {
	    if (jdbcStmt != null)
		    	jdbcStmt.close();
    }
  }

  
  /** Execute an Oracle PL/SQL block. **/
  public synchronized void executeCall(String callStmt) throws SQLException
  {    
	if (log.isDebugEnabled())
		log.debug("executeCall: stmt = ", callStmt);
	CallableStatement cstmt = null;
	try {
		// Accepts either an anonymous block or a call escape; no result is read back.
		cstmt = this.getConnection().prepareCall(callStmt);
		cstmt.execute();
	}
	finally {
		if (cstmt != null)
			cstmt.close();
	}
  }
  
  public synchronized void executeCall(String callStmt, String p1) throws SQLException
  {
	if (log.isDebugEnabled())
		log.debug("executeCall: stmt = ", callStmt + "  bv1 = " + p1 );
	CallableStatement cstmt = null;
	try {
		cstmt = this.getConnection().prepareCall(callStmt);
		cstmt.setString(1,p1);
		cstmt.execute();
	}
	finally {
		if (cstmt != null)
			cstmt.close();
	}
  }
  
  public synchronized void executeCall(String callStmt, String p1, String p2) throws SQLException
  {
	if (log.isDebugEnabled())
		log.debug("executeCall: stmt = ", callStmt + "  bv1 = " + p1 + ", bv2 = " + p2);
	CallableStatement cstmt = null;
	try {
		cstmt = this.getConnection().prepareCall(callStmt);
		cstmt.setString(1, p1);
		cstmt.setString(2, p2);
		cstmt.execute();
		// Closed explicitly and then nulled so the finally block does not close it a second time;
		// on failure, finally closes it instead.
		cstmt.close();
		cstmt = null;
	}
	finally {
		if (cstmt != null)
			cstmt.close();
	}
  }
  
  synchronized void executeCall(String callStmt, String p1, String p2, String p3) throws SQLException
  {	  
	if (log.isDebugEnabled())
		log.debug("executeCall: stmt = ", callStmt + "  bv1 = " + p1 + ", bv2 = " + p2 + ", bv3 = " + p3);
	
	CallableStatement cstmt = null;
	try {	
		cstmt = this.getConnection().prepareCall(callStmt);
		cstmt.setString(1, p1);
		cstmt.setString(2, p2);
		cstmt.setString(3, p3);
		cstmt.execute();
		cstmt.close();
		cstmt = null;
	}
	finally {
		if (cstmt != null)
			cstmt.close();
	}
  }
  
  synchronized void executeCall(String callStmt, String p1, String p2, String p3, String p4) throws SQLException
  {	
	if (log.isDebugEnabled())
		log.debug("executeCall: stmt = ", callStmt + "  bv1 = " + p1 + ", bv2 = " + p2 + ", bv3 = " + p3 + ", bv4 = " + p4);
	CallableStatement cstmt = null;
	try {
		cstmt = this.getConnection().prepareCall(callStmt);
		cstmt.setString(1, p1);
		cstmt.setString(2, p2);
		cstmt.setString(3, p3);
		cstmt.setString(4, p4);
		cstmt.execute();
		cstmt.close();
		cstmt = null;
	}
	finally {
			if (cstmt != null)
				cstmt.close();
	}
  }
  
  synchronized void executeCall(String callStmt, String p1, String p2, String p3, String p4, String p5) throws SQLException
  {	
	if (log.isDebugEnabled())
		log.debug("executeCall: stmt = ", callStmt + "  bv1 = " + p1 + ", bv2 = " + p2 + ", bv3 = " + p3 + ", bv4 = " + p4 + ", bv5 = " + p5);
	CallableStatement cstmt = null;
	try {
		cstmt = this.getConnection().prepareCall(callStmt);
		cstmt.setString(1, p1);
		cstmt.setString(2, p2);
		cstmt.setString(3, p3);
		cstmt.setString(4, p4);
		cstmt.setString(5, p5);
		cstmt.execute();
		cstmt.close();
		cstmt = null;
	}
	finally {
		if (cstmt != null)
			cstmt.close();
	}
  }

  /**
   * Works on a caller-supplied connection. Being static synchronized, it locks the class, not an
   * instance, so it does not serialize with instance methods.
   */
  static synchronized int executeUpdate(java.sql.Connection con, String stmt) throws SQLException
  {
    if (log.isDebugEnabled())
      log.debug("executeUpdate: stmt = ", stmt);
    Statement jdbcStmt = con.createStatement();

    try {
    	// Returns the driver's affected-row count; the statement is closed before the value
    	// reaches the caller.
    	return jdbcStmt.executeUpdate(stmt);
    }
    finally {
        jdbcStmt.close();
    }
  }

  protected synchronized int executeUpdate(String stmt) throws SQLException
  {
    if (log.isDebugEnabled())
      log.debug("executeUpdate: stmt = ", stmt);
    Statement jdbcStmt = this.getConnection().createStatement();

    try {
    	return jdbcStmt.executeUpdate(stmt);
    }
    finally {
        jdbcStmt.close();
    }
  }

  protected synchronized int executeUpdateWithArg(String stmt, String arg1) throws SQLException
  {
    if (log.isDebugEnabled())
      log.debug("executeUpdate: stmt = ", stmt +   " , with arg1 "+arg1);
        
    PreparedStatement jdbcStmt = null;

    
    try {
        // The single placeholder receives arg1; the statement is closed even when preparing or
        // binding throws.
        jdbcStmt = this.getConnection().prepareStatement(stmt);
        jdbcStmt.setString(1, arg1);
    	return jdbcStmt.executeUpdate();
    }
    finally {
    	if (jdbcStmt!=null)
    		jdbcStmt.close();
    }
  }

  boolean bHasNumTripleID = false;
  private final static String STMT_GET_T_ID_TYPE =
  		"select 'x' from all_type_attrs " +
  		" where type_name='SDO_RDF_TRIPLE_S' and attr_name='RDF_T_ID'   " +
		" and ATTR_TYPE_NAME='NUMBER' ";

  boolean hasNumTripleID()  {  return bHasNumTripleID; }
  /**
   * Same flag as hasNumTripleID.
   */
  boolean isVer10gR2() {  return bHasNumTripleID; }
  
  /**
 * <p>
 * get a connection for the thread. This should be called only from an
 * accessor method to an Oracle instance in order to maintain thread safety.
 * </p>
 * @return A connection to the database.
 */
public synchronized OracleConnection getConnection() throws SQLException
  {
    // Only the URL path arrives here with a null field. An adopted or already opened connection is
    // returned as is, even if it has since been closed.
    if (this.conn == null) {

      // Changes the JVM-wide default locale before the driver connects.
      setLocale();

      try {
        // A failed registration is logged at fatal and connecting continues through
        // OracleDataSource.
        DriverManager.registerDriver(new OracleDriver());
      } catch (Throwable t) {
        if (log.isFatalEnabled()) {
          log.fatal("getConnection: ", t);
          }
      }
      

      ResultSet results = null;
      Statement jdbcStmt = null;

      try {
      	    
    	  
      log.debug("getConnection: create new connection");
      
      long lStart;

      lStart=System.currentTimeMillis();
      
      OracleDataSource dataSource = new OracleDataSource();
      dataSource.setURL(this.url);
      // Assigned before the setup calls below, because setClientID runs through executeSQL and
      // getConnection, which would otherwise try to open another connection.
      this.conn = (OracleConnection) dataSource.getConnection(this.user, this.pass);
      
      
      if(log.isDebugEnabled())
    	  log.debug("getting a connection end"+ (System.currentTimeMillis()-lStart));
      
      // Same setup as the adopting constructor, except auto-commit is left at the driver's
      // setting.
      bHasNumTripleID = false;
      setClientID();
	  setArrayDesc();

      // Only with debug enabled, it reads session context (client identifier, module, SID, proxy
      // user, service name) as one string and logs it; a failure reading the row is ignored.
      if (log.isDebugEnabled()) {
        if (results !=null)
          results.close();
        results = null;

        if (jdbcStmt != null)
          jdbcStmt.close();
        jdbcStmt = null;

        jdbcStmt = this.conn.createStatement();

        results = jdbcStmt.executeQuery(
        		"select 'CI= ' || sys_context('USERENV','CLIENT_IDENTIFIER') " +
        		"|| ' MOD= ' || sys_context('USERENV','MODULE') || ' SID= ' " +
        		"|| sys_context('USERENV','SID') || ' PU= ' " +
                        "|| sys_context('USERENV', 'PROXY_USER') " +
                        " || ' SN= ' " +
                        "|| sys_context('USERENV', 'SERVICE_NAME') " +
                        "from dual ");

        try {
          results.next();
          String j = results.getString(1);

          log.debug("getConnection: db info ", j);
        } catch (Throwable t) {};
      }
      }
      finally {
        // Closes the diagnostic query's resources even if that query throws.
        if (results !=null)
          results.close();
        if (jdbcStmt != null)
          jdbcStmt.close();
      }
    }
    return this.conn;
  }


  private void setArrayDesc() throws SQLException {
	// Builds the MDSYS.RDF_MODELS descriptor once per connection when the parameter asks for it;
	// otherwise m_ad keeps its current value, null unless set elsewhere.
	if (Parameters.getInstance().getSingleDescPerConn()) {
      ArrayDescriptor ad =
	  ArrayDescriptor.createDescriptor("MDSYS.RDF_MODELS", this.conn);
	  setArrayDesc(ad);
	  log.debug("getConnection: built SQLarraydesc");
	}
  }

  private void setClientID() {
    // Errors are logged and swallowed, so a failed identifier never blocks opening a connection.
    if (Parameters.getInstance().getSetClientIdentifier()) {
      String cid = Parameters.getInstance().getClientIdentifier();
      log.debug("getConnection: set client identifier ", cid);

      try {
        this.executeSQL(
            "BEGIN DBMS_SESSION.set_identifier(?); END;", cid);
      } catch (Throwable t) {
        log.debug("getConnection: set client identifier exception", t);
      }
    }
  }

  /**
   * Skipped when the language is null or blank. Any failure creating the locale, such as a null
   * country, is logged and ignored.
   */
  public static void setLocale() {
    String lang = Parameters.getInstance().getLocaleLanguage();
    String country = Parameters.getInstance().getLocaleCountry();

    if (lang != null && lang.trim().length() > 0) {
      try {
        java.util.Locale.setDefault(new java.util.Locale( lang, country));
        log.debug("setLocale: use the vm property setting ...");
      } catch (Throwable t) {
        log.debug("setLocale: ", t);
      }
    }
  }

	/**
	 * Cached array descriptor tied to the current connection; null until setArrayDesc runs.
	 */
	ArrayDescriptor m_ad = null;
    void setArrayDesc(ArrayDescriptor ad) {  m_ad = ad; }
    ArrayDescriptor getArrayDesc()  { return m_ad;  }


   /**
   * <p>setSessionQueryDOP</p>.
   * Forces parallel query for the session; 0 uses the database default
   * degree, negative values are ignored.
   */
  public  void setSessionQueryDOP(int iDOP) throws java.sql.SQLException
  {
	  // Negative values return without running any SQL.
	  if (iDOP<0)
		  return;

	  int qdop = iDOP;
	  log.debug("setSessionQueryDOP: dop ", Integer.toString(qdop));

  	  // 0 issues PARALLEL with no degree so the database chooses; e.g. 4 issues "PARALLEL 4". The
  	  // method is not synchronized itself, but executeSQL is.
  	  if (qdop == 0) {
  	  	  // use the default dop defined in the db
  	  	  log.debug("setSessionQueryDOP: just parallel");
  	  	  this.executeSQL("BEGIN EXECUTE IMMEDIATE 'ALTER SESSION FORCE PARALLEL QUERY PARALLEL'; END;");
  	  }
  	  else {
		  this.executeSQL("BEGIN EXECUTE IMMEDIATE 'ALTER SESSION FORCE PARALLEL QUERY PARALLEL "
						+ qdop + "'; END;");
  	  }

	  log.debug("setSessionQueryDOP: done");
   }
}
