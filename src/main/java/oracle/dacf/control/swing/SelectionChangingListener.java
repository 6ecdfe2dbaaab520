package oracle.dacf.control.swing;

import java.util.EventListener;

/**
 * The listener interface for receiving selection change events.
 * The class that is interested in processing a selection change
 * event implements this interface.  When the change
 * occurs the <code>SelectionChangingEvent</code> is
 * given to the listener.
 *
 * @see SelectionChangingEvent
 */
public interface SelectionChangingListener extends EventListener
{
  /**
   * Notifies listeners that a selection operation is changing.
   * <p>When this method is called it informs the listener that the
   * current selection is about to change in some manner.
   * The <code>ChangeVetoException</code> can be thrown to indicate
   * that the selection should not be allowed to change.
   * @param event  The <code>SelectionChangingEvent</code> object.
   * @exception ChangeVetoException    thrown if the selection cannot be changed
   * @see ChangeVetoException
   */
  void selectionChanging(SelectionChangingEvent event)
      throws ChangeVetoException;
}
