/*
 * Tests the pages for securable objects and their instance sets: creating and renaming, rejecting
 * a code that is already used, and deleting instance sets from the find page. Each step renders a
 * page, submits it through an OAPageHost and checks the tables with SQL on one connection shared
 * by every test. The database starts without seed rows; tests insert their own rows with fixed
 * ids.
 */
package oracle.apps.fnd.security.objects;

import static oracle.apps.fnd.security.PagesTestDatabase.p;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.sql.Connection;
import java.sql.Statement;

import oracle.apps.fnd.framework.server.OAApplicationModuleImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.OAPageHost;
import oracle.apps.fnd.security.PagesTestDatabase;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Securable objects and instance sets: create and update. */
public class ObjectPagesTest
{
  /**
   * Prefix joined to page names to form page paths.
   */
  static final String O = "oracle/apps/fnd/security/objects/webui/";
  static Connection conn;

  @BeforeClass
  public static void database() throws Exception
  {
    // Opened under the name "objectpages". No rows are inserted here.
    conn = PagesTestDatabase.open("objectpages");
  }

  @AfterClass
  public static void restore() throws Exception
  {
    PagesTestDatabase.close(conn);
  }

  static String one(String sql) throws Exception
  {
    return PagesTestDatabase.one(conn, sql);
  }

  @Test
  public void createObjectThenInstanceSet() throws Exception
  {
    OAPageHost host = new OAPageHost(OAApplicationModuleImpl.createRootApplicationModule(
      "oracle.apps.fnd.security.objects.server", "GrantsTransactionAMLocal"));
    host.render(O + "ObjectCreatePG", p());
    OAPageContext created = host.submit(O + "ObjectCreatePG", p("Code", "OBJ", "Name", "Object", "ApplicationId", "0",
      "DatabaseObject", "FND_USER", "Pk1ColumnName", "USER_ID", "Pk1ColumnType", "INTEGER", "Apply", "Apply"));
    // A successful create forwards to FND_OBJECT_DETAILS.
    assertEquals("FND_OBJECT_DETAILS", created.getForwardFunction());
    // The id is read back by the object's code and then passed as the ObjectId parameter to the
    // later pages.
    String objectId = one("SELECT OBJECT_ID FROM FND_OBJECTS WHERE OBJ_NAME = 'OBJ'");

    host.render(O + "ObjDetailsPG", p("ObjectId", objectId));
    host.submit(O + "ObjDetailsPG", p("ObjectId", objectId, "Name", "Renamed", "Apply", "Apply"));
    // The page's Name field is checked against the DISPLAY_NAME column.
    assertEquals("Renamed", one("SELECT DISPLAY_NAME FROM FND_OBJECTS WHERE OBJECT_ID = " + objectId));

    host.render(O + "ObjInsetCreatePG", p("ObjectId", objectId));
    host.submit(O + "ObjInsetCreatePG", p("ObjectId", objectId, "InstanceSetCode", "SET1", "Name", "Set One",
      "Predicate", "USER_ID = 0", "Apply", "Apply"));
    // The instance set must point to the object it was created from.
    assertEquals(objectId, one("SELECT OBJECT_ID FROM FND_OBJECT_INSTANCE_SETS WHERE INSTANCE_SET_NAME = 'SET1'"));
  }
  /**
   * Builds a new host over a new root module from the same configuration each time it is called.
   */
  static OAPageHost host()
  {
    return new OAPageHost(OAApplicationModuleImpl.createRootApplicationModule(
      "oracle.apps.fnd.security.objects.server", "GrantsTransactionAMLocal"));
  }

  @Test
  public void aCodeInUseShowsThePagesMessage() throws Exception
  {
    OAPageHost host = host();
    host.render(O + "ObjectCreatePG", p());
    host.submit(O + "ObjectCreatePG", p("Code", "DUP_OBJ", "Name", "First", "ApplicationId", "0", "Apply", "Apply"));
    host.render(O + "ObjectCreatePG", p());
    OAPageContext again = host.submit(O + "ObjectCreatePG", p("Code", "DUP_OBJ", "Name", "Second", "ApplicationId", "0", "Apply", "Apply"));
    // The second create with the same code must show DUPLICATE_ROW as its first dialog message,
    // and the count confirms only one row was written.
    assertEquals("DUPLICATE_ROW", again.getDialogMessages().get(0).getMessageName());
    assertEquals("1", one("SELECT COUNT(*) FROM FND_OBJECTS WHERE OBJ_NAME = 'DUP_OBJ'"));

    String objectId = one("SELECT OBJECT_ID FROM FND_OBJECTS WHERE OBJ_NAME = 'DUP_OBJ'");
    // A new host for the instance-set part means the failed object create leaves no page state
    // here.
    host = host();
    // The same set code is submitted twice with different names. again keeps only the last
    // context, so the assertion below checks the second submit.
    for (String name : new String[] { "Set", "Same set" })
    {
      host.render(O + "ObjInsetCreatePG", p("ObjectId", objectId));
      again = host.submit(O + "ObjInsetCreatePG", p("ObjectId", objectId, "InstanceSetCode", "DUP_SET", "Name", name,
        "Predicate", "1 = 1", "Apply", "Apply"));
    }
    assertEquals("DUPLICATE_ROW", again.getDialogMessages().get(0).getMessageName());
    assertEquals("1", one("SELECT COUNT(*) FROM FND_OBJECT_INSTANCE_SETS WHERE INSTANCE_SET_NAME = 'DUP_SET'"));
  }

