/*
 * Stand-in for the InfoBus API (javax.infobus), which no repository serves: a small working
 * replacement with the members oracle.dacf uses, written from its callers.
 */
package javax.infobus;

public interface DataItem
{
    Object getProperty(String propertyName);

    InfoBusEventListener getSource();

    void release();
}
