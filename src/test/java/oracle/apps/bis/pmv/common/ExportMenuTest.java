/*
 * Covers the static export tag helpers and the menu texts read from lookup tables; each test opens
 * and closes its own named database.
 */
package oracle.apps.bis.pmv.common;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;

import org.junit.Test;

public class ExportMenuTest
{
  @Test
  public void buildsExportTags() throws Exception
  {
    // The index is appended to the tag start, the data is wrapped in CDATA, and a newline ends the
    // result.
    assertEquals("<col2><![CDATA[x]]></col2>\n", ExportUtil.getIndexedTagWithData("x", 2, "<col", "</col"));
    assertEquals("<row3>\n", ExportUtil.getIndexedTag(3, "<row"));
    assertEquals("<h align=\"left\" colspan=\"2\" rowspan=\"2\"><![CDATA[T]]></h>",
                 ExportUtil.getPdfTableHeaderCell("h", "T", "N", 2, 2));
    // "&nbsp;" as the data leaves the cell empty.
    assertEquals("<c align=\"right\"></c>", ExportUtil.getPdfTableCell("c", "&nbsp;", "right", "", null));

    Connection conn = BisDatabase.open("bis_export");
    BisDatabase.insert(conn, "INSERT INTO BIS_REFRESH_DATES VALUES (?, ?)",
                       new Object[] { "BIS_SALES", java.sql.Date.valueOf("2004-07-13") });
    // The object's refresh date is shown as day, upper-case month abbreviation and year; an object
    // with no row gives the empty string.
    assertEquals("<LASTUPDATED><![CDATA[Data Last Updated: 13-JUL-2004]]></LASTUPDATED>",
                 ExportUtil.getLastUpdateString(false, "Data Last Updated:", "BIS_SALES", conn));
    assertEquals("", ExportUtil.getLastUpdateString(false, "Data Last Updated:", "UNKNOWN", conn));
    BisDatabase.close(conn);
  }

  @Test
  public void readsMenuIconTextsAndHelp() throws Exception
  {
    Connection conn = BisDatabase.open("bis_menu");
    // Rows of the BIS_GLOBAL_ICONS lookup as code, meaning and description; the Alt getters return
    // the meaning, the Desc getters the description.
    String[][] icons = { { "NAVIGATOR", "Menu", "Go to the menu" }, { "NEWHOME", "Home", "Return to portal" },
                         { "LOGOUT", "Logout", "Sign out" }, { "NEWHELP", "Help", "Open help" } };
    for (int i = 0; i < icons.length; i++)
      BisDatabase.insert(conn, "INSERT INTO FND_LOOKUP_VALUES_VL VALUES ('BIS_GLOBAL_ICONS', ?, ?, ?)", icons[i]);

    GlobalMenu menu = new GlobalMenu();
    assertEquals("Menu", menu.getMenuAlt(conn));
    assertEquals("Return to portal", menu.getReturnToPortalDesc(conn));
    assertEquals("Help", menu.getHelpAlt(conn));
    assertEquals("Open help", menu.getHelpDesc(conn));
    assertEquals("javascript:help_window('BIS','BIS_SALES')", menu.getHelpScript(conn, "BIS_SALES"));
    BisDatabase.insert(conn, "INSERT INTO FND_FORM_FUNCTIONS (FUNCTION_ID, FUNCTION_NAME, PARAMETERS) VALUES (1, 'BIS_SALES_FN', ?)",
                       new Object[] { "pRegionCode=BIS_SALES&pHelpTarget=BIS_SALES_HELP" });
    // Given a function name, the help target comes from pHelpTarget in that function's PARAMETERS.
    assertEquals("javascript:help_window('BIS','BIS_SALES_HELP')",
                 menu.getHelpScript(conn, "BIS_SALES_FN", "", "191", null));
    BisDatabase.close(conn);
  }
}
