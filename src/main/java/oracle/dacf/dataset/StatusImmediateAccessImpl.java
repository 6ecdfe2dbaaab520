package oracle.dacf.dataset;

import java.util.Locale;

import javax.infobus.ImmediateAccess;
import javax.infobus.InfoBusEventListener;
import javax.infobus.InvalidDataException;

import oracle.dacf.formatter.FormatErrorException;
import oracle.dacf.formatter.Formatter;
import oracle.jbo.DeleteEvent;
import oracle.jbo.InsertEvent;
import oracle.jbo.NavigationEvent;
import oracle.jbo.RangeRefreshEvent;
import oracle.jbo.Row;
import oracle.jbo.RowIterator;
import oracle.jbo.RowSet;
import oracle.jbo.RowSetListener;
import oracle.jbo.UpdateEvent;

/**
 * This data access class provides a way to access a set of status items.
 * This class is only used by the Status Data Item, and it implements
 * all of the methods required from the ImmediateAccess interface.
 *
 * This class is responsible for getting the appropriate dynamic
 * values for the current row, row count, etc. and formatting the data
 * as specified by the Producer Object.
 *
 */
public class StatusImmediateAccessImpl
  extends RowSetPropertyAccess implements ImmediateAccess, RowSetListener
{
  private static final boolean _DEBUG = false;
  private String _statusName;
  /**
   * Cached for the comparison in rowUpdated; refreshed by setRowSet, rangeRefreshed and navigated.
   */
  private Row _currentRow;


  protected StatusImmediateAccessImpl() { this(null, null, null, null, null); }

  protected StatusImmediateAccessImpl(String datasetName,
                                      InfoBusEventListener evtListener,
                                      StatusInfo producer,
                                      RowSet Rowset,
                                      DacObject dacOwner)
  {
    super(datasetName, evtListener, producer, Rowset, dacOwner);
    // The data item name doubles as the status name, which picks the value computed in
    // getValueAsObject.
    _statusName = datasetName;
    // The super constructor's setRowSet call already reaches this override. This second call only
    // re-reads the current row, since the rowset is unchanged and the listener is not added again.
    setRowSet(Rowset);
  }

  protected synchronized void setRowSet(RowSet Rowset)
  {
    super.setRowSet(Rowset);
    if (Rowset != null)
    {
      _currentRow = Rowset.getCurrentRow();
    }
  }

  /**
   *  Get the value in this data item as a string.
   *
   *  @return If the value exists and can be represented as a string,
   *  returns the value as a string. Otherwise, an empty string
   *  will be returned.
   *
   */
  public String getValueAsString()
  {
    if (!getProducerObject().isOpen())
    {
      getProducerObject().open(false);
    }
    Object result = getValueAsObject();
    if (result != null)
    {
      return result.toString();
    }
    return "";
  }

  /**
   *  Get the value in this data item as an object.
   *
   *  @return The value object.
   *
   */
  public Object getValueAsObject()
  {
    ResultSetInfo dataSetInfo  = null;
    RowsetAccessImpl rowset = null;
    Object value = null;

    if (null != _statusName)
    {
      // The producer's parent must be a ResultSetInfo whose data item is a RowsetAccessImpl, or
      // these casts throw.
      dataSetInfo = (ResultSetInfo)getProducerObject().getParent();
      rowset = (RowsetAccessImpl)dataSetInfo.getDataItem();
      if (!getProducerObject().isOpen())
      {
        getProducerObject().open(false);
      }

      // #CurrentRow gives an Integer and #RowCount a Long estimate. #HighWaterMark gives an
      // Integer, #Modified the whole info's dirty flag, and #CurrentMessage the rowset's name. The
      // criteria names, any other name, or a null name give null.
      if (_statusName.equals(RowSetInfo.CURROW_ATTR_NAME))
      {
        value = new Integer(rowset.getRow());
      }
      else if (_statusName.equals(RowSetInfo.ROWCNT_ATTR_NAME))
      {
        value = new Long(rowset.getEstimatedRowCount());
      }
      else if (_statusName.equals(RowSetInfo.HIGH_ATTR_NAME))
      {
        value = new Integer(rowset.getHighWaterMark());
      }
      else if (_statusName.equals(RowSetInfo.MODIFIED_ATTR_NAME))
      {
        value = new Boolean(dataSetInfo.isDirty());
      }
      else if (_statusName.equals(RowSetInfo.CURMSG_ATTR_NAME))
      {
        value = ((DacObject)rowset).getName();
      }
    }
    return value;
  }

  /**
   *  Get the value presentation in this data item as a String.
   *  The formatting of this value is done according to the specified
   *  formatter in the associated StatusInfo Property Info Object.
   *
   *  @param locale The Locale for the value.
   *
   *  @return If the value exists and can be represented as a string,
   *  returns the value as a string. Otherwise, an empty string
   *  will be returned.
   *
   */
  public String getPresentationString(Locale locale)
  {
    RowIterator rowset = getRowSet();
    // The value is read before the open check; getValueAsObject opens the producer itself whenever
    // a status name is set.
    Object obj = getValueAsObject();
    if (!getProducerObject().isOpen())
    {
      getProducerObject().open(false);
    }

    if (obj != null)
    {
      Formatter formatter =
        ((StatusInfo)getProducerObject()).getFormatter();
      String format =
        ((StatusInfo)getProducerObject()).getFormatString();
      // Formatting happens only when both a formatter and a format string are set; otherwise the
      // plain string is returned.
      if (formatter != null && format != null)
      {
        try
        {
          return formatter.format(format, obj);
        }
        catch (FormatErrorException fmtException)
        {
          // record the exception in the error report
          ExceptionProcessor.processException(
              this,
              rowset.getRangeIndexOf(rowset.getCurrentRow())+1,
              fmtException,
              DacfType.CLIENT_FRAMEWORK,
              DacfSeverity.WARNING);
          return getValueAsString();
        }
      }
    }

    return getValueAsString();
  }

  /**
   *  Sets the value in this data item. Status values are read-only,
   *  so this always throws.
   *
   *  @param value The object to be set.
   *
   *  @exception InvalidDataException Always thrown, since status
   *  values can not be changed.
   *
   */
  public void setValue(Object value) throws InvalidDataException
  {
    /**
     * setting of status properties is not allowed
     */
    throw new InvalidDataException("Status item values can't be changed.");

  }

  public void rangeRefreshed(RangeRefreshEvent event)
  {
    // if the rowset gets refreshed, the actual value gets updated
    // so we can fire the value changed event

    _currentRow = getRowSet().getCurrentRow();
    getDataItemChangeSupport().fireItemValueChanged(this, null);
  }

  public void rowUpdated(UpdateEvent event)
  {
    // if updated row is current row, then fire the value changed event

    if ((getRowSet().getRangeIndexOf(_currentRow) ==
         event.getRowIndex()))
    {
      getDataItemChangeSupport().fireItemValueChanged(this, null);
    }

  }

  public void rowInserted(InsertEvent event)
  {
    // An insertion notifies only the row count and high-water mark items.
    if (_statusName.equals(RowSetInfo.ROWCNT_ATTR_NAME) ||
        _statusName.equals(RowSetInfo.HIGH_ATTR_NAME))
    {
      getDataItemChangeSupport().fireItemValueChanged(this, null);
    }
  }

  public void rowDeleted(DeleteEvent event)
  {
    // This object's parent must be a RowsetAccessImpl. #CurrentRow notifies on delete only once
    // the rowset is empty.
    RowsetAccessImpl rowset =
      (RowsetAccessImpl)((DacObject)this).getParent();


    if (_statusName.equals(RowSetInfo.ROWCNT_ATTR_NAME) ||
        _statusName.equals(RowSetInfo.HIGH_ATTR_NAME) ||
        (_statusName.equals(RowSetInfo.CURROW_ATTR_NAME) &&
         rowset.getRowCount() == 0))
    {
      getDataItemChangeSupport().fireItemValueChanged(this, null);
    }
  }

  public void navigated(NavigationEvent event)
  {
    // The current row is tracked for every status name, but only #CurrentRow notifies.
    _currentRow = event.getRow();

    if (_statusName.equals(RowSetInfo.CURROW_ATTR_NAME))
    {
      getDataItemChangeSupport().fireItemValueChanged(this, null);
    }

  }

  private void _debug(String s)
  {
  }
}
