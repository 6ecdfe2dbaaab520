package oracle.dacf.style.control.properties;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import oracle.dacf.util.OracleResourceBundle;

/**
 * Class to provide a simple front end to the ResTable and perform the
 * resources string formatting.
 */
class Res {
    /**
     * Stands in for null arguments so messages show "(null)" instead of failing or printing
     * nothing.
     */
    private static final String nullString = "(null)";

    /**
     * Loaded once when Res is initialised. Every locale variant of ResTable must be an
     * OracleResourceBundle, or the cast fails and Res cannot initialise.
     */
    static final OracleResourceBundle
    bundle = (OracleResourceBundle) ResourceBundle.getBundle
    ("oracle.dacf.style.control.properties.ResTable");

    static String getString(int key) {
        // Keys are indexes into ResTable's contents; for example, done_button (1) gives "Done".
        return (String) bundle.getObject(key);
    }

    /**
     * The args array is changed in place while formatting and then restored. It must be non-null,
     * and it should not be shared across threads during the call.
     */
    static String format(int errorCode, Object[] args) {
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null)
                args[i] = nullString;
        }
        String str = MessageFormat.format(getString(errorCode), args);
        for (int i = 0; i < args.length; i++) {
            // Restores by identity, so an argument that is itself the "(null)" literal also comes
            // back as null.
            if (args[i] == nullString)
                args[i] = null;
        }
        return str;
    }
    //    These additional format methods are a handy way to prevent having to create
//    objects simply to store a single value like on does with only format(error_code,args).
      public static String format(int errorCode, Object obj)
      {
         // Single-value overloads let callers pass arguments without building an array themselves.
         if( obj == null)
             obj = nullString;
         return MessageFormat.format(getString(errorCode), obj);
      }

      public static String format(int errorCode, Object obj1, Object obj2)
      {
         if( obj1 == null)
             obj1 = nullString;
         if( obj2 == null)
             obj2 = nullString;

         return MessageFormat.format(getString(errorCode), obj1, obj2);
      }

      public static String format(int errorCode, Object obj1, Object obj2, Object obj3)
      {
         if( obj1 == null)
             obj1 = nullString;
         if( obj2 == null)
             obj2 = nullString;
         if( obj3 == null)
             obj3 = nullString;
         return MessageFormat.format(getString(errorCode), obj1, obj2, obj3);
      }

  /**
   * oracle resource file name.
   */
   static final String resourceName = ResTable.resourceName;

  /**
   * Resource text:  Styles editor
   */
   static final int styles_dialog_title   = 0;
  /**
   * Resource text:  Done
   */
   static final int done_button   = 1;

} // Res
