/*
 * Adapts an OracleSemIterator into a Jena iterator of Quad for SPARQL/Update. Each of the graph,
 * subject, predicate and object positions is either fixed at construction or Node.ANY. next fills
 * the ANY positions, in that order, from the elements of each Domain result and takes the fixed
 * positions from the stored nodes. The default graph is normalized to
 * Quad.defaultGraphNodeGenerated both when it is fixed and when it is read. close releases the
 * underlying iterator.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.sparql.core.Quad;

import java.util.Iterator;

/**
 * Implements the Iterator<Quad> interface for SPARQL/Update
 */

public class OracleQuadIterator implements Iterator<Quad> {

  static SimpleLog m_log = SimpleLog.getLog(OracleQuadIterator.class);

  private OracleSemIterator m_osi = null;

  private Node m_graph;
  private Node m_subject;
  private Node m_predicate;
  private Node m_object;

  private OracleQuadIterator(OracleSemIterator osi) {
    this(osi, Node.ANY, Node.ANY, Node.ANY, Node.ANY);
  }

  /**
   * Ctor. If any of the Node variables is not defined, pass in Node.ANY instead of null.
   */
  private OracleQuadIterator(OracleSemIterator osi, Node graph, Node subject,
      Node predicate, Node object) {
    m_osi = osi;
    // Null is rejected because next tests each field against Node.ANY by identity to decide
    // whether to read it from the Domain.
    if(graph == null || subject == null || predicate == null || object == null) {
      throw new IllegalArgumentException("subject, predicate, and object nodes must not be null, use Node.ANY instead");
    }
    // Normalizing here makes a fixed default graph produce the same node that next uses for a read
    // one.
    if (Quad.isDefaultGraph(graph)) {
      graph = Quad.defaultGraphNodeGenerated;
    }
    m_graph = graph;
    m_subject = subject;
    m_predicate = predicate;
    m_object = object;
  }

  // closes the underlying iterator
  public void close() {
    if (m_osi != null) {
      m_osi.close();
    }
  }

  public static OracleQuadIterator getInstance(OracleSemIterator osi) {
    return new OracleQuadIterator(osi);
  }

  /**
   * If any of the Node variables is not defined, pass in Node.ANY instead of null.
   */
  static OracleQuadIterator getInstance(OracleSemIterator osi, Node graph, Node subject,
      Node predicate, Node object) {
    return new OracleQuadIterator(osi, graph, subject, predicate, object);
  }

  public boolean hasNext() {
    if (m_osi != null) {
      return m_osi.hasNext();
    }
    // would this happen?
    return false;
  }

  public Quad next() {
    Object o = m_osi.next();
    if (o instanceof Domain) {
      Domain d = (Domain) o;
      Node mGraph, mS = null, mP = null, mO = null;
      int n = 0;
      // n counts only the ANY positions, so Domain elements are packed. For example, with graph
      // and subject fixed, element 0 is the predicate and element 1 the object.
      mGraph = m_graph == Node.ANY ? d.getElement(n++) : m_graph;
      mS = m_subject == Node.ANY ? d.getElement(n++) : m_subject;
      mP = m_predicate == Node.ANY ? d.getElement(n++) : m_predicate;
      mO = m_object == Node.ANY ? d.getElement(n++) : m_object;

      // A null graph read from the Domain also becomes the generated default graph node.
      if (mGraph == null || Quad.isDefaultGraph(mGraph)) {
        mGraph = Quad.defaultGraphNodeGenerated;
      }
      return new Quad(mGraph, mS, mP, mO);
    } else {
      // A result that is not a Domain is logged and returned as null rather than raising an
      // exception.
      m_log.error("next: hit an object that is not of type Domain");
      return null;
    }
  }

  public void remove() {
    throw new UnsupportedOperationException("remove not implemented");
  }

}
