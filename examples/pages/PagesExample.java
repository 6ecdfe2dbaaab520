/*
 * Drives the security administration pages without a browser. main points the JDBC connections at
 * a database, creates and seeds the tables, then runs each chosen flow. Each flow creates root
 * application modules, wraps them in OAPageHost objects and calls request to show or submit pages
 * in the order a user would, feeding one request's forward parameters into the next. Hosts sharing
 * a module share its view object state, so step order matters, and fresh modules are created where
 * a flow needs a clean start. query and rows read results back from the database and from view
 * objects.
 */
package pages;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import oracle.apps.fnd.common.server.OALogViewerAMImpl;
import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.OAException;
import oracle.apps.fnd.framework.server.OAApplicationModuleImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.OAPageHost;
import oracle.apps.fnd.security.menufunction.server.MenusHGridVORowImpl;
import oracle.jbo.Row;
import oracle.jbo.RowIterator;
import oracle.jbo.ViewObject;
import oracle.jdbc.stub.plsql.FndSecurityPagesTables;

/**
 * The security administration pages' example: does the page host's part for those pages. For
 * each page flow it sends a request with parameters to a page (processRequest), submits it
 * (processFormData, processFormRequest) and follows the forward the page asks for, printing what
 * each request asked for. The data lives in the database stand-in (an in-memory H2 database unless
 * oracle.jdbc.stub.url names another); the example creates the tables and its own data.
 * Args: [flow ...] among grants, menus, objects, logviewer, dummy (default: all).
 */
public class PagesExample
{
  /**
   * Every connection, in main and in query, uses this URL with the same account, so query sees
   * what seed and the pages wrote.
   */
  static final String URL = "jdbc:oracle:thin:@127.0.0.1:1521:fnd";

  public static void main(String[] args) throws Exception
  {
    // Set only when absent, so a value given with -D takes priority. DB_CLOSE_DELAY=-1 keeps the
    // in-memory H2 database alive after the connection below closes, which the later modules and
    // query calls depend on.
    if (System.getProperty("oracle.jdbc.stub.url") == null)
      System.setProperty("oracle.jdbc.stub.url", "jdbc:h2:mem:pages;MODE=Oracle;DB_CLOSE_DELAY=-1");
    // Loading the driver class registers it with DriverManager before the first getConnection.
    Class.forName("oracle.jdbc.OracleDriver");
    try (Connection conn = DriverManager.getConnection(URL, "apps", "apps"))
    {
      // Tables are created and seeded on a connection closed right after; the flows reach the data
      // only through the page modules and query.
      FndSecurityPagesTables.create(conn);
      seed(conn);
    }
    // Flow names given as arguments run in the order given; with none, all five run. A name
    // matching no branch below only prints its header.
    String[] flows = args.length > 0 ? args : new String[] { "grants", "menus", "objects", "logviewer", "dummy" };
    for (String flow : flows)
    {
      System.out.println("== " + flow);
      try
      {
        if ("grants".equals(flow)) grants();
        else if ("menus".equals(flow)) menus();
        else if ("objects".equals(flow)) objects();
        else if ("logviewer".equals(flow)) logViewer();
        else if ("dummy".equals(flow)) dummy();
      }
      catch (RuntimeException e)
      {
        // Catching RuntimeException means a failing flow, whether from query's wrapped
        // SQLException or a missing row's NullPointerException, stops only that flow; the loop
        // goes on with the next name.
        System.out.println("   " + flow + " stopped: " + e);
      }
    }
  }

