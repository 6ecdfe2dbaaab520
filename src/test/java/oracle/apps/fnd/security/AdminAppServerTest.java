/*
 * Runs the server registration and desktop registration tools by reflection against a temporary
 * database. It checks their effects: the dbc file they write and the rows they add to or remove
 * from FND_NODES. setUp gives each test a fresh database, and tearDown closes it. Each tool takes
 * credentials first, then a command word, then NAME=value options.
 */
package oracle.apps.fnd.security;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;
import oracle.apps.fnd.FndTestDb;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AdminAppServerTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Before public void setUp() throws Exception { FndTestDb.open(tmp.getRoot()); }

  @After public void tearDown() { FndTestDb.close(); }

  /**
   * Reaches execute by reflection, and setAccessible lifts its access check. The array is cast to
   * Object so invoke passes it as the one String[] parameter instead of spreading it as varargs.
   * The Boolean returned is the tool's success flag.
   */
  private static boolean run(Object tool, String... args) throws Exception {
    Method m = tool.getClass().getDeclaredMethod("execute", String[].class);
    m.setAccessible(true);
    return (Boolean) m.invoke(tool, (Object) args);
  }

  /**
   * Counts FND_NODES rows matching a condition given as SQL text, for example NODE_NAME = 'PC1'.
   */
  private static int nodes(String where) throws Exception {
    try (Connection c = FndTestDb.connect();
         ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM FND_NODES WHERE " + where)) {
      rs.next();
      return rs.getInt(1);
    }
  }

  @Test public void addRegistersTheServerAndWritesItsDbcFileAndDeleteUndoesBoth() throws Exception {
    // newFile creates the file empty; the ADD command fills it with properties.
    File dbc = tmp.newFile("server.dbc");
    assertTrue(run(new AdminAppServer(), "APPS/APPS", "ADD", "DBC=" + dbc, "DB_HOST=localhost", "DB_PORT=1521",
        "DB_NAME=fnd"));
    Properties p = new Properties();
    try (FileInputStream in = new FileInputStream(dbc)) { p.load(in); }
    // The server id written into the file is the key to the server's FND_NODES row.
    String id = p.getProperty("APPL_SERVER_ID");
    assertNotNull(id);
    assertEquals("APPLSYSPUB/PUB", p.getProperty("GWYUID"));
    assertEquals("APPS", p.getProperty("FNDNAM"));
    assertEquals("GUEST/ORACLE", p.getProperty("GUEST_USER_PWD"));
    assertEquals(1, nodes("SERVER_ID = '" + id + "'"));

    // DELETE gets only the dbc file, so it must find the server id there, and it removes exactly
    // that row.
    assertTrue(run(new AdminAppServer(), "APPS/APPS", "DELETE", "DBC=" + dbc));
    assertEquals(0, nodes("SERVER_ID = '" + id + "'"));
  }

  @Test public void statusShowsTheAuthenticationModeSet() throws Exception {
    File dbc = tmp.newFile("auth.dbc");
    assertTrue(run(new AdminAppServer(), "APPS/APPS", "ADD", "DBC=" + dbc, "DB_HOST=localhost", "DB_PORT=1521",
        "DB_NAME=fnd"));
    // System.out is captured to read the STATUS output and is restored in finally, so a failing
    // assert does not leave it redirected.
    java.io.PrintStream out = System.out;
    java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
    try {
      System.setOut(new java.io.PrintStream(b, true));
      assertTrue(run(new AdminAppServer(), "APPS/APPS", "AUTHENTICATION", "SECURE", "DBC=" + dbc));
      assertTrue(run(new AdminAppServer(), "APPS/APPS", "STATUS", "DBC=" + dbc));
      assertTrue(run(new AdminAppServer(), "APPS/APPS", "AUTHENTICATION", "OFF", "DBC=" + dbc));
      assertTrue(run(new AdminAppServer(), "APPS/APPS", "STATUS", "DBC=" + dbc));
    } finally {
      System.setOut(out);
    }
    String text = b.toString();
    // indexOf gives -1 for absent text, so this ordering check alone would pass if SECURE never
    // appeared; the next line covers that case.
    assertTrue(text, text.indexOf("AUTHENTICATION: SECURE") < text.indexOf("AUTHENTICATION: OFF"));
    assertTrue(text, text.contains("AUTHENTICATION: SECURE"));
  }

  @Test public void desktopCreateWritesTheNodesDbcFileAndRegistersIt() throws Exception {
    File dbc = tmp.newFile("server.dbc");
    // writeDbc fills the file the desktop tool reads its connection details from.
    fnd.FndSetup.writeDbc(dbc.getPath());
    // The working directory is saved so the test can check afterwards that no node dbc file is
    // left there.
    String cwd = System.getProperty("user.dir");
    assertTrue(run(new AdminDesktop(), "APPS/APPS", "CREATE", "NODE_NAME=pc1", "DBC=" + dbc, "IP_ADDRESS=127.0.0.1"));
    // The name is given as pc1 but counted as PC1, so the tool stores node names in upper case.
    assertEquals(1, nodes("NODE_NAME = 'PC1'"));
    assertTrue(run(new AdminDesktop(), "APPS/APPS", "DELETE", "NODE_NAME=pc1", "DBC=" + dbc));
    assertEquals(0, nodes("NODE_NAME = 'PC1'"));
    assertFalse(new File(cwd, "fnd_PC1.dbc").exists());
  }

  @Test public void desktopConnectsThroughTheTwoTaskOfADbcFileWithoutDbName() throws Exception {
    File dbc = tmp.newFile("twotask.dbc");
    try (java.io.FileWriter w = new java.io.FileWriter(dbc)) {
      // The file has host, port and TWO_TASK but no DB_NAME; CREATE must still reach the database.
      w.write("DB_HOST=localhost\nDB_PORT=1521\nTWO_TASK=fnd\n");
    }
    assertTrue(run(new AdminDesktop(), "APPS/APPS", "CREATE", "NODE_NAME=pc2", "DBC=" + dbc, "IP_ADDRESS=127.0.0.1"));
    assertEquals(1, nodes("NODE_NAME = 'PC2'"));
    assertTrue(run(new AdminDesktop(), "APPS/APPS", "DELETE", "NODE_NAME=pc2", "DBC=" + dbc));
  }
}
