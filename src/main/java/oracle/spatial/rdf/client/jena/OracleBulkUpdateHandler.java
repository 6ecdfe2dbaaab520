package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.datatypes.RDFDatatype;
import com.hp.hpl.jena.graph.BulkUpdateHandler;
import com.hp.hpl.jena.graph.Graph;
import com.hp.hpl.jena.graph.GraphEventManager;
import com.hp.hpl.jena.graph.GraphEvents;
import com.hp.hpl.jena.graph.GraphUtil;
import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.graph.impl.LiteralLabel;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.RDFReader;
import com.hp.hpl.jena.rdf.model.impl.RDFReaderFImpl;
import com.hp.hpl.jena.shared.JenaException;
import com.hp.hpl.jena.util.IteratorCollection;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;

import oracle.jdbc.OraclePreparedStatement;
import oracle.sql.CLOB;

/**
 * <pre>
 * A bulk update handler for Oracle SemanticsGraph and OracleDefaultGraph.
 * </pre>
 */
public class OracleBulkUpdateHandler implements BulkUpdateHandler {

  static SimpleLog log                                   = SimpleLog.getLog(
                                                           OracleBulkUpdateHandler.class);

  /**
   * <pre>
   * An enum field of GraphEvent.
   * </pre>
   */
  public final static int       ADDREM                   = 0;

  // reference for graph
  private OracleGraphBase        graph;

  // reference for graph event
  private GraphEventManager          manager;

  private boolean bNamedGraphCase = false;
  private boolean isNamedGraphCase() {
    return bNamedGraphCase;
  }

  /**
   * <pre>
   * Constructs OracleBulkUpdateHandler.
   * </pre>
   * 
   * @param graph
   *             an OracleGraph object.
   */
  public OracleBulkUpdateHandler(OracleGraphBase graph) {
    this.graph = graph;
    this.manager = graph.getEventManager();
    
    bNamedGraphCase = OracleNamedGraph.class.isInstance(graph);
  }

  private Node getGraphNode() {
    return this.graph.getGraphNode();
  }

  /**
   * 1 use bulk between a certain number of lines of file. 2 use incremental 3
   * use batched
   */
  public static final int  LOAD_HINT_USE_BULK  = 1;
  public static final int  LOAD_HINT_USE_INC   = 2;
  public static final int  LOAD_HINT_USE_BATCH = 3;
  private int loadHint                  = LOAD_HINT_USE_INC;

  /**
   * Sets the load hint. Values other than the predefined LOAD_HINT constants
   * fall back to LOAD_HINT_USE_INC.
   * 
   * @param loadHint
   *             should be one of the predefined LOAD_HINT.
   */
  public synchronized void setLoadHint(int loadHint) {
    this.loadHint = loadHint;
    if (this.loadHint != LOAD_HINT_USE_BULK
        && this.loadHint != LOAD_HINT_USE_INC
        && this.loadHint != LOAD_HINT_USE_BATCH)
      this.loadHint = LOAD_HINT_USE_INC;
  }

  /**
   * <pre>
   * Gets the hint of load method.
   * </pre>
   * 
   * @return LoadHint.
   */
  public synchronized int getLoadHint() {
    return this.loadHint;
  }

  private String tablespace = "SYSAUX";

  /**
   * <pre>
   * Sets tablespace for bulkload.
   * </pre>
   * 
   * @param tablespace
   *             a tablespace.
   */
  public void setTablespace(String tablespace) {
    this.tablespace = tablespace;
  }

  /**
   * <pre>
   * Gets tablespace.
   * </pre>
   * 
   * @return tablespace.
   */
  public String getTablespace() {
    return this.tablespace;
  }

  /**
   * <pre>
   * Adds given triples depending on the load hint.
   * </pre>
   * 
   * @param triples
   *             an array of Triples.
   */
  public void add(Triple[] triples) {
    int loadHint = getLoadHint();

    try {
      if (loadHint == LOAD_HINT_USE_BATCH) {
        addInBulk(TripleSource
            .createInstance(triples), getTablespace());
      }
      else if (loadHint == LOAD_HINT_USE_BULK) {
        addInBulk(TripleSource.createInstance(
            triples), getTablespace());
      }
      else {
        for (int i = 0; i < triples.length; i++) {
          this.graph.performAdd(triples[i]);
        }
      }
    }
    catch (SQLException e) {
      log.error("add: ", e);
      throw new JenaException(e);
    }

    this.manager.notifyAddArray(this.graph, triples);
  }

  private int batchSize = 25;

  /**
   * <pre>
   * Returns the batchSize of bulk handler.
   * </pre>
   * 
   * @return int batchSize.
   */
  public int getBatchSize() {
    return batchSize;
  }

  /**
   * <pre>
   * Sets the batchSize of bulk handler.
   * </pre>
   * 
   * @param size int
   */
  public void setBatchSize(int size) {
    this.batchSize = size <= 1 ? 1 : size;
    this.batchSize = this.batchSize >= 200 ? 200 : this.batchSize;
  }

  private String defaultTablespace = null;

  private synchronized String getDefaultTablespace() throws SQLException {
    if (defaultTablespace != null)
      return defaultTablespace;

    defaultTablespace = retrieveTablespace(graph.getOracle());
    return defaultTablespace;
  }

  static String retrieveTablespace(Oracle oracle) throws SQLException {
    String szRet = null;

    ResultSet rs = null;
    try {
      rs = oracle.executeQuery(
          "select tablespace_name "
              + " from all_tables where table_name='RDF_VALUE$' and  "
              + " owner='MDSYS' ");
      rs.next();
      szRet = rs.getString(1);
      if (log.isDebugEnabled())
        log.debug("retrieveTablespace: = ", szRet);

    }
    finally {
      OracleSemIterator.quietlyCloseResultSetAndStmt(rs);
    }

    return szRet;
  }

  /**
   * <pre>
   * Adds given triples in batch bad api naming because it is not a batch.
   * </pre>
   * 
   * @param triples
   *             a Triple array.
   * @param tablespace
   *             tablespace considered.
   * @throws SQLException
   *             if an internal error occurs.
   */
  public synchronized void addInBatch(Triple[] triples, String tablespace)
      throws SQLException {
    log.debug("addInBatch: start");
    addInBulk(triples, tablespace);
  }

