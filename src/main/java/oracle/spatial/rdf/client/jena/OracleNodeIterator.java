/*
 * Adapts an OracleSemIterator of Domain results into an Iterator of Node by returning the first
 * element of each Domain; removal is not supported.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.graph.Node;

import java.util.Iterator;

/**
 * Implements a node iterator.
 */
 class OracleNodeIterator implements Iterator<Node>
{

  static SimpleLog m_log = SimpleLog.getLog(OracleNodeIterator.class);
  private OracleNodeIterator(OracleSemIterator osi)
  {
	  m_osi = osi;
  }
  public static OracleNodeIterator getInstance(OracleSemIterator osi)
  {
	  return new OracleNodeIterator(osi);
  }
  /**
   * Implements Iterator.hasNext().
   */
  public boolean hasNext()
  {
      // A null source iterator is treated as empty.
      return (null != m_osi && m_osi.hasNext());
  }

  /**
   * Implements Iterator.next().
   */
  public Node next()
  {

    Object obd = m_osi.next();
    // A result that is not a Domain is logged as an error and yields null instead of a Node, so
    // callers may receive null elements.
    if (obd instanceof Domain)
    {
    		return ((Domain)obd).getElement(0);
    }
    else
    {
    	m_log.error("next: hit an object that is not of type Domain");
    }

    return null;
  }

  /**
   * Implements Iterator.remove().
   */
  public void remove() {
    throw new UnsupportedOperationException("remove not implemented");
  }
  
  private OracleSemIterator m_osi;
}
