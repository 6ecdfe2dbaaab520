/*
 * Abstract checked exception carrying a message, which StyleNotFoundException extends.
 */
package oracle.dacf.style;

public abstract class StyleManagerException extends Exception
 {

   /** Constructor. */
   public StyleManagerException(String message) {
     super(message);
   }

 }
