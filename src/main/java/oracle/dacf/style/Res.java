/*
 * Turns integer message ids into text from the ResTable resource bundle and fills placeholders
 * through MessageFormat. Each format variant prints a null argument as "(null)" instead of letting
 * it through.
 */
package oracle.dacf.style;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import oracle.dacf.util.OracleResourceBundle;

class Res {
   private static final String nullString = "(null)";
   /**
    * Loaded once when the class initializes; the cast throws ClassCastException if the bundle
    * found is not an OracleResourceBundle.
    */
   static final OracleResourceBundle bundle =
           (OracleResourceBundle) ResourceBundle.getBundle(
           "oracle.dacf.style.ResTable");
   /**
    * The id is one of the int constants declared at the end of this class.
    */
   static String getString(int id) {
      return (String) bundle.getObject(id);
   }
   static String format(int id, Object[] args) {
      // Nulls are replaced in the caller's own array, so the array is changed while the message is
      // formatted.
      for (int i=0;i<args.length; i++) {
         if (args[i] == null) args[i] = nullString;

      }
      String msg = MessageFormat.format(getString(id),args);
      // Puts the nulls back afterwards, matching by identity with the same constant string, so the
      // caller gets its array back as passed.
      for (int i=0;i<args.length; i++) {
         if (args[i] == nullString) args[i] = null;
      }
      return msg;
   }
   /**
    * Fixed-arity forms build a fresh array, so nothing of the caller's is modified; for example, a
    * null arg0 comes out as "(null)".
    */
   public static String format(int id, Object arg0) {
      return MessageFormat.format(getString(id),
                                  new Object[] {
                                  arg0 == null ? nullString : arg0 });
   }

   public static String format(int id, Object arg0 , Object arg1) {
      return MessageFormat.format(getString(id),
                                  new Object[] {
                                  arg0 == null ? nullString : arg0,
                                  arg1 == null ? nullString : arg1});
   }
   public static String format(int id, Object arg0 , Object arg1, Object arg2) {
      return MessageFormat.format(getString(id),
                                  new Object[] {
                                  arg0 == null ? nullString : arg0,
                                  arg1 == null ? nullString : arg1,
                                  arg2 == null ? nullString : arg2});
   }
   static final String resourceName = ResTable.resourceName;
   /**
    * Ids for the strings in ResTable, numbered 0 to 23 in table order.
    */
   static final int WARNING_SEVERITY_LABEL = 0;
   static final int ERROR_SEVERITY_LABEL = 1;
   static final int ERR_INVALID_PROPERTY = 2;
   static final int ERR_INDEXED_PROPERTY = 3;
   static final int ERR_ILLEGAL_ACCESS = 4;
   static final int ERR_ILLEGAL_ARGUMENT = 5;
   static final int ERR_TARGET_INVOCATION = 6;
   static final int ERR_PARAMETER_TYPE = 7;
   static final int ERR_REMOVE_COMPONENT = 8;
   static final int ERR_SETVALUE = 9;
   static final int ERR_SETPROTECTED = 10;
   static final int ERR_PROTECTED_EXISTS = 11;
   static final int ERR_DEFAULT_VALUE = 12;
   static final int ERR_OPEN_FILE = 13;
   static final int ERR_EXIST_FILE = 14;
   static final int ERR_NO_STYLE = 15;
   static final int ERR_NO_STYLEELEMENTS = 16;
   static final int ERR_NULL_COPY = 17;
   static final int ERR_NULL_STYLE = 18;
   static final int ERR_NULL_COMPONENT = 19;
   static final int ERR_STYLEMANAGER_INIT = 20;
   static final int ERR_REMOVE_CHILD = 21;
   static final int ERR_REMOVE_STYLE = 22;
   static final int ERR_NO_STYLEEDITOR = 23;
}
