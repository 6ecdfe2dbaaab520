/*
 * Exposes a semantic model stored in an Oracle database as a Jena DatasetGraph, so quads can be
 * found, added, deleted and counted. Every call delegates to one shared OracleModelBase (m_omb),
 * which supplies the connection, the translator, the model names and the tuning settings. Most
 * query methods first flush pending adds and deletes, then build either direct SQL over the
 * application table and the rdf_value$ table or an sdo_rdf_match query. They run it and wrap the
 * rows in an iterator whose guide lists the projected column groups. Named graphs are handed out
 * through a size-bounded, access-ordered cache that closes the graphs it drops. Bulk loading runs
 * as startRDF, then addQuad once per parsed quad, then endRDF, then a commit; close commits and
 * then calls closeWithoutCommit, which empties the cache.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.graph.Graph;
import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.query.ReadWrite;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.shared.JenaException;
import com.hp.hpl.jena.shared.Lock;
import com.hp.hpl.jena.shared.LockMRSW;
import com.hp.hpl.jena.sparql.core.DatasetGraph;
import com.hp.hpl.jena.sparql.core.DatasetGraphTrackActive;
import com.hp.hpl.jena.sparql.core.Quad;
import com.hp.hpl.jena.sparql.util.Context;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;

import org.apache.jena.riot.Lang;
import org.apache.jena.riot.RiotReader;

/**
 * Builds on Jena's DatasetGraphTrackActive. Its transaction hooks (_begin, _commit, _abort, _end)
 * are mapped here to a boolean flag plus a commit or rollback on the model base. checkActive and
 * checkNotActive are overridden to only log, so no active-state check is made by this class.
 */
public class DatasetGraphOracleSem extends DatasetGraphTrackActive implements DatasetGraph {
  static SimpleLog log = SimpleLog.getLog( DatasetGraphOracleSem.class ) ;

  /**
   * Multiple-reader, single-writer lock that is handed to Jena callers through getLock. The
   * methods shown here never take it themselves; they rely on synchronizing on the instance
   * instead.
   */
  private final Lock m_lock = new LockMRSW() ;

  public Lock getLock() {
    log.debug( "getLock: start" ) ;
    return m_lock ;
    
  }

  private Context m_context = new Context() ;
  /**
   * Execution context
   */
  public Context getContext() { return m_context ; }
  
  public final static int ADDREM = 0 ;

  /** The oracle model reference, this is the semantic graph */
  private OracleModelBase m_omb ;

  /**
   * Both null and Node.ANY count as "match anything". find and findNG turn either one into
   * Node.ANY before they test for the default graph.
   */
  protected static boolean isWildcard(final Node n) {
    return n == null || n == Node.ANY ;
  }
  
  /** state of DatasetGraph: open or closed */
  private volatile boolean m_closed = false ;

  /** The graph cache which DatasetGraphOracleSem needs */
  private OracleGraphCache m_graphCache ;


  /**
   * Only createFrom calls this, so every dataset shares the model base of an existing graph. The
   * dataset registers itself as a user of that model base and sizes the graph cache from
   * Parameters before it is handed out.
   */
  private DatasetGraphOracleSem( OracleModelBase omb ) throws SQLException {
    super() ;
    m_omb = omb ;
    
    //link to OracleModelBase that this dataset will use
    m_omb.registerReference() ;
    
    //initialize the graph cache
    m_graphCache = new OracleGraphCache( Parameters.getInstance().getNamedGraphCacheSize() ) ;
    log.debug( "DatasetGraphOracleSem: constructor done" ) ;
  }
  
  /**
   * set parallelism degree for APM. 1 means no parallelism.
   * 
   * @param i
   *        parallelism degree
   */
  public void setDOP( int i ) {
    m_omb.setDOP( i ) ;
  }

  /**
   * get current parallelism degree for APM
   * 
   * @return parallelism degree
   */
  public int getDOP() {
    return m_omb.getDOP() ;
  }

  /**
   * set oversampling (number of repetitions for APM)
   * 
   * @param i
   *        number of oversamples
   */
  public void setODS( int i ) {
    m_omb.setODS( i ) ;
  }

  /**
   * get current oversampling factor for APM
   * 
   * @return number of oversamples
   */
  public int getODS() {
    return m_omb.getODS() ;
  }

  /**
   * Synchronized so that inference does not overlap with other synchronized operations on this
   * dataset, such as commit, rollback or close. The rulebase map string is passed to the model
   * base unchanged.
   */
  public synchronized void performInference( String rulebaseMap )
                               throws SQLException
  {   
    log.debug( "performInference: starts" ) ;
    m_omb.performInference( rulebaseMap ) ;
  }
    

  /**
   * Synchronized like performInference; removing inferred data is left entirely to the model base.
   */
  public synchronized void deleteInference()
                               throws SQLException
  {   
    log.debug( "deleteInference: starts" ) ;
    m_omb.deleteInference() ;
  }

  /**
   * Retrieve the index options for the rulebase.
   * 
   * @return String indexing options
   */
  public String getInferenceOption() {
    return m_omb.getInferenceOption() ;
  }
  
  public void setInferenceOption( String option ) {
    log.debug( "setInferenceOption: starts" ) ;
    m_omb.setInferenceOption( option ) ;
  }
  
  /**
   * Performs inference with the given rulebases and options.
   * 
   * @param rulebases
   * @param options
   * @throws SQLException
   */
  public synchronized void performInference( String rulebases, String options )
                               throws SQLException
  {
    log.debug( "performInference: start" ) ;
    m_omb.performInference( rulebases, options ) ;
  }

  /**
   * Performs inference.
   * 
   * @throws SQLException
   */
  public synchronized void performInference()
                               throws SQLException
  {
    m_omb.performInference( null ) ;
  }
  
  /**
   * factorycall
   * @param omg
   * @return
   */
  public static DatasetGraphOracleSem createFrom( GraphOracleSem omg )
                                    throws SQLException
  {
    // The new dataset reuses the graph's model base instead of opening its own. Datasets and
    // graphs built from the same graph therefore share its connection and its pending changes. The
    // debug block only logs the model's configuration.
    DatasetGraphOracleSem ret =
            new DatasetGraphOracleSem( omg.getOracleModelBase() ) ;
    if ( log.isDebugEnabled() ) {
      log.debug( "createFrom: model name ", ret.m_omb.getModelName() ) ;
      log.debug( "createFrom: table name ", ret.m_omb.getApplicationTableName() ) ;
      log.debug( "createFrom: rule index name ", ret.m_omb.getEntailmentName() ) ;
      log.debug( "createFrom: vm name ", ret.m_omb.getVMName() ) ;
      log.debug( "createFrom: batch size ",
               Integer.toString( ret.m_omb.getBatchSize() ) ) ;
      log.debug( "createFrom: bnode fidelity ",
               Boolean.toString( ret.m_omb.getKeepBlankNodeFidel() ) ) ;
      log.debug( "createFrom: use vm ",
               Boolean.toString( ret.m_omb.hasVirtualModel() ) ) ;
    }
    return ret ;
  }

  public String getModelName() {
    return m_omb.getModelName() ;
  }
  /**
   * The default graph
   */
  @Override
  public OracleNamedGraph getDefaultGraph() {
    // Passes Quad.defaultGraphIRI on to getGraph, which turns it into a null key. The default
    // graph is therefore cached under null, which LinkedHashMap allows.
    count++;
    log.debug( "getDefaultGraph: start " ) ;
    return getGraph( Quad.defaultGraphIRI ) ;
  }
  static int count = 0;
  /**
   * Return graph for Node
   * 
   * @param gn
   *        Can be null (means use default graph)
   * @return
   */
  @Override
  public OracleNamedGraph getGraph( Node gn ) {
    // Returns a cached graph when the cache is on and holds the key, otherwise it builds a new
    // OracleNamedGraph. Either way the caller gets a graph that counts as a reference on the model
    // base. Callers inside this class, such as copyTriples, getSizeEstimate and clearGraphGeneric,
    // close what they fetch for that reason. The default graph is looked up and named with null,
    // and every other node is named by its toString form.
    count++;
    OracleNamedGraph graph = null;

    String gName = null ;  //init to default graph

    if( OracleGraphBase.isDefaultGraph( gn ) ) {
      gn = null ;
    }

    if ( gn != null ) {
      gName = gn.toString() ;
    }
    if ( log.isDebugEnabled() ) {
      log.debug( "getGraph: start with Node ", gName ) ;
    }
 
    // The closed check, the cache lookup and the cache insert run under one monitor, so close
    // cannot empty the cache or set it to null halfway through a lookup.
    synchronized( this ) {
      if ( m_closed ) {
        throw new JenaException(
              "Cannot retrieve graph from a closed dataset" ) ;
      }

      //if graph cache contains node, then only need to register reference
      if ( Parameters.getInstance().useNamedGraphCache() &&
           m_graphCache.containsKey( gn ) ){

        // get, unlike containsKey, also moves the entry to the most-recently-used end of the
        // access-ordered cache.
        log.debug( "getGraph: graph retrieved from cache" ) ;
        graph = m_graphCache.get( gn ) ;

        // keep OMB reference count accurate for closed checks
        m_omb.registerReference( graph ) ;

      } else {
        log.debug( "getGraph: graph not in cache, creating from scratch" ) ;

        try {

          graph = new OracleNamedGraph( m_omb, false, gName ) ;

          // This back-link lets addGraph notice when the graph it is given already belongs to this
          // dataset.
          graph.setDatasetGraphOracleSem( this ) ;

          // With the cache off, every call builds a fresh graph and nothing is stored. The put
          // call below also registers the graph with its model base.
          if ( Parameters.getInstance().useNamedGraphCache() ) {
            m_graphCache.put( gn, graph ) ;
          }

        } catch ( SQLException sqle ) {
          log.error( "getGraph: ", sqle ) ;
          throw new JenaException( sqle ) ;
        }
      }
    }

    return graph ;
  } 
 
  public String getApplicationTableName() {
    return m_omb.getApplicationTableName() ;
  }
  
  /**
   * The direct SQL path reads only the one application table and no inferred data. It is therefore
   * chosen only when the SPO optimization is on, there are no rulebases and there is exactly one
   * model; otherwise the sdo_rdf_match path is used.
   */
  public Iterator<Node> listGraphNodes() {
    log.debug( "listGraphNodes: start" ) ;
    if (  Parameters.getInstance().isSpoOptOn() &&
          m_omb.hasNoRulebases() &&
          m_omb.hasSingleModel()   ) {
      return( listNG_PS() ) ;
    } else {
      return( listNG() ) ;
    }

  }  


  /** Return the subset of quads that match the graph pattern.
   *
   * @param gn
   * @param s
   * @param p
   * @param o
   * @return
   */
  public Iterator<Quad> findNG( Node gn, Node s, Node p, Node o) {

    // Only named graphs are searched. A wildcard graph becomes Node.ANY and searches all named
    // graphs, while the default graph becomes null and yields an empty iterator without querying
    // the database.
    log.debug( "findNG: start" ) ;

    if ( isWildcard(gn) ) {
      gn = Node.ANY;
    }

    //resolve default graph to null
    if ( OracleGraphBase.isDefaultGraph( gn ) ) {
      gn = null ;
    }

    if ( gn == null ) {

      //no named graph to search in, nothing is returned
      return( new LinkedList<Quad>().iterator() ) ;
    }

    // Both paths receive a non-null graph: either Node.ANY or a concrete named graph node.
    if ( Parameters.getInstance().isSpoOptOn() ) {
      return( findNGSPO_PS(gn, s, p, o) ) ;
    } else {
      return( findNGSPO(gn, s, p, o) ) ;
    }

  }

