package oracle.dacf.control;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Vector;

import javax.infobus.DataItemChangeManager;
import javax.infobus.DataItemRevokedEvent;
import javax.infobus.DataItemValueChangedEvent;

/**
 * Does the binding work of a Control: finds its data item on the InfoBus,
 * registers the control as a change listener of the item, tells the control
 * when the item changes (and sends it a value change for the new item), keeps its enabled state (enabled only while bound)
 * and its navigation listeners, and asks the NavigationManager before the
 * focus moves into a focus validated control.
 */
public class ControlSupport extends DataItemAccessHelper
{
  private Control _control;
  private boolean _enabled = true;
  private boolean _focusValidated = true;
  private Vector _enabledListeners = new Vector();
  private Vector _navigatedListeners = new Vector();
  private Vector _navigatingListeners = new Vector();

  public ControlSupport(Control control)
  {
    _control = control;
    Component component = control.getComponent();
    if (component != null)
    {
      component.addFocusListener(new FocusAdapter()
      {
        public void focusGained(FocusEvent event)
        {
          if (!event.isTemporary() && _focusValidated)
            _validateFocus();
        }
      });
    }
  }

  protected void dataItemChanged(Object oldDataItem, Object newDataItem)
  {
    if (oldDataItem instanceof DataItemChangeManager)
      ((DataItemChangeManager)oldDataItem).removeDataItemChangeListener(_control);
    if (newDataItem instanceof DataItemChangeManager)
      ((DataItemChangeManager)newDataItem).addDataItemChangeListener(_control);
    if (oldDataItem != null && newDataItem == null)
      _control.dataItemRevoked(new DataItemRevokedEvent(this, oldDataItem, null));
    _control.dataItemChanged(oldDataItem, newDataItem);
    // the control shows the value of the item it is now bound to
    if (newDataItem != null)
      _control.dataItemValueChanged(new DataItemValueChangedEvent(this, newDataItem, null));
    _fireEnabledChanged();
  }

  /**
   * The enabled state asked for; the control is shown enabled only while it
   * is bound to a data item as well.
   */
  public void setEnabled(boolean enabled)
  {
    _enabled = enabled;
    _fireEnabledChanged();
  }

  public boolean isEnabled()
  {
    return _enabled && getDataItem() != null;
  }

  public void addControlEnabledListener(ControlEnabledListener listener)
  {
    _enabledListeners.addElement(listener);
  }

  public void removeControlEnabledListener(ControlEnabledListener listener)
  {
    _enabledListeners.removeElement(listener);
  }

  public boolean isFocusValidated()
  {
    return _focusValidated;
  }

  public void setFocusValidated(boolean focusValidated)
  {
    _focusValidated = focusValidated;
  }

  public void addNavigatedListener(NavigatedListener listener)
  {
    _navigatedListeners.addElement(listener);
  }

  public void removeNavigatedListener(NavigatedListener listener)
  {
    _navigatedListeners.removeElement(listener);
  }

  public void processNavigatedEvent(NavigatedEvent event)
  {
    Object[] listeners = _navigatedListeners.toArray();
    for (int i = 0; i < listeners.length; i++)
      ((NavigatedListener)listeners[i]).navigated(event);
  }

  public void addNavigatingListener(NavigatingListener listener)
  {
    _navigatingListeners.addElement(listener);
  }

  public void removeNavigatingListener(NavigatingListener listener)
  {
    _navigatingListeners.removeElement(listener);
  }

  public void processNavigatingEvent(NavigatingEvent event)
    throws NavigatingException
  {
    Object[] listeners = _navigatingListeners.toArray();
    for (int i = 0; i < listeners.length; i++)
      ((NavigatingListener)listeners[i]).navigating(event);
  }

  private void _fireEnabledChanged()
  {
    boolean enabled = isEnabled();
    Object[] listeners = _enabledListeners.toArray();
    for (int i = 0; i < listeners.length; i++)
      ((ControlEnabledListener)listeners[i]).enabledChanged(enabled);
  }

  private void _validateFocus()
  {
    NavigationManager navMgr = NavigationManager.getNavigationManager();
    Control focused = navMgr.getFocusedControl();
    if (focused == _control)
      return;
    if (!navMgr.validateFocusChange(_control, navMgr.getFocusedDataItemName(),
                                    getDataItemName(), false) &&
        focused != null && focused.getComponent() != null)
      focused.getComponent().requestFocus();
  }
}
