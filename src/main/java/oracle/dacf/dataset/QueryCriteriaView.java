package oracle.dacf.dataset;

import javax.infobus.ArrayAccess;
import javax.infobus.InfoBusEventListener;
import javax.infobus.InvalidDataException;

/**
 * A concrete implementation of ArrayAccess backed by a QueryCriteria object.
 *
 * <br>Abstract the use of QueryCriteria to provide a table-like view of the
 *    data or a subset thereof.
 *
 * @see javax.infobus.ArrayAccess
 *
 */
class QueryCriteriaView extends oracle.dacf.dataset.DataItemImpl
    implements ArrayAccess 
{
   private static final String ERR_PROD_CODE = Res.getString(Res.ERR_PRODUCT_CODE);

  
    /**
     * The criteria cache associated with this view.
     * @see #getCriteriaStore()
     * @see #setCriteriaStore
     */
    private QueryCriteriaStore _criteriaStore = null;

    /**
     * An array of rows in this QueryCriteriaView cached here for faster
     *   access.
     */
    private QueryCriteriaRow[] _viewRows = null;


    /**
     * Array of arrays which contain individual view items.
     * <br>In order for multiple data view objects to get the same value for 
     *          the same getItemByCoordinates()  key, the same object 
     *          reference must be returned for each unique coordinate.  This 
     *          object handles that.
     */
    private QueryCriteriaViewValue[][] _items = null;


    /**
     * The number of rows exposed to the application representing this view.
     * <br>Multiple QueryCriteriaViews on the same QueryCriteria may expose 
     *          different numbers of rows.
     * <br>
     */
    private int _viewSize = 0;
    
    
    /**
     * ArrayAccess can be used to expose a single column.  When used in this
     * context, (i.e., the client called getColumn on an ArrayAccess view), the 
     * client wants to get data from a particular column in another part of the 
     * QueryCriteria.  The _indexMap array holds references to those columns 
     */
    private int _indexMap[] = null;


    /** Debugging constant */
    private final static boolean _DEBUG = true;
    
    /*---------------------------------------------------------------*/
    /*  Constructors                                                 */
    /*---------------------------------------------------------------*/

    /**
     * Construct a QueryCriteria View.
     * @param criteriaStore 
     * @param eventListener 
     * @param producerObject the criteria object represented by this view.
     * @see javax.infobus.ArrayAccess
     */
    public QueryCriteriaView(QueryCriteriaStore criteriaStore, 
                             InfoBusEventListener eventListener, 
                             ProducerObject producerObject)
    {
        // The producer object is handed to the superclass; the store is attached only afterwards
        // through setCriteriaStore.
        super(null, eventListener, producerObject, null);
        setCriteriaStore(criteriaStore);
    }


    /**
     * Clone this Item.
     */
    public Object clone() {
        // The clone shares the store, source listener and producer, but its row cache, item cache
        // and index map start empty and its size is 0, so it exposes no rows until it is resized.
        return new QueryCriteriaView(this._criteriaStore,
            ((DataItemImpl) this).getSource(),
            ((DataItemImpl) this).getProducerObject());
    }    


    /*---------------------------------------------------------------*/
    /*  Model and Controller methods.                                */
    /*---------------------------------------------------------------*/


    /**
     * Set the criteria store associated with this view.
     * @param criteriaStore 
     * @see #getCriteriaStore
     */
    void setCriteriaStore(QueryCriteriaStore criteriaStore) 
    {
        this._criteriaStore = criteriaStore;
    }


    /**
     * Get the criteria store associated with this view.
     * @return the criteria store responsible for caching the criteria 
     *         managed by this view.
     * @see #setCriteriaStore
     */
    QueryCriteriaStore getCriteriaStore() {
        return _criteriaStore;
    }


    /**
     * When the associated QueryCriteria shape changes, this method does the 
     *      Right Things such as resize the array of QueryCriteriaViewValue
     *      cache items.  
     */
    void shapeChanged() {
        // Note the QueryCriteria shape is changed. The query cirteria from 
        // the criteria cache must be re-obtained for this view to 
        // have results. 
        QueryCriteria qc = (QueryCriteria) this.getProducerObject();
        // Column positions of the view are translated to column indexes of the criteria rows. For
        // example, if attribute 0 reports column index 3, getValueAt(r, 0) reads attribute 3 of
        // row r.
        QueryCriteriaAttribute[] ca = qc.getAttributeInfo();
        this._indexMap = new int[ca.length];
        for (int i=0; i < ca.length; i++) {
            this._indexMap[i] = ca[i].getColumnIndex();
        }

        // Cached values belong to the old attribute list and are dropped. Until a resize rebuilds
        // the cache, getItemByCoordinates throws ArrayIndexOutOfBoundsException.
        this._items = null;
        this.resize( 0 );  // resize to have no records in the view
        // -1 marks the size as unset, so the next resize to any other size passes the size check
        // and rebuilds. getDimensions reports -1 rows in the meantime.
        this._viewSize = -1;
    }

    
    /**
     * Set the number of rows to be exposed by this QueryCriteriaView.
     * @param newSize the number of rows in the view.
     */
    synchronized public void resize(int newSize) {
        // If the size is unchanged or no store is attached, nothing happens, not even a refresh.
        if (newSize != _viewSize && this._criteriaStore != null) {
        QueryCriteria qc = (QueryCriteria) this.getProducerObject();
            // The criteria is opened first, so the store size and attribute count below are read
            // from an open criteria.
            if ( !qc.isOpen() ){
                qc.open( true );
            }
            
            int currentSize = this._criteriaStore.size();
            // A store size of -1 leaves the requested size as it is. Otherwise the size is
            // clamped: asking for 50 rows with 20 stored gives 20.
            if (currentSize != -1) {
                newSize = Math.min(newSize, currentSize);
            }
            int attribCount = qc.getAttributeCount();
            QueryCriteriaViewValue[][] tempItems = _items;
            // The cache only grows. After a shrink the larger array stays, so values already
            // handed out keep their identity; only _viewSize limits what is exposed.
            if (tempItems == null || newSize > tempItems.length) {
                // Rows copied from the old cache keep their original column count; only new rows
                // get attribCount columns.
                _items = new QueryCriteriaViewValue[newSize][attribCount];
                if (tempItems != null) {
                    System.arraycopy(tempItems, 0, _items, 0, tempItems.length);
                }
            }
            _viewSize = newSize;
            // After every effective resize the cached rows are reloaded from the store.
            refresh();
        }
    }



    /**
     * Refresh the cached criteria rows in the QueryCriteriaStore which 
     * backs  this QueryCriteriaView.  If QueryCriteria is not 
     * opened,  this method will open it.
     */
    public final void refresh() 
    {
        if ( !this.getProducerObject().isOpen() ) {
            this.getProducerObject().open( true );
        }
        // Without a store, _viewRows keeps whatever it held before.
        if (this._criteriaStore != null) {
            this._viewRows = this._criteriaStore.getAllRows();
        }
    }


    /**
     * Get the value of a criteria attribute in a view row.
     * @param rowIndex the index number of the criteria row.
     * @param attrIndex the index number of the attribute within the row.
     * @return The value of the criteria attribute or <code>null</code> if the 
     *         value is null or the criteria row or attribute doesn't exist.
     */
   final Object getValueAt(int rowIndex, int attrIndex) 
    {
        Object rc = null;
    
        if ( !this.getProducerObject().isOpen() ) {
            this.getProducerObject().open( true );
        }
    
        try {
            // A null row cache or a null row yields null.
            if (_viewRows != null && _viewRows[rowIndex] != null) {
                // The column goes through _indexMap. Any bad row or column index, or an unset map,
                // is caught below and yields null instead of an exception.
                rc = _viewRows[rowIndex].getAttribute(_indexMap[attrIndex]);
                // Domain values are unwrapped with getData, so callers see the underlying data
                // rather than the domain object.
                if (rc != null && rc instanceof oracle.jbo.domain.DomainInterface) 
                {
                    rc = ((oracle.jbo.domain.DomainInterface) rc).getData();
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // the rc already contains null
        } catch (Exception e) {
            // the rc already contains null
        }

        return rc;
    }


    /**
     * Debugging aide.
     * @param s 
     */
    private void _debug(String s) 
    {
        System.out.println("QueryCriteriaView: " + s);
    }


    /*---------------------------------------------------------------*/
    /* methods for ArrayAccess.                                      */
    /*---------------------------------------------------------------*/


    /**
     * Retrieves the item at the given multidimensional coordinate.
     * <br>In order for multiple data consumers to get the same value for the 
     *          same getItemByCoordinates() key, the same object reference
     *          must be returned for each unique coordinate.
     *
     * @param coordinates a 2-element int[] containing the coordinates of the item to be retrieved.
     *
     * @return an Object reference to the item requested.  The reference is
     *     never null
     *
     * @throws ArrayIndexOutOfBoundsException
     *          if no exists at the given coordinate. 
     */
    public synchronized Object getItemByCoordinates(int[] coordinates)
        throws ArrayIndexOutOfBoundsException 
   {
        QueryCriteriaAttribute[] ca;
        QueryCriteria qc;
        int row, col;
        Object item = null;
        
        if ( !this.getProducerObject().isOpen() ) {
            this.getProducerObject().open( true );
        }

        // Throws when the item cache is not built yet or the coordinates do not hold exactly two
        // values.
        if (_items != null && coordinates.length == 2) {
            row = coordinates[0];
            col = coordinates[1];

            if (_items != null) {
                // Indexes outside the cache throw ArrayIndexOutOfBoundsException. Rows are not
                // checked against _viewSize, so rows cached before a shrink can still be reached.
                item = _items[row][col];
                // Values are created lazily and cached, so each coordinate returns the same object
                // until the cache is dropped.
                if (item == null) {
                    qc = (QueryCriteria) this.getProducerObject();
                    ca = qc.getAttributeInfo();
                    // The new value's producer object is the attribute metadata at this view
                    // column.
                    item = new QueryCriteriaViewValue(this, row, col);
                    ((oracle.dacf.dataset.DataItemImpl) item).setProducerObject(ca[col]);
                    _items[row][col] = (QueryCriteriaViewValue) item;
                }
            }
        } else {
      throw new ArrayIndexOutOfBoundsException();
        }
        return item;
    }


    /**
     * Set the value of an item at the given multidimensional coordinate.
     * <br>Note this class is read-only.
     *
     * @param coordinates a 2-element int[] containing the coordinates of the item to set.
     * @param object the new value
     *
     * @throws UnsupportedOperationException if the implementation does not
     *    support setting items by coordinates.
     * @throws ArrayIndexOutOfBoundsException if the given coordinate is not in
     *    the range of the array.
     * @throws InvalidDataException if the datatype of newValue is incorrect for
     *     this column and cannot be converted.
     */
    public void setItemByCoordinates(int[] coordinates, Object object)
        throws javax.infobus.UnsupportedOperationException,
        InvalidDataException 
    {
        // Always throws, whatever the arguments.
        throw new javax.infobus.UnsupportedOperationException("View is read-only");
    }


    /**
     * Create a view onto a subregion of this array .
     *
     * @param firstIndices 
     * @param lastIndices 
     *
     * @return always <code>null</code>; subdividing is not supported.
     *
     * @throws ArrayIndexOutOfBoundsException 
     */
    public ArrayAccess subdivide(int[] firstIndices, int[] lastIndices)
        throws ArrayIndexOutOfBoundsException 
    {
        return null;
    }

    
    /**
     * Retrieve a 2D range of this QueryViewCriteria.
     *
     * @return a 2-element int array.  The first element is the number of 
     *       rows in the view.  The second element is the number of columns 
     *      in the view.
     */
    public synchronized int[] getDimensions() 
    {
        if ( !this.getProducerObject().isOpen() ) {
            this.getProducerObject().open( true );
        }

        int[] dims = new int[2];
        // The row count is the view size, which is -1 after a shape change until the next resize.
        dims[0] = this._viewSize;
        // The column count is the live attribute count, not the length of the cached rows.
        dims[1] = ((QueryCriteria) this.getProducerObject()).getAttributeCount();

        return dims;
    }

    
} 
// end of class QueryCriteriaView
//
/*==========================================================================*/
