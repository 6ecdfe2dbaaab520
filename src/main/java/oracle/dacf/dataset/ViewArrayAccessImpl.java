package oracle.dacf.dataset;

import javax.infobus.ArrayAccess;
import javax.infobus.InfoBusEventListener;
import javax.infobus.InvalidDataException;

import oracle.jbo.JboException;
import oracle.jbo.Row;
import oracle.jbo.RowSet;
import oracle.jbo.ViewObject;
import oracle.jbo.domain.DomainInterface;

/**
 * Read-only two-dimensional view over the rows in the RowSet's current range. Cells are
 * ViewImmediateAccessImpl items built on demand and cached in _items.
 */
class ViewArrayAccessImpl extends DataItemImpl implements ArrayAccess {


  private RowSet _rowset;
  private Row[] _viewRows;

  private ViewImmediateAccessImpl[][] _items;
  private int _viewSize;
  private int[] _indexMap;
  /**
   * Held relative to the RowSet's range start, so the view follows the range when it scrolls.
   */
  private int _viewStart = -1;

  private static final boolean _DEBUG = false;

  ViewArrayAccessImpl(RowSet rowSet,
                      InfoBusEventListener source,
                      ProducerObject producerObject){
    super(null, source, producerObject, null);
    _rowset = rowSet;
    // setViewStart reads _rowset, so the row set must be assigned first. shapeChanged then builds
    // the column map and the cell cache.
    setViewStart(0);
    shapeChanged();
  }


  public Object clone() {
    ViewArrayAccessImpl clone = null;
    clone = new ViewArrayAccessImpl(_rowset,
                                    getSource(),
                                    getProducerObject()
                                   );

    clone.setProducerObject(getProducerObject());
    return clone;
  }


  /**
   * Stores the view start relative to the RowSet's range start.
   */
  void setViewStart(int start)  {
    int rangeStart = _rowset.getRangeStart();
    // Example: start 10 with range start 8 stores 2. getViewStart later adds the current range
    // start back. A range start of -1 counts as 0.
    _viewStart = start - ((rangeStart == -1) ? 0 : rangeStart);
  }

  int getViewStart()  {
    int rangeStart = _rowset.getRangeStart();
    return _viewStart + ((rangeStart == -1) ? 0 : rangeStart);
  }

  /**
   * Rebuilds the column map and drops every cached cell, then sizes the view to the current range.
   */
  void shapeChanged() {
    ColumnInfo[] attributes = ((ResultSetInfo)((DataItemImpl)this).getProducerObject()).getAttributeInfo();
    _indexMap = new int[attributes.length];

    for (int i=0; i< attributes.length; i++) {
      // Maps a column position in this view to the attribute index used on each Row in getValueAt.
      _indexMap[i] = attributes[i].getColumnIndex();
    }

    _items = null;
    // The view keeps the size resize gives it, so getDimensions reports the rows of the range.
    resize(-1);
  }

  public synchronized void resize(int newSize) {
    // An unchanged size does no work and does not refresh the rows.
    if (newSize == _viewSize) {
      return;
    }

    if (_rowset == null) {
      return;
    }

    ResultSetInfo rsi = (ResultSetInfo)((DataItemImpl)this).getProducerObject();

    //
    // We're going to require that the accessor be opened.
    //
    if (!rsi.isOpen()) {
      rsi.open(true);
    }

    int size;
    // -1 means use the range size. A range size of -1 falls back to the estimated row count,
    // narrowed to int.
    if (newSize == -1) {
      size = _rowset.getRangeSize();
      if (size == -1) {
        size = (int)_rowset.getEstimatedRowCount();
      }
    }
    else {
      int rangeSize = _rowset.getRangeSize();
      // An explicit size is capped by the range size: 50 with a range of 20 gives 20.
      size = (rangeSize == -1) ? newSize : Math.min(newSize, rangeSize);
    }

    int rowWidth = rsi.getAttributeCount();
    ViewImmediateAccessImpl[][] newItems = _items;
    ViewImmediateAccessImpl[][] oldItems = newItems;

    // reallocate only if the current array can't fit
    if ((newItems == null) || (size > newItems.length)) {
      // The cache only grows. Old row arrays are copied across so cached cells keep their slots,
      // and a smaller size keeps the larger array.
      _items = (newItems = new ViewImmediateAccessImpl[size][rowWidth]);

      if (oldItems != null) {
        System.arraycopy(oldItems, 0, newItems,0, oldItems.length);
      }
    }


    _viewSize = size;
    refresh();
  }

