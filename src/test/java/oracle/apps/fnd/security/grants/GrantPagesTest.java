/*
 * Drives the grant administration pages without a browser. OAPageHost renders and submits page
 * definitions with parameter maps against application modules created from named configurations.
 * The tests then read forward functions, dialogs, view object rows and FND_GRANTS rows. One
 * in-memory database is seeded once for the class with a menu, a role and the lookups the pages
 * show. Because it persists across tests, the tests that create grants remove them, while rows
 * added to other tables stay. createGrant runs the newer define wizard and is shared by several
 * tests. The older wizard is driven page by page with grantsStep numbers and goto events from the
 * navigation bean.
 */
package oracle.apps.fnd.security.grants;

import static oracle.apps.fnd.security.PagesTestDatabase.p;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Map;

import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.server.OAApplicationModuleImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.OAPageHost;
import oracle.apps.fnd.security.PagesTestDatabase;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Grants pages: create through the wizard, search, view, update, duplicate, delete; the module tester. */
public class GrantPagesTest
{
  /**
   * Path prefix of the grant page documents passed to render and submit.
   */
  static final String G = "oracle/apps/fnd/security/grants/webui/";
  static Connection conn;

  @BeforeClass
  public static void database() throws Exception
  {
    conn = PagesTestDatabase.open("grantpages");
    try (Statement st = conn.createStatement())
    {
      // Menu 1 is the function set the grants point to. The role row is the grantee, and each
      // lookup gives the meaning shown for grantee type USER, function set STANDARD and instance
      // type GLOBAL.
      st.executeUpdate("INSERT INTO FND_MENUS (MENU_ID, MENU_NAME, USER_MENU_NAME, MENU_TYPE) VALUES (1, 'M1', 'Menu One', 'STANDARD')");
      st.executeUpdate("INSERT INTO WF_ROLES VALUES ('BOB', 'Bob', 'FND_USR')");
      st.executeUpdate("INSERT INTO FND_LOOKUPS (LOOKUP_TYPE, LOOKUP_CODE, MEANING) VALUES ('FND_GRANTS_GR_TYPES', 'USER', 'User')");
      st.executeUpdate("INSERT INTO FND_LOOKUPS (LOOKUP_TYPE, LOOKUP_CODE, MEANING) VALUES ('FND_GRANTS_FUNCSET_TYPES', 'STANDARD', 'Menu')");
      st.executeUpdate("INSERT INTO FND_LOOKUPS (LOOKUP_TYPE, LOOKUP_CODE, MEANING) VALUES ('FND_GRANTS_IS_TYPES', 'GLOBAL', 'All Rows')");
    }
  }

  @AfterClass
  public static void restore() throws Exception
  {
    PagesTestDatabase.close(conn);
  }

  /**
   * Counts FND_GRANTS rows matching a condition given as SQL text.
   */
  static int count(String where) throws Exception
  {
    try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM FND_GRANTS WHERE " + where))
    {
      rs.next();
      return rs.getInt(1);
    }
  }

  /**
   * Each call creates a new root module for the named configuration, so each page host starts with
   * its own state.
   */
  static OAApplicationModule module(String config)
  {
    return OAApplicationModuleImpl.createRootApplicationModule("oracle.apps.fnd.security.grants.server", config);
  }

  /** Runs the wizard from step 1 to the review page's submit; returns the last page context. */
  static OAPageContext createGrant(OAPageHost host, String name)
  {
    // Step 1 is rendered with action CREATE and the grantee already chosen.
    host.render(G + "GrantDefinePG", p("grantsStep", "1", "action", "CREATE", "GRANTEE_KEY", "BOB", "GRANTEE_TYPE", "USER"));
    // The goto event from the navigation bean asks for step 2, with function set 1 and object id
    // -1.
    OAPageContext step = host.submit(G + "GrantDefinePG", p("grantsStep", "1", "GrantName", name, "Set", "1",
      "ObjectId", "-1", "event", "goto", "source", "grantsNavBean", "value", "2"));
    // a function grant (object -1) skips the data context step
    assertEquals("FND_GRANT_OBJECT_SET", step.getForwardFunction());
    // The review page's submit at step 4 creates the grant, and the context it returns carries the
    // forward to the summary.
    return host.submit(G + "GrantReviewPG", p("grantsStep", "4", "SubmitButton", "Submit"));
  }

