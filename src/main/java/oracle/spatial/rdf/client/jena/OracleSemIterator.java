/*
 * Walks a JDBC result set and turns each row into an array of Jena nodes, wrapped as a Domain
 * result. hasNext advances the cursor once and afterwards only reports a flag. next reads the
 * current row, decodes its columns using the guide list, and advances again through moveCursor.
 * Every advance goes through nextWithTimeout, which checks the start-time and deadline fields. At
 * the end of the rows, or on any SQL error, safeCloseAndDeregisterIfNeeded stops the timer, runs a
 * one-time padding query and closes or deregisters the cursor.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.shared.JenaException;
import com.hp.hpl.jena.sparql.engine.binding.Binding;
import com.hp.hpl.jena.util.iterator.NiceIterator;

import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.List;
import java.util.Set;
import java.util.Timer;

import oracle.spatial.rdf.client.cache.MidtierCache;
import oracle.sql.CLOB;

/**
 The OracleSemIterator class.
*/
public class OracleSemIterator extends NiceIterator
{
  static SimpleLog log = SimpleLog.getLog(OracleSemIterator.class);

  // set once the graceful timeout deadline has passed
  boolean m_bTimedOut = false;
  
  /**
   * Open cursor being iterated; set to null every time it is closed, and hasNextInternal treats
   * null as the end of the results.
   */
  ResultSet rs = null;
  /**
   * Read once in the constructor; stays 0 if reading the metadata fails, in which case
   * getNodesFromResultSet reads no columns and returns an array of nulls.
   */
  int numberOfColumns = 0;
  /**
   * Count of rows turned into results by processNodes, reported in the debug log when hasNext
   * first returns false.
   */
  long lMatches = 0;

  OracleTranslator translator = null;
  
  /**
   * Connection of the result set's statement, kept so runPaddingQuery can still issue a query
   * after rs has been closed and nulled.
   */
  Connection m_conn = null;   // Saved conn from rs

  /**
   * Set whenever a 1013 error is raised, caught or absorbed in this class, including by the
   * padding query.
   */
  boolean m_bHitTimeoutAlready = false;
  
  void setHitTimeoutAlready(boolean b)
  {
    this.m_bHitTimeoutAlready = b;
  }
  
  boolean m_cacheUsed = false;
   
  public void setTranslator(OracleTranslator translator)
  {
    this.translator = translator;
  }
  
  /**
   * Returns true only when graceful timeout is on, both start time and deadline are nonzero, and
   * the clock is more than 10 ms past the deadline; with deadline 5000, time 5010 gives false and
   * 5011 gives true. Unlike checkQueryExecutionTimeOut it never throws.
   */
  boolean checkGracefulTimeout()
  {
    if(this.m_gracefulTimeout == false)
      return false;
    
    long lStarTime = getQueryStartTime();
    long lExpire = getQueryDeadline();
    if(lStarTime != 0 && lExpire != 0)
    {
      if(log.isDebugEnabled())
      {
        log.debug("checkGracefulTimeout: time and deadline:", 
            Long.toString(System.currentTimeMillis()) + " " + Long.toString(lExpire));
      }

      // if time out already, return true
      return System.currentTimeMillis() > (lExpire + 10);
    }
    else
    {
      return false;
    }
  }
  
  Binding bindingInitial = null;
  void setInitialBinding(Binding b)
  {
    bindingInitial = b;
  }
  
  Binding getInitialBinding()
  {
    return bindingInitial;
  }

  /**
   * Query id; zero means closing uses a plain close of result set and statement instead of the
   * progress monitor.
   */
  long lQID = 0;
  
  void setQID(long qid)
  {
    lQID = qid;
  }
  
  long getQID()
  {
    return lQID;
  }

  /**
   * Stored even with no open cursor; setQueryFetchSize also applies a new size to the result set
   * when one is open.
   */
  private int queryFetchSize = 1000;

  void setQueryFetchSize(int size) throws SQLException
  {
    queryFetchSize = size;

    if (rs != null)
    {
      this.rs.setFetchSize(size);

      if (log.isDebugEnabled())
        log.debug("setQueryFetchSize: size " + Integer.toString(size));
    }
  }

  int getQueryFetchSize()
  {
    return queryFetchSize;
  }
  
