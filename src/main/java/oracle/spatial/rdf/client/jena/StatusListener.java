package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;

/**
 * Interface of a status listener
 */
public interface StatusListener {
  
  /*************
   * to process the status change
   * @param lValue the new status value
   */
  public void statusChanged(long lValue);
  
  /************
   * this callback provides a chance to handle a problem encountered during statement input.
   * if return non-0 will stop further input (to the current graph).
   */
  public int illegalStmtEncountered( Node ta, Triple pt_i, long lInputSequence );
}
