/*
 * Stand-in for the InfoBus API (javax.infobus), which no repository serves: a small working
 * replacement with the members oracle.dacf uses, written from its callers.
 */
package javax.infobus;

/** Supplies data items by name when a consumer asks the bus for one. */
public interface InfoBusDataProducer extends InfoBusEventListener
{
    void dataItemRequested(InfoBusItemRequestedEvent event);
}
