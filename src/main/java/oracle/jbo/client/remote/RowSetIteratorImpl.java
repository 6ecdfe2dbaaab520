/*
 * Keeps a client-side cache of the rows in the current range of an iterator that lives behind a
 * remote id, and forwards navigation, range and row operations to rowSet.am under that id. Results
 * come back as piggyback entries: updateRow applies row entries to the cache, updatePos applies
 * cursor moves and updateEvent applies range refresh and scroll events, and each of them fires the
 * matching listener events. Outgoing edits travel the other way: getChanges turns modified, new
 * and deleted cached rows into row entries. The methods that fetch rows set needToReturnRows
 * around their call on rowSet.am and then read mRowsGotten, which updateRow fills while the flag
 * is set. The cursor is an absolute row index, and subtracting mFirstRowIndex gives the index
 * inside dataRows.
 */
package oracle.jbo.client.remote;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

import oracle.jbo.CSMessageBundle;
import oracle.jbo.DeleteEvent;
import oracle.jbo.InsertEvent;
import oracle.jbo.InvalidOperException;
import oracle.jbo.Key;
import oracle.jbo.NavigationEvent;
import oracle.jbo.RangeRefreshEvent;
import oracle.jbo.Row;
import oracle.jbo.RowSet;
import oracle.jbo.RowSetIterator;
import oracle.jbo.RowSetListener;
import oracle.jbo.ScrollEvent;
import oracle.jbo.UpdateEvent;
import oracle.jbo.common.Diagnostic;
import oracle.jbo.common.PiggybackEventEntry;
import oracle.jbo.common.PiggybackNavigEntry;
import oracle.jbo.common.PiggybackRowEntry;
import oracle.jbo.common.PiggybackViewEntry;
import oracle.jbo.common.RowSetIteratorHelper;
import oracle.jbo.common.WeakHashtable;
import oracle.jbo.common.remote.CompoundHandle;

/**
 * The iterator registers itself as its own listener, so navigated() sees the navigation events it
 * fires; mCurrentRow, the fire methods, addListener and the name are inherited from
 * RowSetIteratorHelper.
 */
