/*
 * Checks how FunctionManager walks the menus of responsibility 20420. setUp rebuilds that
 * responsibility's menu: menu 500 holds sub-menu 501 and function 900. Menu 501 holds function 900
 * again plus function 901, which has no prompt and GRANT_FLAG 'N'. The test then creates a
 * SYSADMIN session, selects the responsibility in the environment store and queries the function
 * list, grants, URLs and menu context.
 */
package oracle.apps.fnd.common;

import static org.junit.Assert.*;

import java.io.File;
import java.sql.Connection;
import java.sql.Statement;
import oracle.apps.fnd.FndTestDb;
import oracle.jdbc.stub.plsql.FndSecurityPagesTables;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FunctionManagerTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private String dbc;

  @Before public void setUp() throws Exception {
    dbc = FndTestDb.open(tmp.getRoot()).getPath();
    try (Connection c = FndTestDb.connect(); Statement st = c.createStatement()) {
      FndSecurityPagesTables.create(c);
      // Each delete precedes its insert, so the fixed ids do not duplicate rows already present.
      st.execute("DELETE FROM FND_RESPONSIBILITY WHERE RESPONSIBILITY_ID = 20420");
      st.execute("INSERT INTO FND_RESPONSIBILITY (RESPONSIBILITY_ID, APPLICATION_ID, RESPONSIBILITY_KEY, MENU_ID)"
          + " VALUES (20420, 1, 'SYSTEM_ADMINISTRATOR', 500)");
      st.execute("DELETE FROM FND_MENU_ENTRIES WHERE MENU_ID IN (500, 501)");
      st.execute("INSERT INTO FND_MENU_ENTRIES (MENU_ID, ENTRY_SEQUENCE, SUB_MENU_ID, FUNCTION_ID, PROMPT, GRANT_FLAG)"
          + " VALUES (500, 1, 501, NULL, 'Security', 'Y')");
      st.execute("INSERT INTO FND_MENU_ENTRIES (MENU_ID, ENTRY_SEQUENCE, SUB_MENU_ID, FUNCTION_ID, PROMPT, GRANT_FLAG)"
          + " VALUES (500, 2, NULL, 900, 'Users', 'Y')");
      st.execute("INSERT INTO FND_MENU_ENTRIES (MENU_ID, ENTRY_SEQUENCE, SUB_MENU_ID, FUNCTION_ID, PROMPT, GRANT_FLAG)"
          + " VALUES (501, 1, NULL, 900, 'Define Users', 'Y')");
      st.execute("INSERT INTO FND_MENU_ENTRIES (MENU_ID, ENTRY_SEQUENCE, SUB_MENU_ID, FUNCTION_ID, PROMPT, GRANT_FLAG)"
          + " VALUES (501, 2, NULL, 901, NULL, 'N')");
      st.execute("DELETE FROM FND_FORM_FUNCTIONS WHERE FUNCTION_ID IN (900, 901)");
      st.execute("INSERT INTO FND_FORM_FUNCTIONS (FUNCTION_ID, FUNCTION_NAME, TYPE) VALUES (900, 'FND_FNDSCAUS', 'JSP')");
      st.execute("INSERT INTO FND_FORM_FUNCTIONS (FUNCTION_ID, FUNCTION_NAME, TYPE) VALUES (901, 'FND_HIDDEN', 'JSP')");
    }
  }

  @After public void tearDown() { FndTestDb.close(); }

  @Test public void buildsTheResponsibilitysMenuTreeAndTestsItsFunctions() {
    WebAppsContext ctx = new WebAppsContext(dbc);
    assertTrue(ctx.createSession("SYSADMIN"));
    ctx.getEnvironmentStore().setEnv(Const.RESP_ID, "20420");
    ctx.getEnvironmentStore().setEnv(Const.RESP_APPL_ID, "1");
    FunctionManager fm = new FunctionManager(ctx);
    // Function 900 is reached twice but listed once, and 901 is left out, giving one entry.
    FunctionObj[] list = fm.getDisplayableFunctionList();
    assertEquals(1, list.length);
    assertEquals("FND_FNDSCAUS", list[0].getFunctionName());
    // The second occurrence of 900, under menu 501, is linked from the first.
    assertNotNull("the second instance is chained", fm.getFunctionObj(900).getNextDupFunc());
    assertTrue(fm.testFunc(900));
    // 901 is on the menu but not granted; 999 is on no menu.
    assertFalse(fm.testFunc(901));
    assertFalse(fm.testFunc(999));
    // A granted function's URL carries its id and the responsibility; an ungranted function gets
    // no URL.
    assertTrue(fm.getURL(900).contains("RF.jsp?function_id=900&resp_id=20420"));
    assertNull(fm.getURL(901));
    // guessMenuContext selects the function asked for even though it sits on two menus.
    MenuContext mc = new MenuContext(fm).guessMenuContext(900);
    assertEquals(900, mc.getSelectedFunction().getFuncId());
  }
}
