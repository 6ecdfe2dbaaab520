package oracle.dacf.util.errormanager;

/**
 * Exception thrown if the net result of an attempt to Add an error is to
 * leave the errors unchanged.
 *
 * @see oracle.dacf.util.errormanager.ErrorMessageVetoException
 */
public class AddErrorException extends RuntimeException
{
  /**
   * Constructor.
   */
  public AddErrorException()
  {

  }

  /**
   * Constructor.
   * @param message errorMessage
   */
  public AddErrorException(String message)
  {
    // Being a RuntimeException, this needs no throws clause; the message is only passed up and
    // kept.
    super(message);
  }

}
