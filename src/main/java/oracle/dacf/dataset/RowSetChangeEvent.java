package oracle.dacf.dataset;

import java.util.EventObject;

import javax.infobus.RowsetAccess;

/**
 *  This is thrown by a RowsetAccess Data Access Control when considerable 
 *  changes occur to its rowset(s).
 *
 *  You will receive a change event when:
 *  <li/> rowset gets populated or cleared
 *
 */

public class RowSetChangeEvent extends EventObject
{
  /**
   * The rowset this event concerns, held apart from the event source; setDataItem can replace it
   * after construction, so it need not stay the rowset given here.
   */
  private RowsetAccess _dataItem;
  /**
   *  Create a RowSetChangeEvent with the specified source and
   *  data item.
   *
   *  @param source The object on which the event initially occurred.
   *  @param dataItem The RowsetAccess of interest.
   *
   */
  public RowSetChangeEvent(Object source, RowsetAccess dataItem)
  {
    super(source);
    _dataItem = dataItem;
  }

  /**
   *  Set the DataItem affected by this event.
   *
   */
  public void setDataItem(RowsetAccess dataItem)
  {
    _dataItem = dataItem;
  }

  /**
   *  Get the DataItem that has been affected as part of this event
   *  change.
   *
   *  @return The RowsetAccess of interest.
   *
   */
  public RowsetAccess getDataItem()
  {
    return _dataItem;
  }
}