  /**
   * <pre>
   * Adds given triples in bulk manner. note; 11g option.
   * bad api naming.
   * </pre>
   * 
   * @param triples
   *             a Triple array.
   * @param tablespace
   *             tablespace considered.
   * @throws SQLException
   *             if an internal error occurs.
   */
  public synchronized void addInBulk(Triple[] triples, String tablespace)
      throws SQLException {
    log.debug("addInBulk: start");

    if (tablespace == null || tablespace.trim().length() == 0)
      tablespace = this.getDefaultTablespace();

    addInBulk(TripleSource.createInstance(triples), tablespace);
  }

  /**
   * <pre>
   * Adds given list in batch is bad api naming.
   * </pre>
   * 
   * @param list
   *             a list.
   * @param tablespace
   *             tablespace considered.
   * @throws SQLException
   *             if an internal error occurs.
   */
  public synchronized void addInBatch(List list, String tablespace)
      throws SQLException {
    addInBulk(list, tablespace);
  }

  /**
   * <pre>
   * Adds given list in bulk manner.
   * </pre>
   * 
   * @param list
   *             a list.
   * @param tablespace
   *             tablespace considered.
   * @throws SQLException
   *             if an internal error occurs.
   */
  public synchronized void addInBulk(List list, String tablespace)
      throws SQLException {
    log.debug("addInBulk: start");

    if (tablespace == null || tablespace.trim().length() == 0)
      tablespace = this.getDefaultTablespace();

    addInBulk(TripleSource.createInstance(list), tablespace);
  }

  /**
   * <pre>
   * Adds given iterator in batch is bad naming.
   * </pre>
   * 
   * @param iterator
   *             an iterator.
   * @param tablespace
   *             tablespace considered.
   * @throws SQLException
   *             if an internal error occurs.
   */
  public synchronized void addInBatch(Iterator iterator, String tablespace)
      throws SQLException {
    addInBulk(iterator, tablespace);
  }

  /**
   * <pre>
   * Adds given iterator without external flag.
   * </pre>
   * 
   * @param iterator
   *             an iterator.
   * @param tablespace
   *             tablespace considered.
   * @throws SQLException
   *             if an internal error occurs.
   */
  public synchronized void addInBulk(Iterator iterator, String tablespace)
      throws SQLException {
    addInBulk(iterator, tablespace, (String) null);
  }

  /**
   * <pre>
   * Adds given iterator with external flag option.
   * </pre>
   * 
   * @param iterator
   *             an iterator.
   * @param tablespace
   *             tablespace considered.
   * @param flags
   *             an external flag string.
   * @throws SQLException
   *             if an internal error occurs.
   */
  public synchronized void addInBulk(Iterator iterator, String tablespace,
      String flags) throws SQLException {
    if (tablespace == null || tablespace.trim().length() == 0)
      tablespace = this.getDefaultTablespace();

    addInBulk(TripleSource.createInstance(iterator),
        tablespace, null, flags);
  }

  private Connection getConn() throws SQLException {
    return this.graph.getOracle().getConnection();
  }

  /**
   * <pre>
   * Add bulk with given TripleSource which can be a list or iterator.
   * status listener is not given.
   * </pre>
   * 
   * @param source
   *             a TripleSource.
   * @param tablespace
   *             a tablespace to use.
   * @return count.
   * @throws SQLException
   *             if an internal error occurs.
   */
  public synchronized long addInBulk(TripleSource source,
      String tablespace) throws SQLException {
    return addInBulk(source, tablespace, (StatusListener) null);
  }

  /**
   * <pre>
   * Add bulk with given TripleSource which can be a list or iterator.
   * status listener is used.
   * </pre>
   * 
   * @param source
   *             a TripleSource.
   * @param tablespace
   *             a tablespace to use.
   * @param listener
   *             a StatusListener to use
   * @return count.
   * @throws SQLException
   *             if an internal error occurs.
   */
  public synchronized long addInBulk(TripleSource source,
      String tablespace, StatusListener listener) throws SQLException {
    return addInBulk(source, tablespace, listener, null);
  }

  /**
   * <pre>
   * Add in bulk.
   * External flags is accepted.
   * Status listener receives the count while processing.
   * </pre>
   * 
   * @param source
   *             a TripleSource.
   * @param tablespace
   *             a tablespace.
   * @param listener
   *             a status listener.
   * @param flags
   *             an external flag string.
   * @return count.
   * @throws JenaException
   *             if Oracle specific limitation is found.
   */
  public synchronized long addInBulk(TripleSource source,
      String tablespace, StatusListener listener, String flags)
      throws SQLException {
    log.debug("addInBulk: using TripleSource start");

    long lCount = 0l;
    long lInsCount = 0l;

    if (tablespace == null || tablespace.trim().length() == 0)
      tablespace = this.getDefaultTablespace();

    if (this.graph.getOracle().isVer10gR2())
      throw new UnsupportedOperationException(
          "Bulk loading not supported for 10g");

    OraclePreparedStatement insstmt = null;
    OraclePreparedStatement clobinsstmt = null;

    try {
      OraclePreparedStatement[] preparedStatements = new OraclePreparedStatement[2];
      long lTStart = System.currentTimeMillis();
      startRDF(tablespace, null, true, true, this.graph.getOracleModelBase(), isNamedGraphCase(), getConn(), preparedStatements, this.getBatchSize());
      insstmt = preparedStatements[0];
      clobinsstmt = preparedStatements[1];
      OracleTranslator translator = this.graph.getTranslator();
      Triple t;

      // encoded graph name for the graph column of named graphs
      this.prepareEncodedGraphName();
      if (isNamedGraphCase()) {
        clobinsstmt.setString(4, this.m_szEncodedGraphForLob);
        insstmt.setString(4, this.m_szEncodedGraph);
      }
      
      while (source.hasNext()) {
        t = (Triple)source.next();

        lCount++;
        lInsCount = addQuad(getGraphNode(), t, clobinsstmt, insstmt, 
          translator, lCount,  lInsCount, lTStart, listener, getConn(), isNamedGraphCase());
      } // while

      getConn().commit();
      if (log.isDebugEnabled())
        log.debug("addInBulk: commit done. elapsed time (sec): "
            + ((System.currentTimeMillis() - lTStart) / 1000));

      completeBulk(flags, null, this.graph.getOracleModelBase(), isNamedGraphCase(), true);
      this.graph.commitTransaction(false);
    } // try
    catch (SQLException sqle) {
      if (log.isWarnEnabled())
        log.warn("addInBulk: [" + lCount + " ] sqle ", sqle);
      throw sqle;
    }
    catch (ClassCastException e) {
      throw new JenaException(
          "The given TripleSource (List or Iterator) "
              + "contains object(s) that are not instance of Triple.", e);
    }
    finally {
      OracleSemIterator.quietlyCloseStmt(insstmt);
      OracleSemIterator.quietlyCloseStmt(clobinsstmt);

      // roll back whatever is left uncommitted
      try {
        this.graph.rollbackTransaction();
      }
      catch (Throwable ignored) {
      }
    }

    log.debug("addInBulk: done");

    return lCount;
  }