  OracleTranslator getTranslator()
  {
    return translator;
  }

  /**
   * One entry per output node, each naming how many result-set columns that node spans;
   * getNodesFromResultSet sizes its array from this list, so it must be set before the first call
   * to next.
   */
  List guide = null;
  public void setGuide(List l) 
  {
    guide = l;
    if(log.isDebugEnabled())
      log.debug("setGuide: size of list " + Integer.toString(l.size()));
  }
  
  public List<String> getGuide() 
  {
    return guide;
  }
  
  /**
   * Constructor OracleSemIterator
   *
   * @param rs
   */
  public OracleSemIterator(ResultSet rs)
  {
    log.debug("OracleSemIterator: constructor");
    this.rs = rs;
    try 
    {
      // A null result set leaves the iterator empty: the column count stays 0 and hasNextInternal
      // returns false at once.
      if(rs!=null)
      {
        numberOfColumns = rs.getMetaData().getColumnCount();
        if(log.isDebugEnabled())
          log.debug("OracleSemIterator: numberOfColumns " + Integer.toString(numberOfColumns));
        
        // Captured here because the result set may already be closed by the time runPaddingQuery
        // needs a connection.
        m_conn = rs.getStatement().getConnection();
      }
    } 
    catch (SQLException e) 
    {
      // A metadata failure is only logged, so construction always completes.
      if (log.isFatalEnabled())
        log.fatal("OracleSemIterator: constructor ", e);
    }
    
    // Both flags start false, so the first hasNext or next call advances the cursor onto the first
    // row.
    bNextInovked = false;
    bNextExhausted = false;
  }

  /**
   * Method removeNext
   *
   */
  public Object removeNext()
  {
    throw new UnsupportedOperationException("OracleSemIterator::removeNext");
  }
  
  Timer m_timer = null;
  /**
   * The deadline is checked first, so an expired query fails with 1013 before the database is
   * touched; FetchingTimeout may then start a timer and performs the advance. Any SQL error closes
   * and nulls rs before being rethrown, so later hasNext calls see the closed state.
   */
  boolean nextWithTimeout() throws SQLException
  {
    log.debug("nextWithTimeout: start");
    
    long lStarTime = getQueryStartTime();
    long lExpire   = getQueryDeadline();
    
    int nRetry = 0;
    try
    {
      checkQueryExecutionTimeOut();
      m_timer = FetchingTimeout.startTimerIfNeeded(m_timer, this.rs, lStarTime, lExpire, this);
      return FetchingTimeout.nextWithTimeout(this.rs, lStarTime, lExpire, this);
    }
    catch(SQLException sqe)
    {
      try
      {
        safeCloseAndDeregisterIfNeeded(rs);
        rs = null;
      }
      catch(Exception e){}
      
      // 1013 is the same code this class raises for its own deadline errors, so it is recorded as
      // a timeout.
      if(sqe.getErrorCode() == 1013)
      {
        m_bHitTimeoutAlready = true;
        log.debug("nextWithTimeout: Query timeout exception(1013)");        
      }
      
      throw sqe;
    }
  }
  
  static void quietlyCloseResultSet(ResultSet rs)
  {
    if(rs == null)
      return;
    
    try
    {
      rs.close();
    }
    catch(Throwable t){};
  }

  
  /**
   * The statement is fetched before the result set is closed, since it may not be reachable from
   * rs afterwards; the finally block closes the statement even when closing the result set fails,
   * and every error is swallowed.
   */
  static void quietlyCloseResultSetAndStmt(ResultSet rs)
  {
    Statement st = null;

    if(rs == null)
      return;
    
    try
    {
      st = rs.getStatement();
      rs.close();
      log.debug("quietlyCloseResultSetAndStmt: close result set");
    }
    catch(Throwable t){}
    finally
    {
      try
      {
        if(st != null)
        {
          st.close();
          log.debug("quietlyCloseResultSetAndStmt: done closing statement in final block");
        }
      }
      catch(Throwable th){}
    }
    
  }
  
  static void quietlyCloseStmt(Statement st)
  {
    if(st == null)
      return;
    
    try
    {
      st.close();
    }
    catch(Throwable t){};
  }
  
