/*
 * Starts an embedded Jetty server on a loopback address and mounts the login, session-display and
 * page servlets over a temporary test database. The tests then drive those servlets with plain
 * HTTP requests. All requests in one test share a single cookie string: get adds every Set-Cookie
 * value to it, and open sends it back, so the session from the first login carries into later
 * requests. Redirects are not followed, so a redirect shows up as its 302 status rather than as
 * the target page. setUp must finish before any request, because base holds the port the server
 * picks only when it starts.
 */
package oracle.apps.fnd.common;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import oracle.apps.fnd.FndTestDb;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The servlets and the pages' web request helpers in Jetty on a loopback port. */
public class WebPagesTest {
  /**
   * Gives each test a fresh directory for the database files and the fake top directory, and
   * deletes it after the test.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private Server server;
  private String base;
  /**
   * Starts empty, grows as responses set cookies, and is joined with "; " for the Cookie header.
   * JUnit makes a new instance for each test, so cookies do not carry from one test to the next.
   */
  private String cookies = "";

  @Before public void setUp() throws Exception {
    File dbc = FndTestDb.open(tmp.getRoot());
    // Points the code under test at this dbc file; tearDown clears the property so it does not
    // outlive the test.
    System.setProperty("JTFDBCFILE", dbc.getPath());
    // The env.txt servlet reports this directory as FND_TOP, and the dbc file is copied to
    // secure/fnd.dbc under it.
    final File top = tmp.newFolder("top");
    new File(top, "secure").mkdir();
    Files.copy(dbc.toPath(), new File(top, "secure/fnd.dbc").toPath());
    server = new Server();
    SelectChannelConnector connector = new SelectChannelConnector();
    connector.setHost("127.0.0.1");
    // Port 0 lets the operating system choose a free port; the real port is read back once the
    // server has started.
    connector.setPort(0);
    server.addConnector(connector);
    ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
    // Answers every GET with a single FND_TOP=<path> line; top is final so this inner class can
    // capture it.
    context.addServlet(new ServletHolder(new HttpServlet() {
      public void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
        res.getWriter().println("FND_TOP=" + top.getPath());
      }
    }), "/OA_HTML/env.txt");
    context.addServlet(new ServletHolder(new fnd.AoljTestPage()), "/OA_HTML/jsp/fnd/aoljtest.jsp");
    context.addServlet(new ServletHolder(new ShowSession()), "/oa_servlets/oracle.apps.fnd.common.ShowSession");
    // One servlet takes every path under /fnd/, so login, resps, assign, funcs, testfunc, sign and
    // ping all reach the same instance.
    context.addServlet(new ServletHolder(new fnd.FndPages.Page()), "/fnd/*");
    server.setHandler(context);
    server.start();
    // getLocalPort only reports the chosen port after start, so this line must follow
    // server.start().
    base = "http://127.0.0.1:" + connector.getLocalPort();
  }

  @After public void tearDown() throws Exception {
    server.stop();
    System.clearProperty("JTFDBCFILE");
    FndTestDb.close();
  }

  @Test public void showSessionDisplaysTheSessionOfTheLoginCookie() throws Exception {
    // Before any login, the session page refuses to show a session.
    assertTrue(get("/oa_servlets/oracle.apps.fnd.common.ShowSession").contains("can only be accessed"));
    // Without credentials, the login page answers 302; open turns off redirect following, so the
    // status itself is seen.
    assertEquals(302, status("/OA_HTML/jsp/fnd/aoljtest.jsp"));
    assertTrue(get("/OA_HTML/jsp/fnd/aoljtest.jsp?username=SYSADMIN&password=WRONG").contains("Login failed"));
    // A correct login returns a page mentioning ShowSession and sets the cookie that the next
    // request carries.
    assertTrue(get("/OA_HTML/jsp/fnd/aoljtest.jsp?username=SYSADMIN&password=SYSADMIN").contains("ShowSession"));
    String page = get("/oa_servlets/oracle.apps.fnd.common.ShowSession?pname=ICX_LANGUAGE");
    // (?s) lets .* run across lines. The session id must be four digits starting with 1, the user
    // id 0 and the language AMERICAN, each after one or more spaces.
    assertTrue(page, page.matches("(?s).*sessionID = +1\\d\\d\\d<BR>.*userID = +0<BR>.*nlsLanguage = +AMERICAN.*"));
    assertTrue(page.contains("ICX_LANGUAGE = AMERICAN"));
  }

  @Test public void pagesLogInListResponsibilitiesAndFunctionsAndSignUrls() throws Exception {
    get("/fnd/login?user=SYSADMIN&password=SYSADMIN&debug=on&nextpage=resps");
    assertTrue(cookies.contains("dbc=fnd"));
    assertTrue(get("/fnd/resps").contains("1/20420 [1,20420,SYSTEM_ADMINISTRATOR"));
    assertTrue(get("/fnd/assign?appid=1&respid=20420&secgpid=0&debug=on&nextpage=funcs").contains("completed"));
    assertTrue(get("/fnd/funcs").contains("900 FND_FNDSCAUS"));
    assertTrue(get("/fnd/testfunc?funcid=900&valid=false").contains("confirmed"));
    assertTrue(get("/fnd/testfunc?funcid=901&valid=false").contains("denied"));
    // The sign page's report must read true for the check and false for altered.
    assertTrue(get("/fnd/sign").contains(": true, altered: false"));
    String ping = get("/fnd/ping");
    // Each pattern finds a name cell, skips its closing tag and the next opening tag, and checks
    // the value text: database id fndtest, version 11.5.0, and a version string starting with H2.
    assertTrue(ping, ping.matches("(?s).*DATABASE_ID</[^<]*<[^>]*>fndtest<.*"));
    assertTrue(ping, ping.matches("(?s).*AOL_VERSION</[^<]*<[^>]*>11\\.5\\.0<.*"));
    assertTrue(ping, ping.matches("(?s).*DATABASE_VERSION</[^<]*<[^>]*>H2 [^<]+<.*"));
  }

  @Test public void aFunctionIsTestedWhenTheValidParameterIsLeftOut() throws Exception {
    get("/fnd/login?user=SYSADMIN&password=SYSADMIN&debug=on&nextpage=resps");
    get("/fnd/assign?appid=1&respid=20420&secgpid=0&debug=on&nextpage=funcs");
    // The login and assign steps match the earlier test, but testfunc is called without valid= and
    // must still report the privilege.
    assertTrue(get("/fnd/testfunc?funcid=900").contains("Privilege on function 900 confirmed"));
  }

  private int status(String path) throws IOException {
    return open(path).getResponseCode();
  }

  /**
   * Opens the path and adds every Set-Cookie value to cookies, keeping only the part before the
   * first ';'. For example, "dbc=fnd; Path=/" adds "dbc=fnd". It then reads the body as UTF-8.
   */
  private String get(String path) throws IOException {
    HttpURLConnection c = open(path);
    List<String> set = c.getHeaderFields().get("Set-Cookie");
    for (int i = 0; set != null && i < set.size(); i++)
      cookies += (cookies.isEmpty() ? "" : "; ") + set.get(i).split(";")[0];
    // At a status of 400 or more getInputStream throws, so the error stream is read instead.
    InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
  }

  /**
   * Returns an unconnected connection with redirects off, so 302 answers reach the tests. A Cookie
   * header is added only once some cookie has been collected.
   */
  private HttpURLConnection open(String path) throws IOException {
    HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
    c.setInstanceFollowRedirects(false);
    if (!cookies.isEmpty()) c.setRequestProperty("Cookie", cookies);
    return c;
  }
}
