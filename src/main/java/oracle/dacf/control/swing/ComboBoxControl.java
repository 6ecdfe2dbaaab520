/*
 * Binds a JComboBox to one data item through a ControlSupport, which does the bus lookup, change
 * listening, enablement and navigation, and most Control methods delegate to it. Its model, a
 * ComboBoxDataSource, lists a column's values and reads and writes the selection through the bound
 * item. Changes to the item become a selection-changed event and a repaint on the event dispatch
 * thread.
 */
package oracle.dacf.control.swing;

import java.awt.Component;

import javax.infobus.DataItemAddedEvent;
import javax.infobus.DataItemDeletedEvent;
import javax.infobus.DataItemRevokedEvent;
import javax.infobus.DataItemValueChangedEvent;
import javax.infobus.RowsetCursorMovedEvent;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import oracle.dacf.control.Control;
import oracle.dacf.control.ControlEnabledListener;
import oracle.dacf.control.ControlSupport;
import oracle.dacf.control.NavigatedEvent;
import oracle.dacf.control.NavigatedListener;
import oracle.dacf.control.NavigatingEvent;
import oracle.dacf.control.NavigatingException;
import oracle.dacf.control.NavigatingListener;

/**
 * A combo box bound to a data item (ImmediateAccess): it shows the item's
 * value, offers the values of its list data item (a column of a row set)
 * and sets the chosen one into the item.
 */
public class ComboBoxControl extends JComboBox
  implements Control, ControlEnabledListener
{
  /**
   * The field is created after the JComboBox constructor has run, and its focus listener is
   * attached to this component.
   */
  private ControlSupport _controlSupport = new ControlSupport(this);
  private int _dataItemUsageMode;

  public ComboBoxControl()
  {
    // No list column is named yet, so the list starts empty.
    setModel(new ComboBoxDataSource(this, null));
    // Lets ControlSupport set the shown enabled state, which is on only while enabling was asked
    // for and an item is bound.
    _controlSupport.addControlEnabledListener(this);
  }

  /**
   * Names the column whose values the list offers; the model is a
   * ComboBoxDataSource (or a MappedComboBoxDataSource set with setModel).
   */
  public void setListDataItemName(String listDataItemName)
  {
    ((ComboBoxDataSource)getModel()).setListDataItemName(listDataItemName);
  }

  public String getListDataItemName()
  {
    return ((ComboBoxDataSource)getModel()).getListDataItemName();
  }

  /**
   * 1 when the combo box is used for a column (its items are not mapped),
   * 0 when it is bound to an attribute.
   */
  public int getDataItemUsageMode()
  {
    return _dataItemUsageMode;
  }

  public void setDataItemUsageMode(int mode)
  {
    _dataItemUsageMode = mode;
  }

  //-------------------------------------------------------------------------
  // ControlEnabledListener

  public void enabledChanged(boolean enabled)
  {
    // Calls super, not this.setEnabled, so the notice doesn't feed back into ControlSupport and
    // fire again.
    super.setEnabled(enabled);
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    // The request is recorded after it is shown; ControlSupport then fires enabledChanged, so
    // setEnabled(true) while unbound ends disabled.
    _controlSupport.setEnabled(enabled);
  }

  //-------------------------------------------------------------------------
  // Control

  public String getInfoBusName()
  {
    return _controlSupport.getInfoBusName();
  }

  public void setInfoBusName(String name)
  {
    _controlSupport.setInfoBusName(name);
  }

  public String getDataItemName()
  {
    return _controlSupport.getDataItemName();
  }

  public void setDataItemName(String name)
  {
    _controlSupport.setDataItemName(name);
  }

  public Object getDataItem()
  {
    return _controlSupport.getDataItem();
  }

  public void dataItemChanged(Object oldDataItem, Object newDataItem)
  {
    // ControlSupport sends a value change right after this call, so a rebind schedules two
    // refreshes.
    _repaintLater();
  }

  public Component getComponent()
  {
    return this;
  }

  public boolean isFocusValidated()
  {
    return _controlSupport.isFocusValidated();
  }

  public void setFocusValidated(boolean focusValidated)
  {
    _controlSupport.setFocusValidated(focusValidated);
  }

  public void addNavigatedListener(NavigatedListener listener)
  {
    _controlSupport.addNavigatedListener(listener);
  }

  public void removeNavigatedListener(NavigatedListener listener)
  {
    _controlSupport.removeNavigatedListener(listener);
  }

  public void processNavigatedEvent(NavigatedEvent event)
  {
    _controlSupport.processNavigatedEvent(event);
  }

  public void addNavigatingListener(NavigatingListener listener)
  {
    _controlSupport.addNavigatingListener(listener);
  }

  public void removeNavigatingListener(NavigatingListener listener)
  {
    _controlSupport.removeNavigatingListener(listener);
  }

  public void processNavigatingEvent(NavigatingEvent event)
    throws NavigatingException
  {
    _controlSupport.processNavigatingEvent(event);
  }

  //-------------------------------------------------------------------------
  // DataItemChangeListener

  public void dataItemValueChanged(DataItemValueChangedEvent event)
  {
    _repaintLater();
  }

  /**
   * Additions, deletions and cursor moves are ignored, because the bound item is read only as one
   * value.
   */
  public void dataItemAdded(DataItemAddedEvent event)
  {
  }

  public void dataItemDeleted(DataItemDeletedEvent event)
  {
  }

  public void dataItemRevoked(DataItemRevokedEvent event)
  {
    // After a revoke, the refresh shows the selection of whatever item is bound, or null if none
    // is.
    _repaintLater();
  }

  public void rowsetCursorMoved(RowsetCursorMovedEvent event)
  {
  }

  private void _repaintLater()
  {
    // Runs on the event dispatch thread, whatever thread delivered the bus event.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        // The contents-changed event from the model makes the combo box read getSelectedItem, the
        // item's current value, again; a model of another class gets only the repaint.
        if (getModel() instanceof ComboBoxDataSource)
          ((ComboBoxDataSource)getModel())._selectionChanged();
        repaint();
      }
    });
  }
}
