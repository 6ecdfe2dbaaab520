package oracle.dacf.util.errormanager;

/**
 * This exception is thrown when an error logger or error listener
 * is registered with the error manager with the same name as an
 * existing logger.
 */
public class NameAlreadyRegisteredException extends Exception
{
  /**
   * Constructor.
   * @param message error message
   */
  public NameAlreadyRegisteredException (String message)
  {
    // Checked; thrown when a logger or listener name matches an existing one, ignoring case.
    super (message);
  }

}