  @Test
  public void theSelectedInstanceSetIsDeletedFromTheFindPage() throws Exception
  {
    try (Statement st = conn.createStatement())
    {
      st.executeUpdate("INSERT INTO FND_OBJECTS (OBJECT_ID, OBJ_NAME, APPLICATION_ID) VALUES (500, 'OBJ500', 0)");
      st.executeUpdate("INSERT INTO FND_OBJECT_INSTANCE_SETS (INSTANCE_SET_ID, INSTANCE_SET_NAME, OBJECT_ID) VALUES (501, 'KEEP', 500)");
      st.executeUpdate("INSERT INTO FND_OBJECT_INSTANCE_SETS (INSTANCE_SET_ID, INSTANCE_SET_NAME, OBJECT_ID) VALUES (502, 'DROP', 500)");
    }
    OAPageHost host = host();
    host.render(O + "ObjInsetPG", p("ObjectId", "500", "InstanceSetId", "502"));
    host.render(O + "ObjDetailsPG", p("ObjectId", "500"));
    // The find page is rendered with query=Y for object 500, after the inset and details pages,
    // and lists that object's sets.
    host.render(O + "ObjInsetFindPG", p("ObjID", "500", "query", "Y"));
    oracle.jbo.ViewObject sets = host.getRootApplicationModule().findViewObject("ObjectInstanceSetsEditVO");
    assertEquals("DROP", sets.first().getAttribute("InstanceSetCode"));
    // Selecting the row and pressing Delete must redirect to the delete page with ObjID 500 and
    // ISetID 502 in the address.
    OAPageContext selected = host.submit(O + "ObjInsetFindPG", p("isSelected", "Y", "FndDeleteButton", "Delete"));
    assertEquals(true, selected.getRedirectURL().endsWith("ObjInsetDeletePG&retainAM=Y&addBreadCrumb=Y&Mode=DELETE&ObjID=500&ISetID=502"));
    host.render(O + "ObjInsetDeletePG", p("Mode", "DELETE", "ObjID", "500", "ISetID", "502"));
    // After rendering the delete page with DELETE and then DELETEALL, only KEEP is left. LISTAGG
    // joins the remaining names, so "KEEP" means exactly that one row.
    host.render(O + "ObjInsetDeletePG", p("Mode", "DELETEALL"));
    assertEquals("KEEP", one("SELECT LISTAGG(INSTANCE_SET_NAME, ',') FROM FND_OBJECT_INSTANCE_SETS WHERE OBJECT_ID = 500"));
  }

  @Test
  public void aCodeTooLongShowsTheDatabaseErrorRatherThanACodeInUse() throws Exception
  {
    OAPageHost host = host();
    host.render(O + "ObjectCreatePG", p());
    // The code is 36 characters long. The check requires only that the first dialog message is not
    // DUPLICATE_ROW.
    OAPageContext created = host.submit(O + "ObjectCreatePG", p("Code", "OBJECT_CODE_LONGER_THAN_THIRTY_CHARS",
      "Name", "Long", "ApplicationId", "0", "Apply", "Apply"));
    assertNotEquals("DUPLICATE_ROW", created.getDialogMessages().get(0).getMessageName());
  }

  @Test
  public void confirmingTheDeleteOfSeveralSetsAfterAnEarlierDeleteDeletesThem() throws Exception
  {
    try (Statement st = conn.createStatement())
    {
      st.executeUpdate("INSERT INTO FND_OBJECTS (OBJECT_ID, OBJ_NAME, APPLICATION_ID) VALUES (600, 'OBJ600', 0)");
      st.executeUpdate("INSERT INTO FND_OBJECT_INSTANCE_SETS (INSTANCE_SET_ID, INSTANCE_SET_NAME, OBJECT_ID) VALUES (601, 'SET601', 600)");
      st.executeUpdate("INSERT INTO FND_OBJECT_INSTANCE_SETS (INSTANCE_SET_ID, INSTANCE_SET_NAME, OBJECT_ID) VALUES (602, 'SET602', 600)");
    }
    OAPageHost host = host();
    host.render(O + "ObjDetailsPG", p("ObjectId", "600"));
    host.render(O + "ObjInsetFindPG", p("ObjID", "600", "query", "Y"));
    // back on the find page through the after-delete address, which carries Mode=FIND
    host.render(O + "ObjInsetFindPG", p("query", "N", "Mode", "FIND"));
    oracle.jbo.ViewObject sets = host.getRootApplicationModule().findViewObject("ObjectInstanceSetsEditVO");
    // Every listed set is marked selected, so the delete covers both SET601 and SET602.
    for (oracle.jbo.Row r = sets.first(); r != null; r = sets.next())
      r.setAttribute("isSelected", "Y");
    // Pressing Delete here only asks for confirmation. The answer is read from the dialog page's
    // OK address.
    OAPageContext asked = host.submit(O + "ObjInsetFindPG", p("query", "N", "Mode", "FIND", "FndDeleteButton", "Delete"));
    // Yes goes to its address; a parameter named twice is read with its first value
    String yes = asked.getDialogPage().getOkButtonUrl();
    java.util.Map<String, Object> params = p();
    // Splits the query part of the address on & and =. Values are not URL-decoded. putIfAbsent
    // keeps the first value, so "a=1&a=2" gives a=1.
    for (String pair : yes.substring(yes.indexOf('?') + 1).split("&"))
      params.putIfAbsent(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
    host.render(O + "ObjInsetFindPG", params);
    // Rendering the confirmed address deletes both sets, so none are left for object 600.
    assertEquals("0", one("SELECT COUNT(*) FROM FND_OBJECT_INSTANCE_SETS WHERE OBJECT_ID = 600"));
  }
}
