/*
 * Stand-in for the InfoBus API (javax.infobus), which no repository serves: a small working
 * replacement with the members oracle.dacf uses, written from its callers.
 */
package javax.infobus;

import java.util.EventObject;

/** A change of a data item, sent to the listeners the item holds. */
public abstract class DataItemChangeEvent extends EventObject
{
    private final Object _changedItem;
    private final InfoBusPropertyMap _properties;

    protected DataItemChangeEvent(Object source, Object changedItem, InfoBusPropertyMap properties)
    {
        super(source);
        _changedItem = changedItem;
        _properties = properties;
    }

    public Object getChangedItem()
    {
        return _changedItem;
    }

    public Object getProperty(String name)
    {
        return _properties == null ? null : _properties.get(name);
    }
}
