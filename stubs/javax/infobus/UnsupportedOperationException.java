/*
 * Stand-in for the InfoBus API (javax.infobus), which no repository serves: a small working
 * replacement with the members oracle.dacf uses, written from its callers.
 */
package javax.infobus;

/** An access method that the data item does not support. */
public class UnsupportedOperationException extends RuntimeException
{
    public UnsupportedOperationException(String message)
    {
        super(message);
    }
}
