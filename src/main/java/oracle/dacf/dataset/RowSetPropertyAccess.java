package oracle.dacf.dataset;

import javax.infobus.InfoBusEventListener;

import oracle.jbo.DeleteEvent;
import oracle.jbo.InsertEvent;
import oracle.jbo.NavigationEvent;
import oracle.jbo.RangeRefreshEvent;
import oracle.jbo.RowSet;
import oracle.jbo.RowSetListener;
import oracle.jbo.ScrollEvent;
import oracle.jbo.UpdateEvent;

/**
 *  The RowSetPropertyAccess is a specialized PropertyAccess implementation 
 *  that is able to listen to <code>RowSet</code> change events.  From the
 *  RowSetListener interface, it is able to obtain the Row corresponding to the
 *  current RowSet's row that the event is intended for when appropriate.
 *
 */
public class RowSetPropertyAccess extends PropertyAccess
                     implements RowSetListener
{
  /**
   * Changed only through setRowSet, so this object stays registered as a listener with this rowset
   * alone.
   */
  private RowSet _rowset;
  private static final boolean _DEBUG = true; // add trace

  // default constructor, is protected only for subclasses use
  protected RowSetPropertyAccess() 
  { 
    this(null, null,null, null, null); 
  }

  protected RowSetPropertyAccess(String dataItemName,
                                   InfoBusEventListener evtListener,
                                   PropertyInfo datainfo,
                                   RowSet rowset,
                                   DacObject dacOwner)
  {
    super(dataItemName, evtListener, datainfo, dacOwner);
    setRowSet(rowset);
  }

  public Object clone()
  {
    RowSetPropertyAccess clone = (RowSetPropertyAccess) super.clone(); 
    if (clone._rowset != null)
    {
      // the clone shares the rowset reference, so register it as a listener too
      clone._rowset.addListener(clone);
    }
    // Each clone is registered with the producer object, so the producer knows about it as well as
    // the original.
    getProducerObject().addClonedDataItem(clone);
    return clone;
  }

  protected final RowSet getRowSet()
  {
    return _rowset;
  }

  protected synchronized void setRowSet(RowSet rowset)
  {
    // Passing the same rowset again does nothing, so the listener is never added twice. The old
    // rowset is detached first, and null leaves this object unregistered.
    if (rowset != _rowset)
    {
      if (_rowset != null)
      {
        // unregister from the old rowset
        _rowset.removeListener(this);
      }

      _rowset = rowset;

      if (_rowset != null)
      {
        // register as listener with the new rowset...
        _rowset.addListener(this);
      }
    }
  }

  // Implement RowSetListener interface	
  public void rangeRefreshed(RangeRefreshEvent event)
  {
    // no-op
  }

  /**
   * The listener callbacks here do nothing; subclasses override the ones they need.
   */
  public void rowUpdated(UpdateEvent event)
  {
    // no-op
  }

  public void rangeScrolled(ScrollEvent event)
  {
    // no-op
  }

  public void rowInserted(InsertEvent event)
  {
    // no-op
  }

  public void rowDeleted(DeleteEvent event)
  {
    // no-op
  }

  public void navigated(NavigationEvent event)
  {
    // no-op
  }

  private void _debug(String s)
  {
    if ( _DEBUG )
    {
      System.out.println("RowSetPropertyAccess: " + s);
    }
  }
}
