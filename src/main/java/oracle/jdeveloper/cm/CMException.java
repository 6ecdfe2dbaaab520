package oracle.jdeveloper.cm;

/**
 * Thrown by the connection manager when a connection cannot be made; it
 * carries either a message or the exception that caused it.
 */
public class CMException extends Exception
{
    public CMException(String message)
    {
        super(message);
    }

    public CMException(Exception cause)
    {
        super(String.valueOf(cause), cause);
    }
}