  /**
   * Keeps runPaddingQuery from issuing its query more than once per iterator.
   */
  boolean m_bPaddingQueryExecuted = false;
  /**
   * Shared shutdown path. The fetch timer is cancelled and the padding query attempted first, even
   * for a null argument, so calls made after rs is already null still stop the timer. Callers null
   * out rs afterwards because this method cannot clear the field itself.
   */
  void safeCloseAndDeregisterIfNeeded(ResultSet rs2)
  {
    log.debug("safeCloseAndDeregisterIfNeeded: start"); 
    FetchingTimeout.closeTimer(m_timer);
    m_timer = null;

    runPaddingQuery();
    if(rs2 == null)
      return;

    // A nonzero QID sends the result set to OracleQueryProgressMonitor's
    // deregisterAndCloseStatement under the id's decimal string rather than closing it here.
    if(getQID() != 0)
    {
      log.debug("safeCloseAndDeregisterIfNeeded: deregisterAndCloseStatement"); 
      OracleQueryProgressMonitor.getInstance().deregisterAndCloseStatement(Long.toString(getQID()), rs2);
    }
    else
    {
      log.debug("safeCloseAndDeregisterIfNeeded: no need to deregister. Just close rs and statement");
      
      quietlyCloseResultSetAndStmt(rs2);
    }
  }
  
  /**
   * Method close
   *
   */
  public void close()
  {
    log.debug("close: start");
    try
    {
      // Repeated close calls pass null, which only re-cancels the timer; the padding query is
      // skipped by its own flag.
      safeCloseAndDeregisterIfNeeded(rs);
      rs = null;
    }
    catch(Throwable th)
    {
      if (log.isDebugEnabled())
        log.debug("close: ", th);
    }
  }  

  /**
   * Method remove
   *
   */
  public void remove()
  {
    throw new UnsupportedOperationException("OracleSemIterator::remove");
  }

  /**
   * bNextInovked records that the first advance has happened; bNextExhausted records that the
   * latest advance found no row.
   */
  boolean bNextInovked = false;
  boolean bNextExhausted = false;
  private Set<String> m_orderByVars;
  long m_lQueryStartTime;
  /**
   * When true, timeouts end iteration quietly instead of throwing.
   */
  boolean m_gracefulTimeout;
  /**
   * Absolute deadline in milliseconds compared with System.currentTimeMillis; zero here or in the
   * start time disables every deadline check.
   */
  long m_lQueryTimeOut;
  public void setGracefulTimeout(boolean b)
  {
    if(log.isDebugEnabled())
      log.debug("setGracefulTimeout ", Boolean.toString(b));
    
    m_gracefulTimeout = b;
  }

  /**
   * Latched by hasNext once the end is seen, so later calls return false without touching the
   * cursor or the clock.
   */
  boolean m_bNoMoreItems = false;
 
  protected String m_szQueryMarker = null;
  
  void setQueryMarker(String szQueryMarker)
  {
    m_szQueryMarker = szQueryMarker;
  }
  
  String getQueryMarker()
  {
    return m_szQueryMarker;
  }
  
  /**
   * Method hasNext
   *
   * @return boolean
   */
  public boolean hasNext() 
  {
    if (m_bNoMoreItems)
      return false;

    boolean bRet = hasNextInternal();
    if (bRet == false)
    {
      m_bNoMoreItems = true;
      
      if (log.isDebugEnabled())
      {
        log.debug("hasNext: query marker = ", getQueryMarker() + " , lMatches " + Long.toString(lMatches));
      }
    }

    return bRet;
  }