class RowSetIteratorImpl extends RowSetIteratorHelper
implements RowSetIterator, RowSetListener {

    RowSetImpl rowSet; /* RowSet this RowSetIterator belongs to*/
    /**
     * Key passed with every call on rowSet.am and under which init registers this object.
     */
    int viewId;        /* the remote id associated with this RowSetIterator*/
    private boolean mIsDefaultRSI;
    /**
     * While false, the range readers (getRangeStart, getAllRowsInRange, getRows,
     * enumerateRowsInRange) first call syncIterator(0, 50), and getRowCountInRange asks the server
     * instead of using dataRows.size(); resetIterator, reset and setRangeSize clear it.
     */
    boolean cacheInSync; /* keeps track whether dataRows are stale wrt server side object*/
    /**
     * Rows of the current range, element 0 being range index 0; after a scroll or refresh event
     * some slots can hold null until a row entry fills them.
     */
    private Vector dataRows  = new Vector();

    /**
     * Maps a row handle to its RowImpl, so updateRow reuses an existing proxy for a handle instead
     * of creating a second one, and getRangeIndexOf matches rows by handle.
     */
    private WeakHashtable mRowHandles = new WeakHashtable(10);

    /**
     * mFirstRow is the range start as the server reported it and may be negative; mFirstRowIndex
     * is the same start clamped to zero and is the offset between cursor and a dataRows index.
     */
    private int mFirstRow, mFirstRowIndex, viewSize;
    private boolean hasChanged;
    /**
     * cursor is absolute and -1 before the first row; hasNext and hasPrevious cache the server's
     * answer, with -1 meaning not asked yet and 1 meaning true.
     */
    private int cursor, hasNext, hasPrevious;
    /**
     * Set to 0 when the cursor lands on a cached row, to 1 when the current row was deleted, to 2
     * by resetCrack, and taken from the server in updatePos; next, previous and last read it to
     * decide whether to move the cursor.
     */
    private int currentRowSlot = 2; /* keeps track of the state of the cursor*/
    /**
     * Row from the last insert call; getChanges sends it even when it is not in dataRows, then
     * clears it.
     */
    private Row mRowBeingInserted = null;

    /**
     * True only during the remote call of getRow, createRow, findByKey and findByEntity, so that
     * row entries arriving through updateRow are collected for the caller.
     */
    private boolean needToReturnRows;
    private Vector mRowsGotten;
    /**
     * insertRow clears this, which makes getChanges send -1 as the index of changed rows until the
     * pending insert has been collected.
     */
    private boolean mInsertRowAtRangeIndex = true;

    private static final int ROWS_TO_REMOVE_ELBOW_ROOM = 10;

    /**
     * Asks rowSet.am for the default iterator's handle and reuses the object already registered
     * under its id; otherwise it builds one from the handle's name, range size and default flag,
     * and the constructor registers it so a later call finds it.
     */
    static RowSetIteratorImpl createDefaultRowSetIterator(RowSetImpl rowSet) {
    CompoundHandle hRSI = rowSet.am.getDefaultRowSetIterator(rowSet);
    int rsiId = hRSI.hObjArray[0].id; 
    RowSetIteratorImpl rsi = (RowSetIteratorImpl)rowSet.am.getObject(rsiId);
    if ( rsi != null ) {
        Diagnostic.ASSERT(rsi.isDefaultRSI(), "Default RSI "+rsi.getName()+
                          " with id "+rsi.getRemoteId()+" not marked as default");
    }
    else {
        rsi = new RowSetIteratorImpl(rowSet, 
                                     rsiId,
                                     hRSI.hObjArray[0].name,
                                     hRSI.hObjArray[0].intArray[0],
                                     hRSI.hObjArray[0].boolArray[0]);
    }
    return rsi;
    }

    /**
     * rowSet is assigned before init because init reaches rowSet.am to register this object.
     */
    RowSetIteratorImpl(RowSetImpl rowSet,
               int vusid,
               String name,
               int bsize, boolean isDefaultRSI)  {
    this.rowSet   = rowSet;
    this.init(vusid, name, bsize, isDefaultRSI);
    }

    private final void init(int usid,
                String name,
                int bsize, boolean isDefaultRSI)  {
    // Starts from an empty, out-of-sync cache with the cursor before the first row; init then adds
    // this object as its own listener.
    resetIterator();
    setName(name);
    this.viewId = usid;
    viewSize     = bsize;
    this.mIsDefaultRSI = isDefaultRSI;

    //add itself as a listener  
    this.addListener(this);

    //register object under its remote id
    rowSet.am.registerObject(this.viewId, this);
    }

    /**
     * Drops all cached rows and the cursor state; clearing cacheInSync makes the next range read
     * resync with the server.
     */
    final void resetIterator() {
    dataRows.removeAllElements();
    resetCrack();
    cacheInSync = false;
    hasChanged  = false;
    }

    /**
     * Puts the cursor before the first row, marks hasNext and hasPrevious as unknown and sets the
     * range start back to zero.
     */
    private final void resetCrack() {
    cursor          = -1;
    hasNext         = -1;
    hasPrevious     = -1;
    mCurrentRow     = null;
    currentRowSlot  = 2;
    mFirstRow = mFirstRowIndex = 0;
    }

    public RowSet getRowSet() {
    return rowSet.getRowSet();
    }

    boolean isDefaultRSI() {
       return mIsDefaultRSI;
    }
    
    /**
     * A default iterator defers to whatever its row set reports as its iterator; any other
     * iterator returns itself.
     */
    public RowSetIterator getRowSetIterator() {
    if ( mIsDefaultRSI ) {
        return rowSet.getRowSetIterator();
    }
    else {
        return this;
    }
    }

    /**
     * Sets the cursor index on the local cache and refreshes appropriate Row
     * if necessary.
     * The client side is synced with the server side when the row at the
     * range index is not in the local cache or is not in the initialized state.
     */
    private final int syncIterator(int rangeIndex,
                   int scrollMode) {

    // Only a cached row whose post state is STATUS_NEW is navigated to locally, setting cursor to
    // mFirstRowIndex + rangeIndex (range start 10, index 3 gives cursor 13) and firing the
    // navigation event. Any other row goes through rowSet.am, and the range index it returns
    // replaces the argument; callers such as setCurrentRowAtRangeIndex treat a negative result as
    // failure.
    RowImpl newrow = get(rangeIndex);
    if (newrow != null && newrow._getPostState() == Row.STATUS_NEW) {
        //newrow is already available and does not need to
        //be refreshed with the server copy; set the cursor
        //to the row and notify the listeners
        RowImpl prevrow = (RowImpl) mCurrentRow;

        cursor       = mFirstRowIndex + rangeIndex;
        mCurrentRow     = newrow;
        currentRowSlot  = 0;
        notifyNavigationEvent(prevrow, (RowImpl)mCurrentRow);
    } else
    /* the desired row is not available locally on the client side so
     * send a request to scroll to the view usage :
     */
    rangeIndex = rowSet.am.syncIterator(this.viewId, rangeIndex, scrollMode, !cacheInSync, true);

    return rangeIndex;
    }

    /**
     * The cursor moves on only in slot 0 or 2; in slot 1 the deleted current row's position
     * already holds the following row (cursor 5 deleted, next asks for position 5, the old row 6).
     * The returned row is mCurrentRow as it stands after the sync, which on the server path
     * changes through updatePos or navigated.
     */
    public Row next() {
    if ((currentRowSlot == 0) ||
        (currentRowSlot == 2))
        cursor++;

    syncIterator(cursor - mFirstRowIndex, 2);

    return mCurrentRow;
    }

    /**
     * The cursor moves back only in slot 0 or 3; in slot 3 updatePos has left the cursor one past
     * the last range row, so one step back reaches that row.
     */
    public Row previous() {
    if (rowSet.isForwardOnly())
        throw new InvalidOperException(CSMessageBundle.class, 
                           String.valueOf(25011), 
                           new Object[]{ rowSet.getName() });
    if ((currentRowSlot == 0) ||
        (currentRowSlot == 3))
        cursor--;

    syncIterator(cursor - mFirstRowIndex, 1);

    return mCurrentRow;
    }

    /**
     * On a forward-only row set, first() is allowed only while the range still starts at row zero.
     */
    public Row first() {
    if (rowSet.isForwardOnly() &&
        (mFirstRowIndex > 0))
        throw new InvalidOperException(CSMessageBundle.class,
                           String.valueOf(25011),
                           new Object[]{ rowSet.getName() });
    syncIterator(0, 0);
    return mCurrentRow;
    }

    /**
     * In slot 0 or 2 the cursor goes to the last range row: range start 20 with 5 rows gives
     * cursor 24. With an empty range size is -1 and the cursor lands one before the range start.
     */
    public Row last() {
    int size = getRowCountInRange()-1;

    if ((currentRowSlot == 0) ||
        (currentRowSlot == 2))
        cursor = mFirstRowIndex + size;

    syncIterator(cursor - mFirstRowIndex, 3);
    return mCurrentRow;
    }

    /**
     * The server is moved first, then the local cursor is reset and the cache marked stale so the
     * next read reloads it.
     */
    public void reset() {
    syncIterator(-1, 20);
    resetCrack();
    cacheInSync = false;
    }

    /**
     * crack is the range index of the row after the current one: range start 10, cursor 12 in slot
     * 0 gives crack 3, so with 5 cached rows the answer is true without a server call. In slot 1
     * the cursor already addresses the following row, so crack is lowered by one. Only when crack
     * passes the cache does the server get asked, once until updatePos clears hasNext; a range
     * size of -1 with a synced cache means every row is cached already.
     */
    public boolean hasNext() {
    int crack;
    if ((cursor >=0) && (currentRowSlot != 2)) {
        crack = cursor - mFirstRowIndex + 1;
        //the cursor is on a removed row
        if (currentRowSlot == 1)
        crack--;
    } else
        crack = 0;

    if (crack < dataRows.size()) return true;
    else if (getRangeSize() == -1 && cacheInSync) return false;
    else if (hasNext < 0)
        hasNext = rowSet.am.hasMore(this.viewId, true, false);
    return (hasNext == 1);
    }

    /**
     * cursor - 1 is compared with the absolute range start: cursor 11 with range start 10 is true
     * locally; otherwise the server's answer is cached in hasPrevious. getRangeStart may itself
     * sync the cache.
     */
    public boolean hasPrevious() {
    if (rowSet.isForwardOnly()) return false;

    int crack = cursor - 1;
    if (crack >= getRangeStart()) return true;
    else if (getRangeSize() == -1) return false;
    else if (hasPrevious < 0) {
        hasPrevious = rowSet.am.hasMore(this.viewId, false, false);
    }
    return (hasPrevious == 1);
    }

    /**
     * Answered by the server each call; nothing is cached.
     */
    public boolean isRangeAtBottom() {
    return rowSet.am.isRangeAt(this.viewId, true, false);
    }

    public boolean isRangeAtTop() {
    return rowSet.am.isRangeAt(this.viewId, false, false);
    }

    public int getFetchedRowCount() {
    return rowSet.am.getFetchedRowCount(this.viewId);
    }

    /**
     * Asks the server each time, unlike getRowCountInRange, which uses the cache when it is in
     * sync.
     */
    public int getRowCount() {
    return rowSet.am.getRowCount(this.viewId);
    }

    /**
     * A forward-only row set accepts only sizes up to 1. Only a real change reaches the server and
     * marks the cache stale; the return is the size now held.
     */
    public int setRangeSize(int size) {
    if (rowSet.isForwardOnly() && (size >1))
        throw new InvalidOperException(CSMessageBundle.class,
                           String.valueOf(25011),
                           new Object[]{ rowSet.getName() });
    if (size != viewSize) {
        viewSize = size;
        rowSet.am.setViewRowSetIteratorSize(this.viewId, viewSize, false);
        cacheInSync = false;
    }
    return viewSize;
    }

    public int getRangeSize() {
    return viewSize;
    }

    /**
     * Uses the cached row count while in sync, otherwise the server's count for this id.
     */
    public int getRowCountInRange() {
    if (cacheInSync) return dataRows.size();

    int remoteid = this.viewId;
    return rowSet.am.getRowCountInRange(remoteid, true);
    }

    /**
     * Returns mFirstRow, which can be negative, after making sure the cache is in sync.
     */
    public int getRangeStart() {
    if (!cacheInSync)
        syncIterator(0, 50);
    return mFirstRow;
    }

    /**
     * The absolute index becomes a relative scroll: index 30 with mFirstRowIndex 10 scrolls by 20.
     * The returned mFirstRow changes only through updateEvent or resetCrack.
     */
    public int setRangeStart(int index) {
    if (!cacheInSync)
        syncIterator(0, 50);
    scrollRange(index - mFirstRowIndex);
    return mFirstRow;
    }

    /**
     * Forward-only row sets may scroll only forward; -1 is passed where scrollRangeTo passes a
     * row's handle.
     */
    public int scrollRange(int offset) {
    if (rowSet.isForwardOnly() && (offset < 0))
        throw new InvalidOperException(CSMessageBundle.class,
                           String.valueOf(25011),
                           new Object[]{ rowSet.getName() });
    return rowSet.am.scroll(this.viewId, offset, -1, true);
    }


    public int scrollRangeTo(Row row, int offset) {
    if (rowSet.isForwardOnly())
        throw new InvalidOperException(CSMessageBundle.class,
                           String.valueOf(25011),
                           new Object[]{ rowSet.getName() });

    // The row's handle must be an Integer; it names the target row to the server.
    int id = ((Integer)((RowImpl)row).getHandle()).intValue();

    return rowSet.am.scroll(this.viewId, offset, id, true);
    }

    /**
     * Linear search of the cached range by key; rows without a key are skipped. Returns null when
     * neither the range nor the current row matches.
     */
    private final Row findRowInCache(Key key) {
    Row foundrow = null;
    Enumeration enum1 = dataRows.elements();
    while (enum1.hasMoreElements()) {
        Row row = (Row) enum1.nextElement();
        //do a check for nonnull key for rows created locally
        if (
        (((RowImpl)row).key != null) &&
        ((RowImpl)row).key.equals(key)) {
        foundrow = row;
        break;
        }
    }
    // also search current row. Since its not a part of view range.
    if ((foundrow == null) && (mCurrentRow != null) &&
        (((RowImpl)mCurrentRow).key != null) &&
        (((RowImpl)mCurrentRow).key.equals(key)))
        foundrow = mCurrentRow;

    return foundrow;
    }

    /**
     * Falls back to the server on a cache miss and takes the row from mRowsGotten; that row gets a
     * new Key built from the searched key's values and the row's own handle. Returns null if the
     * server sent no row.
     */
    public Row getRow(Key key) {

    Row row = findRowInCache(key);
    //else find one on the server side
    if (row == null) {
        //get piggyback rows if any !
        if (mRowsGotten == null)
            mRowsGotten  = new Vector();
        needToReturnRows = true;
        rowSet.am.getRow(this.viewId, key);
        needToReturnRows = false;

        if (!mRowsGotten.isEmpty()) {
            // there will be only one row in the vector anyway.
            row = (Row)mRowsGotten.firstElement();
            mRowsGotten.removeAllElements();

            ((RowImpl)row).key = new Key(key.getKeyValues(), 0,
                     ((RowImpl)row).getHandle());
        }
    }
    return row;
    }

    /**
     * Returns null for an index outside the cached range instead of throwing.
     */
    public Row getRowAtRangeIndex(int index) {
    return get(index);
    }

    public Row getCurrentRow() {
    return mCurrentRow;
    }

    /**
     * In slot 3 the cursor sits past the range, so -1 is reported instead of its value.
     */
    public int getCurrentRowIndex() {
    return (currentRowSlot == 3) ? -1 : cursor;
    }

    public int getCurrentRowSlot() {
        return currentRowSlot;
    }

    /**
     * Rows of another iterator are refused and a row with the current row's handle is accepted at
     * once. A cached row goes through setCurrentRowAtRangeIndex; any other row becomes current
     * locally and its handle is sent so the server moves there too.
     */
    public boolean setCurrentRow(Row row) {
        if (!((RowImpl)row).belongsTo(this))
        return false;

        /* get the handle of the row */
        Integer id = (Integer) ((RowImpl)row).getHandle();

        if ( (mCurrentRow != null) &&
        (id.equals(((RowImpl)mCurrentRow).getHandle())) )
        return true;

    int rangeIndex = dataRows.indexOf( row );   
    if ( rangeIndex >= 0 )
        return setCurrentRowAtRangeIndex( rangeIndex );

        mCurrentRow = row;
        /* push the server side view usage to the right row */
        rowSet.am.syncIterator(this.viewId, id.intValue(), 5, !cacheInSync, true);

        return true;
    }

    /**
     * Accepts 0 up to viewSize - 1, or any non-negative index when the range size is -1; success
     * means the sync returned a non-negative index.
     */
    public boolean setCurrentRowAtRangeIndex(int i) {

    if ( (i<0) || ((viewSize != -1) && (i >= viewSize)) )
        return false;

        int resultRowIndex = syncIterator(i, 4);
    return ( (resultRowIndex >= 0) ? true : false );
    }

    /**
     * The new row arrives in mRowsGotten during the server call and is stored in the handle map
     * but not in dataRows, so it joins the range only through an insert call. Returns null when no
     * row arrived.
     */
    public Row createRow() {
    if (rowSet.isForwardOnly())
        throw new InvalidOperException(CSMessageBundle.class,
                           String.valueOf(25011),
                           new Object[]{ rowSet.getName() });
    if (mRowsGotten == null)
        mRowsGotten  = new Vector();

        needToReturnRows = true;
    rowSet.am.createRow(this.viewId);
        needToReturnRows = false;
        Row r = null;
        if (!mRowsGotten.isEmpty()) {
            r = (Row)mRowsGotten.firstElement();

            // store the row as an unpersisted row.
            getRowHandles().put(((RowImpl)r).getHandle(), r);
            mRowsGotten.removeAllElements();
        }

    return r;
    }

    /**
     * Inserts only if the row accepts this iterator and reports it as its own. The absolute index
     * is clamped at 0 and made local: range start 10 and index 12 give slot 2. Positions outside a
     * bounded range are not cached, and an overfull range drops its last row. The sync runs
     * whether or not the row was cached.
     */
    private final void _add(int rangeindex, RowImpl row) {

    if (row._add(this) && (row.getRowSetIterator() == this)) {

        rangeindex = rangeindex < 0 ? 0 : rangeindex;
        int oldrangesize = dataRows.size();
        int localindex = rangeindex - mFirstRowIndex;
        if (viewSize == -1 ||
                (localindex >= 0 && localindex < viewSize)) {

            dataRows.insertElementAt(row, localindex);
            getRowHandles().put(row.getHandle(), row);
            if ((viewSize != -1) && (dataRows.size() > viewSize))
                dataRows.setSize(viewSize);

            notifyRowInserted(row, rangeindex, oldrangesize);
        }

    }
    rowSet.am.sync(); // sync the view usage and sequence
    }

    /**
     * Inserts the row at the current cursor position.
     */

    public void insertRow(Row row) {
    if (rowSet.isForwardOnly())
        throw new InvalidOperException(CSMessageBundle.class,
                           String.valueOf(25011),
                           new Object[]{ rowSet.getName() });

    // A pending insert is sent to the server first, so getChanges sees the earlier row before
    // mRowBeingInserted is replaced.
    if (mRowBeingInserted != null)
        // first sync with the server.
        rowSet.am.sync();
    int idx = cursor;
    mRowBeingInserted = row;
    mInsertRowAtRangeIndex = false;
    // cursor is absolute, as _add expects; a cursor of -1 becomes position 0 there.
    _add(cursor, (RowImpl) row);

    }

    public void insertRowAtRangeIndex(int index, Row row) {

    if (rowSet.isForwardOnly())
        throw new InvalidOperException(CSMessageBundle.class,
                           String.valueOf(25011),
                           new Object[]{ rowSet.getName() });

    if (mRowBeingInserted != null)
        // first sync with the server.
    rowSet.am.sync();

    mRowBeingInserted = row;
    mInsertRowAtRangeIndex = true;
    // The range index is made absolute for _add, which subtracts the start again: index 2 with
    // range start 10 passes 12 and ends in slot 2.
    _add(index + mFirstRowIndex, (RowImpl) row);
    }

    /**
     * A new row is removed on the server and dropped from the cache here, and the delete event
     * carries the count before removal. For any other row only row._remove() runs, followed by a
     * sync if it returns true; dataRows is left as it is.
     */
    private final Object remove(int rangeIndex) {
    RowImpl row = (RowImpl) dataRows.elementAt(rangeIndex);
    if (row._getPostState() == Row.STATUS_NEW) {
        int oldRangeSize = getRowCountInRange();
        rowSet.am.rowOperation(10,
                      this.viewId,
                      row);
        dataRows.removeElementAt(rangeIndex);
        notifyRowDeleted(row, rangeIndex, oldRangeSize);
    } else if ( row._remove() )
        rowSet.am.sync();

    return row;
    }

    public void removeCurrentRow() {
    if (rowSet.isForwardOnly())
        throw new InvalidOperException(CSMessageBundle.class,
                           String.valueOf(25011),
                           new Object[]{ rowSet.getName() });

    try{
        // When the cursor is outside the cached range, such as -1, elementAt throws, the exception
        // is swallowed and mCurrentRow keeps its value.
        remove(cursor - this.mFirstRowIndex);

        mCurrentRow      = null;
    } catch (ArrayIndexOutOfBoundsException ex) {}
    }

    /**
     * The lookup goes through the handle map, so a different object with the same handle finds the
     * cached row; -1 if the handle is unknown or the row is not in the range.
     */
    public int getRangeIndexOf(Row row) {
    if (row == null)
        return -1;

        Row row1 = (Row) getRowHandles().get(((RowImpl)row).getHandle());
    if (row1 == null)
            return -1;

        return dataRows.indexOf(row1);
    }

    /**
     * Synchronized enumeration of all the elements of Rows in the current range.
     */
    public synchronized Enumeration enumerateRowsInRange() {
    if (!cacheInSync)
        syncIterator(0, 50);
    //what about the case where viewSize is -1 but more rows to fetch ???

    return (new Enumeration() {
            int    count   = 0;
        Row[] rows    = getAllRowsInRange();
        public boolean hasMoreElements() {
            return (count < rows.length);
        }
        public Object nextElement() {
            synchronized (RowSetIteratorImpl.this) {
                if (count < rows.length)
                    return  rows[count++];
            }
            throw new NoSuchElementException("Row enumeration");
        }
    });
    }

    /**
     * Null for out-of-range indexes; a cached slot can also hold null.
     */
    private final RowImpl get(int i) {
    if ((i < 0) || (i >= dataRows.size()))
        return null;
    return (RowImpl) (dataRows.elementAt(i));
    }

    /**
     * Returns an array of all the Rows in the current range
     */
    public Row[] getAllRowsInRange() {
    if (!cacheInSync) syncIterator(0, 50);
    Row[] ras = new Row[getRowCountInRange()];

    if ( dataRows.size() > ras.length ) {
        for (int i=0;i<ras.length;i++) {
        ras[i] = (Row) dataRows.elementAt(i);
        }
        return ras;
    }
    
    dataRows.copyInto(ras);

    return ras;
    }

    /**
     * The count is clipped to the rows left after index: a 5-row range with index 3 and count 4
     * yields 2 rows, and an index past the end yields an empty array.
     */
    final Row[] getRows(int index, int numberOfRows) {
   
    if (!cacheInSync) syncIterator(0, 50);

    if ((numberOfRows + index) > getRowCountInRange()) {
        numberOfRows = getRowCountInRange() - index;
        if (numberOfRows < 0)
        numberOfRows = 0;
    }

    Row[] ras = new Row[numberOfRows];
    if ( index != 0 || numberOfRows != getRowCountInRange() ) {
        for (int i=0;i<ras.length;i++) {
        ras[i] = (Row) dataRows.elementAt(i+index);
        }
        return ras;
    }
    
    dataRows.copyInto(ras);

    return ras;
    }

    // row operation methods

    final void validateRow(Row row) {
    // Each of these three forwards the row under its own operation code; none changes the cache.
    rowSet.am.rowOperation(11,
                   this.viewId,
                   row);
    }

    final void revertRow(Row row) {
    rowSet.am.rowOperation(12,
                   this.viewId,
                   row);
    }

    final void lockRow(Row row) {
    rowSet.am.rowOperation(13,
                   this.viewId,
                   row);
    }

    /**
     * Remove the row from association with this RSI
     */
    final void removeRow(Row row) {
    if (rowSet.isForwardOnly())
        throw new InvalidOperException(CSMessageBundle.class,
                           String.valueOf(25011),
                           new Object[]{ rowSet.getName() });

    int index = getRangeIndexOf(row);
    if (index >= 0 ) {
        try {
        remove(index);
        return;
        } catch (ArrayIndexOutOfBoundsException ex) {
        // refers to a non fetched row - remove it on the server side
        }
    }
    rowSet.am.rowOperation(10,
                   this.viewId,
                   row);
    }

    /**
     * Each returned row set is replaced by what its getRowSet() reports; a null result from the
     * server gives null.
     */
    public RowSet[] getDetailRowSets() {
    RowSet[] rs = rowSet.am.getDetailRowSets(viewId);
    RowSet[] sets = null;
    if ( rs != null ) {
        sets = new RowSet[rs.length];
        for ( int i = 0; i < rs.length; i++ ) {
        sets[i] = rs[i].getRowSet();
        }
    }
    return sets;
    }

     public RowSet createDetailRowSet(String viewObjName,String accessor)  {
    return rowSet.am.createDetailRowSet(viewObjName,accessor, viewId);
     }

    /**
     * These callbacks do nothing; only navigation events change state here.
     */
    public void rangeRefreshed(RangeRefreshEvent vre) { }
    public void rangeScrolled(ScrollEvent evt) { }
    public void rowDeleted(DeleteEvent dre) { }
    public void rowInserted(InsertEvent vre) { }
    public void rowUpdated(UpdateEvent ure) { }
    /**
     * Because the iterator listens to itself, each navigation event it receives sets mCurrentRow
     * to the event's row.
     */
    public void navigated(NavigationEvent nse) 
         {
         mCurrentRow = nse.getRow(); 
         }

    /**
     * The event carries a copy of the cached range, null slots included.
     */
    final void notifyRangeRefreshed(int oldFirstRowIndex) {
    Row [] allvisiblerows = new Row[dataRows.size()];
    dataRows.copyInto(allvisiblerows);

    RangeRefreshEvent rrevt =
        new RangeRefreshEvent(this, oldFirstRowIndex,
                  allvisiblerows.length, allvisiblerows);

    fireRangeRefreshed(rrevt);
    }

    final void notifyRangeScrolled(int oldStartIndex) {
    fireRangeScrolled(new ScrollEvent(this, oldStartIndex));
    }

    final void notifyNavigationEvent(RowImpl oldrow, RowImpl newrow) {
    fireNavigationEvent(
        new NavigationEvent(this, oldrow, newrow));
    }

    final void notifyRowInserted(RowImpl row, int rangeIndex,
                     int oldRangeSize) {
    // A negative range start is reset to zero before the insert event fires; the new size is taken
    // after the insertion.
    if (mFirstRow < 0) {
        /* we are in the passthru mode */
        mFirstRow = mFirstRowIndex = 0;
    }
    fireRowInserted(
        new InsertEvent(this, row, rangeIndex, oldRangeSize,
                dataRows.size()));
    }

    final void notifyRowDeleted(RowImpl row, int rangeIndex, int oldRangeSize) {
    fireRowDeleted(
        new DeleteEvent(this, row, rangeIndex, oldRangeSize,
                dataRows.size()));

    }

    final void notifyRowUpdated(RowImpl row, int rangeIndex, int [] updatecolids) {
    fireRowUpdated(
        new UpdateEvent(this, row, rangeIndex, updatecolids));
    }

    final int getRemoteId() {
    return viewId;
    }

    /**
     * True if this iterator or its row set has changed.
     */
    final boolean hasChanged() {
    return (hasChanged || rowSet.hasChanged());
    }

    final void setChanged(boolean b) {
    this.hasChanged = b;
    }

    final void setCacheInSync(boolean b) {
    this.cacheInSync = b;
    }

    RowImpl createRowProxy(int rowstate, Object[] datarow,
                   RowSetIteratorImpl rrsi, Object handle) {
      // The row set's view object must be a ViewUsageImpl.
      return ((ViewUsageImpl)
          rowSet.getViewObject()).createRowProxy(rowstate, datarow, rrsi, handle);
    }

    final void updateRow(PiggybackRowEntry entry) {
    int type  = entry.getType();
    int index = entry.getIndex();
    int size  = dataRows.size();
    String str = null;

    // The five cases from PIGGYBACK_UPDATE to PIGGYBACK_RANGE_SCROLLED fall through into one body;
    // str only labels the case.
    switch (type) {
        case PiggybackRowEntry.PIGGYBACK_UPDATE :
        if (str == null) str = "Updating";
        case PiggybackRowEntry.PIGGYBACK_SET_CURRENT_ROW :
        if (str == null) str = "Updating Current";
        case PiggybackRowEntry.PIGGYBACK_SET_CURRENT_ROW_AT_RANGE_INDEX :
        str = "Updating Current at Range Index";
        case PiggybackRowEntry.PIGGYBACK_RANGE_REFRESHED :
        if (str == null) str = "Refreshed";
        case PiggybackRowEntry.PIGGYBACK_RANGE_SCROLLED : {
        if (str == null) str = "Scrolled";
        RowImpl lrow = null;
        // Type 4 updates the current row in place and takes the entry's index as the cursor. Other
        // types look up the row by handle, create a proxy if it is missing, and store it at the
        // entry's index when that is non-negative. Only PIGGYBACK_UPDATE fires an update event.
        if (type == 4) {
            lrow = (RowImpl) mCurrentRow;
            cursor = index; // sync up !
        } else {
            lrow = (RowImpl) getRowHandles().get(entry.getHandle());
            if (lrow == null) {
            lrow = createRowProxy(1, entry.getDataRow(),
                          this, entry.getHandle());
            getRowHandles().put(lrow.getHandle(), lrow);
            }
            if (index >= 0)  dataRows.setElementAt(lrow, index);
        }
        lrow.update(entry.getDataRow(), entry.getIndexes());
        if (type == PiggybackRowEntry.PIGGYBACK_UPDATE)
            notifyRowUpdated(lrow, index, entry.getIndexes());

        break;
        }
        case PiggybackRowEntry.PIGGYBACK_INSERT :
        RowImpl oldrow = (RowImpl) getRowHandles().get(entry.getHandle());

        // An unknown handle is a new row: the cursor moves up if it is at or after the index, even
        // when the row falls outside a bounded range and is not cached. Range start 10 and index
        // 12 give slot 2, and a cursor of 13 becomes 14. A known handle is a row already cached;
        // it is updated in place, and the cursor moves only when strictly after it.
        if (oldrow == null) {
            int localindex = index - mFirstRowIndex;
            if (cursor >= index) cursor++;
            if (viewSize != -1)
            if (localindex < 0 || localindex >= viewSize) break;
            RowImpl newrow = createRowProxy(1, entry.getDataRow(),
                            this, entry.getHandle());

            newrow.update(entry.getDataRow(), entry.getIndexes());
            int oldRangeSize = dataRows.size();

            dataRows.insertElementAt(newrow, localindex);
            getRowHandles().put(newrow.getHandle(), newrow);
            if ((viewSize != -1) && (dataRows.size() > viewSize))
                dataRows.setSize(viewSize);

            notifyRowInserted(newrow, index, oldRangeSize);
        } else {
            if (cursor > index) cursor++;
            oldrow.update(entry.getDataRow(), entry.getIndexes());
        }

        break;
        case PiggybackRowEntry.PIGGYBACK_ROW :
        // A new proxy made here is not put in the handle map unless the row is also appended to
        // the cache. Rows are collected when a fetch is running or when rowSet.am reports this
        // object as the other iterator, and only in that second case appended to dataRows.
        RowImpl gottenRow = (RowImpl) getRowHandles().get(entry.getHandle());
        if (gottenRow != null)
            gottenRow.update(entry.getDataRow(), entry.getIndexes());
        else gottenRow = createRowProxy(1,
                        entry.getDataRow(), this, entry.getHandle());

        if (needToReturnRows ||
        (rowSet.am.getTheOtherRowSetIteratorImpl() == this)) {
            if (mRowsGotten == null)
            mRowsGotten = new Vector();
            mRowsGotten.addElement(gottenRow);
            if (rowSet.am.getTheOtherRowSetIteratorImpl() == this) {
                dataRows.addElement(gottenRow);
                getRowHandles().put(gottenRow.getHandle(), gottenRow);
            }
        }

        break;
        case PiggybackRowEntry.PIGGYBACK_DELETE :
        RowImpl oldRow = null;
        boolean reAdd = false;

        // With range start 10, deleting row 12 removes slot 2; a cursor of 13 becomes 12, and a
        // cursor of 12 stays and moves to slot 1. A delete before the range start lowers both
        // start fields. The event carries the size the cache had before removal.
        int localindex = index - mFirstRowIndex;
        if (viewSize == -1 ||
        (localindex >= 0 && localindex < viewSize) ) {
            oldRow = (RowImpl) dataRows.elementAt(localindex);
            dataRows.removeElementAt(localindex);
            reAdd = true;
        }

        if (cursor == index)
            currentRowSlot = 1;
        else if (cursor > index) cursor--;

        if ((mFirstRow >=0) && (index < mFirstRow))
            mFirstRow--;
        if ((mFirstRowIndex >= 0) && (index < mFirstRowIndex))
            mFirstRowIndex--;

        notifyRowDeleted(oldRow, index, size);

        RowImpl removedRow = null;
        // When the entry carries data, the row for its handle is found or created and refreshed;
        // if a row left the cached range, this row is appended at its end, so the range keeps its
        // length.
        if ( entry.getDataRow() != null ) {
            removedRow = (RowImpl) getRowHandles().get(entry.getHandle());
            if (removedRow == null) {
                removedRow = createRowProxy(1,
                            entry.getDataRow(), this, entry.getHandle());
                getRowHandles().put(removedRow.getHandle(), removedRow);
            }
            removedRow.update(entry.getDataRow(), entry.getIndexes());
        }

        if (reAdd && (removedRow != null))
            dataRows.addElement(removedRow);
        break;
        case PiggybackRowEntry.PIGGYBACK_REVERT :
        // The fresh proxy replaces the cache slot at the entry's index, taken as a range index; it
        // is not put in the handle map.
        RowImpl revRow = createRowProxy(1,
                       entry.getDataRow(),
                       this,
                       entry.getHandle());
        dataRows.setElementAt(revRow, index);
        break;
        default:
        Diagnostic.ASSERT(false, "Unknown PiggbackRowEntry type: " + type);
    }

    }

    /**
     * A non-negative row index is a range index: the cursor becomes range start plus it, and the
     * cached hasNext and hasPrevious answers are dropped. Otherwise slot 3 puts the cursor one
     * past the cached rows (range start 10 with 5 rows gives 15, so previous() reaches 14) and any
     * other slot puts it at -1. The navigation event fires in both cases.
     */
    final void updatePos(PiggybackNavigEntry entry) {
    RowImpl prevRow = (RowImpl) mCurrentRow;
    currentRowSlot = entry.getCurrentRowSlot();
    if (entry.getRowIndex() >= 0) {
        int rangeIndex = entry.getRowIndex();

        cursor = mFirstRowIndex + rangeIndex;
        mCurrentRow = (RowImpl) dataRows.elementAt(rangeIndex);
        hasNext     = -1;
        hasPrevious = -1;
    } else {
         if ( currentRowSlot == 3 )    
        cursor = mFirstRowIndex + dataRows.size();
         else cursor = -1;
        mCurrentRow = null;
    }
    notifyNavigationEvent(prevRow, (RowImpl) mCurrentRow);
    }

    final void updateEvent(PiggybackEventEntry entry) {
    int type           = entry.getType();
    int size           = entry.getRowCountInRange();
    int firstIndex     = entry.getRangeStart();
    int oldFirstIndex  = entry.getRangeStartBefore();

    switch (type) {
        case PiggybackEventEntry.PIGGYBACK_RANGE_REFRESHED_BEGIN :
        // The cache is padded with nulls or truncated to the server's count, so row entries stored
        // with setElementAt in updateRow have a slot to fill.
        dataRows.setSize(size);
        break;
        case PiggybackEventEntry.PIGGYBACK_RANGE_REFRESHED_END :
        // Only an entry with the init flag resets the cursor and adopts the new start, clamped at
        // zero for mFirstRowIndex, and fires the refresh event.
        if ( entry.getInitFlag() ) {
            resetCrack();
            mFirstRow = firstIndex;
            // first Row Index can not be less than ZERO.
            mFirstRowIndex = (mFirstRow < 0) ? 0 : mFirstRow;
            notifyRangeRefreshed(firstIndex);
        }
        break;
        case PiggybackEventEntry.PIGGYBACK_RANGE_SCROLLED_BEGIN :
        // Scrolling from 10 to 13 over 5 rows gives diff 3: three rows leave the front and setSize
        // appends three null slots. Scrolling back from 13 to 10 inserts three nulls at the front
        // and setSize trims the tail to 5. A shift larger than the range empties the cache, and
        // the whole range becomes null slots.
        int diff = firstIndex - oldFirstIndex;

        if (diff != 0) {
            mFirstRowIndex += diff;
            mFirstRow = mFirstRowIndex;
        }
        /* drop the rows scrolled out of the range, or add placeholders
           for the rows scrolled into it */
        RowImpl row;
        if (diff > 0) {
            if (diff <= size) {
            for (int i=0; i < diff; i++) {
                if (dataRows.size() != 0) {
                row = (RowImpl) dataRows.elementAt(0);
                dataRows.removeElementAt(0);
                } else break;
            }
            } else {
            dataRows.removeAllElements();
            }
        } else {
            diff = -diff;
            if (diff <= size) {
            for (int i=0; i < diff; i++)
                dataRows.insertElementAt(null, 0);
            } else {
            dataRows.removeAllElements();
            }
        }

        dataRows.setSize(size);
        break;
        case PiggybackEventEntry.PIGGYBACK_RANGE_SCROLLED_END :
        // The scroll event fires after the range has been moved and filled, with the start it had
        // before.
        notifyRangeScrolled(oldFirstIndex);
        break;
        default:
        Diagnostic.ASSERT(false, "Unknown PiggbackEventEntry type: " + type);
    }

    }

    /**
     * The loop runs one step past the cache, so a pending inserted row not in dataRows is still
     * sent, at index size. Deleted rows give delete entries; new rows give insert entries and
     * other modified rows give update entries, both carrying only changed attribute values and
     * their indexes. Unmodified rows and null slots give none. The finally block clears the insert
     * state once the pending row has been handled, even if building its entry throws.
     */
    final PiggybackRowEntry[] getChanges() {
    Vector returnlist  = new Vector();
    int    size        = dataRows.size();
    boolean insRowSeen = false;
    for (int i=0; i<=size; i++) {
        RowImpl row=null;
        if (i < size) {
        row = (RowImpl) dataRows.elementAt(i);
        if (row == mRowBeingInserted)
            insRowSeen = true;
        }
        else {
        if (!insRowSeen)  row = (RowImpl) mRowBeingInserted;
        }

        try {
        if (row != null) {
            int ps = row._getPostState();
            PiggybackRowEntry entry=null;

            // The remote id comes from the iterator that owns the row, which can differ from this
            // one's viewId.
            int remoteId = ((RowSetIteratorImpl)row.getRowSetIterator()).getRemoteId();

            if (ps == Row.STATUS_DELETED) {
                entry =
                new PiggybackRowEntry(null,
                              PiggybackRowEntry.PIGGYBACK_DELETE,
                              this.viewId,
                              i,
                              null,
                              null,
                              row.getHandle(),
                              remoteId);
            }
            else if (ps != Row.STATUS_UNMODIFIED) {
                int changedCount = row.getAttributeChangedCount();
                Object[] chdata = new Object[changedCount];
                int [] chindex  = new int[changedCount];
                int j=0;
                int    lindex   =
                ((i <= size) ? i : -1);
                int  chtype     =
                ((ps == Row.STATUS_NEW)
                ? PiggybackRowEntry.PIGGYBACK_INSERT
                : PiggybackRowEntry.PIGGYBACK_UPDATE);
                // After insertRow the index is sent as -1 instead of a range index.
                if (!mInsertRowAtRangeIndex)
                lindex = -1;
                for (int k=0; k < rowSet.getViewObject().getAttributeCount();k++) {
                if(row.hasChanged(k)) {
                    // An attribute that fails to read leaves null in its slot, but its index is
                    // still sent.
                    try{
                    chdata[j] = row.getAttribute(k);
                    }catch(Exception eee){
                        eee.printStackTrace();
                    }
                    chindex[j]= k;
                    j++;
                }
                }
                entry = new PiggybackRowEntry(null,
                                  chtype,
                                  this.viewId,
                                  lindex,
                                  chdata,
                                  chindex,
                                  row.getHandle(),
                                  remoteId);
            }

            if (entry != null) returnlist.addElement(entry);
            }
        } finally {
        if (row == mRowBeingInserted) {
            // the inserted row has been collected; reset the insert state
            mRowBeingInserted = null;
            mInsertRowAtRangeIndex = true;
        }
        }
    }

    PiggybackRowEntry [] chngcol=new PiggybackRowEntry[returnlist.size()];
    returnlist.copyInto(chngcol);

    return chngcol;
    }

    final PiggybackViewEntry getPiggybackViewEntry() {
    // Builds the view entry from getChanges, which also clears the pending insert.
    return new PiggybackViewEntry(this.viewId, getChanges(), null);
    }

    public Hashtable getProperties() {
      return rowSet.getProperties();
    }

    public Row[] findByKey(Key key,int noUserRows)  {
    //get piggyback rows if any !
    if (mRowsGotten == null)
        mRowsGotten  = new Vector();
    needToReturnRows = true;
    // Rows returned by the call come first, then rows collected from row entries during it; every
    // result is stamped with the searched key.
    Row[] foundrows = rowSet.am.findByKey(this.viewId, key, noUserRows);
    needToReturnRows = false;

        Row[] gottenrows = getRowsGotten();

        Row[] returnrows = new Row[gottenrows.length + foundrows.length];
        System.arraycopy(foundrows, 0, returnrows, 0, foundrows.length);
        System.arraycopy(gottenrows, 0, returnrows, foundrows.length, gottenrows.length);

        for (int i=0; i < returnrows.length; i++) {
            ((RowImpl) returnrows[i]).key = key;
        }
        return returnrows;
    }
    
    public Row[] findByEntity(int entityDefIndex, int noUserRows)  {
    //get piggyback rows if any !
    if (mRowsGotten == null)
        mRowsGotten  = new Vector();
    needToReturnRows = true;
    // Same as findByKey, but the rows keep their own keys.
    Row[] foundrows = rowSet.am.findByEntity(this.viewId, entityDefIndex, noUserRows);
    needToReturnRows = false;

        Row[] gottenrows = getRowsGotten();

        Row[] returnrows = new Row[gottenrows.length + foundrows.length];
        System.arraycopy(foundrows, 0, returnrows, 0, foundrows.length);
        System.arraycopy(gottenrows, 0, returnrows, foundrows.length, gottenrows.length);

        return returnrows;
    }

    /**
     * Empties the cache and handle map and unregisters the remote id.
     */
    void remove() {
    dataRows.removeAllElements();
    getRowHandles().clear();

    //unregister the object registered under its remote id
    rowSet.am.unregisterObject(this.viewId, this);
    }

    WeakHashtable getRowHandles() {
    return mRowHandles;
    }

    /**
     * Drains mRowsGotten, so each collected row is handed out once; empty array if nothing was
     * ever collected.
     */
    public Row[] getRowsGotten() {
    if (mRowsGotten == null)
        return new Row[0];
    Row[] gottenrows = new Row[mRowsGotten.size()];
    mRowsGotten.copyInto(gottenrows);
    // clear the vector so the gotten rows are returned only once
    mRowsGotten.removeAllElements();
    return gottenrows;
    }

    /**
     * Logs the finalized iterator and reports its id to rowSet.am.
     */
    protected void finalize() {
    Diagnostic.println("--## " + "finlCLI" + " RowSetIteratorImpl" 
                               + " id=" + viewId
                               + ", name=" + getName()
                               + ", obj=" + this);
    if (rowSet != null & rowSet.am != null)
        rowSet.am.objectFinalized(this.viewId);
    }
}
