package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.graph.Graph;
import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.shared.JenaException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.jdbc.OraclePreparedStatement;
import oracle.spatial.network.lod.DummyCostFunction;
import oracle.spatial.network.lod.DummyLinkLevelSelector;
import oracle.spatial.network.lod.HeuristicCostFunction;
import oracle.spatial.network.lod.LODAnalysisInfo;
import oracle.spatial.network.lod.LODNetworkConstraint;
import oracle.spatial.network.lod.LODNetworkException;
import oracle.spatial.network.lod.LODNetworkManager;
import oracle.spatial.network.lod.LogicalPath;
import oracle.spatial.network.lod.LogicalSubPath;
import oracle.spatial.network.lod.NetworkAnalyst;
import oracle.spatial.network.lod.NetworkIO;
import oracle.spatial.network.lod.PointOnNet;
import oracle.spatial.network.lod.config.LODConfigException;
import oracle.spatial.util.Logger;

/**
 * Network analysis on RDF data in Oracle database.
 * <p>
 * This class provides support for RDF-based network analysis. The following stylized code fragment shows the use.
 *
 * <pre>
        create table SEMM(graph_id varchar2(20), start_node_id number, p_value_id number, canon_end_node_id number,
          cost number, link_id number);
        ...
        -- insert network data into the above table.
        -- 
        -- assuming SEM_GRAPH has been performed on the above network data
        -- 
        // get a connection and create models
        . . .
        // set up for building training models
        modelB = setupModel(conn, "TEST_MODEL_B");
        modelC = setupModel(conn, "TEST_MODEL_C");
        // perform query
        stmt =
          conn.prepareStatement("INSERT INTO " + modelC.getQueryTable() + " SELECT * FROM table(SEM_GRAPH_MODEL(cursor(" + "SELECT TABLE(SEM_ENTITY_SET(" + " cursor( SELECT SEM_ENTITY(start_node_id,p_value_id,canon_end_node_id) FROM SEMM)))" + " FROM dual WHERE ? = ?), 'TEST_MODEL_C', 'Y'))");          
        
        // get a connection
        . . .

        GraphOracleSem gos = new GraphOracleSem(conn, "TEST_MODEL_C");
        SemNetworkAnalyst network = SemNetworkAnalyst.getInstance(gos);
        Node[][] shortPaths = network.withinCost(startNode, 101.0);
        // iterate through the path ...
        for(int pathI = 0; pathI < shortPaths.length; pathI++) {
              System.out.println("Path found with the following links in it:");
              Node[] temp = null;
              temp = shortPaths[pathI];
              for(int metadataI = 0; metadataI < temp.length; metadataI++) {
                System.out.println("===" + temp[metadataI]);
              }
        }
         
 * </pre>
 */

public class SemNetworkAnalyst {
  /**
   * Shared by all instances; its enabled levels also decide, in the static initializer, the global
   * level set on the spatial Logger.
   */
  static SimpleLog log = SimpleLog.getLog(SemNetworkAnalyst.class);
  
  /**
   * Source model: supplies the model name behind every derived table name, the SQL fragments that
   * select the model's triples, the degree of parallelism and the prefix mapping.
   */
  private GraphOracleSem m_gos;
  /**
   * Database access taken from m_gos in the constructor; every DDL, DML and query in this class
   * runs through its connection.
   */
  private Oracle m_oracle;
  
  /**
   * Name under which the network is registered in user_sdo_network_metadata and requested from
   * LODNetworkManager: the model name plus _SND when directed or _SN when undirected.
   */
  private String m_szNetworkName;
  /**
   * Table that maps each original value ID (orig_id) to the dense internal node_id the network
   * analyst works with.
   */
  private String m_szNodeViewName;
  /**
   * Set to the model name plus _SNT; no statement in this class creates or drops a table with this
   * name.
   */
  private String m_szNodeTableName;
  /**
   * Link table: one row per triple, holding internal start and end node IDs, a rownum link_id, a
   * cost, and the original predicate, subject and object value IDs.
   */
  private String m_szLinkViewName;
  /**
   * Partition table used by the no-argument createPowerlawPartition: the model name plus _SNP.
   */
  private String m_szDefaultPowerlawPartitionTabName;   

  /**
   * Analyst obtained at the end of init; every path method calls it, and close sets it to null.
   */
  private NetworkAnalyst m_analyst;
  /**
   * NetworkIO cached by LODNetworkManager for the registered network name; the analyst is built
   * from it.
   */
  private NetworkIO m_networkIO;

  /* ================================================
   Methods related to network metadata 
  ================================================*/
  
  void setDefaultPowerlawPartitionTabName(String szDefaultPowerlawPartitionTabName) { 
    m_szDefaultPowerlawPartitionTabName = 
        szDefaultPowerlawPartitionTabName; 
  }
  public String getDefaultPowerlawPartitionTabName() { 
      return m_szDefaultPowerlawPartitionTabName; 
  }

  void setNetworkName(String szNetworkName) { 
    m_szNetworkName = szNetworkName; 
  }
  public String getNetworkName() { 
      return m_szNetworkName; 
  }
  
  // If network is partial (i.e., ran with LIMIT (m_lLimit > 0), this
  // is the name of the created node table
  private String m_szPartialNodeViewName = null;
  void setPartialNodeViewName(String s) { 
         m_szPartialNodeViewName = s; 
  }
  public String getPartialNodeViewName() { 
         return m_szPartialNodeViewName ;
  }

  /* ================================================
   Methods related to metadata : node and link table 
  ================================================*/
  
  // always points to the mapping node table
  void setNodeViewName(String szNodeViewName) { 
          m_szNodeViewName = szNodeViewName; 
  }
  public String getNodeViewName() { 
     return m_szNodeViewName; 
  }
  
  // the index name on orig_id in the node view
  private String m_szNodeIdx1 = null;
  private void setNodeIdx1Name(String s) { 
           m_szNodeIdx1 = s; 
  }
  public String getNodeIdx1Name() { 
     return m_szNodeIdx1; 
  }
  // the index name on node_id in the node view
  private String m_szNodeIdx2 = null;
  private void setNodeIdx2Name(String s) { 
           m_szNodeIdx2 = s; 
  }
  public String getNodeIdx2Name() { 
     return m_szNodeIdx2; 
  }
  // link index on link_id
  private String m_szLinkIdx = null;
  private void setLinkIdxName(String s) { 
    m_szLinkIdx = s; 
  }
  public String getLinkIdxName() { 
    return m_szLinkIdx; 
  }
  
  // name of the node table
  void setNodeTableName(String szNodeTableName) { 
         m_szNodeTableName = szNodeTableName; 
  }
  public String getNodeTableName() { 
           return m_szNodeTableName; 
  }
  
  // name of link view
  void setLinkViewName(String szLinkViewName) { 
        m_szLinkViewName = szLinkViewName; 
  }
  public String getLinkViewName() { 
        return m_szLinkViewName; 
  }

  // If network is partial (i.e., ran with LIMIT (m_lLimit > 0), this
  // is the name of the created link table
  private String m_szPartialLinkViewName = null;
  void setPartialLinkViewName(String szLinkViewName) { 
          m_szPartialLinkViewName = szLinkViewName; 
  }
  public String getPartialLinkViewName() { 
          return m_szPartialLinkViewName ; 
  }
  
  
  /* ================================================
   Methods related to metadata : node and link cost  
  ================================================*/

  private String getTablespaceClause() {
      // Always a single space, so it adds nothing to the generated DDL beyond keeping tokens
      // apart.
      return " ";
  }
  
  /**
   * Turns the model's degree of parallelism into a DDL clause. A negative value gives no clause,
   * zero gives a bare parallel keyword that leaves the degree to the database, and a positive
   * value such as 4 gives " parallel 4".
   */
  private String getParallelClause() {
      int dop = m_gos.getDOP();
      if (dop < 0)
       return " ";
      if (dop == 0) 
       return " parallel ";
      return " parallel " + Integer.toString(dop);
  }
  
  // heuristic link cost
  private static final Double ms_dDefaultCost;
  /**
   * Builds the cost column for the link table's SELECT. With a null map every link costs 1.
   * Otherwise each predicate Node in the map is resolved to its value ID, and the resulting
   * ID-to-cost map goes to OracleUtils.buildBinarySearchClause together with the default cost of
   * 1.0 and the p_value_id column; the returned expression is aliased as cost.
   */
  private CharSequence buildCostColumn(Map<Node, Double> link2Cost) {
    if(link2Cost == null) {
      // use default
      return " 1 cost ";
    }    
    // Keyed by value ID, because the SQL expression is built against the numeric p_value_id column
    // and not against Node values.
    Map<Long, Double> idMap = new HashMap<Long,Double>();
    Set<Node> keys = link2Cost.keySet();
    int numKeys = keys.size();
    int numInserted = 0;
    Iterator<Node> iter = keys.iterator();
    while(iter.hasNext()) {
      Node n = iter.next();
      // getNodeID throws an unchecked JenaException for a node that has no value ID, so catching
      // Throwable lets such predicates be skipped; they are simply absent from idMap.
      try {
        long lID = getNodeID(n);
        // If two Nodes resolve to the same value ID, the cost of the one iterated later overwrites
        // the earlier one.
        idMap.put(lID, link2Cost.get(n));
        if(log.isDebugEnabled()) log.debug("buildCostColumn: map Node ID " +
          lID + " => " + idMap.get(lID));
      } catch (Throwable e) {
        if(log.isDebugEnabled()) log.debug("buildCostColumn: cannot get node ID  for ", n);
      }
    }
    CharSequence csCostMapping = OracleUtils.buildBinarySearchClause(idMap, ms_dDefaultCost, 
      "p_value_id");
    StringBuilder sb = new StringBuilder();
    sb.append(csCostMapping).append(" cost ");
    String szCostMapping = sb.toString();
    if(log.isDebugEnabled()) log.debug("buildCostColumn: cost mapping expression ", szCostMapping);
    return szCostMapping;
  }

