package oracle.dacf.control;

/**
 * Thrown by a NavigatingListener to veto a focus move.
 */
public class NavigatingException extends Exception
{
  public NavigatingException(String message)
  {
    super(message);
  }
}