  /** commit current transaction
   */
  public synchronized void commitTransaction() throws SQLException {
    log.debug( "commitTransaction: starts" ) ;
    m_omb.commitTransaction() ;
    m_bInTransaction = false ;
  }
  /**
   * Same as commitTransaction, but the skipPostDML choice is handed on to the model base.
   */
  synchronized void commitTransaction( boolean skipPostDML )
      throws SQLException
  {
    log.debug( "commitTransaction: starts" ) ;
    m_omb.commitTransaction( skipPostDML );
    m_bInTransaction = false ;
  }

  /** rollback the pending transaction
   */
  public synchronized void rollbackTransaction() throws SQLException {
    // As with commit, the flag is cleared only after a rollback that did not throw.
    log.debug( "rollbackTransaction: invoked" ) ;
    m_omb.rollbackTransaction() ;
    m_bInTransaction = false ;
  }
 
  /**
   * A null quad is treated as the all-wildcard pattern.
   */
  public Iterator<Quad> find( final Quad m ) {
    if ( m == null ) return find() ;
    return find( m.getGraph(), m.getSubject(), m.getPredicate(), m.getObject() ) ;
  }
  
  @Override
  public Iterator<Quad> find() {
    return find( Node.ANY, Node.ANY, Node.ANY, Node.ANY ) ;  
  }


  /**
   * Routing, traced: a null or wildcard graph becomes Node.ANY; the default graph IRI becomes
   * null; any other concrete graph goes to findNG. Node.ANY and null both go to the GSPO variants.
   * For example, find(ANY, s, ANY, ANY) uses findGSPO_PS when the SPO optimization is on and
   * findGSPO otherwise, and it covers named graphs as well as the default graph.
   */
  @Override
  public Iterator<Quad> find( Node g, Node s, Node p, Node o ) {

    log.debug( "find: start" ) ;

    if ( isWildcard(g) ) {
      g = Node.ANY;
    }

    //resolve default graph to null.
    if ( OracleGraphBase.isDefaultGraph( g ) ) {
      g = null ;
    }

    if ( g != null && g != Node.ANY) {
      return( findNG(g, s, p, o) ) ;
    }

    if ( Parameters.getInstance().isSpoOptOn() ) {
      return( findGSPO_PS(g, s, p, o) ) ;
    }

    return( findGSPO(g, s, p, o) ) ;

  }
  
  /**
   * Repeated calls only log a warning. A failed commit is logged and swallowed, so
   * closeWithoutCommit still runs and the dataset always ends up closed.
   */
  public synchronized void close()
  {
    log.debug( "close: start" ) ;
    if ( m_closed ) {
      log.warn( "close: dataset already closed" ) ;
      return ;
    }
    
    //We should at least try to commit any outstanding DML
    //prior to closing...
    try {
      commitTransaction() ;
    } catch ( Exception e ) {
      log.error( "could not commit transaction", e ) ;
    }
    
    closeWithoutCommit() ;
  }
  
  
  /**
   * Not volatile and not guarded. It is set only by _begin and cleared by commit, rollback and
   * _end, and isInTransaction reports it.
   */
  boolean m_bInTransaction = false ;
  
  protected void _close() {
    close() ;
  }
  
  /**
   * The read/write mode is only logged. No database work starts here, because writes go through
   * the model base whether or not this flag is set.
   */
  protected void _begin(ReadWrite readWrite) {
    if ( log.isDebugEnabled() ) {
      log.debug( "_begin: " +
          "readWrite " + (readWrite != null ? readWrite.toString() : " null " ) ) ;
    }
    m_bInTransaction = true ;
  }
  
  /**
   * Clears the flag without a commit or rollback, so changes still pending stay pending.
   */
  protected void _end() {
    log.debug( "_end: no op" ) ;
    m_bInTransaction = false ;
  }
  
  /**
   * Turns the checked SQLException into an unchecked JenaException, as the Jena hook signature
   * requires.
   */
  protected void _commit() { 
    try {
      commitTransaction() ;
      m_bInTransaction = false ;
    } catch (SQLException sqle) {
      throw new JenaException( sqle ) ; 
    }
  }
  
  /**
   * Rolls back the model base's pending changes and wraps any SQLException the same way _commit
   * does.
   */
  protected void _abort() { 
    try {
      rollbackTransaction() ;
      m_bInTransaction = false ;
    } catch (SQLException sqle) {
      throw new JenaException( sqle ) ; 
    }
  }
  
  
    
  
  public boolean isInTransaction() { return m_bInTransaction ; }
  
  /**
   * Overridden to only log; no check on the transaction state is made.
   */
  protected void checkNotActive() {
    log.debug( "checkNotActive: no op" ) ;
  }
  
  protected void checkActive() {
    log.debug( "checkActive: no op" ) ;
  }
  
  /**
   * The dataset wraps nothing, so it returns itself.
   */
  protected DatasetGraph get() { return this ; }
  
  /**
   * The order matters. The cache is cleared first, which closes every cached graph while the model
   * base is still open. Then the model base is closed, and only after that is the dataset marked
   * closed. Outside soft-close mode, m_omb is swapped for a closed copy and the cache is set to
   * null. getGraph checks m_closed before it touches the cache, so it throws instead of reaching
   * the null cache.
   */
  public synchronized void closeWithoutCommit()
  {
    log.debug( "closeWithoutCommit: start" ) ;

    if ( m_closed ) {
      log.warn( "close: dataset already closed" ) ;
      return ;
    }
    m_graphCache.clear() ;
    
    m_omb.closeWithoutCommit() ;
    m_closed = true ;
    
    // unless in soft close mode, replace the model base with a closed
    // copy and drop the graph cache
    if ( Parameters.getInstance().getSoftClose() ) {
      log.debug( "close: soft close mode, skip nullify m_omb and m_graphCache" ) ;
    } else {
      m_omb = OracleModelBase.createClosedCopy( m_omb ) ;
      m_graphCache = null ;
    }
   }


  /**
   * Return the number of named graphs in the dataset.
   */
  public long size() {
    log.debug( "size: start" ) ;

    // flush 'add' and 'delete'
    try {
      m_omb.flushAdd() ;
      m_omb.flushDelete() ;
    } catch ( SQLException e ) {
      // A failed flush is rethrown, whereas a failed count query below falls back to sizeGeneric.
      log.warn( "size: could not flush adds/deletes", e ) ;
      throw new JenaException( e ) ;
    }

    // Build query.
    String qualifiedApplicationTableName =
                 m_omb.getQualifiedApplicationTableName() ;
    String applicationTableColumnName =
                 m_omb.getApplicationTableColumnName() ;
    String applicationTableIndexName =
                 m_omb.getApplicationTableIndexName() ;

    StringBuilder queryStr = new StringBuilder() ;
    queryStr.append( "select /*+ " )
            .append( m_omb.buildParallelHint() )
            .append( " */ count(*) from (") 
            .append("\n  select g_id from (")
            .append("\n    select /*+ index(app ")
            .append( applicationTableIndexName )
            .append( ") */ ")
            .append("\n           (bitand(app.")
            .append( applicationTableColumnName )
            .append( ".rdf_m_id, ")
            .append( "79228162514264337593543950335-4294967295) / 4294967296) g_id ")
            .append("\n    from ")
            .append( qualifiedApplicationTableName )
            .append( " app) " )
            .append("\n  where g_id != 0 ")
            .append("\n  group by g_id  )") ;
    
    
    if ( log.isInfoEnabled() &&
        Parameters.getInstance().isVerboseDebugOn() ) {
      log.info( "size: query= ", queryStr.toString() ) ;
    }

    ResultSet resultSet = null ;
    long result = 0 ;

    try {
      resultSet = m_omb.getOracle().executeQuery( queryStr.toString() ) ;
      if ( resultSet.next() ) {
        result = resultSet.getLong(1) ;
      }
    } catch( Exception ex ) {
      log.error( "size: error executing query", ex ) ;
      //fall back on generic size 
      log.warn( "size: degrading graciously to slower size technique" ) ;
      result = sizeGeneric() ;
    } finally {
      // Runs on every path, including the fallback, so the result set and its statement are always
      // released.
      OracleSemIterator.quietlyCloseResultSetAndStmt( resultSet ) ;
    }
    
    // Clamps a negative result to 0, so the method never returns a negative count.
    if ( result < 0 ) {
      result = 0 ;
    }
    
    if ( log.isDebugEnabled() &&
         Parameters.getInstance().isSuperVerboseOn() ) {
      log.debug( "size: " + result ) ;
    }
    
    return( result ) ;
  }

  
  /**
   * Counts by walking every node from listGraphNodes. This costs one step per named graph but
   * needs no special SQL.
   */
  private long sizeGeneric() {
    //Generic implementation -- count the graph nodes one by one
    long dsSize = 0L ;

    Iterator<Node> gnodes = listGraphNodes() ;
    while ( gnodes.hasNext() ) {
      gnodes.next() ;
      dsSize++ ;
    }

    return( dsSize ) ;
  }

  /**
   * Estimates the dataset size from the default graph's getSizeEstimate(true) and returns -1 on
   * any failure. The default graph fetched through getGraph counts as a reference, so it is closed
   * in the finally block whether or not the estimate succeeded.
   */
  long getSizeEstimate() {
    long ret = -1L ;

    OracleGraphBase defaultGraph = null ;

    try {
      defaultGraph = getDefaultGraph() ;
      ret = defaultGraph.getSizeEstimate( true ) ;
    } catch( Exception e ) {
      log.error( "getSizeEstimate: unable to estimate dataset size", e ) ;
      log.error( "getSizeEstimate: returning negative value" ) ;
      ret = -1L ;
    } finally {
      if ( defaultGraph != null ) {
        log.debug( "getSizeEstimate: closing default graph" ) ;
        defaultGraph.closeWithoutCommit() ;
      }
    }

    return( ret ) ;

  }
  
   /**
  *
  * A method to add a graph
  *
  * @param graphName the name of the graph in the dataset to be added
  *      or <code>null</code> for the default graph of the dataset
  * @param data
  */
  @Override
  public void addGraph( Node graphName, Graph data ) {

    log.debug( "addGraph: starts" ) ;
    
    if( OracleGraphBase.isDefaultGraph( graphName ) ) {
      graphName = null ;
    }


    if ( data instanceof OracleNamedGraph ) {
      OracleNamedGraph og = (OracleNamedGraph) data ;
      String name = og.getGraphName() ;

      if ( graphName == null && name == null &&
           og.getDatasetGraphOracleSem() == this ) {
        log.debug( "addGraph: set back the same default named graph. do nothing" ) ;
        //the OracleNamedGraph is created from this dataset and is the
        //default named graph, no copy is needed.
        return ;
      }

      //same named graph of this dataset, nothing to copy
      if ( graphName != null && graphName.equals( og.getGraphNode() )
            && og.getDatasetGraphOracleSem() == this ) {
        return ;
      }
    }

    //remove old and replace with new graph.
    log.debug( "addGraph: start removing existing graph's contents" ) ;
    // Clearing first gives replace semantics rather than merge semantics.
    removeGraph(graphName) ;

    log.debug( "addGraph: copy over data" ) ;
    copyTriples( data, graphName, this ) ;

    //commit will flush triples to DB
    try {
      // The commit writes the copied triples to the database; a failure there surfaces as a
      // JenaException.
      commitTransaction() ;
    } catch( SQLException sqle ) {
      log.debug( "addGraph: exception in commit ", sqle ) ;
      throw new JenaException( sqle ) ;
    }
  }

