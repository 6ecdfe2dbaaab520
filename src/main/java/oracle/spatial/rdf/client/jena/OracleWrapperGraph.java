/*
 * Write-only Graph view over an OracleGraphBase. Added triples are passed to its bulk update
 * handler, and pattern finds throw UnsupportedOperationException. The event manager is created
 * lazily and logs startRead and finishRead events before normal listener dispatch.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.graph.Graph;
import com.hp.hpl.jena.graph.GraphEventManager;
import com.hp.hpl.jena.graph.GraphEvents;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.graph.TripleMatch;
import com.hp.hpl.jena.graph.impl.GraphBase;
import com.hp.hpl.jena.graph.impl.SimpleEventManager;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;

class OracleWrapperGraph extends GraphBase implements Graph
{
  static SimpleLog log = SimpleLog.getLog(OracleWrapperGraph.class);

  private OracleGraphBase m_ogb = null;

  public OracleWrapperGraph(OracleGraphBase ogb)
  {
    m_ogb = ogb;
  }

  @Override
  public void performAdd(Triple t)
  {
    log.debug("performAdd: starts");
    // GraphBase.add routes through performAdd, so every triple added to this graph goes to the
    // bulk update handler and none is kept here.
    m_ogb.getBulkUpdateHandler().addTriple(t);
  }

  protected ExtendedIterator graphBaseFind(TripleMatch triplePattern)
  {
    throw new UnsupportedOperationException("graphBaseFind: not supported");
  }

  @Override
  public GraphEventManager getEventManager()
  {
    // gem is the event manager field inherited from GraphBase. Creating it on the first request
    // means all later callers share the same logging manager.
    if (gem == null)
    {
      gem = new OracleEventManager(this);
    }
    
    return gem;
  }

  /**
   * Event manager that logs read events of the wrapper graph.
   */
  private static class OracleEventManager extends SimpleEventManager
  {
    OracleEventManager(Graph g)
    {
      super(g);
    }

    @Override
    public void notifyEvent(Graph g, Object event)
    {
      if (GraphEvents.startRead.equals(event))
      {
        log.debug("notifyEvent: startRead");
      }
      else if (GraphEvents.finishRead.equals(event))
      {
        log.debug("notifyEvent: finishRead");
      }

      // Logging only observes the event; listeners registered with the manager are still notified
      // as usual.
      super.notifyEvent(g, event);
    }

  }
}
