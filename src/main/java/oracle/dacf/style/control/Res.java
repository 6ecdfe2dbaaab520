/*
 * Gives the style control package indexed access to its resource strings. Each int constant below
 * is the position of a text in ResTable's array, and getString fetches that text from the bundle
 * loaded when the class initializes. The format overloads pass the text to MessageFormat, showing
 * null arguments as "(null)".
 */
package oracle.dacf.style.control;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import oracle.dacf.util.OracleResourceBundle;

/**
* This class is for the access to resource values. It provides convenience methods
* to simplify the access. It uses the ResTable resource bundle.
* @see ResTable
**/
class Res
{
	private static final String nullString = "(null)";

	/**
	 * Loaded once, when Res is first used. The cast throws a ClassCastException during class
	 * initialization if the bundle found is not an OracleResourceBundle.
	 */
	static final OracleResourceBundle bundle = (OracleResourceBundle)ResourceBundle.getBundle("oracle.dacf.style.control.ResTable");

	// returns a string from a resource table
	static String getString(int id)
	{
		return (String)bundle.getObject(id);
  } // getString

	/**
	 * Nulls in the caller's array are swapped for the "(null)" marker before formatting and
	 * swapped back afterwards, so the array ends as it was passed. For example, {null, "x"}
	 * formats with "(null)" and "x" and then holds null again.
	 */
	static String format(int id, Object vars[])
	{
		for (int i = 0; i < vars.length; i++)
			if (vars[i] == null)
				vars[i] = nullString;

		String msg = MessageFormat.format(getString(id), vars);

		// The check compares by reference, so only the shared marker instance is turned back into
		// null.
		for (int i = 0; i < vars.length; i++)
			if (vars[i] == nullString)
				vars[i] = null;

		return msg;
  } // format

	public static String format(int id, Object var1)
	{
		// The fixed-argument overloads replace null the same way but touch no array.
		return java.text.MessageFormat.format( getString(id), var1==null?nullString:var1 );
  } // format

	public static String format(int id, Object var1, Object var2)
	{
		return java.text.MessageFormat.format( getString(id),
		              var1==null?nullString:var1,
		              var2==null?nullString:var2 );
  } // format

	/**
	* Formats a string.
	**/
	public static String format(int id, Object var1, Object var2, Object var3)
	{
		return java.text.MessageFormat.format( getString(id),
		              var1==null?nullString:var1,
		              var2==null?nullString:var2,
		              var3==null?nullString:var3 );
	} // format

	/**
	 * Each constant below equals the numbered comment beside its text in ResTable, so adding a
	 * text there needs a new constant here with the same position.
	 */
	static final String resourceName = ResTable.resourceName;
	static final int parent_value = 0;
	static final int override_value = 1;
	static final int no_parent_value = 2;
	static final int edit_properties = 3;
	static final int add_remove_properties = 4;
	static final int protect_properties = 5;
	static final int name_label = 6;
	static final int parents_label = 7;
	static final int no_parent_style = 8;
	static final int style_title = 9;
	static final int properties_title = 10;
	static final int remove_properties_title = 11;
	static final int protected_properties_title = 12;
	static final int value_column = 13;
	static final int status_column = 14;
	static final int property_column = 15;
	static final int datatype_column = 16;
	static final int protected_column = 17;
	static final int inherit_button = 18;
	static final int add_button = 19;
	static final int remove_button = 20;
	static final int ok_button = 21;
	static final int cancel_button = 22;
	static final int element_remove_warning = 23;
	static final int warning_text = 24;
	static final int no_name_error = 25;
	static final int style_exists_error = 26;
	static final int error_text = 27;
	static final int styles_dialog_title = 28;
	static final int find_label = 29;
	static final int styles_title = 30;
	static final int styles_properties_title = 31;
	static final int add_style_button = 32;
	static final int subclass_style_button = 33;
	static final int edit_style_button = 34;
	static final int remove_style_button = 35;
	static final int duplicate_style_button = 36;
	static final int clear_styles_button = 37;
	static final int style_column = 38;
	static final int parent_style_column = 39;
	static final int no_parent_style_label = 40;
	static final int style_in_previous_layer_error = 41;
	static final int done_button = 42;
	static final int add_property = 43;
	static final int remove_property = 44;
	static final int add_style = 45;
	static final int subclass_style = 46;
	static final int remove_style = 47;
	static final int edit_style = 48;
	static final int duplicate_style = 49;
	static final int clear_style = 50;
	static final int prev_button = 51;
	static final int next_button = 52;
} // Res