  private static void lockApplicationTable(Oracle oracle, String szTabName)
      throws SQLException {
    try {
      oracle.executeSQL("lock table " + szTabName
          + " in exclusive mode nowait");
    }
    catch (SQLException ex) {
      if (ex.getErrorCode() == 54) {
        log.info("addInBulk: cannot lock application table in "
            + "exclusive mode. Please try later.");
      }
      else
        log.error("SQLE errorCode = " + ex.getErrorCode(), ex);

      throw ex;
    } // catch
  } // lockApplicationTable

  /**
   * <pre>
   * same as addInBulk with bad api naming which is no longer efficient
   * nor batched.
   * </pre>
   * 
   * @param source
   *             a TripleSource which is list or iterator.
   * @param tablespace
   *             tablespace to use.
   * @return count.
   */
  public synchronized long addInBatch(TripleSource source, String tablespace)
      throws SQLException {
    return addInBulk(source, tablespace);
  }

  /**
   * <pre>
   * same as addInBulk with bad api naming which is no longer efficient
   * nor batched.
   * </pre>
   * 
   * @param source
   *             a TripleSource which is list or iterator.
   * @param tablespace
   *             tablespace to use.
   * @param listener
   *             a status listener to receive event.
   * @return count.
   */
  public synchronized long addInBatch(TripleSource source,
      String tablespace, StatusListener listener) throws SQLException {
    return addInBulk(source, tablespace, listener);
  }

  /**
   * <pre>
   * Adds the list.
   * Notifies the listeners when it is completed.
   * </pre>
   * 
   * @param list
   *             a list.
   */
  public void add(List list) {
    add(list, true);
  }

  /**
   * <pre>
   * having the notify option for other add method(s).
   * </pre>
   * 
   * @param list
   *             a list.
   * @param notify
   *             if true, notifies the listeners when it is completed.
   */
  protected void add(List list, boolean notify) {
    try {
      for (int i = 0; i < list.size(); i++) {
        this.graph.performAdd((Triple) list.get(i));
      }

      if (notify)
        this.manager.notifyAddList(this.graph, list);
    }
    catch (ClassCastException e) {
      throw new JenaException(
          "The given list contains object(s) that are not instance of Triple.", e);
    }
  }

  /**
   * <pre>
   * Add the given triples from the iterator.
   * Notifies the listeners when it is completed.
   * </pre>
   * 
   * @param iterator
   *             a Triple Iterator.
   */
  public void add(Iterator iterator) {
    addIterator(iterator, true);
  }

  /**
   * <pre>
   * Add the given triples from the iterator.
   * </pre>
   * 
   * @param iterator
   *             a Triple Iterator.
   * @param notify
   *             if true, notifies the listeners when it is completed.
   */
  public void addIterator(Iterator iterator, boolean notify) {
    List list = IteratorCollection.iteratorToList(iterator);
    add(list, false);
    if (notify)
      this.manager.notifyAddIterator(this.graph, list);
  }

  /**
   * <pre>
   * add the given triples in the graph.
   * </pre>
   * 
   * @param g
   *             a Graph.
   */
  public void add(Graph g) {
    add(g, false);
  }

  /**
   * <pre>
   * add the given triples; reifications are not supported.
   * </pre>
   * 
   * @param g
   *             a Graph.
   * @param withReifications
   *             must be false.
   */
  public void add(Graph g, boolean withReifications) {
    if (withReifications)
      throw new IllegalArgumentException(
          "add: withReifications cannot be true");

    addIterator(GraphUtil.findAll(g), false);

    this.manager.notifyAddGraph(this.graph, g);
  }

  /**
   * <pre>
   * delete the given triples array.
   * </pre>
   * 
   * @param triples
   *             a Triple array.
   */
  public void delete(Triple[] triples) {
    for (int i = 0; i < triples.length; i++) {
      this.graph.performDelete(triples[i]);
    }

    this.manager.notifyDeleteArray(this.graph, triples);
  }

  /**
   * <pre>
   * delete the given list.
   * Notifies the listeners when it is completed.
   * </pre>
   * 
   * @param list
   *             a list.
   */
  public void delete(List list) {
    delete(list, true);
  }

  /**
   * <pre>
   * delete the given list.
   * </pre>
   * 
   * @param list
   *             a list.
   * @param notify
   *             if true, notifies the listeners when it is completed.
   */
  protected void delete(List list, boolean notify) {
    try {
      for (int i = 0; i < list.size(); i++) {
        this.graph.performDelete((Triple) list.get(i));
      }

      if (notify)
        this.manager.notifyDeleteList(this.graph, list);
    }
    catch (ClassCastException e) {
      throw new JenaException(
          "The given list contains object(s) that are not instance of Triple.", e);
    }
  }

  /**
   * <pre>
   * delete the given triples through the iterator.
   * </pre>
   * 
   * @param iterator
   *             a Triple Iterator.
   */
  public void delete(Iterator iterator) {
    deleteIterator(iterator, true);
  }

  /**
   * <pre>
   * delete the given triples through the iterator.
   * </pre>
   * 
   * @param iterator
   *             a Triple Iterator.
   * @param notify
   *             if true, notifies the listeners when it is completed.
   */
  public void deleteIterator(Iterator iterator, boolean notify) {
    try {
      if (notify) {
        List list = IteratorCollection.iteratorToList(iterator);
        delete(list, false);
        this.manager.notifyDeleteIterator(this.graph, list);
      }
      else
        while (iterator.hasNext())
          this.graph.performDelete((Triple) iterator.next());
    }
    catch (ClassCastException e) {
      throw new JenaException(
          "The given list contains object(s) that are not instance of Triple.", e);
    }
  }

