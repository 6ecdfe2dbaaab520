package oracle.apps.fnd.common;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AppsLogTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @After public void tearDown() {
    for (String p : new String[] {"AFLOG_ENABLED", "AFLOG_LEVEL", "AFLOG_MODULE", "AFLOG_FILENAME"}) System.clearProperty(p);
  }

  @Test public void writesEntriesAtOrAboveTheLevelOfMatchingModulesToTheFile() throws Exception {
    File f = new File(tmp.getRoot(), "aflog.txt");
    System.setProperty("AFLOG_ENABLED", "Y");
    System.setProperty("AFLOG_LEVEL", "EXCEPTION");
    System.setProperty("AFLOG_MODULE", "fnd.test%");
    System.setProperty("AFLOG_FILENAME", f.getPath());
    AppsLog log = new AppsLog();
    assertTrue(log.isEnabled(Log.ERROR));
    assertFalse(log.isEnabled(Log.STATEMENT));
    log.write("fnd.test.a", "kept message", Log.ERROR);
    log.write("fnd.test.a", "low message", Log.STATEMENT);
    log.write("fnd.other", "other module", Log.ERROR);
    String text = new String(Files.readAllBytes(f.toPath()), "UTF-8");
    assertTrue(text, text.contains("kept message"));
    assertFalse(text.contains("low message"));
    assertFalse(text.contains("other module"));
  }

  @Test public void withoutAFileTheEntriesOfAContextGoIntoFndLogMessages() throws Exception {
    try {
      AppsContext ctx = new AppsContext(oracle.apps.fnd.FndTestDb.open(tmp.getRoot()).getPath());
      System.setProperty("AFLOG_ENABLED", "Y");
      System.setProperty("AFLOG_LEVEL", "ERROR");
      AppsLog log = new AppsLog(ctx);
      ctx.setLog(log);
      log.write("oracle.apps.fnd.test.db", "into the table", Log.UNEXPECTED);
      log.write("oracle.apps.fnd.test.db", "too low", Log.EVENT);
      try (java.sql.Connection c = oracle.apps.fnd.FndTestDb.connect();
           java.sql.ResultSet rs = c.createStatement().executeQuery(
               "SELECT MESSAGE_TEXT, LOG_LEVEL FROM FND_LOG_MESSAGES WHERE MODULE = 'fnd.test.db'")) {
        assertTrue(rs.next());
        assertEquals("into the table", rs.getString(1));
        assertEquals(6, rs.getInt(2));
        assertFalse(rs.next());
      }
      ctx.free();
    } finally {
      oracle.apps.fnd.FndTestDb.close();
    }
  }

  @Test public void isOffUnlessEnabled() {
    assertFalse(new AppsLog().isEnabled(Log.UNEXPECTED));
  }
}
