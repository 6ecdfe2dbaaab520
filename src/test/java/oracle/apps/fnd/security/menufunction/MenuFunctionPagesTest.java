/*
 * Tests the menu, function and permission pages by driving each page through an OAPageHost, which
 * renders a page and then submits it with request parameters built by p(). The results are read
 * back from the database with SQL. All tests share one connection, opened and seeded once in
 * database() and closed in restore(), so rows that one test inserts stay visible to the others
 * unless the test deletes them. Each test builds its own root application module, so only database
 * state passes between tests.
 */
package oracle.apps.fnd.security.menufunction;

import static oracle.apps.fnd.security.PagesTestDatabase.p;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.Statement;

import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.server.OAApplicationModuleImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.OAPageHost;
import oracle.apps.fnd.security.menufunction.server.MenusHGridVORowImpl;
import oracle.jbo.Row;
import oracle.jbo.RowIterator;
import oracle.apps.fnd.security.PagesTestDatabase;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Menus, functions and permission sets: create, update, reorder, entries. */
public class MenuFunctionPagesTest
{
  /**
   * Prefix for page paths. Concatenating it with a page name such as "MenuSearchPG" gives the full
   * path that render and submit take.
   */
  static final String M = "oracle/apps/fnd/security/menufunction/webui/";
  static Connection conn;

  @BeforeClass
  public static void database() throws Exception
  {
    // The connection is opened under the name "menupages". The seed rows give menu 1 two entries:
    // sequence 10 points to function 10 (F10) and sequence 20 to function 11 (F11). The search,
    // reorder and entry tests rely on these.
    conn = PagesTestDatabase.open("menupages");
    try (Statement st = conn.createStatement())
    {
      st.executeUpdate("INSERT INTO FND_MENUS (MENU_ID, MENU_NAME, USER_MENU_NAME, MENU_TYPE) VALUES (1, 'M1', 'Menu One', 'STANDARD')");
      st.executeUpdate("INSERT INTO FND_FORM_FUNCTIONS (FUNCTION_ID, FUNCTION_NAME, USER_FUNCTION_NAME, TYPE) VALUES (10, 'F10', 'Ten', 'JSP')");
      st.executeUpdate("INSERT INTO FND_FORM_FUNCTIONS (FUNCTION_ID, FUNCTION_NAME, USER_FUNCTION_NAME, TYPE) VALUES (11, 'F11', 'Eleven', 'JSP')");
      st.executeUpdate("INSERT INTO FND_MENU_ENTRIES (MENU_ID, ENTRY_SEQUENCE, FUNCTION_ID, PROMPT) VALUES (1, 10, 10, 'Ten')");
      st.executeUpdate("INSERT INTO FND_MENU_ENTRIES (MENU_ID, ENTRY_SEQUENCE, FUNCTION_ID, PROMPT) VALUES (1, 20, 11, 'Eleven')");
    }
  }

  @AfterClass
  public static void restore() throws Exception
  {
    PagesTestDatabase.close(conn);
  }

  /**
   * Delegates to PagesTestDatabase.one on the shared connection. Callers compare its result with
   * strings such as "1" or parse it as a number, so it hands back one query value as text.
   */
  static String one(String sql) throws Exception
  {
    return PagesTestDatabase.one(conn, sql);
  }

  /**
   * Each call builds a new root module for the given configuration, so page state from one test
   * does not reach another test through the module.
   */
  static OAApplicationModule module(String config)
  {
    return OAApplicationModuleImpl.createRootApplicationModule("oracle.apps.fnd.security.menufunction.server", config);
  }

