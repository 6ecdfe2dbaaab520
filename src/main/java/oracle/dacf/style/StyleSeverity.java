/*
 * Defines the warning and error severities for style messages, with labels read from Res when the
 * class loads.
 */
package oracle.dacf.style;

import oracle.dacf.util.errormanager.ErrorSeverity;

public class StyleSeverity extends ErrorSeverity {
   public static final ErrorSeverity WARNING = new StyleSeverity(Res.getString(Res.WARNING_SEVERITY_LABEL));

   //Errors
   public static final ErrorSeverity ERROR = new StyleSeverity(Res.getString(Res.ERROR_SEVERITY_LABEL));

   /**
    * Private, so WARNING and ERROR are the only instances.
    */
   private StyleSeverity(String styleSeverity) {
     super(styleSeverity);
   }
}
