// Stand-in for the vendor network data model library (oracle.spatial.network.lod), which cannot be had:
// only the members SemNetworkAnalyst calls. NetworkIO reads a logical network (its node and link tables
// as registered in user_sdo_network_metadata) over JDBC; NetworkAnalyst searches it in memory.
package oracle.spatial.network.lod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

/** Shortest path (Dijkstra, A*) and within-cost searches over the links NetworkIO read. */
public class NetworkAnalyst {
  private final NetworkIO m_io;

  NetworkAnalyst(NetworkIO io) { m_io = io; }

  /** A node reached by the search: its cost so far, the A* priority and the link it came over. */
  private static final class Label implements Comparable<Label> {
    final long node;
    final double cost, priority;
    final Label previous;
    final long linkId;

    Label(long node, double cost, double priority, Label previous, long linkId) {
      this.node = node;
      this.cost = cost;
      this.priority = priority;
      this.previous = previous;
      this.linkId = linkId;
    }

    public int compareTo(Label o) { return Double.compare(priority, o.priority); }
  }

  /**
   * Settles nodes from start in cost order (plus the heuristic toward goal when one is given), up
   * to maxCost, until goal is settled or the constraint fails; returns the settled labels.
   */
  private Map<Long, Label> search(long start, long goal, double maxCost, LODNetworkConstraint constraint,
      HeuristicCostFunction heuristic) {
    if (constraint != null) constraint.setNetworkAnalyst(this);
    Map<Long, Label> settled = new HashMap<Long, Label>();
    Map<Long, Double> best = new HashMap<Long, Double>();
    PriorityQueue<Label> queue = new PriorityQueue<Label>();
    queue.add(new Label(start, 0, 0, null, -1));
    best.put(start, 0.0);
    while (!queue.isEmpty()) {
      Label l = queue.poll();
      if (settled.containsKey(l.node)) continue;
      if (constraint != null && !constraint.isSatisfied(new LODAnalysisInfo(l.node, l.cost))) break;
      settled.put(l.node, l);
      if (l.node == goal) break;
      for (NetworkIO.Link link : m_io.getOutLinks(l.node)) {
        double cost = l.cost + link.cost;
        if (cost > maxCost || settled.containsKey(link.endNodeId)) continue;
        Double known = best.get(link.endNodeId);
        if (known != null && known <= cost) continue;
        best.put(link.endNodeId, cost);
        double h = heuristic == null ? 0 : heuristic.getHeuristicCost(link.endNodeId, goal);
        queue.add(new Label(link.endNodeId, cost, cost + h, l, link.linkId));
      }
    }
    return settled;
  }

  private static LogicalSubPath toPath(Label end) {
    List<Label> labels = new ArrayList<Label>();
    for (Label l = end; l != null; l = l.previous) labels.add(0, l);
    long[] nodes = new long[labels.size()];
    long[] links = new long[labels.size() - 1];
    for (int i = 0; i < nodes.length; i++) {
      nodes[i] = labels.get(i).node;
      if (i > 0) links[i - 1] = labels.get(i).linkId;
    }
    return new LogicalSubPath(new LogicalPath(nodes, links, end.cost));
  }

  /** The cheapest path from start to end, or null when end cannot be reached. */
  public LogicalSubPath shortestPathDijkstra(PointOnNet start, PointOnNet end, LODNetworkConstraint constraint) {
    Label l = search(start.getNodeId(), end.getNodeId(), Double.MAX_VALUE, constraint, null)
        .get(end.getNodeId());
    return l == null ? null : toPath(l);
  }

  /** As shortestPathDijkstra, guided by the heuristic; a logical network has one link level. */
  public LogicalSubPath shortestPathAStar(PointOnNet start, PointOnNet end, LODNetworkConstraint constraint,
      HeuristicCostFunction heuristic, DummyLinkLevelSelector linkLevelSelector) {
    Label l = search(start.getNodeId(), end.getNodeId(), Double.MAX_VALUE, constraint, heuristic)
        .get(end.getNodeId());
    return l == null ? null : toPath(l);
  }

  /**
   * The cheapest path to every other node reachable from start at no more than cost, in cost
   * order; null when there is none. goalNodeFilter is not used by a logical network search.
   */
  public LogicalSubPath[] withinCost(PointOnNet start, double cost, LODNetworkConstraint constraint,
      Object goalNodeFilter) {
    List<Label> reached = new ArrayList<Label>(search(start.getNodeId(), Long.MIN_VALUE, cost, constraint, null).values());
    reached.removeIf(l -> l.previous == null);
    if (reached.isEmpty()) return null;
    reached.sort(null);
    LogicalSubPath[] paths = new LogicalSubPath[reached.size()];
    for (int i = 0; i < paths.length; i++) paths[i] = toPath(reached.get(i));
    return paths;
  }
}
