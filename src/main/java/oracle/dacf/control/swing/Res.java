package oracle.dacf.control.swing;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import oracle.dacf.util.OracleResourceBundle;

/**
 * Res is a utility class to obtain messages from the resource bundle.
 * The class also provides methods to format messages with
 * substitution values.
 *
 * @see java.util.ResourceBundle
 *  @see java.text.MessageFormat
 */
class Res
{

  // ***************************************************************************
  // Constants
  // ***************************************************************************

  /**
   * Used to display null in format messages
   */
  private static final String nullString = "(null)";

  /**
   *  Resource bundle used to retrieve messages from
   *  based on the locale of the User.
   */
  final static OracleResourceBundle bundle =
    (OracleResourceBundle)ResourceBundle.getBundle("oracle.dacf.control.swing.ResTable");
                                    
  // ***************************************************************************
  // Methods to format and retrieve messages from the resource file.
  // ***************************************************************************

  /**
   * Utility method to get a specified message from the
   * resource bundle based on the message ID.
   *
   * @param id The message ID whose text is to be retrieved.
   * @return The message text.
   *
   */
  static String getString(int id)
  {
    // The id is the message's position in ResTable. The entry is cast to String, so every entry
    // there must be a String.
    return (String) bundle.getObject(id);
  }

  /**
   * Utility method to get a specified message from the
   * resource bundle. The message contains substitution strings
   * that are replaced with the specified values before the
   * message is returned.
   *
   * @param id The message ID whose text is to be retrieved.
   * @param args Array of values to insert into the message.
   *
   * @return The message text.
   *
   * @throws IllegalArgumentException Thrown if any of the array values cannot be formatted as an object of the specified type in the message.
   */
  static String format(int id, Object[] args)
  {
    // args must not be null, or args.length throws NullPointerException. Null elements are
    // replaced in place by "(null)" so the message shows that text; the caller's array stays
    // modified until the loop below restores it.
    for (int i = 0; i < args.length; ++i)
    {
      if (args[i] == null)
      {
        args[i] = Res.nullString;
      }
    }

    String fmt = Res.getString(id);
    // If the pattern or an argument cannot be formatted, MessageFormat throws here. The restoring
    // loop is then skipped, leaving "(null)" in the caller's array.
    String result = MessageFormat.format(fmt, args);

    for (int i = 0; i < args.length; ++i)
    {
      // Compared by identity with the placeholder set above, which turns those slots back into
      // null.
      if (args[i] == Res.nullString)
      {
        args[i] = null;
      }
    }

    return result;
  }

  /**
   * Utility method to get a specified message from the
   * resource bundle. The message contains substitution strings
   * that are replaced with the specified values before the
   * message is returned.
   *
   * @param id The message ID whose text is to be retrieved.
   * @param val1 The substitution value to insert into the first substitution string.
   * @return The message text.
   *
   * @throws IllegalArgumentException Thrown if any of the values cannot be formatted as an object of the specified type in the message.
   *
   */
  public 
  static String format(int id,
                       Object val1)
  {
    // Unlike the array overload, nothing is modified; a null value is passed as "(null)".
    return MessageFormat.format(
                                Res.getString(id),
                                val1 == null ? Res.nullString : val1
                                );
  }

  /**
   * Utility method to get a specified message from the
   * resource bundle. The message contains substitution strings
   * that are replaced with the specified values before the
   * message is returned.
   *
   * @param id The message ID whose text is to be retrieved.
   * @param val1 The substitution value to insert into the first substitution string.
   * @param val2 The substitution value to insert into the second substitution string.
   *
   * @return The message text.
   *
   * @throws IllegalArgumentException Thrown if any of the values cannot be formatted as an object of the specified type in the message.
   */
  public 
  static String format(int id,
                       Object val1,
                       Object val2)
  {
    // val1 fills {0} and val2 fills {1}; nulls print as "(null)".
    return MessageFormat.format(
                                Res.getString(id),
                                val1 == null ? Res.nullString : val1,
                                val2 == null ? Res.nullString : val2
                                );
  }

  /**
   * Utility method to get a specified message from the
   * resource bundle. The message contains substitution strings
   * that are replaced with the specified values before the
   * message is returned.
   *
   * @param id The message ID whose text is to be retrieved.
   * @param val1 The substitution value to insert into the first substitution string.
   * @param val2 The substitution value to insert into the second substitution string.
   * @param val3 The substitution value to insert into the third substitution string.
   * @return The message text.
   * @throws IllegalArgumentException Thrown if any of the values cannot be formatted as an object of the specified type in the message.
   *
   */
  public 
  static String format(int id,
                       Object val1,
                       Object val2,
                       Object val3)
  {
    return MessageFormat.format(
                                Res.getString(id),
                                val1 == null ? Res.nullString : val1,
                                val2 == null ? Res.nullString : val2,
                                val3 == null ? Res.nullString : val3
                                );
  }

  /**
   * Resource file handled by this class
   */
  static final String resourceName = ResTable.resourceName;

  // common button labels used by multiple functions
  static final int OK_BUTTON_TEXT             = 0;
  /**
   * Each constant is the index of its text in ResTable.getContents, from 0 to 72 with no gaps. A
   * new message needs a new constant and an entry at the same position there.
   */
  static final int OK_BUTTON_MNEMONIC         = 1;
  static final int CANCEL_BUTTON_TEXT         = 2;
  static final int CANCEL_BUTTON_MNEMONIC     = 3;
  static final int HELP_BUTTON_TEXT           = 4;
  static final int HELP_BUTTON_MNEMONIC       = 5;

