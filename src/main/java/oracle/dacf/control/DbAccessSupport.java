/*
 * Counts the windows sharing one DbAccess item and, when the last one closes with changes pending,
 * commits, rolls back or keeps it open as the caller or an alert decides. Clients and their alerts
 * are keyed by the client object itself.
 */
package oracle.dacf.control;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Vector;

import javax.infobus.DataItem;
import javax.infobus.DbAccess;
import javax.infobus.RowsetValidationException;
import javax.swing.JOptionPane;

/**
 * The DbAccessMonitor of one DbAccess data item: it finds the item on the
 * InfoBus by name and keeps the clients bound to it.
 */
public class DbAccessSupport extends DataItemAccessHelper implements DbAccessMonitor
{
  private Vector _clients = new Vector();
  private Hashtable _alerts = new Hashtable();

  public DbAccessSupport(String dataItemName)
  {
    setDataItemName(dataItemName);
  }

  public synchronized void addDbAccessClient(Object client)
  {
    // A client added twice is kept once, so one terminateTransaction call removes it.
    if (!_clients.contains(client))
      _clients.addElement(client);
  }

  public void setIncompleteTransactionAlertUI(Object client,
                                              IncompleteTransactionAlert alert)
  {
    if (alert == null)
      _alerts.remove(client);
    else
      _alerts.put(client, alert);
  }

  public synchronized boolean terminateTransaction(Object client, boolean rollback)
  {
    _clients.removeElement(client);
    Object dataItem = getDataItem();
    // There is nothing to decide unless this was the last client, the item is a DbAccess and its
    // PendingChanges property is Boolean.TRUE.
    if (!_clients.isEmpty() || !(dataItem instanceof DbAccess) ||
        !Boolean.TRUE.equals(((DataItem)dataItem).getProperty("PendingChanges"))) // NOI18N
    {
      _alerts.remove(client);
      return true;
    }
    DbAccess db = (DbAccess)dataItem;
    // Rolling back is the default, and it is used as is when rollback is true.
    int answer = JOptionPane.NO_OPTION;
    if (!rollback)
    {
      IncompleteTransactionAlert alert = (IncompleteTransactionAlert)_alerts.get(client);
      // The client must be a Component here, as it parents the dialog.
      answer = (alert != null) ? alert.showAlert((Component)client)
                               : _showDefaultAlert((Component)client);
    }
    try
    {
      if (answer == JOptionPane.YES_OPTION)
        db.commitTransaction();
      else if (answer == JOptionPane.NO_OPTION)
        db.rollbackTransaction();
      else
      {
        // Any other answer, such as cancel or a closed dialog, puts the client back and keeps the
        // window open.
        _clients.addElement(client);
        return false;
      }
    }
    catch (RowsetValidationException e)
    {
      // A failed commit or rollback also restores the client, so a later close asks again.
      _clients.addElement(client);
      return false;
    }
    catch (java.sql.SQLException e)
    {
      _clients.addElement(client);
      return false;
    }
    _alerts.remove(client);
    return true;
  }

  private int _showDefaultAlert(Component client)
  {
    return JOptionPane.showConfirmDialog(client,
                                         Res.getString(Res.SAVE_CHANGES_PROMPT),
                                         Res.getString(Res.SAVE_CHANGES_TITLE),
                                         JOptionPane.YES_NO_CANCEL_OPTION);
  }
}