  // default maximum number of nodes per partition used by
  // createPowerlawPartition()
  private int m_iDefaultMaxNodes = 50000;
  /**
   * Default partition size of 50000 nodes unless it is changed through setDefaultMaxNodes.
   */
  public int getDefaultMaxNodes() { return m_iDefaultMaxNodes; }
  /**
   * Changes only the default used by the no-argument createPowerlawPartition; the value is not
   * checked.
   */
  void setDefaultMaxNodes(int defaultMaxNodes) { 
    if(log.isDebugEnabled()) log.debug("setDefaultMaxNodes: new defaultMaxNodes is ", 
      Integer.toString(defaultMaxNodes));
    m_iDefaultMaxNodes = defaultMaxNodes; 
  }
  
  /**
   * Create a logical partition on the network
   * Add a LOGICAL_PARTITION metadata entry in the in USER_SDO_NETWORK_METADATA view 
   * for the given network, and build a LOGICAL_PARTITION table.
   *
   * @throws SQLException
   */
  public void createPowerlawPartition() throws SQLException {
    // Uses the model's _SNP table, the current default maximum node count, no log location or
    // file, link level 1 and open mode a.
    if(log.isDebugEnabled()) log.debug("createPowerlawPartition: starts");
    createPowerlawPartition(getDefaultPowerlawPartitionTabName(), 
                            getDefaultMaxNodes(), null, null, 1, "a");
  }
  
  /**
   * Create a logical partition on the network
   * Add a LOGICAL_PARTITION metadata entry in the in USER_SDO_NETWORK_METADATA view 
   * for the given network, and build a LOGICAL_PARTITION table.
   * @param    p_partition_table_name   Partition table name
   * @param    p_max_num_nodes          Maximum number of node analyzed for a partition, for example, 100000
   * @param    p_log_loc                Logical partition log location, should be predefined on database
   * @param    p_log_file               Logical partition log file
   * @param    p_link_level             Link level
   * @param    p_open_mode              Open mode | 'w' | 'a'
   */
  public void createPowerlawPartition(String p_partition_table_name, 
      int p_max_num_nodes, String p_log_loc, String p_log_file, int p_link_level,
      String p_open_mode) throws SQLException {
    if(log.isDebugEnabled()) {
      log.debug("createPowerlawPartition: starts");
      log.debug("createPowerlawPartition: maxNumNodes " + p_max_num_nodes + ", linkLevel " +
        p_link_level + ", openMode " + p_open_mode);
    }
  	// Declared outside the try so the finally block can close it whether prepareCall, a bind or
  	// execute fails.
  	CallableStatement st = null;
  	try {
      String szAnonymousBlock;
      // Named notation ties each placeholder to a procedure argument by name, so the binds below
      // must follow the order in which the placeholders are written here.
      szAnonymousBlock = " begin SDO_NET.LOGICAL_POWERLAW_PARTITION(" +
        "network =>?, " +
        "partition_table_name=>?, " +
        "max_num_nodes=>?, " +
        "log_loc=>?, " +
        "log_file=>?, " +
        "link_level=>?, " +
        "open_mode=>?" +
        "); end;" ;
      log.debug("createPowerlawPartition: stmt ", szAnonymousBlock);
      st = m_oracle.getConnection().prepareCall(szAnonymousBlock);     
      // The partition is computed for this analyst's registered network name, so init must already
      // have inserted its metadata row.
      st.setString(1, getNetworkName());
      st.setString(2, p_partition_table_name);
      st.setInt(3, p_max_num_nodes);
      st.setString(4, p_log_loc);
      st.setString(5,  p_log_file);
      st.setInt(6,  p_link_level);
      st.setString(7,  p_open_mode);
      log.debug("createPowerlawPartition: starts executing");
      st.execute();
    } finally {
      OracleSemIterator.quietlyCloseStmt(st);
    }
    log.debug("createPowerlawPartition: done");
  }

  // ======== MISC cleanup ======= //
  private SQLException executeUpdateAndKeepException(final String szSQL, 
      final boolean bQuiet, SQLException prevException) {
    // Starts from the exception handed in from an earlier step, so chained calls return the most
    // recent non-quiet failure. In quiet mode a failure is only logged and prevException comes
    // back unchanged.
    SQLException lastthrown = prevException;    
    try {
      m_oracle.executeUpdate(szSQL);
    } catch(SQLException e) {
      if(bQuiet) {
        log.debug("executeUpdateAndKeepException: keep quiet");
      } else {
        log.debug("executeUpdateAndKeepException: exception ", e);
        lastthrown = e;
      }
    }
    return lastthrown;    
  }
  
  
  /**
   * Deletes only the metadata row for this network's name; in quiet mode an SQLException is logged
   * and swallowed, otherwise it is rethrown.
   */
  public void cleanupNetworkMetadata(boolean bKeepQuiet) throws SQLException {
    if(log.isDebugEnabled()) log.debug("cleanupNetworkMetadata: starts");
    try {
      String szSQL = "delete from user_sdo_network_metadata where network = ?";
      m_oracle.executeUpdateWithArg(szSQL, getNetworkName());
    } catch(SQLException e) {
      if(log.isDebugEnabled()) log.debug("cleanupNetworkMetadata: exception ", e);
      if(!bKeepQuiet) {
        throw e;
      }
    }
  }
  
  /**
   * Drops the node table and then the partial node table, trying the second drop even if the first
   * failed. When not quiet the later failure wins: if both fail the partial table's exception is
   * thrown, and if only the first fails its exception travels through e1 and is thrown.
   */
  public void cleanupNodeMetadata(boolean bKeepQuiet) throws SQLException {
    if(log.isDebugEnabled()) log.debug("cleanupNodeMetadata: starts");
    SQLException e1 = executeUpdateAndKeepException("drop table " + 
      getNodeViewName(), bKeepQuiet, null);
    SQLException e2 = executeUpdateAndKeepException("drop table " + 
      getPartialNodeViewName(), bKeepQuiet, e1);
    if(!bKeepQuiet && e2 != null) throw e2;
  }
  
  /**
   * Same pattern as cleanupNodeMetadata, applied to the link table and the partial link table.
   */
  public void cleanupLinkMetadata(boolean bKeepQuiet) throws SQLException {
    if(log.isDebugEnabled()) log.debug("cleanupLinkMetadata: starts");
    SQLException e1 = executeUpdateAndKeepException("drop table " + 
      getLinkViewName(), bKeepQuiet, null);
    SQLException e2 = executeUpdateAndKeepException("drop table " + 
      getPartialLinkViewName(), bKeepQuiet, e1);
    if(!bKeepQuiet && e2 != null) throw e2;
  }
  
  
  /**
   * Row limit for a partial network. Above zero, init copies at most m_lLimit link rows into the
   * partial tables and registers those instead of the full tables; zero or below means the full
   * network.
   */
  private long m_lLimit = 0;
  /**
   * Chooses the network name suffix and the link_direction value written into the metadata row.
   */
  private boolean m_bDirected = true;
  /**
   * Keeps existing tables and metadata and gives every link the default cost of 1.
   */
  private SemNetworkAnalyst(GraphOracleSem gos, 
    boolean bDirected, long lLimit) 
      throws SQLException, LODConfigException, LODNetworkException {
    this(gos, bDirected, lLimit, false);
  }  
  
  /**
   * Gives every link the default cost of 1.
   */
  private SemNetworkAnalyst(GraphOracleSem gos, 
      boolean bDirected, long lLimit, boolean bPurgeAndStartAfresh) 
        throws SQLException, LODConfigException, LODNetworkException {
    this(gos, bDirected, lLimit, bPurgeAndStartAfresh, null);
  }