  // FindDialog message ID's
  static final int FIND_BUTTON_TEXT           = 6;
  static final int FIND_BUTTON_MNEMONIC       = 7;
  /**
   * Ids 8 and 9 hold font names ("Dialog"), not display text.
   */
  static final int FIND_DIALOG_LABEL_FONT     = 8;
  static final int FIND_DIALOG_TEXTFIELD_FONT = 9;
  
  // LoginDialog message ID's
  static final int LOGIN_DIALOG_TITLE         = 10;
  static final int LOGIN_DIALOG_HELP_TEXT     = 11;
  static final int LOGIN_USER_LABEL           = 12;
  static final int LOGIN_PASSWORD_LABEL       = 13;
  static final int LOGIN_DATABASE_URL_LABEL   = 14;
  static final int LOGIN_DRIVER_LABEL         = 15;
  static final int LOGIN_CONNECTION_NAME_LABEL       = 16;
  static final int LOGIN_IIOP_CONNECTION_NAME_LABEL  = 17;
  static final int LOGIN_HTTP_CONNECTION_NAME_LABEL  = 18;
  static final int LOGIN_CONNECTION_URL       = 19;
  static final int LOGIN_DRIVER_CLASS         = 20;
  static final int LOGIN_APPLICATION_MODULE_TYPE            = 21;
  static final int LOGIN_APPLICATION_MODULE_CLASS           = 22;
  static final int LOGIN_LOCKING_MODE         = 23;
  static final int LOGIN_SERVER_TIMEOUT       = 24;
  static final int LOGIN_DEPLOYMENT_PLATFORM  = 25;
  static final int LOGIN_CONNECTION_MODE      = 26;
  static final int LOGIN_REMOTE_HOST          = 27;
  static final int LOGIN_REMOTE_HOST_PORT     = 28;
  static final int LOGIN_REMOTE_APPLICATION_PATH = 29;
  static final int LOGIN_DB_ACCESS_DESCRIPTOR = 30;
  
  // Navigation Bar tooltips
  static final int NBAR_TOOLTIP_FIRST_ROW     = 31;  
  static final int NBAR_TOOLTIP_PREVIOUS_ROW  = 32;  
  static final int NBAR_TOOLTIP_NEXT_ROW      = 33;  
  static final int NBAR_TOOLTIP_LAST_ROW      = 34;  
  static final int NBAR_TOOLTIP_NEW_ROW       = 35;  
  static final int NBAR_TOOLTIP_DELETE_ROW    = 36;  
  static final int NBAR_TOOLTIP_COMMIT        = 37;  
  static final int NBAR_TOOLTIP_ROLLBACK      = 38;  
  static final int NBAR_TOOLTIP_FIND          = 39;  
  static final int NBAR_TOOLTIP_REQUERY       = 40;  

  // Navigation Bar find dialog
  static final int NBAR_FIND_DIALOG_TITLE  =  41;
  static final int NBAR_FIND_DIALOG_NO_QUERYABLE_COLUMNS = 42;
  static final int NBAR_FIND_DIALOG_DISMISS_BUTTON = 43;

  // Navigation Bar submit changes messages
  static final int NBAR_SAVE_CHANGES_DLG_TITLE = 44;  
  static final int NBAR_SAVE_CHANGES_DLG_MSG = 45;
  static final int NBAR_NO_QUERYABLE_COLUMNS_DLG_TITLE = 46;
  static final int NBAR_NO_QUERYABLE_COLUMNS_DLG_MSG = 47;
  
// Status Bar label texts
  static final int SBAR_MODIFIED_LABEL        = 48;  
  static final int SBAR_MODIFIED_FALSE_STATE  = 49;  
  /**
   * Texts for ids 50 to 52 use ###### rather than {n} fields, so format would return them
   * unchanged.
   */
  static final int SBAR_CURRENT_ROW_FORMAT    = 50;  
  static final int SBAR_HIGH_WATER_MARK_FORMAT = 51;  
  static final int SBAR_ROW_COUNT_FORMAT       = 52;  
  
  // Login error messages
  static final int LOGIN_FAILURE               = 53;
  static final int LOGIN_DIALOG_NOT_BOUND      = 54;
  static final int LOGIN_RETRY_LIMIT_EXCEEDED  = 55;
  
  // Misc error messages
  static final int SETVALUE_NOT_SUPPORTED = 56;
  static final int DATAITEMNAME_UNDEFINED  = 57;

  // BindRadioButton message ID's
  static final int INVALID_BUTTON_INDEX    = 58;
  static final int UNSUPPORTED_MODE        = 59;

  // JList string control
  static final int SINGLE_SELECTIONS_ONLY  = 60;

  // validation error
  static final int VALIDATION_FAILED       = 61;

  static final int NAMED_CONNECTIONS_NOT_FOUND      = 62;

  // One of the fields is empty and an attempt to login
  // is being made.
  static final int CONNECTION_FIELD_EMPTY  = 63;
  
  // Constants for FindPanel
  // Errors pertaining to the formatting of FindPanel
  static final int FIND_PANEL_ILLEGAL_ITEM_DIRECTION = 64;
  static final int FIND_PANEL_ILLEGAL_LABEL_POSITION = 65;
  static final int FIND_PANEL_COLUMN_INDEX_INVALID   = 66;
  static final int FIND_PANEL_DATAITEMNAME_NOT_SET   = 67;

  // Constants for ImageControl
  static final int IMAGE_CONTROL_IMAGE_FILE_EXT      = 68;
  static final int IMAGE_CONTROL_CHANGE              = 69;
  static final int IMAGE_CONTROL_CLEAR               = 70;

  // bean binding for combo-box error message
  static final int COMBO_BIND_ERROR_MSG              = 71;

  // incomplete tree node definition error message
  static final int TREE_BAD_NODE_DEFINITION          = 72;
}