  private List triplesOf(Graph g) {
    ArrayList result = new ArrayList();
    Iterator it = g.find(Triple.ANY);
    while (it.hasNext())
      result.add(it.next());
    return result;
  }

  /**
   * <pre>
   * delete the given graph.
   * </pre>
   * 
   * @param g
   *             a Graph.
   */
  public void delete(Graph g) {
    delete(g, false);
  }

  /**
   * <pre>
   * delete the given triples through the graph; reifications are not supported.
   * </pre>
   * 
   * @param g
   *             a Graph.
   * @param withReifications
   *             must be false.
   */
  public void delete(Graph g, boolean withReifications) {
    if (withReifications)
      throw new IllegalArgumentException(
          "delete: withReifications cannot be true");

    if (g.dependsOn(this.graph))
      delete(triplesOf(g));
    else
      deleteIterator(GraphUtil.findAll(g), false);

    this.manager.notifyDeleteGraph(this.graph, g);
  }

  private void notifyRemoveAll() {
    this.manager.notifyEvent(this.graph, GraphEvents.removeAll);
  }

  /**
   * <pre>
   * removes the s,p,o. simply deletes the found triples.
   * </pre>
   * 
   * @param s
   *             a subject node.
   * @param p
   *             a predicate node.
   * @param o
   *             a object node.
   */
  public void remove(Node s, Node p, Node o) {
    ExtendedIterator it = this.graph.find(s, p, o);
    List list = new ArrayList();
    try {
      while (it.hasNext())
        list.add(it.next());
    }
    finally {
      it.close();
    }

    for (int i = 0; i < list.size(); i++)
      this.graph.performDelete((Triple) list.get(i));

    log.debug("remove: done");

    this.manager.notifyEvent(this.graph, GraphEvents.remove(s, p, o));
  }

  /**
   * <pre>
   * clears the repository of the graph and notifies the listeners.
   * </pre>
   */
  public void removeAll() {
    log.debug("removeAll: start");

    try {
      this.graph.clearRepository();
    }
    catch (SQLException e) {
      throw new JenaException(e);
    }

    notifyRemoveAll();
  }

  // chooses the behavior in flexibleAdd operation
  synchronized void flexibleAdd(TripleSource source, String tablespace,
      long count) throws SQLException {
    log.debug("flexibleAdd: start");

    this.graph.commitTransaction(false);
    boolean bIncremental = false;
    if (count <= 1000)
      bIncremental = true;

    if (!bIncremental) {
      log.debug("flexibleAdd: test if have relative small number ");
      if (this.graph.getSize() / 1000 >= count)
        bIncremental = true;
    }

    if (bIncremental) {
      log.debug("flexibleAdd: go with incremental");
      Triple t;
      while (source.hasNext()) {
        t = (Triple) source.next();

        this.graph.performAdd(t);
      }
      log.debug("flexibleAdd: go with incremental. done");
    }
    else {
      if (tablespace == null || tablespace.trim().length() == 0)
        tablespace = this.getDefaultTablespace();

      boolean bDroppedIndex = count > 100000;

      try {
        if (bDroppedIndex) {
          log.debug("flexibleAdd: try dropping app tab index");
          this.graph.dropApplicationTableIndex();
          log.debug("flexibleAdd: dropping app tab index. done");
        }
      }
      catch (SQLException ex) {
        bDroppedIndex = false;
        log.debug("flexibleAdd: dropping app tab index. failed");
      }
      log.debug("flexibleAdd: add in bulk");
      try {
        addInBulk(source, tablespace);
        log.debug("flexibleAdd: add in bulk done");
      }
      finally {
        if (bDroppedIndex) {
          log.debug("flexibleAdd: rebuild app tab index.");
          this.graph.rebuildApplicationTableIndex();
          log.debug("flexibleAdd: rebuild app tab index. done.");
        }
      }
    }

    this.graph.commitTransaction(false);

    log.debug("flexibleAdd: done");
  }

  /**
   * <pre>
   * flexible way if size is small incremental if big bulk.
   * </pre>
   * 
   * @param list
   *             a list.
   * @param tablespace
   *             tablespace to use.
   * @throws SQLException
   *             if an internal error occurs.
   */
  public synchronized void flexibleAdd(List list, String tablespace)
      throws SQLException {
    flexibleAdd(TripleSource.createInstance(list),
        tablespace, list.size());
  }

  /**
   * <pre>
   * flexible way if size is small incremental if big bulk.
   * </pre>
   * 
   * @param it
   *             an iterator.
   * @param tablespace
   *             tablespace to use.
   * @param count
   *             triple size of the iterator.
   * @throws SQLException
   *             if an internal error occurs.
   */
  public synchronized void flexibleAdd(Iterator it, String tablespace,
      long count) throws SQLException {
    flexibleAdd(TripleSource.createInstance(it), tablespace,
        count);
  }

  /**
   * <pre>
   * flexible way if size is small incremental if big bulk.
   * </pre>
   * 
   * @param triples
   *             an array of Triples.
   * @param tablespace
   *             tablespace to use.
   * @throws SQLException
   *             if an internal error occurs.
   */
  public synchronized void flexibleAdd(Triple[] triples,
      String tablespace) throws SQLException {
    flexibleAdd(TripleSource.createInstance(triples),
        tablespace, triples.length);
  }

  /**
   * <pre>
   * flexible way if size is small incremental if big bulk.
   * </pre>
   * 
   * @param g
   *             a Graph.
   * @param tablespace
   *             tablespace to use.
   * @throws SQLException
   *             if an internal error occurs.
   */
  public synchronized void flexibleAdd(Graph g, String tablespace)
      throws SQLException {
    flexibleAdd(GraphUtil.findAll(g), tablespace, g
        .size());
  }

