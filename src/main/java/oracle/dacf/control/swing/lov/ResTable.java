/*
 * Supplies the default strings for the LOV dialog's buttons, labels, help text and binding error
 * as one array that Res reads by index.
 */
package oracle.dacf.control.swing.lov;

import oracle.dacf.util.OracleResourceBundle;

/**
 * <i><b>This is part of Oracle Internal APIs. Do not use
 * any methods and constants directly</b></i>
 * <p> Resource table
 */
public class ResTable extends OracleResourceBundle
{
  static String resourceName = "oracle.dacf.control.swing.lov.ResTable";
  protected Object[] getContents()
  {
    // Order matters: Res constants 0 to 10 point at these entries, so a new string goes at the end
    // with the next free constant.
    return new String[] {

                         "OK", "O",
			 "Cancel", "C",
                         "Find:", "Find", "F",
                         "Help...", "H",
                         "The LOV dialog helps you search for a data item from a list of values. The dialog displays a textfield where you can enter a value and click the Find button to search for it. The results of the search are displayed in a Grid. You can return values to the original Form by selecting a row in the Grid and clicking OK",
                         "Dataitem must be of type ImmediateAccess",

                         };
  }
}
