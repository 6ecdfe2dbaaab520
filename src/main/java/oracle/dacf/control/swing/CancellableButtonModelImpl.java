package oracle.dacf.control.swing;

import java.util.Vector;

import javax.swing.JToggleButton;

/**
 * A toggle button model whose selection change can be vetoed: before the
 * selection changes, each SelectionChangingListener is asked and may throw
 * a ChangeVetoException to keep the current state.
 */
public class CancellableButtonModelImpl extends JToggleButton.ToggleButtonModel
  implements CancellableButtonModel
{
  private Vector _selectionChangingListeners = new Vector();

  public void addSelectionChangingListener(SelectionChangingListener listener)
  {
    _selectionChangingListeners.addElement(listener);
  }

  public void removeSelectionChangingListener(SelectionChangingListener listener)
  {
    _selectionChangingListeners.removeElement(listener);
  }

  public void setSelected(boolean selected)
  {
    if (selected != isSelected())
    {
      SelectionChangingEvent event = new SelectionChangingEvent(this);
      Object[] listeners = _selectionChangingListeners.toArray();
      try
      {
        for (int i = 0; i < listeners.length; i++)
          ((SelectionChangingListener)listeners[i]).selectionChanging(event);
      }
      catch (ChangeVetoException e)
      {
        return;
      }
    }
    super.setSelected(selected);
  }
}
