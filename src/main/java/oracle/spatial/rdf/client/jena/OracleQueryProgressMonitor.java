package oracle.spatial.rdf.client.jena;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;
import javax.sql.DataSource;

import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracle.sql.DATE;

/**
 * This class does query management. It stops the queries that are
 * recorded in the query management table.
 */
public class OracleQueryProgressMonitor implements Runnable {
	static SimpleLog log = SimpleLog.getLog(OracleQueryProgressMonitor.class);
	
	// hashmap from query id to list of statements executed for the query. A query 
	// may be executed by more than one statement (through nested iterators).
	// the mapping is shared by the calling threads and the monitoring thread,
	// so it is only accessed in synchronized methods.
	Map  m_mapQuery = null;
	Thread m_thread = null;

	/**
	 * The constructor is private; getInstance returns the only instance.
	 */
	private OracleQueryProgressMonitor() {}
	
	// should be called after Parameters is set
	public synchronized void startMonitor() {
		// A non-null map means the monitor is running, so repeated calls start no second thread.
		if (m_mapQuery == null) {
			
			log.info("startMonitor: starts");
			m_mapQuery = new HashMap();
			m_thread = new Thread(this, "OracleQueryProgressMonitor");
			m_thread.start();
		}
	}
	synchronized int getSize () {
		// -1 means the monitor is not started or has been stopped.
		if (m_mapQuery == null) return -1;
		return m_mapQuery.size();
	}
	
	public synchronized void stopMonitor() {
		// With the map null, register and stop calls become no-ops until the monitor is restarted.
		m_mapQuery = null;
		if (m_thread != null) {
			m_thread.interrupt();
		}
	}
	
	// this class is a singleton
	private static OracleQueryProgressMonitor m_oqpm = new OracleQueryProgressMonitor();
	public static OracleQueryProgressMonitor getInstance() {return m_oqpm;}
	
	/**
	 * query progress monitor follows query management table to implement query 
	 * timeout and kill query function.
	 * The promotion and removal of progress mapping can be called from various threads 
	 * at different times, e.g. main calling thread, else thread, monitoring thread,  
	 * therefore, we put certain synchronization restriction into those functions.
	 */
	/*
	 * this is used to register a statement executed for the given query id.
	 * The statement is appended to the existing list, or a new list is created.
	 */
	synchronized void registerStatement (String qid, Statement stmt) 
    {
		// Statements for a null qid are not tracked and so cannot be stopped.
		if (qid == null) return;
		
		try {
			if (null != m_mapQuery) {
				List l = (List)m_mapQuery.get(qid);
				if (l != null) {
					l.add (stmt);
					if (log.isDebugEnabled()) 
                        log.debug("registerStatement: already mapped. append ", qid + 
                                        " list size => " + l.size());
					
				} else {
					List list = new ArrayList();
					list.add(stmt);
					m_mapQuery.put(qid, list);
					if (log.isDebugEnabled()) 
                        log.debug("registerStatement: register stmt for ID ", qid + 
                                         " list size => " + list.size() );
				}
			}
		} catch (Throwable th) {
			log.debug("registerStatement: hit exception ", th);
		}
	}
	
	/*
	 * this is used to remove query progress monitor mapping
	 */
	synchronized void deregisterAndCloseStatement (String qid, Statement stmt) {
		// A null qid is never registered, so the statement is only closed.
		if (qid == null) {
		    OracleSemIterator.quietlyCloseStmt(stmt);
		    return;
		}
		
		try {
			if (null != m_mapQuery && null != stmt) {
				List l = (List)m_mapQuery.get(qid);
				if (l == null) {
					if (log.isDebugEnabled()) 
                        log.debug("deregisterStatement: not mapped for query with ID ", qid);
					return;
				}
				
				boolean matched = false;
				// Walks the list from the end so that removing entry i-1 never shifts an entry not
				// yet visited. Every copy of the same statement is removed, and the walk stops
				// once the list is empty.
				for (int i = l.size(); i >=1; i --) {
					if (stmt != l.get(i-1)) continue;
					matched = true;
					/*
					 * remove the statement from the mapping. If this is the last 
					 * statement for the query, we can drop the entry
					 */
					l.remove(i-1);
					if (log.isDebugEnabled()) 
                        log.debug("deregisterStatement: remove mapping for query with ID ", 
                                qid + " list size => " + l.size() );
					if (0 == l.size()) {
						m_mapQuery.remove(qid);
						log.debug("deregisterStatement: drop list ", qid);
						break;
					}
				}
				if (matched == false) {
					log.debug("deregisterStatement: no match found ");
				}
			}
		} catch (Throwable th) {
			log.debug("deregisterStatement: hit exception ", th);
		} finally {
            // The statement is closed in every case, whether or not it was mapped.
            OracleSemIterator.quietlyCloseStmt(stmt);
		}
			
	}
	
