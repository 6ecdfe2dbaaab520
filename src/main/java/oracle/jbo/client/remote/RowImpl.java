/*
 * Client-side row that keeps its attribute values in an array, a BitSet of changed indices with a
 * count, and a post state. initialize sets all of these and must run before any other call.
 * setAttribute converts and stores a value, marks it changed, moves the row to modified and may
 * sync at once. update takes fresh values from the server and makes the row clean. Validate,
 * revert, lock and remove are passed on to the owning RowSetIteratorImpl, and the key is fetched
 * from the application module and cached.
 */
package oracle.jbo.client.remote;

import java.util.BitSet;

import oracle.jbo.ApplicationModule;
import oracle.jbo.AttributeDef;
import oracle.jbo.InvalidOperException;
import oracle.jbo.JboException;
import oracle.jbo.Key;
import oracle.jbo.Row;
import oracle.jbo.RowSetIterator;
import oracle.jbo.common.ObjectMarshaller;
import oracle.jbo.domain.TypeFactory;

/**
 * Remote client implementation of Row.
 *
 *
*/
public class RowImpl implements Row
{
  /**
   * Grows through addAttribute when a dynamic attribute's index lies past its end.
   */
  private Object[] data;
  private RowSetIteratorImpl rsi;

  /**
   * One bit per index set since the last reset; nChanged rises only the first time a bit is set.
   */
  private BitSet changed;
  private int nChanged;

  private Object handle;

  /**
   * Filled lazily by getKey and kept from then on.
   */
  Key key;


  protected void initialize( int state, Object[] data, RowSetIteratorImpl rsi, Object handle)
  {
    this.data = data;

    this.rsi = rsi;
    this.handle = handle;
    _setState( state, this.rsi );
    // resetChanged sizes the new BitSet from the data array, so data must be assigned first.
    resetChanged();
  }

  /**
   * get the value of an attribute given the index in the structure.
   */
  public Object getAttribute( int index )
  {
    // An index past the end, such as a dynamic attribute not yet added, reads as null instead of
    // throwing.
    if (index < data.length)
      return data[index];
    else
      return null;
  }

  /**
   * get the vale of an attribute given the attribute name.
   */
  public final Object getAttribute( String attribute )
  {
    int index = getAttributeIndexOf(attribute);
    if (index >= 0)
      return getAttribute(index);
    else
      return null;
  }

  /**
   * Is this attribute updateable
   */
  public boolean isAttributeUpdateable(int attr)
  {
    byte updateable = rsi.rowSet.getViewObject().getAttributeDef(attr).getUpdateableFlag();
    if (updateable == AttributeDef.READONLY)
      return false;
    // UPDATEABLE_WHILE_NEW allows writes only while the post state equals STATUS_NEW.
    if (updateable == AttributeDef.UPDATEABLE_WHILE_NEW && _getPostState() != STATUS_NEW)
      return false;
    return true;
  }

