/*
 * Checks how ParametersUtil loads and computes page parameters from BIS tables in a database
 * opened for each test and emptied afterwards. Tests insert BIS_USER_ATTRIBUTES, lookup and level
 * rows. They then read them back through getPageParameters, LookUpHelper,
 * updateParametersForComputedDates and getRankingParam.
 */
package oracle.apps.bis.pmv.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import oracle.apps.bis.pmv.parameters.Parameters;
import oracle.apps.bis.pmv.parameters.TimeParameter;
import oracle.sql.DATE;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ParametersUtilTest
{
  private Connection conn;

  @Before
  public void setUp() throws Exception
  {
    conn = BisDatabase.open("bis_params");
  }

  @After
  public void tearDown() throws Exception
  {
    // DROP ALL OBJECTS removes every table and row, so this test's inserts and a created BIS_ORG_V
    // table do not remain for the next test.
    conn.createStatement().execute("DROP ALL OBJECTS");
    BisDatabase.close(conn);
  }

  /**
   * Inserts one session attribute for user 1001 on page P1 and function BIS_SALES_FN, with
   * operator '='. The description is the value plus " text", and the period date, given as
   * yyyy-mm-dd, stays null when absent.
   */
  private void attribute(String name, String dimension, String value, String date) throws Exception
  {
    BisDatabase.insert(conn, "INSERT INTO BIS_USER_ATTRIBUTES (USER_ID, PAGE_ID, FUNCTION_NAME, ATTRIBUTE_NAME,"
                       + " DIMENSION, SESSION_VALUE, SESSION_DESCRIPTION, PERIOD_DATE, OPERATOR)"
                       + " VALUES (1001, 'P1', 'BIS_SALES_FN', ?, ?, ?, ?, ?, '=')",
                       new Object[] { name, dimension, value, value == null ? null : value + " text",
                                      date == null ? null : java.sql.Date.valueOf(date) });
  }

  @Test
  public void loadsPageParametersWithTimeLabels() throws Exception
  {
    attribute("ORGANIZATION+ORG", "ORGANIZATION", "'204'", null);
    attribute("TIME+MONTH_FROM", "TIME", "2004-07", "2004-07-01");
    attribute("TIME+MONTH_TO", "TIME", "2004-07", "2004-07-31");
    BisDatabase.insert(conn, "INSERT INTO FND_LOOKUP_VALUES_VL VALUES ('BIS_TIME_LEVEL_VALUES', ?, ?, ?)",
                       new Object[] { "TIME+MONTH", "Month", "Month of year" });

    // Each BIS_USER_ATTRIBUTES row becomes one map entry keyed by ATTRIBUTE_NAME, so three rows
    // give a size of 3. TIME rows come back as TimeParameter.
    Map params = ParametersUtil.getPageParameters(conn, "1001", "P1", false);
    assertEquals(3, params.size());
    assertEquals("'204'", ((Parameters)params.get("ORGANIZATION+ORG")).getParameterValue());
    assertTrue(params.get("TIME+MONTH_FROM") instanceof TimeParameter);
    assertEquals("2004-07", ((Parameters)params.get("TIME+MONTH_TO")).getParameterValue());

    // Reads back the lookup row inserted above; its description is the third value of that row.
    ArrayList lookups = new LookUpHelper(conn, "BIS_TIME_LEVEL_VALUES", true).getLookUpValues();
    assertEquals("Month of year", ((LookUp)lookups.get(0)).getDescription());
  }

  @Test
  public void computesDatesOfTheTimeLevel() throws Exception
  {
    Map params = new HashMap();
    DATE asOf = new DATE(java.sql.Date.valueOf("2004-08-17"));
    ParametersUtil.updateParametersForComputedDates(params, conn, "1001", "P1", "BIS_SALES_FN",
                                                   "TIME_COMPARISON_TYPE+SEQUENTIAL", asOf, "17/08/2004",
                                                   "TIME+MONTH");
    // AS_OF_DATE keeps the display text passed in, while the date parameters are computed from
    // asOf, 17 August 2004.
    assertEquals("17/08/2004", ((Parameters)params.get("AS_OF_DATE")).getParameterValue());
    // For a sequential comparison at month level, the comparison as-of date is the same day one
    // month back, 17 July 2004.
    assertEquals(java.sql.Date.valueOf("2004-07-17"), ((Parameters)params.get("BIS_P_ASOF_DATE")).getPeriod().dateValue());
    Parameters from = (Parameters)params.get("TIME+MONTH_FROM");
    assertTrue(from instanceof TimeParameter);
    // The month range spans the whole month of the as-of date, 1 to 31 August.
    assertEquals(java.sql.Date.valueOf("2004-08-01"), from.getPeriod().dateValue());
    assertEquals(java.sql.Date.valueOf("2004-08-31"), ((Parameters)params.get("TIME+MONTH_TO")).getPeriod().dateValue());
    // The previous period's effective end is the last day of July.
    assertEquals(java.sql.Date.valueOf("2004-07-31"),
                 ((Parameters)params.get("BIS_PREVIOUS_EFFECTIVE_END_DATE")).getPeriod().dateValue());
  }

  @Test
  public void findsRankingLevelOfADimension() throws Exception
  {
    conn.createStatement().execute("CREATE TABLE BIS_ORG_V (ID VARCHAR2(30), VALUE VARCHAR2(80))");
    conn.createStatement().execute("INSERT INTO BIS_ORG_V VALUES ('1', 'North'), ('2', 'South')");
    // Level ORG of dimension ORGANIZATION takes its values from BIS_ORG_V, created just above.
    BisDatabase.insert(conn, "INSERT INTO BIS_LEVELS VALUES (?, ?, ?, ?, ?)",
                       new Object[] { "ORG", "Organization", "BIS_ORG_V", "ORGANIZATION", "Y" });
    // With or without the "TOP" argument, the ORGANIZATION dimension resolves to its level ORG.
    assertEquals("ORG", ParametersUtil.getRankingParam(conn, "ORGANIZATION", "TOP"));
    assertEquals("ORG", ParametersUtil.getRankingParam(conn, "ORGANIZATION"));
    // A dimension with no BIS_LEVELS row gives null.
    assertNull(ParametersUtil.getRankingParam(conn, "PRODUCT"));
  }
}
