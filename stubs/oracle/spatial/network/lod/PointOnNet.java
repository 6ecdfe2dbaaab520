// Stand-in for the vendor network data model library (oracle.spatial.network.lod), which cannot be had:
// only the members SemNetworkAnalyst calls. NetworkIO reads a logical network (its node and link tables
// as registered in user_sdo_network_metadata) over JDBC; NetworkAnalyst searches it in memory.
package oracle.spatial.network.lod;

/** A point of the network; for a logical network, a node. */
public class PointOnNet {
  private final long m_nodeId;

  public PointOnNet(long nodeId) { m_nodeId = nodeId; }

  public long getNodeId() { return m_nodeId; }
}
