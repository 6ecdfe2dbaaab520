/*
 * Carries the DAC details of one error as the context of an ErrorMessage: the data item and its
 * name, the control, the row, the exception and a related ErrorMessage. Fields are set through the
 * constructor or the individual setters. DacfErrorDialog reads getException to reach the original
 * exception of a DacfRuntimeException. getAddedErrorAttributes turns the item name, the row and
 * the exception into name and value pairs for the error manager.
 */
package oracle.dacf.dataset;

import java.io.Serializable;

import javax.infobus.DataItem;

import oracle.dacf.control.Control;
import oracle.dacf.util.errormanager.ErrorAttribute;
import oracle.dacf.util.errormanager.ErrorMessage;
import oracle.dacf.util.errormanager.ErrorMessageContext;
import oracle.dacf.util.errormanager.SimpleErrorAttributeImpl;

/**
 * DacfErrorMessageContext is an implementation of ErrorMessageContext interface.
 * It is created to provide detailed DAC Framework implementation specific context
 * information as ErrorMessage's context.
 *
 */
public class DacfErrorMessageContext implements  Cloneable,
                                                 Serializable,
                                                 ErrorMessageContext
{
  private DataItem _dataItem;
  private String   _dataItemName;
  private Control  _control;
  /**
   * Row within the data item; -1 means no row and is the default.
   */
  private int      _row;
  private Exception  _except;
  private ErrorMessage _related;
 
  public DacfErrorMessageContext ()
  {
    // All references start null and the row starts at -1, so a context built this way yields just
    // the "dataItem" and "Exception" attributes.
    this (null, null, null, -1, null, null);
  }

  public DacfErrorMessageContext ( DataItem     dataItem, 
                                   String       dataItemName,
                                   Control      control,
                                   int          row, 
                                   Exception      exception, 
                                   ErrorMessage relatedError) 
  {
    _dataItem     = dataItem;
    _dataItemName = dataItemName;
    _control      = control;
    _row          = row;
    _except       = exception;
    _related      = relatedError;
  }

  public void setDataItem ( DataItem   dataItem )
  {
    _dataItem = dataItem;
  }

  public DataItem getDataItem ()
  {
    return _dataItem;
  }

  public void setDataItemName ( String   dataItemName )
  {
    _dataItemName = dataItemName;
  }

  public String getDataItemName ()
  {
    return _dataItemName;
  }

  public void setControl (Control   control )
  {
    _control = control;
  }

  public Control getControl ()
  {
    return _control;
  }

  public void setDataItemRow ( int row )
  {
    _row = row;
  }

  public int getDataItemRow ()
  {
    return _row;
  }

  /**
   * Only a DacfRuntimeException stored here lets DacfErrorDialog reach an original exception; any
   * other exception type gives the dialog no text from this source.
   */
  public void setException  ( Exception exception )
  {
    _except = exception;
  }

  public Exception  getException ()
  {
    return _except;
  }

  public void setRelatedError ( ErrorMessage relatedError)
  {
    _related = relatedError;
  }

  public ErrorMessage getRelatedError () 
  {
    return _related;
  }

  /**
   * Builds a new context from the same references instead of calling super.clone, so the data
   * item, control, exception and related message are shared with the original, not copied.
   */
  public Object clone () 
  {
    return new DacfErrorMessageContext( _dataItem,
                                        _dataItemName,
                                        _control,
                                        _row,
                                        _except, 
                                        _related);
  }

  public ErrorAttribute[] getAddedErrorAttributes() {
    // A row of -1 omits the row attribute, giving two attributes instead of three. For row 7 the
    // value is "7". An unset _except is reported as "null".
    if(_row != -1)
      return new ErrorAttribute[] 
      {
       new SimpleErrorAttributeImpl("dataItem", _dataItemName), 
       new SimpleErrorAttributeImpl("row number", new Integer(_row).toString()), 
       new SimpleErrorAttributeImpl("Exception", String.valueOf(_except))
      };
    else
      return new ErrorAttribute[] 
      {
       new SimpleErrorAttributeImpl("dataItem", _dataItemName), 
       new SimpleErrorAttributeImpl("Exception", String.valueOf(_except))
      };
  }
}