  /**
   * Set the value of the attribute on this StructureImpl.
   */
  public void setAttribute( int i, Object val)
  {
    // A forward-only row set rejects every write with message 25011; a failure to load the bundle
    // class is rethrown unchecked.
    if (rsi.rowSet.isForwardOnly())
    {
      try
      {
        throw new InvalidOperException( Class.forName("oracle.jbo.CSMessageBundle"), "25011", new Object[] {rsi.rowSet.getName()});
      }
      catch ( ClassNotFoundException cnfe )
      {
        throw sneakyThrow(cnfe);
      }
    }
    getAttribute(i);
    try
    {
      Object theVal;
      // A non-updateable attribute is skipped silently: it is not marked changed, its state is
      // unchanged and no sync happens.
      if (!isAttributeUpdateable(i))
        return;
      // A null is stored directly, skipping type conversion.
      if (val == null)
      {
        if (i >= data.length)
          addAttribute(i);
        data[i] = null;
      }
      else
      {
        // Type-safe the value
        AttributeDef attrDef = rsi.rowSet.getViewObject().getAttributeDef(i);
        Class javaType = attrDef.getJavaType();
        // Dynamic attributes and values already of the exact Java type are kept as is, and an
        // empty string becomes null. Anything else goes through TypeFactory.getInstance to the
        // attribute's Java type.
        if (attrDef.getAttributeKind() == AttributeDef.ATTR_DYNAMIC || javaType == val.getClass())
          theVal = val;
        else if (val instanceof String && ((String)val).length() == 0)
          theVal = null;
        else
          theVal = TypeFactory.getInstance(javaType, val);
        if (i >= data.length)
          addAttribute(i);
        // This is an identity check: storing the same object again returns before anything is
        // marked changed.
        if (data[i] == theVal)
          return;
        data[i] = theVal;
      }
    }
    catch ( JboException tme )
    {
      // JboExceptions are printed and rethrown unchanged; other exceptions are printed and
      // rethrown unchecked through sneakyThrow.
      tme.printStackTrace();
      throw tme;
    }
    catch ( Exception ex )
    {
      ex.printStackTrace();
      throw sneakyThrow(ex);
    }
    // A change is marked only after the value has been stored.
    if (!changed.get(i))
    {
      changed.set(i);
      nChanged++;
    }
    // A row whose state equals STATUS_NEW keeps that state; any other row becomes modified, which
    // also flags the iterator as changed.
    if (_getPostState() != STATUS_NEW)
      _setState(PS_MODIFIED, rsi);
    // Under SYNC_IMMEDIATE each accepted write is pushed to the application module at once.
    if (rsi.rowSet.am.getSyncMode() == ApplicationModule.SYNC_IMMEDIATE)
      rsi.rowSet.am.sync();
  }

  /**
   * Set the value of the attribute on this StructureImpl.
   */
  public final void setAttribute( String i_sAttrName, Object newValue )
  {
    setAttribute(getAttributeIndexOf(i_sAttrName), newValue);
  }


  /**
   * get the number of attributes.
   */
  public int getAttributeCount()
  {
    return data.length;
  }

  /*
   * get the attribute index of so you can call the compact row get/setAdder calls
   * using the index instead of the name.  This is used internally for performance.
   */

  public int getAttributeIndexOf(String s)
  {
    return rsi.rowSet.getViewObject().findAttributeDef(s).getIndex();
  }

  public String[] getAttributeNames()
  {
    String[] names = new String[data.length];
    for (int i = 0; i < names.length; i++)
      names[i] = rsi.rowSet.getViewObject().getAttributeDef(i).getName();
    return names;
  }

  public ApplicationModule getApplicationModule()
  {
    return ( rsi.rowSet.am );
  }

  public Key getKey()
  {
    // The key is requested with the iterator's remote id on the first call only.
    if (key == null)
      key = rsi.rowSet.am.getKey(rsi.getRemoteId(), this, true);
    return key;
  }

  /**
   * validate this row.
   */
  public void validate()
  {
    rsi.validateRow(this);
  }


  /**
   * revert this row.
   */
  public void revert()
  {
    rsi.revertRow(this);
  }

  /**
   * lock this row.
   */
  public void lock()
  {
    rsi.lockRow( this );
  }

  /**
   * The state of a new row's entities is kept on the server, and no remote call sets it.
   */
  public void setNewRowState(byte state)
  {
    // Always throws on the client.
    throw new UnsupportedOperationException("setNewRowState is not available on a remote row");
  }


  /**
   * remove this row from an iterator.
   */
  public void remove()
  {
    rsi.removeRow(this);
  }

  /***********************************************************
   *************** SPECIFIC TO COMPACT ROW *******************
   ***********************************************************/

  //-----------------------------------------------------------------
  // ACCESSORS
  //-----------------------------------------------------------------
  final Object getHandle()
  {
    return handle;
  }


  final int getAttributeChangedCount()
  {
    return nChanged;
  }

  final Object[] getData()
  {
    return data;
  }

