/*
 * Stand-in for the InfoBus API (javax.infobus), which no repository serves: a small working
 * replacement with the members oracle.dacf uses, written from its callers.
 */
package javax.infobus;

/** A producer announces an item; a consumer may ask the producer for it at once. */
public class InfoBusItemAvailableEvent extends InfoBusEvent
{
    InfoBusItemAvailableEvent(InfoBusDataProducer producer, String dataItemName)
    {
        super(producer, dataItemName);
    }

    public Object requestDataItem(InfoBusDataConsumer consumer)
    {
        InfoBusItemRequestedEvent request = new InfoBusItemRequestedEvent(consumer, getDataItemName());
        ((InfoBusDataProducer)getSource()).dataItemRequested(request);
        return request.getDataItem();
    }
}