  /**
   * <pre>
   * prepares a bulk load and leaves the staging table.
   * </pre>
   * 
   * @param istream
   *             an InputStream.
   * @param baseUri
   *             a base URI string.
   * @param lang
   *             a serialization language passed to the reader.
   * @param tablespace
   *             tablespace to use.
   * @param listener
   *             a status change listener.
   * @throws IOException
   *             if an I/O error occurs.
   * @throws SQLException
   *             if an internal error occurs.
   */
  public synchronized void prepareBulk(InputStream istream, String baseUri,
      String lang, String tablespace, String flags,
      StatusListener listener, String szStagingTab) throws IOException,
      SQLException {
    prepareBulk(istream, baseUri, lang, tablespace, flags, listener, szStagingTab, false);
  }
  
  static final byte[] magic = {(byte)0x1f, (byte)0x8b};

  /**
   * <pre>
   * prepares a bulk load from the HTML stream and leaves the staging table.
   * This implementation takes two steps (1) grddl/rdfa style extraction,
   * then (2) load into SDO.
   * </pre>
   * 
   * @param rdfaUrl
   *             a URL which points to HTML with grddl/rdfa support.
   * @param tablespace
   *             tablespace to use.
   * @param listener
   *             a status change listener.
   * @throws IOException
   *             if an I/O error occurs.
   * @throws SQLException
   *             if an internal error occurs.
   */
  public synchronized void prepareBulk(URL rdfaUrl, String tablespace,
      String flags, StatusListener listener, String szStagingTab)
          throws IOException, SQLException, ClassNotFoundException {
    prepareBulk(rdfaUrl, tablespace, flags, listener, szStagingTab, false);
  }

  public synchronized void prepareBulk(URL rdfaUrl, String tablespace,
          String flags, StatusListener listener, String szStagingTab, boolean bClear) 
    throws IOException, SQLException, ClassNotFoundException {
    if (log.isDebugEnabled())
      log.debug("prepareBulk: rdfaUrl ", rdfaUrl.toString());
    Model parseModel = ModelFactory.createDefaultModel ();
    if (Parameters.getInstance().getUseJenaGrddl()) {
      log.debug("prepareBulk: use jena grddl");
      RDFReader reader = parseModel.getReader("GRDDL");
      reader.setErrorHandler(OracleRDFErrorHandler.getInstance());
      reader.setProperty("grddl.rdfa", "true");
      reader.read (parseModel,rdfaUrl.toString());
    }
    else {
      log.debug("prepareBulk: use java rdfa");
      Class.forName ("net.rootdev.javardfa.jena.RDFaReader");
      new RDFReaderFImpl().getReader ("HTML").read (parseModel, rdfaUrl.toString());
    }
    prepareBulk(parseModel, tablespace, flags, listener, szStagingTab, bClear);
    parseModel.close();  
  }
  
  /**
   * <pre>
   * prepares a bulk load from the Model stream
   * and leaves the staging table.
   * </pre>
   * 
   * @param model
   *             a Jena Model.
   * @param tablespace
   *             tablespace to use.
   * @param listener
   *             a status change listener.
   * @throws IOException
   *             if an I/O error occurs.
   * @throws SQLException
   *             if an internal error occurs.
   */
  public synchronized void prepareBulk(Model model, String tablespace,
          String flags, StatusListener listener, String szStagingTab)
      throws IOException, SQLException {
    prepareBulk(model, tablespace, flags, listener, szStagingTab, false);
  }
  public synchronized void prepareBulk(Model model, String tablespace,
      String flags, StatusListener listener, String szStagingTab, boolean bClear)
      throws IOException, SQLException {
    log.debug("prepareBulk: start");

    OracleWrapperGraph owg = new OracleWrapperGraph(this.graph);
    OracleWrapperModel wrapperModel = new OracleWrapperModel(owg);

    startRDF(tablespace, szStagingTab, listener, bClear);
    try {
      wrapperModel.add(model);
    }
    finally {
      endRDF();
    }
    this.graph.commitTransaction(false);

    log.debug("prepareBulk: done");
  }
  
  static String getStagingTablePrefixNonClob(boolean bNamedGraphCase) {
    if (bNamedGraphCase)
      return "RDFD_";
      
    return "RDFB_";
  }

  static String getStagingTablePrefixClob(boolean bNamedGraphCase) {
    if (bNamedGraphCase)
      return "RDFE_";
      
    return "RDFC_";
  }
    
  /**
   * <pre>
   * prepares a bulk load and leaves the staging table.
   * </pre>
   * 
   * @param istream
   *             an InputStream.
   * @param baseUri
   *             a base URI string.
   * @param lang
   *             a serialization language passed to the reader.
   * @param tablespace
   *             tablespace to use.
   * @param listener
   *             a status change listener.
   * @throws IOException
   *             if an I/O error occurs.
   * @throws SQLException
   *             if an internal error occurs.
   */
  public synchronized void prepareBulk(InputStream istream, String baseUri,
      String lang, String tablespace, String flags,
      StatusListener listener, String szStagingTab, boolean truncate) throws IOException,
      SQLException {
    log.debug("prepareBulk: start");

    if (!istream.markSupported ()) {
        istream = new BufferedInputStream(istream, 1024);
    }
    istream.mark(magic.length);
    
    byte[] buffer = new byte[magic.length];

    // Read in the magic number of the file to see if its a gzip
    istream.read(buffer);

    // Reset the stream so that we're not messing with the actual parser
    istream.reset();

    boolean is_gzip = true;
    for (int i = 0; i < magic.length; ++i) {
        if (magic[i] != buffer[i]) {
            is_gzip = false;
            break;
        }
    }

    if (is_gzip) {
        log.debug("prepareBulk: gzipped stream");
        istream = new GZIPInputStream(istream);
    }
    
    OracleWrapperGraph owg = new OracleWrapperGraph(this.graph);
    OracleWrapperModel wrapperModel = new OracleWrapperModel(owg);

    startRDF(tablespace, szStagingTab, listener, truncate);
    try {
      wrapperModel.read(istream, baseUri, lang);
    }
    finally {
      endRDF();
    }
    this.graph.commitTransaction(false);

    log.debug("prepareBulk: done");
  }

  String m_szTmpTabName  = null;

  String m_szTmpClobTab  = null;

  // holding the insert stmt
  // for both non-clob and clob
  final static int IDX_STMT_NON_LOB = 0;
  final static int IDX_STMT_LOB = 1;