  /** Sample data: users, a responsibility, menus, functions, an object, lookups and messages. */
  static void seed(Connection conn) throws Exception
  {
    // The positional inserts rely on the column order of the created tables. The rows hang
    // together: menu 1 holds function 10 and submenu 2, menu 2 holds function 12, object 100 is
    // FND_USER keyed by USER_ID, sets 50 and 52 belong to object 100 and 51 to object 0, and user
    // 0 holds responsibility 20420.
    String[] rows = {
      "INSERT INTO FND_APPLICATION VALUES (0, 'FND', 'Application Object Library')",
      "INSERT INTO FND_USER VALUES (0, 'SYSADMIN', 'System Administrator')",
      "INSERT INTO FND_USER VALUES (1, 'GUEST', 'Guest')",
      "INSERT INTO WF_ROLES VALUES ('SYSADMIN', 'System Administrator', 'FND_USR')",
      "INSERT INTO WF_ROLES VALUES ('GLOBAL', 'All Users', 'GLOBAL')",
      "INSERT INTO FND_RESPONSIBILITY VALUES (20420, 0, 'SYSTEM_ADMINISTRATOR', 'System Administrator', 1)",
      "INSERT INTO FND_USER_RESP_GROUPS (USER_ID, RESPONSIBILITY_ID, RESPONSIBILITY_APPLICATION_ID) VALUES (0, 20420, 0)",
      "INSERT INTO FND_MENUS (MENU_ID, MENU_NAME, USER_MENU_NAME, MENU_TYPE, DESCRIPTION) VALUES (1, 'FND_SECURITY', 'Security', 'STANDARD', 'Security menu')",
      "INSERT INTO FND_MENUS (MENU_ID, MENU_NAME, USER_MENU_NAME, MENU_TYPE, DESCRIPTION) VALUES (2, 'FND_OBJ_PSET', 'Object Permissions', 'SECURITY', 'Object permission set')",
      "INSERT INTO FND_FORM_FUNCTIONS (FUNCTION_ID, FUNCTION_NAME, USER_FUNCTION_NAME, TYPE, WEB_HTML_CALL, APPLICATION_ID) VALUES (10, 'FND_GRANTS_SUMMARY', 'Grants', 'JSP', 'OA.jsp?page=/oracle/apps/fnd/security/grants/webui/GrantSummaryPG', 0)",
      "INSERT INTO FND_FORM_FUNCTIONS (FUNCTION_ID, FUNCTION_NAME, USER_FUNCTION_NAME, TYPE, WEB_HTML_CALL, APPLICATION_ID) VALUES (11, 'OAM_BF_SYSLOG_SEARCH', 'System Log', 'JSP', 'OA.jsp?page=/oracle/apps/fnd/oam/webui/SysLogPG', 0)",
      "INSERT INTO FND_FORM_FUNCTIONS (FUNCTION_ID, FUNCTION_NAME, USER_FUNCTION_NAME, TYPE, APPLICATION_ID) VALUES (12, 'FND_OBJ_READ', 'Read Object', 'SUBFUNCTION', 0)",
      "INSERT INTO FND_MENU_ENTRIES (MENU_ID, ENTRY_SEQUENCE, FUNCTION_ID, PROMPT) VALUES (1, 10, 10, 'Grants')",
      "INSERT INTO FND_MENU_ENTRIES (MENU_ID, ENTRY_SEQUENCE, SUB_MENU_ID, PROMPT) VALUES (1, 20, 2, 'Object Permissions')",
      "INSERT INTO FND_MENU_ENTRIES (MENU_ID, ENTRY_SEQUENCE, FUNCTION_ID) VALUES (2, 10, 12)",
      "INSERT INTO FND_TABLES VALUES (0, 1, 'FND_USER', 'Users', 'Users')",
      "INSERT INTO FND_OBJECTS (OBJECT_ID, OBJ_NAME, APPLICATION_ID, DATABASE_OBJECT_NAME, PK1_COLUMN_NAME, PK1_COLUMN_TYPE, DISPLAY_NAME) VALUES (100, 'FND_USER', 0, 'FND_USER', 'USER_ID', 'INTEGER', 'User')",
      "INSERT INTO FND_OBJECT_INSTANCE_SETS (INSTANCE_SET_ID, INSTANCE_SET_NAME, OBJECT_ID, PREDICATE, DISPLAY_NAME) VALUES (50, 'FND_GUESTS', 100, '&TABLE_ALIAS.USER_ID = 1', 'Guests')",
      "INSERT INTO FND_OBJECT_INSTANCE_SETS (INSTANCE_SET_ID, INSTANCE_SET_NAME, OBJECT_ID, PREDICATE, DISPLAY_NAME) VALUES (51, 'FND_APP_ROWS', 0, '1 = 1', 'Other object rows')",
      "INSERT INTO FND_OBJECT_INSTANCE_SETS (INSTANCE_SET_ID, INSTANCE_SET_NAME, OBJECT_ID, PREDICATE, DISPLAY_NAME) VALUES (52, 'FND_ONE_USER', 100, '&TABLE_ALIAS.USER_ID = &GRANT_ALIAS.PARAMETER1', 'One user')",
      "INSERT INTO FND_LOG_MESSAGES (LOG_SEQUENCE, MODULE, LOG_LEVEL, MESSAGE_TEXT, USER_ID) VALUES (1, 'fnd.security', 1, 'Security pages started', 0)",
    };
    // Each triple is lookup type, code and meaning, bound in that order below; SECURITY and
    // STANDARD appear under both the FUNCSET and FS grant types.
    String[][] lookups = {
      { "FND_GRANTS_GRANTEE_NAMES", "GLOBAL", "All Users" },
      { "FND_GRANTS_GR_TYPES", "USER", "User" }, { "FND_GRANTS_GR_TYPES", "GROUP", "Group" },
      { "FND_GRANTS_GR_TYPES", "GLOBAL", "Global" },
      { "FND_GRANTS_FUNCSET_TYPES", "SECURITY", "Permission Set" },
      { "FND_GRANTS_FUNCSET_TYPES", "STANDARD", "Navigation Menu" },
      { "FND_GRANTS_FS_TYPES", "SECURITY", "Permission Set" },
      { "FND_GRANTS_FS_TYPES", "STANDARD", "Navigation Menu" },
      { "FND_GRANTS_IS_TYPES", "GLOBAL", "All Rows" }, { "FND_GRANTS_IS_TYPES", "SET", "Instance Set" },
      { "FND_GRANTS_IS_TYPES", "INSTANCE", "Single Instance" },
      { "FND_FUNC_CONTEXT_DEPENDENCE", "RESP", "Responsibility" },
      { "APPS_MAINTENANCE_MODE_SUPPORT", "NONE", "None" },
    };
    // Each pair is message name and text under application 0; the ampersand parts are tokens,
    // filled from an exception's tokens when text resolves a message.
    String[][] messages = {
      { "FND_GRANTS_GNT_CREATE_CONFIRM", "Grant &GRANT_NAME has been created." },
      { "FND_GRANTS_GNT_UPDATE_CONFIRM", "Grant &GRANT_NAME has been updated." },
      { "FND_GRANTS_GNT_DELETE_CONFIRM", "Grant &GRANT_NAME has been deleted." },
      { "FND_GRANTS_GNT_DELETE_WARN", "Delete grant &GRANT_NAME?" },
      { "FND_GRANTS_GNT_YES", "Yes" }, { "FND_GRANTS_GNT_NO", "No" },
      { "FND_GRANTS_GNT_CREATE_LABEL", "Create" }, { "FND_GRANTS_GNT_DUPLICATE_LABEL", "Duplicate" },
      { "FND_CONFIRM_CREATE", "&OBJECT has been created." },
      { "FND_CONFIRM_UPDATE", "&OBJECT has been updated." },
      { "FND_CONFIRM_DELETE", "&OBJECT has been deleted." },
      { "FND_MESSAGE_DELETE_WARNING", "Delete &MESSAGE_NAME?" }, { "YES", "Yes" }, { "NO", "No" },
      { "DUPLICATE_ROW", "This code is already in use: enter another one." },
    };
    // Each try closes its own statement while the connection stays open for the next; the lookups
    // and messages go through prepared statements with bound values.
    try (Statement st = conn.createStatement())
    {
      for (String row : rows)
        st.executeUpdate(row);
    }
    try (PreparedStatement ps = conn.prepareStatement(
           "INSERT INTO FND_LOOKUPS (LOOKUP_TYPE, LOOKUP_CODE, MEANING) VALUES (?, ?, ?)"))
    {
      for (String[] l : lookups)
      {
        ps.setString(1, l[0]); ps.setString(2, l[1]); ps.setString(3, l[2]);
        ps.executeUpdate();
      }
    }
    try (PreparedStatement ps = conn.prepareStatement(
           "INSERT INTO FND_NEW_MESSAGES (APPLICATION_ID, MESSAGE_NAME, MESSAGE_TEXT) VALUES (0, ?, ?)"))
    {
      for (String[] m : messages)
      {
        ps.setString(1, m[0]); ps.setString(2, m[1]);
        ps.executeUpdate();
      }
    }
  }

  /**
   * Builds a map from alternating keys and values: params("a", 1, "b", 2) gives {a=1, b=2}. Keys
   * must be strings, an odd count throws ArrayIndexOutOfBoundsException at the last key, a
   * repeated key keeps its later value, and the HashMap prints in no set order.
   */
  static Map<String, Object> params(Object... kv)
  {
    Map<String, Object> m = new HashMap<String, Object>();
    for (int i = 0; i < kv.length; i += 2)
      m.put((String)kv[i], kv[i + 1]);
    return m;
  }

