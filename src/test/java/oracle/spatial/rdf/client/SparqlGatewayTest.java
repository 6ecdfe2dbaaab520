/*
 * Drives the RDF web application end to end over HTTP. start first points the stub JDBC layer at
 * an H2 file database through system properties. It then loads 45 book titles into EXAMPLE_MODEL
 * through the application's OracleSemDS data source and launches the separate JVM with the same
 * settings as -D flags. Finally it polls until that JVM answers. The tests call the gateway and
 * query-management servlets over HTTP, or the store directly through the kept oracle connection
 * and model. stop releases each of these resources, skipping any that was never created.
 */
package oracle.spatial.rdf.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.Scanner;
import oracle.jdbc.OracleConnection;
import oracle.spatial.rdf.client.jena.GraphOracleSem;
import oracle.spatial.rdf.client.jena.ModelOracleSem;
import oracle.spatial.rdf.client.jena.Oracle;
import oracle.spatial.rdf.client.jena.OracleQueryMgtServlet;
import oracle.spatial.rdf.client.jena.OracleQueryProgressMonitor;
import oracle.spatial.rdf.client.jena.OracleUtils;
import oracle.spatial.rdf.client.jena.SGDBHandler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.xml.XmlConfiguration;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The servlets of examples/rdf/webapp in Jetty, as examples/rdf/jetty.xml starts them, on a free loopback port, and
 * the gateway's endpoint, Fuseki with examples/rdf/fuseki.ttl, as a process of its own; both share a file database.
 */
public class SparqlGatewayTest {
  /**
   * Namespace of the test triples; the gateway HTML check matches subjects and predicates under
   * it.
   */
  static final String SHELF = "http://shelf.test/";
  static Server server;
  static Process fuseki;
  /**
   * base is the web application's root URL on Jetty's bound port; endpoint is the SPARQL URL that
   * is handed to the gateway as ee.
   */
  static String base, endpoint;
  /**
   * Kept open for the tests that write to or query the store directly.
   */
  static Oracle oracle;
  static ModelOracleSem model;

  /**
   * Reads the whole body into one string, because the \A delimiter matches only at the start of
   * input; start's polling loop relies on the IOException thrown while nothing is listening.
   */
  static String get(String url) throws Exception {
    InputStream in = new URL(url).openStream();
    try {
      return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    } finally {
      in.close();
    }
  }

  /**
   * Binds port 0 on loopback so the system picks a free port, then closes the socket so the child
   * JVM can bind that port.
   */
  static int freePort() throws Exception {
    ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    try {
      return s.getLocalPort();
    } finally {
      s.close();
    }
  }