	/*
	 * this is used to remove query progress monitor mapping
	 */
	synchronized void deregisterAndCloseStatement (String qid, ResultSet rs) {
		Statement stmt = null;
		if (qid == null) {
		    OracleSemIterator.quietlyCloseResultSetAndStmt(rs);
		    return;
		}
		
		try {
		    // This nested call re-enters the same monitor, which Java allows. If getStatement or
		    // the call throws, the result set and its statement are still closed.
		    deregisterAndCloseStatement(qid, rs.getStatement());
		}catch (Throwable th) {
		     OracleSemIterator.quietlyCloseResultSetAndStmt(rs);
		}
	}
	
	/*
	 * this is used to stop a query progress monitor mapping: this will aggressively
	 * stop the underlying statements and resultset
	 */
	synchronized boolean stopQueryIfPossible (String qid) {
		boolean ret = false;
		
		try {
			if (null != m_mapQuery && m_mapQuery.containsKey(qid)) {
				// The mapping is removed before any statement is cancelled. A later deregister
				// call for these statements then finds no entry and only closes the statement.
				List l = (List)m_mapQuery.remove(qid);
				if (l == null) return false;
				
				if (log.isDebugEnabled()) 
                    log.debug("stopQueryIfPossible: removed mapping for ", qid + 
                                                 ", statments will be stopped next");
				for (int i = 0; i < l.size(); i ++) {
					Statement st = (Statement) l.get(i);
					
					if (log.isDebugEnabled()) 
                        log.debug("stopQueryIfPossible: try to close statement with index ", 
                               "" + i + " for QID " + qid);
					/*
					 * try to close the query: first try to cancel then close
					 */
					try {
						// Cancel comes before close so that a statement still executing is stopped
						// first. ret becomes true if any cancel or close on any statement does not
						// throw.
						st.cancel(); ret = true;
					} catch (Throwable th) {
					    if (log.isDebugEnabled()) 
                            log.debug("stopQueryIfPossible: cancel stmt for query with ID " + qid,
                                   " hit exception " + th.getMessage());
					}
					try {
						st.close(); ret = true;
					} catch (Throwable th) {
					    if (log.isDebugEnabled()) 
                            log.debug("stopQueryIfPossible: close stmt for query with ID " + qid,
                                   " hit exception " + th.getMessage());
					}
				}
			} else {
			    log.debug("stopQueryIfPossible: do not have mapping for ", qid);
			}
		} catch (Throwable th) {
			log.debug("stopQueryIfPossible: exception ", th);
		}
		
		// False when the qid had no mapping or every cancel and close threw.
		return ret;
	}
	
	// the database connection which is used by the monitor. Only one is needed.
	private Connection m_conn = null;
	private synchronized Connection getConnection () 
	      throws NamingException, SQLException
	{
		log.debug("getConnection: starts");
		if (m_conn == null) {
			 // The data source name comes from Parameters, which is why Parameters must be set
			 // before startMonitor.
			 DataSource ds = OracleUtils.getDataSource(Parameters.getInstance().getDSNameForQueryMgt());
			 m_conn = ds.getConnection();
	log.debug("getConnection: get database connection");
			 // Auto-commit is off so the row locks taken by the select ... for update hold until
			 // the commit after each round.
			 m_conn.setAutoCommit(false);
		}
		return m_conn;
	}
	public void setConnection (Connection conn) {
		m_conn = conn;
	}
	