  /** Shows (submit false) or submits a page and prints what the request asked for. */
  static OAPageContext request(OAPageHost host, String page, boolean submit, Map<String, Object> params)
  {
    // The returned context is what every check below reads, and request hands it back so callers
    // can pass on its forward parameters or redirect.
    OAPageContext pc = submit ? host.submit(page, params) : host.render(page, params);
    // Only the page name after the last slash is printed: .../webui/GrantDefinePG becomes
    // GrantDefinePG; without a slash lastIndexOf gives -1 and the whole string is kept.
    StringBuilder out = new StringBuilder(submit ? "submit " : "show   ").append(page.substring(page.lastIndexOf('/') + 1));
    out.append(' ').append(params);
    // A forward is printed when the page named a function or asked to return to itself; its
    // parameters are added only when present.
    if (pc.getForwardFunction() != null || pc.isForwardToCurrentPage())
      out.append("\n    forward to ").append(pc.isForwardToCurrentPage() ? "this page" : pc.getForwardFunction())
         .append(' ').append(pc.getForwardParameters() == null ? "" : pc.getForwardParameters());
    if (pc.getRedirectURL() != null)
      out.append("\n    redirect to ").append(pc.getRedirectURL());
    if (pc.getDialogPage() != null)
      out.append("\n    dialog: ").append(text(host, pc.getDialogPage().getDescriptionMessage()))
         .append(" [").append(pc.getDialogPage().getOkButtonLabel()).append(" / ")
         .append(pc.getDialogPage().getNoButtonLabel()).append(']');
    // Each message the page raised is printed in turn, resolved through text.
    for (OAException m : pc.getDialogMessages())
      out.append("\n    message: ").append(text(host, m));
    System.out.println(out);
    return pc;
  }

  /** The first column of the first row of a query on the example's database. */
  static String query(String sql)
  {
    // Each call opens a fresh connection and closes it, the statement and the result set when the
    // try ends, so nothing stays open between queries.
    try (Connection conn = DriverManager.getConnection(URL, "apps", "apps");
         Statement st = conn.createStatement();
         java.sql.ResultSet rs = st.executeQuery(sql))
    {
      // No row gives null rather than an exception.
      if (!rs.next())
        return null;
      Object value = rs.getObject(1);
      // NUMBER values arrive as BigDecimal, and toPlainString avoids exponent notation, so 1E+2
      // prints as 100; other values go through String.valueOf, which turns SQL NULL into the
      // string null.
      return value instanceof java.math.BigDecimal ? ((java.math.BigDecimal)value).toPlainString() : String.valueOf(value);
    }
    catch (java.sql.SQLException e)
    {
      // Wrapping unchecked spares callers a throws clause and lets main's catch stop just the
      // current flow.
      throw new RuntimeException(e);
    }
  }

  static String text(OAPageHost host, OAException e)
  {
    // A missing message gives null and one without a name gives its plain text; otherwise the text
    // comes from the host's root module transaction with the exception's tokens, which needs a
    // host built with a module.
    if (e == null)
      return null;
    if (e.getMessageName() == null)
      return e.getMessage();
    return host.getRootApplicationModule().getOADBTransaction()
             .getMessage(e.getApplicationShortName(), e.getMessageName(), e.getTokens());
  }

  /**
   * Prints the given attributes of every row from the first. It does not execute the query, so the
   * page or an executeQuery must have run first; walking with next moves the current row, so
   * callers needing a row call first again.
   */
  static void rows(OAApplicationModule am, String voName, String... attrs)
  {
    ViewObject vo = am.findViewObject(voName);
    System.out.println("    " + voName + ":");
    for (Row r = vo.first(); r != null; r = vo.next())
    {
      StringBuilder line = new StringBuilder("      ");
      for (String a : attrs)
        line.append(a).append('=').append(r.getAttribute(a)).append(' ');
      System.out.println(line);
    }
  }

  /**
   * Package path of the newer and older grant pages, prefixed to each page name.
   */
  static final String G = "oracle/apps/fnd/security/grants/webui/";