  /**
   * Constructor. Creates the node and link tables for the given model
   * and registers the network metadata.
   *
   * @param gos   reference model
   * @param bPurgeAndStartAfresh  delete existing network metadata about this model
   */
  private SemNetworkAnalyst(GraphOracleSem gos, 
      boolean bDirected, long lLimit, 
      boolean bPurgeAndStartAfresh, Map<Node, Double> link2Cost) 
        throws SQLException, LODConfigException, LODNetworkException {
    // Order matters here: names must be set before cleanup, because cleanup drops tables by these
    // names, and cleanup must finish before init so that init rebuilds what was purged.
    log.debug("SemNetworkAnalyst: constructor starts");
    
    // init the members
    m_gos = gos;
    m_lLimit = lLimit;
    m_bDirected = bDirected;

    // Pending adds and deletes are written first, because init copies the model's current triples
    // with CREATE TABLE AS SELECT and buffered changes would otherwise be missing from the
    // network.
    gos.flushAdd();
    gos.flushDelete();

    // Only the network name depends on direction; the table and index names below do not. A
    // directed and an undirected analyst on the same model therefore share one set of tables while
    // registering two network names.
    if(!m_bDirected) {
      setNetworkName( gos.getModelName() + "_SN");
    } else {
      setNetworkName( gos.getModelName() + "_SND");
    }
    setNodeViewName( gos.getModelName() + "_SNN");    
    setNodeIdx1Name( gos.getModelName() + "_NX1"); 
    setNodeIdx2Name( gos.getModelName() + "_NX2"); 
    setNodeTableName( gos.getModelName() + "_SNT"); 
    setLinkViewName( gos.getModelName() + "_SNL");    
    setLinkIdxName( gos.getModelName() + "_LX1"); 
    
    setPartialLinkViewName( gos.getModelName() + "_SNS"); 
    setPartialNodeViewName( gos.getModelName() + "_SNK");
    setDefaultPowerlawPartitionTabName(gos.getModelName() + "_SNP");
    
    // Must be assigned before cleanup and init, which run all their statements through m_oracle.
    m_oracle = gos.getOracle();
    // Purging drops the tables and the metadata row quietly, so objects that do not exist are not
    // an error. init then rebuilds everything from the current model; without a purge, init reuses
    // whatever already exists.
    if(bPurgeAndStartAfresh) {
      log.debug("SemNetworkAnalyst: constructor starts cleanup");
      cleanupNodeMetadata(true);
      cleanupLinkMetadata(true);
      cleanupNetworkMetadata(true);
    } else {
      log.debug("SemNetworkAnalyst: constructor done with cleanup");
    }
      // link2Cost only takes effect when the link table is actually created here; a link table
      // that already exists keeps its earlier costs.
      init(link2Cost);
  }
  
    // error code 955 (ORA-00955): name is already used by an existing object
    public void init(Map<Node, Double> link2Cost) throws SQLException, LODConfigException, LODNetworkException {
      // ======= create node view ===== //
      try {
        // Node table: the UNION of all subject values and all object values removes duplicates,
        // and rownum numbers the result from 1, so each distinct value ID gets one dense internal
        // ID. For example, values 9001 and 9005, each appearing as both subject and object, give
        // two rows numbered 1 and 2 in whatever order the query returns them.
        log.debug("init: constructor node view starts");
        StringBuilder sb = new StringBuilder();
        sb.append("create table ").append(getNodeViewName().trim()).
          append(" nologging " + Parameters.getInstance().getAdvancedCompressOption() + " ").
          append(getTablespaceClause()).append(" ").
          append(getParallelClause()).
          append(" as select t.node_id orig_id, rownum AS node_id from (").
          append(" select start_node_id node_id from ( ");
        // Each call appends the inner SELECT over the model's triples, so it is written once for
        // each side of the UNION.
        m_gos.addModelsAndEntailment(sb, false, true);
        sb.append(" ) union ");
        sb.append(" select canon_end_node_id node_id from ( ");
        m_gos.addModelsAndEntailment(sb, false, true);
        sb.append(" )) t ");
        
        log.debug("init: node table creation stmt ", sb.toString());

        m_oracle.executeUpdate(sb.toString());
      } catch(SQLException e) {
        // A rerun over existing tables lands here and keeps the earlier table and its rows
        // unchanged; any other error aborts init.
        if(955 == e.getErrorCode()) {
          log.debug("init: constructor: node view already there. Skip.");
        } else {
         throw e;
        }
      }
      
      // ======= node index on orig_id ===== //
      try {
        // Index on orig_id, the column that mapNodeIDs filters on and that the link table build
        // joins against; it is created before the link table.
        log.debug("init: constructor Node index starts");
        StringBuilder sb2 = new StringBuilder();
        sb2.append("create index  ").append(getNodeIdx1Name().trim()).
          append(" on ").append(getNodeViewName()).append("(orig_id)").
          append(" nologging ").
          append(getTablespaceClause()).append(" ").
          append(getParallelClause());
        m_oracle.executeUpdate(sb2.toString());
      } catch(SQLException e) {
        if(955 == e.getErrorCode()) {
          log.debug("init: constructor: Node IDX1 already there. Skip.");
        } else {
         throw e;
        }
      }
      
      // ======= node index on node_id ===== //
      try {
        // Index on node_id, the column that mapBackNodeIDs filters on.
        log.debug("init: constructor Node index starts");
        StringBuilder sb2 = new StringBuilder();
        sb2.append("create index  ").append(getNodeIdx2Name().trim()).
          append(" on ").append(getNodeViewName()).append("(node_id)").
          append(" nologging ").
          append(getTablespaceClause()).append(" ").
          append(getParallelClause());
        m_oracle.executeUpdate(sb2.toString());
      } catch(SQLException e) {
        if(955 == e.getErrorCode()) {
          log.debug("init: constructor: Node IDX2 already there. Skip.");
        } else {
         throw e;
        }
      }


      // ======= reverse map link table (network internal -> model real) =====
      try {
        // Link table: every triple is joined to the node table twice, once by subject and once by
        // object, to get its internal start and end IDs, and rownum gives each link a dense
        // link_id. The original predicate, subject and object value IDs are kept so that path
        // results can be mapped back. The node table must already exist, since both joins read it.
        log.debug("init: constructor link view starts");

        StringBuilder sb = new StringBuilder();
        sb.append("create table  ").append(getLinkViewName().trim()).
          append(" nologging " + Parameters.getInstance().getAdvancedCompressOption() + " ").
          append(getTablespaceClause()).append(" ").
          append(getParallelClause()).append(" as ").
          append(" select nv1.node_id start_node_id, rownum link_id, " 
                 + "nv2.node_id end_node_id, ").
          append(buildCostColumn(link2Cost)).
          append(", p_value_id orig_link_id, " + 
                   "inner.start_node_id org_sid, inner.canon_end_node_id org_oid").
          append(" from ( ");
        m_gos.addModelsAndEntailment(sb, false, true);
        
        sb.append(" ) inner, ").append(getNodeViewName()).append("  nv1, ").
                               append(getNodeViewName()).append("  nv2  ").
           append(" where inner.start_node_id     = nv1.orig_id").
           append("   and inner.canon_end_node_id = nv2.orig_id");

        
        log.debug("init: constructor non-mapping based link view ", sb.toString());
        m_oracle.executeUpdate(sb.toString());
      } catch(SQLException e) {
        if(955 == e.getErrorCode()) {
          log.debug("init: constructor: link view already there. Skip.");
        } else {
         throw e;
        }
      }

      // ========= Link Index =========
      try {
        // Index on link_id, the column that mapBackLinkIDs filters on.
        log.debug("init: constructor link index starts");
        StringBuilder sb2 = new StringBuilder();
        sb2.append("create index  ").append(getLinkIdxName().trim()).
          append(" on ").append(getLinkViewName()).append("(link_id)").
          append(" nologging ").
          append(getTablespaceClause()).append(" ").
          append(getParallelClause());
        m_oracle.executeUpdate(sb2.toString());
      } catch(SQLException e) {
        if(955 == e.getErrorCode()) {
          log.debug("init: constructor: link index already there. Skip.");
        } else {
          throw e;
        }
      }
      
      // ======= partial network
      try {
        // Partial link table: a copy of at most m_lLimit rows of the link table, chosen by rownum
        // with no ordering. The statement is always built and logged but is only executed when
        // m_lLimit is above zero.
        log.debug("init: constructor partial link view starts");
        StringBuilder sb = new StringBuilder();
        sb.append("create table  ").append(getPartialLinkViewName().trim()).
          append(" nologging " + Parameters.getInstance().getAdvancedCompressOption() + " ").
          append(getTablespaceClause()).append(" ").
          append(getParallelClause()).append(" as ").
          append(" select * from ").
          append(getLinkViewName());
        
        if(m_lLimit > 0) {
          sb.append(" where rownum <= ").append(m_lLimit);
        }
        
        log.debug("init: constructor partital link view ", sb.toString());
        if(m_lLimit > 0) {
          m_oracle.executeUpdate(sb.toString());
        } else {
          log.debug("init: skip partial link creation");
        }
      } catch(SQLException e) {
        if(955 == e.getErrorCode()) {
          log.debug("init: constructor: partital link view already there. Skip.");
        } else {
         throw e;
        }
      }
      
      // Partial node table: the distinct start and end IDs of the partial links. These are already
      // internal IDs, so the table has only a node_id column. It is executed only when m_lLimit is
      // above zero and must follow the partial link table.
      try {
        // ====== partial node view ===== //
        log.debug("init: constructor partital node view starts");
        StringBuilder sb = new StringBuilder();
        sb.append("create table ").append(getPartialNodeViewName().trim()).
          append(" nologging " + Parameters.getInstance().getAdvancedCompressOption() + " ").
          append(getTablespaceClause()).append(" ").
          append(getParallelClause()).
          append(" as select t.node_id AS node_id from (").
          append(" select start_node_id node_id from ( ");
        sb.append(" select * from ").append(getPartialLinkViewName());
        sb.append(" ) union ");
        sb.append(" select end_node_id node_id from ( ");
        sb.append(" select * from ").append(getPartialLinkViewName());
        sb.append(" )) t ");

        log.debug("init: partial node table creation stmt ", sb.toString());

        if(m_lLimit > 0) {
          m_oracle.executeUpdate(sb.toString());
        } else {
          log.debug("init: skip partial node creation");
        }
      } catch(SQLException e) {
        if(955 == e.getErrorCode()) {
          log.debug("init: constructor: partial node view already there. Skip.");
        } else {
         throw e;
        }
      }      

      // ======= local metadata table (USER) =====
      // prevent duplication in the metatda
      ResultSet rs = null;
      // Checks for a metadata row with this network name so that a rerun does not insert a second
      // row.
      boolean bExist = false;
      try {
        String szSQL = "select 1 from user_sdo_network_metadata where network = ?";
        rs = m_oracle.executeQueryWithArg(szSQL, this.getNetworkName());
        // A null result set and an empty one both count as not registered.
        if(rs != null && rs.next()) {
          bExist = true; // already registered
          log.debug("init: network already exists ", this.getNetworkName());
        } 
      } catch(SQLException e) {
        log.debug("init: constructor query exception ", e);
        throw e;
      } finally {
        OracleSemIterator.quietlyCloseResultSetAndStmt(rs);
      }
      
      // Registers a LOGICAL network over the partial tables when m_lLimit is above zero and over
      // the full tables otherwise, with a direction taken from m_bDirected and the link table's
      // cost column. An existing row is left as it is, even if it names other tables.
      if(!bExist) {
      	OraclePreparedStatement ops = null;
      	try {
          ops = (OraclePreparedStatement) m_oracle.getConnection().
              prepareStatement(
          "insert into user_sdo_network_metadata(network, node_table_name, link_table_name,                                       network_category, link_direction, link_cost_column)  values(?, ?, ?, ?, ?, ?) ");
          ops.setString(1, getNetworkName());
          if(m_lLimit > 0) {
            ops.setString(2,  getPartialNodeViewName());
            ops.setString(3, getPartialLinkViewName());
          } else {
            ops.setString(2,  getNodeViewName());
            ops.setString(3, getLinkViewName());
          }
          // use generic logical network
          ops.setString(4, "LOGICAL");
          ops.setString(5, m_bDirected ? "DIRECTED" : "UNDIRECTED");
          ops.setString(6, "COST");

          log.debug("init: constructor register user metadata");
          ops.executeUpdate();
          
          // Commits the connection's open transaction, which makes the new metadata row permanent.
          m_oracle.getConnection().commit();
      	} finally {
      	    OracleSemIterator.quietlyCloseStmt(ops);
      	}
      }

      // update the SDO metadata in memory from the static SDO metadata (load config)
      InputStream fis = ClassLoader.getSystemResourceAsStream("lod/LODConfigs.xml");
      // The configuration comes from lod/LODConfigs.xml through the system class loader. getConfig
      // is then called for this network name before the NetworkIO and analyst are obtained, and
      // its return value is not used.
      LODNetworkManager.getConfigManager().loadConfig(fis);
      
      LODNetworkManager.getConfigManager().getConfig(getNetworkName());
       
      // The registered network name is passed twice; the analyst built from this NetworkIO is the
      // one every path method below uses.
      m_networkIO = LODNetworkManager.getCachedNetworkIO(m_oracle.getConnection(), 
          getNetworkName(), getNetworkName(), null);
      m_analyst = LODNetworkManager.getNetworkAnalyst(m_networkIO);

  }
 