  boolean hasNextInternal()
  {
    if (log.isDebugEnabled() && (Parameters.getInstance().isSuperVerboseOn()))
      log.debug("hasNextInternal: start");

    try
    {
      // The flag is tested before it is refreshed below, so the call that first detects a graceful
      // timeout still answers normally and only the following call stops.
      if(m_bTimedOut && this.m_gracefulTimeout)
      {
        log.debug("hasNextInternal: graceful timeout kicks in ");
        return false;
      }

      if (this.m_gracefulTimeout)
      {
        m_bTimedOut = checkGracefulTimeout();
      }
      else
      {
        // Without graceful timeout an expired deadline throws 1013, which the catch block turns
        // into a JenaException.
        checkQueryExecutionTimeOut();
      }

      // result set already closed, nothing more to fetch
      if (rs == null)
      {
        log.debug("hasNextInternal: rs is null");
        return false;
      }

      boolean b = false;

      // First call only: advance onto the first row; an empty result closes the cursor at once.
      if (this.bNextInovked == false)
      {
        if (log.isDebugEnabled() && (Parameters.getInstance().isSuperVerboseOn()))
          log.debug("hasNextInternal: move cursor");

        b = nextWithTimeout();

        if (!b)
        {
          log.debug("hasNextInternal: close statement");
          safeCloseAndDeregisterIfNeeded(rs);
          rs = null;
        }

        bNextInovked = true;
        return b;
      }
      else
      {
        if (log.isDebugEnabled() && (Parameters.getInstance().isSuperVerboseOn()))
          log.debug("hasNextInternal: not move cursor");
        // Later calls leave the cursor alone, because next has already advanced it through
        // moveCursor and recorded whether a row remains.
        return !bNextExhausted;
      }
    }
    catch(Exception e)
    {
      // Any failure closes the cursor, so iteration cannot resume after an error.
      safeCloseAndDeregisterIfNeeded(rs);
      rs = null;
      
      // Under graceful timeout a 1013 is swallowed as the end of results; every other case,
      // including 1013 without it, is rethrown wrapped.
      if(e instanceof SQLException && 1013 == ((SQLException)e).getErrorCode())
      {
        m_bHitTimeoutAlready = true;
        if(this.m_gracefulTimeout)
        {
          log.debug("hasNextInternal: hit 1013 in gracefulTimeout. return false for hasNext");
          return false;
        }
        else
          throw new JenaException((SQLException)e);
      }
      
      // any exception from rs
      log.debug("hasNextInternal: exception ", e);
      throw new JenaException(e);
    }
  }
  
  Object processNodes(Node[] nodes)
  {
    if (log.isDebugEnabled() && (Parameters.getInstance().isSuperVerboseOn()))
      log.debug("processNodes: start");
    
    // Each row's node array becomes one Domain object, and the match counter goes up by one.
    Object result = new Domain(nodes);
    if (log.isDebugEnabled() && (Parameters.getInstance().isSuperVerboseOn()))
      log.debug(result);
    
    lMatches++;
    return result;
  }
  
  /**
   * Runs a trivial one-row query on the saved connection at most once, and only when start time
   * and deadline are both set. A 1013 from it is recorded as a timeout and swallowed; any other
   * failure, including while closing, is only logged or ignored, so shutdown does not fail here.
   */
  void runPaddingQuery()
  {
    long ltemp = 0;
    long lStarTime = getQueryStartTime();
    long lExpire   = getQueryDeadline();    
    if(lStarTime == ltemp || lExpire == ltemp)
      return;

    if(m_bPaddingQueryExecuted == true)
    {
      log.debug("runPaddingQuery: skipped");
      return;
    }
    
    m_bPaddingQueryExecuted = true;
    
    if(m_conn != null)
    {
      try
      { 
        PreparedStatement pst = null;
        ResultSet rs = null;
        
        try 
        {
          log.debug("runPaddingQuery: padding query start");
          pst = m_conn.prepareStatement("select 1 from dual where rownum <= 1");
          rs = pst.executeQuery();
          log.debug("runPaddingQuery: done");
        }
        catch (SQLException e)
        { 
          if (e.getErrorCode() == 1013)
          {
            this.m_bHitTimeoutAlready = true;
            log.debug("runPaddingQuery: padding query takes the hit of 1013. Good! ");
          }
          else
          {
            log.debug("runPaddingQuery: padding query error ", e);
          }
        }
        finally
        {
          try
          {
            if(rs != null)
              rs.close();
          }
          finally
          {
            if(pst!=null)
              pst.close();
          }
        }
      }
      catch(Throwable t){}
      log.debug("runPaddingQuery: padding query done");
    }
  }
  