  /**
   * Creates a grant with the define wizard, finds it on the summary, views and updates it twice,
   * duplicates it and deletes it, then hands over to the older summary and oldGrants. The grant id
   * is read once from the summary and reused by each later step.
   */
  static void grants()
  {
    OAApplicationModule defineAm =
      OAApplicationModuleImpl.createRootApplicationModule("oracle.apps.fnd.security.grants.server", "GrantAMLocal");
    OAPageHost define = new OAPageHost(defineAm);
    // create: step 1 with the grantee, the set and no object; the footer skips to step 3, then 4
    request(define, G + "GrantDefinePG", false,
            params("grantsStep", "1", "action", "CREATE", "GRANTEE_KEY", "SYSADMIN", "GRANTEE_TYPE", "USER"));
    request(define, G + "GrantDefinePG", true,
            params("grantsStep", "1", "GrantName", "Security for sysadmin", "Set", "1", "ObjectId", "-1",
                   "event", "goto", "source", "grantsNavBean", "value", "2"));
    request(define, G + "GrantObjectSetPG", false, params("grantsStep", "3"));
    request(define, G + "GrantObjectSetPG", true,
            params("grantsStep", "3", "event", "goto", "source", "grantsNavBean", "value", "4"));
    request(define, G + "GrantReviewPG", false, params("grantsStep", "4"));
    // The final submit's context is kept because its forward parameters seed the summary request
    // below.
    OAPageContext created = request(define, G + "GrantReviewPG", true, params("grantsStep", "4", "SubmitButton", "Submit"));

    // search: the summary lists the grants of the user
    OAApplicationModule summaryAm =
      OAApplicationModuleImpl.createRootApplicationModule("oracle.apps.fnd.security.grants.server", "GrantSearchAMLocal");
    OAPageHost summary = new OAPageHost(summaryAm);
    // Starts from the parameters the review page forwarded, then adds the search keys; putAll
    // overwrites any forwarded parameter of the same name.
    Map<String, Object> back = new HashMap<String, Object>(created.getForwardParameters());
    back.putAll(params("SEARCH_SOURCE", "UMX", "GRANTEE_TYPE", "USER", "GRANTEE_KEY", "SYSADMIN"));
    request(summary, G + "GrantSummaryPG", false, back);
    rows(summaryAm, "GrantResultsVO", "GrantGuid", "Name", "GranteeKey", "MenuName", "GrType", "PsetType");
    // The first row's GrantGuid is taken as the new grant; with no rows first returns null and the
    // NullPointerException ends the grants flow through main's catch.
    String grantId = summaryAm.findViewObject("GrantResultsVO").first().getAttribute("GrantGuid").toString();

    // view, then update the name
    request(summary, G + "GrantSummaryPG", true, params("grantID", grantId, "grantEvent", "VIEW"));
    // This host shares defineAm with the create steps, so view and update work on the same module
    // and view objects.
    OAPageHost view = new OAPageHost(defineAm);
    request(view, G + "GrantViewPG", false, params("grantID", grantId));
    request(view, G + "GrantViewPG", true, params("grantID", grantId, "UpdateButton", "Update"));
    request(view, G + "GrantUpdatePG", false, params("grantID", grantId));
    request(view, G + "GrantUpdatePG", true,
            params("grantID", grantId, "GrantName", "Security for the administrator", "ApplyButton", "Apply"));

    // update from the summary, then back to it: the summary lists the new name
    OAPageContext toUpdate = request(summary, G + "GrantSummaryPG", true, params("grantID", grantId, "grantEvent", "UPDATE"));
    request(view, G + "GrantUpdatePG", false, toUpdate.getForwardParameters());
    OAPageContext updated = request(view, G + "GrantUpdatePG", true,
            params("grantID", grantId, "GrantName", "Administrator security", "ApplyButton", "Apply"));
    // The summary is shown again with the parameters the update page sent back, plus the search
    // keys.
    back = new HashMap<String, Object>(updated.getForwardParameters());
    back.putAll(params("SEARCH_SOURCE", "UMX", "GRANTEE_TYPE", "USER", "GRANTEE_KEY", "SYSADMIN"));
    request(summary, G + "GrantSummaryPG", false, back);
    rows(summaryAm, "GrantResultsVO", "GrantGuid", "Name");

    // duplicate: the define page copies the grant; it is saved from the review step
    request(summary, G + "GrantSummaryPG", true, params("grantID", grantId, "grantEvent", "DUPLICATE"));
    // A new GrantAMLocal module gives the duplicate a define page without the grant defineAm still
    // holds.
    define = new OAPageHost(
      OAApplicationModuleImpl.createRootApplicationModule("oracle.apps.fnd.security.grants.server", "GrantAMLocal"));
    request(define, G + "GrantDefinePG", false,
            params("grantsStep", "1", "action", "DUPLICATE", "grantID", grantId));
    // Only the new name goes with this submit; the goto asks for step 4, and the review page is
    // submitted without being shown first.
    request(define, G + "GrantDefinePG", true,
            params("grantsStep", "1", "GrantName", "Copy of the security grant",
                   "event", "goto", "source", "grantsNavBean", "value", "4"));
    request(define, G + "GrantReviewPG", true, params("grantsStep", "4", "SubmitButton", "Submit"));

    // delete, on a new visit of the summary: the warning dialog, then its yes button
    summaryAm =
      OAApplicationModuleImpl.createRootApplicationModule("oracle.apps.fnd.security.grants.server", "GrantSearchAMLocal");
    summary = new OAPageHost(summaryAm);
    request(summary, G + "GrantSummaryPG", false,
            params("SEARCH_SOURCE", "UMX", "GRANTEE_TYPE", "USER", "GRANTEE_KEY", "SYSADMIN"));
    rows(summaryAm, "GrantResultsVO", "GrantGuid", "Name");
    // The DELETE event brings up the warning dialog; the next submit presses its yes button, and a
    // new search then lists what remains.
    request(summary, G + "GrantSummaryPG", true, params("grantID", grantId, "grantEvent", "DELETE"));
    request(summary, G + "GrantSummaryPG", true, params("grantID", grantId, "DeleteYesButton", "Yes"));
    request(summary, G + "GrantSummaryPG", false,
            params("SEARCH_SOURCE", "UMX", "GRANTEE_TYPE", "USER", "GRANTEE_KEY", "SYSADMIN"));
    rows(summaryAm, "GrantResultsVO", "GrantGuid", "Name");

    // the older summary: its search lists the grants with their set and context names
    OAApplicationModule oldAm = OAApplicationModuleImpl.createRootApplicationModule(
      "oracle.apps.fnd.security.grants.server", "GrantsSummaryAMLocal");
    OAPageHost old = new OAPageHost(oldAm);
    request(old, G + "GrantsSummaryPG", false, params());
    request(old, G + "GrantsSummaryPG", true, params("GranteeKey", "SYSADMIN", "FndGoButton", "Go"));
    rows(oldAm, "GrantsSummaryEOVO", "GrantGuid", "GranteeKey", "UserMenuName", "ObjectName");
    oldGrants(old);
  }

  /**
   * The older grants wizard on GrantAM: create a function grant (grantee, function set, context),
   * view it, update it, and delete it from the older summary.
   */
  /** The older wizard's first three steps of a data grant on object 100 for the user: object, grantee, permission set. */
  static OAPageHost dataGrantWizard(OAPageHost old, String user)
  {
    // Starts at the older summary's create button for data grants, then opens a fresh GrantAMLocal
    // host that the caller keeps for step 4 onward.
    request(old, G + "GrantsSummaryPG", true, params("CreateDataGrantsButton", "Create"));
    OAPageHost wizard = new OAPageHost(
      OAApplicationModuleImpl.createRootApplicationModule("oracle.apps.fnd.security.grants.server", "GrantAMLocal"));
    request(wizard, G + "GrantsObjectPG", false,
            params("grantsStep", "1", "ACTION", "CREATE", "GRANT_TYPE", "DATA_GRANT"));
    request(wizard, G + "GrantsObjectPG", true, params("grantsStep", "1", "ObjectId", "100",
            "event", "goto", "source", "grantsNavBean", "value", "2"));
    request(wizard, G + "GrantsGranteePG", true, params("grantsStep", "2", "GranteeType", "USER", "SingleUser", user,
            "event", "goto", "source", "grantsNavBean", "value", "3"));
    request(wizard, G + "GrantsFunctionSetPG", true, params("grantsStep", "3", "MenuName", "fnd_obj_pset",
            "event", "goto", "source", "grantsNavBean", "value", "4"));
    return wizard;
  }

