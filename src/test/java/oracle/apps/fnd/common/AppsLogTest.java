/*
 * Checks AppsLog, which is configured from the AFLOG_* system properties set before each instance
 * is built. It filters entries by level and module and writes them to a file or, given a context
 * and no file, to FND_LOG_MESSAGES. Database tests take a .dbc file from FndTestDb.open and call
 * FndTestDb.close in finally so the driver URL property is restored. tearDown clears the four
 * AFLOG properties so that no setting carries into the next test. The logging diagnostic and the
 * attachment writers, which store text and binary parts in FND_LOG_ATTACHMENTS, are covered too.
 */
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
    // At level EXCEPTION, ERROR is enabled and STATEMENT is not, so the threshold lies between
    // them.
    System.setProperty("AFLOG_LEVEL", "EXCEPTION");
    // % is a trailing wildcard: fnd.test.a matches it and fnd.other does not.
    System.setProperty("AFLOG_MODULE", "fnd.test%");
    System.setProperty("AFLOG_FILENAME", f.getPath());
    AppsLog log = new AppsLog();
    assertTrue(log.isEnabled(Log.ERROR));
    assertFalse(log.isEnabled(Log.STATEMENT));
    log.write("fnd.test.a", "kept message", Log.ERROR);
    log.write("fnd.test.a", "low message", Log.STATEMENT);
    log.write("fnd.other", "other module", Log.ERROR);
    // The file is read back while the log is still open, so each entry must already be in the file
    // once write returns.
    String text = new String(Files.readAllBytes(f.toPath()), "UTF-8");
    assertTrue(text, text.contains("kept message"));
    assertFalse(text.contains("low message"));
    assertFalse(text.contains("other module"));
  }

  @Test public void moduleFiltersMatchModulesWithoutTheirCommonPrefix() throws Exception {
    File f = new File(tmp.getRoot(), "modules.txt");
    System.setProperty("AFLOG_ENABLED", "Y");
    System.setProperty("AFLOG_LEVEL", "STATEMENT");
    // Filters are separated by commas and written without the oracle.apps. prefix. A class, or a
    // module name carrying that prefix, still matches once the prefix is dropped.
    System.setProperty("AFLOG_MODULE", "fnd.security%,fnd.oid.LDAPOperations");
    System.setProperty("AFLOG_FILENAME", f.getPath());
    AppsLog log = new AppsLog();
    // A Class argument is matched by its name, oracle.apps.fnd.security.SessionManager, which
    // falls under fnd.security%.
    log.write(oracle.apps.fnd.security.SessionManager.class, "from the class", Log.EVENT);
    log.write("oracle.apps.fnd.oid.LDAPOperations", "named module", Log.EVENT);
    log.write("fnd.security.AolSecurity", "short module", Log.EVENT);
    // oracle.apps.bis.pmv.Report matches neither filter.
    log.write("oracle.apps.bis.pmv.Report", "filtered out", Log.EVENT);
    String text = new String(Files.readAllBytes(f.toPath()), "UTF-8");
    assertTrue(text, text.contains("from the class") && text.contains("named module") && text.contains("short module"));
    assertFalse(text.contains("filtered out"));
  }

  @Test public void withoutAFileTheEntriesOfAContextGoIntoFndLogMessages() throws Exception {
    try {
      // The context is given only a .dbc path, so FndTestDb.open must first point the driver at
      // the test database.
      AppsContext ctx = new AppsContext(oracle.apps.fnd.FndTestDb.open(tmp.getRoot()).getPath());
      // The properties are set after the context is built and before the AppsLog. AFLOG_FILENAME
      // is absent, so entries go to the table.
      System.setProperty("AFLOG_ENABLED", "Y");
      System.setProperty("AFLOG_LEVEL", "ERROR");
      AppsLog log = new AppsLog(ctx);
      ctx.setLog(log);
      // The module is stored without its oracle.apps. prefix, which is why the query looks for
      // 'fnd.test.db'. UNEXPECTED is stored as level 6.
      log.write("oracle.apps.fnd.test.db", "into the table", Log.UNEXPECTED);
      // EVENT is below the ERROR threshold, so the query finds only one row.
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

  @Test public void diagnosticPassesOnTheSiteLevelProfilesOfAFreshInstallation() throws Exception {
    try {
      // The diagnostic locates the database through JTFDBCFILE, which is cleared again in finally.
      System.setProperty("JTFDBCFILE", oracle.apps.fnd.FndTestDb.open(tmp.getRoot()).getPath());
      oracle.apps.fnd.common.logging.AppsLogDiagTest test = new oracle.apps.fnd.common.logging.AppsLogDiagTest();
      // The inputs select SYSADMIN and responsibility 20420 of application 1.
      test.setInputValue("Username", "SYSADMIN");
      test.setInputValue("ApplicationID", "1");
      test.setInputValue("ResponsibilityID", "20420");
      assertTrue(test.getError(), test.runTest());
      // To pass, the site-level profile values of a fresh installation must raise no complaint,
      // and the report must show logging enabled.
      assertFalse(test.getError(), test.getError().contains("Site-Level"));
      assertTrue(test.getReport(), test.getReport().contains("AFLOG_ENABLED=true"));
    } finally {
      System.clearProperty("JTFDBCFILE");
      oracle.apps.fnd.FndTestDb.close();
    }
  }

  @Test public void attachmentWritersAppendTheirPartsToTheEntrysAttachment() throws Exception {
    try {
      AppsContext ctx = new AppsContext(oracle.apps.fnd.FndTestDb.open(tmp.getRoot()).getPath());
      oracle.apps.fnd.common.logging.DebugEventManager em = new oracle.apps.fnd.common.logging.DebugEventManager(ctx, null);
      // The text writer uses attachment 7; the event manager is built with a null second argument.
      oracle.apps.fnd.common.logging.AttachmentWriter w = new oracle.apps.fnd.common.logging.AttachmentWriter(7, em);
      // The 10-character buffer is smaller than the 22-character first line, so the text is
      // flushed in several parts that must be appended in order.
      w.setBufferSize(10);
      w.println("first part of the text");
      w.println("second");
      w.close();
      byte[] bytes = new byte[4500];
      // The cast makes the 4,500 bytes run 0 to 127 and then -128 to -1, over and over, so every
      // byte value is stored.
      for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
      oracle.apps.fnd.common.logging.BinaryAttachmentWriter b = new oracle.apps.fnd.common.logging.BinaryAttachmentWriter(
          8, em, "UTF-8", "application/octet-stream", null, "US", "bin", "bytes");
      b.write(bytes, 0, bytes.length);
      b.close();
      try (java.sql.Connection c = oracle.apps.fnd.FndTestDb.connect();
           java.sql.ResultSet rs = c.createStatement().executeQuery(
               "SELECT LOG_SEQUENCE, MIMETYPE, CONTENT FROM FND_LOG_ATTACHMENTS ORDER BY LOG_SEQUENCE")) {
        assertTrue(rs.next());
        // The text writer stores the mime type "text" and its lines joined with "\n".
        assertEquals("text", rs.getString(2));
        assertEquals("first part of the text\nsecond\n", new String(rs.getBytes(3), "UTF-8"));
        assertTrue(rs.next());
        assertEquals(8, rs.getInt(1));
        // Attachment 8 holds every byte unchanged.
        assertArrayEquals(bytes, rs.getBytes(3));
      }
      ctx.free();
    } finally {
      oracle.apps.fnd.FndTestDb.close();
    }
  }

  @Test public void isOffUnlessEnabled() {
    // With no AFLOG_ENABLED property, even UNEXPECTED entries are off.
    assertFalse(new AppsLog().isEnabled(Log.UNEXPECTED));
  }
}
