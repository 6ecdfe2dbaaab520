package oracle.dacf.style.control.properties;

import oracle.dacf.util.OracleResourceBundle;

public class ResTable extends OracleResourceBundle {

	static String resourceName = "oracle.dacf.style.control.properties.ResTable";
  /**
   * Resource strings, indexed by the constants in {@link Res}.
   */
  protected Object[] getContents() {
	// The order must match the index constants in Res: 0 is the dialog title, 1 is the Done label.
	// A new string is appended with a matching constant.
	String[] args = {
        /**
         * Resource text:  Styles editor
         */
        "Styles editor",
        /**
         * Resource text:  Done
         */
        "Done"
	};
	return args;
  } // getContents

}
