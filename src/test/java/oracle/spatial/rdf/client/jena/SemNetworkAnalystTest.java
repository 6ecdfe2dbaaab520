/*
 * Loads a directed road graph, builds the network analyst over it, and checks shortest paths by
 * Dijkstra and A*, the nodes reachable within a cost, and DOT output. It also checks that a cost
 * map naming no link in the graph still lets a path be found. Paths come back as alternating node
 * and link terms.
 */
package oracle.spatial.rdf.client.jena;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import java.io.StringWriter;
import java.util.Arrays;
import org.junit.Test;

public class SemNetworkAnalystTest {
  static final String EX = "http://example.org/";

  static Node n(String local) { return Node.createURI(EX + local); }

  @Test public void shortestPathsWithinCostAndDot() throws Exception {
    Oracle oracle = StoreTestSupport.connect("nettest");
    try {
      GraphOracleSem g = new GraphOracleSem(oracle, "NET");
      String[][] roads = {{"a", "b"}, {"b", "c"}, {"c", "e"}, {"a", "d"}, {"d", "f"}, {"f", "c"}};
      for (String[] r : roads) g.add(Triple.create(n(r[0]), n("road"), n(r[1])));
      g.commitTransaction();
      SemNetworkAnalyst net = SemNetworkAnalyst.getInstance(g, true, true);
      // a-b-c-e takes three links against four for a-d-f-c-e, so both searches pick it.
      Node[] expected = {n("a"), n("road"), n("b"), n("road"), n("c"), n("road"), n("e")};
      assertArrayEquals(expected, net.shortestPathDijkstra(n("a"), n("e")));
      assertArrayEquals(expected, net.shortestPathAStar(n("a"), n("e")));
      // Links run one way, so nothing leads from e back to a and the result is null.
      assertNull(net.shortestPathDijkstra(n("e"), n("a")));
      Node[][] within = net.withinCost(n("a"), 2.0);
      java.util.Set<Node> reached = new java.util.HashSet<Node>();
      for (Node[] path : within) reached.add(path[path.length - 1]);
      // With each road counting 1, as these expectations assume, b and d lie at 1 and c and f at
      // 2, while e at 3 is out of reach.
      assertEquals(new java.util.HashSet<Node>(Arrays.asList(n("b"), n("c"), n("d"), n("f"))), reached);
      StringWriter w = new StringWriter();
      net.generateDOT(w, null, Arrays.asList(Triple.create(n("b"), n("road"), n("c"))), false, DotStringProcessorNoop.getInstance());
      assertTrue(w.toString().startsWith("digraph {"));
      // Node ids in the DOT text are the node's URI with an R in front.
      assertTrue(w.toString().contains("\"Rhttp://example.org/b\" -> \"Rhttp://example.org/c\""));
    } finally {
      oracle.dispose();
    }
  }

  @Test public void costMapWithoutKnownLinksGivesTheDefaultCost() throws Exception {
    Oracle oracle = StoreTestSupport.connect("nettest");
    try {
      GraphOracleSem g = new GraphOracleSem(oracle, "NET2");
      g.add(Triple.create(n("a"), n("road"), n("b")));
      g.add(Triple.create(n("b"), n("road"), n("c")));
      g.commitTransaction();
      java.util.Map<Node, Double> cost = new java.util.HashMap<Node, Double>();
      cost.put(n("rail"), 5.0);
      SemNetworkAnalyst net = SemNetworkAnalyst.getInstance(g, true, true, cost);
      // The cost map names only rail, which no triple uses, so the road links still yield the
      // two-link path.
      assertArrayEquals(new Node[] {n("a"), n("road"), n("b"), n("road"), n("c")}, net.shortestPathDijkstra(n("a"), n("c")));
    } finally {
      oracle.dispose();
    }
  }
}
