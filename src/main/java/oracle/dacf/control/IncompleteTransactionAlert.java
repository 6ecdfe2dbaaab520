package oracle.dacf.control;

import java.awt.Component;

/**
 * Asks the user what to do with the pending changes when the last window
 * bound to a session closes.
 */
public interface IncompleteTransactionAlert
{
  /**
   * @return JOptionPane.YES_OPTION to commit, NO_OPTION to roll back,
   * CANCEL_OPTION to keep the window open
   */
  public int showAlert(Component client);
}