  /**
  *
  * Removes the contents of the named graph from this dataset.
  *
  * @param graphName the name of the graph in the dataset to be removed
  * or <code>null</code> for the default graph of the dataset
  */
  public void removeGraph(Node graphName) {

    log.debug( "removeGraph: start" ) ;
   
    
    if( OracleGraphBase.isDefaultGraph( graphName ) ) {
      graphName = null ;
    }
    
    clearGraph( graphName ) ;
  }

  /**
   * Set/replace the default graph of the dataset
   *
   * @param g the graph to use as the default graph of this dataset
   */
  @Override
  public void setDefaultGraph(Graph g) {
    // addGraph with a null name: the default graph is cleared, filled with g's triples and
    // committed.
    log.debug( "setDefaultGraph: start" ) ;
    addGraph(null, g);
    log.debug( "setDefaultGraph: done" ) ;
  }


  /**
   * Oracle-backed graphs use their own fast estimate and fall back to an exact size() if that
   * throws. Any other graph goes straight to size().
   */
  private static long getSizeEstimate( Graph graph ) {
    long size = -1L ;
    if ( OracleGraphBase.class.isInstance( graph )  ) {
        try {
          size = ((OracleGraphBase)graph).getSizeEstimate() ;
        } catch ( Exception e ) {
          log.error( "getSizeEstimate: " +
                     "error getting size estimate. Using slow size calculation...", e ) ;
          size = graph.size() ;
        }
    } else {
      //other Graphs should support a size() calculation.
      if ( log.isDebugEnabled() &&
           Parameters.getInstance().isVerboseDebugOn() )  {
        log.debug( "getSizeEstimate: graph does not support fast size estimation" ) ;
        log.debug( "getSizeEstimate: graph class: " + graph.getClass() ) ;
      }
      size = graph.size() ;
    }

    return( size ) ;
  }


  /* perform a copy from the input graph (copyFrom) to a new
   * named graph/default graph stored in this dataset (DatasetGraphOracleSem).
   * copyTriplesX methods do the copy given the copyFrom and copyTo graphs.
   */
  private static void copyTriples( Graph copyFrom,
                                   Node nameOfcopyTo,
                                   DatasetGraphOracleSem dsCopyTo ) {

    OracleGraphBase copyTo = null ;

    try {
      // getGraph registers a reference for copyTo, and the finally block releases it.
      copyTo = dsCopyTo.getGraph( nameOfcopyTo ) ;

      // An identity test; getGraph can return the cached instance, so passing the dataset's own
      // graph back in is caught here.
      if ( copyFrom == copyTo ) {
        log.warn( "copyTriples: " +
        "trying to copy graph to itself, is this intended? skipping copy." ) ;
        return ;
      }

      long bulkThreshold = Parameters.getInstance().getBulkLoadSizeThreshold() ;
      long incrementalThreshold = Parameters.getInstance().getIncrementalLoadSizeThreshold() ;
      double bulkFractionThreshold = Parameters.getInstance().getBulkLoadFractionThreshold() ;

      // A failed estimate of -1 is below any positive incremental threshold, so it leads to an
      // incremental copy.
      long addSize = getSizeEstimate( copyFrom ) ;
      if ( addSize < incrementalThreshold ) {
        log.debug( "copyTriples: " +
        "copyFrom graph too small for bulk loading, using incremental load" ) ;
        copyTriplesIncremental( copyFrom, copyTo ) ;
      } else if ( addSize > bulkThreshold ) {
        log.debug( "copyTriples: " +
        "copyFrom graph too large for incremental loading, using bulk load" ) ;
        copyTriplesBulk( copyFrom, copyTo ) ;
      } else {

        // The added 0.1 keeps the denominator non-zero: into an empty dataset, 5000/0.1 = 50000,
        // which leads to bulk. If the dataset estimate failed at -1, the denominator is -0.9, the
        // fraction is negative and the copy is incremental.
        double fracSize = ((double)addSize) / (dsCopyTo.getSizeEstimate() + 0.1) ;
        if ( Double.compare( fracSize, bulkFractionThreshold ) < 0 ) {
          log.debug( "copyTriples: " +
          "copyFrom graph too small compared to dataset, ",
          "using incremental load" ) ;
          copyTriplesIncremental( copyFrom, copyTo ) ;
        } else {
          log.debug( "copyTriples: " +
          "copyFrom graph too large compared to dataset, ",
          "using bulk load" ) ;
          copyTriplesBulk( copyFrom, copyTo ) ;
        }
      }
    } finally {
      if ( copyTo != null ) {
        log.debug( "copyTriples: close the copyTo graph" ) ;
        copyTo.closeWithoutCommit() ;
      }
    }
  }

  //copyTriples helper which does bulk load
  private static void copyTriplesBulk( Graph copyFrom,
                                       OracleGraphBase copyTo ) {

    //get the bulk update handler, as this will do the data
    OracleBulkUpdateHandler obuh = copyTo.getBulkUpdateHandler() ;

    //rulebases don't apply, and we're not making a new model, so
    //using null.
    StatusListener listener = null ;
    String rulebases= null ;
    // The flags and the listener come from the target model base's implicit bulk-load settings,
    // not from the caller.
    String flags = copyTo.getOracleModelBase().getImplicitBulkLoadFlags() ;
    listener = copyTo.getOracleModelBase().getImplicitBulkLoadListener() ;

    String tblspace = null ;              //use default tablespace
    boolean doOverflow= true ;
    // Stays 1 until prepareBulk returns, so the catch block can tell which step failed.
    int failure=1 ;  //assume failure until flag reset

    log.debug( "copyTriples: flags to be used ", flags ) ;

    try {
      // prepareBulk takes a Model, so the source graph is wrapped with
      // ModelFactory.createModelForGraph.
      obuh.prepareBulk( ModelFactory.createModelForGraph( copyFrom ),
                rulebases, flags, listener,
                tblspace, doOverflow ) ;
      failure = 0 ;
      obuh.completeBulk( flags, tblspace ) ;
    } catch ( Exception e ) {
      log.error( "copyTriples: exception thrown during prepare/complete bulk", e ) ;
      // Traced: if prepareBulk throws, failure is still 1 and the copy is retried incrementally
      // with the same listener. If completeBulk throws, failure is 0 and the error is rethrown
      // with no retry.
      if ( failure == 0 ) {
        throw new JenaException( e ) ;
      } else {
        log.debug( "copyTriples: degrading graciously to slower copy technique" ) ;
        //prepare step failed, fall back to the incremental copy
        copyTriplesIncremental( copyFrom, copyTo, listener ) ;
      }
    }

  }  //end of copyTriplesBulk

  //copyTriples helper which does non-bulk load, good for smaller graphs
  private static void copyTriplesIncremental( Graph copyFrom,
                                              Graph copyTo ) {
    // Without a listener, the first illegal triple aborts the copy with a JenaException.
    copyTriplesIncremental( copyFrom, copyTo, null ) ;
  }

  /**
   * Streams every triple of the source into the target one add at a time. ntriples is raised
   * before the listener is told, so the first triple is reported as 1. An illegal triple stops the
   * copy unless a listener returns 0, in which case that triple is still added. Triples already
   * added before an exception stay added, because nothing is rolled back here.
   */
  private static void copyTriplesIncremental( Graph copyFrom,
                                              Graph copyTo,
                                              StatusListener listener) {
    long ntriples = 0L ;

    Iterator<Triple> copyFromIterator =
        copyFrom.find( Triple.create( Node.ANY, Node.ANY, Node.ANY ) ) ;
    try {
    while ( copyFromIterator.hasNext() ) { ntriples++ ;
      Triple m_triple = copyFromIterator.next() ;

      if ( listener != null ) {
        listener.statusChanged( ntriples ) ;
      }

      // A null graph is passed, so only the triple itself is checked; the target's graph node is
      // looked up only to tell the listener.
      if ( OracleBulkUpdateHandler.illegalQuad( null, m_triple ) ) {

        //find graph name if this there is a graph.
        Node graphNode = null ;
        if ( copyTo instanceof OracleGraphBase ) {
          OracleGraphBase omg = (OracleGraphBase)copyTo ;
          graphNode = omg.getGraphNode() ;
        }

        if ( listener != null ) {
          int answer =
              listener.illegalStmtEncountered( graphNode, m_triple, ntriples ) ;
          //break out of loop if requested
          if ( answer != 0 ) {
            throw new JenaException( "Hit an illegal triple " + m_triple.toString()) ;
          }
        } else {
          throw new JenaException( "Hit an illegal triple " + m_triple.toString()) ;
        }
      }

      copyTo.add( m_triple ) ;

    }
    } finally {
      ((ExtendedIterator<Triple>)copyFromIterator).close() ;
    }
  }  //end of copyTriplesIncremental

  /**
   * Synchronized, and delegates the whole repository wipe to the model base.
   */
  public synchronized void clearRepository() throws SQLException {

    log.debug( "clearRepository: starts" ) ;

    m_omb.clearRepository() ;

    log.debug( "clearRepository: done" ) ;
  }
  
  // clear a named graph
  private void clearGraph( Node graphName ) {

    //first try the optimized soft clear of the graph
    OracleTranslator translator = m_omb.getTranslator() ;
    String name = graphName == null
                    ? null
                    : translator.encode( graphName, OracleTranslator.ADD_REMOVE ) ;

    try {
      m_omb.clearGraph( name ) ;
    } catch( SQLException sqle ) {
      log.error( "clearGraph: unable to clear graph", sqle ) ;
      //Fall back to clearGraphGeneric
      log.debug( "clearGraph: degrading graciously to slower clear graph technique" ) ;
      clearGraphGeneric( graphName ) ;
    }
  }

