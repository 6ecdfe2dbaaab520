/*
 * Runs model administration against one connection opened in setUp and disposed in tearDown. Base
 * models are created and committed, then reopened with an attachment that names a rulebase or
 * extra models, and the inferred or combined view is checked. The helpers build plain or attached
 * graphs, build attachments in no-update maintenance mode, and count table rows. All tests share
 * one store, so each test uses its own model and rulebase names.
 */
package oracle.spatial.rdf.client.jena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.hpl.jena.datatypes.xsd.XSDDatatype;
import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.graph.TripleMatch;
import com.hp.hpl.jena.vocabulary.RDF;
import com.hp.hpl.jena.vocabulary.RDFS;
import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Iterator;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Entailments, virtual models, user rulebases and the OracleUtils model administration. */
public class ModelAdministrationTest {
  static final String EX = "http://example.org/";
  static Oracle oracle;

  static Node n(String local) { return Node.createURI(EX + local); }

  static GraphOracleSem model(String name, Attachment a) throws Exception {
    return a == null ? new GraphOracleSem(oracle, name) : new GraphOracleSem(oracle, name, a);
  }

  /**
   * An empty rulebase name gives no rulebases, so the attachment only adds the listed models; the
   * virtual-model test uses this with V2.
   */
  static Attachment rulebase(String rb, String... models) {
    return Attachment.createInstance(models, rb.length() == 0 ? new String[0] : new String[] {rb},
        InferenceMaintenanceMode.NO_UPDATE, QueryOptions.ALLOW_QUERY_INVALID_AND_DUP);
  }

  /**
   * Returns count(*) of the table. The finally block closes the statement behind the result set,
   * which closes the result set as well.
   */
  static long rows(String table) throws Exception {
    ResultSet rs = oracle.executeQuery("select count(*) from " + table);
    try {
      rs.next();
      return rs.getLong(1);
    } finally {
      rs.getStatement().close();
    }
  }

  @BeforeClass public static void setUp() {
    oracle = StoreTestSupport.connect("admintest");
  }

  @AfterClass public static void tearDown() throws Exception {
    oracle.dispose();
  }

  @Test public void entailmentIsComputedAndGoesStaleOnChange() throws Exception {
    GraphOracleSem g = model("E1", null);
    g.add(Triple.create(n("a"), RDF.type.asNode(), n("Student")));
    g.add(Triple.create(n("Student"), RDFS.subClassOf.asNode(), n("Person")));
    g.commitTransaction();
    GraphOracleSem inf = new GraphOracleSem(oracle, "E1", rulebase("RDFS"));
    // Entailment is computed with the RDFS rulebase, giving a type Person from the subClassOf
    // triple.
    inf.performInference();
    assertEquals(OracleModelBase.ENT_VALID, inf.getStatusForEntailedGraph());
    assertTrue(inf.contains(n("a"), RDF.type.asNode(), n("Person")));
    g.add(Triple.create(n("b"), RDF.type.asNode(), n("Student")));
    g.commitTransaction();
    // Adding a triple to the base model after inference is expected to drop the status from valid
    // to valid but incomplete.
    assertEquals(OracleModelBase.ENT_VALID_INCOMPLETE, inf.getStatusForEntailedGraph());
  }

  @Test public void virtualModelJoinsModels() throws Exception {
    GraphOracleSem g1 = model("V1", null), g2 = model("V2", null);
    g1.add(Triple.create(n("a"), n("p"), n("b")));
    g2.add(Triple.create(n("b"), n("p"), n("c")));
    g1.commitTransaction();
    g2.commitTransaction();
    // Opens V1 with V2 attached and no rulebase. After useVirtualModel, reads cover both models,
    // while g1 alone still lacks V2's triple.
    GraphOracleSem vm = new GraphOracleSem(oracle, "V1", rulebase("", "V2"));
    vm.useVirtualModel();
    assertTrue(vm.contains(n("b"), n("p"), n("c")));
    assertTrue(vm.contains(n("a"), n("p"), n("b")));
    assertFalse(g1.contains(n("b"), n("p"), n("c")));
  }

  @Test public void userRulebaseIsFilledReadAndApplied() throws Exception {
    OracleUserRuleBase rb = OracleUserRuleBase.createInstance(oracle, "FAMILY");
    Node x = Node.createVariable("x"), y = Node.createVariable("y");
    // The rule reads: for each x parentOf y, infer y childOf x. x and y are variables shared by
    // the body and the head.
    rb.addRule(OracleUserRule.createInstance("parent_child", new TripleMatch[] {Triple.create(x, n("parentOf"), y)},
        Triple.create(y, n("childOf"), x)));
    Iterator it = rb.getAllRules();
    OracleUserRule r = (OracleUserRule) it.next();
    // The rulebase holds exactly the one rule just added.
    assertFalse(it.hasNext());
    assertEquals("parent_child", r.getRuleName());
    assertEquals(Triple.create(y, n("childOf"), x), r.getRuleHead().asTriple());
    GraphOracleSem g = model("R1", null);
    g.add(Triple.create(n("ann"), n("parentOf"), n("bob")));
    g.commitTransaction();
    GraphOracleSem inf = new GraphOracleSem(oracle, "R1", rulebase("FAMILY"));
    inf.performInference();
    assertTrue(inf.contains(n("bob"), n("childOf"), n("ann")));
    // Dropping the rulebase must leave no row in the rulebase info table.
    rb.dropRuleBase();
    assertEquals(0, rows("MDSYS.RDF_RULEBASE_INFO"));
  }

