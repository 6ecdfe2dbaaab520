/*
 * Represents one named graph inside an Oracle model, storing the graph name on top of the
 * OracleModelBase it wraps. Every constructor chains to the private one, which registers the graph
 * with the model, checks that the model exists or is read-only, and resolves the graph's ID used
 * for blank nodes. getGraphNode builds the URI node for the name lazily and caches it. A
 * DatasetGraphOracleSem can be attached afterwards through a setter.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.query.ARQ;
import com.hp.hpl.jena.shared.JenaException;

import java.sql.SQLException;

public class OracleNamedGraph extends OracleGraphBase
{
  static SimpleLog log = SimpleLog.getLog( OracleNamedGraph.class );

  public static final String GRAPH_NAME_ID_COLUMN = "g_id";

  /**
   * Counts constructions that got past validation, across all instances; in this class it feeds
   * only debug output.
   */
  static int ongCount = 0;  

  private String m_graphName = null;
  private String m_graphIDForBNode = null;
  private Node m_graphNode = null;

  /**
   * Returns null for an unnamed graph; otherwise it creates the URI node on first call and returns
   * the same node afterwards.
   */
  public Node getGraphNode()
  {
    if (m_graphName == null)
    {
      return null;
    }
    if (m_graphNode == null)
    {
      m_graphNode = Node.createURI(m_graphName);
    }

    return m_graphNode;
  }
  
  public String getGraphName()
  {
    return m_graphName;
  }

  String getGraphIDForBNode()
  {
    return m_graphIDForBNode;
  }

  // ------------------------------------------------
  // Convenience constructor to open by name.
  // ------------------------------------------------
  
  OracleNamedGraph(
      Oracle oracle, String modelName, String applicationTableName,
      String applicationTableColumnName,
      String applicationTableIndexName,
      boolean createGraph,
      boolean readOnly,
      boolean createIfAbsent,
      Attachment attachment,
      boolean isVirtualModel,
      String entailmentName,
      String graphName
      ) throws SQLException
  {
      // This path builds its own OracleModelBase and passes closeModelWithoutCommit as true,
      // unlike the package constructors that take an existing model.
      this( new OracleModelBase( oracle, modelName, applicationTableName,
                                 applicationTableColumnName, applicationTableIndexName,
                                 attachment, entailmentName, isVirtualModel, readOnly,
                                 createIfAbsent ), 
                                 createGraph, graphName, true );
  }  

  OracleNamedGraph(OracleModelBase omb, String graphName) throws SQLException
  {
    // Chains with createGraph false and without closing the model.
    this(omb, false, graphName);
  }

  OracleNamedGraph(OracleModelBase omb, boolean createGraph, String graphName) throws SQLException
  {
    this(omb, createGraph, graphName, false);
  }
  
  private OracleNamedGraph(OracleModelBase omb, boolean createGraph, String graphName, boolean closeModelWithoutCommit)
       throws SQLException
  {
    super(omb, false);
    
    log.debug("OracleNamedGraph: constructor");
   
    m_graphName = graphName;

    // The graph is registered with the model before validation, so registration happens even if a
    // check below throws.
    omb.registerReference(this);

    if (closeModelWithoutCommit) {
      omb.closeWithoutCommit();
    }
    
if (Parameters.getInstance().isSetFalseOn()) {
    try {
      ARQ.getContext();
    }
    catch (java.lang.NoSuchMethodError e) {      
    }    
}
    
    if (createGraph)
    {
      throw new UnsupportedOperationException("OracleNamedGraph constructor: erase of a named graph not implemented");
    }
    

    boolean isValidModel;
    try
    {      
      isValidModel = omb.isValidModel();
    }
    catch (SQLException e)
    {
      // Error code 942 is reported as the database lacking RDF provisioning; any other
      // SQLException is rethrown unchanged.
      if (e.getErrorCode() == 942)
      {
        throw new IllegalStateException("This database is not provisioned for RDF.  Oracle requires that a DBA provision the database for RDF support.  ");
      }
      else
      {
        throw e;
      }
    }
    
    // A read-only model is accepted even when isValidModel returns false; a writable model must
    // already exist.
    if (isValidModel || omb.isReadOnly())
    {
    }
    else      
    {
      throw new JenaException("DatasetGraphOracleSem: cannot continue without an underlying Oracle Model");
    }

    // Looked up once per construction and cached, so a later change to the model's blank node ID
    // for this graph name is not picked up.
    m_graphIDForBNode = omb.getGraphIDForBNode(m_graphName);

    ongCount++;
    if (log.isDebugEnabled()) {
      log.debug("OracleNamedGraph: constructor. running count ", Integer.toString(ongCount) );
      if (Parameters.getInstance().isSuperVerboseOn()) {
        log.debug("OracleNamedGraph: constructor. class loader ", this.getClass().getClassLoader().toString() );
        StackTraceElement [] elemnts = Thread.currentThread().getStackTrace();
        if (elemnts != null && elemnts.length > 0) {
          for (int idx = 0; idx < elemnts.length; idx++) {
            log.debug("OracleNamedGraph: constructor: call stack " + idx + ", " + elemnts[idx].toString() );
          }
        }
      }          
    }
  }

  @Override
  void maintainTBoxForQL()
  {
    if (Parameters.getInstance().isVerboseDebugOn()) {
      log.debug("maintainTBoxForQL: not implemented yet");
    }
  }
  

  /**
   * Holds ",g_id"; the leading comma lets callers append it directly after another column name in
   * a column list.
   */
  private static String G_ID_COLUMN = (","+GRAPH_NAME_ID_COLUMN).intern();

  /**
   * Returns the name of additional column which is expected for this type
   * of graph.  For named-graphs we return ",g_id".
   * @return column name concatenated with <code>,</code> as a prefix
   */
  String getAdditionalColumn() {
    return G_ID_COLUMN;
  }  

  @Override
  public synchronized void clearRepository() throws SQLException
  {
    log.debug("clearRepository: starts");
    // Only the triples reachable through removeAll are deleted; the graph's registration and
    // cached IDs are left as they are.
    removeAll();
    log.debug("clearRepository: done");
  }

  @Override
  boolean isCached()
  {
    return true;
  }  
  
  /**
   * Back-reference to the owning dataset graph, null until setDatasetGraphOracleSem is called.
   */
  private DatasetGraphOracleSem m_dgos;
  
  void setDatasetGraphOracleSem(DatasetGraphOracleSem dgos)
  {
    m_dgos = dgos;
  }
  
  DatasetGraphOracleSem getDatasetGraphOracleSem()
  {
    return m_dgos;
  }  
}
