/*
 * Looks up layout-package strings by integer ID from the ResTable bundle and fills them into
 * MessageFormat patterns, printing any null argument as "(null)".
 */
package oracle.dacf.layout;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import oracle.dacf.util.OracleResourceBundle;

class Res
{
    static String
    getString(int msgID) {
        return (String)bundle.getObject(msgID);
    }
	
    
    static String
    format(int msgID, Object[] args) {
        // Nulls are swapped for the marker so the pattern prints "(null)", which edits the
        // caller's array in place.
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) args[i] = nullString;
        }
        String format = getString(msgID);
        String s = MessageFormat.format(format, args);
        // Use identity check instead of equals check
        for (int i = 0; i < args.length; i++) {
            // Undoing the swap afterwards hands the caller back its array with the original nulls.
            if (args[i] == nullString) args[i] = null;
        }
        return s;
    }


    public static String
    format(int msgID, Object arg0) {

        String format = getString(msgID);
        // These fixed-arity overloads build a fresh array, so no restore step is needed.
        return MessageFormat.format(format,
                                    new Object[] {
            ((arg0 == null)? nullString: arg0)});
    }
    
    
    public static String
    format(int msgID, Object arg0, Object arg1) {
        return MessageFormat.format(getString(msgID),
                                    new Object[] {
            ((arg0 == null)? nullString: arg0),
            ((arg1 == null)? nullString: arg1)});
    }

    
    public static String
    format(int msgID, Object arg0, Object arg1, Object arg2) {
        return MessageFormat.format(getString(msgID),
                                    new Object[] {
            ((arg0 == null)? nullString: arg0),
            ((arg1 == null)? nullString: arg1),
            ((arg2 == null)? nullString: arg2)});
    }
    
    private final static String nullString = "(null)";

    final static OracleResourceBundle bundle = 
    (OracleResourceBundle) ResourceBundle.getBundle ("oracle.dacf.layout.ResTable");

    final static String resourceName = ResTable.resourceName;

    /**
     * Message indexes in the order of ResTable's string array (0 is "horizontal arrangement", 4 is
     * "right to left"); they are not the ControlLayout or RowLayout constants of the same names,
     * whose values differ.
     */
    static final int ARRANGE_HORIZONTAL   = 0;
    static final int ARRANGE_VERTICAL   = 1;
    static final int ARRANGE_PACK   = 2;
    static final int LEFT_TO_RIGHT   = 3;
    static final int RIGHT_TO_LEFT   = 4;
   
}
