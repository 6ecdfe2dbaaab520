/*
 * Stand-in for the InfoBus API (javax.infobus), which no repository serves: a small working
 * replacement with the members oracle.dacf uses, written from its callers.
 */
package javax.infobus;

/** Hears items being announced on and revoked from the bus. */
public interface InfoBusDataConsumer extends InfoBusEventListener
{
    void dataItemAvailable(InfoBusItemAvailableEvent event);

    void dataItemRevoked(InfoBusItemRevokedEvent event);
}
