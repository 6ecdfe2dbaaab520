/*
 * Tests bulk loading into a model and a dataset: a triple batch, an N-Triples stream and an
 * N-Quads stream go in through prepareBulk followed by completeBulk, and then the contents are
 * checked. Each test connects under its own name through StoreTestSupport and closes and disposes
 * everything in finally.
 */
package oracle.spatial.rdf.client.jena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.sparql.core.Quad;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import org.junit.Test;

public class BulkLoadTest {
  static final String EX = "http://example.org/";

  /**
   * A URI under EX.
   */
  static Node n(String local) { return Node.createURI(EX + local); }

  @Test public void addInBulkAndNTriplesStreamThroughStagingTables() throws Exception {
    Oracle oracle = StoreTestSupport.connect("bulktest");
    ModelOracleSem model = ModelOracleSem.createOracleSemModel(oracle, "B1");
    try {
      GraphOracleSem graph = model.getGraph();
      OracleBulkUpdateHandler bulk = graph.getBulkUpdateHandler();
      // Two triples are added directly, so size is 2 before the stream load.
      bulk.addInBatch(Arrays.asList(Triple.create(n("a"), n("p"), n("b")), Triple.create(n("b"), n("p"), Node.createLiteral("x", "en", false))), null);
      assertEquals(2, graph.size());
      // A 5000-character literal for the long-value path.
      char[] longText = new char[5000];
      Arrays.fill(longText, 'z');
      String nt = "<" + EX + "a> <" + EX + "p> <" + EX + "b> .\n<" + EX + "c> <" + EX + "p> \"" + new String(longText) + "\" .\n";
      // Stages the stream, and completeBulk then loads it; the two are called in that order.
      bulk.prepareBulk(new ByteArrayInputStream(nt.getBytes("UTF-8")), EX, "N-TRIPLE", null, null, null, null);
      bulk.completeBulk(null, null);
      // the triple the model held is not added again; the long literal goes through the CLOB staging table
      assertEquals(3, graph.size());
      assertTrue(graph.contains(n("c"), n("p"), Node.createLiteral(new String(longText))));
    } finally {
      model.close();
      oracle.dispose();
    }
  }

  @Test public void nQuadsStreamKeepsEachQuadsGraph() throws Exception {
    Oracle oracle = StoreTestSupport.connect("bulkquadtest");
    DatasetGraphOracleSem ds = DatasetGraphOracleSem.createFrom(new GraphOracleSem(oracle, "BQ"));
    try {
      String nq = "<" + EX + "s> <" + EX + "p> <" + EX + "o> <" + EX + "g1> .\n<" + EX + "s> <" + EX + "p> <" + EX + "d> .\n";
      // The second line has no graph term, so contains finds it under
      // Quad.defaultGraphNodeGenerated.
      ds.prepareBulk(new ByteArrayInputStream(nq.getBytes("UTF-8")), EX, "N-QUADS", null, null, null, null, false);
      ds.completeBulk(null, null);
      assertTrue(ds.contains(n("g1"), n("s"), n("p"), n("o")));
      assertTrue(ds.contains(Quad.defaultGraphNodeGenerated, n("s"), n("p"), n("d")));
      int quads = 0;
      // Node.ANY in every position counts the quads in named and default graphs together, which
      // must be exactly 2.
      for (java.util.Iterator<Quad> it = ds.find(Node.ANY, Node.ANY, Node.ANY, Node.ANY); it.hasNext(); it.next()) quads++;
      assertEquals(2, quads);
    } finally {
      ds.close();
      oracle.dispose();
    }
  }
}
