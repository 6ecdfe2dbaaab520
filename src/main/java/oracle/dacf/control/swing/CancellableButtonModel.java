/*
 * A Swing button model to which selection-changing listeners can be added and from which they can
 * be removed.
 */
package oracle.dacf.control.swing;

import javax.swing.ButtonModel;

public interface CancellableButtonModel extends ButtonModel
{
  public void addSelectionChangingListener
    (SelectionChangingListener listener);

  public void removeSelectionChangingListener
    (SelectionChangingListener listener);
}
