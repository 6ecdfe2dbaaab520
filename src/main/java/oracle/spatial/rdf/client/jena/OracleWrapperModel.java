/*
 * Jena model over an OracleWrapperGraph. It narrows getGraph to that type and logs startRead and
 * finishRead notifications before passing every event on to ModelCom.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.graph.GraphEvents;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.impl.ModelCom;

public class OracleWrapperModel extends ModelCom
{
  static SimpleLog log = SimpleLog.getLog(OracleWrapperModel.class);
  
  public OracleWrapperModel(OracleWrapperGraph g)
  {
    super(g);
  }

  @Override
  public OracleWrapperGraph getGraph()
  {
    // The cast holds because the only constructor accepts an OracleWrapperGraph.
    return (OracleWrapperGraph) super.getGraph();
  }

  @Override
  public Model notifyEvent(Object e)
  {
    if (GraphEvents.startRead.equals(e))
    {
      log.debug("notifyEvent: startRead");
    }
    else if (GraphEvents.finishRead.equals(e))
    {
      log.debug("notifyEvent: finishRead");
    }

    return super.notifyEvent(e);
  }

}