  /**
   * Reads the private addRuleStmt and deleteRuleStmt fields by reflection. It checks that closing
   * a rulebase object, or dropping the rulebase through it, closes both statements. CLOSED is then
   * dropped by name so that it leaves no rulebase behind.
   */
  @Test public void userRulebaseStatementsAreClosedByCloseAndDrop() throws Exception {
    OracleUserRuleBase closed = OracleUserRuleBase.createInstance(oracle, "CLOSED");
    OracleUserRuleBase dropped = OracleUserRuleBase.createInstance(oracle, "DROPPED");
    closed.close();
    dropped.dropRuleBase();
    OracleUserRuleBase.dropRuleBase(oracle, "CLOSED");
    for (OracleUserRuleBase rb : new OracleUserRuleBase[] {closed, dropped})
      for (String name : new String[] {"addRuleStmt", "deleteRuleStmt"}) {
        Field f = OracleUserRuleBase.class.getDeclaredField(name);
        f.setAccessible(true);
        assertTrue(name, ((Statement) f.get(rb)).isClosed());
      }
  }

  @Test public void userRulesWithFiltersAndLiteralHeads() throws Exception {
    OracleUserRuleBase rb = OracleUserRuleBase.createInstance(oracle, "STAGES");
    Node x = Node.createVariable("x"), y = Node.createVariable("y");
    TripleMatch[] aged = {Triple.create(x, n("age"), y)};
    // Rule filters are accepted with and without a leading ? on the variable. ann, aged 40, gets
    // the adult stage, and kid, aged 7, gets minor true.
    rb.addRule(OracleUserRule.createInstance("adult", aged, Triple.create(x, n("stage"), Node.createLiteral("adult", "en", false)), "y >= 18"));
    rb.addRule(OracleUserRule.createInstance("minor", aged,
        Triple.create(x, n("minor"), Node.createLiteral("true", null, XSDDatatype.XSDboolean)), "?y < 18"));
    rb.addRule(OracleUserRule.createInstance("copy", aged, Triple.create(x, n("years"), y)));
    // The copy rule is removed before inference, so no years triples may appear.
    rb.removeRule("copy");
    GraphOracleSem g = model("S1", null);
    g.add(Triple.create(n("ann"), n("age"), Node.createLiteral("40", null, XSDDatatype.XSDint)));
    g.add(Triple.create(n("kid"), n("age"), Node.createLiteral("7", null, XSDDatatype.XSDint)));
    g.commitTransaction();
    GraphOracleSem inf = new GraphOracleSem(oracle, "S1", rulebase("STAGES"));
    inf.performInference();
    assertTrue(inf.contains(n("ann"), n("stage"), Node.createLiteral("adult", "en", false)));
    assertFalse(inf.contains(n("kid"), n("stage"), Node.ANY));
    assertTrue(inf.contains(n("kid"), n("minor"), Node.createLiteral("true", null, XSDDatatype.XSDboolean)));
    assertFalse(inf.contains(Node.ANY, n("years"), Node.ANY));
  }

  @Test public void mergeRenameSwapAndRemoveDuplicates() throws Exception {
    GraphOracleSem a = model("A1", null), b = model("B1", null);
    a.add(Triple.create(n("a"), n("p"), n("b")));
    // The same triple added twice gives two rows in the application table until removeDuplicates
    // leaves one.
    a.add(Triple.create(n("a"), n("p"), n("b")));
    b.add(Triple.create(n("c"), n("p"), n("d")));
    a.commitTransaction();
    b.commitTransaction();
    assertEquals(2, rows("A1_TPL"));
    OracleUtils.removeDuplicates(oracle, "A1", false);
    assertEquals(1, rows("A1_TPL"));
    // B1's one triple is merged into A1, which then holds two triples.
    OracleUtils.mergeModels(oracle, "B1", "A1", false, false, null);
    assertEquals(2, a.size());
    OracleUtils.renameModel(oracle, "B1", "B2");
    assertTrue(OracleUtils.getAllReadableModels(oracle).containsAll(Arrays.asList("A1", "B2")));
    assertFalse(OracleUtils.getAllReadableModels(oracle).contains("B1"));
    // After the swap, the name B2 refers to the model that held A1's two triples.
    OracleUtils.swapNames(oracle, "A1", "B2");
    GraphOracleSem swapped = new GraphOracleSem(oracle, "B2");
    assertEquals(2, swapped.size());
  }
}