  @Test
  public void createSearchUpdateDeleteGrant() throws Exception
  {
    OAPageHost define = new OAPageHost(module("GrantAMLocal"));
    OAPageContext done = createGrant(define, "Bob's menu");
    assertEquals("FND_GRANTS_SUMMARY", done.getForwardFunction());
    // The summary is reached with GRANT_CREATED set to Y.
    assertEquals("Y", done.getForwardParameters().get("GRANT_CREATED"));
    // The apostrophe in the name is doubled only inside the SQL literal; the stored name has a
    // single apostrophe.
    assertEquals(1, count("GRANTEE_KEY = 'BOB' AND GRANTEE_TYPE = 'USER' AND MENU_ID = 1 AND NAME = 'Bob''s menu'"));

    OAApplicationModule summaryAm = module("GrantSearchAMLocal");
    OAPageHost summary = new OAPageHost(summaryAm);
    // Grantee type and key are given in lower case here and still find the grant.
    summary.render(G + "GrantSummaryPG", p("SEARCH_SOURCE", "UMX", "GRANTEE_TYPE", "user", "GRANTEE_KEY", "bob"));
    // The first result's GrantGuid is the id the view, update and delete steps use.
    String grantId = summaryAm.findViewObject("GrantResultsVO").first().getAttribute("GrantGuid").toString();
    // GrType shows the lookup meaning User seeded for the code USER.
    assertEquals("User", summaryAm.findViewObject("GrantResultsVO").first().getAttribute("GrType"));

    OAPageHost view = new OAPageHost(module("GrantAMLocal"));
    view.render(G + "GrantUpdatePG", p("grantID", grantId));
    OAPageContext updated = view.submit(G + "GrantUpdatePG", p("grantID", grantId, "GrantName", "Renamed", "ApplyButton", "Apply"));
    assertEquals("Y", updated.getForwardParameters().get("GRANT_UPDATED"));
    assertEquals(1, count("NAME = 'Renamed'"));

    summaryAm = module("GrantSearchAMLocal");
    summary = new OAPageHost(summaryAm);
    summary.render(G + "GrantSummaryPG", p("SEARCH_SOURCE", "UMX", "GRANTEE_TYPE", "USER", "GRANTEE_KEY", "BOB"));
    // A DELETE event only raises the warning dialog, and the row stays until the Yes button is
    // submitted.
    OAPageContext warn = summary.submit(G + "GrantSummaryPG", p("grantID", grantId, "grantEvent", "DELETE"));
    assertNotNull(warn.getDialogPage());
    // 1 = 1 counts every grant, so this expects no other test's grants to be left over.
    assertEquals(1, count("1 = 1"));
    summary.submit(G + "GrantSummaryPG", p("grantID", grantId, "DeleteYesButton", "Yes"));
    assertEquals(0, count("1 = 1"));
  }

  @Test
  public void theSummaryListsTheNewNameAfterAnUpdate() throws Exception
  {
    createGrant(new OAPageHost(module("GrantAMLocal")), "Old name");
    OAApplicationModule summaryAm = module("GrantSearchAMLocal");
    OAPageHost summary = new OAPageHost(summaryAm);
    Map<String, Object> search = p("SEARCH_SOURCE", "UMX", "GRANTEE_TYPE", "USER", "GRANTEE_KEY", "BOB");
    summary.render(G + "GrantSummaryPG", search);
    String grantId = summaryAm.findViewObject("GrantResultsVO").first().getAttribute("GrantGuid").toString();
    // The UPDATE event forwards to FND_GRANT_UPDATE, and its forward parameters are what the
    // update page is rendered with.
    OAPageContext toUpdate = summary.submit(G + "GrantSummaryPG", p("grantID", grantId, "grantEvent", "UPDATE"));
    assertEquals("FND_GRANT_UPDATE", toUpdate.getForwardFunction());
    OAPageHost update = new OAPageHost(module("GrantAMLocal"));
    update.render(G + "GrantUpdatePG", toUpdate.getForwardParameters());
    update.submit(G + "GrantUpdatePG", p("grantID", grantId, "GrantName", "New name", "ApplyButton", "Apply"));
    // Rendering again with the same search on the same module must query again and show the new
    // name.
    summary.render(G + "GrantSummaryPG", search);
    assertEquals("New name", summaryAm.findViewObject("GrantResultsVO").first().getAttribute("Name"));
    try (Statement st = conn.createStatement()) { st.executeUpdate("DELETE FROM FND_GRANTS"); }
  }