  /**
   * <pre>
   * completes the bulk load.
   * </pre>
   * 
   * @param flags
   *             flags string.
   * @param szStagingTab
   *             a staging table name.
   * @throws IOException
   *             if an I/O error occurs.
   * @throws SQLException
   *             if an internal error occurs.
   */
  public synchronized void completeBulk(String flags, String szStagingTab)
          throws IOException, SQLException {
    completeBulk(flags, szStagingTab, false);
  }

  /**
   * <pre>
   * completes the bulk load.
   * </pre>
   * 
   * @param flags
   *             flags string.
   * @throws IOException
   *             if an I/O error occurs.
   * @throws SQLException
   *             if an internal error occurs.
   */
  public synchronized void completeBulk(String flags, String szStagingTab, boolean truncate)
      throws IOException, SQLException {
    completeBulk(flags, szStagingTab, this.graph.getOracleModelBase(), isNamedGraphCase(), truncate);
    this.graph.commitTransaction(false);
  }

  static void completeBulk(String flags, String szStagingTab, OracleModelBase modelBase, boolean bNamedGraphCase, boolean truncate)
    throws SQLException {
    log.debug("completeBulk: starts");

    Oracle oracle = modelBase.getOracle();
    String szAppTab = modelBase.getApplicationTableName();
    String szAppTabCol = modelBase.getApplicationTableColumnName();
    String strModel = modelBase.getModelName();

    modelBase.getModelID();

    long lT2 = System.currentTimeMillis();

    String szTmpTabName;
    String szTmpClobTab;
    if (szStagingTab == null || szStagingTab.trim().length() == 0) {
      log.debug("completeBulk: supplied tab ", szStagingTab);
      szTmpTabName = getStagingTablePrefixNonClob(bNamedGraphCase) + strModel;
      szTmpClobTab = getStagingTablePrefixClob(bNamedGraphCase) + strModel;
    }
    else {
      szTmpTabName  = new String(szStagingTab.trim());
      szTmpClobTab = szStagingTab.trim() + "_";
    }

    oracle.executeSQL("grant ALL on " + szTmpTabName + " to mdsys with grant option");
    oracle.executeSQL("grant INSERT on " + szAppTab + " to mdsys with grant option");

    log.debug("completeBulk: done grant. start bulk_load_from_staging_table");

    lockApplicationTable(oracle, szAppTab);

    String szAPICall = "BEGIN SEM_APIS.bulk_load_from_staging_table(?,?,?,flags=>?); END;";
    if (flags != null && flags.trim().length() > 0)
      oracle.executeCall(szAPICall, strModel, oracle
          .getUsername(), szTmpTabName, "SKIP_RDF_MODEL_STATS " + flags);
    else
      oracle.executeCall(szAPICall, strModel, oracle
          .getUsername(), szTmpTabName, "SKIP_RDF_MODEL_STATS");

    // 2nd step, insert the long-literal triples into the application table

    if (log.isDebugEnabled())
      log.debug("completeBulk: done. elapsed time (sec): "
          + ((System.currentTimeMillis() - lT2) / 1000));

    String szCLOBsts = null;
    if (bNamedGraphCase)
    {
      szCLOBsts = "insert /*+ append */ into " + szAppTab
        + " (" + szAppTabCol + ")"
          + " select sdo_rdf_triple_s('" + strModel.trim() + "' || g, s, p, o) from "
          + szTmpClobTab;
    }
    else {
      szCLOBsts = "insert /*+ append */ into " + szAppTab
        + " (" + szAppTabCol + ")"
          + " select sdo_rdf_triple_s('" + strModel.trim() + "', s, p, o) from "
          + szTmpClobTab;
    }
    
    if (log.isDebugEnabled())
      log.debug("completeBulk: insert into triple table ", szCLOBsts);

    PreparedStatement ps = null;
    try {
      log.debug("completeBulk: executing insert \n" + szCLOBsts);

      ps = oracle.getConnection().prepareStatement(szCLOBsts);

      int nUpdate = ps.executeUpdate();

      if (log.isDebugEnabled()) {
        log.debug("completeBulk: clob done. elapsed time (sec): "
            + ((System.currentTimeMillis() - lT2) / 1000));

        log.debug("completeBulk: # of long triples ", Integer
            .toString(nUpdate));
      }
    }
    finally {
      OracleSemIterator.quietlyCloseStmt(ps);
    }

    if (truncate) {
      oracle.executeSQL("TRUNCATE TABLE " + szTmpTabName);
      oracle.executeSQL("TRUNCATE TABLE " + szTmpClobTab);
    }

    if (log.isDebugEnabled())
      log.debug("completeBulk: elapsed time (sec): "
          + ((System.currentTimeMillis() - lT2) / 1000));

    return;
  }
  
  /**
   * <pre>
   * starts the bulk operation.
   * </pre>
   * 
   * @param tablespace
   *             tablespace to use.
   * @param szStagingTab
   *             a staging table name.
   * @param listener
   *             a status listener.
   * @throws SQLException
   *             if an internal error occurs.
   */
  private void startRDF(String tablespace, String szStagingTab, StatusListener listener, boolean bClear)
      throws SQLException {
    m_listener = listener;

    if (tablespace == null || tablespace.trim().length() == 0)
      tablespace = this.getDefaultTablespace();

    OraclePreparedStatement[] preparedStatements = new OraclePreparedStatement[2];
    m_lStartTime = System.currentTimeMillis();
    startRDF(tablespace, szStagingTab, bClear, false, this.graph.getOracleModelBase(), isNamedGraphCase(), getConn(), preparedStatements, this.getBatchSize());
    m_psIns = preparedStatements[0];
    m_psClobIns = preparedStatements[1];
    m_lStmtCount = 0l;
    m_lSkipStmtCount = 0l;
    m_lInsCount = 0l;
  }