  /**
   * Deletes the graph's contents by repeated find-and-delete. The graph comes from getGraph or
   * getDefaultGraph, so it counts as a reference and is closed in the finally block.
   */
  private void clearGraphGeneric( Node graphName ) {

    Triple deleteAnyPattern = Triple.create( Node.ANY, Node.ANY, Node.ANY ) ;
    ExtendedIterator<Triple> copyFromGraphIterator = null ;
    
    Graph graph = null ;
    try {
      if ( graphName != null ) {
        graph = getGraph( graphName ) ;
      } else {
        graph = getDefaultGraph() ;
      }
    
    // delete in batches until a batch comes back short
    int batch_size = 32768 ; Triple[] triples = new Triple[ batch_size ] ;
    // Each pass opens a new find, copies up to 32768 triples into the array, closes the iterator
    // and only then deletes them, so no deletes happen while an iterator is open. Example with
    // 70000 triples: the passes read 32768, then 32768, then 4464, and the short pass ends the
    // loop. With exactly 32768, the second pass reads 0 and breaks. Progress depends on each
    // pass's deletes being visible to the next find.
    do {
      copyFromGraphIterator = graph.find( deleteAnyPattern ) ; int i = 0 ;
      for ( ; i < triples.length && copyFromGraphIterator.hasNext(); ++i ) {
        triples[ i ] = copyFromGraphIterator.next() ;
      }
      // Setting the variable to null stops the finally block from closing the iterator a second
      // time.
      copyFromGraphIterator.close() ; copyFromGraphIterator = null ;
      if ( i == 0 ) break ;
      for ( int j = 0; j < i; ++j ) {
        graph.delete( triples[ j ] ) ;
      }
      if ( i < batch_size ) break ;
    } while ( true ) ;

    } finally {
      if ( copyFromGraphIterator != null ) {
        try { copyFromGraphIterator.close() ;
        } catch( Exception e ) {
          log.debug( "clearGraph: error in close iterator ", e ) ;
        }
      }
      if ( graph != null ) {
        graph.close() ;
      }
    }
  }

  /**
   * Add a quad - if the graph name null, it goes into the default graph
   */
  @Override
  public void add(Quad quad) {
    log.debug( "add: start" ) ;
        OracleGraphBase.performAdd( m_omb,
                                    m_omb.getTranslator(),
                                    quad.getGraph(),
                                    quad.getSubject(),
                                    quad.getPredicate(),
                                    quad.getObject() ) ;
  }

  /**
   * Same as add(Quad) but with the nodes given separately.
   */
  public void add(Node g, Node s, Node p, Node o) {
    log.debug( "add: start" ) ;
        OracleGraphBase.performAdd( m_omb,
                                    m_omb.getTranslator(),
                                    g,
                                    s,
                                    p,
                                    o ) ;
  }

  /**
   * delete a quad - if the graph name null, we delete from the default graph
   */
  public void delete( Quad quad ) {
    // Mirror of add(Quad), going through OracleGraphBase.performDelete.
    log.debug( "delete: start" ) ;
        OracleGraphBase.performDelete( m_omb,
                                    m_omb.getTranslator(),
                                    quad.getGraph(),
                                    quad.getSubject(),
                                    quad.getPredicate(),
                                    quad.getObject() ) ;
  }

  /**
   * delete a quad from the triple store - if the graph name null, we
   * delete from the default graph
   */
  public void delete(Node g, Node s, Node p, Node o) {
    // Same as delete(Quad) with the nodes given separately.
    log.debug( "delete: start" ) ;
        OracleGraphBase.performDelete( m_omb,
                                    m_omb.getTranslator(),
                                    g,
                                    s,
                                    p,
                                    o ) ;
  }

  /**
   * Deletes all statements matching the pattern against any
   * named graph of this dataset.
   *
   * @param g the graph name pattern to match (can be Node.ANY or
   * <code>null</code>)
   * @param s the RDF Node to match
   * @param p the RDF Predicate to match
   * @param o the RDF Object to match
   */
  public void deleteAny(Node g, Node s, Node p, Node o) {
    // Uses find's routing and wildcard rules, so a Node.ANY or null graph covers named graphs and
    // the default graph, and deletes each matching quad it returns.
    log.debug( "deleteAny: start" ) ;
    Iterator<Quad> it = find( g, s, p, o );
    if ( it != null ) {
      while ( it.hasNext() ) {
          delete( it.next() );
      }
    }
  }
  
  /**
   * Does this quad appear?
   */
   public boolean contains(Quad quad) {
     if ( quad == null ) return false ;
     return( contains( quad.getGraph(), quad.getSubject(),
                       quad.getPredicate(), quad.getObject() ) ) ;
   }   
   
  /**
   * Does this quad in graph g appear?
   */
  public boolean contains(final Node g, final Node s, final Node p, final Node o) {
    log.debug( "contains: start" ) ;

    boolean ret = false ;

    Iterator<Quad> m_it = find( g, s, p, o ) ;

    if ( m_it != null &&
    	 ( log.isDebugEnabled() ) ) {
    		log.debug("contains: it class ", m_it.getClass().getName()) ;
    		log.debug("contains: instanceof Closesable "+(m_it instanceof org.apache.jena.atlas.lib.Closeable));
    }
    
    if (m_it != null ) {
    	// Get the first result.
    	if ( m_it.hasNext() ) {
        ret = true;
        // Close iteration.
        if ( m_it instanceof OracleSemIterator ) {
          ((OracleSemIterator)m_it).close();
        } else
        if ( m_it instanceof OracleQuadIterator ) {
            ((OracleQuadIterator)m_it).close();
        } else 
        if ( ( m_it instanceof org.apache.jena.atlas.lib.Closeable ) ) {
    		((org.apache.jena.atlas.lib.Closeable)m_it).close();
    	} else { //do final slow closure
          while ( m_it.hasNext() ) {
            //just iterate over it and skip.
    	    m_it.next();
          }
        }
      }
    }
      return( ret );

  }

  /**
   * The model base's fetch size is copied onto each iterator that executeQueryAndBuildIterator
   * builds.
   */
  public int getQueryFetchSize() {
    return m_omb.getQueryFetchSize() ;

  }

  public void setQueryFetchSize(int size) {
    m_omb.setQueryFetchSize( size ) ;

  }
  
  // select projection for find(), as given by a guide
  private CharSequence buildSelect(final List guide) {
    return( buildSelect( guide, Node.ANY, Node.ANY, Node.ANY, Node.ANY ) ) ;
  }
  /**
   * No graph column and no proxy graph columns.
   */
  private CharSequence buildSelect(final List guide,
                                    final Node s,
                                    final Node p,
                                    final Node o) {

    return( buildSelect( guide, s, p, o, false ) ) ;

  }

  /**
   * Passes a null graph, so a graph column appears only as the proxy columns when useProxyType is
   * set.
   */
  private CharSequence buildSelect(final List guide,
                                    final Node s,
                                    final Node p,
                                    final Node o,
                                    final boolean useProxyType) {

    return( buildSelect( guide, null, s, p, o, useProxyType ) ) ;

  }

  /**
   * Graph-aware overload without the proxy columns.
   */
  private CharSequence buildSelect(final List guide,
                                    final Node g,
                                    final Node s,
                                    final Node p,
                                    final Node o) {

    return( buildSelect( guide, g, s, p, o, false ) ) ;

  }

  /**
   * Builds the SELECT list and, in the same order, appends one guide entry per column group:
   * CONST_TWO_COL (type and value) for g, s and p, and CONST_FIVE_COL for o. Only unbound
   * positions are projected. Example: g null, s bound, p and o ANY gives "p$RDFVTYP, p,o$RDFVTYP,
   * o$RDFLTYP, o$RDFLANG, o$RDFCLOB, <o>" with the guide [TWO, FIVE]. With every position bound, "
   * * " is emitted and the guide stays empty.
   */
  private CharSequence buildSelect(final List guide,
                                    final Node g,
                                    final Node s,
                                    final Node p,
                                    final Node o,
                                    final boolean useProxyType) {

    StringBuilder buffer = new StringBuilder();
    // whether a column was already added
    boolean hasColumn = false ;
    //Start Node's may be null or Node.ANY  => we generate variables
    Node ss = s == null ? Node.ANY : s ;
    Node sp = p == null ? Node.ANY : p ;
    Node so = o == null ? Node.ANY : o ;

    buffer.append( "SELECT /*+ " ) ;
    buffer.append( m_omb.buildParallelHint() ) ;
    buffer.append( " */ " ) ;
    
    // The proxy branch projects a constant 'URI' type and a NULL graph. It keeps a default-graph
    // query's column layout the same as one with a real graph column, as the UNION ALL in findGSPO
    // requires.
    if ( g == Node.ANY )  {
      guide.add( OracleSemQueryPlan.CONST_TWO_COL ) ;
      //need to add both graph type and graph column
      buffer
      .append("g$RDFVTYP, ")
      .append( m_omb.handleBlankNode( "g" ) ) ;
      hasColumn = true ;
    } else
    if ( useProxyType ) {
      guide.add( OracleSemQueryPlan.CONST_TWO_COL ) ;
      //required row is const uri, type type literal)
      buffer.append( "'URI' as g$RDFVTYP, " ) ;
      buffer.append( "NULL as g" ) ;
      hasColumn = true ;
    }
    
    // Add ss and dv variables if we do not know these at query time
    if ( ss == Node.ANY ) {
      guide.add( OracleSemQueryPlan.CONST_TWO_COL ) ;
      buffer.append( hasColumn ? "," : " " ).append("s$RDFVTYP, ").append( m_omb.handleBlankNode( "s" ) ) ;
      hasColumn = true ;
    }
    if ( sp == Node.ANY ) {
      guide.add( OracleSemQueryPlan.CONST_TWO_COL ) ;
      buffer.append( hasColumn ? "," : " " ).append("p$RDFVTYP, p") ;
      hasColumn = true ;
    }
      if ( so == Node.ANY ) {
        guide.add( OracleSemQueryPlan.CONST_FIVE_COL ) ;
        buffer.append( hasColumn ? "," : " " )
          .append( "o$RDFVTYP, o$RDFLTYP, o$RDFLANG, o$RDFCLOB, " )
          .append( m_omb.handleBlankNode( "o" ) ) ;
        hasColumn = true ;
      }
    // In case we know all component make sure that we append something to the query
    if ( !hasColumn ) {
      buffer.append( " * " ) ;
    }

    return( buffer ) ;
  }
  
  /**
   * A null graph means the pattern gets no GRAPH wrapper.
   */
  private CharSequence buildQuery(final Node s, final Node p, final Node o) {
    return ( buildQuery( null, s, p, o ) ) ;
  }

  // Query triples for query string.
  private CharSequence buildQuery(final Node gName,
                                  final Node s,
                                  final Node p,
                                  final Node o) {

    StringBuilder buffer = new StringBuilder();
    String subj = null, pred = null, obj = null;
    //Start Node's may be null or Node.ANY => we generate variables
    Node ss = s == null ? Node.ANY : s ;
    Node sp = p == null ? Node.ANY : p ;
    Node so = o == null ? Node.ANY : o ;

    boolean isGraphVar = true ;

    String graphIDForBNode =
            ( gName != Node.ANY && gName != null && gName.isURI() ) ?
            m_omb.getGraphIDForBNode( gName.getURI() ) :
            null ;

    // Generate SPARQL
    OracleTranslator translator = m_omb.getTranslator() ;
    String subjS, predS, objS, graphS;
    graphS = ( gName == Node.ANY || gName == null ) ? null :
            translator.encode( gName, OracleTranslator.SELECT ) ;
    subjS = ( ss == Node.ANY ) ? null :
               translator.encode( ss, OracleTranslator.SELECT, graphIDForBNode ) ;
    predS = ( sp == Node.ANY ) ? null :
               translator.encode( sp, OracleTranslator.SELECT ) ;
    objS = ( so == Node.ANY ) ? null :
            translator.encode( so, OracleTranslator.SELECT, graphIDForBNode ) ;

    // A concrete graph and ?g both need the closing brace appended at the end, which is why
    // isGraphVar is true in both branches.
    if ( graphS != null ) { //if there is a graph encoded then there is no variable
      buffer.append("GRAPH ").append( graphS ).append( " { " );
      isGraphVar = true ;
    } else {
      if ( gName == Node.ANY ) {
        buffer.append( "GRAPH ?g { " ) ;
        isGraphVar = true ;
      } else {
        isGraphVar = false ;
      }
    }


    subj = (subjS == null) ? "?s" : subjS;
    buffer.append(subj).append(" ");

    pred = (predS == null) ? "?p" : predS;
    buffer.append(pred).append(" ");

    obj = (objS == null) ? "?o" : objS;
    buffer.append(obj);
    
    buffer.append( isGraphVar ? " }" : "" ) ;

    return buffer;
  }

