/*
 * An internal frame that takes part in a database transaction through a DbAccessMonitor chosen by
 * data item name. It shows no data, so its data item is null and its navigation and data item
 * event methods do nothing. The constructor makes a close request do nothing by itself and
 * installs an InfoInternalFrameAdapter for this frame. close(commit) asks the monitor to end the
 * transaction and tells whether the frame may close. The data item name must be set before
 * setIncompleteTransactionAlertUI is called, which otherwise throws.
 */
package oracle.dacf.control.swing;

import java.awt.Component;

import javax.infobus.DataItemAddedEvent;
import javax.infobus.DataItemDeletedEvent;
import javax.infobus.DataItemRevokedEvent;
import javax.infobus.DataItemValueChangedEvent;
import javax.infobus.RowsetCursorMovedEvent;
import javax.swing.JInternalFrame;

import oracle.dacf.control.Control;
import oracle.dacf.control.DbAccessMonitor;
import oracle.dacf.control.DbAccessMonitorFactory;
import oracle.dacf.control.DbAccessSupport;
import oracle.dacf.control.IncompleteTransactionAlert;
import oracle.dacf.control.NavigatedEvent;
import oracle.dacf.control.NavigatedListener;
import oracle.dacf.control.NavigatingEvent;
import oracle.dacf.control.NavigatingException;
import oracle.dacf.control.NavigatingListener;

/**
 * The internal frame counterpart of InfoFrame: bound to a DbAccess data
 * item by name, it asks the item's DbAccessMonitor before it closes.
 */
public class InfoInternalFrame extends JInternalFrame implements Control
{
  private DbAccessMonitor _dbAccessMonitor;
  private String _dataItemName;
  /**
   * Used until setInfoBusName changes it; it is passed on to the monitor only once a monitor
   * exists.
   */
  private String _infoBusName = "oracle"; // NOI18N
  private boolean _focusValidated;

  public InfoInternalFrame()
  {
    this("");
  }

  public InfoInternalFrame(String title)
  {
    // The four flags make the frame resizable, closable, maximizable and iconifiable.
    super(title, true, true, true, true);
    // A close request does not hide or dispose the frame by itself; closing is left to the
    // listener added next.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addInternalFrameListener(new InfoInternalFrameAdapter(this));
  }

  /**
   * Registers this frame with the DbAccessMonitor of the data item; only
   * the first call has an effect.
   */
  public void setDataItemName(String dataItemName)
  {
    // A later call with another name is ignored: the first name and its monitor stay in place.
    if (_dbAccessMonitor == null)
    {
      _dataItemName = dataItemName;
      _dbAccessMonitor = DbAccessMonitorFactory.createDbAccessMonitor(dataItemName);
      _dbAccessMonitor.addDbAccessClient(this);
    }
  }

  public String getDataItemName()
  {
    // Before any name is set, an empty string is reported instead of null.
    return _dataItemName == null ? "" : _dataItemName;
  }

  public String getInfoBusName()
  {
    return _infoBusName;
  }

  public void setInfoBusName(String infoBusName)
  {
    _infoBusName = infoBusName;
    // Without a monitor, which means before setDataItemName, the name is kept only in this frame.
    if (_dbAccessMonitor != null)
      ((DbAccessSupport)_dbAccessMonitor).setInfoBusName(infoBusName);
  }

  public void setIncompleteTransactionAlertUI(IncompleteTransactionAlert incompleteTransactionAlert)
  {
    // The alert belongs to the monitor, so there must be a data item name first.
    if (_dbAccessMonitor == null)
      throw new IllegalArgumentException(Res.getString(Res.DATAITEMNAME_UNDEFINED));
    _dbAccessMonitor.setIncompleteTransactionAlertUI(this, incompleteTransactionAlert);
  }

  /**
   * Asks the monitor to end the transaction of this frame; with commit
   * false the pending changes are rolled back without asking.
   *
   * @return false when the frame must stay open
   */
  boolean close(boolean commit)
  {
    // Without a monitor there is no transaction to end, so the frame may close.
    if (_dbAccessMonitor == null)
      return true;
    return _dbAccessMonitor.terminateTransaction(this, !commit);
  }

  public Object getDataItem()
  {
    // Returns null whatever the name, because the frame is bound to the transaction, not to a data
    // item value.
    return null;
  }

  public void dataItemChanged(Object dataItem, Object nativeFormat)
  {
  }

  public Component getComponent()
  {
    return this;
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
  }

  public void removeNavigatedListener(NavigatedListener listener)
  {
  }

  public void processNavigatedEvent(NavigatedEvent navigatedEvent)
  {
  }

  public void addNavigatingListener(NavigatingListener listener)
  {
  }

  public void removeNavigatingListener(NavigatingListener listener)
  {
  }

  public void processNavigatingEvent(NavigatingEvent navigatingEvent)
    throws NavigatingException
  {
  }

  public final void rowsetCursorMoved(RowsetCursorMovedEvent e)
  {
  }

  public final void dataItemValueChanged(DataItemValueChangedEvent e)
  {
  }

  public final void dataItemAdded(DataItemAddedEvent e)
  {
  }

  public final void dataItemDeleted(DataItemDeletedEvent e)
  {
  }

  public final void dataItemRevoked(DataItemRevokedEvent e)
  {
  }
}
