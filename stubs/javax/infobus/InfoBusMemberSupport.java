/*
 * Stand-in for the InfoBus API (javax.infobus), which no repository serves: a small working
 * replacement with the members oracle.dacf uses, written from its callers.
 */
package javax.infobus;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

/** Keeps the InfoBus property of a member: joining, leaving and the listeners on the change. */
public class InfoBusMemberSupport
{
    private final InfoBusMember _member;
    private final PropertyChangeSupport _propertySupport;
    private final VetoableChangeSupport _vetoSupport;
    private InfoBus _bus;

    public InfoBusMemberSupport(InfoBusMember member)
    {
        _member = member;
        _propertySupport = new PropertyChangeSupport(member);
        _vetoSupport = new VetoableChangeSupport(member);
    }

    public synchronized void joinInfoBus(String busName)
        throws InfoBusMembershipException, PropertyVetoException
    {
        if (_bus != null)
            throw new InfoBusMembershipException("already a member of " + _bus.getName());
        setInfoBus(InfoBus.get(busName));
    }

    public synchronized void leaveInfoBus()
        throws InfoBusMembershipException, PropertyVetoException
    {
        setInfoBus(null);
    }

    public InfoBus getInfoBus()
    {
        return _bus;
    }

    public void setInfoBus(InfoBus bus) throws PropertyVetoException
    {
        InfoBus old = _bus;
        if (old == bus)
            return;
        _vetoSupport.fireVetoableChange("InfoBus", old, bus);
        _bus = bus;
        _propertySupport.firePropertyChange("InfoBus", old, bus);
    }

    public void addInfoBusPropertyListener(PropertyChangeListener listener)
    {
        _propertySupport.addPropertyChangeListener(listener);
    }

    public void removeInfoBusPropertyListener(PropertyChangeListener listener)
    {
        _propertySupport.removePropertyChangeListener(listener);
    }

    public void addInfoBusVetoableListener(VetoableChangeListener listener)
    {
        _vetoSupport.addVetoableChangeListener(listener);
    }

    public void removeInfoBusVetoableListener(VetoableChangeListener listener)
    {
        _vetoSupport.removeVetoableChangeListener(listener);
    }
}
