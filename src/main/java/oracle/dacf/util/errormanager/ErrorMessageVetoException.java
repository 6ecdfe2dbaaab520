package oracle.dacf.util.errormanager;

/**
 * An ErrorMessageListener may Veto ErrorMessages to be added or removed from
 * the ErrorManager. The effect of this Veto is to prevent an error from being
 * added.
 */
public class ErrorMessageVetoException extends Exception
{
  /**
   * Constructor.
   * @param message error message
   */
  public ErrorMessageVetoException(String message)
  {
    // Checked, so listeners must declare it. It is the only exception ErrorManager treats as a
    // veto.
    super(message);
  }

}
