/*
 * Checks delegation lookups and parameter value lists against a small schema built in setUp: three
 * people, a MANAGER level over BIS_PERSON_V, a delegation from person 10 to 30 for VIEW_REPORT,
 * and a hierarchy row placing 40 under 30. The web context runs as employee 10, and the session's
 * region maps PERSON+MANAGER to that view. tearDown drops every object before closing, because the
 * in-memory database outlives the connection and the next setUp reuses its name.
 */
package oracle.apps.bis.pmv.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

import oracle.apps.bis.pmv.metadata.AKRegion;
import oracle.apps.bis.pmv.metadata.AKRegionItem;
import oracle.apps.bis.pmv.metadata.DimLevelProperties;
import oracle.apps.bis.pmv.session.UserSession;
import oracle.apps.fnd.common.WebAppsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DelegationHelperTest
{
  private Connection conn;
  private WebAppsContext context;
  private UserSession session;

  @Before
  public void setUp() throws Exception
  {
    conn = BisDatabase.open("bis_delegation");
    conn.createStatement().execute("CREATE TABLE BIS_PERSON_V (ID VARCHAR2(30), VALUE VARCHAR2(80))");
    conn.createStatement().execute("INSERT INTO BIS_PERSON_V VALUES ('10', 'Pat'), ('30', 'Lee'), ('40', 'Kim')");
    BisDatabase.insert(conn, "INSERT INTO BIS_LEVELS VALUES ('MANAGER', 'Manager', 'BIS_PERSON_V', 'PERSON', 'N')",
                       new Object[0]);
    // Person 10 delegates the PERSON+MANAGER parameter of VIEW_REPORT to 30, with a start date and
    // no end date.
    BisDatabase.insert(conn, "INSERT INTO BIS_DELEGATIONS VALUES ('10', '30', 'VIEW_REPORT', 'PERSON+MANAGER',"
                       + " DATE '2000-01-01', NULL)", new Object[0]);
    // 40 reports to 30, so access delegated to 30 reaches 40 too.
    BisDatabase.insert(conn, "INSERT INTO BIS_PERSON_HIERARCHY VALUES ('30', '40', DATE '2000-01-01', NULL)",
                       new Object[0]);
    context = new WebAppsContext(conn);
    context.getEnvStore().setEnv("EMPLOYEE_ID", "10");
    HashMap items = new HashMap();
    items.put("PERSON+MANAGER", new AKRegionItem("PERSON", "VIEW_REPORT", null, new DimLevelProperties("BIS_PERSON_V")));
    session = new UserSession(context, conn, new AKRegion("PERSON+MANAGER", items), null);
  }

  @After
  public void tearDown() throws Exception
  {
    conn.createStatement().execute("DROP ALL OBJECTS");
    BisDatabase.close(conn);
  }

  @Test
  public void grantsProxyAccessThroughDelegationsAndHierarchy() throws Exception
  {
    // Only user 10's one delegation is returned; each entry is a list whose second element is the
    // delegate's display value.
    HashMap info = DelegationHelper.getDelegationHelperInfo(null, "PERSON+MANAGER", session, null, "10");
    ArrayList delegations = (ArrayList)info.get("DELEGATIONS");
    assertEquals(1, delegations.size());
    assertEquals("Lee", ((ArrayList)delegations.get(0)).get(1));
    assertEquals("BIS_PERSON_V", info.get("PARAMETER_VIEW"));

    assertTrue(DelegationHelper.hasProxyAccess(null, "PERSON+MANAGER", session, info, "10", "30"));
    // 40 has access only through the hierarchy under 30; 99 has none.
    assertTrue(DelegationHelper.hasProxyAccess(null, "PERSON+MANAGER", session, info, "10", "40"));
    assertFalse(DelegationHelper.hasProxyAccess(null, "PERSON+MANAGER", session, info, "10", "99"));
    assertTrue(DelegationHelper.portletHasAccess(null, session, new HashMap(), "T"));
  }

  @Test
  public void listsValuesOfAParameterWithTheDelegations() throws Exception
  {
    // The clause "id <> :1" bound to "40" removes Kim, leaving Lee from the delegation and Pat,
    // the user's own row.
    LookUpHelper lov = new LookUpHelper(context, "PERSON+MANAGER", "BIS_REGION", "BIS_FN", null, "id <> :1",
                                        new String[] { "ID" }, new String[] { "40" }, session);
    ArrayList values = lov.getLookUpValues();
    assertEquals(2, values.size());
    // Delegated values join id and name with the separator "^~]*", which decodeIdValue splits back
    // apart.
    assertEquals("30^~]*Lee", ((LookUp)values.get(0)).getCode());
    assertEquals("Pat", ((LookUp)values.get(1)).getMeaning());
    assertEquals(2, lov.getLovCount());
    assertFalse(lov.isIndentedLov());
    assertFalse(lov.isAllLov());
    assertEquals("Lee", lov.getDelegationsForMore().get("description0"));
    assertEquals("Kim", LookUpHelper.decodeIdValue("40^~]*Kim")[1]);
  }

  /**
   * Building a list for employee 40 must leave the first list's delegations unchanged.
   */
  @Test
  public void eachListKeepsTheDelegationsOfItsOwnUser() throws Exception
  {
    LookUpHelper lov = new LookUpHelper(context, "PERSON+MANAGER", "BIS_REGION", "BIS_FN", null, null, null, null, session);
    WebAppsContext other = new WebAppsContext(conn);
    other.getEnvStore().setEnv("EMPLOYEE_ID", "40");
    new LookUpHelper(other, "PERSON+MANAGER", "BIS_REGION", "BIS_FN", null, null, null, null,
                     new UserSession(other, conn, session.getAKRegion(), null));
    assertEquals("Lee", lov.getDelegationsForMore().get("description0"));
  }

  @Test
  public void listsValuesUnderTheirParents() throws Exception
  {
    conn.createStatement().execute("CREATE TABLE BIS_ORG_V (ID VARCHAR2(30), VALUE VARCHAR2(80), PARENT_ID VARCHAR2(30))");
    conn.createStatement().execute("INSERT INTO BIS_ORG_V VALUES ('1', 'Europe', NULL), ('11', 'Berlin', '1'),"
                                   + " ('2', 'Asia', NULL), ('21', 'Osaka', '2')");
    // Adds a region item for ORGANIZATION+ORG pointing at BIS_ORG_V, whose rows carry a PARENT_ID.
    session.getAKRegion().getAKRegionItems().put("ORGANIZATION+ORG",
                                                 new AKRegionItem("ORGANIZATION", null, "BIS_ORG_V", null));
    LookUpHelper lov = new LookUpHelper(context, "ORGANIZATION+ORG", "BIS_REGION", "BIS_FN", null, null, null, null, session);
    // A value table with parents gives an indented list of all four rows, each child after its
    // parent: Berlin at index 1 under "1", Osaka at index 3 under "2".
    assertTrue(lov.isIndentedLov());
    assertTrue(lov.isAllLov());
    assertEquals(4, lov.getLovCount());
    ArrayList values = lov.getLookUpValues();
    assertEquals("Berlin", ((LookUp)values.get(1)).getMeaning());
    assertEquals("1", ((LookUp)values.get(1)).getParentId());
    assertEquals("2", ((LookUp)values.get(3)).getParentId());
  }
}