  @Test
  public void createAndUpdateMenu() throws Exception
  {
    OAPageHost host = new OAPageHost(module("MenuFunctionAMLocal"));
    // Pressing Create on the search page is checked only by where it forwards, which must be the
    // create page.
    OAPageContext search = host.submit(M + "MenuSearchPG", p("Create", "Create"));
    assertTrue(search.getForwardFunction().endsWith("MenuCreatePG"));
    // The create page is rendered with createStep 1 before it is submitted, the same
    // render-then-submit order every page in these tests follows.
    host.render(M + "MenuCreatePG", p("createStep", "1"));
    OAPageContext created = host.submit(M + "MenuCreatePG",
      p("Code", "NEW_MENU", "UserMenuName", "New Menu", "MenuType", "STANDARD", "Apply", "Apply"));
    assertEquals("FND_MENU_SEARCH", created.getForwardFunction());
    String menuId = one("SELECT MENU_ID FROM FND_MENUS WHERE MENU_NAME = 'NEW_MENU'");
    // A generated id of 1000 or more stays clear of the fixed ids this file inserts by hand, which
    // are all below 100.
    assertTrue(Integer.parseInt(menuId) >= 1000);

    // INITQUERY=Y on the render loads menu menuId before the update is submitted. The submit then
    // renames it, and the SELECT confirms the new USER_MENU_NAME was saved.
    host.render(M + "MenuUpdatePG", p("MenuId", menuId, "INITQUERY", "Y"));
    host.submit(M + "MenuUpdatePG", p("MenuId", menuId, "Code", "NEW_MENU", "UserMenuName", "Renamed", "Apply", "Apply"));
    assertEquals("Renamed", one("SELECT USER_MENU_NAME FROM FND_MENUS WHERE MENU_ID = " + menuId));
  }

  @Test
  public void createFunctionInTwoStepsThenUpdateIt() throws Exception
  {
    OAPageHost host = new OAPageHost(module("MenuFunctionAMLocal"));
    host.render(M + "FunctionCreatePG", p("INITQUERY", "Y"));
    // Step 1 is left through the navigation bar's goto event with value 2. That must forward to
    // the details page, which is step 2 of the same creation.
    OAPageContext step = host.submit(M + "FunctionCreatePG", p("createStep", "1", "Code", "NEW_FUNC",
      "UserFunctionName", "New Function", "FunctionType", "JSP", "event", "goto", "source", "NavBar", "value", "2"));
    assertTrue(step.getForwardFunction().endsWith("FunctionCreateDetailsPG"));
    host.render(M + "FunctionCreateDetailsPG", p("createStep", "2"));
    OAPageContext done = host.submit(M + "FunctionCreateDetailsPG",
      p("createStep", "2", "WebHtmlCall", "OA.jsp?page=/new/NewPG", "Submit", "Submit"));
    assertEquals("FND_FUNCTION_SEARCH", done.getForwardFunction());
    // The query matches name, type and HTML call together, so a row is found only if the values
    // from both steps were saved on the same function.
    String functionId = one("SELECT FUNCTION_ID FROM FND_FORM_FUNCTIONS WHERE FUNCTION_NAME = 'NEW_FUNC'"
      + " AND TYPE = 'JSP' AND WEB_HTML_CALL = 'OA.jsp?page=/new/NewPG'");
    assertTrue(functionId != null);

    // The details page and then the update page are rendered for the new id before the update is
    // submitted.
    host.render(M + "FunctionDetailsPG", p("FunctionId", functionId));
    host.render(M + "FunctionUpdatePG", p("FunctionId", functionId));
    host.submit(M + "FunctionUpdatePG", p("FunctionId", functionId, "Code", "NEW_FUNC", "UserFunctionName", "Renamed",
      "FunctionType", "JSP", "Apply", "Apply"));
    assertEquals("Renamed", one("SELECT USER_FUNCTION_NAME FROM FND_FORM_FUNCTIONS WHERE FUNCTION_ID = " + functionId));
  }

  /**
   * Walks the view object from first() until next() returns null and joins each row's Code with
   * spaces. The trailing space is trimmed, so rows M1 give "M1", rows F10 and F11 give "F10 F11",
   * and no rows give "". This also moves the view object's current row.
   */
  static String list(OAApplicationModule am, String voName)
  {
    StringBuilder codes = new StringBuilder();
    oracle.jbo.ViewObject vo = am.findViewObject(voName);
    for (oracle.jbo.Row r = vo.first(); r != null; r = vo.next())
      codes.append(r.getAttribute("Code")).append(' ');
    return codes.toString().trim();
  }

  @Test
  public void searchPagesListWhatMatchesTheCriteria() throws Exception
  {
    OAApplicationModule am = module("MenuFunctionAMLocal");
    OAPageHost host = new OAPageHost(am);
    // The lowercase criterion "m" still lists M1, so the code search is checked to ignore case.
    host.submit(M + "MenuSearchPG", p("Code", "m", "Go", "Go"));
    assertEquals("M1", list(am, "MenusVO"));
    // "ELEV" matches the user name Eleven, so only F11 is listed.
    host.submit(M + "FunctionSearchPG", p("Name", "ELEV", "Go", "Go"));
    assertEquals("F11", list(am, "FunctionsVO"));
    // With no criteria every function is listed. startsWith is used because functions created by
    // other tests in the shared database may follow F10 and F11.
    host.submit(M + "FunctionSearchPG", p("Go", "Go"));
    assertTrue(list(am, "FunctionsVO").startsWith("F10 F11"));
  }