  @Test
  public void duplicateCopiesTheGrantUnderANewId() throws Exception
  {
    OAPageHost define = new OAPageHost(module("GrantAMLocal"));
    createGrant(define, "Original");
    OAApplicationModule summaryAm = module("GrantSearchAMLocal");
    new OAPageHost(summaryAm).render(G + "GrantSummaryPG", p("SEARCH_SOURCE", "UMX", "GRANTEE_TYPE", "USER", "GRANTEE_KEY", "BOB"));
    String grantId = summaryAm.findViewObject("GrantResultsVO").first().getAttribute("GrantGuid").toString();

    OAPageHost dup = new OAPageHost(module("GrantAMLocal"));
    // DUPLICATE loads the existing grant. The submit changes only the name and jumps straight to
    // step 4.
    dup.render(G + "GrantDefinePG", p("grantsStep", "1", "action", "DUPLICATE", "grantID", grantId));
    dup.submit(G + "GrantDefinePG", p("grantsStep", "1", "GrantName", "Copy", "event", "goto", "source", "grantsNavBean", "value", "4"));
    dup.submit(G + "GrantReviewPG", p("grantsStep", "4", "SubmitButton", "Submit"));
    assertEquals(1, count("NAME = 'Copy' AND MENU_ID = 1 AND GRANTEE_KEY = 'BOB'"));
    // No row may be named Copy while keeping the original id: the copy gets a new GUID, and the
    // original keeps its name.
    assertEquals(0, count("NAME = 'Copy' AND GRANT_GUID = HEXTORAW('" + grantId + "')"));
    try (Statement st = conn.createStatement()) { st.executeUpdate("DELETE FROM FND_GRANTS"); }
  }

  @Test
  public void olderWizardCreatesAFunctionGrant() throws Exception
  {
    try (Statement st = conn.createStatement())
    {
      // Responsibility 7 with key ADMIN_RESP in application 0, for the context step.
      st.executeUpdate("INSERT INTO FND_RESPONSIBILITY VALUES (7, 0, 'ADMIN_RESP', 'Admin', 1)");
    }
    OAPageHost wizard = new OAPageHost(module("GrantAMLocal"));
    // The older wizard opens at the grantee page when GRANT_TYPE is FUNCTION_GRANT.
    wizard.render(G + "GrantsGranteePG", p("grantsStep", "1", "ACTION", "CREATE", "GRANT_TYPE", "FUNCTION_GRANT"));
    // The grantee is given as bob but stored as BOB.
    OAPageContext step = wizard.submit(G + "GrantsGranteePG", p("grantsStep", "1", "GranteeType", "USER",
      "SingleUser", "bob", "event", "goto", "source", "grantsNavBean", "value", "2"));
    assertEquals("FND_GRANTS_CFG_FS", step.getForwardFunction());
    // Menu name m1 finds menu M1 (id 1). Object -1 with GLOBAL instances makes a function grant.
    wizard.submit(G + "GrantsFunctionSetPG", p("grantsStep", "2", "MenuName", "m1", "ObjectId", "-1",
      "InstanceType", "GLOBAL", "event", "goto", "source", "grantsNavBean", "value", "3"));
    // The responsibility key is given in lower case but is stored as CTX_RESP_ID 7 with
    // application 0.
    OAPageContext done = wizard.submit(G + "GrantsContextPG", p("grantsStep", "3", "ResponsibilityKey", "admin_resp",
      "SubmitButton", "Submit"));
    assertEquals("FND_GRANTS_GNT_CREATE_CONFIRM", done.getDialogPage().getDescriptionMessage().getMessageName());
    assertEquals(1, count("GRANTEE_KEY = 'BOB' AND MENU_ID = 1 AND CTX_RESP_ID = 7 AND CTX_RESP_APPL_ID = 0"));
    try (Statement st = conn.createStatement()) { st.executeUpdate("DELETE FROM FND_GRANTS"); }
  }

