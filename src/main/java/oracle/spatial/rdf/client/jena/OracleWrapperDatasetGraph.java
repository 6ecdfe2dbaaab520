/*
 * Adapts a DatasetGraphOracleSem to Jena's DatasetGraph and Sink<Quad> interfaces by forwarding
 * nearly every call to it. Quads sent through the sink go to addQuad one at a time. flush only
 * logs, since the wrapped object does its own flushing. close calls endRDF on the wrapped object,
 * so close must come after the last send. Graph lookups, finds, graph listing, and graph add and
 * remove pass straight through unchanged.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.graph.Graph;
import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.sparql.core.DatasetGraph;
import com.hp.hpl.jena.sparql.core.DatasetGraphBase;
import com.hp.hpl.jena.sparql.core.Quad;

import java.util.Iterator;

import org.apache.jena.atlas.lib.Sink;

class OracleWrapperDatasetGraph extends DatasetGraphBase implements DatasetGraph, Sink<Quad>
{
  static SimpleLog log = SimpleLog.getLog(OracleWrapperDatasetGraph.class);

  private DatasetGraphOracleSem m_dgos = null;

  OracleWrapperDatasetGraph(DatasetGraphOracleSem dgos)
  {
    m_dgos = dgos;
  }

  @Override
  public void send(Quad q)
  {
    log.debug("send: quad starts");
    // Nothing is buffered here, so each quad reaches the wrapped dataset as soon as it is sent.
    m_dgos.addQuad(q);
  }

  public void flush()
  {
    log.debug("flush: starts");
    // nothing ..
    // DatasetGraphOracleSem should have done it.
  }

  /**
   * Ends the load by calling endRDF on the wrapped dataset; quads sent after this point arrive
   * after the load has been ended.
   */
  public void close()
  {
    log.debug("close: starts");

    // delegate back to DatasetGraphOracleSem
    m_dgos.endRDF();
  }

  @Override
  public OracleNamedGraph getGraph(Node graph_node)
  {
    return m_dgos.getGraph(graph_node);
  }

  @Override
  public Graph getDefaultGraph()
  {
    return m_dgos.getDefaultGraph();
  }

  public Iterator<Quad> findNG(Node g, Node s, Node p, Node o)
  {
    return m_dgos.findNG(g, s, p, o);
  }

  @Override
  public Iterator<Quad> find(Node g, Node s, Node p, Node o)
  {
    return m_dgos.find(g, s, p, o);
  }

  public Iterator<Node> listGraphNodes()
  {
    return m_dgos.listGraphNodes();
  }

  public void removeGraph(Node graph_node)
  {
    m_dgos.removeGraph(graph_node);
  }

  @Override
  public void addGraph(Node graph_node, Graph graph)
  {
    m_dgos.addGraph(graph_node, graph);
  }
  
}
