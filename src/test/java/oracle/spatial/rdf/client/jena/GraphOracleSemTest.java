/*
 * Exercises a stored graph and its model through the Jena graph and SPARQL APIs. setUp loads four
 * triples into model G1 once for the whole class and registers the store's query engine. tearDown
 * unregisters the engine before it closes the model and the connection. The tests share that
 * graph, so a test that adds to it must delete again to keep the size at four. Other tests open
 * their own named graphs on the same connection, and one builds a second connection whose refresh
 * call fails.
 */
package oracle.spatial.rdf.client.jena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.shared.JenaException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import oracle.jdbc.OracleConnection;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class GraphOracleSemTest {
  static final String EX = "http://example.org/";
  static Oracle oracle;
  static ModelOracleSem model;
  static GraphOracleSem graph;

  static Node n(String local) { return Node.createURI(EX + local); }

  @BeforeClass public static void setUp() throws Exception {
    oracle = StoreTestSupport.connect("graphtest");
    model = ModelOracleSem.createOracleSemModel(oracle, "G1");
    graph = model.getGraph();
    graph.add(Triple.create(n("a"), n("knows"), n("b")));
    graph.add(Triple.create(n("b"), n("knows"), n("c")));
    graph.add(Triple.create(n("a"), n("age"), Node.createLiteral("42", null, com.hp.hpl.jena.datatypes.xsd.XSDDatatype.XSDint)));
    // A language-tagged literal, so a lookup must carry the same tag to match it.
    graph.add(Triple.create(n("c"), n("name"), Node.createLiteral("Carol", "en", false)));
    QueryEngineSem.register();
  }

  @AfterClass public static void tearDown() throws Exception {
    QueryEngineSem.unregister();
    model.close();
    oracle.dispose();
  }

  @Test public void addFindDeleteAndSize() {
    assertEquals(4, graph.size());
    assertTrue(graph.contains(n("a"), n("knows"), n("b")));
    assertEquals(2, graph.find(n("a"), Node.ANY, Node.ANY).toList().size());
    assertTrue(graph.contains(Node.ANY, n("name"), Node.createLiteral("Carol", "en", false)));
    // A plain literal without the en tag is a different term, so it does not match.
    assertFalse(graph.contains(Node.ANY, n("name"), Node.createLiteral("Carol")));
    graph.add(Triple.create(n("x"), n("knows"), n("y")));
    graph.delete(Triple.create(n("x"), n("knows"), n("y")));
    assertFalse(graph.contains(n("x"), n("knows"), n("y")));
    // The add and delete of x knows y cancel out, leaving the four setUp triples.
    assertEquals(4, graph.size());
  }

  @Test public void sparqlSelectThroughQueryEngineSem() {
    QueryExecution qe = QueryExecutionFactory.create("PREFIX ex: <" + EX + "> SELECT ?x ?z WHERE { ?x ex:knows ?y . "
        + "?y ex:knows ?z } ORDER BY ?x", model);
    try {
      List<String> rows = new ArrayList<String>();
      for (ResultSet rs = qe.execSelect(); rs.hasNext(); ) {
        QuerySolution s = rs.next();
        rows.add(s.getResource("x").getURI() + " " + s.getResource("z").getURI());
      }
      // The only two-step knows chain is a to b to c, so the single row binds x to a and z to c.
      assertEquals(1, rows.size());
      assertEquals(EX + "a " + EX + "c", rows.get(0));
    } finally {
      qe.close();
    }
  }

  @Test public void sparqlUnionPathOrderLimitAndConstruct() {
    QueryExecution qe = QueryExecutionFactory.create("PREFIX ex: <" + EX + "> SELECT ?x WHERE { { ?x ex:knows+ ex:c } "
        + "UNION { ?x ex:name ?n } } ORDER BY DESC(?x) LIMIT 2 OFFSET 1", model);
    try {
      ResultSet rs = qe.execSelect();
      // The union yields a and b from the one-or-more knows path to c, and c from the name triple.
      // Descending order gives c, b, a, and OFFSET 1 LIMIT 2 leaves b then a.
      assertEquals(EX + "b", rs.next().getResource("x").getURI());
      assertEquals(EX + "a", rs.next().getResource("x").getURI());
      assertFalse(rs.hasNext());
    } finally {
      qe.close();
    }
    qe = QueryExecutionFactory.create("PREFIX ex: <" + EX + "> CONSTRUCT { ?y ex:knownBy ?x } WHERE { ?x ex:knows ?y }", model);
    try {
      com.hp.hpl.jena.rdf.model.Model m = qe.execConstruct();
      // One constructed knownBy triple per knows triple: b knownBy a and c knownBy b.
      assertEquals(2, m.size());
      assertTrue(m.getGraph().contains(n("c"), n("knownBy"), n("b")));
    } finally {
      qe.close();
    }
  }

  @Test public void sparqlFilterOptionalAndAsk() {
    QueryExecution qe = QueryExecutionFactory.create("PREFIX ex: <" + EX + "> SELECT ?x ?age WHERE { ?x ex:knows ?y "
        + "OPTIONAL { ?x ex:age ?age FILTER(?age > 40) } } ORDER BY ?x", model);
    try {
      ResultSet rs = qe.execSelect();
      // a and b are the subjects of knows. Only a has an age, and 42 passes the filter, so the
      // second row, for b, leaves age unbound.
      QuerySolution first = rs.next();
      assertEquals(EX + "a", first.getResource("x").getURI());
      assertEquals(42, first.getLiteral("age").getInt());
      assertFalse(rs.next().contains("age"));
      assertFalse(rs.hasNext());
    } finally {
      qe.close();
    }
    qe = QueryExecutionFactory.create("PREFIX ex: <" + EX + "> ASK { ex:b ex:knows ex:c }", model);
    try {
      assertTrue(qe.execAsk());
    } finally {
      qe.close();
    }
  }

  @Test public void findAndContainsByBlankNode() throws Exception {
    GraphOracleSem g = new GraphOracleSem(oracle, "BLANKS");
    Node keeper = Node.createAnon(new com.hp.hpl.jena.rdf.model.AnonId("k1"));
    g.add(Triple.create(n("leo"), n("keeper"), keeper));
    g.add(Triple.create(n("tom"), n("keeper"), keeper));
    g.add(Triple.create(keeper, n("name"), Node.createLiteral("Hans", "de", false)));
    // The blank node is read back from the store and then used as a query term. This checks that a
    // blank node returned by find matches the triples it was stored in: one as subject and two as
    // object.
    Node stored = g.find(n("leo"), n("keeper"), Node.ANY).next().getObject();
    assertTrue(stored.isBlank());
    assertEquals(1, g.find(stored, Node.ANY, Node.ANY).toList().size());
    assertEquals(2, g.find(Node.ANY, n("keeper"), stored).toList().size());
    assertTrue(g.contains(stored, n("name"), Node.createLiteral("Hans", "de", false)));
  }

  @Test public void modelReadsWholeAfterItsIndexIsRebuilt() throws Exception {
    GraphOracleSem g = new GraphOracleSem(oracle, "REINDEXED");
    // Three triples whose plain literals are 100, 101 and 102.
    for (int i = 0; i < 3; i++) g.add(Triple.create(n("book" + i), n("pages"), Node.createLiteral("" + (100 + i))));
    g.commitTransaction();
    assertEquals(3, g.size());
    // After the model's application table index is dropped and rebuilt, both this graph and a new
    // graph on the same model must still count all three triples.
    g.dropApplicationTableIndex();
    g.rebuildApplicationTableIndex();
    assertEquals(3, g.size());
    assertEquals(3, new GraphOracleSem(oracle, "REINDEXED").size());
  }

  @Test public void literalsReadBackAlikeFromTheMidtierCache() throws Exception {
    GraphOracleSem g = new GraphOracleSem(oracle, "CACHED");
    Node[] lits = { Node.createLiteral("ann@example.org", null, com.hp.hpl.jena.datatypes.xsd.XSDDatatype.XSDstring),
        Node.createLiteral("Anna", "de", false), Node.createLiteral("7", null, com.hp.hpl.jena.datatypes.xsd.XSDDatatype.XSDint) };
    for (Node lit : lits) g.add(Triple.create(n("ann"), n("note"), lit));
    g.commitTransaction();
    // Each literal's id is looked up by its lexical form in the store's value table. The id in
    // column 1 is then turned back into a node through the graph's translator.
    java.sql.PreparedStatement ps = oracle.getConnection().prepareStatement("SELECT VALUE_ID FROM MDSYS.\"RDF_VALUE$\" WHERE VALUE_NAME = ?");
    try {
      for (Node lit : lits) {
        ps.setString(1, lit.getLiteralLexicalForm());
        java.sql.ResultSet rs = ps.executeQuery();
        assertTrue(rs.next());
        // the first read puts the term into the midtier cache, the second parses it from there
        assertEquals(lit, OracleSemIterator.retrieveNodeFromRS(rs, 1, OracleSemQueryPlan.CONST_ONE_COL, g.getTranslator()));
        assertEquals(lit, OracleSemIterator.retrieveNodeFromRS(rs, 1, OracleSemQueryPlan.CONST_ONE_COL, g.getTranslator()));
        rs.close();
      }
    } finally {
      ps.close();
    }
  }

  @Test public void executeInTransactionReportsAFailedRefreshAfterTheCommit() throws Exception {
    Oracle store = StoreTestSupport.connect("graphtest");
    final OracleConnection cn = store.getConnection();
    // A proxy connection that throws on any prepareCall whose SQL mentions REFRESH_QUERY_STATE and
    // passes every other call to the real connection. It unwraps InvocationTargetException so
    // callers see the original exception.
    OracleConnection refreshFails = (OracleConnection) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class[] {OracleConnection.class}, (proxy, m, args) -> {
          if (m.getName().equals("prepareCall") && args[0].toString().contains("REFRESH_QUERY_STATE"))
            throw new SQLException("refresh failed");
          try {
            return m.invoke(cn, args);
          } catch (InvocationTargetException e) {
            throw e.getCause();
          }
        });
    // Turns on the query-state refresh in the shared Parameters singleton. The finally block turns
    // it off again so that later tests run without it.
    Parameters.getInstance().bRefreshQSTH = true;
    try {
      // The transaction body only returns a value. The test expects the refresh failure to come
      // back as a JenaException whose cause is the proxy's SQLException.
      new OracleTransactionHandler(new Oracle(refreshFails)).executeInTransaction(() -> "done");
      fail("refresh failure not reported");
    } catch (JenaException e) {
      assertEquals("refresh failed", e.getCause().getMessage());
    } finally {
      Parameters.getInstance().bRefreshQSTH = false;
      store.dispose();
    }
  }
}
