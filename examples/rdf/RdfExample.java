/*
 * Connects to an Oracle database over JDBC, creates a named semantic model, adds five triples
 * about three people to its graph, prints the graph size, lists alice's triples, then runs a
 * SPARQL query and prints the result table. The query engine is registered before the query
 * execution is built, and the model is closed before the connection is disposed.
 */
package rdf;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.ResultSetFormatter;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;

import oracle.spatial.rdf.client.jena.GraphOracleSem;
import oracle.spatial.rdf.client.jena.ModelOracleSem;
import oracle.spatial.rdf.client.jena.Oracle;
import oracle.spatial.rdf.client.jena.QueryEngineSem;

/**
 * The oracle.spatial.rdf example: makes a model in the RDF store, adds triples, finds some and runs a
 * SPARQL SELECT through QueryEngineSem. Args: [jdbcUrl [user [password [model]]]].
 */
public class RdfExample {
  public static void main(String[] args) throws Exception {
    // Each missing positional argument falls back to a default, so two arguments set only url and
    // user.
    String url = args.length > 0 ? args[0] : "jdbc:oracle:thin:@localhost:1521:orcl";
    String user = args.length > 1 ? args[1] : "scott";
    String password = args.length > 2 ? args[2] : "tiger";
    String modelName = args.length > 3 ? args[3] : "EXAMPLE_MODEL";

    Oracle oracle = new Oracle(url, user, password);
    ModelOracleSem model = ModelOracleSem.createOracleSemModel(oracle, modelName);
    GraphOracleSem graph = model.getGraph();
    String ex = "http://example.org/";
    Node knows = Node.createURI(ex + "knows"), name = Node.createURI(ex + "name");
    Node alice = Node.createURI(ex + "alice"), bob = Node.createURI(ex + "bob"), carol = Node.createURI(ex + "carol");
    graph.add(Triple.create(alice, knows, bob));
    graph.add(Triple.create(bob, knows, carol));
    graph.add(Triple.create(alice, name, Node.createLiteral("Alice")));
    // Bob's name carries the language tag "en", unlike Alice's and Carol's plain literals.
    graph.add(Triple.create(bob, name, Node.createLiteral("Bob", "en", false)));
    graph.add(Triple.create(carol, name, Node.createLiteral("Carol")));
    System.out.println("size: " + graph.size());

    // Node.ANY is a wildcard, so both alice triples match: knows bob and name "Alice".
    ExtendedIterator<Triple> it = graph.find(alice, Node.ANY, Node.ANY);
    while (it.hasNext())
      System.out.println("find: " + it.next());
    it.close();

    QueryEngineSem.register();
    // Follows alice's knows edges and joins each reached person to a name; the triples above give
    // one row, bob with "Bob"@en.
    Query query = QueryFactory.create("PREFIX ex: <" + ex + "> SELECT ?who ?n WHERE { ex:alice ex:knows ?who . "
        + "?who ex:name ?n } ORDER BY ?who");
    QueryExecution qexec = QueryExecutionFactory.create(query, model);
    try {
      ResultSetFormatter.out(System.out, qexec.execSelect(), query);
    } finally {
      qexec.close();
    }
    model.close();
    oracle.dispose();
  }
}
