/*
 * Stand-in for the InfoBus API (javax.infobus), which no repository serves: a small working
 * replacement with the members oracle.dacf uses, written from its callers.
 */
package javax.infobus;

import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

public interface InfoBusMember
{
    void setInfoBus(InfoBus bus) throws PropertyVetoException;

    InfoBus getInfoBus();

    void addInfoBusVetoableListener(VetoableChangeListener listener);

    void removeInfoBusVetoableListener(VetoableChangeListener listener);

    void addInfoBusPropertyListener(PropertyChangeListener listener);

    void removeInfoBusPropertyListener(PropertyChangeListener listener);
}
