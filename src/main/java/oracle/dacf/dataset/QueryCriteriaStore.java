/*
 * Keeps an ordered list of QueryCriteriaRow objects for one QueryCriteria, tracks which row is
 * current and notifies QueryCriteriaStoreListener objects of each change. Attribute slots follow
 * the criteria's children: rows size their data to the child count, and names map to slots through
 * getChildIndex. Insertions and removals keep _currentRowIndex on the same row or a valid
 * neighbour. Each mutation fires rowsAdded, rowsDeleted, rowsChanged or navigated after the list
 * changes. Listeners are copied to an array before every fire, so a listener may register or
 * unregister during a notification without disturbing the loop.
 */
package oracle.dacf.dataset;

import java.util.Vector;

/**
 * QueryCriteriaStore class.
 * <P>This object stores information that represents UI widgets. The attribues in
 * this object define the UI widgets that the user must enter values for, given 
 * an associated QueryCriteria. The QueryCriteriaStore object stores one or more
 * sets of values.
 */

class QueryCriteriaStore implements Cloneable{

    QueryCriteriaStore() {
        this( null );
    }

    QueryCriteriaStore( QueryCriteria qc ) {
        // The row list exists even when no criteria is given, so size and addRow work before
        // setQueryCriteria.
        _rows = new Vector(3);
        setQueryCriteria(qc);
    }


    // Clone creates a new QueryCriteriaStore without the original's
    // listeners, so editing the clone does not notify the listeners
    // of the original store.
    public synchronized Object clone() {
        QueryCriteriaStore clone = null;
        try {
            // The clone gets its own row list but shares the rows and criteria with the original,
            // so row edits through it change the original's rows, and those rows still notify the
            // original's listeners.
            clone = (QueryCriteriaStore)super.clone();
            clone._listeners = new Vector(3); // remove listeners
            clone._rows = (Vector)_rows.clone();
        } catch( CloneNotSupportedException cnse ) {
        }
        // Object.clone cannot throw here because the class implements Cloneable, so a clone is
        // returned.
        return clone;
    }

    void setQueryCriteria( QueryCriteria qc )           { _queryCriteria = qc; }
    QueryCriteria getQueryCriteria()                    { return _queryCriteria; }

    int getAttributeIndexOf( String attributeName ) {
        // Needs _queryCriteria to be set; the child's index is also the slot in every row's data
        // array.
        return _queryCriteria.getChildIndex( attributeName );
    }

    /**
     * An index at or past the child count, or a criteria without children, gives an empty string
     * rather than an exception.
     */
    String getAttributeNameFromIndex( int index ) {
        String name = "";
        DacObject[] arr = _queryCriteria.getChildren();
        if ((arr != null) && (index < arr.length)) {
            name = arr[index].getName();
        }
        return name;
    }


    int  size() {
        return (_rows == null) ? 0 : _rows.size();
    }
    
    void addRow( QueryCriteriaRow row ) {
        // For example, with two rows insertRow is 2, the index the appended row receives.
        int insertRow = size();       /*-- 0-based, size == 1 row when 1 row exists --*/
        _rows.addElement( row );
        // Appending never shifts existing rows, so the current index needs no adjustment and no
        // navigated event fires.
        _fireRowsAddedEvent( insertRow, 1 );
    }
    
    void insertRowAt( QueryCriteriaRow row, int atRow ) {
        // An index equal to the size is rejected, so appending at the end must go through addRow.
        if ( atRow < 0 || atRow >= _rows.size() ) {
            throw new IndexOutOfBoundsException("setCurrentRowIndex");
        }
        
        _rows.insertElementAt( row, atRow );

        // Inserting at or before the current row pushes it down so the index keeps naming the same
        // row. For example, with current 2, inserting at 1 makes current 3; no navigated event
        // fires.
        if ( atRow <= _currentRowIndex )
            _currentRowIndex += 1;          
                                       
        _fireRowsAddedEvent( atRow, 1 );
    }

    void setRowAt( QueryCriteriaRow row, int rowIndex ) {
        if ( rowIndex < 0 || rowIndex >= _rows.size() ) {
            throw new IndexOutOfBoundsException("setCurrentRowIndex");
        }
        
        // Replacement keeps the current index unchanged; listeners get only rowsChanged for that
        // slot.
        _rows.setElementAt( row, rowIndex );
        _fireRowsChangedEvent( rowIndex, 1 );
    }
    
    void removeRowAt( int rowIndex ) {
        if ( rowIndex < 0 || rowIndex >= _rows.size() ) {
            throw new IndexOutOfBoundsException("setCurrentRowIndex");
        }
                
        _rows.removeElementAt( rowIndex );
        // Listeners receive rowsDeleted while _currentRowIndex still holds its old value; it is
        // adjusted only afterwards.
        _fireRowsDeleteddEvent( rowIndex, 1 );
    /*-- Now fix the current row Index and maybe generate a Navigated event ---*/    
        if (_currentRowIndex == rowIndex || _currentRowIndex >= _rows.size() ) {
            // If the current row was removed or now lies past the end, current clamps to the last
            // row, or to -1 when empty, and navigated fires. For example, with three rows and
            // current 2, removing 2 leaves current 1. Removing 1 while current is 1 keeps index 1,
            // now the next row, yet still fires navigated.
            int oldRowId = _currentRowIndex;
            if (_currentRowIndex >= _rows.size())
                _currentRowIndex = _rows.size() - 1;
            
            _fireNavigatedEvent( oldRowId );        
                
        } else if ( rowIndex < _currentRowIndex ) {
            // A removal before the current row shifts it up without an event. For example, current
            // 2 with row 0 removed becomes 1.
            _currentRowIndex -= 1;
        }

    }
    
