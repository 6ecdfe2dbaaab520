/*
 * Stand-in for the InfoBus API (javax.infobus), which no repository serves: a small working
 * replacement with the members oracle.dacf uses, written from its callers.
 */
package javax.infobus;

/** A producer takes an item off the bus. */
public class InfoBusItemRevokedEvent extends InfoBusEvent
{
    InfoBusItemRevokedEvent(InfoBusDataProducer producer, String dataItemName)
    {
        super(producer, dataItemName);
    }
}