	@Override
	public void run() {
		PreparedStatement ctDateStmt = null;
		PreparedStatement nextDateStmt = null;
		PreparedStatement sel = null;
		PreparedStatement del = null;
		Connection conn = null;
		
		while (true) {
			try {
				Thread.sleep(
						Integer.parseInt(Parameters.getInstance().getQueryMgtWakeupInterval()));
				log.debug("run: wake up after sleeping (ms) ",
                        Parameters.getInstance().getQueryMgtWakeupInterval());
				
				try {
					// The connection and the four statements are prepared once. If this fails,
					// conn is reset to null and the whole setup is retried at the next wake-up.
					if (conn == null) {
						conn = getConnection();
						
						// this is to find the min creation_date which is considered 'active'
						StringBuilder ctDateStmtSql =
								new StringBuilder("select min(creation_time) from ").
								append(OracleQueryMgtServlet.getTableName()).
								append(" where creation_time > sysdate - ").
								append(OracleQueryMgtServlet.VALID_QID_THRESHOLD);
						// Finds the earliest creation_time newer than sysdate minus
						// VALID_QID_THRESHOLD days. Older rows are never used as a starting point.
						ctDateStmt = m_conn.prepareStatement(ctDateStmtSql.toString());
						
						//this is to find the next cretion_date which is later than the given creation date
						StringBuilder nextDateSql =
								new StringBuilder("select min(creation_time) from ").
								append(OracleQueryMgtServlet.getTableName()).
								append(" where creation_time > ? ");
						nextDateStmt = m_conn.prepareStatement(nextDateSql.toString());
						
						StringBuilder selSql = new StringBuilder("select qid, rowid from ").
						    append(OracleQueryMgtServlet.getTableName()).
						    append(" where creation_time=? for update nowait");
						sel = m_conn.prepareStatement(selSql.toString());
						
						StringBuilder delSql = new StringBuilder ("delete from ").
						    append(OracleQueryMgtServlet.getTableName()).
						    append(" where rowid=?");
						del = m_conn.prepareStatement(delSql.toString());
					}
				} catch ( Throwable th ) {
					log.debug("run: get connection ", th);
					OracleSemIterator.quietlyCloseStmt(ctDateStmt);
					OracleSemIterator.quietlyCloseStmt(nextDateStmt);
					OracleSemIterator.quietlyCloseStmt(sel);
					OracleSemIterator.quietlyCloseStmt(del);
					conn = null;
					continue;
				}
				
				/*
				 * get min active creation date
				 */
				ResultSet ctRs = null;
				DATE ctDate = null;
				try {
					ctRs = ctDateStmt.executeQuery();
					if (ctRs.next()) {
						ctDate = ((OracleResultSet)ctRs).getDATE(1);
					}
				} catch (Throwable th) {
					log.debug("run: exception ", th);
					continue;
				} finally {
					if (ctRs != null) ctRs.close();
				}
				
				// MIN over no rows yields null, meaning no recent entry exists, so nothing is
				// checked until the next wake-up.
				if (ctDate == null) {
					log.debug("run: ctDate is null, continue");
					continue;
				}
				
				if (log.isDebugEnabled())
                    log.debug("run: start with date ", ctDate.stringValue());
				/*
				 * loop from the min active creation date over the later creation dates,
				 * bounded by the configured check loop count
				 */
				boolean moreDateExists = true;
				int count = 0;
				int maxCount = Integer.parseInt(Parameters.getInstance().getQueryMgtCheckLoopCount());
				
				// The bound is inclusive: with maxCount 3 this runs up to 4 rounds, each preceded
				// by a 100 ms pause.
				while (moreDateExists 
						  && count <= maxCount ) {
					Thread.sleep(100);
					count ++;
					if (log.isDebugEnabled()) log.debug("run: loop id " + count);
					ResultSet rs = null;
					try {
					    ((OraclePreparedStatement) sel).setDATE(1, ctDate);
						
						rs = sel.executeQuery();
						if (rs.next()) {
							long lastQid = -1;
							long qid;
							do {
								qid = rs.getLong(1);
								// Repeated consecutive qids are skipped. Inside do-while, continue
								// jumps to the rs.next() test, so the loop still advances.
								if (qid == lastQid ) {
									log.debug("run: same candidate, skip");
									continue;
								} else {
									lastQid = qid;
								}
								
								String rid = rs.getString(2);
								if (log.isDebugEnabled()) {
								    log.debug("run: candidate match QID " , "" + qid + ", rid = " + rid);
								    log.debug("run: stop query ", Long.toString(qid));
								}
								
								// The table row is deleted only when this monitor held statements
								// for the qid. Rows for qids not registered here stay in the
								// table.
								if (stopQueryIfPossible(Long.toString(qid))) {
									log.debug("run: remove matching row");
									try {
									    
									    del.setString (1, rid);
									    del.executeUpdate();
									} catch ( Throwable th3) {
					                     log.debug("run: remove ", th3);
									}
								} else {
									log.debug("run: did not stop. maybe this is not the ONE");
								}
							} while (rs.next());
						} else {
							// Only an empty result ends the date walk. A failed select leaves
							// moreDateExists true, so the walk goes on to the next date.
							log.debug("run: no candidate matches");
							
							// no candidate left, the loop ends after this round
							moreDateExists = false;
						}
						OracleSemIterator.quietlyCloseResultSet(rs); rs = null;
						// The commit makes the deletes of this round permanent and releases the
						// row locks taken by sel.
						conn.commit();
					} catch (Throwable th2) {
						log.debug("run: find candidate ", th2);
					} finally {
					    OracleSemIterator.quietlyCloseResultSet(rs); 
					}
					
					/*
					 * find the next active creation time
					 */
					((OraclePreparedStatement) nextDateStmt).setDATE(1, ctDate);
					OracleResultSet nextDateRs = null;
					try {
						nextDateRs = (OracleResultSet)((OraclePreparedStatement) nextDateStmt).executeQuery();
						if (nextDateRs.next()) {
							/*
							 * move on to the next creation date
							 */
							ctDate = nextDateRs.getDATE(1);
							if (ctDate != null) {
								if (log.isDebugEnabled())
								    log.debug("run: move on to the next date ", ctDate.stringValue());
							} 	
						}
					} catch (Throwable th) {
						log.debug("run: moveon query ", th);
					} finally {
					    OracleSemIterator.quietlyCloseResultSet(nextDateRs);
					}

				}
			} catch (InterruptedException ie) {
				log.debug("run: interrupted");
				OracleSemIterator.quietlyCloseStmt(ctDateStmt);
				OracleSemIterator.quietlyCloseStmt(nextDateStmt);
				OracleSemIterator.quietlyCloseStmt(sel);
				OracleSemIterator.quietlyCloseStmt(del);
				return;
			} catch (Throwable th) {
				log.debug("run: outer exception ", th);
			} 
		} // infinite loop
	}