  /**
   * Get the embedded analyst in this NetworkAnalyst object. 
   */
  public NetworkAnalyst getEmbeddedNetworkAnalyst() {
    return m_analyst;
  }
  public NetworkIO getEmbeddedNetworkIO() {
    return m_networkIO;
  }
  
  /////// static getInstance method set  
  public static SemNetworkAnalyst getInstance(GraphOracleSem gos) 
      throws SQLException, LODConfigException, LODNetworkException {
    // Directed network of full size, with no purge and the default cost of 1.
    return getInstance(gos, true);
  }

  public static SemNetworkAnalyst getInstance(GraphOracleSem gos, boolean bDirected) 
      throws SQLException, LODConfigException, LODNetworkException {
    if(log.isDebugEnabled()) log.debug("getInstance: starts");
    // A limit of 0 builds and registers the full tables.
    return new SemNetworkAnalyst(gos, bDirected, 0L);
  }

  public static SemNetworkAnalyst getInstance(GraphOracleSem gos, boolean bDirected, 
    boolean bPurgeAndStartAfresh) 
      throws SQLException, LODConfigException, LODNetworkException {
    if(log.isDebugEnabled()) log.debug("getInstance: starts");
    return new SemNetworkAnalyst(gos, bDirected, 0L, bPurgeAndStartAfresh);
  }
  public static SemNetworkAnalyst getInstance(GraphOracleSem gos, boolean bDirected, 
      boolean bPurgeAndStartAfresh, Map<Node, Double> link2Cost) 
        throws SQLException, LODConfigException, LODNetworkException {
      if(log.isDebugEnabled()) log.debug("getInstance: starts");
      // Only factory that passes link costs; it always builds the full network.
      return new SemNetworkAnalyst(gos, bDirected, 0L, bPurgeAndStartAfresh, link2Cost);
    }

  public static SemNetworkAnalyst getInstance(GraphOracleSem gos, boolean bDirected, long lLimit) 
      throws SQLException, LODConfigException, LODNetworkException {
    if(log.isDebugEnabled()) log.debug("getInstance: starts");
    // A positive lLimit registers a partial network of at most lLimit links.
    return new SemNetworkAnalyst(gos, bDirected, lLimit);
  }

  public static SemNetworkAnalyst getInstance(GraphOracleSem gos, boolean bDirected, 
    long lLimit, boolean bPurgeAndStartAfresh) 
      throws SQLException, LODConfigException, LODNetworkException {
    if(log.isDebugEnabled()) log.debug("getInstance: starts");
    return new SemNetworkAnalyst(gos, bDirected, lLimit, bPurgeAndStartAfresh);
  }
  
  /**
   * Map node IDs to the internal node IDs
   * @param  lOrgNodeIDs  original node IDs
   */
  public long[] mapNodeIDs(long[] lOrgNodeIDs) throws SQLException {
    // Null gives null and empty gives an empty array without any query. Otherwise one bind
    // placeholder is built per ID, so the statement grows with the array.
    if(lOrgNodeIDs == null) return null;
    if(lOrgNodeIDs.length == 0) return new long[0];
    StringBuilder str = new StringBuilder();
    // Hint text combines the model's parallel hint with an optional index hint taken from
    // Parameters.
    str.append("select ").append(" /*+ "). 
      append(m_gos.getOracleModelBase().buildParallelHint()).
      append(" "). 
      append(Parameters.getInstance().getOptionalIndexHintForMapNodeIDs()).
      append(" */ ").
      append(" node_id, orig_id from ").append(getNodeViewName()).
      append(" t where orig_id in (");
    for(int i = 0; i< lOrgNodeIDs.length; i++) {
      if(i > 0) str.append(",");
      str.append("?");
    }
    str.append(") ");
    if(log.isDebugEnabled()) log.debug("mapNodeIDs: statement is ", 
        str.toString());
    OraclePreparedStatement ps = null;
    ResultSet rs = null;
    try {
      ps = (OraclePreparedStatement) 
    m_oracle.getConnection().prepareStatement(str.toString());
      // Binds are 1-based and follow array order, matching the placeholders built above.
      for(int i = 0; i< lOrgNodeIDs.length; i++) {
        ps.setLong(i+1, lOrgNodeIDs[i]);
      }
      rs = ps.executeQuery();
      if(rs == null) {
        throw new SQLException("mapNodeIDs: cannot get a valid result set for the given node IDs");
      }
      // lOrgID holds column 1, the internal node_id, and lNodeID holds column 2, the orig_id, so
      // this map is keyed by orig_id with the internal ID as its value.
      HashMap<Long, Long> map = new HashMap<Long, Long>();
      while(rs.next()) {
        Long lOrgID = rs.getLong(1);
        Long lNodeID = rs.getLong(2);
        if(log.isDebugEnabled()) log.debug("mapNodeIDs: map " + lNodeID + " ==> " + lOrgID);
        map.put(lNodeID, lOrgID);
      }
      // Output follows input order, and a repeated input ID maps to the same internal ID; any ID
      // missing from the node table fails the whole call. Example: input {9005, 9001} with rows
      // (1, 9001) and (2, 9005) gives {2, 1}.
      long[] lNodeIDs = new long[lOrgNodeIDs.length];
      for(int i =0; i< lNodeIDs.length; i++) {
        if(map.get(lOrgNodeIDs[i]) == null) {
          throw(new SQLException("mapNodeIDs: cannot map back to the original link ID for " + lOrgNodeIDs[i]));
        }
        lNodeIDs[i] = map.get(lOrgNodeIDs[i]);
      }
      return lNodeIDs;
    } finally {
      OracleSemIterator.quietlyCloseResultSetAndStmt(rs);
      OracleSemIterator.quietlyCloseStmt(ps);
    }
  }	
  