  @Test
  public void olderWizardTakesThePredicateOfTheChosenSet() throws Exception
  {
    try (Statement st = conn.createStatement())
    {
      // Instance set 8 on object 100 carries the predicate X = 1.
      st.executeUpdate("INSERT INTO FND_OBJECT_INSTANCE_SETS (INSTANCE_SET_ID, INSTANCE_SET_NAME, OBJECT_ID, PREDICATE)"
        + " VALUES (8, 'SET8', 100, 'X = 1')");
    }
    OAPageHost wizard = new OAPageHost(module("GrantAMLocal"));
    // Rendering the object page starts a data grant; the next submit posts directly at step 4's
    // data set page.
    wizard.render(G + "GrantsObjectPG", p("grantsStep", "1", "ACTION", "CREATE", "GRANT_TYPE", "DATA_GRANT"));
    OAPageContext step = wizard.submit(G + "GrantsDataSetPG", p("grantsStep", "4", "InstanceType", "SET",
      "InstanceSetId", "8", "event", "goto", "source", "grantsNavBean", "value", "5"));
    assertEquals("FND_GRANTS_CDG_DSS", step.getForwardFunction());
    // Choosing SET with set 8 copies that set's predicate onto the current GrantsVO row.
    assertEquals("X = 1", wizard.getRootApplicationModule().findViewObject("GrantsVO").getCurrentRow()
      .getAttribute("Predicate"));
  }

  @Test
  public void olderWizardStepFiveTakesTheSetParametersOrTheInstanceKey() throws Exception
  {
    // Each case lists the instance type, the step 5 page, the field posted with 42, and the
    // FND_GRANTS column that must hold 42.
    String[][] cases = { { "SET", "GrantsInstanceSetPG", "Parameter1", "PARAMETER1" },
                         { "INSTANCE", "GrantsInstancePG", "InstancePk1Value", "INSTANCE_PK1_VALUE" } };
    for (String[] c : cases)
    {
      OAPageHost wizard = new OAPageHost(module("GrantAMLocal"));
      wizard.render(G + "GrantsObjectPG", p("grantsStep", "1", "ACTION", "CREATE", "GRANT_TYPE", "DATA_GRANT"));
      wizard.submit(G + "GrantsObjectPG", p("grantsStep", "1", "ObjectId", "100", "event", "goto", "source", "grantsNavBean", "value", "2"));
      wizard.submit(G + "GrantsGranteePG", p("grantsStep", "2", "GranteeType", "USER", "SingleUser", "bob",
        "event", "goto", "source", "grantsNavBean", "value", "3"));
      wizard.submit(G + "GrantsFunctionSetPG", p("grantsStep", "3", "MenuName", "m1", "event", "goto", "source", "grantsNavBean", "value", "4"));
      wizard.submit(G + "GrantsDataSetPG", p("grantsStep", "4", "InstanceType", c[0], "InstanceSetId", "8",
        "event", "goto", "source", "grantsNavBean", "value", "5"));
      wizard.render(G + c[1], p("grantsStep", "5"));
      OAPageContext step = wizard.submit(G + c[1], p("grantsStep", "5", c[2], "42", "event", "goto", "source", "grantsNavBean", "value", "6"));
      // After step 5 the wizard forwards to the context step, FND_GRANTS_CDG_C.
      assertEquals("FND_GRANTS_CDG_C", step.getForwardFunction());
      wizard.submit(G + "GrantsContextPG", p("grantsStep", "6", "SubmitButton", "Submit"));
      // c[0] is the assertion message, so a failure names the case.
      assertEquals(c[0], 1, count("INSTANCE_TYPE = '" + c[0] + "' AND " + c[3] + " = '42' AND GRANTEE_KEY = 'BOB'"));
    }
    OAApplicationModule am = module("GrantAMLocal");
    // RAWTOHEX turns the raw GUID into the hex text the view page takes as grantID.
    try (Statement st = conn.createStatement();
         ResultSet rs = st.executeQuery("SELECT RAWTOHEX(GRANT_GUID) FROM FND_GRANTS WHERE INSTANCE_TYPE = 'INSTANCE'"))
    {
      rs.next();
      new OAPageHost(am).render(G + "GrantsDataInstanceViewPG", p("grantID", rs.getString(1)));
    }
    // The instance view shows the key 42 stored by the INSTANCE case.
    assertEquals("42", am.findViewObject("InstanceGrantsVO").first().getAttribute("InstancePk1Value"));
    try (Statement st = conn.createStatement()) { st.executeUpdate("DELETE FROM FND_GRANTS"); }
  }

