/*
 * Checks ConnectionManager, loaded from Properties that hold CM_NumConnections and CM_ConnectionN
 * entries of comma-separated key=value pairs. It covers lookup by name and type, listener events,
 * writing descriptors back, values containing commas, shared JDBC connections and a missing
 * driver. Each test builds its manager through getPrivateInstance and setMasterProperties with the
 * helper below.
 */
package oracle.jdeveloper.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

public class ConnectionManagerTest
{
  private static ConnectionManager manager(String... entries)
  {
    Properties p = new Properties();
    // Entries are numbered from 1, so two arguments become CM_Connection1 and CM_Connection2 with
    // a count of 2.
    p.setProperty("CM_NumConnections", String.valueOf(entries.length));
    for (int i = 0; i < entries.length; i++)
      p.setProperty("CM_Connection" + (i + 1), entries[i]);
    ConnectionManager cm = ConnectionManager.getPrivateInstance();
    cm.setMasterProperties(p);
    return cm;
  }

  @Test
  public void descriptorsAreListedStoredAndWrittenBack() throws Exception
  {
    ConnectionManager cm = manager("ConnectionName=A,ConnectionType=JDBC,user=u,password=p,AlwaysPrompt=true",
                                   "ConnectionName=B,ConnectionType=HTTP");
    final List<Integer> events = new ArrayList<Integer>();
    cm.addConnectionListener(new ConnectionListener() {
      public void connectionAdded(ConnectionEvent e) { events.add(e.getType()); }
      public void connectionModified(ConnectionEvent e) { events.add(e.getType()); }
      public void connectionRemoved(ConnectionEvent e) { events.add(e.getType()); }
      public void connectionOpened(ConnectionEvent e) { events.add(e.getType()); }
      public void connectionClosed(ConnectionEvent e) { events.add(e.getType()); }
    });
    assertEquals(Arrays.asList("B"), Arrays.asList(cm.getConnectionNames(ConnectionDescriptor.TYPE_HTTP)));
    // Asking for lower-case "a" returns the descriptor declared as A.
    ConnectionDescriptor a = cm.getConnectionDescriptor("a");
    assertEquals("u", a.getUsername());
    // The DEPLOY_PASSWORD property reads "false" even though A's entry does not set it.
    assertEquals("false", a.getProperty(ConnectionDescriptor.DEPLOY_PASSWORD));

    // With A and B taken, the prefix "Connection" gets the numbered name Connection1.
    ConnectionDescriptor c = cm.getUniqueConnectionDescriptor("Connection");
    assertEquals("Connection1", c.getConnectionName());
    a.put(ConnectionDescriptor.URL, "x");
    cm.putConnectionDescriptor("A", a);
    cm.removeConnectionDescriptor("B");
    // The three calls since the listener was added raise events of types 0, 1 and 4, in that
    // order.
    assertEquals(Arrays.asList(0, 1, 4), events);

    Properties out = new Properties();
    // After B is removed, A and Connection1 remain, so the count written is 2. The reloaded A has
    // a URL but no password.
    cm.writeConnectionDescriptors(out, true);
    assertEquals("2", out.getProperty("CM_NumConnections"));
    ConnectionManager back = manager(out.getProperty("CM_Connection1"), out.getProperty("CM_Connection2"));
    assertNull(back.getConnectionDescriptor("A").getPassword());
    assertEquals("x", back.getConnectionDescriptor("A").getURL());
  }

  @Test
  public void valuesWithCommasAreWrittenAndReloadedWhole() throws Exception
  {
    ConnectionManager cm = manager("ConnectionName=A,ConnectionType=JDBC");
    ConnectionDescriptor a = cm.getConnectionDescriptor("A");
    // Both values contain commas, which also separate the pairs of an entry. The test checks that
    // they survive deployToFile and a reload whole.
    a.put(ConnectionDescriptor.URL, "jdbc:h2:mem:a;MODE=Oracle,x");
    a.put(ConnectionDescriptor.PASSWORD, "p,w");
    cm.putConnectionDescriptor("A", a);

    java.io.File file = java.io.File.createTempFile("connections", ".properties");
    file.deleteOnExit();
    cm.deployToFile(file.getPath());
    Properties out = new Properties();
    try (java.io.FileInputStream in = new java.io.FileInputStream(file))
    {
      out.load(in);
    }
    ConnectionDescriptor back = manager(out.getProperty("CM_Connection1")).getConnectionDescriptor("A");
    assertEquals("jdbc:h2:mem:a;MODE=Oracle,x", back.getURL());
    assertEquals("p,w", back.getPassword());
  }

  @Test
  public void sharedJdbcConnectionsAreCountedAndClosed() throws Exception
  {
    ConnectionManager cm = manager("ConnectionName=Db,ConnectionType=JDBC,JdbcDriver=org.h2.Driver,"
                                   + "URL=jdbc:h2:mem:cmtest,user=sa,password=");
    JdbcConnectionWrapper w = (JdbcConnectionWrapper) cm.getConnection("Db");
    // The same name returns the same wrapper instance rather than a second connection.
    assertSame(w, cm.getConnection("Db"));
    ResultSet rs = w.createStatement().executeQuery("SELECT 1");
    assertTrue(rs.next());
    // Two getConnection calls need two closes: the first close keeps the JDBC connection, and only
    // the second drops it.
    w.close();
    assertNotNull(w.getJdbcConnection());
    w.close();
    assertNull(w.getJdbcConnection());
    // An unknown name gives null rather than an exception.
    assertNull(cm.getConnection("Unknown"));
  }

  @Test
  public void missingDriverIsReported() throws Exception
  {
    ConnectionManager cm = manager("ConnectionName=Bad,ConnectionType=JDBC,JdbcDriver=no.such.Driver,URL=jdbc:none");
    try
    {
      cm.getConnection("Bad");
      fail("connected");
    }
    catch (CMException e)
    {
      // The CMException message names the driver class that could not be loaded.
      assertTrue(e.getMessage().contains("no.such.Driver"));
    }
  }
}
