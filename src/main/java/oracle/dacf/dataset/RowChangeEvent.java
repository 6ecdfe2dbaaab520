package oracle.dacf.dataset;

import java.util.EventObject;

import javax.infobus.RowsetAccess;

/**
 * Tells the ChangeListeners of a RowSetInfo of a row that was added or
 * updated or is about to be removed.
 */
public class RowChangeEvent extends EventObject
{
  private RowsetAccess _dataItem;
  private int _rowIndex;

  /**
   * @param source the RowSetInfo
   * @param dataItem the row set data item
   * @param rowIndex the index of the row in the row set's range
   */
  public RowChangeEvent(Object source, RowsetAccess dataItem, int rowIndex)
  {
    super(source);
    _dataItem = dataItem;
    _rowIndex = rowIndex;
  }

  public RowsetAccess getDataItem()
  {
    return _dataItem;
  }

  public int getRowIndex()
  {
    return _rowIndex;
  }
}
