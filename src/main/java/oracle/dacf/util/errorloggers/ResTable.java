/*
 * Supplies the error loggers' message texts as one array. Each text's position in the array is the
 * message id that Res looks up, so new entries must keep this order.
 */
package oracle.dacf.util.errorloggers;

import oracle.dacf.util.OracleResourceBundle;

/** * Messages used by the error loggers */
public class ResTable extends OracleResourceBundle
{
  static String resourceName = "oracle.dacf.util.errorloggers.ResTable";

  protected Object[] getContents()
  {
    return new String[]{

      "Exception when logging error message to log file", // LOG_FILE_OUTPUT_ERROR
      "Exception when closing error message log file",    // LOG_FILE_CLOSE_ERROR
      "----------------  Begin Error -----------------------" // STD_ERROR_OUTPUT_HEADER
    , "----------------  End Error -------------------------"  // STD_ERROR_OUTPUT_TRAILER
  };
  }

}