  @Test
  public void newPermissionsAndPermissionSetsAppearInTheirLists() throws Exception
  {
    OAApplicationModule am = module("PermissionsAMLocal");
    OAPageHost host = new OAPageHost(am);
    host.render(M + "PermissionCreatePG", p());
    host.submit(M + "PermissionCreatePG", p("Code", "NEW_PERM", "UserFunctionName", "New Permission", "Apply", "Apply"));
    host.render(M + "PermissionSetCreatePG", p());
    host.submit(M + "PermissionSetCreatePG", p("Code", "NEW_PSET", "UserMenuName", "New Permission Set", "Apply", "Apply"));
    host.submit(M + "PermissionSearchPG", p("Code", "new", "Go", "Go"));
    assertEquals("NEW_PERM", list(am, "PermissionsVO"));
    // No search page is submitted for permission sets, so the view object is queried directly
    // before its codes are listed.
    am.findViewObject("PermissionSetsVO").executeQuery();
    assertEquals("NEW_PSET", list(am, "PermissionSetsVO"));
  }

  @Test
  public void aFailedApplyOfANewPermissionMapsItOnceWhenRetried() throws Exception
  {
    try (Statement st = conn.createStatement())
    {
      // Permission set 60 exists only as the parent that the new permission is mapped into.
      st.executeUpdate("INSERT INTO FND_MENUS (MENU_ID, MENU_NAME, USER_MENU_NAME, MENU_TYPE) VALUES (60, 'PO_SET', 'Orders', 'STANDARD')");
    }
    OAPageHost host = new OAPageHost(module("PermissionsAMLocal"));
    host.render(M + "PermissionCreatePG", p());
    // This Apply is checked to fail: the forward function stays null, so the page stays put.
    OAPageContext failed = host.submit(M + "PermissionCreatePG", p("Code", "PO_ORDERS_VIEW_ALL_OPERATING_UNITS", "UserFunctionName",
      "View Orders", "PermissionSet", "PO_SET", "MenuIdParent", "60", "Apply", "Apply"));
    assertEquals(null, failed.getForwardFunction());
    host.submit(M + "PermissionCreatePG", p("Code", "PO_ORDERS_VIEW", "UserFunctionName", "View Orders",
      "PermissionSet", "PO_SET", "MenuIdParent", "60", "Apply", "Apply"));
    // After the failed Apply and the successful retry, menu 60 has exactly one entry, not one per
    // Apply.
    assertEquals("1", one("SELECT COUNT(*) FROM FND_MENU_ENTRIES WHERE MENU_ID = 60"));
  }

  @Test
  public void aFailedApplyOfANewPermissionSetMapsItOnceWhenRetried() throws Exception
  {
    try (Statement st = conn.createStatement())
    {
      st.executeUpdate("INSERT INTO FND_MENUS (MENU_ID, MENU_NAME, USER_MENU_NAME, MENU_TYPE) VALUES (61, 'HR_TOP', 'HR', 'STANDARD')");
    }
    OAPageHost host = new OAPageHost(module("PermissionsAMLocal"));
    host.render(M + "PermissionSetCreatePG", p());
    // The long code makes this first Apply fail, again seen as a null forward function.
    OAPageContext failed = host.submit(M + "PermissionSetCreatePG", p("Code", "HR_EMPLOYEE_RECORDS_FOR_ALL_OPERATING_UNITS",
      "UserMenuName", "Records", "MenuIdParent", "61", "Apply", "Apply"));
    assertEquals(null, failed.getForwardFunction());
    host.submit(M + "PermissionSetCreatePG", p("Code", "HR_RECORDS", "UserMenuName", "Records", "MenuIdParent", "61", "Apply", "Apply"));
    assertEquals("1", one("SELECT COUNT(*) FROM FND_MENU_ENTRIES WHERE MENU_ID = 61"));
    try (Statement st = conn.createStatement())
    {
      // Removes the entry under menu 61 and the created set, so they do not stay in the shared
      // database for other tests.
      st.executeUpdate("DELETE FROM FND_MENU_ENTRIES WHERE MENU_ID = 61");
      st.executeUpdate("DELETE FROM FND_MENUS WHERE MENU_NAME = 'HR_RECORDS'");
    }
  }

