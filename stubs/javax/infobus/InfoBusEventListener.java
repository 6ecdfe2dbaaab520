/*
 * Stand-in for the InfoBus API (javax.infobus), which no repository serves: a small working
 * replacement with the members oracle.dacf uses, written from its callers.
 */
package javax.infobus;

import java.beans.PropertyChangeListener;
import java.util.EventListener;

/** A listener on an InfoBus; it hears the changes of its members InfoBus property too. */
public interface InfoBusEventListener extends EventListener, PropertyChangeListener
{
}