  @BeforeClass public static void start() throws Exception {
    File dir = Files.createTempDirectory("rdfgateway").toFile();
    // AUTO_SERVER=TRUE lets a second process open the same H2 file, and the INIT script is run
    // when a connection opens, which sets up the schema from SDO_RDF.sql.
    String url = "jdbc:h2:" + dir + "/db;AUTO_SERVER=TRUE;MODE=Oracle;"
        + "INIT=RUNSCRIPT FROM 'classpath:oracle/jdbc/stub/plsql/SDO_RDF.sql'";
    // Set before Jetty is configured, so the web application in this JVM sees them; the
    // query-management wakeup interval is set to 200.
    System.setProperty("oracle.jdbc.stub.userschema", "true");
    System.setProperty("oracle.jdbc.stub.url", url);
    System.setProperty("oracle.spatial.rdf.client.jena.queryMgtWakeupInterval", "200");
    // base below is built from the port the first connector actually bound.
    System.setProperty("rdf.port", "0");
    server = (Server) new XmlConfiguration(new URL("file:examples/rdf/jetty.xml")).configure();
    server.start();
    base = "http://127.0.0.1:" + server.getConnectors()[0].getLocalPort() + "/rdf/";
    // the model Fuseki serves, made through the data source the web application looks up
    oracle = new Oracle((OracleConnection) OracleUtils.getDataSource("OracleSemDS").getConnection());
    model = ModelOracleSem.createOracleSemModel(oracle, "EXAMPLE_MODEL");
    GraphOracleSem g = model.getGraph();
    // 45 triples, book0 to book44, each with an English title; the abort test's self-join over
    // them yields 45 × 45 = 2025 rows.
    for (int i = 0; i < 45; i++)
      g.add(Triple.create(Node.createURI(SHELF + "book" + i), Node.createURI(SHELF + "title"), Node.createLiteral("Title " + i, "en", false)));
    // Committed, so the separate process sees the triples in the shared database.
    g.commitTransaction();

    // Builds the child classpath from the Fuseki server jar beside the stub classes' location, the
    // stub classes, and the H2 driver's location.
    File classes = new File(oracle.jdbc.stub.rdf.RdfStore.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    String cp = new File(classes.getParentFile(), "fuseki/jena-fuseki-1.0.1-server.jar") + File.pathSeparator + classes
        + File.pathSeparator + new File(org.h2.Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    int port = freePort();
    // The child gets the same stub properties as -D flags, so it opens the same H2 database.
    fuseki = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "--limit-modules",
        "java.se,jdk.localedata,jdk.charsets,jdk.crypto.ec", "-Doracle.jdbc.stub.userschema=true", "-Doracle.jdbc.stub.url=" + url,
        "-cp", cp, "org.apache.jena.fuseki.FusekiCmd", "--localhost", "--port=" + port, "--config=examples/rdf/fuseki.ttl")
        .redirectErrorStream(true).redirectOutput(new File(dir, "fuseki.log")).start();
    endpoint = "http://127.0.0.1:" + port + "/joseki/oracle";
    // Polls with an ASK query every 500 ms; at attempt 121, about a minute in, the last
    // IOException is rethrown.
    for (int i = 0; ; i++) {
      try {
        get(endpoint + "?query=" + URLEncoder.encode("ASK { ?s ?p ?o }", "UTF-8"));
        break;
      } catch (java.io.IOException e) {
        if (i == 120) throw e;
        Thread.sleep(500);
      }
    }
  }

  @AfterClass public static void stop() throws Exception {
    // Each null check covers a start that failed before that resource existed.
    if (fuseki != null) fuseki.destroy();
    if (server != null) server.stop();
    if (oracle != null) oracle.dispose();
  }

  @Test public void gatewayAnswersFromTheStoreThroughFuseki() throws Exception {
    // The gateway is given q1.sparql as fq and the endpoint as ee; the regex allows any book
    // number and whitespace around cell contents, so row order does not matter.
    String html = get(base + "gateway?fq=q1.sparql&ee=" + URLEncoder.encode(endpoint, "UTF-8"));
    assertTrue(html, html.matches("(?s).*<td>\\s*" + SHELF + "book\\d+\\s*</td><td>\\s*" + SHELF + "title\\s*</td><td>\\s*Title \\d+.*"));
  }

  @Test public void queryAndXsltKeptInTheStore() throws Exception {
    // Stores a query and a stylesheet under id 5, which the request below names with dq=5 and
    // dx=5.
    SGDBHandler.insertSparqlQuery(oracle.getConnection(), 5, "SELECT ?t WHERE { <" + SHELF + "book7> <" + SHELF + "title> ?t }",
        "a title", true);
    // Prints each literal of the SPARQL XML results in brackets as plain text.
    SGDBHandler.insertXslt(oracle.getConnection(), 5, "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform' "
        + "xmlns:r='http://www.w3.org/2005/sparql-results#'><xsl:output method='text'/><xsl:template match='/'>"
        + "<xsl:for-each select='//r:literal'>[<xsl:value-of select='.'/>]</xsl:for-each></xsl:template></xsl:stylesheet>", "list", true);
    String text = get(base + "gateway?dq=5&dx=5&ee=" + URLEncoder.encode(endpoint, "UTF-8"));
    // Collapses whitespace and removes it around the brackets, so only book7's title is compared.
    assertEquals("[Title 7]", text.replaceAll("\\s", " ").replaceAll("\\s*([\\[\\]])\\s*", "$1").trim());
  }

  @Test public void queryMgtStopsAnOpenQuery() throws Exception {
    // Stopped in finally, even when an assertion fails.
    OracleQueryProgressMonitor.getInstance().startMonitor();
    // The prefix carries qid 4711, the id the abort names; the unconstrained self-join gives 2025
    // rows, so the query is still open when the abort comes.
    QueryExecution qe = QueryExecutionFactory.create("PREFIX ORACLE_SEM_FS_NS: <http://oracle.com/semtech#qid=4711> "
        + "SELECT * WHERE { ?s ?p ?o . ?t ?q ?u }", model);
    try {
      com.hp.hpl.jena.query.ResultSet rs = qe.execSelect();
      // Reading one row makes sure the query is running before the abort is sent.
      rs.next();
      String abort = get(base + "querymgt?abortqid=4711");
      assertTrue(abort, abort.contains("<command type='abort'><qid>4711</qid><mesg>Request noted.</mesg>"));
      // Waits up to 300 × 100 ms = 30 s for the request row to leave the management table.
      for (int i = 0; requests() > 0 && i < 300; i++) Thread.sleep(100);
      assertEquals(0, requests());
      // Starts at 1 for the row already read; fewer than 2025 shows the abort cut the result
      // short.
      int rows = 1;
      for (; rs.hasNext(); rs.next()) rows++;
      assertTrue("read " + rows + " of 2025 rows", rows < 2025);
    } finally {
      qe.close();
      OracleQueryProgressMonitor.getInstance().stopMonitor();
    }
    // removeall clears any request left in the table.
    assertTrue(get(base + "querymgt?removeall=1").contains("Request performed."));
  }

  @Test public void queryMgtDoesNotStartWithoutItsDataSource() throws Exception {
    // Unbinds OracleSemDS so init cannot find it; init must fail with a NamingException as root
    // cause, and finally rebinds it for the other tests.
    javax.naming.InitialContext ic = new javax.naming.InitialContext();
    Object ds = ic.lookup("OracleSemDS");
    ic.unbind("OracleSemDS");
    try {
      new OracleQueryMgtServlet().init(new javax.servlet.ServletConfig() {
        public String getServletName() { return "OracleQueryMgtServlet"; }
        public javax.servlet.ServletContext getServletContext() { return null; }
        public String getInitParameter(String name) { return null; }
        public java.util.Enumeration getInitParameterNames() { return java.util.Collections.enumeration(java.util.Collections.emptyList()); }
      });
      fail("started without a connection");
    } catch (javax.servlet.ServletException e) {
      assertTrue(String.valueOf(e.getRootCause()), e.getRootCause() instanceof javax.naming.NamingException);
    } finally {
      ic.rebind("OracleSemDS", ds);
    }
  }

  /**
   * Counts pending rows in the query-management table; closing the statement in finally releases
   * what executeQuery opened.
   */
  static long requests() throws Exception {
    ResultSet rs = oracle.executeQuery("select count(*) from oracle_orardf_query_mgt_tab");
    try {
      rs.next();
      return rs.getLong(1);
    } finally {
      rs.getStatement().close();
    }
  }
}