  static void startRDF(String tablespace, String szStagingTab, boolean bClear, boolean isTemporary, OracleModelBase modelBase, boolean bNamedGraphCase, Connection conn, OraclePreparedStatement[] ppsStatements, int batchSize)
      throws SQLException {
    log.debug("startRDF: starts");

    String szTmpTabName;
    String szTmpClobTab;

    // Tell the bridge to close its cursor.
    modelBase.commitTransaction(false);

    // low level close CallableStatement.
    modelBase.invalidateCursor();

    if (szStagingTab == null || szStagingTab.trim().length() == 0) {
      log.debug("startRDF: supplied tab ", szStagingTab);
      szTmpTabName = getStagingTablePrefixNonClob(bNamedGraphCase) + modelBase.getModelName();
      szTmpClobTab = getStagingTablePrefixClob(bNamedGraphCase) + modelBase.getModelName();
    }
    else {
      szTmpTabName  = new String(szStagingTab.trim());
      szTmpClobTab = szStagingTab.trim() + "_";
    }

    try {
      createStagingTable(szTmpTabName, tablespace, isTemporary, bNamedGraphCase, modelBase.getOracle());
    } catch (SQLException sqle) {
      log.error("startRDF: error thrown creating staging table '" + szTmpTabName + "'", sqle);
      throw sqle;
    }

    try {
      createClobStagingTable(szTmpClobTab, tablespace, isTemporary, bNamedGraphCase, modelBase.getOracle());
    } catch (SQLException sqle) {
      log.error("startRDF: error thrown creating CLOB staging table '" + szTmpClobTab + "'", sqle);
      throw sqle;
    }

    if (bClear) {
      log.debug("startRDF: truncate ");
      modelBase.getOracle().executeSQL("TRUNCATE TABLE "
          + szTmpTabName);

      modelBase.getOracle().executeSQL("TRUNCATE TABLE "
          + szTmpClobTab);
    }
    else
      log.debug("startRDF: do not truncate ");
              
    String szStmt;
    if (bNamedGraphCase)
    {
      szStmt = "INSERT INTO " + szTmpTabName
        + " (RDF$STC_sub,RDF$STC_pred,RDF$STC_obj,RDF$STC_GRAPH) VALUES (?, ?, ?, ?) ";
      ppsStatements[IDX_STMT_NON_LOB] = (OraclePreparedStatement) conn.
        prepareStatement(szStmt);

      szStmt = "INSERT INTO " + szTmpClobTab
          + " (s,p,o,g) VALUES (?, ?, ?, ?) ";
      ppsStatements[IDX_STMT_LOB] = (OraclePreparedStatement) conn.
        prepareStatement(szStmt);
    }
    else {
      szStmt = "INSERT INTO " + szTmpTabName
        + " (RDF$STC_sub,RDF$STC_pred,RDF$STC_obj) VALUES (?, ?, ?) ";
      ppsStatements[IDX_STMT_NON_LOB] = (OraclePreparedStatement) conn.
        prepareStatement(szStmt);

      szStmt = "INSERT INTO " + szTmpClobTab
          + " (s,p,o) VALUES (?, ?, ?) ";
      ppsStatements[IDX_STMT_LOB] = (OraclePreparedStatement) conn.
        prepareStatement(szStmt);
    }
    ppsStatements[IDX_STMT_NON_LOB].setExecuteBatch(batchSize);

    return;
  }

  /*
   * This method should only be called in startRDF. When the txn is closed
   * with truncate = false option this table is left non-dropped.
   */
  private static void createClobStagingTable(String szTmpClobTab, String tablespace,
      boolean bTemporary, boolean bNamedGraphCase, Oracle oracle) throws SQLException {
    StringBuilder sb = new StringBuilder();
    sb.append("DECLARE ")
        .append("  ALREADY_EXISTS    EXCEPTION; ")
        .append("  pragma exception_init(ALREADY_EXISTS, -00955); ")
        .append("BEGIN ").append("  execute immediate '");

    if (bTemporary) {
      sb.append("CREATE GLOBAL TEMPORARY TABLE ").append(szTmpClobTab).append("( s varchar2(4000), ")
          .append("  p varchar2(4000), ").append("  o clob");
      if (bNamedGraphCase)
        sb.append(",g varchar2(4000)");
      sb.append(") ON COMMIT PRESERVE ROWS ");
    }
    else {
      sb.append("CREATE TABLE ").append(szTmpClobTab).append("(  s varchar2(4000), ")
          .append("  p varchar2(4000), ").append("  o clob");
      if (bNamedGraphCase)
        sb.append(",g varchar2(4000)");
      sb.append(") nologging pctfree 0 "
          + Parameters.getInstance().getAdvancedCompressOption() + " tablespace " )
          .append(tablespace).toString();
    }
    sb.append("'; ").append("  EXCEPTION WHEN ALREADY_EXISTS THEN NULL; ")
        .append("END; ");

    oracle.executeSQL(sb.toString());
  } // createClobStagingTable

  /**
   * Creates the staging table for triples whose values fit in varchar2,
   * unless a table of that name already exists.
   */
  private static void createStagingTable(String szTmpTabName, String tablespace,
      boolean bTemporary, boolean bNamedGraphCase, Oracle oracle) throws SQLException {
    StringBuilder sb = new StringBuilder();
    sb.append("DECLARE ").append("  ALREADY_EXISTS    EXCEPTION; ")
        .append("  pragma exception_init(ALREADY_EXISTS, -00955); ")
        .append("BEGIN ").append("  execute immediate '");

    if (bTemporary) {
      sb.append("CREATE GLOBAL TEMPORARY TABLE ")
          .append(szTmpTabName).append("( RDF$STC_sub varchar2(4000) not null, ")
          .append("  RDF$STC_pred varchar2(4000) not null, ").append(
              "  RDF$STC_obj varchar2(4000) not null ");
      if (bNamedGraphCase)
        sb.append(",RDF$STC_GRAPH varchar2(4000) ");
      sb.append(") ON COMMIT PRESERVE ROWS");
    }
    else {
      sb
          .append("CREATE TABLE ").append(szTmpTabName).append("( RDF$STC_sub  varchar2(4000) not null, ")
          .append("  RDF$STC_pred varchar2(4000) not null, ").append(
              "  RDF$STC_obj  varchar2(4000) not null ");
      if (bNamedGraphCase)
        sb.append(",RDF$STC_GRAPH varchar2(4000) ");
      sb.append(") nologging pctfree 0 "
          + Parameters.getInstance().getAdvancedCompressOption() + " tablespace ").append(tablespace);
    }
    sb.append("'; ").append("  EXCEPTION WHEN ALREADY_EXISTS THEN NULL; ")
        .append("END; ");

    oracle.executeSQL(sb.toString());
  } // createStagingTable

  private long                                 m_lStartTime     = 0;
  private long                                 m_lStmtCount     = 0;
  private long                                 m_lInsCount      = 0;

