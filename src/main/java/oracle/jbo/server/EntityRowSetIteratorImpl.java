package oracle.jbo.server;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.jbo.DeleteEvent;
import oracle.jbo.InsertEvent;
import oracle.jbo.Key;
import oracle.jbo.NavigationEvent;
import oracle.jbo.RangeRefreshEvent;
import oracle.jbo.Row;
import oracle.jbo.RowSet;
import oracle.jbo.RowSetIterator;
import oracle.jbo.RowSetListener;
import oracle.jbo.ScrollEvent;
import oracle.jbo.UpdateEvent;
import oracle.jbo.common.RowSetIteratorHelper;

/**
 * An iterator over an entity row set: it walks an iterator of the row set's view rows and hands
 * out the entity row of each view row (its first entity). Events of the entity row set are passed
 * on to this iterator's listeners.
 */
public class EntityRowSetIteratorImpl extends RowSetIteratorHelper implements RowSetIterator, RowSetListener
{
  private EntityRowSetImpl mRowSet;
  private RowSetIterator mViewIter;

  public EntityRowSetIteratorImpl(EntityRowSetImpl rowSet, String name)
  {
    mRowSet = rowSet;
    setName(name);
    mViewIter = rowSet.mViewRowSet.createRowSetIterator(name);
    rowSet.addEntityRowSetIterator(this);
  }

  /** The entity row of a view row. */
  private static Row entity(Row viewRow)
  {
    return (viewRow instanceof ViewRowImpl) ? ((ViewRowImpl) viewRow).getEntity(0) : viewRow;
  }

  private static Row[] entities(Row[] viewRows)
  {
    if (viewRows == null)
      return null;
    Row[] ret = new Row[viewRows.length];
    for (int i = 0; i < ret.length; i++)
      ret[i] = entity(viewRows[i]);
    return ret;
  }

  /** The view row in the range that holds the entity row, or null. */
  private Row viewRow(Row entityRow)
  {
    Row[] rows = mViewIter.getAllRowsInRange();
    for (int i = 0; i < rows.length; i++)
    {
      if (entity(rows[i]) == entityRow)
        return rows[i];
    }
    if (entityRow instanceof EntityImpl)
    {
      Row[] found = mViewIter.findByKey(((EntityImpl) entityRow).getPrimaryKey(), 1);
      if (found != null && found.length > 0)
        return found[0];
    }
    return null;
  }

  public Hashtable getProperties() { return mRowSet.getProperties(); }
  public RowSet getRowSet() { return mRowSet; }

  public Row first() { return entity(mViewIter.first()); }
  public Row next() { return entity(mViewIter.next()); }
  public Row previous() { return entity(mViewIter.previous()); }
  public Row last() { return entity(mViewIter.last()); }
  public boolean hasNext() { return mViewIter.hasNext(); }
  public boolean hasPrevious() { return mViewIter.hasPrevious(); }
  public void reset() { mViewIter.reset(); }
  public Row getCurrentRow() { return entity(mViewIter.getCurrentRow()); }
  public int getCurrentRowIndex() { return mViewIter.getCurrentRowIndex(); }
  public int getCurrentRowSlot() { return mViewIter.getCurrentRowSlot(); }
  public boolean setCurrentRow(Row row) { Row v = viewRow(row); return v != null && mViewIter.setCurrentRow(v); }
  public boolean setCurrentRowAtRangeIndex(int index) { return mViewIter.setCurrentRowAtRangeIndex(index); }

  /**
   * A new row of the row set: the entity of a new view row.
   */
  public Row createRow() { return entity(mViewIter.createRow()); }

  /**
   * Inserts the view row that holds the entity row (rows made by createRow).
   */
  public void insertRow(Row row)
  {
    Row v = viewRow(row);
    mViewIter.insertRow(v != null ? v : row);
  }

  public void insertRowAtRangeIndex(int index, Row row)
  {
    Row v = viewRow(row);
    mViewIter.insertRowAtRangeIndex(index, v != null ? v : row);
  }

  public void removeCurrentRow() { mViewIter.removeCurrentRow(); }
  public Row getRow(Key key) { return entity(mViewIter.getRow(key)); }
  public Row[] findByKey(Key key, int maxRows) { return entities(mViewIter.findByKey(key, maxRows)); }
  public Row[] findByEntity(int entityDefIndex, int maxRows) { return entities(mViewIter.findByEntity(entityDefIndex, maxRows)); }
  public Row[] getAllRowsInRange() { return entities(mViewIter.getAllRowsInRange()); }

  public Enumeration enumerateRowsInRange()
  {
    Row[] rows = getAllRowsInRange();
    Vector v = new Vector(rows.length);
    for (int i = 0; i < rows.length; i++)
      v.addElement(rows[i]);
    return v.elements();
  }

  public Row getRowAtRangeIndex(int index) { return entity(mViewIter.getRowAtRangeIndex(index)); }
  public int getRangeIndexOf(Row row) { Row v = viewRow(row); return (v == null) ? -1 : mViewIter.getRangeIndexOf(v); }
  public int getRangeSize() { return mViewIter.getRangeSize(); }
  public int setRangeSize(int size) { return mViewIter.setRangeSize(size); }
  public int getRangeStart() { return mViewIter.getRangeStart(); }
  public int setRangeStart(int start) { return mViewIter.setRangeStart(start); }
  public int scrollRange(int amount) { return mViewIter.scrollRange(amount); }
  public int scrollRangeTo(Row row, int index) { Row v = viewRow(row); return mViewIter.scrollRangeTo(v != null ? v : row, index); }
  public boolean isRangeAtTop() { return mViewIter.isRangeAtTop(); }
  public boolean isRangeAtBottom() { return mViewIter.isRangeAtBottom(); }
  public int getRowCount() { return mViewIter.getRowCount(); }
  public int getRowCountInRange() { return mViewIter.getRowCountInRange(); }
  public int getFetchedRowCount() { return mViewIter.getFetchedRowCount(); }
  public RowSet[] getDetailRowSets() { return mViewIter.getDetailRowSets(); }
  public RowSet createDetailRowSet(String rsName, String linkDefName) { return mViewIter.createDetailRowSet(rsName, linkDefName); }

  /**
   * Brings the range up to date with the row set; a full refresh also goes back before the first
   * row.
   */
  public void refresh(boolean full)
  {
    if (full)
      mViewIter.reset();
  }

  // events of the entity row set, passed on to this iterator's listeners
  public void rangeRefreshed(RangeRefreshEvent e) { fireRangeRefreshed(e); }
  public void rangeScrolled(ScrollEvent e) { fireRangeScrolled(e); }
  public void rowInserted(InsertEvent e) { fireRowInserted(e); }
  public void rowDeleted(DeleteEvent e) { fireRowDeleted(e); }
  public void rowUpdated(UpdateEvent e) { fireRowUpdated(e); }
  public void navigated(NavigationEvent e) { fireNavigationEvent(e); }
}
