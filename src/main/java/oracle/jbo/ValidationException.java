/*
 * Exception for validation failures built from a message bundle, key and arguments. raise gathers
 * a vector of nested exceptions into its details, then throws it.
 */
package oracle.jbo;

import java.util.Vector;

/**
 * Exception thrown when a Validation error occurs.
 *
*/
public
class ValidationException extends JboException
{
  public ValidationException( Class bundle, String key, Object[] args )
  {
    super(bundle,key, args);
  }

  public ValidationException( String bundle, String key, Object[] args )
  {
    super(bundle,key, args);
  }

  public static void raise( Class bundle, String key, Object[] args, Vector vExc )
  {

    Object[] excParms = new Object[vExc.size()];
    // The details keep the vector's order.
    vExc.copyInto(excParms);

    ValidationException ve = new ValidationException(bundle,key, args);
    ve.setDetails(excParms);

    throw ve;
  }


}
