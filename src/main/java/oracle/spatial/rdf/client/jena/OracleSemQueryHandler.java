/*
 * Declares a class logger and a constructor that accepts a graph but keeps nothing from it.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.graph.Graph;

public class OracleSemQueryHandler 
{
  static SimpleLog  log = SimpleLog.getLog(OracleSemQueryHandler.class);

 

  public OracleSemQueryHandler(Graph p) 
  {
  }

 }