  /**
   * Method next
   *
   * @return Object
   */
  public Object next()
  {
    if (log.isDebugEnabled() && (Parameters.getInstance().isVerboseDebugOn()))
      log.debug("next: start");

    Object result = null;
    try
    {
      // The graceful flag is refreshed here but not acted on; only hasNextInternal stops on it.
      if (this.m_gracefulTimeout)
      {
        m_bTimedOut = checkGracefulTimeout();
      }
      else
      {
        checkQueryExecutionTimeOut();
      }

      // If hasNext was never called, it is called now to make the first advance; after that the
      // check is skipped.
      if(!bNextInovked)
      {
        if (!hasNext())
        {
          throw new JenaException("No element in this iterator to be consumed");
        }
      }

      // process peeked next results
      Node[] aNodes = getNodesFromResultSet();
      result = processNodes(aNodes);
        
      // Advancing after reading leaves the cursor on the row the following next call reads, and
      // sets the flag hasNext reports.
      moveCursor();
      
      return result;
    }
    catch(SQLException sqe)
    {
      try
      {
        safeCloseAndDeregisterIfNeeded(rs);
        rs = null;
      }
      catch(Exception e){}
      
      // Under graceful timeout a 1013 returns whatever was built: the row just read if moveCursor
      // failed, or null if the failure came earlier.
      if(sqe.getErrorCode() == 1013)
      {
        m_bHitTimeoutAlready = true;
        log.debug("next: Query timeout exception(1013)");
        
        // if graceful timeout setting is on, just return
        if(this.m_gracefulTimeout)
          return result;
      }
      else
      {
        log.debug("next: exception ", sqe);
      }
      
      throw new JenaException(sqe);
    }
  }
  
  /**
   * Builds the same 1013 error checkQueryExecutionTimeOut raises, so callers handle both the same
   * way.
   */
  void throwTimeoutSQLException() throws SQLException
  {
    m_bHitTimeoutAlready = true;
    log.debug("throwTimeoutSQLException: starts");
    throw new SQLException("User requested cancel of current operation", " ",1013);
  }

  /**
   * Does nothing unless start time and deadline are both nonzero; otherwise throws 1013 once the
   * clock is more than 10 ms past the deadline, for example deadline 2000 and time 2011.
   */
  void checkQueryExecutionTimeOut() throws SQLException
  {
    long ltemp = 0;
    
    long lStarTime = getQueryStartTime();
    long lExpire   = getQueryDeadline();
    if(lStarTime != ltemp && lExpire != ltemp)
    {
      long lCur = System.currentTimeMillis();
      if(log.isDebugEnabled())
        log.debug("checkQueryExecutionTimeOut: called, time out in (ms, negative means due already) = ", 
                    Long.toString(lExpire - lCur));
      
      if(lCur > (lExpire + 10))
      {
        log.debug("checkQueryExecutionTimeOut: time out due. send out 1013 exception");
        m_bHitTimeoutAlready = true;
        throw new SQLException("User requested cancel of current operation", " ",1013);
      }
    }
  }
  
  /**
   * Method moveCursor
   *
   */
  void moveCursor() throws SQLException
  {
    log.debug("moveCursor: start");

    try
    {
      // True when no row follows the one just read; hasNextInternal reports it as false.
      bNextExhausted = !nextWithTimeout();
    }
    catch (SQLException e)
    {
      safeCloseAndDeregisterIfNeeded(rs);
      rs = null;
      throw e;
    }

    try
    {
      // close once the cursor is past the last row
      if(rs != null && (rs.isAfterLast() || bNextExhausted))
      {
        safeCloseAndDeregisterIfNeeded(rs);
        rs = null;
      }
    }
    catch (Throwable e)
    {
      if (log.isFatalEnabled())
        log.fatal("moveCursor: close  ", e);
      // A failure while checking or closing is wrapped, and rs is left as it was.
      throw new JenaException(e);
    }
    log.debug("moveCursor: end");
  }