  /**
   * Passes a null graph, which buildPredicates turns into a "G_ID is NULL" condition, so only the
   * default graph is matched.
   */
  private CharSequence buildPredicates( final Node s,
                                        final Node p,
                                        final Node o
                                        ) {
    return( buildPredicates( null, s , p, o ) ) ;
  }
  
  /**
   * Non-literals report false. A literal reports true when its ADD_REMOVE encoding is longer than
   * 4000 bytes.
   */
  private boolean requiresCLOB( Node x ) {
    if ( !x.isLiteral() ) return( false ) ;
    
    byte[] result = m_omb.getTranslator().encode( x, OracleTranslator.ADD_REMOVE ).getBytes() ;
    
    return( result.length > 4000 ) ;
  }
  
  // Query helper for triple.
  private CharSequence buildPredicates(final Node g,
                                       final Node s,
                                       final Node p,
                                       final Node o) {

    CharSequence graphV = null,
                 sV = null,
                 tV = null,
                 oV = null;
    
    //Start Node's may be null or Node.ANY => we generate variables
    Node ss = s == Node.ANY ? null : s ;
    Node sp = p == Node.ANY ? null : p ;
    Node so = o == Node.ANY ? null : o ;

    // Subjects and objects are formatted together with the graph, as buildQuery does for blank
    // nodes; the predicate is not.
    sV = ss != null ? OracleUtils.formatForRes2Vid( m_omb, ss, g ) : null ;
    tV = sp != null ? OracleUtils.formatForRes2Vid( m_omb, sp ) : null ;
    oV = so != null ? OracleUtils.formatForRes2Vid( m_omb, so, g ) : null ;

    if ( g == Node.ANY ) {
      graphV = null; //flag for later processing
    } else if ( g == null ) {
      graphV = "is NULL" ;
    } else {
      graphV = OracleUtils.formatForRes2Vid( m_omb, g ) ;
    }

    boolean hasPreviousProp = false;
    StringBuilder buffer = new StringBuilder();

    if ( graphV != null ) {
      buffer.append( "G_ID " ) ;
      // handle is NULL case
      if ( g == null ) {
        buffer.append( graphV ) ;
      } else {
        buffer.append("= oracle_orardf_res2vid(")
            .append( graphV )
            .append( ")" ) ;
      }
      hasPreviousProp = true;
    }
    if (sV != null) {
      buffer.append( hasPreviousProp ? " and " : "" ) ;
      buffer.append("START_NODE_ID = oracle_orardf_res2vid(")
            .append( sV )
            .append( ")") ;
      hasPreviousProp = true;
    }
    if (tV != null) {
      buffer.append( hasPreviousProp ? " and " : "" ) ;
      buffer.append("P_VALUE_ID = oracle_orardf_res2vid(")
            .append( tV )
            .append( ")" ) ;
      hasPreviousProp = true;
    }
    if (oV != null) {
      buffer.append( hasPreviousProp ? " and " : "" ) ;
      buffer.append("CANON_END_NODE_ID = oracle_orardf_res2vid(")
            .append( oV )
            .append( ")" ) ;
      hasPreviousProp = true;
    }
    
    return buffer ;
    
  }

  /** return iterator over distinct Graph nodes
   * @return iterator
   */
  private Iterator<Node> listNG() {

    log.debug( "listNG: start" ) ;

    Oracle oracle = m_omb.getOracle() ;
    StringBuilder formQuery = new StringBuilder();

    formQuery.append( "select /*+ " )
             .append( m_omb.buildParallelHint() )
             .append( " */ g from table(sdo_rdf_match('{ GRAPH "  )
             .append( "?g {} }',sem_models(" )
             .append( m_omb.getModelNameListForQuery() )
             .append( ")," )
             .append( m_omb.getRulebaseNameListForQuery() )
             .append( ",null,null" )
             .append( m_omb.getOptionsForQuery(" STRICT_DEFAULT=T ") )
             .append( "  ) )" ) ;
    List nodes = new LinkedList() ;

    String rowvalue ;

    ResultSet resultSet = null ;

    try {

      // a sparql query should start with a consistent state of table
      m_omb.flushAdd() ;
      m_omb.flushDelete() ;

      resultSet = oracle.executeQuery( formQuery.toString() ) ;
      while(resultSet.next())
      {
        rowvalue = resultSet.getString(1) ;
        if ( log.isDebugEnabled() &&
             Parameters.getInstance().isSuperVerboseOn() ) {
          log.debug( "listNG: found '" + rowvalue + "'" ) ;
        }
        if ( rowvalue != null ) {
          nodes.add( Node.createURI( rowvalue ) ) ;
        }
      }
      
    } catch (SQLException sqle) {
      log.warn( "listNG: sqlexception ", sqle ) ;
      throw new JenaException( sqle ) ;
    } finally {
      OracleSemIterator.quietlyCloseResultSetAndStmt( resultSet ) ;
    }

    return nodes.iterator() ;
  }

  /**
   * Direct SQL variant: it groups the application table's g_id values and joins them to rdf_value$
   * to get each graph's name and type. Blank-node names come back as "_:" followed by value_name
   * after the first 'm' found from position 4. Unlike listNG, the rows are streamed through
   * OracleNodeIterator over the open result set, and the guide describes its single two-column
   * group.
   */
  private Iterator<Node> listNG_PS() {

    log.debug( "findNG_PS: start" ) ;

    try {

      // a sparql query should start with a consistent state of table
      m_omb.flushAdd() ;
      m_omb.flushDelete() ;

      // build queries
      String qualifiedApplicationTableName =
                m_omb.getQualifiedApplicationTableName() ;
      String applicationTableColumnName =
                m_omb.getApplicationTableColumnName() ;
      String applicationTableIndexName =
                m_omb.getApplicationTableIndexName() ;

      // Result types.
      List guide = new ArrayList() ;   
      // GET_LONG_TRIPLE - all URIs
      guide.add( OracleSemQueryPlan.CONST_TWO_COL ) ;

      StringBuilder queryStr = new StringBuilder() ;
      queryStr.append( "select /*+ " )
              .append( m_omb.buildParallelHint() )
              .append( " RESULT_CACHE */ " ) 
              .append("\n  CASE when v0.VALUE_TYPE = 'UR'  then 'URI' ")
              .append("\n       when v0.VALUE_TYPE = 'BN'  then 'BLN' ")
              .append("\n       else 'LIT' ")
              .append("\n  END g$RDFVTYP, ")
              .append("\n  decode(v0.VALUE_TYPE, 'BN', ")
              .append("\n         ('_:'||substr(v0.value_name,instr(v0.value_name,'m',4)+1)), ")
              .append("\n         v0.value_name) g ") 
              .append("\n  from  (  select g_id from (")
              .append("\n             select /*+ index(app ")
              .append( applicationTableIndexName )
              .append( ") */ ")
              .append("\n                    (bitand(app.")
              .append( applicationTableColumnName )
              .append( ".rdf_m_id, ")
              .append("79228162514264337593543950335-4294967295) / 4294967296) g_id ")
              .append("\n             from ")
              .append( qualifiedApplicationTableName )
              .append( " app) ")
              .append("\n           group by g_id  ) m, ")
              .append("\n        mdsys.rdf_value$    v0 ")
              .append("\n  where m.G_ID = v0.VALUE_ID " );

      if ( log.isInfoEnabled() &&
           Parameters.getInstance().isVerboseDebugOn() ) {
        log.info( "findNG_PS: query= ", queryStr.toString() ) ;
      }

      return OracleNodeIterator.getInstance(
              executeQueryAndBuildIterator( queryStr.toString(), guide ) ) ;

    } catch (SQLException sqle) {
      log.warn( "Could not perform query", sqle ) ;
      throw new JenaException( sqle ) ;
    }

  } //end of findNG_PS

  /**
   * Does the named graph appear (e.g. might have zero triples)
   */
  @Override
  public boolean containsGraph( Node graphNode ) {
    boolean found = false ;

    log.debug( "containsGraph: start" ) ;

    if( OracleGraphBase.isDefaultGraph( graphNode ) ) {
      graphNode = null ;
    }

    StringBuilder queryStr = new StringBuilder() ;
    queryStr.append( "SELECT /*+ " )
            .append( m_omb.buildParallelHint() )
            .append( " FIRST_ROWS */ 1 FROM (" ) ;
    m_omb.addModelsAndEntailment( queryStr, "G_ID", false, true ) ;
    queryStr.append( ") m ") ;

    if ( graphNode != Node.ANY ) {
      queryStr.append("WHERE m.G_ID " ) ;

      if ( graphNode == null ) {
        queryStr.append( " is NULL " ) ;
      } else {
        queryStr.append( "= oracle_orardf_res2vid(" )
                .append( OracleUtils.formatForRes2Vid( m_omb, graphNode ) )
                .append( ") " ) ;
      }

      queryStr.append( "AND " ) ;
    } else {
      queryStr.append( "WHERE " ) ;
    }

    queryStr.append( "rownum < 2" ) ;
    
    if ( log.isInfoEnabled() &&
        Parameters.getInstance().isVerboseDebugOn() ) {
      log.info( "containsGraph: query= ", queryStr.toString() ) ;
    }

    ResultSet resultSet = null ;

    try {
      m_omb.flushAdd() ;
      m_omb.flushDelete() ;
      resultSet = m_omb.getOracle().executeQuery( queryStr.toString() ) ;
      found = resultSet.next() ;
    } catch( Exception ex ) {
      log.error( "containsGraph: error executing query", ex ) ;
      //try default generic version
      log.warn( "containsGraph: falling back on parent implementation" ) ;
      found = super.containsGraph( graphNode ) ;
    } finally {
      OracleSemIterator.quietlyCloseResultSetAndStmt( resultSet ) ;
    }
    
    if ( log.isDebugEnabled() &&
         Parameters.getInstance().isSuperVerboseOn() ) {
      log.debug( ( "containsGraph: " ) +
          ( found ? "found " : "did not find " )  + graphNode ) ;
    }
    return found ;
  }
  
