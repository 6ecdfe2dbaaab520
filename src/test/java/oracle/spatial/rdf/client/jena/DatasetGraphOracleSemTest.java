/*
 * Checks a quad dataset made over one stored graph. Quads go into two named graphs and the
 * generated default graph, one is deleted, and a SPARQL GRAPH query over the dataset must then
 * return only the g2 row. The finally blocks close the query, then the dataset, then the
 * connection, so a failed assertion still releases them.
 */
package oracle.spatial.rdf.client.jena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.query.DatasetFactory;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.sparql.core.Quad;
import org.junit.Test;

public class DatasetGraphOracleSemTest {
  static final String EX = "http://example.org/";

  static Node n(String local) { return Node.createURI(EX + local); }

  @Test public void addFindDeleteAndQueryQuads() throws Exception {
    Oracle oracle = StoreTestSupport.connect("quadtest");
    DatasetGraphOracleSem ds = DatasetGraphOracleSem.createFrom(new GraphOracleSem(oracle, "Q1"));
    try {
      ds.add(new Quad(n("g1"), n("s"), n("p"), n("o")));
      ds.add(new Quad(n("g2"), n("s"), n("p"), Node.createLiteral("lit")));
      ds.add(new Quad(Quad.defaultGraphNodeGenerated, n("s"), n("p"), n("d")));
      // Three quads match subject s and predicate p across all graphs: the ones in g1, g2 and the
      // default graph.
      assertEquals(3, count(ds, Node.ANY));
      assertEquals(1, count(ds, n("g2")));
      assertTrue(ds.contains(n("g1"), n("s"), n("p"), n("o")));
      ds.delete(new Quad(n("g1"), n("s"), n("p"), n("o")));
      assertFalse(ds.contains(n("g1"), n("s"), n("p"), n("o")));
      QueryExecution qe = QueryExecutionFactory.create("SELECT ?g ?o WHERE { GRAPH ?g { ?s ?p ?o } }", DatasetFactory.create(ds));
      try {
        ResultSet rs = qe.execSelect();
        QuerySolution s = rs.next();
        assertEquals(EX + "g2", s.getResource("g").getURI());
        assertEquals("lit", s.getLiteral("o").getString());
        assertFalse(rs.hasNext());
      } finally {
        qe.close();
      }
    } finally {
      ds.close();
      oracle.dispose();
    }
  }

  /**
   * Counts the quads in graph g whose subject is s and predicate p. next is called in the loop's
   * update clause, so the body only counts.
   */
  static int count(DatasetGraphOracleSem ds, Node g) {
    int n = 0;
    for (java.util.Iterator<Quad> it = ds.find(g, n("s"), n("p"), Node.ANY); it.hasNext(); it.next()) n++;
    return n;
  }
}