  /**
   * Decodes the current row into one node per guide entry, moving the column index i by the width
   * each entry names while index counts nodes. With a guide of a five-column entry then a
   * one-column entry over six columns, columns 1 to 5 give node 0 and column 6 gives node 1. An
   * entry matching none of the three widths consumes one column without filling a slot or moving
   * to the next entry.
   */
  Node[] getNodesFromResultSet() throws SQLException
  {
    if (log.isDebugEnabled() && (Parameters.getInstance().isSuperVerboseOn()))
      log.debug("getNodesFromResultSet: start");
    
    Node nodes[] = new Node[getGuide().size()];
    int  index   = 0;

    if(log.isDebugEnabled() && (Parameters.getInstance().isSuperVerboseOn()))
    {
      log.debug("getNodesFromResultSet: size of nodes:" + Integer.toString(nodes.length));
      log.debug("getNodesFromResultSet: number of columns:" + Integer.toString(numberOfColumns));
    }
    
    for (int i = 1; i <= numberOfColumns; i++)
    {
      // The first column of each group is read as a string whatever the width; wider entries pass
      // it on as the value type.
      String vid = rs.getString(i);
      String pro_id = null;
      String type = null, object, ltype = null, lang = null;
      Clob longVal = null;
      Node node = null;

      try
      {
        pro_id = getGuide().get(index);
      }
      catch(IndexOutOfBoundsException ioobe)
      {
        if(log.isDebugEnabled() && (Parameters.getInstance().isSuperVerboseOn()))
          log.debug("getNodesFromResultSet: IndexOutOfBoundsException on getGuide:" + Integer.toString(index));
        
        // triple iterators and an empty guide fall back to a three-node result
        if(this instanceof OracleTripleIterator)
          return new Node[3];
        else if(index == 0)
          return new Node[3];
        else
          throw ioobe;
      }

      if (pro_id.equals(OracleSemQueryPlan.CONST_FIVE_COL))
      {
        // Pre-increments move i past each extra column, so the loop's own increment lands on the
        // next group.
        type = rs.getString(++i);
        lang = rs.getString(++i);
        longVal = rs.getClob(++i);
        object = rs.getString(++i);
        node = createNodeFromQueryResult(vid, type, lang, longVal, object);
        nodes[index++] = node;
      }
      else if (pro_id.equals(OracleSemQueryPlan.CONST_TWO_COL))
      {
        object = rs.getString(++i);
        // Two-column entries carry no type, language or long value, so those arguments stay null.
        node = createNodeFromQueryResult(vid, ltype, lang, longVal, object);
        nodes[index++] = node;
      }
      else if (pro_id.equals(OracleSemQueryPlan.CONST_ONE_COL))
      {
        // One-column entries hold only an id, resolved through the cache or a database lookup.
        node = createNodeFromCache(vid);
        nodes[index++] = node;
      }
    }
    
    return nodes;
  }

  /**
   * Static form of the per-node decoding for callers with their own result set and translator; it
   * starts at column i and, unlike getNodesFromResultSet, rejects an unknown width with
   * IllegalArgumentException.
   */
  public static Node retrieveNodeFromRS(ResultSet rs, int i, String pro_id, OracleTranslator tl) throws SQLException {
    String type = null, object, ltype = null, lang = null;
    Clob longVal = null;
    Node node = null;
    
    String vid = rs.getString(i);
    if (pro_id.equals(OracleSemQueryPlan.CONST_FIVE_COL))
    {
      type = rs.getString(++i);
      lang = rs.getString(++i);
      longVal = rs.getClob(++i);
      object = rs.getString(++i);
      node = createNodeFromValueInfo(vid, type, lang, longVal, object, tl);
    }
    else if (pro_id.equals(OracleSemQueryPlan.CONST_TWO_COL))
    {
      object = rs.getString(++i);
      node = createNodeFromValueInfo(vid, ltype, lang, longVal, object, tl);
    }
    else if (pro_id.equals(OracleSemQueryPlan.CONST_ONE_COL))
    {
      node = createNodeFromCache(vid, tl);
    }
    else
    {
      throw new IllegalArgumentException("Unknown projColWidth");
    }
    
    return node;
  }
  
  Node createNodeFromValueInfo(String vtype, String type, String lang, Clob longVal, String object) throws SQLException
  {
    return createNodeFromValueInfo(vtype, type, lang, longVal, object, getTranslator());
  }
  
