/*
 * Stand-in for the InfoBus API (javax.infobus), which no repository serves: a small working
 * replacement with the members oracle.dacf uses, written from its callers.
 */
package javax.infobus;

/** A row or row set failed validation. */
public class RowsetValidationException extends InvalidDataException
{
    public RowsetValidationException(String message, RowsetAccess rowset, InfoBusPropertyMap properties)
    {
        super(message);
    }
}
