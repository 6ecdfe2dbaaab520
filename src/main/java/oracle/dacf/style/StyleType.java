/*
 * Supplies the STYLE error type that StyleManager tags its error and warning messages with.
 */
package oracle.dacf.style;

import oracle.dacf.util.errormanager.ErrorType;

public class StyleType extends ErrorType {
   public static final ErrorType STYLE = new ErrorType("Style");

   private StyleType(String type) {
     super(type);
   }
}
