/*
 * A StyleManagerException subtype that passes only its message upward.
 */
package oracle.dacf.style;

public class StyleCastException extends StyleManagerException
{
   public StyleCastException(String exception)
   {
      super(exception);
   }
}
