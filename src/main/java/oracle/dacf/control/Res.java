/*
 * Looks up message text by integer key in the ResTable bundle and fills in arguments with
 * MessageFormat. Every format method shows null arguments as the text "(null)". The integer
 * constants below name the keys that callers pass.
 */
package oracle.dacf.control;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import oracle.dacf.util.OracleResourceBundle;

class Res
{
  private static final String nullString = "(null)";
  
  /**
   * Loaded once when the class initializes, and the cast requires the bundle found under this name
   * to be an OracleResourceBundle.
   */
  static final OracleResourceBundle
    bundle = 
      (OracleResourceBundle)ResourceBundle.getBundle("oracle.dacf.control.ResTable"); //$NON-NLS-1$
  
  static String getString(int key)
  {
    return (String)bundle.getObject(key);
  }


  /**
   * Nulls are replaced in the caller's own array only for the call and put back afterwards. A null
   * array throws NullPointerException.
   */
  static String format(int key, Object args[])
  {
    for (int i = 0; i < args.length; i++)
    {
      if (args[i] == null)
        args[i] = nullString;
    }
    
    String s = MessageFormat.format(getString(key), args);

    for (int i = 0; i < args.length; i++)
    {
      // Identity comparison finds the slots that the first loop filled with the placeholder.
      if (args[i] == nullString)
        args[i] = null;
    }
    
    return s;
  }


  /**
   * Builds a fresh argument array, so nothing the caller holds is changed.
   */
  public static String format(int key, Object arg1)
  {
    return MessageFormat.format( getString(key), 
      new Object[] {arg1 != null ? arg1 : nullString });
  }


  public static String format(int key, Object arg1, Object arg2)
  {
    return MessageFormat.format
    ( 
      getString(key), new Object[]
      { 
        arg1 != null ? arg1 : nullString,
        arg2 != null ? arg2 : nullString

      }
    );
  }


  public static String format(int key, Object arg1, Object arg2, Object arg3)
  {
    return MessageFormat.format
    ( 
      getString(key), new Object[]
      { 
        arg1 != null ? arg1 : nullString,
        arg2 != null ? arg2 : nullString,
        arg3 != null ? arg3 : nullString
       } 
    );
  }
  
  static final String resourceName = ResTable.resourceName;

  /**
   * Each value is a position in the ResTable contents array. For example, 5 selects the validation
   * message that follows the code "1000" at position 4.
   */
  static final int ERR_PRODUCT_CODE = 0;
  static final int SAVE_CHANGES_PROMPT = 1;
  static final int SAVE_CHANGES_TITLE = 2;
  static final int LOGIN_FAILURE_EXCEPTION = 3;
  static final int ERR_NAVMGR_VAL_UNEXPECTED_EXCEPTION = 4;
  static final int ERR_NAVMGR_VAL_UNEXPECTED_EXCEPTION_MSG = 5;
  static final int ERR_NAVMGR_STAT_UNEXPECTED_EXCEPTION = 6;
  static final int ERR_NAVMGR_STAT_UNEXPECTED_EXCEPTION_MSG = 7;
  static final int ERR_NAVMGR_NAV_VAL_EXCEPTION = 8;
  static final int ERR_NAVMGR_NAV_VAL_EXCEPTION_MSG = 9;

}
