package oracle.spatial.rdf.client;

import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.xml.XmlConfiguration;
import org.junit.Test;

/** The servlets of examples/rdf/webapp in Jetty, as examples/rdf/jetty.xml starts them, on a free loopback port. */
public class SparqlGatewayTest {

  static String get(String url) throws Exception {
    InputStream in = new URL(url).openStream();
    try {
      return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    } finally {
      in.close();
    }
  }

  @Test public void gatewayTransformsEndpointResultsAndQueryMgtNotesAborts() throws Exception {
    System.setProperty("oracle.jdbc.stub.user", "SCOTT");
    System.setProperty("oracle.jdbc.stub.url", "jdbc:h2:mem:servlettest;MODE=Oracle;DB_CLOSE_DELAY=-1;"
        + "INIT=RUNSCRIPT FROM 'classpath:oracle/jdbc/stub/plsql/SDO_RDF.sql'\\;CREATE SCHEMA IF NOT EXISTS SCOTT"
        + "\\;SET SCHEMA SCOTT\\;SET SCHEMA_SEARCH_PATH SCOTT,PUBLIC");
    System.setProperty("rdf.port", "0");
    Server server = (Server) new XmlConfiguration(new URL("file:examples/rdf/jetty.xml")).configure();
    server.start();
    try {
      String base = "http://127.0.0.1:" + server.getConnectors()[0].getLocalPort() + "/rdf/";
      String html = get(base + "gateway?fq=q1.sparql&ee=" + java.net.URLEncoder.encode(base + "results.srx", "UTF-8"));
      assertTrue(html, html.contains("<td>http://example.org/alice</td><td>Alice</td>"));
      String abort = get(base + "querymgt?abortqid=42");
      assertTrue(abort, abort.contains("<command type='abort'><qid>42</qid><mesg>Request noted.</mesg>"));
      assertTrue(get(base + "querymgt?removeall=1").contains("Request performed."));
    } finally {
      server.stop();
      System.clearProperty("rdf.port");
    }
  }
}
