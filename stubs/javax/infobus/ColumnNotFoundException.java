/*
 * Stand-in for the InfoBus API (javax.infobus), which no repository serves: a small working
 * replacement with the members oracle.dacf uses, written from its callers.
 */
package javax.infobus;

public class ColumnNotFoundException extends Exception
{
    public ColumnNotFoundException(String message)
    {
        super(message);
    }
}
