// Stand-in for the vendor network data model library (oracle.spatial.network.lod), which cannot be had:
// only the members SemNetworkAnalyst calls. NetworkIO reads a logical network (its node and link tables
// as registered in user_sdo_network_metadata) over JDBC; NetworkAnalyst searches it in memory.
package oracle.spatial.network.lod;

/** A heuristic giving the same estimate for every node; with 0 A* searches as Dijkstra does. */
public class DummyCostFunction implements HeuristicCostFunction {
  private final double m_cost;

  public DummyCostFunction(double cost) { m_cost = cost; }

  public double getHeuristicCost(long fromNodeId, long toNodeId) { return m_cost; }
}