  /**
   * Test if the dataset holds no triples.
   */
  @Override
  public boolean isEmpty() {
    boolean empty = true ;

    log.debug( "isEmpty: start" ) ;

    StringBuilder queryStr = new StringBuilder() ;
    queryStr.append( "SELECT /*+ " )
            .append( m_omb.buildParallelHint() )
            .append( " FIRST_ROWS */ 1 FROM (" ) ; 
    m_omb.addModelsAndEntailment( queryStr, "P_VALUE_ID", false, true ) ;
    queryStr.append( ") m ")
            .append("WHERE rownum < 2" ) ;
    
    if ( log.isInfoEnabled() &&
        Parameters.getInstance().isVerboseDebugOn() ) {
      log.info( "isEmpty: query= ", queryStr.toString() ) ;
    }

    ResultSet resultSet = null ;

    try {
      m_omb.flushAdd() ;
      m_omb.flushDelete() ;
      resultSet = m_omb.getOracle().executeQuery( queryStr.toString() ) ;
      empty = !resultSet.next() ;
    } catch( Exception ex ) {
      log.error( "isEmpty: error executing query", ex ) ;
      //try default generic version
      log.warn( "isEmpty: falling back on parent implementation" ) ;
      empty = super.isEmpty() ;
    } finally {
      OracleSemIterator.quietlyCloseResultSetAndStmt( resultSet ) ;
    }

    if ( log.isDebugEnabled() &&
         Parameters.getInstance().isSuperVerboseOn() ) {
      log.debug( "isEmpty: " + ( empty ? "YES" : " NO" ) ) ;
    }
    return empty ;
  }

  /**
   * Shortcut for every quad in every named graph.
   */
  private Iterator<Quad> findNGSPO_PS() {
    return( findNGSPO_PS( Node.ANY, Node.ANY, Node.ANY, Node.ANY ) ) ;
  }

  /**
   * Direct SQL over the models view joined to rdf_value$ three times: v0 for subjects, v1 for
   * objects and v2 for graphs, with predicates turned into names by oracle_orardf_vid2uri. The
   * join to v2 on G_ID is an inner join, and a NULL G_ID never matches, so default-graph rows drop
   * out, as findNG requires. The four guide entries must stay in the same order as the g, s, p, o
   * column groups in the SELECT.
   */
  private Iterator<Quad> findNGSPO_PS( final Node g,
                                       final Node s,
                                       final Node p,
                                       final Node o ) {
    log.debug( "findNGSPO_PS: start" ) ;

    try {

      // a sparql query should start with a consistent state of table
      m_omb.flushAdd() ;
      m_omb.flushDelete() ;

      // Result types.
      List guide = new ArrayList() ;
      // GET_GRAPH - all URIs
      guide.add( OracleSemQueryPlan.CONST_TWO_COL ) ;
      // GET_START_NODE - all URIs
      guide.add( OracleSemQueryPlan.CONST_TWO_COL ) ;
      // GET_TRIPLE, all URIs
      guide.add( OracleSemQueryPlan.CONST_TWO_COL ) ;
      // GET_CANON_END_NODE, 
      //5 columns v1.VALUE_TYPE, v1.LITERAL_TYPE, v1.LANGUAGE_TYPE, v1.LONG_VALUE (CLOB), TOV2.VALUE_NAME
      guide.add( OracleSemQueryPlan.CONST_FIVE_COL ) ;
      
      // Start constructing query strings.
      StringBuilder queryStr = new StringBuilder() ;

      // Select, predicates.
      CharSequence predicates = buildPredicates( g, s, p, o ) ;

      // Select.
      queryStr.append( "select /*+ " )
              .append( m_omb.buildParallelHint() )
              .append( " */ " )
              .append("\n  CASE when v2.VALUE_TYPE = 'UR'  then 'URI' ")
              .append("\n       when v2.VALUE_TYPE = 'BN'  then 'BLN' ")
              .append("\n       else 'LIT' ")
              .append("\n  END g$RDFVTYP, ")
              .append("\n  decode(v2.VALUE_TYPE, 'BN', ")
              .append("\n         ('_:'||substr(v2.value_name,instr(v2.value_name,'m',4)+1)), ")
              .append("\n         v2.value_name) g, ")
              .append("\n  CASE when v0.VALUE_TYPE = 'UR'  then 'URI' ")
              .append("\n       when v0.VALUE_TYPE = 'BN'  then 'BLN' ")
              .append("\n       else 'LIT' ")
              .append("\n  END s$RDFVTYP, ")
              .append("\n  decode(v0.VALUE_TYPE, 'BN', ")
              .append("\n         ('_:'||substr(v0.value_name,instr(v0.value_name,'m',4)+1)), ")
              .append("\n         v0.value_name) s, ")
              .append("\n  'URI' p$RDFVTYP, oracle_orardf_vid2uri(p_value_id) p, ")
              .append("\n  CASE when v1.VALUE_TYPE = 'UR'  then 'URI' ")
              .append("\n       when v1.VALUE_TYPE = 'BN'  then 'BLN' ")
              .append("\n       else 'LIT' ")
              .append("\n  END o$RDFVTYP, ")
              .append("\n  v1.LITERAL_TYPE  o$RDFLTYP, ")
              .append("\n  v1.LANGUAGE_TYPE o$RDFLANG, ")
              .append("\n  v1.LONG_VALUE    o$RDFCLOB, ")
              .append("\n  decode(v1.VALUE_TYPE, 'BN', ")
              .append("\n         ('_:'||substr(v1.value_name,instr(v1.value_name,'m',4)+1)), ")
              .append("\n         v1.value_name) o ")
              .append("\n  from  (" ) ;

      // models table
      m_omb.addModelsAndEntailment( queryStr, ",g_id " ) ;

      queryStr.append( ") m, " );

      // value table - subjects
      queryStr.append( "\n        mdsys.rdf_value$ v0, " );
      // value table - objects.
      queryStr.append( "\n        mdsys.rdf_value$ v1, " ) ;
      // value table - graphs.
      queryStr.append( "\n        mdsys.rdf_value$ v2 " ) ;

      // These join conditions are always present, so the optional predicates can always be added
      // with a leading "and".
      queryStr.append( "\n  where m.START_NODE_ID     = v0.VALUE_ID " )
              .append( "\n    and m.CANON_END_NODE_ID = v1.VALUE_ID " )
              .append( "\n    and m.G_ID              = v2.VALUE_ID " ) ;

      // where
      if ( predicates.length() > 0 ) {

        queryStr.append( "\n    and " ).append( predicates ) ;
      }

      if ( log.isInfoEnabled() &&
           Parameters.getInstance().isVerboseDebugOn() ) {
        log.info( "findNGSPO_PS: query= ", queryStr.toString() ) ;
      }

      return OracleQuadIterator.getInstance(
              executeQueryAndBuildIterator( queryStr.toString(), guide ) ) ;

    } catch ( SQLException sqle ) {
      log.warn( "Could not perform query", sqle ) ;
      throw new JenaException( sqle ) ;
    }
    
  } //end of findNGSPO_PS

  /**
   * Runs sdo_rdf_match over named graphs only, so a null graph is rejected. findNG never passes
   * null, because it returns an empty iterator first. The query is SELECT (from buildSelect) +
   * FROM TABLE(sdo_rdf_match('{ pattern }' (from buildQuery)) + models, rulebases, two nulls and
   * the options.
   */
  private Iterator<Quad> findNGSPO( final Node g,
                                    final Node s,
                                    final Node p,
                                    final Node o ) {
    if ( g == null ) {
      log.warn( "findNGSPO: graph is null.  search on default graph not supported here" ) ;
      throw new JenaException( "Cannot search 'null' named graph" ) ;
    }

    //s,p,o should only be Node.ANY or null at start of method
    //assume if not null they are used for selection
    Node ss = s == null ? Node.ANY : s ;
    Node sp = p == null ? Node.ANY : p ;
    Node so = o == null ? Node.ANY : o ;

    try {
      // a sparql query should start with a consistent state of table
      m_omb.flushAdd() ;
      m_omb.flushDelete() ;

      ArrayList guide = new ArrayList() ;

      StringBuilder mid = new StringBuilder() ;
      StringBuilder sdo = new StringBuilder() ;
      StringBuilder ret = new StringBuilder() ;

      mid.append( " FROM TABLE( sdo_rdf_match( '{ " ).append( buildQuery( g, ss, sp, so ) ).append( " }' " ) ;
    
      sdo.append(", sdo_rdf_models(")
         .append( m_omb.getModelNameListForQuery() )
         .append( ") " )
         .append( ", " )
         .append( m_omb.getRulebaseNameListForQuery() )
         .append( " , null ")
         .append( ", null " )
         .append( m_omb.getOptionsForQuery( " STRICT_DEFAULT=T ") )
         .append( "  ) )" ) ;

      ret.append( buildSelect( guide, g, ss, sp, so ) )
         .append( mid )
         .append( sdo ) ;

      if ( log.isInfoEnabled() &&
          Parameters.getInstance().isVerboseDebugOn() ) {
        log.info( "findNGSPO: query= ", ret.toString() ) ;
      }
    
      // buildSelect leaves bound positions out of the result, so the pattern nodes are passed to
      // OracleQuadIterator together with the rows.
      return( OracleQuadIterator.getInstance(
                            executeQueryAndBuildIterator( ret.toString(), guide ), g, ss, sp, so ) ) ;
    } catch( SQLException sqle ) {
      log.warn( "Could not perform query", sqle ) ;
      throw new JenaException( sqle ) ;
    }
  }
  
  private Iterator<Quad> findGSPO_PS() {
    return( findGSPO_PS( Node.ANY, Node.ANY, Node.ANY, Node.ANY ) ) ;
  }
  
