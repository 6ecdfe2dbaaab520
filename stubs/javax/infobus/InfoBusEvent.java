/*
 * Stand-in for the InfoBus API (javax.infobus), which no repository serves: a small working
 * replacement with the members oracle.dacf uses, written from its callers.
 */
package javax.infobus;

import java.util.EventObject;

/** An event on the bus about the data item of one name. */
public class InfoBusEvent extends EventObject
{
    private final String _dataItemName;

    protected InfoBusEvent(Object source, String dataItemName)
    {
        super(source);
        _dataItemName = dataItemName;
    }

    public String getDataItemName()
    {
        return _dataItemName;
    }
}
