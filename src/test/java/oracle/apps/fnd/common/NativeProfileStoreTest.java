/*
 * Checks NativeProfileStore against the FndTestDb database. The packaged NativeProfileStore_Test
 * program must report all nine assertions passing, and a user-level value must take precedence
 * over the site value. tearDown clears JTFDBCFILE and restores the driver URL.
 */
package oracle.apps.fnd.common;

import static org.junit.Assert.*;

import java.io.File;
import oracle.apps.fnd.FndTestDb;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NativeProfileStoreTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @After public void tearDown() {
    System.clearProperty("JTFDBCFILE");
    FndTestDb.close();
  }

  @Test public void theProgramsSetSaveAndReadBackAssertionsAllPass() throws Exception {
    File dbc = FndTestDb.open(tmp.getRoot());
    System.setProperty("JTFDBCFILE", dbc.getPath());
    NativeProfileStore_Test t = new NativeProfileStore_Test();
    // The put goes into a copy, leaving the table returned by getDefaultParameters unchanged.
    java.util.Hashtable params = (java.util.Hashtable) t.getDefaultParameters().clone();
    params.put("DBC_FILE", dbc.getPath());
    t.setParameters(params);
    assertTrue(String.valueOf(t.getMessages()), t.runTest());
    // A passing runTest is not enough: the messages must count 9 out of 9.
    assertTrue(t.getMessages().toString().contains("9 out of 9 assertions succeeded"));
  }

  @Test public void aUserLevelValueWinsOverTheSiteValue() throws Exception {
    File dbc = FndTestDb.open(tmp.getRoot());
    AppsContext ctx = new AppsContext(dbc.getPath());
    NativeProfileStore ps = (NativeProfileStore) ctx.getProfileStore();
    assertTrue(ps.saveSpecificProfile("ORG_ID", "204", "SITE", null, null));
    assertTrue(ps.saveSpecificProfile("ORG_ID", "458", "USER", "0", null));
    // User 0 has its own value. User 5 has none and falls back to the site's 204.
    assertEquals("458", ps.getSpecificProfile("ORG_ID", "0", null, null));
    assertEquals("204", ps.getSpecificProfile("ORG_ID", "5", null, null));
    // An unknown option gives null.
    assertNull(ps.getSpecificProfile("NO_SUCH_OPTION", "0", null, null));
    ctx.free();
  }
}
