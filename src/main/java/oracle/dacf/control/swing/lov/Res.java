/*
 * Looks up the LOV package's localized strings from the ResTable bundle by integer index and fills
 * them in with MessageFormat, turning null arguments into the text "(null)" so they still show up
 * in the message.
 */
package oracle.dacf.control.swing.lov;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import oracle.dacf.util.OracleResourceBundle;

/**
 * <i><b>This is part of Oracle Internal APIs. Do not use
 * any methods and constants directly</b></i>
 * <p> Resource file
 */
class Res
{
  public Res()
  {
  }
 
  private static final String nullString = "(null)";
  /**
   * Loaded once when the class initializes; the cast requires that the bundle found for the
   * current locale extends OracleResourceBundle.
   */
  static final OracleResourceBundle bundle = (OracleResourceBundle)ResourceBundle.getBundle("oracle.dacf.control.swing.lov.ResTable");

  static String getString(int id)
  {
    return (String)bundle.getObject(id);
  }
 
  /**
   * Nulls in args are swapped for nullString only while formatting, then found again by identity
   * and set back to null, so the caller's array ends as it began; a null args throws
   * NullPointerException.
   */
  static String format(int id, Object[] args)
  {
    for (int i = 0; i < args.length; i++)
    {
        if (args[i] == null)
           args[i] = nullString;
    }
    String res = MessageFormat.format(getString(id), args);
    for (int i = 0; i < args.length; i++)
    {
      //This couldn't have been modified by MessageFormat..
        if (args[i] == nullString)
           args[i] = null;
    }
    return res;
  }

  public static String format(int id, Object arg0)
  {
    // Translate nulls to the text "(null)"
    if (arg0 == null) arg0 = nullString;
    return MessageFormat.format(getString(id), arg0);
  }

  public static String format(int id, Object arg0, Object arg1)
  {
    if (arg0 == null) arg0 = nullString;
    if (arg1 == null) arg1 = nullString;
    return MessageFormat.format(getString(id), arg0, arg1);
  }
 
  public static String format(int id, Object arg0, Object arg1, Object arg2)
  {
    if (arg0 == null) arg0 = nullString;
    if (arg1 == null) arg1 = nullString;
    if (arg2 == null) arg2 = nullString;
    return MessageFormat.format(getString(id), arg0, arg1, arg2);
  }
  
  // Resource Bundle Keys
  static final String resourceName              = ResTable.resourceName;
  
  /**
   * Each value is the position of its string in ResTable's getContents array, e.g.
   * FIND_BUTTON_MNEMONIC 6 picks "F", the seventh entry.
   */
  static final int OK_BUTTON_TEXT                           =  0;
  static final int OK_BUTTON_MNEMONIC                       =  1;
  static final int CANCEL_BUTTON_TEXT                       =  2;
  static final int CANCEL_BUTTON_MNEMONIC                   =  3;
  static final int FIND_LABEL_TEXT                          =  4;
  static final int FIND_BUTTON_TEXT                         =  5;
  static final int FIND_BUTTON_MNEMONIC                     =  6;
  static final int HELP_BUTTON_TEXT                         =  7;
  static final int HELP_BUTTON_MNEMONIC                     =  8;
  static final int LOV_DIALOG_HELP_TEXT                     =  9;
  static final int INVALID_DATA_BINDING                     = 10;
}
