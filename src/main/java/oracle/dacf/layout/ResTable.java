package oracle.dacf.layout;

import oracle.dacf.util.OracleResourceBundle;

/** Strings of the layout package, indexed by the Res constants. */
public class ResTable extends OracleResourceBundle
{
    static String resourceName = "oracle.dacf.layout.ResTable";
    
    protected Object[]
    getContents() {
        // Order must match the Res index constants, from horizontal at 0 to right to left at 4.
        // Inserting an entry shifts every later index.
        return new String[] {
            "horizontal arrangement",  /* Res.ARRANGE_HORIZONTAL */
            "vertical arrangement",     /* Res.ARRANGE_VERTICAL */
            "packed arrangement",     /* Res.ARRANGE_PACK */
            "left to right",     /* Res.LEFT_TO_RIGHT */
            "right to left",     /* Res.RIGHT_TO_LEFT */


        };
    }
}
