/*
 * Describes an Oracle dataset in Turtle, with connection settings and ASM1 as its default model,
 * and opens it through Jena's general assembler. It checks that a SPARQL query over the assembled
 * dataset returns the literal stored in ASM1 beforehand.
 */
package oracle.spatial.rdf.client.jena.assembler;

import static org.junit.Assert.assertEquals;

import com.hp.hpl.jena.assembler.Assembler;
import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.query.Dataset;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import java.io.StringReader;
import oracle.spatial.rdf.client.jena.GraphOracleSem;
import oracle.spatial.rdf.client.jena.Oracle;
import oracle.spatial.rdf.client.jena.QueryEngineSem;
import org.junit.Test;

public class OracleAssemblerTest {

  @Test public void datasetFromTurtleDescription() throws Exception {
    System.setProperty("oracle.jdbc.stub.userschema", "true");
    // These properties route the JDBC URL to an in-memory H2 database in Oracle mode that runs the
    // RDF store's setup script. DB_CLOSE_DELAY=-1 keeps the database alive between connections, so
    // a later connection made from the description still sees ASM1.
    System.setProperty("oracle.jdbc.stub.url", "jdbc:h2:mem:asmtest;MODE=Oracle;DB_CLOSE_DELAY=-1;"
        + "INIT=RUNSCRIPT FROM 'classpath:oracle/jdbc/stub/plsql/SDO_RDF.sql'");
    Oracle oracle = new Oracle("jdbc:oracle:thin:@localhost:1521:orcl", "TESTER", "pw");
    GraphOracleSem g = new GraphOracleSem(oracle, "ASM1");
    g.add(Triple.create(Node.createURI("http://example.org/x"), Node.createURI("http://example.org/p"), Node.createLiteral("v")));
    g.commitTransaction();
    String ttl = "@prefix oracle: <" + OracleAssemblerVocab.getURI() + "> .\n"
        + "<#ds> a oracle:Dataset ; oracle:connection [ a oracle:OracleConnection ; "
        + "oracle:jdbcURL \"jdbc:oracle:thin:@localhost:1521:orcl\" ; oracle:User \"TESTER\" ; oracle:Password \"pw\" ] ;\n"
        + "  oracle:defaultModel [ oracle:firstModel \"ASM1\" ] .\n";
    Model conf = ModelFactory.createDefaultModel().read(new StringReader(ttl), "http://example.org/conf", "TTL");
    // The vocabulary is initialised before Assembler.general opens the description.
    OracleAssemblerVocab.init();
    Dataset ds = (Dataset) Assembler.general.open(conf.getResource("http://example.org/conf#ds"));
    // The store's query engine is registered before the query is created and unregistered in the
    // finally block.
    QueryEngineSem.register();
    QueryExecution qe = QueryExecutionFactory.create("SELECT ?o WHERE { ?s ?p ?o }", ds);
    try {
      ResultSet rs = qe.execSelect();
      assertEquals("v", rs.next().getLiteral("o").getString());
    } finally {
      qe.close();
      QueryEngineSem.unregister();
      oracle.dispose();
    }
  }
}