  /**
   * Picks the node kind from vtype: a leading U gives a URI, a leading B a blank node, and a
   * leading L or an embedded PL or TL a literal. The tests run in that order, so only the first
   * match counts; any other or null vtype yields null.
   */
  public static Node createNodeFromValueInfo(String vtype, String type, String lang, Clob longVal, String object, OracleTranslator tl) throws SQLException
  {
    if (vtype != null && vtype.startsWith("U"))
    {
      return OracleUtils.createUriNode(object, tl);
    }
    else if (vtype != null && vtype.startsWith("B"))
    {
      return OracleUtils.createBNode(object, tl);
    }
    else if (vtype != null && (vtype.startsWith("L") || vtype.indexOf("PL") >= 0 || vtype.indexOf("TL") >= 0))
    {
      if(log.isDebugEnabled() && (Parameters.getInstance().isSuperVerboseOn()))
        log.debug("next: LIT, lang =  ", lang);

      try
      {
        return OracleUtils.createLiteralNode(object, type, lang, longVal, tl);
      }
      finally
      {
        // Only the driver's CLOB class is closed, and only if open, after the literal is built
        // whether or not building it threw.
        if (longVal != null && (longVal instanceof CLOB))
        {
          CLOB oclob = (CLOB) longVal;
          if (oclob.isOpen())
          {
            oclob.close();
          }
        }
      }
    }
    else
    {
      if(log.isDebugEnabled() && (Parameters.getInstance().isSuperVerboseOn()))
      {
        if(vtype != null)
          log.debug("createNodeFromValueInfo: vtype ", vtype);
        else
          log.debug("createNodeFromValueInfo: vtype is null");
      }
      
      return null;
    }
  }
  
  Node createNodeFromQueryResult(String vtype, String type, String lang, Clob longVal, String object) throws SQLException
  {
    return createNodeFromValueInfo(vtype, type, lang, longVal, object, getTranslator());
  }
  
  private Node createNodeFromCache(String vid) throws SQLException
  {
    return createNodeFromCache(vid, getTranslator());
  }
  
  /**
   * A cache hit is parsed from its stored term string. A miss calls getValueInfo and caches the
   * returned term unless the value type is one of the listed codes, so those values are looked up
   * again on every request. A null id gives null.
   */
  private static Node createNodeFromCache(String vid, OracleTranslator tl) throws SQLException
  {
    if(vid == null)
      return null;
    
    MidtierCache cache = MidtierCache.getInstance();
    String item = cache.get(vid);
    ValueInfo vInfo = null;
    String rdfTerm = null;
    String vtype, vname, lang_type, ltype;
    Clob long_value;
    if (item == null)
    {
      log.debug("createNodeFromCache: not in cache");
      vInfo = getValueInfo(vid, tl);
      rdfTerm = vInfo.getRdfTerm();
      vtype = vInfo.getValueType();
      if (vtype.equals("PLL") || vtype.equals("CPLL") || vtype.equals("CPLL@") || vtype.equals("TLL@") || vtype.equals("PLL@") || vtype.equals("TLL"))
        log.debug("createNodeFromCache: is Clob, skipping cache insertion:");
      else
      {
        cache.put(vid, rdfTerm);
        log.debug("createNodeFromCache: inserted in cache:", rdfTerm);
      }

      vname = vInfo.getValue();
      lang_type = vInfo.getLang();
      ltype = vInfo.getLiteralType();
      long_value = vInfo.getLongValue();
      return createNodeFromValueInfo(vtype, ltype, lang_type, long_value, vname, tl);
    }
    else
    {
      log.debug("createNodeFromCache: in cache:", item);
      // A term in angle brackets becomes a URI without its brackets, so <a> gives a; a leading
      // underscore gives a blank node from the whole string.
      if (item.startsWith("<"))
        return OracleUtils.createUriNode(item.substring(1, item.length() -1), tl);
      else if (item.startsWith("_"))
        return OracleUtils.createBNode(item, tl);
      else if (item.startsWith("\""))
      {
        // For a quoted term, the lexical form always drops the first character. A language tag is
        // split at the last closing quote followed by "@", and a datatype, without its angle
        // brackets, at the last closing quote followed by "^^".
        if (item.endsWith("\""))
        {
          return OracleUtils.createLiteralNode(
            item.substring(1, item.length() -1), null, null, null, tl);
        }
        else if (item.lastIndexOf("\"@") > item.lastIndexOf("\"^^"))
        {
          // For "abc"@en the last quote-at pair sits at index 4, after any quote-caret pair (here
          // none, -1), so the lexical form is abc and the language en.
          return OracleUtils.createLiteralNode(
            item.substring(1,item.lastIndexOf("\"@")), null,
            item.substring(item.lastIndexOf("\"@")+2),
            null, tl);
        }
        else if (item.indexOf("\"^^<") > 0)
        {
          // For "5"^^<T> the quote-caret-bracket pattern sits at index 2, so the lexical form is 5
          // and the datatype, from index 6 up to the final character, is T.
          return OracleUtils.createLiteralNode(
            item.substring(1,item.lastIndexOf("\"^^<")),item.substring(item.lastIndexOf("\"^^<")+4, item.length()-1), null, null, tl);
        }
      }
    }
    // Reached when a cached term starts with none of the recognised characters, or is a quoted
    // term that fits none of the three forms.
    return null;
  }

