// Stand-in for the vendor network data model library (oracle.spatial.network.lod), which cannot be had:
// only the members SemNetworkAnalyst calls. NetworkIO reads a logical network (its node and link tables
// as registered in user_sdo_network_metadata) over JDBC; NetworkAnalyst searches it in memory.
package oracle.spatial.network.lod;

/** A path: its nodes from start to end and the links between them (one link fewer than nodes). */
public class LogicalPath {
  private final long[] m_nodeIds;
  private final long[] m_linkIds;
  private final double m_cost;

  public LogicalPath(long[] nodeIds, long[] linkIds, double cost) {
    m_nodeIds = nodeIds;
    m_linkIds = linkIds;
    m_cost = cost;
  }

  public long[] getNodeIds() { return m_nodeIds; }

  public long[] getLinkIds() { return m_linkIds; }

  public double getCost() { return m_cost; }
}