  // not increased currently.
  private long                                 m_lSkipStmtCount = 0;
  private OraclePreparedStatement              m_psIns          = null;

  // this one is used for CLOB insertion
  private OraclePreparedStatement              m_psClobIns      = null;

  private StatusListener                       m_listener       = null;

  void addTriple(Triple t) {
    try {
      m_lInsCount = addQuad(getGraphNode(), t, m_psClobIns, m_psIns, 
        this.graph.getTranslator(), m_lStmtCount,  m_lInsCount, m_lStartTime, m_listener, getConn(), isNamedGraphCase());
    }
    catch (SQLException sqle) {
      log.debug("addTriple: sql exception ", sqle);
      throw new JenaException(sqle);
    }
    m_lStmtCount++;
  }

  static long addQuad(Node g, Triple t, OraclePreparedStatement psClobIns, OraclePreparedStatement psIns,
      OracleTranslator translator, long lStmtCount, long lInsCount, long lStartTime, StatusListener listener, Connection conn,
      boolean bNamedGraphCase) {
    log.debug("addQuad: starts");

    lStmtCount = lStmtCount + 1;
    try {
      boolean bSkipStmt = false;
      if (listener != null) {
        listener.statusChanged(lStmtCount);
        if (illegalQuad(g, t)) {
          bSkipStmt = true;
          if (listener.illegalStmtEncountered(g, t, lStmtCount) != 0)
            throw new JenaException("Hit an illegal triple "
                + t.toString());
        }
      }

      if (!bSkipStmt) {
        if (!OracleGraphBase.isDefaultGraph(g)) {
          String szEncodedGraph = translator
              .encode(g, OracleTranslator.ADD_REMOVE, false);

          String szEncodedGraphForLob = null;
          if (szEncodedGraph != null
              && szEncodedGraph.trim().length() > 0)
            szEncodedGraphForLob = ":" + szEncodedGraph;

          if (bNamedGraphCase)
          {
            psClobIns.setString(4, szEncodedGraphForLob);
            psIns.setString(4, szEncodedGraph);
          }
        }
        else{
          if (bNamedGraphCase)
          {
            // sets null value
            psClobIns.setString(4, null);
            psIns.setString(4, null);
          }
        }

        Node o = t.getObject();
        String szEnc = translator.encode(o, OracleTranslator.ADD_REMOVE, false);
        String szshort = translator.encode(t.getSubject(),
            0, false);
        if (o.isLiteral()
            && szEnc.getBytes().length > 4000) {
          // two table insert as CLOB
          psClobIns.setString(1, szshort);

          szshort = translator.encode(t.getPredicate(), OracleTranslator.ADD_REMOVE,
              false);

          psClobIns.setString(2, szshort);

          // convert to Clob
          CLOB temporaryClob = CLOB.createTemporary(conn,
              false, CLOB.DURATION_SESSION);

          try {
            temporaryClob.setString(1, szEnc);

            // o can be CLOB
            psClobIns.setClob(3, temporaryClob);

            lInsCount += psClobIns.executeUpdate();
          }
          finally {
            temporaryClob.freeTemporary();
          }
        }
        else {
          psIns.setString(1, szshort);

          szshort = translator.encode(t.getPredicate(), OracleTranslator.ADD_REMOVE,
              false);

          psIns.setString(2, szshort);

          // o cannot be CLOB
          if (szEnc.getBytes().length > 4000) {
            // hit an internal limitation; loading cannot continue
            String szError = "addQuad: URI too long ["
              + szEnc
              + "].length = " + szEnc.length();
            throw new JenaException(szError);
          } // if        
          psIns.setString(3, szEnc);

          lInsCount += psIns.executeUpdate();

          if (lStmtCount % 100000 == 0) {
            if (log.isDebugEnabled()) {
              log.debug("addQuad: intermediate commit. lineno = "
                + lStmtCount);
              log.debug("addQuad: elapsed time (sec): "
                + ((System.currentTimeMillis() - lStartTime) / 1000));
            }
            conn.commit();
          }
        }
      } // if (!bSkipStmt)
    }
    catch (SQLException sqle) {
      log.debug("addQuad: sql exception ", sqle);
      throw new JenaException(sqle);
    }

    // number of rows inserted so far
    return lInsCount;
  } // addQuad

  /**
   * <pre>
   * ends the bulk operation.
   * </pre>
   */
  private void endRDF() {
    if (log.isDebugEnabled()) {
      log.debug("endRDF: starts");
      log.debug("endRDF: m_lStmtCount ", Long.toString(m_lStmtCount));
      log.debug("endRDF: In that amount, m_lSkipStmtCount ", Long.toString(m_lSkipStmtCount));
    }

    OracleSemIterator.quietlyCloseStmt(m_psIns);
    OracleSemIterator.quietlyCloseStmt(m_psClobIns);
    m_psIns = null;
    m_psClobIns = null;

  }

  private String m_szEncodedGraph = null;
  private String m_szEncodedGraphForLob = null;
  private void prepareEncodedGraphName() {
    OracleTranslator translator = this.graph.getTranslator();

    if (getGraphNode() == null)
      // nothing to encode
      return;

    m_szEncodedGraph = translator.encode(getGraphNode(), OracleTranslator.ADD_REMOVE, false);

    m_szEncodedGraphForLob = null;
    if (m_szEncodedGraph != null && m_szEncodedGraph.trim().length() > 0)
      m_szEncodedGraphForLob = ":" + m_szEncodedGraph;
  } // prepareEncodedGraphName


  /**
   * Check if the statement is valid for violation of ontology for literals For
   * literals you need to check if the DT you are using is valid for the given
   * string
   */
  static boolean illegalQuad(Node g, Triple t) {
    // We only know to check literals (are object values) just check for them
    Node o = t.getObject();
    if (o.isLiteral()) {

      // Then check if they are valid

      RDFDatatype dt = o.getLiteralDatatype();
      if (dt == null) {
        // there is no DT
        log.debug("illegalQuad: valid? true because there is no DT");
        return false;
      }

      LiteralLabel ll = o.getLiteral();
      boolean bValid = dt.isValidLiteral(ll);

      if (log.isDebugEnabled()) {
        log.debug("illegalQuad: ", ll.toString());
        log.debug("illegalQuad: valid? ", Boolean.toString(bValid));
      }
      return !bValid;
    }
    return false;
  }
}