  /**
   * Map node IDs back to the external node IDs
   *  
   * @param  lNodeIDs   Internal IDs
   * @return long[]   External IDs
   */
  public long[] mapBackNodeIDs(long[] lNodeIDs) throws SQLException {
    // Inverse of mapNodeIDs, with the same null and empty handling and one placeholder per ID, but
    // filtering on node_id.
    if(lNodeIDs == null) return null;
    if(lNodeIDs.length == 0) return new long[0];
    StringBuilder str = new StringBuilder();
    str.append("select ").append(" /*+ "). 
      append(m_gos.getOracleModelBase().buildParallelHint()).
      append(" "). 
      append(Parameters.getInstance().getOptionalIndexHintForMapBackNodeIDs()).
      append(" */ ").
      append(" node_id, orig_id from ").append(getNodeViewName()).
      append(" t where node_id in (");
    for(int i = 0; i< lNodeIDs.length; i++) {
      if(i > 0) str.append(",");
      str.append("?");
    }
    str.append(") ");
    if(log.isDebugEnabled()) log.debug("mapBackNodeIDs: statement is ", 
        str.toString());
    OraclePreparedStatement ps = null;
    ResultSet rs = null;
    try {
      ps = (OraclePreparedStatement) 
        m_oracle.getConnection().prepareStatement(str.toString());
      for(int i = 0; i< lNodeIDs.length; i++) {
        ps.setLong(i+1, lNodeIDs[i]);
      }
      rs = ps.executeQuery();
      if(rs == null) {
        throw(new SQLException("mapBackNodeIDs: cannot get a valid result set for the given node IDs"));
      }
      // Keyed by column 1, the internal node_id, with column 2, the orig_id, as value. Output
      // keeps input order, and an unmapped ID throws.
      HashMap<Long, Long> map = new HashMap<Long, Long>();
      while(rs.next()) {
        Long lOrgID = rs.getLong(1);
        Long lNodeID = rs.getLong(2);
        if(log.isDebugEnabled()) log.debug("mapBackNodeIDs: map " + lOrgID + " ==> " + lNodeID);
        map.put(lOrgID, lNodeID);
      }
      long[] lOrgNodeIDs = new long[lNodeIDs.length];
      for(int i =0; i< lOrgNodeIDs.length; i++) {
        if(map.get(lNodeIDs[i]) == null) {
          throw(new SQLException("mapBackNodeIDs: cannot map back to the original link ID for " + lNodeIDs[i]));
        }
        lOrgNodeIDs[i] = map.get(lNodeIDs[i]);
      }
      return lOrgNodeIDs;
    } finally {
      OracleSemIterator.quietlyCloseResultSetAndStmt(rs);
      OracleSemIterator.quietlyCloseStmt(ps);
    }
  }	
  
  /**
   * Get the node ID of the given URI based node
   * @param node
   * @return internal node ID
   * @throws SQLException
   */
  public long getNodeID(Node node) throws SQLException {
    // Resolves a Jena Node to its value ID by selecting, from dual, the SQL expression that
    // m_gos.generateSQLForNodeToInteger appends for the node.
    StringBuilder sbQuery = new StringBuilder();
    long lNodeID = 0;
    sbQuery.append("select ");
    m_gos.generateSQLForNodeToInteger(node, sbQuery);
    sbQuery.append(" from dual");
    
    ResultSet rs = null;
    try {
      rs = m_oracle.executeQuery(sbQuery.toString());
      // A missing row and a result of 0 both count as not found. The unchecked JenaException
      // raised for that case passes the SQLException handler untouched and reaches the caller.
      if(rs != null && rs.next()) {
        lNodeID = rs.getLong(1);
        if(lNodeID != 0) {
          return lNodeID;
        }
      }
      throw new JenaException("getNodeID: could not find the node provided ["+node+"]");
    } catch(SQLException e) {
        if(log.isDebugEnabled()) log.debug("getNodeID: exception ", e);
        throw e;
    } finally {
      OracleSemIterator.quietlyCloseResultSetAndStmt(rs);
    }    
  }
  

  // ===== Oracle Value_id to Jena Node =========
  static {
    // configure logging
    if(log.isDebugEnabled()) {
      // Maps the most detailed enabled SimpleLog level onto the spatial Logger's global level.
      // This runs once, when the class loads, and affects every user of that Logger.
      Logger.setGlobalLevel(3);
    } else if(log.isInfoEnabled()) {
      Logger.setGlobalLevel(6);
    } else if(log.isWarnEnabled()) {
      Logger.setGlobalLevel(7);
    } else if(log.isErrorEnabled()) {
      Logger.setGlobalLevel(7);      
    } else if(log.isFatalEnabled()) {
      Logger.setGlobalLevel(11);      
    } else {
      // default to the warning level
      Logger.setGlobalLevel(7);
    }
      // The static final default cost has to be assigned in this static initializer.
      ms_dDefaultCost = new Double(1.0D);
  }
  /**
   * Prepared on first use by getJenaNode and reused by every later call; close releases it.
   */
  private PreparedStatement m_psGetJenaNode = null;
  /**
   * Converts a value ID into a Jena Node by reading its row from mdsys.rdf_value$, and returns
   * null when no row has that ID.
   */
  public Node getJenaNode(long lValueId ) throws SQLException {
    if(m_psGetJenaNode == null) {
      // For blank nodes (value_type BN) the query rewrites the name to _: followed by the text
      // after the first m found from the fourth character on; all other names are returned as
      // stored.
      m_psGetJenaNode =  m_oracle.getConnection().prepareStatement(
          "  select    decode(value_type,'BN',('_:'||substr(value_name, instr(value_name,'m',4)+1)), value_name) value_name, " + 
          "  value_type, literal_type, language_type, long_value    from mdsys.rdf_value$    where value_id = ? ");
    }
    String valueName = null;
    String valueType = null;
    String literalType = null;
    String languageType = null;
    Clob longValue = null;
    ResultSet rs = null;
    try {
      m_psGetJenaNode.setLong (1, lValueId );
      rs = m_psGetJenaNode.executeQuery();
      // rs.next() both tests for the matching row and positions the cursor on it.
      if(rs == null ||  rs.next() == false) {
        return null;
      }
      int iCnt = 0;
      // iCnt walks the select list in order, so the five reads must stay in the query's column
      // order.
      valueName = rs.getString(++iCnt);
      valueType = rs.getString(++iCnt);
      literalType = rs.getString(++iCnt);
      languageType = rs.getString(++iCnt);
      longValue = rs.getClob(++iCnt);
      // Argument order matters here: value_name is passed last, after value_type,
      // literal_type, language_type and long_value.
      return OracleSemIterator.createNodeFromValueInfo(valueType, literalType, languageType, longValue, valueName, m_gos.getTranslator());
    } catch (SQLException e) {
      log.debug("SemNetworkAnalyst: constructor query exception ", e);
      throw(e);
    } finally {
      // Only the result set is closed here; the statement stays open for reuse.
      OracleSemIterator.quietlyCloseResultSet(rs);
    }
  }
  
  public void close() {
    // Releases the cached statement and drops the analyst and NetworkIO references; the path
    // methods rely on m_analyst and cannot be used after this.
    log.debug("close: starts");
    OracleSemIterator.quietlyCloseStmt(m_psGetJenaNode);
    // NetworkAnalyst m_analyst & NetworkIO m_networkIO handled by GC
    m_analyst = null;
    m_networkIO = null;
  }
  
  
  
  /**
   * Return all paths, each as an array of Nodes: the start node
   * followed by alternating edges and nodes.
   */
  public Node[][] withinCost(Node fromNode, double dLimit) 
      throws SQLException, LODNetworkException {
      // A time limit of 0 means no run-time constraint.
      return withinCost(fromNode, dLimit, 0);
    }
  /**
   * Maps the start Node to its internal ID, asks the analyst for every path that stays within
   * dLimit total cost, and converts each path. With lMaxTime above zero the search runs under a
   * RunTimeConstraint whose clock starts when it is created, just before the analyst call.
   */
  public Node[][] withinCost(Node fromNode, double dLimit, long lMaxTime) 
    throws SQLException, LODNetworkException {
    if(log.isDebugEnabled()) log.debug("withinCost: starts");
    long lOrgStartNodeID = getNodeID(fromNode);
    long lMappedStartNodeID = mapNodeIDs(new long[]{lOrgStartNodeID})[0];
    if(log.isDebugEnabled()) log.debug("withinCost: lMappedStartNodeID ", 
        Long.toString(lMappedStartNodeID));

    LODNetworkConstraint networkConstraint = null;

    LogicalSubPath[] logicSubPaths = null;
    if(lMaxTime > 0) {
      log.debug("withinCost: use a timeConstraint");
      networkConstraint = new RunTimeConstraint(lMaxTime);     
      logicSubPaths = m_analyst.withinCost(new PointOnNet(lMappedStartNodeID), 
          dLimit, networkConstraint, null);
    } else {
      log.debug("withinCost: do not use a timeConstraint");
      logicSubPaths = m_analyst.withinCost(new PointOnNet(lMappedStartNodeID), 
          dLimit, null, null);
    }
    
    // A null result is returned as null rather than as an empty array.
    if(logicSubPaths == null) {      
      if(log.isDebugEnabled()) log.debug("withinCost: no matches");
      return null;
    }
    
    // Every path begins with fromNode itself, not with a node read back from the database.
    Node[][] ret = new Node[logicSubPaths.length][];
    for(int i=0; i< logicSubPaths.length; i++) {
      if(log.isDebugEnabled()) log.debug("withinCost: path ", 
        Integer.toString(i));
      ret[i] = processLogicalSubPath(logicSubPaths[i], fromNode);
    }
    return ret;
  }
 