  /**
   * Direct SQL over all graphs; it only accepts Node.ANY, null or the default graph. The three
   * opening parentheses after "from" are closed in turn by ") m", by the ")" after the v0 join and
   * its predicates, and by the ")" after the v1 join. The s/p/o conditions sit in the v0 join's ON
   * clause.
   */
  private Iterator<Quad> findGSPO_PS( final Node g,
                                      final Node s,
                                      final Node p,
                                      final Node o ) 
  {
    log.debug( "findGSPO_PS: start" ) ;

    if ( g != Node.ANY &&
         !( OracleGraphBase.isDefaultGraph( g ) ) ) {
      throw new IllegalArgumentException( "graph is specified," +
          " please use findNGSPO_PS instead" ) ;
    }

    try {
      m_omb.flushAdd() ;
      m_omb.flushDelete() ;
      // Result types.
      List guide = new ArrayList() ;
      // GET_GRAPH - all URIs
      guide.add( OracleSemQueryPlan.CONST_TWO_COL ) ;
      // GET_START_NODE - all URIs
      guide.add( OracleSemQueryPlan.CONST_TWO_COL ) ;
      // GET_TRIPLE, all URIs
      guide.add( OracleSemQueryPlan.CONST_TWO_COL ) ;
      // GET_CANON_END_NODE, 
      //5 columns v1.VALUE_TYPE, v1.LITERAL_TYPE, v1.LANGUAGE_TYPE, v1.LONG_VALUE (CLOB), TOV2.VALUE_NAME
      guide.add( OracleSemQueryPlan.CONST_FIVE_COL ) ;
      
      StringBuilder ret = new StringBuilder() ;
      StringBuilder perGraphTripleQuery = new StringBuilder() ;
      
      CharSequence predicates = buildPredicates( g, s, p, o ) ;
      
      ret
          .append( "select /*+ " )
          .append( m_omb.buildParallelHint() )
          .append( " */ " )
          .append( "\n  CASE when v2.VALUE_TYPE is NULL then NULL  " ) 
          .append( "\n       when v2.VALUE_TYPE = 'UR'  then 'URI' " )
          .append( "\n       when v2.VALUE_TYPE = 'BN'  then 'BLN' " )
          .append( "\n       else 'LIT' " )
          .append( "\n  END g$RDFVTYP, " )
          .append( "\n  decode(v2.VALUE_TYPE, 'BN', " )
          .append( "\n         ('_:'||substr(v2.value_name,instr(v2.value_name,'m',4)+1)), " ) 
          .append( "\n         v2.value_name) g, " )
          .append( "\n  CASE when v0.VALUE_TYPE = 'UR'  then 'URI' " )
          .append( "\n       when v0.VALUE_TYPE = 'BN'  then 'BLN' " )
          .append( "\n       else 'LIT' " )
          .append( "\n  END s$RDFVTYP, " )
          .append( "\n  decode(v0.VALUE_TYPE, 'BN', " )
          .append( "\n         ('_:'||substr(v0.value_name,instr(v0.value_name,'m',4)+1)), " )
          .append( "\n         v0.value_name) s, " )
          .append( "\n  'URI' p$RDFVTYP, oracle_orardf_vid2uri(p_value_id) p, " )
          .append( "\n  CASE when v1.VALUE_TYPE = 'UR'  then 'URI' " )
          .append( "\n       when v1.VALUE_TYPE = 'BN'  then 'BLN' " )
          .append( "\n       else 'LIT' " )
          .append( "\n  END o$RDFVTYP, " )
          .append( "\n  v1.LITERAL_TYPE  o$RDFLTYP, " )
          .append( "\n  v1.LANGUAGE_TYPE o$RDFLANG, " )
          .append( "\n  v1.LONG_VALUE    o$RDFCLOB, " )
          .append( "\n  decode(v1.VALUE_TYPE, 'BN', " )
          .append( "\n         ('_:'||substr(v1.value_name,instr(v1.value_name,'m',4)+1)), " ) 
          .append( "\n         v1.value_name) o ")
          .append( "\n  from ( ( (" ) ;

      // models table
      m_omb.addModelsAndEntailment( perGraphTripleQuery, ",g_id " ) ;
      perGraphTripleQuery.append( ") m " );

      //join mid and end of query
      perGraphTripleQuery.append( "\n            inner join " )
              //START_NODE_ID - value table
              .append( "\n            mdsys.rdf_value$ v0 " )
              .append( "\n            on m.START_NODE_ID = v0.VALUE_ID ") ;
      
      //put in the s/p/o match condition on the joining table
      if ( predicates.length() > 0 ) {
        perGraphTripleQuery.append( "and " ).append( predicates ) ;
      }
      perGraphTripleQuery.append( ")" ) ;

      //join in a column for V1
      perGraphTripleQuery
         .append( "\n          inner join " )
         //CANON_END_NODE_ID - value table
         .append( "\n          mdsys.rdf_value$ v1 " )
         //join columns
         .append( "\n          on m.CANON_END_NODE_ID = v1.VALUE_ID ) " ) ;

       // With a null or wildcard graph the graph table is joined with a left outer join, so
       // default-graph rows (NULL G_ID) stay in the result with a NULL g and a NULL g$RDFVTYP. Any
       // other graph uses an inner join.
       if ( g != null && g != Node.ANY) {
         perGraphTripleQuery.append( "\n        inner join" ) ;
       } else {
         perGraphTripleQuery.append( "\n        left outer join " ) ;
       }
      //join in a column for V2
      perGraphTripleQuery
          .append( "\n        mdsys.rdf_value$ v2 " )
          .append( "\n        on m.G_ID = v2.VALUE_ID " ) ;
      
      ret.append( perGraphTripleQuery ) ;

      if ( log.isInfoEnabled() &&
          Parameters.getInstance().isVerboseDebugOn() ) {
        log.info( "findGSPO_PS: query= ", ret.toString() ) ;
      }

      return OracleQuadIterator.getInstance(
                executeQueryAndBuildIterator( ret.toString(), guide ) ) ;

    } catch ( SQLException sqle ) {
      log.warn( "Could not perform query", sqle ) ;
      throw new JenaException( sqle ) ;
    }

  } //end of findGSPO_PS

  /**
   * sdo_rdf_match variant covering the default graph. With Node.ANY it unions the named-graph
   * query ("GRAPH ?g" pattern) with a default-graph query whose proxy columns supply 'URI' and a
   * NULL g. Otherwise only the default-graph query runs, and it has no graph column.
   */
  private Iterator<Quad> findGSPO( final Node g,
                                   final Node s,
                                   final Node p,
                                   final Node o ) 
  {

    if ( g != Node.ANY && !( OracleGraphBase.isDefaultGraph( g ) ) )  {
      throw new IllegalArgumentException( "graph is specified," +
          " please use findNGSPO instead" ) ;
    }

    Node ss = s == null ? Node.ANY : s ;
    Node sp = p == null ? Node.ANY : p ;
    Node so = o == null ? Node.ANY : o ;

    try {
      m_omb.flushAdd() ;
      m_omb.flushDelete() ;

      ArrayList guide = new ArrayList() ;

      // pattern over the named graphs
      StringBuilder mid = new StringBuilder() ;
      // pattern over the default graph
      StringBuilder defaultMid = new StringBuilder() ;
      StringBuilder sdo = new StringBuilder() ;
      StringBuilder query = new StringBuilder() ;

      mid.append(" FROM TABLE( sdo_rdf_match( '{ " )
         .append( buildQuery( g, ss, sp, so ) )
         .append(" }' " ) ;

      defaultMid.append(" FROM TABLE( sdo_rdf_match( '{ " )
                .append( buildQuery( ss, sp, so ) )
                .append(" }' " ) ;

      sdo.append( ", sdo_rdf_models(").append( m_omb.getModelNameListForQuery() )
         .append( ") " )
         .append( ", " )
         .append( m_omb.getRulebaseNameListForQuery() )
         .append( " , null ")
         .append( ", null " )
         .append( m_omb.getOptionsForQuery( " STRICT_DEFAULT=T " ) )
         .append( "  ) )" ) ;

      // The second SELECT in the union gets a throwaway guide list, because the first guide
      // already describes the shared column layout.
      boolean useProxyType = true ;

      if ( g == Node.ANY ) {
        // all named graphs, followed by the default graph with a NULL graph column
        query.append( buildSelect( guide, g, ss, sp, so ) )
             .append( mid )
             .append( sdo )
             .append( " UNION ALL " )
             .append( buildSelect( new ArrayList(), ss, sp, so, useProxyType ) )
             .append( defaultMid )
             .append( sdo ) ;
      } else {
        query.append( buildSelect( guide, ss, sp, so ) )
             .append( defaultMid )
             .append( sdo ) ;
      }

      if ( log.isInfoEnabled() &&
           Parameters.getInstance().isVerboseDebugOn() ) {
        log.info( "findGSPO: query= ", query.toString() ) ;
      }

      return( OracleQuadIterator.getInstance(
                            executeQueryAndBuildIterator( query.toString(), guide ), g, ss, sp, so ) ) ;

    } catch ( SQLException sqle ) {
      log.warn( "Could not perform query", sqle ) ;
      throw new JenaException( sqle ) ;
    }

  }
  /**
   * Run the query and wrap its result set in an iterator
   */
  private OracleSemIterator executeQueryAndBuildIterator(final String queryString, 
		                                                 final List guide) throws SQLException {

    ResultSet resultSet = null;
    OracleSemIterator ret;

    try {
    	
      resultSet = m_omb.getOracle().executeQuery( queryString, 0, m_omb.getDOP(),
    		                                      0L, null, 2, false );
      
    } catch (SQLException e) {
      if ( log.isDebugEnabled() ) {
        log.debug( "executeQueryAndBuildIterator: sqle ",
                 e.getMessage() + ", error code " + e.getErrorCode()) ;
      }
      throw e;
    }

    //switch on and off use of batch sem iterator
    if ( Parameters.getInstance().getUseBatchSemIterator() ) {
      ret = new OracleBatchSemIterator( resultSet ) ;
    } else {
      ret = new OracleSemIterator( resultSet ) ;
    }

    ret.setQueryFetchSize(m_omb.getQueryFetchSize());
    ret.setGuide(guide);
    ret.setTranslator(m_omb.getTranslator());

    return ret;
  }

  /**
   * Delegates to the model base; the overload below lets the caller choose the number of loaders.
   */
  public void populateCache() throws SQLException {
    m_omb.populateCache() ;
  }
  
  public void populateCache(int numberOfLoaders) throws SQLException {
    m_omb.populateCache(numberOfLoaders) ;
  }

  /**
   * Bulk-loads TriG or N-Quads from a stream, which may be gzipped. Only "trig" and "N-QUADS" are
   * accepted, ignoring case; anything else throws before the stream is read. endRDF runs in a
   * finally block, so the prepared statements are closed even if parsing fails. The commit happens
   * only after parsing succeeds.
   */
  public synchronized void prepareBulk(InputStream inputstream,
          String baseUri,
          String dataFormat,
          String rulebases,
          String flags,
          StatusListener listener,
          String tblspace,
          boolean doOverflow)
          throws IOException, SQLException
  {
    log.debug( "prepareBulk: start" ) ;
    Lang lang = Lang.NQUADS ;
    
    if ( "trig".equalsIgnoreCase( dataFormat ) ) {
      lang = Lang.TRIG ;
    } else if ( "N-QUADS".equalsIgnoreCase( dataFormat ) ) {
      lang = Lang.NQUADS ;
    } else {
      throw new JenaException( "prepareBulk only handles TRIG or N-QUADS formats" ) ;
    }
    InputStream inStream = inputstream ;
   
    // The stream must support mark and reset so that the header can be peeked; otherwise it is
    // wrapped in a 1024-byte buffer.
    if ( !inStream.markSupported() ) {
      inStream = new BufferedInputStream( inStream , 1024 );
    }  
    
    // check for the gzip magic header
    int numbytes = OracleBulkUpdateHandler.magic.length ;
    // The mark limit equals the number of header bytes read, so reset returns to the start of the
    // stream and the parser sees the whole input.
    inStream.mark(numbytes);
    byte[] header = new byte[numbytes] ;
    inStream.read( header ) ;
    inStream.reset() ;
    
    boolean results = true ;
    for( int i=0 ; i < numbytes ; i++ ) {
      if( OracleBulkUpdateHandler.magic[i] != header[i] ) {
        results = false ;
        break ;
      }
    }
    
    // If the header matches the gzip magic bytes held by OracleBulkUpdateHandler, the stream is
    // decompressed before parsing.
    if ( results ) {
      log.debug( "prepareBulk: gzipped stream" ) ;
      inStream = new GZIPInputStream( inStream ) ;
    }
    
    startRDF( tblspace, flags, listener, doOverflow ) ;
    
    try {
      // The parser sends its quads to an OracleWrapperDatasetGraph around this dataset, so that
      // wrapper connects parsing to this dataset's load state.
      RiotReader.parseQuads(inStream, lang, baseUri,
            new OracleWrapperDatasetGraph(this)) ;
    } finally {
      endRDF() ;
    }
  
    // commit the loaded data
    m_omb.commitTransaction() ;
  
    log.debug( "prepareBulk: done" ) ;
  }

