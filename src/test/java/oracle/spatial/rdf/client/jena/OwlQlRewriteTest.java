/*
 * Loads OWL 2 QL axioms and facts into a model and counts the distinct answers to queries run with
 * the ql=t option. Those answers must include the ones the axioms imply. The query engine is
 * registered in each test and unregistered in its finally block.
 */
package oracle.spatial.rdf.client.jena;

import static org.junit.Assert.assertEquals;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.vocabulary.OWL;
import com.hp.hpl.jena.vocabulary.RDF;
import com.hp.hpl.jena.vocabulary.RDFS;
import java.util.Set;
import java.util.TreeSet;
import org.junit.Test;

/** Queries with the ql=t option are rewritten with the model's OWL 2 QL axioms into a union of queries. */
public class OwlQlRewriteTest {
  static final String EX = "http://example.org/";

  static Node n(String local) { return Node.createURI(EX + local); }

  /**
   * The ORACLE_SEM_FS_NS prefix carries the ql=t option to the engine. Each solution is kept as
   * its string in a TreeSet, so answers that print alike count once.
   */
  static Set<String> answers(ModelOracleSem m, String where) {
    QueryExecution qe = QueryExecutionFactory.create("PREFIX ex: <" + EX + "> PREFIX ORACLE_SEM_FS_NS: "
        + "<http://oracle.com/semtech#ql=t> SELECT * WHERE { " + where + " }", m);
    try {
      Set<String> out = new TreeSet<String>();
      for (ResultSet rs = qe.execSelect(); rs.hasNext(); ) out.add(rs.next().toString());
      return out;
    } finally {
      qe.close();
    }
  }

  @Test public void axiomsWidenTheAnswers() throws Exception {
    Oracle oracle = StoreTestSupport.connect("qltest");
    try {
      GraphOracleSem g = new GraphOracleSem(oracle, "QL1");
      g.add(Triple.create(n("Student"), RDFS.subClassOf.asNode(), n("Person")));
      g.add(Triple.create(n("teaches"), RDFS.domain.asNode(), n("Teacher")));
      g.add(Triple.create(n("Teacher"), RDFS.subClassOf.asNode(), n("Person")));
      g.add(Triple.create(n("hasMother"), RDFS.subPropertyOf.asNode(), n("hasParent")));
      g.add(Triple.create(n("childOf"), OWL.inverseOf.asNode(), n("hasParent")));
      g.add(Triple.create(n("ann"), RDF.type.asNode(), n("Student")));
      g.add(Triple.create(n("bob"), n("teaches"), n("math")));
      g.add(Triple.create(n("carl"), RDF.type.asNode(), n("Person")));
      g.add(Triple.create(n("ann"), n("hasMother"), n("eve")));
      g.add(Triple.create(n("eve"), n("childOf"), n("zoe")));
      g.commitTransaction();
      QueryEngineSem.register();
      ModelOracleSem m = new ModelOracleSem(g);
      // The Persons are carl directly, ann through Student subClassOf Person, and bob because the
      // domain of teaches is Teacher, a subclass of Person.
      assertEquals(3, answers(m, "?x a ex:Person").size());
      // The hasParent pairs are ann to eve, through the subproperty hasMother, and zoe to eve,
      // because childOf is the inverse of hasParent.
      assertEquals(2, answers(m, "?x ex:hasParent ?y").size());
    } finally {
      QueryEngineSem.unregister();
      oracle.dispose();
    }
  }

  @Test public void equivalentPropertiesShareTheirAnswers() throws Exception {
    Oracle oracle = StoreTestSupport.connect("qltest");
    try {
      GraphOracleSem g = new GraphOracleSem(oracle, "QL2");
      g.add(Triple.create(n("wrote"), OWL.equivalentProperty.asNode(), n("authored")));
      g.add(Triple.create(n("ann"), n("wrote"), n("book1")));
      g.add(Triple.create(n("bob"), n("authored"), n("book2")));
      g.commitTransaction();
      QueryEngineSem.register();
      // ann wrote book1 and bob authored book2. With wrote equivalent to authored, both answer ?x
      // ex:authored ?y.
      assertEquals(2, answers(new ModelOracleSem(g), "?x ex:authored ?y").size());
    } finally {
      QueryEngineSem.unregister();
      oracle.dispose();
    }
  }
}