  /**
   * Runs the older wizard for a function grant, an all-rows data grant and a single-row data
   * grant, reading FND_GRANTS after each. Then it deletes the function grant from the older
   * summary by the id read first.
   */
  static void oldGrants(OAPageHost old)
  {
    request(old, G + "GrantsSummaryPG", true, params("CreateFuncGrantsButton", "Create"));
    OAPageHost wizard = new OAPageHost(
      OAApplicationModuleImpl.createRootApplicationModule("oracle.apps.fnd.security.grants.server", "GrantAMLocal"));
    request(wizard, G + "GrantsGranteePG", false,
            params("grantsStep", "1", "ACTION", "CREATE", "GRANT_TYPE", "FUNCTION_GRANT"));
    request(wizard, G + "GrantsGranteePG", true, params("grantsStep", "1", "GranteeType", "USER", "SingleUser", "guest",
            "event", "goto", "source", "grantsNavBean", "value", "2"));
    request(wizard, G + "GrantsFunctionSetPG", false, params("grantsStep", "2"));
    request(wizard, G + "GrantsFunctionSetPG", true, params("grantsStep", "2", "MenuName", "fnd_security", "ObjectId", "-1", "InstanceType", "GLOBAL",
            "event", "goto", "source", "grantsNavBean", "value", "3"));
    request(wizard, G + "GrantsContextPG", false, params("grantsStep", "3"));
    request(wizard, G + "GrantsContextPG", true,
            params("grantsStep", "3", "ResponsibilityKey", "system_administrator", "SubmitButton", "Submit"));
    // The wizard does not return the new grant's id, so it is read back as hex text; query takes
    // the first matching row, and the same hex is later turned back with HEXTORAW.
    String grantId = query("SELECT RAWTOHEX(GRANT_GUID) FROM FND_GRANTS WHERE GRANTEE_KEY = 'GUEST'");
    System.out.println("    FND_GRANTS: GUEST grant " + grantId + ", menu "
      + query("SELECT MENU_ID FROM FND_GRANTS WHERE GRANTEE_KEY = 'GUEST'") + ", responsibility "
      + query("SELECT CTX_RESP_ID FROM FND_GRANTS WHERE GRANTEE_KEY = 'GUEST'"));

    // view, then update: the view page's update button opens the wizard on the grant
    wizard = new OAPageHost(
      OAApplicationModuleImpl.createRootApplicationModule("oracle.apps.fnd.security.grants.server", "GrantAMLocal"));
    request(wizard, G + "GrantsFunctionViewPG", false, params("grantID", grantId));
    rows(wizard.getRootApplicationModule(), "FunctionGrantsVO", "GranteeKey", "MenuName");
    OAPageContext update = request(wizard, G + "GrantsFunctionViewPG", true,
                                   params("grantID", grantId, "DataFooterUpdateButton", "Update"));
    // The view page's update submit forwards to the wizard, and those forward parameters open the
    // grantee step for this grant.
    request(wizard, G + "GrantsGranteePG", false, update.getForwardParameters());
    // The goto jumps from step 1 to step 3, and the context step is submitted without new values,
    // so only the grantee is given.
    request(wizard, G + "GrantsGranteePG", true, params("grantsStep", "1", "GranteeType", "USER", "SingleUser", "sysadmin",
            "event", "goto", "source", "grantsNavBean", "value", "3"));
    request(wizard, G + "GrantsContextPG", true, params("grantsStep", "3", "SubmitButton", "Submit"));
    System.out.println("    FND_GRANTS: grant " + grantId + " grantee "
      + query("SELECT GRANTEE_KEY FROM FND_GRANTS WHERE GRANT_GUID = HEXTORAW('" + grantId + "')"));

    // a data grant on all rows of an object: object, grantee, set, instance type, context
    wizard = dataGrantWizard(old, "guest");
    request(wizard, G + "GrantsDataSetPG", false, params("grantsStep", "4"));
    request(wizard, G + "GrantsDataSetPG", true, params("grantsStep", "4", "InstanceType", "GLOBAL",
            "event", "goto", "source", "grantsNavBean", "value", "5"));
    request(wizard, G + "GrantsContextPG", true, params("grantsStep", "6", "SubmitButton", "Submit"));
    // The data grant is found by its object id; query returns the first matching row.
    String dataGrantId = query("SELECT RAWTOHEX(GRANT_GUID) FROM FND_GRANTS WHERE OBJECT_ID = 100");
    wizard = new OAPageHost(
      OAApplicationModuleImpl.createRootApplicationModule("oracle.apps.fnd.security.grants.server", "GrantAMLocal"));
    request(wizard, G + "GrantsDataViewPG", false, params("grantID", dataGrantId));
    rows(wizard.getRootApplicationModule(), "GlobalDataGrantsVO", "GranteeKey", "MenuName", "ObjectName", "InstanceType");
    OAPageContext updateData = request(wizard, G + "GrantsDataViewPG", true,
                                       params("grantID", dataGrantId, "DataFooterUpdateButton", "Update"));
    // update: the grant now covers an instance set of the object
    request(wizard, G + "GrantsObjectPG", false, updateData.getForwardParameters());
    // From the object step the footer goes straight to step 4, where the data set page offers the
    // instance set list of values.
    request(wizard, G + "GrantsObjectPG", true, params("grantsStep", "1", "event", "goto", "source", "grantsNavBean", "value", "4"));
    request(wizard, G + "GrantsDataSetPG", false, params("grantsStep", "4"));
    // The list of values gets ObjectId 100 as criteria; in the seed, sets 50 and 52 belong to
    // object 100 and 51 to object 0, and DataSetsVO is printed to show what came back.
    wizard.renderLov(G + "DataSetInstanceLOVRN", params("ObjectId", "100"), params());
    System.out.println("show   DataSetInstanceLOVRN (list of values) criteria {ObjectId=100}");
    rows(wizard.getRootApplicationModule(), "DataSetsVO", "InstanceSetId", "DisplayName", "ObjectId");
    // Set 52 is FND_ONE_USER, whose predicate compares USER_ID with &GRANT_ALIAS.PARAMETER1, so
    // step 5 must supply Parameter1; 1 is the USER_ID of the seeded GUEST user.
    request(wizard, G + "GrantsDataSetPG", true, params("grantsStep", "4", "InstanceType", "SET", "InstanceSetId", "52",
            "event", "goto", "source", "grantsNavBean", "value", "5"));
    System.out.println("    predicate of the set: " + wizard.getRootApplicationModule().findViewObject("GrantsVO")
      .getCurrentRow().getAttribute("Predicate"));
    // step 5: the parameters of the instance set
    request(wizard, G + "GrantsInstanceSetPG", false, params("grantsStep", "5"));
    request(wizard, G + "GrantsInstanceSetPG", true, params("grantsStep", "5", "Parameter1", "1",
            "event", "goto", "source", "grantsNavBean", "value", "6"));
    request(wizard, G + "GrantsContextPG", true, params("grantsStep", "6", "SubmitButton", "Submit"));
    System.out.println("    FND_GRANTS: grant " + dataGrantId + " set "
      + query("SELECT INSTANCE_SET_ID FROM FND_GRANTS WHERE GRANT_GUID = HEXTORAW('" + dataGrantId + "')") + ", parameter1 "
      + query("SELECT PARAMETER1 FROM FND_GRANTS WHERE GRANT_GUID = HEXTORAW('" + dataGrantId + "')"));
    wizard = new OAPageHost(
      OAApplicationModuleImpl.createRootApplicationModule("oracle.apps.fnd.security.grants.server", "GrantAMLocal"));
    request(wizard, G + "GrantsDataSetViewPG", false, params("grantID", dataGrantId));
    rows(wizard.getRootApplicationModule(), "DataSetGrantsVO", "GranteeKey", "ObjectName", "InstanceType", "InstanceSetName");

    // a data grant on one row of the object: step 5 takes its key value
    wizard = dataGrantWizard(old, "sysadmin");
    request(wizard, G + "GrantsDataSetPG", true, params("grantsStep", "4", "InstanceType", "INSTANCE",
            "event", "goto", "source", "grantsNavBean", "value", "5"));
    request(wizard, G + "GrantsInstancePG", false, params("grantsStep", "5"));
    request(wizard, G + "GrantsInstancePG", true, params("grantsStep", "5", "InstancePk1Value", "1",
            "event", "goto", "source", "grantsNavBean", "value", "6"));
    request(wizard, G + "GrantsContextPG", true, params("grantsStep", "6", "SubmitButton", "Submit"));
    // The single-row grant is found as the first row whose instance type is INSTANCE.
    String instanceGrantId = query("SELECT RAWTOHEX(GRANT_GUID) FROM FND_GRANTS WHERE INSTANCE_TYPE = 'INSTANCE'");
    wizard = new OAPageHost(
      OAApplicationModuleImpl.createRootApplicationModule("oracle.apps.fnd.security.grants.server", "GrantAMLocal"));
    request(wizard, G + "GrantsDataInstanceViewPG", false, params("grantID", instanceGrantId));
    rows(wizard.getRootApplicationModule(), "InstanceGrantsVO", "GranteeKey", "ObjectName", "InstanceType", "InstancePk1Value");

    // delete: select the row in the older summary, the warning, then its yes button
    OAApplicationModule oldAm = OAApplicationModuleImpl.createRootApplicationModule(
      "oracle.apps.fnd.security.grants.server", "GrantsSummaryAMLocal");
    old = new OAPageHost(oldAm);
    request(old, G + "GrantsSummaryPG", true, params("GranteeKey", "SYSADMIN", "FndGoButton", "Go"));
    rows(oldAm, "GrantsSummaryEOVO", "GrantGuid", "GranteeKey", "UserMenuName");
    request(old, G + "GrantsSummaryPG", false, params());
    // the user's selection goes into the row of the wizard's grant
    ViewObject results = oldAm.findViewObject("GrantsSummaryEOVO");
    // The loop stops on the row whose GrantGuid matches the function grant's id, ignoring case
    // against the hex text query returned, and moving through the view object leaves that row
    // current. If nothing matches, the loop ends past the last row.
    for (Row r = results.first(); r != null && !grantId.equalsIgnoreCase(r.getAttribute("GrantGuid").toString()); )
      r = results.next();
    // SelectFlag Y is posted for the row the loop made current, the Delete control brings the
    // warning, and the next submit confirms it; the printed count shows whether the row is gone.
    request(old, G + "GrantsSummaryPG", true, params("SelectFlag", "Y", "Fnddeletecontrol", "Delete"));
    request(old, G + "GrantsSummaryPG", true, params("SelectFlag", "Y", "DeleteYesButton", "Yes"));
    System.out.println("    FND_GRANTS: grant " + grantId + " rows "
      + query("SELECT COUNT(*) FROM FND_GRANTS WHERE GRANT_GUID = HEXTORAW('" + grantId + "')"));
  }

