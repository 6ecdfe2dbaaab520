/*
 * Looks up the error loggers' message strings in the ResTable bundle by integer id and fills their
 * MessageFormat placeholders. Each format overload swaps null arguments for the "(null)" text
 * before formatting, so a missing argument shows up in the output.
 */
package oracle.dacf.util.errorloggers;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import oracle.dacf.util.OracleResourceBundle;

/** * Wrapper for the resource bundle. */
class Res
{

  private static final String nullString = "(null)";

  /**
   * Loaded once when the class initializes; the cast requires the bundle found under this name to
   * be an OracleResourceBundle.
   */
  static final OracleResourceBundle bundle =
    (OracleResourceBundle) ResourceBundle.getBundle("oracle.dacf.util.errorloggers.ResTable");

  /**
   * @param id
   */
  static String getString(int id)
  {
    return (String)bundle.getObject(id);
  }

  /**
   * @param id
   * @param Obj
   */
  static String format(int id, Object[] Obj)
  {
    // Nulls are replaced in the caller's own array and put back after formatting, so the array
    // ends as it was passed in.
    for (int i = 0; i < Obj.length; i++)
      if (Obj[i] == null)
        Obj[i] = nullString;
    String retStr = MessageFormat.format(getString(id), Obj);
    for (int i = 0; i < Obj.length; i++)
      if (Obj[i] == nullString)
        Obj[i] = null;
    return retStr;
  }

  /**
   * @param id
   * @param Obj
   */
  public static String format(int id, Object Obj)
  {
    return MessageFormat.format(getString(id),
      (Obj == null) ? nullString : Obj);
  }


  /**
   * @param id
   * @param Obj1
   * @param Obj2
   */
  public static String format(int id, Object Obj1, Object Obj2)
  {
    return MessageFormat.format(getString(id),
      (Obj1 == null) ? nullString : Obj1,
      (Obj2 == null) ? nullString : Obj2);
  }


  /**
   * @param id
   * @param Obj1
   * @param Obj2
   * @param Obj3
   */
  public static String format(int id, Object Obj1, Object Obj2, Object Obj3)
  {
    return MessageFormat.format(getString(id),
      (Obj1 == null) ? nullString : Obj1,
      (Obj2 == null) ? nullString : Obj2,
      (Obj3 == null) ? nullString : Obj3);
  }


  final static String resourceName = ResTable.resourceName;

  /**
   * The ids follow the order of the strings in ResTable.getContents; for example, id 2 gives the
   * begin-error banner.
   */
  final static int LOG_FILE_OUTPUT_ERROR = 0;
  final static int LOG_FILE_CLOSE_ERROR = 1;
  final static int STD_ERROR_OUTPUT_HEADER = 2;
  final static int STD_ERROR_OUTPUT_TRAILER = 3;

}
