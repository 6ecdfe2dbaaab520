// Stand-in for the vendor network data model library (oracle.spatial.network.lod), which cannot be had:
// only the members SemNetworkAnalyst calls. NetworkIO reads a logical network (its node and link tables
// as registered in user_sdo_network_metadata) over JDBC; NetworkAnalyst searches it in memory.
package oracle.spatial.network.lod;

/** The state of a search that a constraint is asked about: the node being expanded and its cost. */
public class LODAnalysisInfo {
  private final long m_currentNodeId;
  private final double m_currentCost;

  public LODAnalysisInfo(long currentNodeId, double currentCost) {
    m_currentNodeId = currentNodeId;
    m_currentCost = currentCost;
  }

  public long getCurrentNodeId() { return m_currentNodeId; }

  public double getCurrentCost() { return m_currentCost; }
}
