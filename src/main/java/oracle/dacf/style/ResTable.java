package oracle.dacf.style;

import oracle.dacf.util.OracleResourceBundle;

/** This is a Resource Bundle for internationalizing strings used by StyleManager class. Actual strings for different languages
 * can be put into seperate files one for each locale following the same naming conventions as in here.
 */
public class ResTable extends OracleResourceBundle {
   /**
    * Copied into Res.resourceName. Res loads the bundle with the same literal name, so both must
    * change together.
    */
   static String resourceName = "oracle.dacf.style.ResTable";

   protected Object[] getContents()
   {
      // Position is the key: each index matches an id constant in Res. Locale versions must keep
      // the same order and count, 24 entries here.
      return new String [] {
         "Warning",
         "Error",
         "Invalid property for",
         "Indexed property not supported",
         "Illegal Access",
         "Illegal Argument",
         "Target Invocation Error",
         "Invalid parameter type",
         "Remove component failed",
         "setValue failed for",
         "Error trying to set protected flag, when StyleManager not in privileged mode",
         "Error trying to add a StyleElement, that already exists as a protected StyleElement",
         "No default value defined for ",
         "Error opening file",
         "File containing Style definition does not exist",
         "Style not found",
         "No StyleElements defined for this style",
         "Trying to copy a NULL style",
         "Trying to assign a NULL style",
         "Trying to assign a style to NULL component",
         "StyleManager initialization failed",
         "Remove child failed",
         "Remove style failed",
         "No editor defined, cannot switch to Editable mode"
      };
   }
}