  /*
   * Forces a refresh to values returned by index.
   */
  public final void refresh() {
    //
    // We're going to require that the accessor be opened.
    //
    if(!((DataItemImpl)this).getProducerObject().isOpen()) {
      ((DataItemImpl)this).getProducerObject().open(true);
    }

    try {
      // A JboException is swallowed, and _viewRows keeps the rows from the last successful fetch.
      if(_rowset != null) _viewRows = _rowset.getAllRowsInRange();
    } catch (JboException e) {
    }
  }

  /**
   * row indexes the rows fetched by refresh, and column goes through _indexMap. Any exception,
   * including a bad index, yields null.
   */
  final Object getValueAt(int row, int column)  {
    Object value = null;
    //
    // We're going to require that the accessor be opened.
    //
    if(!((DataItemImpl)this).getProducerObject().isOpen()) {
      ((DataItemImpl)this).getProducerObject().open(true);
    }
    try {
      if ((_viewRows != null) && (_viewRows[row] != null)) {
        value = _viewRows[row].getAttribute(_indexMap[column]);

        //
        //### We prefer to return the underlying value of domain info. objects.
        //
        if ((value != null) && (value instanceof DomainInterface)) {
          value = ((DomainInterface)value).getData();
        }
        //
        //### A nested RowSet attribute: if our parent is a ResultSetInfo,
        //### fix up the value to be a RowsetAccessImpl.
        //
        else if ((value instanceof RowSet) && (((DataItemImpl)this).getProducerObject() instanceof ResultSetInfo)) {

          RowSet rs = (RowSet)value;
          String accName = rs.getName();
          // Reuses a RowsetAccessImpl of the same name already under the session's DbAccess.
          // Otherwise it builds one from the session RowSetInfo whose view object has the same
          // definition. The value is null when neither exists.
          Object existingRsa = findRSA(accName);
          if (existingRsa != null) {
            value = existingRsa;
          }
          else {
            ResultSetInfo rsi = findRsiForVo(rs.getViewObject());
            if (rsi != null) {
              RowsetAccessImpl rsa = new RowsetAccessImpl(accName, getSource(), rsi,
                                                          (DbAccessImpl)rsi.getSession().getDbAccess());
              //
              //### Make it look like we came from a RSA so that our parents
              //### build the children for us, and establish a consistent
              //### relationship between the master VO/VL and the child VO.
              //
              rsa.setFromViewAccessor(true);
              rsa.setRowSet(rs);
              rs.setAssociationConsistent(true);

              value = rsa;
            }
            else {
              value = null;
            }
          }
        }
      }
    }
    catch (ArrayIndexOutOfBoundsException aioobe) {}
    catch (Exception e) {}

    return value;
  }

  private RowsetAccessImpl findRSA(String accName) {
    return (RowsetAccessImpl)
      ((DbAccessImpl)((RowSetInfo)((DataItemImpl)this).getProducerObject()).
        getSession().getDbAccess()).
          findDescendant(accName);
  }

