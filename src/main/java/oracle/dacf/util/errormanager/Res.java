/*
 * Looks up the package's user-visible strings by integer index in the ResTable bundle and fills
 * them in with MessageFormat, putting "(null)" in place of null arguments. The int constants at
 * the end pick entries of that bundle, so each must equal the position of its string in ResTable's
 * array.
 */
package oracle.dacf.util.errormanager;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import oracle.dacf.util.OracleResourceBundle;

class Res
{
  private static final String nullString = "(null)";

  /**
   * Loaded once when the class initializes; the cast fails at that point if the bundle found is
   * not an OracleResourceBundle.
   */
  static final OracleResourceBundle bundle = (OracleResourceBundle)ResourceBundle.getBundle("oracle.dacf.util.errormanager.ResTable");

  static String getString(int index)
  {
    return (String)bundle.getObject(index);
  }

  static String format(int tag, Object args[])
  {
    // Nulls are swapped for the placeholder in the caller's own array, so the loop after
    // formatting puts them back and the caller's array ends as it was.
    for(int i = 0; i < args.length; i++)
      if(args[i] == null)
        args[i] = "(null)";

    String str = MessageFormat.format(getString(tag), args);
    for(int i = 0; i < args.length; i++)
      if(args[i] == "(null)")
        args[i] = null;

    return str;
  }

  public static String format(int tag, Object arg1)
  {
    return MessageFormat.format(getString(tag), arg1 != null ? arg1 : "(null)");
  }

  public static String format(int tag, Object arg1, Object arg2)
  {
    return MessageFormat.format(getString(tag), arg1 != null ? arg1 : "(null)", arg2 != null ? arg2 : "(null)");
  }

  public static String format(int tag, Object arg1, Object arg2, Object arg3)
  {
    return MessageFormat.format(getString(tag), arg1 != null ? arg1 : "(null)", arg2 != null ? arg2 : "(null)", arg3 != null ? arg3 : "(null)");
  }

  static final String resourceName = ResTable.resourceName;
  static final int ERROR_MANAGER_DUPLICATE_LISTENER = 0;
  static final int ERROR_MANAGER_DUPLICATE_LOGGER = 1;
  static final int ERROR_MESSAGE_PREFIX = 2;
  static final int ERROR_MESSAGE_ID_PREFIX = 3;
  static final int ERROR_MESSAGE_TEXT_PREFIX = 4;
  static final int ERROR_SEVERITY_FILTER_ALL_SEVERITIES = 5;
  static final int ERROR_SEVERITY_FILTER_UNDEFINED = 6;
  static final int ERROR_SEVERITY_LABEL = 7;
  static final int ERROR_TIMESTAMP_LABEL = 8;
  static final int ERROR_DATE_LABEL = 9;
  static final int ERROR_TIME_LABEL = 10;
  static final int ERROR_FILTER_FILTER_ALL_TYPES = 11;
  static final int ERROR_FILTER_FILTER_UNDEFINED_TYPE = 12;
  static final int ERROR_TYPE_LABEL = 13;
}
