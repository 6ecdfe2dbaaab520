/*
 * Stand-in for the InfoBus API (javax.infobus), which no repository serves: a small working
 * replacement with the members oracle.dacf uses, written from its callers.
 */
package javax.infobus;

import java.awt.datatransfer.DataFlavor;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A named bus inside this Java VM: producers announce and revoke data items by name, consumers
 * hear of them and ask the producers for the item of a name.
 */
public class InfoBus
{
    private static final Map _buses = new HashMap();

    private final String _name;
    private final Vector _producers = new Vector();
    private final Vector _consumers = new Vector();

    private InfoBus(String name)
    {
        _name = name;
    }

    /** The bus of this name, made on first use. */
    public static synchronized InfoBus get(String name)
    {
        InfoBus bus = (InfoBus)_buses.get(name);
        if (bus == null)
        {
            bus = new InfoBus(name);
            _buses.put(name, bus);
        }
        return bus;
    }

    public String getName()
    {
        return _name;
    }

    public void addDataProducer(InfoBusDataProducer producer)
    {
        synchronized (_producers)
        {
            if (!_producers.contains(producer))
                _producers.addElement(producer);
        }
    }

    public void removeDataProducer(InfoBusDataProducer producer)
    {
        _producers.removeElement(producer);
    }

    public void addDataConsumer(InfoBusDataConsumer consumer)
    {
        synchronized (_consumers)
        {
            if (!_consumers.contains(consumer))
                _consumers.addElement(consumer);
        }
    }

    public void removeDataConsumer(InfoBusDataConsumer consumer)
    {
        _consumers.removeElement(consumer);
    }

    /** Tells the consumers that the producer has an item of this name. */
    public void fireItemAvailable(String dataItemName, DataFlavor[] flavors, InfoBusDataProducer producer)
    {
        InfoBusItemAvailableEvent event = new InfoBusItemAvailableEvent(producer, dataItemName);
        Object[] consumers = _consumers.toArray();
        for (int i = 0; i < consumers.length; i++)
            ((InfoBusDataConsumer)consumers[i]).dataItemAvailable(event);
    }

    /** Tells the consumers that the item of this name is gone. */
    public void fireItemRevoked(String dataItemName, InfoBusDataProducer producer)
    {
        InfoBusItemRevokedEvent event = new InfoBusItemRevokedEvent(producer, dataItemName);
        Object[] consumers = _consumers.toArray();
        for (int i = 0; i < consumers.length; i++)
            ((InfoBusDataConsumer)consumers[i]).dataItemRevoked(event);
    }

    /** Asks the producers in turn for the item of this name (consumer may be null); null when none has it. */
    public Object findDataItem(String dataItemName, DataFlavor[] flavors, InfoBusDataConsumer consumer)
    {
        InfoBusItemRequestedEvent event =
            new InfoBusItemRequestedEvent(consumer != null ? consumer : (Object)this, dataItemName);
        Object[] producers = _producers.toArray();
        for (int i = 0; i < producers.length && event.getDataItem() == null; i++)
            ((InfoBusDataProducer)producers[i]).dataItemRequested(event);
        return event.getDataItem();
    }
}
