package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.graph.Graph;
import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.graph.TripleMatch;
import com.hp.hpl.jena.graph.impl.GraphBase;
import com.hp.hpl.jena.mem.GraphMem;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;

/**
 * A graph whose reads are served from an in-memory copy loaded from Oracle when it is created.
 * Adds and deletes go to both the copy and the Oracle graph. Changes made to Oracle by other means
 * are not seen after loading.
 */
public class OracleGraphWrapperForOntModel  extends GraphBase implements Graph
{
  static SimpleLog log = SimpleLog.getLog( OracleGraphWrapperForOntModel.class );
 
  private GraphOracleSem m_gos;
  private GraphBase m_graph;

  private OracleGraphWrapperForOntModel(GraphBase graph, GraphOracleSem g)
  {
    m_graph = graph;
    m_gos = g;
  }

  /**
   * Creates and returns a new Jena graph based on in-memory-storage.
   * Data from Oracle is populated into the in-memory model.
   *
   * @param osm    GraphOracleSem instance, a graph backed by Oracle-semantics
   *
   * @return     new Jena graph based on in-memory data-store.
   *
   */
  public static OracleGraphWrapperForOntModel getInstance(GraphOracleSem osm, GraphBase mem)
  {
    return getInstance(osm, mem, 1);
  }
  
  /**
   * A null mem gets a fresh GraphMem. The given degree of parallelism applies only to the initial
   * full load, and the Oracle graph's previous value is put back once the load loop finishes.
   */
  public static OracleGraphWrapperForOntModel getInstance(GraphOracleSem osm, GraphBase mem, int degreeOfParallelism)
  {
    if (mem == null) {
      mem = new GraphMem();
    }
    
    int existingDOP = osm.getDOP();
    osm.setDOP(degreeOfParallelism); 
    
    // All-wildcard find, so every triple of the Oracle graph is copied into memory.
    ExtendedIterator oracleE = null;
    int count = 0;
    try {
    oracleE = osm.find(Node.ANY,Node.ANY,Node.ANY);
    
    while(oracleE.hasNext()) {
    	mem.add((Triple) oracleE.next());  
    	count++;
    }
    
    } finally {
      if (oracleE != null) {
        oracleE.close();
      }
      osm.setDOP(existingDOP);
    }
    
    if (log.isDebugEnabled()) {
      log.debug("getInstance: populating in memory graph ", Integer.toString(count) );
    }    
    return new OracleGraphWrapperForOntModel(mem,osm);
  }

  /**
   * Creates and returns a new Jena graph based on in-memory-storage.
   * Data from Oracle is populated into the in-memory model.
   *
   * @param osm    GraphOracleSem instance, a graph backed by Oracle-semantics
   *
   * @return     new Jena graph based on in-memory data-store.
   *
   */
  public static OracleGraphWrapperForOntModel getInstance( GraphOracleSem osm )
  {
    // No DOP is passed here, so it defaults to 1
    return getInstance( osm, null );
  }  

  @Override
  public void performAdd(Triple t)
  {
    // The in-memory copy is updated first, then Oracle.
    m_graph.performAdd(t);
    log.debug("performAdd: pass it on to Oracle too");
    m_gos.performAdd(t);
  }

  @Override
  public void performDelete(Triple t)
  {
    m_graph.performDelete(t);
    log.debug("performDelete: pass it on to Oracle too");
    m_gos.performDelete(t);
  }

  @Override
  protected ExtendedIterator graphBaseFind( TripleMatch tm )
  {
    // Queries are answered from the in-memory graph only.
    log.debug("graphBaseFind: skip query for Oracle");
    // Results reflect the loaded snapshot plus changes made through this wrapper.
    return m_graph.find(tm);        
  }

  /**
   * Returns reference to internal in-memory-graph,
   * which is populated with data from Oracle.
   *
   * @return Jena graph based on in-memory data-store.
   *
   */
  GraphBase getInMemoryGraph()
  {
    return m_graph;
  }

  /**
   * Returns reference to underlying Oracle model.
   *
   * @return GraphOracleSem backed by Oracle-semantics
   *
   */
  GraphOracleSem getOracleGraph()
  {
    return m_gos;
  }
  
  @Override
  public void close()
  {
    log.debug("close: closing Oracle and in-memory graphs");
    // Closing the wrapper also closes the Oracle graph it was given, as well as the in-memory
    // graph.
    m_gos.close();
    m_graph.close();
    super.close();
  }

}
