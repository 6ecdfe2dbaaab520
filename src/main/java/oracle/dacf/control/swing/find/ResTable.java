/*
 * Supplies the dialog's English strings as an OracleResourceBundle, in a fixed order from
 * getContents. Res's integer constants match these positions one to one, from FIND_BUTTON_TEXT at
 * 0 ("Find") to OR_BUTTON_MNEMONIC at 22 ("O"). Inserting, removing or reordering an entry
 * therefore shifts every later key, so the array and Res must change together.
 */
package oracle.dacf.control.swing.find;

import oracle.dacf.util.OracleResourceBundle;

public class ResTable extends OracleResourceBundle
{

    /**
     * Matches this class's package-qualified name, the base name Res passes to
     * ResourceBundle.getBundle.
     */
    static String resourceName = "oracle.dacf.control.swing.find.ResTable";


    /**
     * Builds a new String array on each call; the entries carry no keys, so an entry's position is
     * its only identity.
     */
    protected Object[] getContents ()
    {
        // Entry 4 is the multi-paragraph help text. Entries 11 and 12 both give "Dialog", the Java
        // logical font name used for labels and text. Entry 16 holds a {0} placeholder that
        // Res.format fills, for example with a row count. The single-letter mnemonics F, R, C, H,
        // E, A and O are all distinct.
        return new String[]
        {
                        "Find",

                        "F",

                        "Find Dialog",

                        "Criteria",
                        "Find Dialog\n\n" +
                        "Use this dialog to specify a parameterized query and execute it against the data source." +
                        "  This dialog displays fields for which you enter criteria that restricts the results " +
                        "of the data returned to the form.\n\n" +
                        "Fields with number values can be exactly matched, or conditions can be applied using " +
                        "operators > (greater than), < (less than), >= (greater than or equal), <= (less than " +
                        "or equal), or != (not equal). For example, >1000 will find numbers greater than 1000. " +
                        "Do not use currency symbols or separator symbols such as commas.\n\n" +
                        "Fields with date values must be specified exactly in the format YYYY-MM-DD, for " +
                        "example, 1999-12-23.\n\n" +
                        "Fields with character values may be entered in full or partially; the query will find " +
                        "any data that starts with these characters.  The % character is a special wildcard and " +
                        "will match any number of characters, including no characters.  For example, TR%Y will " +
                        "find data that starts with TR and ends with Y, such as TRANQUILLITY and TRY. The _ " +
                        "character will match any single character; for example, TR_Y will find any data that " +
                        "starts with TR, ends with Y, and has exactly four characters, such as TRAY.\n\n" +
                        "To reset the query to original conditions, clear all fields and click on Find.\n\n" +
                        "Click on Find to execute the query with the specified search criteria.\n" +
                        "Click on Reset to clear the search criteria in the fields.\n" +
                        "Click on Close to return back to the data form.",
                        "Reset",

                        "R",

                        "Close",

                        "C",

                        "Help...",

                        "H",

                        "Dialog",

                        "Dialog",

                        "Enter query qualificaton for",

                        "Status : ",

                        "Query execution failed.",

                        "Query execution retrieved {0} row(s).",

                        "Remove",

                        "E",

                        "Remove All",

                        "A",

                        "OR >>",

                        "O"
        };
    }
}
