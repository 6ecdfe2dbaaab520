/*
 * Serves one row set column as a Swing list model. The name set is split at its last delimiter:
 * the front binds a row set through an inner DataItemAccessHelper, the tail names the column. When
 * the row set is rebound or reports a change, the whole column is read again on the event dispatch
 * thread, and listeners get a full remove and then a full add.
 */
package oracle.dacf.control.swing;

import java.util.Vector;

import javax.infobus.ArrayAccess;
import javax.infobus.DataItemAddedEvent;
import javax.infobus.DataItemChangeListener;
import javax.infobus.DataItemChangeManager;
import javax.infobus.DataItemDeletedEvent;
import javax.infobus.DataItemRevokedEvent;
import javax.infobus.DataItemValueChangedEvent;
import javax.infobus.DataItemView;
import javax.infobus.ImmediateAccess;
import javax.infobus.RowsetAccess;
import javax.infobus.RowsetCursorMovedEvent;
import javax.infobus.ScrollableRowsetAccess;
import javax.swing.AbstractListModel;
import javax.swing.SwingUtilities;

import oracle.dacf.control.DataItemAccessHelper;
import oracle.dacf.dataset.DacObject;

/**
 * A list model over one column of a row set: its data item name names the
 * column ("rowset item name/column name"), its elements are the column's
 * values in all rows of the row set.
 */
public class ColumnModelSupport extends AbstractListModel
  implements DataItemChangeListener
{
  /**
   * Moves this model's change listener from the old row set to the new one, so events come only
   * from the row set now bound.
   */
  private DataItemAccessHelper _rowsetHelper = new DataItemAccessHelper()
  {
    protected void dataItemChanged(Object oldDataItem, Object newDataItem)
    {
      if (oldDataItem instanceof DataItemChangeManager)
        ((DataItemChangeManager)oldDataItem).removeDataItemChangeListener(ColumnModelSupport.this);
      if (newDataItem instanceof DataItemChangeManager)
        ((DataItemChangeManager)newDataItem).addDataItemChangeListener(ColumnModelSupport.this);
      _reloadLater();
    }
  };
  private String _dataItemName;
  private Vector _values = new Vector();

  public void setDataItemName(String dataItemName)
  {
    _dataItemName = dataItemName;
    // A name without the delimiter binds no row set, and the list becomes empty.
    int end = (dataItemName == null) ? -1
              : dataItemName.lastIndexOf(DacObject.ITEMNAME_DELIMITER);
    _rowsetHelper.setDataItemName(end < 0 ? null : dataItemName.substring(0, end));
    // This reloads at once on the calling thread, while row set events reload later instead.
    _reload();
  }

  public String getDataItemName()
  {
    return _dataItemName;
  }

  public int getSize()
  {
    return _values.size();
  }

  public Object getElementAt(int index)
  {
    // An index out of range gives null instead of throwing.
    return (index >= 0 && index < _values.size()) ? _values.elementAt(index) : null;
  }

  /**
   * The index of the first element equal to item, -1 if there is none.
   */
  public int lookup(Object item)
  {
    for (int i = 0; i < _values.size(); i++)
    {
      Object value = _values.elementAt(i);
      // Matches by equals or by equal text, so an Integer 10 matches the String "10"; null values
      // in the list are never matched.
      if (value != null && (value.equals(item) || (item != null && value.toString().equals(item.toString()))))
        return i;
    }
    return -1;
  }

  /**
   * Reads the column's values from all rows of the row set.
   */
  synchronized void _reload()
  {
    Vector values = new Vector();
    Object rowset = _rowsetHelper.getDataItem();
    int column = -1;
    if (rowset instanceof RowsetAccess && rowset instanceof DataItemView)
    {
      String columnName = _dataItemName.substring(
        _dataItemName.lastIndexOf(DacObject.ITEMNAME_DELIMITER) + 1);
      // Row set column numbers start at 1, while view coordinates start at 0; with duplicate
      // column names the last match wins.
      for (int i = 1; i <= ((RowsetAccess)rowset).getColumnCount(); i++)
        if (columnName.equals(((RowsetAccess)rowset).getColumnName(i)))
          column = i - 1;
    }
    if (column >= 0)
    {
      // all rows of the row set
      if (rowset instanceof ScrollableRowsetAccess)
        ((ScrollableRowsetAccess)rowset).setBufferSize(-1);
      ArrayAccess view = ((DataItemView)rowset).getView(-1);
      int rows = view.getDimensions()[0];
      for (int row = 0; row < rows; row++)
      {
        Object item = view.getItemByCoordinates(new int[] { row, column });
        // A cell that is not an ImmediateAccess is listed as null, which keeps indexes in step
        // with rows.
        values.addElement(item instanceof ImmediateAccess
                          ? ((ImmediateAccess)item).getValueAsObject() : null);
      }
    }
    int oldSize = _values.size();
    // The list is swapped before the events, so listeners read the new values; e.g. 3 old and 5
    // new values fire removed 0..2, then added 0..4.
    _values = values;
    if (oldSize > 0)
      fireIntervalRemoved(this, 0, oldSize - 1);
    if (values.size() > 0)
      fireIntervalAdded(this, 0, values.size() - 1);
  }

  private void _reloadLater()
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        _reload();
      }
    });
  }

  //-------------------------------------------------------------------------
  // DataItemChangeListener of the row set

  public void dataItemValueChanged(DataItemValueChangedEvent event)
  {
    _reloadLater();
  }

  public void dataItemAdded(DataItemAddedEvent event)
  {
    _reloadLater();
  }

  public void dataItemDeleted(DataItemDeletedEvent event)
  {
    _reloadLater();
  }

  public void dataItemRevoked(DataItemRevokedEvent event)
  {
    _reloadLater();
  }

  /**
   * The values don't depend on the current row, so cursor moves need no reload.
   */
  public void rowsetCursorMoved(RowsetCursorMovedEvent event)
  {
  }
}
