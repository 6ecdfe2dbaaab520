package oracle.dacf.util.errormanager;

/**
 * An ErrorMessageContext can be used to extend an ErrorMessage with
 * additional ErrorAttributes.
 *
 * @see oracle.dacf.util.errormanager.ErrorMessage
 */
public interface ErrorMessageContext
{
  /**
   * Returns an array of ErrorAttribute objects that contain additional
   * information about this error. The array can be null if no additional
   * attribute exists.
   * @return array of ErrorAttribute objects
   *
   * @see oracle.dacf.util.errormanager.SimpleErrorAttributeImpl
   */
  public ErrorAttribute[] getAddedErrorAttributes();
}