    void removeAllRows() {
        // Current becomes -1 and navigated fires even when the store was already empty, in which
        // case rowsDeleted reports 0 rows.
        int oldRowID = _currentRowIndex;    /*-- no current - so all fields are blank... --*/
        int delRows  = size();
        _rows.removeAllElements();
        _currentRowIndex = -1;
        _fireRowsDeleteddEvent( 0, delRows );
        _fireNavigatedEvent( oldRowID );                
    }
    
    QueryCriteriaRow rowAt( int rowIndex ) {
        return (_rows == null) ? null : (QueryCriteriaRow)_rows.elementAt( rowIndex );
    }
    
    QueryCriteriaRow[] getAllRows() {
            // Returns a copy, so changes to the array do not alter the store's list.
            QueryCriteriaRow[] rows = new QueryCriteriaRow[_rows.size()];
            _rows.copyInto( rows );
            return rows;
    }    
    
    void setCurrentRowIndexRelative( int iRelativeRow ) {
        // The target must be an existing index. For example, from current -1 a step of +1 lands on
        // row 0.
        setCurrentRowIndex( _currentRowIndex + iRelativeRow );
    }
    
    void setCurrentRowIndex( int row ) {
        int oldRowId = _currentRowIndex;
        // Validation comes before the assignment, so a bad index leaves the current row and the
        // listeners untouched. A valid index equal to the current one still fires navigated.
        if ( row < 0 || row >= _rows.size() ) {
            throw new IndexOutOfBoundsException("setCurrentRowIndex");
        }
        _currentRowIndex = row;
        _fireNavigatedEvent( oldRowId );
    }

    int getRowIndexOf( QueryCriteriaRow row ) {
        // Gives -1 for a row not in the list, such as one from createQueryCriteriaRow before
        // addRow; QueryCriteriaRow.setAttribute then reports row -1.
        return _rows.indexOf( row );
    }
    
    int getCurrentRowIndex() {
        return _currentRowIndex;
    }

    QueryCriteriaRow getCurrentRow() {
        return ( _currentRowIndex == -1 ) ? null : rowAt( _currentRowIndex );
    }

    QueryCriteriaRow createQueryCriteriaRow() {
        // Returns null without criteria, because a row sizes its data from the criteria's
        // attribute count.
        return ( _queryCriteria == null ) ? null : new QueryCriteriaRow( this );
    }


    void addListener( QueryCriteriaStoreListener listener ) {
        // Adding the same listener twice makes it receive every event twice; removeListener drops
        // only the first occurrence.
        _listeners.addElement( listener );
    }

    void removeListener( QueryCriteriaStoreListener listener ) {
        _listeners.removeElement( listener );
    }
    
    QueryCriteriaStoreListener[] getListeners() {
        QueryCriteriaStoreListener[] list = new QueryCriteriaStoreListener[ _listeners.size() ];
        _listeners.copyInto( list );
        return list;
    }    

    void _fireAttributeChanged(String attributeName, int rowID, Object oldVal) {
        QueryCriteriaStoreListener[] arr = getListeners();
        for (int index = 0; index < arr.length; ++index) {
            arr[index].attributeChanged(attributeName, rowID, oldVal);
        }
    }
    void _fireRowsChangedEvent(int startRow, int numRows) {
        QueryCriteriaStoreListener[] arr = getListeners();
        for (int index = 0; index < arr.length; ++index) {
            arr[index].rowsChanged(startRow, numRows);
        }
    }
    void _fireRowsAddedEvent(int startRow, int numRows) {
        QueryCriteriaStoreListener[] arr = getListeners();
        for (int index = 0; index < arr.length; ++index) {
            arr[index].rowsAdded(startRow, numRows);
        }
    }
    void _fireRowsDeleteddEvent(int startRow, int numRows) {
        QueryCriteriaStoreListener[] arr = getListeners();
        for (int index = 0; index < arr.length; ++index) {
            arr[index].rowsDeleted(startRow, numRows);
        }
    }
    void _fireNavigatedEvent(int oldRowIndex) {
        QueryCriteriaStoreListener[] arr = getListeners();
        for (int index = 0; index < arr.length; ++index) {
            // Reads the new index from the field, so callers must update _currentRowIndex before
            // firing.
            arr[index].navigated(oldRowIndex, _currentRowIndex);
        }
    }

//=--------------------------------------------------------------------------

    private QueryCriteria                    _queryCriteria;
    private Vector                           _rows;
    /**
     * -1 means no current row. The store starts this way and returns to it after removeAllRows or
     * after removing the last row.
     */
    private int                              _currentRowIndex = -1;
    /**
     * Initialised per instance here; clone replaces it so the clone starts with no listeners.
     */
    private Vector                           _listeners = new Vector(3);

    /*-- Product-specific info for error messaging --*/
    private static final String ERR_PROD_CODE = Res.getString(Res.ERR_PRODUCT_CODE);

    private void _debug( String msg ) {
        System.out.println( "QueryCriteriaStore: " + msg );
    }
    private static final boolean _DEBUG = true;
}