  @Test
  public void reorderSwapsTheEntries() throws Exception
  {
    OAPageHost host = new OAPageHost(module("MenuFunctionAMLocal"));
    // Rendering menu 1's details first prepares the state that the reorder page submit works on.
    host.render(M + "MenuDetailsPG", p("MenuId", "1"));
    // The shuttle lists the current sequences in their new order. "20,10" moves function 11 to
    // sequence 10 and function 10 to sequence 20, which the two queries check.
    host.submit(M + "MenuReorderPG", p("MenuId", "1", "MenuReorderShuttle:leading", "20,10", "Apply", "Apply"));
    assertEquals("11", one("SELECT FUNCTION_ID FROM FND_MENU_ENTRIES WHERE MENU_ID = 1 AND ENTRY_SEQUENCE = 10"));
    assertEquals("10", one("SELECT FUNCTION_ID FROM FND_MENU_ENTRIES WHERE MENU_ID = 1 AND ENTRY_SEQUENCE = 20"));
  }

  @Test
  public void newEntriesGoToTheMenuInTheTransactionAfterItsLastEntry() throws Exception
  {
    OAApplicationModule am = module("PermissionsAMLocal");
    // Both entries are created in one transaction and nothing is written until the commit.
    am.invokeMethod("createMenuToFunctionMap", new Serializable[] { "1", "10" });
    am.invokeMethod("createMenuToFunctionMap", new Serializable[] { "1", "11" });
    am.getTransaction().commit();
    // The last saved entry of menu 1 has sequence 20. The first new entry gets 21, and the second
    // gets 22 even though 21 was not yet saved when it was made.
    assertEquals("21", one("SELECT MIN(ENTRY_SEQUENCE) FROM FND_MENU_ENTRIES WHERE MENU_ID = 1 AND ENTRY_SEQUENCE > 20"));
    assertEquals("22", one("SELECT MAX(ENTRY_SEQUENCE) FROM FND_MENU_ENTRIES WHERE MENU_ID = 1"));
  }

  /** A node of the hierarchy: a function's code, or a menu's code with its children in brackets. */
  static String tree(Row node)
  {
    // A row that is not a hierarchy row, or that has an empty MenuCode, is a function leaf and
    // prints only its FunctionCode. Otherwise the menu prints its code and then its children
    // recursively inside brackets. Trimming drops the trailing space, so a menu with no children
    // prints "CODE[]".
    if (!(node instanceof MenusHGridVORowImpl) || "".equals(node.getAttribute("MenuCode")))
      return String.valueOf(node.getAttribute("FunctionCode"));
    StringBuilder out = new StringBuilder(String.valueOf(node.getAttribute("MenuCode"))).append('[');
    RowIterator children = ((MenusHGridVORowImpl)node).getSubmenus();
    for (Row c = children.first(); c != null; c = children.next())
      out.append(tree(c)).append(' ');
    return out.toString().trim() + "]";
  }

