/*
 * One callback per event kind, so a listener hears of descriptors added, modified or removed and
 * of connections opened or closed.
 */
package oracle.jdeveloper.cm;

import java.util.EventListener;

/**
 * Receives the events of the connection manager.
 */
public interface ConnectionListener extends EventListener
{
    void connectionAdded(ConnectionEvent e);

    void connectionModified(ConnectionEvent e);

    void connectionRemoved(ConnectionEvent e);

    void connectionOpened(ConnectionEvent e);

    void connectionClosed(ConnectionEvent e);
}
