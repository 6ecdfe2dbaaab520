/*
 * Supplies the English strings for the debugger, indexed by position. Res loads them through
 * ResourceBundle.getBundle by this class name.
 */
package oracle.jdeveloper.debugger;

import borland.jbcl.util.ArrayResourceBundle;

public class ResTable extends ArrayResourceBundle
{

  /**
   * Matches the name that Res passes to getBundle.
   */
  static String resourceName = "oracle.jdeveloper.debugger.ResTable";

  protected Object [] getContents ()
  {
    // Order is significant, because each entry's index is its id constant in Res, e.g. LOADING_JSP
    // = 7 selects "Loading JSP...".
    return new String []
    {
      // LOCALIZE THIS
      "JDeveloper JSP Server",                                       // 0
      "Exception Occurred",                                          // 1
      "Server Port: ",                                               // 2
      "is in use by another process",                                // 3
      "Servlet Launcher",                                            // 4
      "In order to run a servlet, click on the servlet's icon or hyperlink text", // 5
      "Registered Servlets",                                         // 6
      "Loading JSP...",                                              // 7
      "Loading Servlet...",                                          // 8
      // STOP
    };
  }
}