  @Test
  public void anUnchangedObjectKeepsItsDataContextAndAnotherObjectClearsIt() throws Exception
  {
    try (Statement st = conn.createStatement())
    {
      st.executeUpdate("INSERT INTO FND_LOOKUPS (LOOKUP_TYPE, LOOKUP_CODE, MEANING) VALUES ('FND_GRANTS_IS_TYPES', 'SET', 'Instance Set')");
      st.executeUpdate("INSERT INTO FND_OBJECTS (OBJECT_ID, OBJ_NAME, APPLICATION_ID, DISPLAY_NAME) VALUES (200, 'OBJ200', 0, 'Items')");
      // A SET-type grant on object 200, whose display name is Items, using instance set 8.
      st.executeUpdate("INSERT INTO FND_GRANTS (GRANT_GUID, GRANTEE_TYPE, GRANTEE_KEY, MENU_ID, OBJECT_ID, INSTANCE_TYPE,"
        + " INSTANCE_SET_ID, NAME) VALUES (HEXTORAW('0A0B0C0D0E0F00010203040506070809'), 'USER', 'BOB', 1, 200, 'SET', 8, 'Set grant')");
    }
    try
    {
      OAApplicationModule am = module("GrantAMLocal");
      OAPageHost dup = new OAPageHost(am);
      Map<String, Object> show = p("grantsStep", "1", "action", "DUPLICATE", "grantID", "0A0B0C0D0E0F00010203040506070809");
      dup.render(G + "GrantDefinePG", show);
      // Posting the grant's own object name, Items, keeps the SET instance type.
      dup.submit(G + "GrantDefinePG", p("grantsStep", "1", "Object", "Items"));
      assertEquals("SET", am.findViewObject("GrantsVO").getCurrentRow().getAttribute("InstanceType"));
      // Rendering again reloads the grant before the second submit.
      dup.render(G + "GrantDefinePG", show);
      // Another object name resets the instance type to GLOBAL.
      dup.submit(G + "GrantDefinePG", p("grantsStep", "1", "Object", "Other items"));
      assertEquals("GLOBAL", am.findViewObject("GrantsVO").getCurrentRow().getAttribute("InstanceType"));
    }
    finally
    {
      // In finally, so the inserted grant is removed even when an assert fails.
      try (Statement st = conn.createStatement()) { st.executeUpdate("DELETE FROM FND_GRANTS"); }
    }
  }

  @Test
  public void aGrantIdOfNoGrantShowsThePagesMessage()
  {
    // An id with no matching row makes the page show FND_GRANTS_RECORD_NOT_FOUND as its first
    // dialog message.
    OAPageContext shown = new OAPageHost(module("GrantAMLocal")).render(G + "GrantViewPG",
      p("grantID", "00112233445566778899AABBCCDDEEFF"));
    assertEquals("FND_GRANTS_RECORD_NOT_FOUND", shown.getDialogMessages().get(0).getMessageName());
  }

  @Test
  public void testerListsTheModulesViewObjects()
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The tester writes the module's view objects and their rows to the given stream.
    OAApplicationModuleImpl.launchTester("oracle.apps.fnd.security.grants.server", "GrantSearchAMLocal",
                                         new PrintStream(out, true));
    String listing = out.toString();
    assertTrue(listing, listing.contains("View object GrantResultsVO"));
    assertTrue(listing, listing.contains("View object SetTypesVO"));
    // STANDARD comes from the seeded lookup and appears as a row value in the listing.
    assertTrue(listing, listing.contains("LookupCode=STANDARD"));
  }
}