	// =========================================> QUERY table operations

	public static void initTable (Connection conn) 
	        throws SQLException
    {
		OracleQueryMgtServlet.createTableIfAbsent(conn);
	}
	
	public static void listQueries( Connection conn, List<Long> ids, List<Time> times) 
            throws SQLException
    {
		PreparedStatement stmt = null;
		ResultSet rs         = null;
		List<Long> theIds = ids;
		List<Time> theTimes = times;
		
		try {
		    StringBuilder sql = new StringBuilder("select qid, creation_time from ").
		                        append(OracleQueryMgtServlet.getTableName());
			stmt = conn.prepareStatement(sql.toString());
			rs = stmt.executeQuery();
			
			while ((rs != null) && rs.next()) {
				String qid = rs.getString(1);
				DATE ct = ((OracleResultSet)rs).getDATE(2);
				// The qid column is parsed as a long, so a non-numeric value throws
				// NumberFormatException.
				theIds.add(Long.parseLong(qid));
				theTimes.add(ct.timeValue());
			}
		} finally {
			OracleSemIterator.quietlyCloseResultSet(rs);
			OracleSemIterator.quietlyCloseStmt(stmt);
		}
	}
	
	public static void addQuery (Connection conn, long id, Time time) 
            throws SQLException
    {
		PreparedStatement stmt = null;
		try {
		    StringBuilder addSql = new StringBuilder("insert into ").
		        append(OracleQueryMgtServlet.getTableName()).
		        append(" (qid, creation_time) values(?,?) ");
			stmt = conn.prepareStatement(addSql.toString());
			stmt.setLong(1, id);
			((OraclePreparedStatement) stmt).setDATE(2, new DATE(time));
			
			stmt.executeUpdate();
		} finally {
            OracleSemIterator.quietlyCloseStmt(stmt);
		}
	}
	
	public static void deleteQuery (Connection conn, long id) 
            throws SQLException
    {
		PreparedStatement stmt = null;
		try {
		    StringBuilder delSql = new StringBuilder("delete from ").
		           append(OracleQueryMgtServlet.getTableName()).
		           append(" where qid=? ");
			stmt= conn.prepareStatement(delSql.toString());
			stmt.setLong(1, id);
			
			stmt.executeUpdate();
		} finally {
            OracleSemIterator.quietlyCloseStmt(stmt);
		}
	}
	
	public static void deleteAllQueries(Connection conn) 
            throws SQLException
    {
		PreparedStatement stmt = null;
		try {
			StringBuilder delSql = new StringBuilder("delete from ").
            append(OracleQueryMgtServlet.getTableName());
			stmt = conn.prepareStatement(delSql.toString());
			stmt.executeUpdate();
		} finally {
            OracleSemIterator.quietlyCloseStmt(stmt);
		}
		
	}
	
}