  /**
   * Package path of the menu, function and permission pages.
   */
  static final String M = "oracle/apps/fnd/security/menufunction/webui/";

  /**
   * Menus and functions run on one MenuFunctionAMLocal module and permissions on a
   * PermissionsAMLocal module; then a three-level menu is built through the pages and its
   * hierarchy printed. Ids of new rows are read back with query by their codes.
   */
  static void menus()
  {
    OAApplicationModule am = OAApplicationModuleImpl.createRootApplicationModule(
      "oracle.apps.fnd.security.menufunction.server", "MenuFunctionAMLocal");
    OAPageHost host = new OAPageHost(am);
    request(host, M + "MenuSearchPG", false, params());
    request(host, M + "MenuSearchPG", true, params("Create", "Create"));
    request(host, M + "MenuCreatePG", false, params("createStep", "1"));
    OAPageContext created = request(host, M + "MenuCreatePG", true,
      params("Code", "FND_NEW_MENU", "UserMenuName", "New Menu", "MenuType", "STANDARD", "Apply", "Apply"));
    String menuId = query("SELECT MENU_ID FROM FND_MENUS WHERE MENU_NAME = 'FND_NEW_MENU'");
    // Menu 1 is the seeded FND_SECURITY menu, whose entries 10 and 20 are the Grants function and
    // submenu 2.
    request(host, M + "MenuDetailsPG", false, params("MenuId", "1"));
    rows(am, "MenuBuildVO", "EntrySequence", "Code", "ChildDisplay");
    request(host, M + "MenuDetailsPG", false, params("MenuId", menuId));
    request(host, M + "MenuDetailsPG", true, params("MenuId", menuId, "Update", "Update"));
    request(host, M + "MenuUpdatePG", false, params("MenuId", menuId, "INITQUERY", "Y"));
    request(host, M + "MenuUpdatePG", true,
      params("MenuId", menuId, "Code", "FND_NEW_MENU", "UserMenuName", "Renamed Menu", "Apply", "Apply"));
    request(host, M + "MenuDetailsPG", false, params("MenuId", "1"));
    request(host, M + "MenuReorderPG", false, params("MenuId", "1"));
    // The shuttle lists entry sequences in their new order, 20 then 10, the reverse of the seed;
    // the details page is shown again so MenuBuildVO is printed after the change.
    request(host, M + "MenuReorderPG", true,
      params("MenuId", "1", "MenuReorderShuttle:leading", "20,10", "Apply", "Apply"));
    request(host, M + "MenuDetailsPG", false, params("MenuId", "1"));
    rows(am, "MenuBuildVO", "EntrySequence", "Code", "ChildDisplay");
    // the same code once more: the page's message
    request(host, M + "MenuCreatePG", false, params("createStep", "1"));
    // FND_NEW_MENU already exists, so this submit meets the duplicate code; the next submit on the
    // same page gives a new code.
    request(host, M + "MenuCreatePG", true,
      params("Code", "FND_NEW_MENU", "UserMenuName", "Another Menu", "MenuType", "STANDARD", "Apply", "Apply"));
    request(host, M + "MenuCreatePG", true,
      params("Code", "FND_OTHER_MENU", "UserMenuName", "Another Menu", "MenuType", "STANDARD", "Apply", "Apply"));
    // The search code is lower case with a trailing underscore; MenusVO shows what it matched.
    request(host, M + "MenuSearchPG", true, params("Code", "fnd_", "Go", "Go"));
    rows(am, "MenusVO", "Code", "UserMenuName", "MenuType");

    // a function in two steps, found by the search, then renamed
    request(host, M + "FunctionSearchPG", true, params("Create", "Create"));
    request(host, M + "FunctionCreatePG", false, params("createStep", "1", "INITQUERY", "Y"));
    request(host, M + "FunctionCreatePG", true, params("createStep", "1", "Code", "FND_NEW_FUNC",
      "UserFunctionName", "New Function", "FunctionType", "JSP", "event", "goto", "source", "NavBar", "value", "2"));
    request(host, M + "FunctionCreateDetailsPG", false, params("createStep", "2"));
    request(host, M + "FunctionCreateDetailsPG", true, params("createStep", "2",
      "WebHtmlCall", "OA.jsp?page=/oracle/apps/fnd/security/menufunction/webui/MenuSearchPG", "Submit", "Submit"));
    String functionId = query("SELECT FUNCTION_ID FROM FND_FORM_FUNCTIONS WHERE FUNCTION_NAME = 'FND_NEW_FUNC'");
    System.out.println("    FND_FORM_FUNCTIONS: " + functionId + " type "
      + query("SELECT TYPE FROM FND_FORM_FUNCTIONS WHERE FUNCTION_ID = " + functionId) + ", call "
      + query("SELECT WEB_HTML_CALL FROM FND_FORM_FUNCTIONS WHERE FUNCTION_ID = " + functionId));
    request(host, M + "FunctionSearchPG", true, params("Code", "fnd_new", "Go", "Go"));
    rows(am, "FunctionsVO", "Code", "Name", "Type");
    request(host, M + "FunctionDetailsPG", false, params("FunctionId", functionId, "Code", "FND_NEW_FUNC"));
    request(host, M + "FunctionUpdatePG", false, params("FunctionId", functionId, "Code", "FND_NEW_FUNC"));
    request(host, M + "FunctionUpdatePG", true, params("FunctionId", functionId, "Code", "FND_NEW_FUNC",
      "UserFunctionName", "Renamed Function", "FunctionType", "JSP", "Apply", "Apply"));
    request(host, M + "FunctionCreatePG", false, params("createStep", "1", "INITQUERY", "Y"));
    // The same function code again, then a second code that comes with no user name or type.
    request(host, M + "FunctionCreatePG", true, params("createStep", "1", "Code", "FND_NEW_FUNC",
      "UserFunctionName", "Same Code", "FunctionType", "JSP", "event", "goto", "source", "NavBar", "value", "2"));
    request(host, M + "FunctionCreateDetailsPG", true, params("createStep", "2", "Submit", "Submit"));
    request(host, M + "FunctionCreatePG", true, params("createStep", "1", "Code", "FND_OTHER_FUNC",
      "event", "goto", "source", "NavBar", "value", "2"));
    request(host, M + "FunctionCreateDetailsPG", true, params("createStep", "2", "Submit", "Submit"));

    // The permission pages use their own module, so their view objects are separate from those of
    // host.
    OAApplicationModule psAm = OAApplicationModuleImpl.createRootApplicationModule(
      "oracle.apps.fnd.security.menufunction.server", "PermissionsAMLocal");
    OAPageHost ps = new OAPageHost(psAm);
    request(ps, M + "PermissionSetCreatePG", false, params());
    request(ps, M + "PermissionSetCreatePG", true,
      params("Code", "FND_NEW_PSET", "UserMenuName", "New Permission Set", "Apply", "Apply"));
    request(ps, M + "PermissionSetDetailsPG", false, params("MenuId", "2"));
    // rows does not run queries, so PermissionSetsVO is executed here before printing.
    psAm.findViewObject("PermissionSetsVO").executeQuery();
    rows(psAm, "PermissionSetsVO", "Code", "UserMenuName");
    request(ps, M + "PermissionCreatePG", false, params());
    request(ps, M + "PermissionCreatePG", true,
      params("Code", "FND_NEW_PERM", "UserFunctionName", "New Permission", "Apply", "Apply"));
    request(ps, M + "PermissionSearchPG", true, params("Go", "Go"));
    rows(psAm, "PermissionsVO", "Code", "UserFunctionName");

    // a menu of my own built through the pages: INV_NAV holds a function and a permission set, the set a
    // function and a set of its own, and that one a function
    request(host, M + "MenuCreatePG", false, params("createStep", "1"));
    request(host, M + "MenuCreatePG", true,
      params("Code", "INV_NAV", "UserMenuName", "Inventory", "MenuType", "STANDARD", "Apply", "Apply"));
    String parent = query("SELECT MENU_ID FROM FND_MENUS WHERE MENU_NAME = 'INV_NAV'");
    // Each level is set code and name, then function code and name; the last has no set. Traced:
    // INV_ITEMS_VIEW and INV_ITEMS_PSET go under INV_NAV, INV_ITEMS_READ and INV_COUNT_PSET under
    // INV_ITEMS_PSET, and INV_COUNT_EDIT under INV_COUNT_PSET.
    String[][] levels = { { "INV_ITEMS_PSET", "Items", "INV_ITEMS_VIEW", "View Items" },
                          { "INV_COUNT_PSET", "Counts", "INV_ITEMS_READ", "Read Items" },
                          { null, null, "INV_COUNT_EDIT", "Edit Counts" } };
    for (String[] level : levels)
    {
      request(ps, M + "PermissionCreatePG", false, params());
      // MenuIdParent names the menu the new entry joins, which parent holds for the current level.
      request(ps, M + "PermissionCreatePG", true, params("Code", level[2], "UserFunctionName", level[3],
        "PermissionSet", "INV", "MenuIdParent", parent, "Apply", "Apply"));
      // A level without a set ends the loop after its function, so no nameless set is created.
      if (level[0] == null)
        break;
      request(ps, M + "PermissionSetCreatePG", false, params());
      request(ps, M + "PermissionSetCreatePG", true,
        params("Code", level[0], "UserMenuName", level[1], "MenuIdParent", parent, "Apply", "Apply"));
      // The new set becomes the parent of the next level, found by its code.
      parent = query("SELECT MENU_ID FROM FND_MENUS WHERE MENU_NAME = '" + level[0] + "'");
    }

    // its hierarchy: its functions and submenus, level by level
    request(host, M + "MenuHGridPG", false, params("Code", "INV_NAV"));
    // The body runs once, for the first row only, since the step sets r to null; tree then walks
    // that node's children recursively.
    for (Row r = am.findViewObject("MenusHGridVO").first(); r != null; r = null)
      tree(r, "      ");
  }

