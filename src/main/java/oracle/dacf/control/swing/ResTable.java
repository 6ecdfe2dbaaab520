/*
 * Supplies the message texts that Res reads: Res loads this bundle by name and asks it for entries
 * by the integer IDs declared in Res, so each entry's position in the array returned here is its
 * message ID. The table and the ID constants in Res must stay in step; adding, removing or
 * reordering an entry here changes which text every later ID returns.
 */
package oracle.dacf.control.swing;

import oracle.dacf.util.OracleResourceBundle;

/**
 * Table of messages for the resource file.
 * The index of the message in the message text
 * array is equal to the message ID number
 * in the Res.java class file. This table is
 * sequentially indexed and should not have
 * any gaps in it.
 */
public class ResTable extends OracleResourceBundle
{

  /**
   * Same bundle name that Res passes to ResourceBundle.getBundle; Res exposes it again as
   * Res.resourceName, so changing it here without changing the lookup in Res would leave the two
   * out of step.
   */
  static String resourceName = "oracle.dacf.control.swing.ResTable";

  /**
   * Returns a new array on each call, with the entry at index n answering message ID n. For
   * example, Res.NBAR_SAVE_CHANGES_DLG_MSG is 45, and index 45 holds the commit question shown by
   * the save-changes dialog. The text entries are paired with single-letter entries, such as OK at
   * index 0 and its mnemonic at index 1, so each pair's order must be kept.
   */
  protected Object[] getContents()
  {
    // Each "//n" marker records the ID of the entry below it. A new entry must go at the end,
    // after index 72, with a matching constant added to Res. Inserting one in the middle would
    // move every later text onto the wrong ID. Entry 11 is one string joined at compile time from
    // many pieces.
    return
      new String[]
      {
      //0
      "OK",
      //1
      "O",
      //2
      "Cancel",
      //3
      "C",
      //4
      "Help...",
      //5
      "H",

      //6
      "Find",
      //7
      "F",
      //8
      "Dialog",
      //9
      "Dialog",

      //10
      "Application Login",
      //11
      "Database Login\n\n"
                + "Use this dialog to enter a username and password to gain "
                + "authorization to a database.\n\n"
                + "Depending upon your environment, one of the following fields will be "
                + "displayed allowing you to identify yourself and the database you want to access:\n"
                + "  * User  (example: SCOTT)\n"
                + "  * Password  (example: TIGER)\n"
                + "  * Database  (example: @dbhost.example:1521:ORCL)\n"
                + "  * Driver class  (example: oracle.jdbc.driver.OracleDriver)\n"
                + "  * Connection Name  (example: Connection1)\n"
                + "  * Connection URL  (example: jdbc:oracle:thin:@dbhost.example:1521:ORCL)",
      //12
      "User:",
      //13
      "Password:",
      //14
      "Database:",
      //15
      "Driver:",
      //16
      "Connection Name:",
      //17
      "IIOP Connection Name:",
      //18
      "HTTP Connection Name:",
      //19
      "Connection URL:",
      //20
      "Driver class:",
      //21
      "Module type:",
      //22
      "Module class:",
      //23
      "Locking mode:",
      //24
      "Server timeout:",
      //25
      "Server platform:",
      //26
      "Connection mode:",
      //27
      "Remote host:",
      //28
      "Remote host port:",
      //29
      "Remote path:",
      //30
      "DB Descriptor:",

      //31
      "Move to the first row",
      //32
      "Move to the previous row",
      //33
      "Move to the next row",
      //34
      "Move to the last row",
      //35
      "Insert a new row",
      //36
      "Delete the current row",
      //37
      "Save changes to the database",
      //38
      "Discard all changes since last save",
      //39
      "Launch Find Dialog to query database",
      //40
      "Re-execute the query",

      //41
      "Find Dialog",
      //42
      "The rowset should have at least one queryable column defined "
            + "to display the Find dialog",
      //43
      "Dismiss",

      //44
      "Save Changes",
      //45
      "Do you want to commit transaction ?",
      //46
      "Find ",
      //47
      "No queryable columns found. Cannot perform a search !.",

      //48
      "Modified: ",
      //49
      "false",
      //50
      "row ######",
      //51
      "###### fetched",
      //52
      "###### rows",

      //53
      "The database login failed.  No specific reason was provided.",
      //54
      "The login dialog is not bound to a session object.  It will not be possible to connect.",
      //55
      "The maximum number of attempts has been exceeded.  The login is denied.",

      //56
      "setValue not supported.",
      //57
      "dataItemName is undefined.",

      //58
      "Invalid button index.",
      //59
      "Unsupported mode.",
      //60
      "Supports single selections only.",
      //61
      "Validation failed on attribute.",
      //62
      "Connection name list could not be located.",
      //63
      "One or more fields is empty.  All connection parameters must be specified before continuing.",
      //64
      "Item Direction should be FindPanel.X_AXIS or FindPanel.Y_AXIS",
      //65
      "Label Position should be FindPanel.LEFT or FindPanel.ABOVE",
      //66
      "Column index invalid",
      //67
      "Data item name not set",
      //68
      "(*.gif, *.jpeg)",
      //69
      "Change",
      //70
      "Clear",
      //71
      "dataItemName and dataItemNameForUpdate cannot be same",
      //72
      "Incomplete node definition: node definition "
      
      
      } ;
    }
}
