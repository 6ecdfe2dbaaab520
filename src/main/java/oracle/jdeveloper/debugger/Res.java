/*
 * Looks up localized strings by index in the ResTable bundle and fills MessageFormat patterns,
 * substituting "(null)" for null arguments. The int constants are positions in ResTable's array
 * and must follow its order.
 */
package oracle.jdeveloper.debugger;

import borland.jbcl.util.ArrayResourceBundle;

import java.text.MessageFormat;
import java.util.ResourceBundle;

class Res
{
  private static final String nullString = "(null)";
  static final ArrayResourceBundle bundle =
    (ArrayResourceBundle) ResourceBundle.getBundle("oracle.jdeveloper.debugger.ResTable");

  static String getString (int id) {
    // The cast relies on ResTable supplying only Strings.
    return (String)bundle.getObject(id);
  }

  /**
   * Nulls are replaced inside the caller's own array before formatting. The loop after formatting
   * turns entries that are the nullString instance back into null, so the caller's array comes
   * back with its nulls.
   */
  static String format (int id, Object [] args) {
    for (int i = 0; i < args.length; ++i) {
      args[i] = (args[i] != null) ? args[i] : nullString;
    }

    String s = MessageFormat.format (getString(id), args);

    for (int i = 0; i < args.length; ++i) {
      // The comparison is by identity with the nullString constant, not by string content.
      args[i] = (args[i] == nullString) ? null : args[i]; 
    }
    return s;
  }

  public static String format (int id, Object arg1)
  {
    // The fixed-arity forms build a new array, so no restore step is needed.
    return MessageFormat.format (getString(id), new Object [] { (arg1 != null) ? arg1 : nullString });
  }

  public static String format (int id, Object arg1, Object arg2)
  {
    return MessageFormat.format (getString(id), new Object [] { (arg1 != null) ? arg1 : nullString,
                                                                (arg2 != null) ? arg2 : nullString });
  }
  public static String format (int id, Object arg1, Object arg2, Object arg3)
  {
    return MessageFormat.format (getString(id), new Object [] { (arg1 != null) ? arg1 : nullString,
                                                                (arg2 != null) ? arg2 : nullString,
                                                                (arg3 != null) ? arg3 : nullString });
  }

  /**
   * Re-exports the bundle class name held in ResTable.
   */
  static final String resourceName = ResTable.resourceName;

  static final int WINDOW_TITLE = 0;
  static final int EXCEPTION_OCCURRED = 1;
  static final int SERVER_PORT = 2;
  static final int IN_USE = 3;
  static final int SERVLET_LAUNCHER = 4;
  static final int INSTRUCTIONS = 5;
  static final int REG_SERVLET = 6;
  static final int LOADING_JSP = 7;
  static final int LOADING_SERVLET = 8;


}
