/*
 * Signals an invalid style, passing its message on to StyleManagerException.
 */
package oracle.dacf.style;

public class InvalidStyleException extends StyleManagerException{

   public InvalidStyleException(String s) {
      super(s);
   }
}
