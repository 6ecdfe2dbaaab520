// Stand-in for the vendor network data model library (oracle.spatial.network.lod), which cannot be had:
// only the members SemNetworkAnalyst calls. NetworkIO reads a logical network (its node and link tables
// as registered in user_sdo_network_metadata) over JDBC; NetworkAnalyst searches it in memory.
package oracle.spatial.network.lod;

/** The A* estimate of the cost still to go from a node to the goal; it must not overestimate. */
public interface HeuristicCostFunction {
  double getHeuristicCost(long fromNodeId, long toNodeId);
}