  /**
   * Copies another dataset one quad at a time through add(Quad), keeping each quad's graph, and
   * logs how many quads were copied.
   */
  public void add(DatasetGraph ds) throws SQLException {
    
    Iterator<Quad> quads = ds.find() ;
    int ndata = 0;
    //add to this dataset as a quad, without unwrapping the graph+triple
    while( quads.hasNext() ) {
      Quad quad = quads.next() ;
      add( quad ) ;
      ndata++;
    }
    
    if ( log.isDebugEnabled() ) {
      log.debug( "add: dataset graph # of quds ",
                 Integer.toString( ndata ) ) ;
    }
  }
  
  private String defaultTablespace = null ;
  
  /**
   * Must run before addQuad. It keeps the listener and picks the default tablespace when the given
   * one is null or blank. OracleBulkUpdateHandler.startRDF fills the two-slot array: index 0
   * becomes the plain insert statement and index 1 the CLOB insert statement. The start time and
   * all counters are reset for this load.
   */
  void startRDF(String tblspace,
                String flags,
                StatusListener listener,
                boolean doOverflow)  throws SQLException {

    m_listener = listener ;
    if( tblspace == null || tblspace.trim().length() == 0 ) {
      tblspace = OracleBulkUpdateHandler.retrieveTablespace( m_omb.getOracle() ) ;
    }

    OraclePreparedStatement stmts[] = new OraclePreparedStatement[2] ;

    m_lStartTime = System.currentTimeMillis() ;
    // Build the initial prepared insert statements.
    OracleBulkUpdateHandler.startRDF( tblspace, flags, doOverflow,
        false, m_omb, true, getConn(), stmts, m_omb.getBatchSize() ) ;

    m_psIns = stmts[0] ;
    m_psClobIns = stmts[1] ;

    m_lInsCount = m_lSkipStmtCount = m_lStmtCount = 0L ;
  }
  /**
   * Per-load state shared by startRDF, addQuad and endRDF. These fields are not guarded
   * themselves, so the three calls are made within one load, as the synchronized prepareBulk does.
   */
  private long m_lStartTime = 0L ;
  private long m_lStmtCount = 0L ;
  private long m_lInsCount = 0L ;
  private long m_lSkipStmtCount = 0L ;
  private OraclePreparedStatement m_psIns = null ;
  private OraclePreparedStatement m_psClobIns = null ;
  private StatusListener m_listener = null ;
  
  /**
   * Inserts through the prepared statements, passing in the running counters and storing the
   * updated insert count that comes back. An SQLException is logged at debug level only, and the
   * quad still counts towards m_lStmtCount.
   */
  void addQuad( Quad quad ) {
    log.debug( "addQuad: start" ) ;

    try{
      m_lInsCount = OracleBulkUpdateHandler.addQuad(
                  quad.getGraph(),
                  quad.asTriple(),
                  m_psClobIns, m_psIns,
                  m_omb.getTranslator(), m_lStmtCount, m_lInsCount,
                  m_lStartTime, m_listener, getConn(), true ) ;
    } catch( SQLException sqle ) {
      log.debug( "addQuad: sql exception ", sqle ) ;
    }
    ++m_lStmtCount ;
  }
  
  private OracleConnection getConn() throws SQLException
  {
    return m_omb.getOracle().getConnection() ;
  }

  /**
   * The skipped figure it logs is statements minus inserts. Both statements are closed quietly and
   * set to null, so they belong to a single load.
   */
  void endRDF ( ) {
    if ( log.isDebugEnabled() ) {
      log.debug( "endRDF: starts" ) ;
      log.debug( "endRDF: m_lStmtCount ", Long.toString( m_lStmtCount ) ) ;
      log.debug( "endRDF: In that amount, m_lSkipStmtCount ",
                 Long.toString( m_lStmtCount - m_lInsCount ) ) ; }

      OracleSemIterator.quietlyCloseStmt( m_psIns ) ;
      OracleSemIterator.quietlyCloseStmt( m_psClobIns ) ;

      m_psIns = m_psClobIns = null ;
  }
  /**
   * Takes an exclusive NOWAIT lock on the application table. Error code 54 is logged at info level
   * with a retry hint, any other code is logged as an error, and the exception is rethrown in both
   * cases.
   */
  private void lockApplicationTable() throws SQLException
  {
    try
    {
      String stmt = "lock table " + m_omb.getApplicationTableName() +
                    " in exclusive mode nowait" ;
      m_omb.getOracle().executeSQL(stmt);
    }
    catch(SQLException sqle)
    {
      if(sqle.getErrorCode() == 54)
        log.info("addInBulk: cannot lock application table in exclusive mode. Please try later.");
      else
        log.error("SQLE errorCode = " + sqle.getErrorCode(), sqle);

      throw sqle ;
    }
  }

  /**
   * Same as the three-argument form, with isRuleInclude false.
   */
  public synchronized void completeBulk(String flags,
                                        String tblspace)
                                        throws IOException, SQLException {
    completeBulk(flags, tblspace, false);
  }
  /**
   * Finishes the bulk load on the server through OracleBulkUpdateHandler.completeBulk, then
   * commits, so the loaded data is kept only if both steps succeed.
   */
  public synchronized void completeBulk(String flags,
                                        String tblspace,
                                        boolean isRuleInclude)
  throws IOException, SQLException
  {

      OracleBulkUpdateHandler.completeBulk(flags, tblspace, m_omb,
              true, isRuleInclude) ;

    // commit the loaded data
    m_omb.commitTransaction() ;
  }
  
  public long getInferredGraphSize() {
    return m_omb.getInferredGraphSize() ;
  }
  
  /**
   * A dataset that was never closed is closed without a commit when it is collected, so
   * uncommitted changes are not committed by this path.
   */
  @Override
  public void finalize() throws Throwable {
    
    if ( !m_closed ) {
      log.debug( "finalize: cleaning up abandoned dataset that was not properly closed" ) ;
      closeWithoutCommit() ;
    }

    super.finalize() ;
  }

  /**
   * Size-bounded LRU cache of named graphs that owns what it holds: a graph leaves only through
   * eviction, replacement or clear, and each of these closes it. The constructor's third argument
   * makes the map access-ordered, so get moves an entry to the newest end. The initial capacity is
   * capacity+1 with a load factor of 1.0.
   */
  private static class OracleGraphCache
                       extends LinkedHashMap<Node,OracleNamedGraph> {

    private static SimpleLog m_log = SimpleLog.getLog( OracleGraphCache.class ) ;
    private int m_maxCapacity = 0 ;

    private OracleGraphCache( int capacity ) {
      // access-ordered map, eldest entries are evicted past capacity
      super( capacity + 1, 1.0f, true ) ;

      m_maxCapacity = capacity ;
    }

    /**
     * Closes every cached graph without a commit before emptying the map.
     */
    @Override
    public void clear() {
      Iterator<Map.Entry<Node,OracleNamedGraph>> it =
          entrySet().iterator() ;

      while( it.hasNext() ) {

        Map.Entry<Node,OracleNamedGraph> entry = it.next() ;
        if ( m_log.isDebugEnabled() ) {
          m_log.debug( "clear: closing cached graph for " + entry.getKey() ) ;
        }
        OracleNamedGraph og = entry.getValue() ;
        og.closeWithoutCommit() ;
      }
      super.clear() ;
    }

    @Override
    public OracleNamedGraph remove( Object key ) {
      throw new UnsupportedOperationException( "cannot remove entries from" +
                                               " a graph cache, use clear instead" ) ;
    }

    //return the previously cached OracleNamedGraph or null if none
    @Override
    public OracleNamedGraph put( Node key, OracleNamedGraph og ) {
      OracleNamedGraph prev = super.put( key, og ) ;

      if ( prev == og ) {
        m_log.warn( "put: graph already cached for ", key ) ;
        return( prev ) ;
      } else if ( prev != null ) {
        m_log.warn( "put: different graph already cached for " + key +
                    "!  closing old graph and replacing with new one.");
        prev.closeWithoutCommit() ;
      }

      if ( og == null ) {
        m_log.warn( "put: setting graph for " + key + " to null!" ) ;
        return( prev ) ;
      }

      OracleModelBase omb =
                    og.getOracleModelBase() ;
      if ( omb == null ) {
        m_log.warn( "put: oracle model base for graph " + key + " is null!" ) ;
        return( prev ) ;
      }

      omb.registerReference( og ) ;

      return( prev ) ;
    }

    @Override
    public void putAll( Map<? extends Node,? extends OracleNamedGraph> t) {
      Iterator<? extends Node> keyIt = t.keySet().iterator() ;
      Node key = null ;
      OracleNamedGraph og = null ;

      while ( keyIt.hasNext() ) {
        key = keyIt.next() ;
        og = t.get( key ) ;

        put( key, og ) ;
      }
    }

    @Override
    protected boolean removeEldestEntry( Map.Entry<Node,OracleNamedGraph> eldest ) {
      boolean b = (size() > m_maxCapacity) ;

      if ( m_log.isDebugEnabled() &&
           Parameters.getInstance().isSuperVerboseOn() ) {
        m_log.debug( "removeEldestEntry: " +
                   eldest.getKey() + " --> " +
                   (b ? "REMOVE" : "keep" ) ) ;
      }

      if ( b ) {
        //close the evicted graph
        OracleNamedGraph og = eldest.getValue() ;
        og.closeWithoutCommit() ;
      }

      return( b ) ;
    }

    @Override
    public void finalize() throws Throwable {
      if ( !isEmpty() ) {
        //user didn't close ds, but close anyway.
        log.debug( "finalize: cleaning up abandoned graph cache by clearing out cache" ) ;
        clear() ;
      }
      super.finalize() ;
    }
    
  }  //end of OracleGraphCache

  /**
   * Delegates to the model base's getSize with a null first argument and false.
   */
  public long getSize()
  {
    return m_omb.getSize( null, false );
  }
  
  public void analyzeInferredGraph() throws java.sql.SQLException
  {
    m_omb.analyzeInferredGraph() ;
  }
     
  /**
   * Same as the three-argument form, with a parallelism degree of 1.
   */
  public void analyzeInferredGraph(float samplePct,
                                   String options)
    throws java.sql.SQLException
  {
    analyzeInferredGraph(samplePct, options, 1);
  }
         
  public void analyzeInferredGraph(float samplePct,
                                   String options,
                                   int targetDOP)
    throws java.sql.SQLException
  {
    m_omb.analyzeInferredGraph(samplePct, options, targetDOP);
  }

  /**
   * Same as the three-argument form, with a parallelism degree of 1.
   */
  public void analyze(float samplePct,
                      String options)
    throws java.sql.SQLException
  {
    analyze(samplePct, options, 1) ;
  }
     
  public void analyze(float samplePct,
                      String options,
                      int targetDOP)
    throws java.sql.SQLException
  {
    m_omb.analyze(samplePct, options, targetDOP);
  }

  public void analyze() throws java.sql.SQLException
  {
    m_omb.analyze() ;
  }

}/// end of DatasetGraphOracleSem class