  /** Prints a node of the menu hierarchy and, below a menu, its children. */
  static void tree(Row node, String indent)
  {
    // A node counts as a menu only when it is a MenusHGridVORowImpl with a MenuCode other than the
    // empty string; any other node prints its FunctionCode and ends the recursion there.
    boolean menu = node instanceof MenusHGridVORowImpl && !"".equals(node.getAttribute("MenuCode"));
    System.out.println(indent + (menu ? "menu " + node.getAttribute("MenuCode") : "function " + node.getAttribute("FunctionCode"))
      + " (" + node.getAttribute("Name") + ")");
    if (!menu)
      return;
    // Children come from the row's submenus iterator, and each level adds two spaces, so INV_NAV
    // prints at six spaces and its set at eight.
    RowIterator children = ((MenusHGridVORowImpl)node).getSubmenus();
    for (Row c = children.first(); c != null; c = children.next())
      tree(c, indent + "  ");
  }

  /**
   * Package path of the object pages.
   */
  static final String O = "oracle/apps/fnd/security/objects/webui/";

  /**
   * Creates an object and instance sets, tries a repeated object code and set code, searches, then
   * deletes a set through the find and delete pages and counts what remains.
   */
  static void objects()
  {
    OAApplicationModule am = OAApplicationModuleImpl.createRootApplicationModule(
      "oracle.apps.fnd.security.objects.server", "GrantsTransactionAMLocal");
    OAPageHost host = new OAPageHost(am);
    request(host, O + "FindObjectsPG", false, params());
    request(host, O + "ObjectCreatePG", false, params());
    // The new object FND_RESP points at the FND_USER table keyed by USER_ID as INTEGER, like the
    // seeded object 100.
    request(host, O + "ObjectCreatePG", true,
      params("Code", "FND_RESP", "Name", "Responsibility", "ApplicationId", "0", "DatabaseObject", "FND_USER",
             "Pk1ColumnName", "USER_ID", "Pk1ColumnType", "INTEGER", "Apply", "Apply"));
    request(host, O + "ObjDetailsPG", false, params("ObjectId", "100"));
    request(host, O + "ObjDetailsPG", true,
      params("ObjectId", "100", "Name", "Application User", "Apply", "Apply"));
    request(host, O + "ObjInsetCreatePG", false, params("ObjectId", "100"));
    request(host, O + "ObjInsetCreatePG", true,
      params("ObjectId", "100", "InstanceSetCode", "FND_ADMINS", "Name", "Administrators",
             "Predicate", "&TABLE_ALIAS.USER_ID = 0", "Apply", "Apply"));
    request(host, O + "ObjDetailsPG", false, params("ObjectId", "100"));
    rows(am, "ObjectInstanceSetsEditVO", "InstanceSetId", "InstanceSetCode", "Predicate");
    request(host, O + "ObjInsetCreatePG", false, params("ObjectId", "100"));
    // FND_ADMINS was created just above, so this submit meets the repeated code; the next one uses
    // a new code.
    request(host, O + "ObjInsetCreatePG", true,
      params("ObjectId", "100", "InstanceSetCode", "FND_ADMINS", "Name", "Administrators again",
             "Predicate", "1 = 1", "Apply", "Apply"));
    request(host, O + "ObjInsetCreatePG", true,
      params("ObjectId", "100", "InstanceSetCode", "FND_ALL_USERS", "Name", "All users",
             "Predicate", "1 = 1", "Apply", "Apply"));

    // the same object code once more: the page's message
    request(host, O + "ObjectCreatePG", false, params());
    request(host, O + "ObjectCreatePG", true,
      params("Code", "FND_RESP", "Name", "Responsibility again", "ApplicationId", "0", "DatabaseObject", "FND_USER",
             "Pk1ColumnName", "USER_ID", "Pk1ColumnType", "INTEGER", "Apply", "Apply"));
    request(host, O + "ObjectCreatePG", true, params("Code", "FND_RESP_COPY", "Apply", "Apply"));
    request(host, O + "FindObjectsPG", true, params("Code", "fnd", "Go", "Go"));
    rows(am, "ObjectsVO", "ObjectId", "Code", "Name", "DatabaseObject");

    // the instance sets of the object: select one, delete it
    request(host, O + "ObjInsetFindPG", false, params("ObjID", "100", "query", "Y"));
    rows(am, "ObjectInstanceSetsEditVO", "InstanceId", "InstanceSetCode");
    ViewObject sets = am.findViewObject("ObjectInstanceSetsEditVO");
    // The loop makes the FND_ADMINS row current, and isSelected on the submit applies to that
    // selection.
    for (Row r = sets.first(); r != null && !"FND_ADMINS".equals(r.getAttribute("InstanceSetCode")); )
      r = sets.next();
    OAPageContext delete = request(host, O + "ObjInsetFindPG", true, params("isSelected", "Y", "FndDeleteButton", "Delete"));
    // The delete submit answers with a redirect whose URL carries the set id.
    String url = delete.getRedirectURL();
    // Everything after ISetID= is taken as the id: indexOf finds the parameter and 7 skips its
    // seven characters, so a URL ending in ISetID=53 yields 53; any parameter after it would be
    // included.
    request(host, O + "ObjInsetDeletePG", false, params("Mode", "DELETE", "ObjID", "100", "ISetID",
      url.substring(url.indexOf("ISetID=") + 7)));
    // DELETEALL is shown with no object or set id; the printed counts show what both deletes left.
    request(host, O + "ObjInsetDeletePG", false, params("Mode", "DELETEALL"));
    System.out.println("    FND_OBJECT_INSTANCE_SETS: FND_ADMINS rows "
      + query("SELECT COUNT(*) FROM FND_OBJECT_INSTANCE_SETS WHERE INSTANCE_SET_NAME = 'FND_ADMINS'") + ", all "
      + query("SELECT COUNT(*) FROM FND_OBJECT_INSTANCE_SETS"));
  }

