package oracle.dacf.util.errormanager;

import oracle.dacf.util.OracleResourceBundle;

/**
 * This class is a collection of objects containing
 * user-visible String resources.
 */
public class ResTable extends OracleResourceBundle
{
  /**
   * Resourcename.
   */
  static String resourceName = "oracle.dacf.util.errormanager.ResTable";

  protected Object[] getContents()
  {
    // Position is the key: entry 1 is the duplicate-logger text that
    // Res.ERROR_MANAGER_DUPLICATE_LOGGER (1) selects. Inserting or removing a string shifts every
    // later index, so the constants in Res must change with it.
    return new String[]
      {
      /* 00 */  "An ErrorManagerListener with this name is already registered",
      /* 01 */  "An ErrorLogger with this name is already registered",
      /* 02 */  "Error message",
      /* 03 */  "Error",
      /* 04 */  "Description",
      /* 05 */  "All Severities",
      /* 06 */  "Undefined Severity",
      /* 07 */  "Severity",
      /* 08 */  "Timestamp",
      /* 09 */  "Date",
      /* 10 */  "Time",
      /* 11 */  "All types",
      /* 12 */  "Undefined type",
      /* 13 */  "Type"
      };
  }
}