  /**
   * Holds the out parameters of one stored procedure call; only the rdf term is ever put in the
   * cache.
   */
  public static class ValueInfo{
    private Clob m_longValue;

    private String m_ltype, m_lang, m_type, m_value, m_rdfTerm;

    ValueInfo(String value, String type, String lang, String ltype, Clob longValue, String rdfTerm)
    {
      m_value = value;
      m_type = type;
      m_lang = lang;
      m_ltype = ltype;
      m_longValue = longValue;
      m_rdfTerm = rdfTerm;
    }

    String getRdfTerm()
    {
      return m_rdfTerm;
    }

    String getLang()
    {
      return m_lang;
    }

    Clob getLongValue()
    {
      return m_longValue;
    }

    String getValueType()
    {
      return m_type;
    }

    String getLiteralType()
    {
      return m_ltype;
    }

    String getValue()
    {
      return m_value;
    }
  }

  /**
   * Calls the stored procedure with named parameters, binding the id as input and reading six out
   * values. The statement is closed in finally whether or not the call succeeds, and SQL errors
   * propagate to the caller.
   */
  private static ValueInfo getValueInfo(String vid, OracleTranslator tl)
    throws SQLException
  {
    CallableStatement stmt = null;
    try
    {
      stmt = tl.getOracle().getConnection().
        prepareCall("{call oracle_orardf_vid2name_type" +
                             "(:vid, :vname, :vtype," +
                             ":ltype, :lang_type, :long_value, :rdf_term)}");
      stmt.setString("vid", vid);
      stmt.registerOutParameter("vname", Types.VARCHAR);
      stmt.registerOutParameter("vtype", Types.VARCHAR);
      stmt.registerOutParameter("ltype", Types.VARCHAR);
      stmt.registerOutParameter("lang_type", Types.VARCHAR);
      stmt.registerOutParameter("long_value", Types.CLOB);
      stmt.registerOutParameter("rdf_term", Types.VARCHAR);
      stmt.execute();
      
      // The argument order matches the constructor: lang_type fills the language field and ltype
      // the literal-type field.
      return new ValueInfo(stmt.getString("vname"),
                              stmt.getString("vtype"),
                              stmt.getString("lang_type"),
                              stmt.getString("ltype"),
                              stmt.getClob("long_value"),
                              stmt.getString("rdf_term"));
    }
    finally
    {
      quietlyCloseStmt(stmt);
    }
  }

  /**
   * Drains this iterator through NiceIterator, so it is exhausted afterwards; toList does the
   * same.
   */
  public Set toSet()
  {
    return NiceIterator.asSet(this);
  }

  public List toList()
  {
    return NiceIterator.asList(this);
  }

  public void setUseCached(boolean b)
  {
    m_cacheUsed = b;
  }

  public void setOrderByVars(Set<String> orderByVars)
  {
    this.m_orderByVars = orderByVars;
  }
  
  // Set query start time
  void setQueryStartTime(long l)
  {
    m_lQueryStartTime = l;
    log.debug("setQueryStartTime:", Long.valueOf(l));
  }
  
  // Get query start time
  long getQueryStartTime()
  {
    return m_lQueryStartTime;
  }
  
  // Set query deadline
  void setQueryDeadline(long l)
  {
    m_lQueryTimeOut = l;
    log.debug("setQueryDeadline:", Long.valueOf(l));
  }

  // Get query deadline
  long getQueryDeadline()
  {
    return m_lQueryTimeOut;
  }
  
  volatile boolean m_bInNextCall = false;
}