  /**
   * Get the shortest path as an array of Nodes: the start node
   * followed by alternating edges and nodes.
   */
  public Node[] shortestPathDijkstra(Node fromNode, 
    Node toNode) 
        throws SQLException, LODNetworkException {
    // A time limit of 0 means no run-time constraint.
    return shortestPathDijkstra(fromNode, toNode, 0);
  }
  /**
   * Resolves both endpoints and maps them in a single mapNodeIDs call whose output follows input
   * order, so index 0 is the start and index 1 the end. A null result from the analyst becomes a
   * null return through processLogicalSubPath.
   */
  public Node[] shortestPathDijkstra(Node fromNode, 
    Node toNode, long lMaxTime) 
        throws SQLException, LODNetworkException {
    if(log.isDebugEnabled()) log.debug("shortestPathDijkstra: starts");
    long lOrgStartNodeID = getNodeID(fromNode);
    long lOrgEndNodeID = getNodeID(toNode);
    long[] lTmpBuffer = mapNodeIDs(new long[]{lOrgStartNodeID, lOrgEndNodeID});
    long lMappedStartNodeID = lTmpBuffer[0];
    long lMappedEndNodeID = lTmpBuffer[1];
    if(log.isDebugEnabled()) log.debug("shortestPathDijkstra: lOrgStartNodeID " + lOrgStartNodeID +
            ", lOrgEndNodeID " + lOrgEndNodeID +
            ", lMappedStartNodeID " + lMappedStartNodeID +
            ", lMappedEndNodeID " + lMappedEndNodeID);

    LogicalSubPath ret = null;
    if(lMaxTime > 0) {
      // The constraint's clock starts at construction, so the time limit covers only the analyst
      // call that follows.
      LODNetworkConstraint networkConstraint = new RunTimeConstraint(lMaxTime);
      ret = m_analyst.shortestPathDijkstra(new PointOnNet(lMappedStartNodeID), 
        new PointOnNet(lMappedEndNodeID), networkConstraint); 
    } else {
      ret = m_analyst.shortestPathDijkstra(new PointOnNet(lMappedStartNodeID), 
          new PointOnNet(lMappedEndNodeID), 
          (LODNetworkConstraint) null); 
    }
    return processLogicalSubPath(ret, fromNode);
  }
  
  /**
   * Using the node of interest, write its surrounding neighbouring
   * relationships.
   * @see #buildSurroundingSubGraph(Node[], Model, Writer)
   */
  public Model buildSurroundingSubGraph(Node[] withInNodes, Writer theWriter) 
      throws SQLException, IOException {
    // Starts a new empty in-memory model, writes a complete DOT document rather than appending,
    // and uses the default limit of 10 neighbour triples per lookup.
    return buildSurroundingSubGraph(withInNodes, 
      ModelFactory.createDefaultModel(), theWriter, false);
  }
  /**
   * Writes the DOT header that generateDOT skips when bAppend is true; call it once before a
   * series of appended calls. A null writer writes nothing.
   */
  public void buildSurroundingSubGraphPrefix(Writer theWriter) throws IOException {
    if(theWriter != null)   {
      theWriter.write("digraph { rankdir = LR; charset=\"utf-8\"; ");
      theWriter.write("\n");    
    }
  }
  /**
   * Closes the DOT graph opened by buildSurroundingSubGraphPrefix; call it once after the appended
   * calls.
   */
  public void buildSurroundingSubGraphSuffix(Writer theWriter) throws IOException {
    if(theWriter != null)   {
      theWriter.write("\n}");        
    }
  }
  public Model buildSurroundingSubGraph(Node[] withInNodes, Model theModel, 
      Writer theWriter) throws SQLException, IOException {
    return buildSurroundingSubGraph(withInNodes, theModel, theWriter, 
      false);
  }
  public Model buildSurroundingSubGraph(Node[] withInNodes, Model theModel, 
      Writer theWriter, boolean bAppend) throws SQLException, IOException {
    return buildSurroundingSubGraph(withInNodes, theModel, theWriter, 
      bAppend, (DotStringProcessor) null);
  }
  /**
   * Uses a limit of 10 triples per lookup.
   */
  public Model buildSurroundingSubGraph(Node[] withInNodes, Model theModel, 
        Writer theWriter, boolean bAppend, 
        DotStringProcessor dsp) throws SQLException, IOException {
    return buildSurroundingSubGraph(withInNodes, theModel, theWriter, 
        bAppend, 10, dsp);
  }
  
  // same as above but with a limit    
  public Model buildSurroundingSubGraph(Node[] withInNodes, Model theModel, 
      Writer theWriter, boolean bAppend, int iLimit,  
      DotStringProcessor dsp) throws SQLException, IOException {
    // Walks a path array in which even positions hold nodes and odd positions hold edges, as the
    // path methods return it. For each node it adds up to iLimit triples with the node as subject
    // and up to iLimit with it as object; for each edge it adds the triple formed with its two
    // neighbours. Every triple goes into theModel's graph, which is returned, and into the lists
    // handed to generateDOT when theWriter is given.
    if(log.isDebugEnabled()) log.debug("buildSurroundingSubGraph: starts");

    // A negative limit falls back to 10; zero is passed on unchanged.
    if(iLimit < 0) {
      iLimit = 10;
    }

    // theModel's graph receives every triple, and its prefix mapping is extended with the model's
    // prefixes while keeping any it already defines.
    Graph g = theModel.getGraph();
    // add prefix mapping
    g.getPrefixMapping().withDefaultMappings(m_gos.getPrefixMapping());

    List<Triple> listNeighborTriples = null;
    List<Triple> listPathTriples = null;
    // The lists are needed only for DOT output, so they stay null without a writer, and the add
    // calls below check for that.
    if(theWriter != null) {
      listNeighborTriples = new ArrayList<Triple>();
      listPathTriples = new ArrayList<Triple>();
    }
    byte nLinkNode = 0; // 0: node position, 1: edge position
    
    // A null array leaves the model unchanged and, with a writer, still produces DOT output with
    // no nodes or edges.
    if(withInNodes != null) {
    for(int i = 0; i < withInNodes.length; i++) {
      if(nLinkNode == 0) {
          // fetch the surrounding triples/neighbour
        Triple triple1 = new Triple(withInNodes[i], Node.ANY, Node.ANY);
        // The result is cast to OracleSemIterator so it can be closed in the finally block, which
        // releases the query even if adding a triple fails.
        Object obj1 =  m_gos.graphBaseFind (triple1, false, false, false, iLimit, null);
        OracleSemIterator iter1 = null;
        try {
          iter1 = (OracleSemIterator) obj1; // query execute
          while (iter1.hasNext()) {
            Triple triple = (Triple) iter1.next(); // query next
            if(listNeighborTriples != null) listNeighborTriples.add(triple);
              g.add(triple);
              if(log.isDebugEnabled() && 
                  Parameters.getInstance().isSuperVerboseOn()) {
                log.debug("buildSurroundingSubGraph: add triple (neighbor) to in memory graph ", 
                    triple.toString()  );
              }
          }
        } finally {
          if(iter1 != null) iter1.close(); // query close
        }

        Triple triple2 = new Triple(Node.ANY, Node.ANY, withInNodes[i]);
        // Second lookup, with the node in object position, collects incoming triples under the
        // same limit.
        Object obj2 =  m_gos.graphBaseFind (triple2, false, false, false, iLimit, null);
        OracleSemIterator iter2 = null;
        try {
          iter2 = (OracleSemIterator) obj2; // query execute
          while (iter2.hasNext()) {
            Triple triple = (Triple) iter2.next(); // query next
            if(listNeighborTriples != null) listNeighborTriples.add(triple);
              g.add(triple);
              if(log.isDebugEnabled() && 
                  Parameters.getInstance().isSuperVerboseOn()) {
                log.debug("buildSurroundingSubGraph: add triple (reverse neighbor) to in memory graph ", 
                    triple.toString()  );                
              }
          }
        } finally {
          if(iter2 != null) iter2.close(); // query close
        }
      } else {
        // add the path triple
        if(i + 1 > withInNodes.length - 1) {
          // An edge must be followed by a node, so an array of even length ends in an edge and is
          // rejected here, after the earlier positions have already been added to the graph.
          // Example: [a, p] reaches i = 1 as an edge, and i + 1 = 2 is past the last index 1.
          throw(new JenaException("buildSurroundingSubGraph: hit an edge without an end node. Not a valid path. "));
        }
        // The edge's predecessor and successor supply subject and object, so [a, p, b] adds the
        // triple (a, p, b).
        Triple tripletHEdge = new Triple(withInNodes[i-1], withInNodes[i], 
            withInNodes[i+1]);
        g.add(tripletHEdge);
        if(listPathTriples != null) listPathTriples.add(tripletHEdge);
          if(log.isDebugEnabled() && 
              Parameters.getInstance().isSuperVerboseOn()) {
            log.debug("buildSurroundingSubGraph: add triple (edge) to in memory graph ", 
                tripletHEdge.toString()  );                
          }
      }
      // toggle
      nLinkNode = (byte)(1 - nLinkNode);
    }
    }

    if(theWriter != null) {
      generateDOT(theWriter,  listPathTriples, listNeighborTriples, 
          bAppend, dsp); 
    }
    return theModel;
  }
  