  /**
   * Calls the log viewer module directly with no page host: the admin check, the OAM URL, and
   * LogScrItemsRendered of the first OALogViewerPVO1 row before and after a search event.
   */
  static void logViewer()
  {
    OALogViewerAMImpl am = (OALogViewerAMImpl)OAApplicationModuleImpl.createRootApplicationModule(
      "oracle.apps.fnd.common.server", "OALogViewerAMLocal");
    // User 0 is the seeded SYSADMIN holding responsibility 20420; user 1 is GUEST with none.
    System.out.println("checkAdmin(0) = " + am.checkAdmin("0") + ", checkAdmin(1) = " + am.checkAdmin("1"));
    System.out.println("OAM URL = " + am.getOAMUrl());
    am.initializePPR();
    System.out.println("after initializePPR: LogScrItemsRendered = "
      + am.getOALogViewerPVO1().first().getAttribute("LogScrItemsRendered"));
    am.handlePPREvent("search");
    System.out.println("after search event: LogScrItemsRendered = "
      + am.getOALogViewerPVO1().first().getAttribute("LogScrItemsRendered"));
  }

  static void dummy()
  {
    // The host gets no module, only the two profiles put here, so text could not resolve a named
    // message for it.
    OAPageHost host = new OAPageHost(null);
    host.getProfiles().put("APPS_SERVLET_AGENT", "http://127.0.0.1:8080/OA_HTML/");
    host.getProfiles().put("ICX_CLIENT_IANA_ENCODING", "UTF-8");
    request(host, "oracle/apps/bis/pmv/common/DummyPagePG", false,
      params("custRegionCode", "BIS_REPORT", "custRegionApplId", "191", "_backurl", "OA.jsp?page=/home"));
  }
}