  final void update( Object[] newData, int[] attributeIndices)
  {
    // A partial update runs when the lengths differ and indices are given, and newData[i] is
    // stored at attributeIndices[i]. Example: data length 5, indices {1,6} with attribute 6
    // dynamic: the array grows to 7, data[1]=newData[0], data[6]=newData[1]. Otherwise newData
    // replaces the whole array.
    if (!(newData.length == data.length || attributeIndices == null))
    {
      for(int i=0; i < attributeIndices.length; i++)
      {
        if (attributeIndices[i] >= data.length)
        {
          if ( rsi.rowSet.getViewObject().getAttributeDef(attributeIndices[i]).getAttributeKind() == AttributeDef.ATTR_DYNAMIC )
          {
            addAttribute(attributeIndices[i]);
          }
        }
        data[attributeIndices[i]] = newData[i];
      }
    }
    else // Full Update?, this wipes out the current data array even if its a bigger length
      data = newData;
    // After any update the row is clean and its change marks are cleared.
    _setState(PS_CLEAN, rsi);
    resetChanged();
  }

  final void addAttribute(int index)
  {
    // Example: data length 3, index 5 gives a new array of length 6 whose slots 3 to 5 are null.
    Object[] tmp = new Object[index+1];
    System.arraycopy(data, 0, tmp, 0, data.length);
    this.data = tmp;
    changed.clear(data.length);
  }

  //-----------------------------------------------------------------
  //  REMOVE, UPDATE, LOCK,
  //-----------------------------------------------------------------

  final boolean _remove(){
    _setState(PS_DELETED, rsi);
    return true;
  }

  final boolean _add(RowSetIteratorImpl rsi)
  {
    _setState(PS_NEW, rsi);
    return true;
  }


  //-----------------------------------------------------------------
  // STATES
  //-----------------------------------------------------------------

  final static int PS_NEW = 0;
  final static int PS_CLEAN = 1;
  final static int PS_MODIFIED = 2;
  final static int PS_DELETED = 3;
  final static int PS_DEAD = 4;

  /**
   * Starts at PS_NEW until initialize sets the real state.
   */
  private int _state = 0;

  final int _getPostState() { return _state; }
  final void _setState(int s, RowSetIteratorImpl rsi) {
    _state = s;
    // Only a non-clean state sets the iterator's changed flag; going clean never clears it.
    if (_state != PS_CLEAN)
      rsi.setChanged(true);
  }

  final boolean hasChanged(int index)
  {
    return changed.get(index);
  }

  final boolean hasChanged(String attribute)
  {
    return hasChanged(getAttributeIndexOf(attribute));
  }

  /****************************************************************
   ***************************************************** Internal *
   ****************************************************************/

  private final void resetChanged()
  {
    // The size is only a hint, since a BitSet grows as bits are set.
    changed = new BitSet(data.length);
    nChanged = 0;
  }

  final boolean belongsTo(RowSetIteratorImpl rsi)
  {
    // Compares identity, not equality.
    return (rsi == this.rsi);
  }

  protected byte[] getPiggyback()
  {
    return ((ApplicationModuleImpl)getApplicationModule()).getPiggyback();
  }

  protected void processPiggyback(byte[] pb)
  {
    ((ApplicationModuleImpl)getApplicationModule()).processPiggyback(pb);
  }

  protected final int getRSIId()
  {
    return rsi.getRemoteId();
  }

  protected final int getHandleAsInt()
  {
    // Assumes the handle was stored as an Integer.
    return ((Integer)handle).intValue();
  }

  public RowSetIterator getRowSetIterator()
  {
    return rsi;
  }

  protected ObjectMarshaller getObjectMarshaller()
  {
    return ((ApplicationModuleImpl)getApplicationModule()).getObjectMarshaller();
  }

  /**
   * Rethrows a checked exception without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // Because of erasure the cast is unchecked, so the original throwable propagates without
    // wrapping. The RuntimeException return type lets callers write "throw sneakyThrow(e)" so the
    // compiler sees the branch end.
    throw (T) thrown;
  }
}
