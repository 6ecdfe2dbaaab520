package oracle.dacf.style;

import oracle.dacf.util.errormanager.ErrorSeverity;

public class StyleSeverity extends ErrorSeverity {
   /**
    * Only these two instances exist; the private constructor prevents more. Labels come from
    * resources.
    */
   public static final ErrorSeverity WARNING = new StyleSeverity(Res.getString(0));

   //Errors
   public static final ErrorSeverity ERROR = new StyleSeverity(Res.getString(1));

   private StyleSeverity(String styleSeverity) {
     super(styleSeverity);
   }
}