  /**
   * Finds the session's RowSetInfo whose view object has the same
   * definition name as the given view object.
   */
  private RowSetInfo findRsiForVo(ViewObject vo) {
    if (vo != null) {
      String defName = vo.getDefName();
      DacObject[] children =
        ((RowSetInfo)((DataItemImpl)this).getProducerObject()).
          getSession().getChildren();

      // Children that are not RowSetInfo are skipped. The first definition-name match wins.
      for (int i = 0; i < children.length; i++) {
        if ((children[i] instanceof RowSetInfo) &&
            (defName.equals(((RowSetInfo)children[i]).getViewObject().getDefName()))) {
          return (RowSetInfo)children[i];
        }
      }

      return null;
    }
    else {
      return null;
    }
  }

  private void _debug(String s) {
    if (_DEBUG) {
      System.out.println("ViewArrayAccessImpl: " + s);
    }
  }


  // ArrayAccess methods
  public synchronized Object getItemByCoordinates(int[] coordinates)
    throws java.lang.ArrayIndexOutOfBoundsException {
    //
    // We're going to require that the accessor be opened.
    //
    if(!((DataItemImpl)this).getProducerObject().isOpen()) {
      ((DataItemImpl)this).getProducerObject().open(true);
    }

    // Coordinates must be exactly {row, column}. Anything else, or no cache yet, throws
    // ArrayIndexOutOfBoundsException.
    if ((_items != null) && (coordinates.length == 2)) {
      int row = coordinates[0];
      int column = coordinates[1];

      ViewImmediateAccessImpl clone = null;

      if (_items != null) {
        // The row is offset by _viewStart: with _viewStart 2, row 3 uses slot 5. An index outside
        // the cache throws ArrayIndexOutOfBoundsException.
        clone = _items[_viewStart+row][column];
        if (clone == null) {
          ColumnInfo[] infos = ((ResultSetInfo)((DataItemImpl)this).getProducerObject()).
                                                                    getAttributeInfo();
          // The cell keeps the offset slot as its row, and that same index is used into _viewRows
          // when its value is read.
          clone = new ViewImmediateAccessImpl(this,
                                              _viewStart+row,
                                              column);
          // Each cell's producer is its column's ColumnInfo. The cell is built once per slot and
          // then reused.
          clone.setProducerObject(infos[column]);
          _items[_viewStart+row][column] = clone;
        }
      }

      return clone;
    }
    else {
      throw new java.lang.ArrayIndexOutOfBoundsException();
    }
  }



  /**
   * Always throws a javax.infobus.UnsupportedOperationException.
   *
   * @param coordinates The coordinates of the item being changed.
   * @param item The DataItem whose data will be set.
   *
   */
  public void setItemByCoordinates(int[] coordinates, Object item)
    throws javax.infobus.UnsupportedOperationException,
           InvalidDataException {
    throw new javax.infobus.UnsupportedOperationException("View is read-only");
  }


  /**
   * Always returns null.
   *
   * @param origin Specifies the lower left location of the subdivision.
   * @param extent Specifies the number of elements in each dimension of the
   *  subdivision.
   *
   */
  public ArrayAccess subdivide(int[] origin, int[] extent)
    throws java.lang.ArrayIndexOutOfBoundsException {

    return null;
  }


  /**
   * Fetches the dimensions of the referenced location in the ArrayAccess.
   *
   * @return The dimensions of the referenced ArrayAccess.
   *
   */
  public synchronized int[] getDimensions() {
    //
    // We're going to require that the accessor be opened.
    //
    if(!((DataItemImpl)this).getProducerObject().isOpen()) {
      ((DataItemImpl)this).getProducerObject().open(true);
    }

    int[] dims = new int[2];
    int rsRangeSize = _rowset.getRangeSize();
    // Rows are limited to what remains of the range after the view start. Example: range 20, start
    // 15, view size 10 gives 5. A range size of -1 (all rows) spans the view's own size.
    if (rsRangeSize == -1) rsRangeSize = _viewSize;
    dims[0] = (_viewStart + _viewSize <= rsRangeSize) ? _viewSize : rsRangeSize - _viewStart;
    dims[1] = ((ResultSetInfo)((DataItemImpl)this).getProducerObject()).getAttributeCount();
    return dims;
  }
}
