/*
 * Joins a named InfoBus as a member and data consumer and keeps one data item bound by name.
 * Setting the bus name or the item name looks the item up at once, and later announcements and
 * revocations on the bus bind or unbind it. Each change of the bound item, by identity, goes to
 * dataItemChanged, which subclasses override to follow the item.
 */
package oracle.dacf.control;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.infobus.InfoBus;
import javax.infobus.InfoBusDataConsumer;
import javax.infobus.InfoBusItemAvailableEvent;
import javax.infobus.InfoBusItemRevokedEvent;
import javax.infobus.InfoBusMember;
import javax.infobus.InfoBusMemberSupport;
import javax.infobus.InfoBusMembershipException;

/**
 * Finds the data item of a name on an InfoBus (by default the bus named
 * "oracle") and keeps track of it: the item is taken when it is announced
 * and dropped when it is revoked.
 */
public class DataItemAccessHelper implements InfoBusMember, InfoBusDataConsumer
{
  private InfoBusMemberSupport _memberSupport = new InfoBusMemberSupport(this);
  private String _infoBusName;
  private String _dataItemName;
  private Object _dataItem;

  public DataItemAccessHelper()
  {
    // This runs before any item name is set, so _bind finds nothing; as the item is already null,
    // dataItemChanged is not called during construction.
    setInfoBusName("oracle"); // NOI18N
  }

  public String getInfoBusName()
  {
    return _infoBusName;
  }

  public synchronized void setInfoBusName(String infoBusName)
  {
    // The old bus is left, with the consumer registration taken off it, before the new one is
    // joined.
    InfoBus bus = getInfoBus();
    if (bus != null)
    {
      bus.removeDataConsumer(this);
      try
      {
        _memberSupport.leaveInfoBus();
      }
      catch (InfoBusMembershipException e) { }
      catch (PropertyVetoException e) { }
    }
    _infoBusName = infoBusName;
    if (infoBusName != null)
    {
      try
      {
        // Membership exceptions are swallowed here, so the caller is not told when joining fails;
        // _bind runs either way.
        _memberSupport.joinInfoBus(infoBusName);
        getInfoBus().addDataConsumer(this);
      }
      catch (InfoBusMembershipException e) { }
      catch (PropertyVetoException e) { }
    }
    // Looks the item up again on the bus now joined.
    _bind();
  }

  public String getDataItemName()
  {
    return _dataItemName;
  }

  public synchronized void setDataItemName(String dataItemName)
  {
    _dataItemName = dataItemName;
    // A null name unbinds the item.
    _bind();
  }

  /**
   * The data item bound, or null while no item of the name is on the bus.
   */
  public Object getDataItem()
  {
    return _dataItem;
  }

  /**
   * Called when the bound data item changes; subclasses follow it here.
   */
  protected void dataItemChanged(Object oldDataItem, Object newDataItem)
  {
  }

  private void _bind()
  {
    InfoBus bus = getInfoBus();
    Object item = null;
    if (bus != null && _dataItemName != null)
      item = bus.findDataItem(_dataItemName, null, this);
    // No bus or no name gives null, which unbinds any item held.
    _setDataItem(item);
  }

  private void _setDataItem(Object dataItem)
  {
    Object old = _dataItem;
    // Items are compared by identity, so binding the same item again fires nothing.
    if (old != dataItem)
    {
      // The field is set before the callback so that getDataItem already returns the new item
      // inside dataItemChanged.
      _dataItem = dataItem;
      dataItemChanged(old, dataItem);
    }
  }

  //-------------------------------------------------------------------------
  // InfoBusDataConsumer

  public void dataItemAvailable(InfoBusItemAvailableEvent event)
  {
    // An announcement is taken only while no item is held and the name matches exactly; a second
    // item of the same name is ignored while one is bound.
    if (_dataItem == null && _dataItemName != null &&
        _dataItemName.equals(event.getDataItemName()))
      _setDataItem(event.requestDataItem(this));
  }

  public void dataItemRevoked(InfoBusItemRevokedEvent event)
  {
    // Any revocation of the bound name drops the item, without checking which item object was
    // revoked.
    if (_dataItemName != null && _dataItemName.equals(event.getDataItemName()))
      _setDataItem(null);
  }

  public void propertyChange(PropertyChangeEvent event)
  {
  }

  //-------------------------------------------------------------------------
  // InfoBusMember

  public void setInfoBus(InfoBus infoBus) throws PropertyVetoException
  {
    _memberSupport.setInfoBus(infoBus);
  }

  public InfoBus getInfoBus()
  {
    return _memberSupport.getInfoBus();
  }

  public void addInfoBusVetoableListener(VetoableChangeListener listener)
  {
    _memberSupport.addInfoBusVetoableListener(listener);
  }

  public void removeInfoBusVetoableListener(VetoableChangeListener listener)
  {
    _memberSupport.removeInfoBusVetoableListener(listener);
  }

  public void addInfoBusPropertyListener(PropertyChangeListener listener)
  {
    _memberSupport.addInfoBusPropertyListener(listener);
  }

  public void removeInfoBusPropertyListener(PropertyChangeListener listener)
  {
    _memberSupport.removeInfoBusPropertyListener(listener);
  }
}
