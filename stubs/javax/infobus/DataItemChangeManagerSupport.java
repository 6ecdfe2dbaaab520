/*
 * Stand-in for the InfoBus API (javax.infobus), which no repository serves: a small working
 * replacement with the members oracle.dacf uses, written from its callers.
 */
package javax.infobus;

import java.util.Vector;

/** Holds the change listeners of one data item and sends them its events. */
public class DataItemChangeManagerSupport
{
    private final Object _source;
    private final Vector _listeners = new Vector();

    public DataItemChangeManagerSupport(Object source)
    {
        _source = source;
    }

    public void addDataItemChangeListener(DataItemChangeListener listener)
    {
        if (!_listeners.contains(listener))
            _listeners.addElement(listener);
    }

    public void removeDataItemChangeListener(DataItemChangeListener listener)
    {
        _listeners.removeElement(listener);
    }

    public void removeAllListeners()
    {
        _listeners.removeAllElements();
    }

    public void fireItemValueChanged(Object changedItem, InfoBusPropertyMap properties)
    {
        _fire(new DataItemValueChangedEvent(_source, changedItem, properties));
    }

    public void fireItemAdded(Object changedItem, Object itemAdded, InfoBusPropertyMap properties)
    {
        // Only one item reaches the event in this stub: a non-null changedItem is kept and
        // itemAdded is dropped, whereas the InfoBus DataItemAddedEvent also carries the added item
        // separately.
        _fire(new DataItemAddedEvent(_source, changedItem == null ? itemAdded : changedItem, properties));
    }

    public void fireItemDeleted(Object changedItem, Object itemDeleted, InfoBusPropertyMap properties)
    {
        // As with added items, a non-null changedItem hides itemDeleted here, whereas the InfoBus
        // DataItemDeletedEvent also keeps the deleted item separately.
        _fire(new DataItemDeletedEvent(_source, changedItem == null ? itemDeleted : changedItem, properties));
    }

    public void fireItemRevoked(Object changedItem, InfoBusPropertyMap properties)
    {
        _fire(new DataItemRevokedEvent(_source, changedItem, properties));
    }

    public void fireRowsetCursorMoved(Object rowset, InfoBusPropertyMap properties)
    {
        _fire(new RowsetCursorMovedEvent(_source, rowset, properties));
    }

    private void _fire(DataItemChangeEvent event)
    {
        Object[] listeners = _listeners.toArray();
        for (int i = 0; i < listeners.length; i++)
        {
            DataItemChangeListener l = (DataItemChangeListener)listeners[i];
            if (event instanceof DataItemValueChangedEvent)
                l.dataItemValueChanged((DataItemValueChangedEvent)event);
            else if (event instanceof DataItemAddedEvent)
                l.dataItemAdded((DataItemAddedEvent)event);
            else if (event instanceof DataItemDeletedEvent)
                l.dataItemDeleted((DataItemDeletedEvent)event);
            else if (event instanceof DataItemRevokedEvent)
                l.dataItemRevoked((DataItemRevokedEvent)event);
            else
                l.rowsetCursorMoved((RowsetCursorMovedEvent)event);
        }
    }
}
