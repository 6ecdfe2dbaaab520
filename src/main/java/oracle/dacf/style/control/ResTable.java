/*
 * Holds the English texts for the style editor screens as one positional array. Res reads them by
 * index, so the order of entries is the contract, and the trailing number comments give those
 * indices.
 */
package oracle.dacf.style.control;

import oracle.dacf.util.OracleResourceBundle;

/**
* This class provides resource strings.
* @see Res
**/
public class ResTable extends OracleResourceBundle
{
	/**
	 * The same name that Res passes to ResourceBundle.getBundle.
	 */
	static String resourceName = "oracle.dacf.style.control.ResTable";

  protected Object[] getContents()
  {
	// Entries run from index 0 to 52, so inserting or removing one shifts the text behind every
	// later Res constant. Texts 23 and 41 contain line breaks for multi-line messages.
	return new String[]
	{
		"Parent value", // 0
		"Override value", // 1
		"No parent property", // 2
		"Edit Properties", // 3
		"Add/Remove", // 4
		"Protect", // 5
		"Name : ", // 6
		"Style name : ", // 7
		"<No Parent Style>", // 8
		"Style", // 9
		"Properties", // 10
		"Add/Remove Properties", // 11
		"Set the protected flag", // 12
		"Value", // 13
		"Defined by", // 14
		"Property", // 15
		"DataType", // 16
		"Protected", // 17
		"Inherit", // 18
		"Add", // 19
		"Remove", // 20
		"OK", // 21
		"Cancel", // 22
		"This StyleElement will only be \npermanently removed if there is no\ndefinition in a previous layer.", // 23
		"Warning", // 24
		"No name defined for this style", // 25
		"A style with this name does exist already", // 26
		"Error", // 27
		"Styles editor", // 28
		"Find", // 29
		"Style", // 30
		"Properties", // 31
		"Add ...", // 32
		"Subclass ...", // 33
		"Edit ...", // 34
		"Remove", // 35
		"Duplicate ...", // 36
		"Clear", // 37
		"Style", // 38
		"Parent Style", // 39
		"NONE", // 40
		"This style was defined \nin a previous layer \nand cannot be deleted.", // 41
		"Done", // 42
		"Add the defined StyleElement to the Style", // 43
		"Remove the selected StyleElement from the Style", // 44
		"Add a new Style", // 45
		"Subclass selected Style", // 46
		"Remove the selected Style", // 47
		"Edit the selected Style", // 48
		"Edit a copy of the selected Style", // 49
		"Clear the table selection", // 50
		"Previous find", // 51
		"Next find" // 52
	};
  } // getContents
}