  /**
   * Get short path (heuristics) as an array of Nodes: the start node
   * followed by alternating edges and nodes.
   */
  public Node[] shortestPathAStar(Node fromNode, 
    Node toNode, 
    HeuristicCostFunction heuristicCostFunction) 
      throws SQLException, LODNetworkException {
    // Runs A* from fromNode to toNode with the caller's heuristic, no network constraint, and a
    // link level selector fixed at level 1. Endpoint mapping and result conversion work as in
    // shortestPathDijkstra.
    if(log.isDebugEnabled()) log.debug("shortestPathAStar: starts");
    
    byte nLinkLevel = 1;

    DummyLinkLevelSelector linkLevelSelector = new DummyLinkLevelSelector(nLinkLevel);
    
    long lOrgStartNodeID = getNodeID(fromNode);
    long lOrgEndNodeID = getNodeID(toNode);
    long[] lTmpBuffer = mapNodeIDs(new long[]{lOrgStartNodeID, lOrgEndNodeID});
    long lMappedStartNodeID = lTmpBuffer[0];
    long lMappedEndNodeID = lTmpBuffer[1];

    LogicalSubPath ret = m_analyst.shortestPathAStar( new PointOnNet(lMappedStartNodeID), 
        new PointOnNet(lMappedEndNodeID),
        (LODNetworkConstraint) null, 
        heuristicCostFunction,
        linkLevelSelector);
    return processLogicalSubPath(ret, fromNode);
  }
  
  /**
   * Get short path (no heuristics) as an array of Nodes: the start node
   * followed by alternating edges and nodes.
   */
  public Node[] shortestPathAStar(Node fromNode, 
    Node toNode) 
      throws SQLException, LODNetworkException {
    // Same as the overload above, except that a DummyCostFunction built with 0.0 is passed where
    // the heuristic goes.
    if(log.isDebugEnabled()) log.debug("shortestPathAStar: starts");
    
    byte nLinkLevel = 1;

    DummyLinkLevelSelector linkLevelSelector = new DummyLinkLevelSelector(nLinkLevel);
    DummyCostFunction costFunction = new DummyCostFunction(0.0);
    long lOrgStartNodeID = getNodeID(fromNode);
    long lOrgEndNodeID = getNodeID(toNode);
    long[] lTmpBuffer = mapNodeIDs(new long[]{lOrgStartNodeID, lOrgEndNodeID});
    long lMappedStartNodeID = lTmpBuffer[0];
    long lMappedEndNodeID = lTmpBuffer[1];

    LogicalSubPath ret = m_analyst.shortestPathAStar( new PointOnNet(lMappedStartNodeID), 
        new PointOnNet(lMappedEndNodeID),
        (LODNetworkConstraint) null, 
        costFunction,
        linkLevelSelector);
    return processLogicalSubPath(ret, fromNode);
  }
  /**
   * Maps internal link_ids back to orig_link_id, the predicate value ID stored for each link.
   * Null, empty, ordering and not-found cases follow the same rules as mapBackNodeIDs.
   */
  public long[] mapBackLinkIDs(long[] lNodeIDs) 
    throws SQLException {
    if(lNodeIDs == null) return null;
    if(lNodeIDs.length == 0) return new long[0];
    StringBuilder str = new StringBuilder();
    str.append("select ").append(" /*+ "). 
      append(m_gos.getOracleModelBase().buildParallelHint()).
      append(" "). 
      append(Parameters.getInstance().getOptionalIndexHintForMapBackLinkIDs()).
      append(" */ ").
      append(" link_id, orig_link_id from ").append(getLinkViewName()).
      append(" t where link_id in (");
    for(int i = 0; i< lNodeIDs.length; i++) {
      if(i > 0) str.append(",");
      str.append("?");
    }
    str.append(")");
    
    if(log.isDebugEnabled()) log.debug("mapBackLinkIDs: statement is ", 
        str.toString());

    OraclePreparedStatement ps = null;
    ResultSet rs = null;
    try {    
      ps = (OraclePreparedStatement) 
        m_oracle.getConnection().prepareStatement(str.toString());
      for(int i = 0; i< lNodeIDs.length; i++) {
        ps.setLong(i+1, lNodeIDs[i]);
      }      
      rs = ps.executeQuery();
      if(rs == null) {
        throw(new SQLException("mapBackLinkIDs: cannot get a valid result set for the given link IDs"));
      }
      // Keyed by column 1, link_id, with column 2, orig_link_id, as value.
      HashMap<Long, Long> map = new HashMap<Long, Long>();
      while(rs.next()) {
        Long lOrgID = rs.getLong(1);
        Long lNodeID = rs.getLong(2);
        if(log.isDebugEnabled()) log.debug("mapBackLinkIDs: map " + lOrgID, " ==> " + lNodeID);
        map.put(lOrgID, lNodeID);
      }
      long[] lOrgNodeIDs = new long[lNodeIDs.length];
      for(int i =0; i< lOrgNodeIDs.length; i++) {
        if(map.get(lNodeIDs[i]) == null) {
          throw(new SQLException("mapBackLinkIDs: cannot map back to the original link ID for " + lNodeIDs[i]));
        }
        lOrgNodeIDs[i] = map.get(lNodeIDs[i]);
      }
      return lOrgNodeIDs;
    } finally {
      OracleSemIterator.quietlyCloseResultSetAndStmt(rs);
      OracleSemIterator.quietlyCloseStmt(ps);
    }
  }	
  
  /**
   * Converts an analyst result into the public path form: the caller's start Node, then for each
   * link its predicate Node and the Node at the link's far end. Link and node IDs are mapped back
   * in two queries, and each resulting value ID then costs one getJenaNode query.
   */
  public Node[] processLogicalSubPath(LogicalSubPath ret, Node startNode) 
    throws SQLException, LODNetworkException {
    if(ret == null) return null;
    
    LogicalPath path = ret.getReferencePath();
    long[] linkIds = path.getLinkIds();
    long[] nodeIds = path.getNodeIds();
    
    long[] lLinkIDs = mapBackLinkIDs(linkIds);
    long[] lNodeIDs = mapBackNodeIDs(nodeIds);
    
    if(log.isDebugEnabled()) {
      log.debug("processLogicalSubPath: lLinkIDs length ", Integer.valueOf(lLinkIDs.length));
      log.debug("processLogicalSubPath: lNodeIDs length ", Integer.valueOf(lNodeIDs.length));
    }
    
    // The array holds as many slots as there are nodes plus links, and the loop fills 1 + 2 ×
    // links of them, which matches when the path has one node more than links. Example: nodes {1,
    // 2, 3} and links {10, 11} give [start, p(10), n(2), p(11), n(3)], five slots. Slot 0 holds
    // the Node passed in rather than mapped-back node 0, and node i + 1 is the far end of link i.
    Node[] retNodes = new Node[lNodeIDs.length + lLinkIDs.length];
    int iIndex = 0;
    retNodes[iIndex++] = startNode;
    for(int i=0; i< lLinkIDs.length; i++) {
      retNodes[iIndex++] = getJenaNode(lLinkIDs[i]);
      retNodes[iIndex++] = getJenaNode(lNodeIDs[i+1]);
    }
    return retNodes;
  }

  /**
   * Run-time limit for one analysis: isSatisfied stays true while no more than maxTimeInMillis has
   * passed since the start time. The start time is set at construction and can be moved with
   * setStartTime or resetStartTime. The other methods report no user objects, no partial expansion
   * and no user data categories, and reset does nothing.
   */
  private static class RunTimeConstraint implements 
    oracle.spatial.network.lod.LODNetworkConstraint {    
    
      private long startTimeInMillis;
      private long maxTimeInMillis;

      public RunTimeConstraint(long maxTimeInMillis) {
          this.maxTimeInMillis = maxTimeInMillis;
          this.startTimeInMillis = System.currentTimeMillis();
      }

      public void setNetworkAnalyst(NetworkAnalyst analyst) {        
      }

      public void setStartTime(Long startTimeInMillis) {
          this.startTimeInMillis = startTimeInMillis;
      }

      public void resetStartTime() {
          this.startTimeInMillis = System.currentTimeMillis();
      }

      public boolean isSatisfied(LODAnalysisInfo info) {
          long currentTime = System.currentTimeMillis();
          // Inclusive bound: with maxTimeInMillis 5000 and a start at 1000 ms, a check at 6000 ms
          // passes and one at 6001 ms fails.
          if(currentTime - startTimeInMillis <= maxTimeInMillis) {
              return true;
          }
          else {
              return false;
          }
      }

      public int getNumberOfUserObjects() {
          return 0;
      }

      public boolean isCurrentNodePartiallyExpanded(LODAnalysisInfo info) {
          return false;
      }

      public boolean isNextNodePartiallyExpanded(LODAnalysisInfo info) {
          return false;
      }

      public int[] getUserDataCategories() {
          return null;
      }

      public void reset() {

      }
  }
  

