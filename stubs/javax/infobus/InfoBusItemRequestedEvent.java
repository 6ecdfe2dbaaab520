/*
 * Stand-in for the InfoBus API (javax.infobus), which no repository serves: a small working
 * replacement with the members oracle.dacf uses, written from its callers.
 */
package javax.infobus;

/** A consumer asks for the item of a name; the producer that has it answers with setDataItem. */
public class InfoBusItemRequestedEvent extends InfoBusEvent
{
    private Object _dataItem;

    InfoBusItemRequestedEvent(Object requester, String dataItemName)
    {
        super(requester, dataItemName);
    }

    public Object getDataItem()
    {
        return _dataItem;
    }

    public void setDataItem(Object dataItem)
    {
        if (_dataItem == null)
            _dataItem = dataItem;
    }
}
