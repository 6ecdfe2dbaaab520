/*
 * Checks the log viewer application module against an in-memory database seeded once for the
 * class. A user holding responsibility 20420 passes checkAdmin, and a user holding only another
 * responsibility does not. The OAM URL must carry the seeded syslog function's id, and a search
 * event must turn on the rendered flag in the page view object. The database stays open across
 * both tests, so rows added by one test remain visible to the other.
 */
package oracle.apps.fnd.common.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;

import oracle.apps.fnd.framework.server.OAApplicationModuleImpl;
import oracle.apps.fnd.security.PagesTestDatabase;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The log viewer module: checkAdmin, the OAM URL and the PPR events. */
public class OALogViewerAMImplTest
{
  static Connection conn;

  @BeforeClass
  public static void database() throws Exception
  {
    // The name logviewer keeps these rows in their own in-memory database, apart from other
    // classes' databases.
    conn = PagesTestDatabase.open("logviewer");
    try (Statement st = conn.createStatement())
    {
      st.executeUpdate("INSERT INTO FND_RESPONSIBILITY VALUES (20420, 0, 'SYSTEM_ADMINISTRATOR', 'System Administrator', 1)");
      st.executeUpdate("INSERT INTO FND_RESPONSIBILITY VALUES (20421, 0, 'OTHER_RESP', 'Other', 1)");
      // User 5 holds responsibility 20420 and user 6 holds only 20421; checkAdmin tells them apart
      // by these rows.
      st.executeUpdate("INSERT INTO FND_USER_RESP_GROUPS (USER_ID, RESPONSIBILITY_ID, RESPONSIBILITY_APPLICATION_ID) VALUES (5, 20420, 0)");
      st.executeUpdate("INSERT INTO FND_USER_RESP_GROUPS (USER_ID, RESPONSIBILITY_ID, RESPONSIBILITY_APPLICATION_ID) VALUES (6, 20421, 0)");
      st.executeUpdate("INSERT INTO FND_FORM_FUNCTIONS (FUNCTION_ID, FUNCTION_NAME, USER_FUNCTION_NAME, TYPE, WEB_HTML_CALL, APPLICATION_ID)"
        + " VALUES (11, 'OAM_BF_SYSLOG_SEARCH', 'System Log', 'JSP', 'OA.jsp?page=/oracle/apps/fnd/oam/webui/SysLogPG', 0)");
    }
  }

  @AfterClass
  public static void restore() throws Exception
  {
    PagesTestDatabase.close(conn);
  }

  @Test
  public void adminOamUrlAndPpr()
  {
    OALogViewerAMImpl am = (OALogViewerAMImpl)OAApplicationModuleImpl.createRootApplicationModule(
      "oracle.apps.fnd.common.server", "OALogViewerAMLocal");
    assertEquals(Boolean.TRUE, am.checkAdmin("5"));
    assertEquals(Boolean.FALSE, am.checkAdmin("6"));

    String url = am.getOAMUrl();
    // 11 is the FUNCTION_ID given to OAM_BF_SYSLOG_SEARCH in the setup.
    assertTrue(url, url.contains("function_id=11"));

    // initializePPR starts with the log screen items hidden; the search event then turns them on
    // in the first row of the page view object.
    am.initializePPR();
    assertEquals(Boolean.FALSE, am.getOALogViewerPVO1().first().getAttribute("LogScrItemsRendered"));
    am.handlePPREvent("search");
    assertEquals(Boolean.TRUE, am.getOALogViewerPVO1().first().getAttribute("LogScrItemsRendered"));
  }

  @Test
  public void aUserHoldingTheAdministratorResponsibilityTwiceIsAdmin() throws Exception
  {
    try (Statement st = conn.createStatement())
    {
      // These two rows differ only in security group, so user 8 holds the administrator
      // responsibility twice; checkAdmin must still answer TRUE.
      st.executeUpdate("INSERT INTO FND_USER_RESP_GROUPS (USER_ID, RESPONSIBILITY_ID, RESPONSIBILITY_APPLICATION_ID, SECURITY_GROUP_ID)"
        + " VALUES (8, 20420, 0, 0)");
      st.executeUpdate("INSERT INTO FND_USER_RESP_GROUPS (USER_ID, RESPONSIBILITY_ID, RESPONSIBILITY_APPLICATION_ID, SECURITY_GROUP_ID)"
        + " VALUES (8, 20420, 0, 1)");
    }
    OALogViewerAMImpl am = (OALogViewerAMImpl)OAApplicationModuleImpl.createRootApplicationModule(
      "oracle.apps.fnd.common.server", "OALogViewerAMLocal");
    assertEquals(Boolean.TRUE, am.checkAdmin("8"));
  }
}