  /**
   * Applies the processor's subject rewrite when a processor is given and otherwise returns the
   * string unchanged; processPre and processObj do the same for predicates and objects.
   */
  private String processSub(DotStringProcessor dsp, String szL) {
    if(dsp != null) {
      return dsp.processSubjectString(szL);
    } else return szL;
    
  }

  private String processPre(DotStringProcessor dsp, String szL) {
    if(dsp != null) {
      return dsp.processPredicateString(szL);
    } else return szL;    
  }

  private String processObj(DotStringProcessor dsp, String szL) {
    if(dsp != null) {
      return dsp.processObjectString(szL);
    } else return szL;    
  }
  
  /**
   * @see DotStringProcessor
   */
  public void generateDOT(Writer w, 
        List<Triple> listNeighborTriples, List<Triple> listPathTriples,
        boolean bAppend,
        DotStringProcessor dsp) throws IOException {
    // Writes DOT for the triples in listPathTriples only; listNeighborTriples adds nothing on its
    // own and only decides highlighting. Each distinct triple, compared by signature, is drawn
    // once, and each node is declared once, before its first edge; this set records the node
    // strings already declared. With bAppend false the output is a complete digraph; with bAppend
    // true only node and edge statements are written, for use between the prefix and suffix
    // methods.
    final Set<String> mapForPrintedNode = new HashSet<String>();
    // String forms of every subject and object in listNeighborTriples; these nodes are drawn as
    // red filled rectangles.
    final Set<String> mapForNeighbourNode = new HashSet<String>();
    // Signatures of the triples in listNeighborTriples; a drawn edge whose signature is here is
    // made bold and red.
    final Set<String> mapForNeighbourTripleMap = new HashSet<String>();
    // Signatures already drawn, so a triple listed twice yields a single edge.
    final Set<String> existsMap = new HashSet<String>();
    if(!bAppend) {
      w.write("digraph { rankdir = LR; charset=\"utf-8\"; ");
      w.write("\n");
    }
    // collect the nodes and triple signatures to be highlighted
    if (listNeighborTriples != null) {
      for (int i = 0; i < listNeighborTriples.size(); i++) {
        Triple t = listNeighborTriples.get(i);

        Node s = t.getSubject();
        Node o = t.getObject();
        Node p = t.getPredicate();
        
        // Nodes are compared through their convertToString form, so two distinct Nodes that print
        // the same way are treated as one node.
        String ssub = convertToString(s); 
        String sobj = convertToString(o);
        String spre = convertToString(p);
        mapForNeighbourNode.add(ssub);
        mapForNeighbourNode.add(sobj);
        mapForNeighbourTripleMap.add(generateSig(ssub, spre, sobj));
      }
    }
    
    if (listPathTriples != null) {
      for (int i = 0; i < listPathTriples.size(); i++) {
        Triple t = listPathTriples.get(i);
        Node s = t.getSubject();
        Node p = t.getPredicate();
        Node o = t.getObject();

        String ssub = convertToString(s); 
        String spre = convertToString(p);
        String sobj = convertToString(o);
        String curSig = generateSig(ssub, spre, sobj);
        if (! existsMap.contains(curSig) ) {
            existsMap.add(curSig);
            if (!mapForPrintedNode.contains(ssub)) {
              w.write("\n");
              // A DOT node ID is R followed by the processed string, in quotes, and the same
              // processed string serves as the label.
              w.write("\"R");
              w.write(processSub(dsp, ssub));
              w.write("\""); // node name
              w.write(" [ label=\""); //
              w.write(processSub(dsp, ssub));
              w.write("\" ");

              String szDefaultShape = "ellipse";
              String szDefaultColor = "blue";
              String szDefaultStyle = "";
              String szShape = szDefaultShape;
              String szColor = szDefaultColor;
              String szStyle = szDefaultStyle;
              // Literals become filled rectangles in a light HSV colour and other nodes become
              // blue ellipses; a node in the neighbour set is drawn as a red filled rectangle in
              // either case.
              if(s.isLiteral() ) {
                  szShape = "shape=rectangle,";
                  szColor = "color=\"0.7 0.3 1.0\",";
                  szStyle = "style = filled,";
              } else {
                  szShape = "shape=ellipse,";
                  szColor = "color=blue,";
                  szStyle = "";
              }
              if(mapForNeighbourNode.contains(ssub)) {
                szShape = "shape=rectangle,";
                szColor = "color=red,";
                szStyle = "style = filled,";                
              }
              
              w.write(szShape);
              w.write(szColor);
              w.write(szStyle);
              w.write(" ];"); // node attributes
              mapForPrintedNode.add(ssub);
            }

            // Same declaration for the object, using processObj for its ID and label.
            if (!mapForPrintedNode.contains(sobj)) {
              w.write("\n");
              w.write("\"R");
              w.write(processObj(dsp, sobj));
              w.write("\""); // node name
              w.write(" [ label=\""); //
              w.write(processObj(dsp, sobj));
              w.write("\" ");

              String szDefaultShape = "ellipse";
              String szDefaultColor = "blue";
              String szDefaultStyle = "";
              String szShape = szDefaultShape;
              String szColor = szDefaultColor;
              String szStyle = szDefaultStyle;
              if(o.isLiteral() ) {
                  szShape = "shape=rectangle,";
                  szColor = "color=\"0.7 0.3 1.0\",";
                  szStyle = "style = filled,";
              } else {
                  szShape = "shape=ellipse,";
                  szColor = "color=blue,";
                  szStyle = "";
              }
              if(mapForNeighbourNode.contains(sobj)) {
                szShape = "shape=rectangle,";
                szColor = "color=red,";
                szStyle = "style = filled,";                
              }
              
              w.write(szShape);
              w.write(szColor);
              w.write(szStyle);
              w.write(" ];"); // node attributes
              mapForPrintedNode.add(sobj);
            }
            // The edge connects the two node IDs and is labelled with the processed predicate
            // string.
            w.write("\n");
            w.write("\"R");
            w.write(processSub(dsp, ssub));
            w.write("\" -> \"R");
            w.write(processObj(dsp, sobj));
            w.write("\" [ label=\""); 
            w.write(processPre(dsp, spre));
            w.write("\" ");
            if (mapForNeighbourTripleMap.contains(curSig)) {
              w.write(" color=red, style=bold, ");
            }
            w.write("];"); // link attributes
          }
      }
    }
    
    if(!bAppend) {
      w.write("\n}");
    }
    // Flushes but does not close the writer, so the caller can keep writing to it.
    w.flush();
  }
  
  /**
   * A literal becomes its literal's toString, followed by ^^ and the datatype URI when one is set
   * and by @ and the language tag when that tag is not blank. Any other node uses node.toString()
   * with a known namespace shortened.
   */
  static String convertToString(Node node) {
     if (node.isLiteral()) {
         StringBuilder sbTmp = new StringBuilder(node.getLiteral().toString());
         if(node.getLiteralDatatypeURI() != null) {
             sbTmp.append("^^").append(node.getLiteralDatatypeURI().toString());
         }
         if(node.getLiteralLanguage() != null && 
             node.getLiteralLanguage().trim().length() > 0) {
             sbTmp.append("@").append(node.getLiteralLanguage());
         }
         return sbTmp.toString();
     } else {
         return shorten(node.toString());
     }

  }

  /**
   * Replaces a leading m_key with m_prefix and a colon; a string that does not start with the key
   * comes back unchanged.
   */
  static String replaceKey(String szL, String m_key, String m_prefix) {
    if(szL.startsWith(m_key)) {
        return m_prefix + ":" + szL.substring(m_key.length());
    } else {
        return szL;
    }
  }

  static String shorten(String szColor) {
      final String szRDFS = "http://www.w3.org/2000/01/rdf-schema#";
      final String szRDF = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
      final String szOWL = "http://www.w3.org/2002/07/owl#";
      final String szFOAF = "http://xmlns.com/foaf/0.1/";
      szColor = replaceKey(szColor, szRDFS, "rdfs");
      szColor = replaceKey(szColor, szRDF, "rdf");
      szColor = replaceKey(szColor, szOWL, "owl");
      szColor = replaceKey(szColor, szFOAF, "foaf");
      return szColor;
  }
	
  /**
   * Writing the first two lengths in front makes the concatenation unambiguous: (ab, c, d) gives
   * "2 1 abcd" while (a, bc, d) gives "1 2 abcd". The third length is not needed, because the
   * third string is whatever remains.
   */
  static String generateSig(String s1, String s2, String s3) 
  {
      StringBuilder sb = new StringBuilder();
      sb.append(s1.length()).append(" ").append(s2.length()).append(" ").
        append(s1).append(s2).append(s3);
      return sb.toString();
  }

}