  @Test
  public void hierarchyShowsEachMenusFunctionsAndSubmenusLevelByLevel() throws Exception
  {
    try (Statement st = conn.createStatement())
    {
      // Builds three levels: INV_NAV holds INV_VIEW and INV_SET, INV_SET holds INV_READ and
      // INV_SUBSET, and INV_SUBSET holds INV_EDIT.
      st.executeUpdate("INSERT INTO FND_MENUS (MENU_ID, MENU_NAME, USER_MENU_NAME, MENU_TYPE) VALUES (20, 'INV_NAV', 'Inventory', 'STANDARD')");
      st.executeUpdate("INSERT INTO FND_MENUS (MENU_ID, MENU_NAME, USER_MENU_NAME, MENU_TYPE) VALUES (21, 'INV_SET', 'Items', 'STANDARD')");
      st.executeUpdate("INSERT INTO FND_MENUS (MENU_ID, MENU_NAME, USER_MENU_NAME, MENU_TYPE) VALUES (22, 'INV_SUBSET', 'Counts', 'STANDARD')");
      st.executeUpdate("INSERT INTO FND_FORM_FUNCTIONS (FUNCTION_ID, FUNCTION_NAME, USER_FUNCTION_NAME, TYPE) VALUES (30, 'INV_VIEW', 'View', 'JSP')");
      st.executeUpdate("INSERT INTO FND_FORM_FUNCTIONS (FUNCTION_ID, FUNCTION_NAME, USER_FUNCTION_NAME, TYPE) VALUES (31, 'INV_READ', 'Read', 'SUBFUNCTION')");
      st.executeUpdate("INSERT INTO FND_FORM_FUNCTIONS (FUNCTION_ID, FUNCTION_NAME, USER_FUNCTION_NAME, TYPE) VALUES (32, 'INV_EDIT', 'Edit', 'SUBFUNCTION')");
      st.executeUpdate("INSERT INTO FND_MENU_ENTRIES (MENU_ID, ENTRY_SEQUENCE, FUNCTION_ID) VALUES (20, 10, 30)");
      st.executeUpdate("INSERT INTO FND_MENU_ENTRIES (MENU_ID, ENTRY_SEQUENCE, SUB_MENU_ID) VALUES (20, 20, 21)");
      st.executeUpdate("INSERT INTO FND_MENU_ENTRIES (MENU_ID, ENTRY_SEQUENCE, FUNCTION_ID) VALUES (21, 10, 31)");
      st.executeUpdate("INSERT INTO FND_MENU_ENTRIES (MENU_ID, ENTRY_SEQUENCE, SUB_MENU_ID) VALUES (21, 20, 22)");
      st.executeUpdate("INSERT INTO FND_MENU_ENTRIES (MENU_ID, ENTRY_SEQUENCE, FUNCTION_ID) VALUES (22, 10, 32)");
    }
    OAApplicationModule am = module("MenuFunctionAMLocal");
    new OAPageHost(am).render(M + "MenuHGridPG", p("Code", "INV_NAV"));
    // The first row of the hierarchy view object is the INV_NAV root. Tracing tree() through the
    // seeded entries gives the nested string, with each menu's children in entry-sequence order.
    assertEquals("INV_NAV[INV_VIEW INV_SET[INV_READ INV_SUBSET[INV_EDIT]]]", tree(am.findViewObject("MenusHGridVO").first()));
  }

  @Test
  public void aMenusChildrenAreTheSameOnEveryRead() throws Exception
  {
    try (Statement st = conn.createStatement())
    {
      st.executeUpdate("INSERT INTO FND_MENUS (MENU_ID, MENU_NAME, USER_MENU_NAME, MENU_TYPE) VALUES (40, 'HR_NAV', 'People', 'STANDARD')");
      st.executeUpdate("INSERT INTO FND_MENUS (MENU_ID, MENU_NAME, USER_MENU_NAME, MENU_TYPE) VALUES (41, 'HR_SET', 'Staff', 'STANDARD')");
      st.executeUpdate("INSERT INTO FND_FORM_FUNCTIONS (FUNCTION_ID, FUNCTION_NAME, USER_FUNCTION_NAME, TYPE) VALUES (42, 'HR_VIEW', 'View', 'JSP')");
      st.executeUpdate("INSERT INTO FND_MENU_ENTRIES (MENU_ID, ENTRY_SEQUENCE, FUNCTION_ID) VALUES (40, 10, 42)");
      st.executeUpdate("INSERT INTO FND_MENU_ENTRIES (MENU_ID, ENTRY_SEQUENCE, SUB_MENU_ID) VALUES (40, 20, 41)");
    }
    OAApplicationModule am = module("MenuFunctionAMLocal");
    new OAPageHost(am).render(M + "MenuHGridPG", p("Code", "HR_NAV"));
    Row top = am.findViewObject("MenusHGridVO").first();
    // HR_SET has no entries, so it prints "HR_SET[]". Printing the same root twice must give equal
    // strings, so a second walk neither adds nor loses children.
    assertEquals("HR_NAV[HR_VIEW HR_SET[]]", tree(top));
    assertEquals("HR_NAV[HR_VIEW HR_SET[]]", tree(top));
    // the function rows shown as children are not saved as menus
    am.getTransaction().commit();
    // After the commit no menu row may have a null name.
    assertEquals("0", one("SELECT COUNT(*) FROM FND_MENUS WHERE MENU_NAME IS NULL"));
  }
}
