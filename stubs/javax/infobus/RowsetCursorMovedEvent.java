/*
 * Stand-in for the InfoBus API (javax.infobus), which no repository serves: a small working
 * replacement with the members oracle.dacf uses, written from its callers.
 */
package javax.infobus;

public class RowsetCursorMovedEvent extends DataItemChangeEvent
{
    public RowsetCursorMovedEvent(Object source, Object changedItem, InfoBusPropertyMap properties)
    {
        super(source, changedItem, properties);
    }
}
