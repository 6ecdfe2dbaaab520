/*
 * Builds an ontology model through the store's factory, then adds two classes, a subclass link and
 * an individual, and commits. It checks that the triples are in stored model ONT1 and in an
 * in-memory copy of it, and that a new factory sees both classes.
 */
package oracle.spatial.rdf.client.jena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.vocabulary.RDFS;
import org.junit.Test;

public class OracleOntModelFactoryTest {
  static final String EX = "http://example.org/";

  @Test public void ontModelWritesThroughToTheStore() throws Exception {
    Oracle oracle = StoreTestSupport.connect("onttest");
    try {
      OntModel om = new OracleOntModelFactory(oracle, "ONT", false).createOntologyModel();
      OntClass student = om.createClass(EX + "Student");
      student.addSuperClass(om.createClass(EX + "Person"));
      om.createIndividual(EX + "ann", student);
      oracle.commitTransaction();
      GraphOracleSem stored = new GraphOracleSem(oracle, "ONT1");
      // Student and Person each get a class type triple, plus the subClassOf triple and ann's type
      // triple, which makes four.
      assertEquals(4, stored.size());
      assertTrue(stored.contains(Node.createURI(EX + "Student"), RDFS.subClassOf.asNode(), Node.createURI(EX + "Person")));
      assertEquals(4, OntologyUtils.createInMemModel(oracle, "ONT1").size());
      assertEquals(2, new OracleOntModelFactory(oracle, "ONT", false).createOntologyModel().listClasses().toList().size());
    } finally {
      oracle.dispose();
    }
  }
}
