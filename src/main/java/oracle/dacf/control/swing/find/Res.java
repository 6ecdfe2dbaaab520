/*
 * Looks up the find dialog's strings by integer key and formats them with MessageFormat, printing
 * null arguments as "(null)". The bundle loads once, when the class initializes. Each int
 * constant's value equals the position of its string in ResTable's array.
 */
package oracle.dacf.control.swing.find;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import oracle.dacf.util.OracleResourceBundle;

class Res
{

    /**
     * The cast throws ClassCastException during class initialization if the bundle found under
     * this name is not an OracleResourceBundle.
     */
    static final OracleResourceBundle bundle =
            (OracleResourceBundle) (ResourceBundle.getBundle ( "oracle.dacf.control.swing.find.ResTable" ));


    /**
     * Stands in for null arguments; the array overload later spots it by reference identity, not
     * equals.
     */
    private static final String nullString = "(null)";

    static String getString ( int key )
    {
        return (String) bundle.getObject ( key );
    }


    /**
     * Replaces nulls in the caller's array in place, then changes the placeholders back, so the
     * caller's array holds its nulls again after a normal return; a null array fails with
     * NullPointerException in the first loop.
     */
    static String format ( int key, Object args[] )
    {

        for ( int i = 0; i < args.length; i++ )
        {
            if ( args[ i ] == null )
            {
                args[ i ] = nullString;
            }
        }

        // For example, key FIND_STATUSBAR_EXEC_SUCC with args {null} yields "Query execution
        // retrieved (null) row(s)."
        String result = MessageFormat.format ( getString ( key ), args );

        for ( int i = 0; i < args.length; i++ )
        {
            if ( args[ i ] == nullString )
            {
                args[ i ] = null;
            }
        }

        return ( result );
    }

    /**
     * The one- to three-argument overloads substitute the placeholder inline and never touch an
     * array.
     */
    public static String format ( int key, Object arg )
    {
        return MessageFormat.format ( getString ( key ),
                (arg == null) ? nullString : arg );
    }

    public static String format ( int key, Object arg1, Object arg2 )
    {
        return MessageFormat.format ( getString ( key ),
                (arg1 == null) ? nullString : arg1,
                (arg2 == null) ? nullString : arg2 );
    }

    public static String format ( int key, Object arg1, Object arg2,
                                  Object arg3 )
    {
        return MessageFormat.format ( getString ( key ),
                (arg1 == null) ? nullString : arg1,
                (arg2 == null) ? nullString : arg2,
                (arg3 == null) ? nullString : arg3 );
    }




    /**
     * The same base name that getBundle is given above.
     */
    static final String resourceName = ResTable.resourceName;

    static final int FIND_BUTTON_TEXT = 0;

    static final int FIND_BUTTON_MNEMONIC = 1;

    static final int FIND_DIALOG_TITLE = 2;

    static final int FIND_CRITERIA_TEXT = 3;

    static final int FIND_HELP_MESSAGE = 4;

    static final int RESET_BUTTON_TEXT = 5;

    static final int RESET_BUTTON_MNEMONIC = 6;

    static final int CLOSE_BUTTON_TEXT = 7;

    static final int CLOSE_BUTTON_MNEMONIC = 8;

    static final int HELP_BUTTON_TEXT = 9;

    static final int HELP_BUTTON_MNEMONIC = 10;

    static final int LABEL_FONT_NAME = 11;

    static final int TEXT_FONT_NAME = 12;

    static final int FIND_FIELD_TOOLTIP_TEXT = 13;

    static final int FIND_STATUSBAR_INIT_TEXT = 14;

    static final int FIND_STATUSBAR_EXEC_FAILED = 15;

    static final int FIND_STATUSBAR_EXEC_SUCC = 16;
    
    static final int REMOVE_BUTTON_TEXT = 17;

    static final int REMOVE_BUTTON_MNEMONIC = 18;
    
    static final int REMOVE_ALL_BUTTON_TEXT = 19;

    static final int REMOVE_ALL_BUTTON_MNEMONIC = 20;
    
    static final int OR_BUTTON_TEXT = 21;

    static final int OR_BUTTON_MNEMONIC = 22;
}
