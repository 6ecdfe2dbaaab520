package oracle.apps.bis.pmv;

/**
 * Raised by the PMV helpers when a database call or a lookup fails. It carries either a message
 * or the exception it wraps.
 */
public class PMVException extends Exception
{
  public PMVException(String message)
  {
    super(message);
  }

  public PMVException(Exception cause)
  {
    super(cause);
  }
}
