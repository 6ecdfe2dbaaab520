package oracle.dacf.dataset;

/**
 * QueryCriteriaRow class.
 * <P>Represents one row of a QueryCriteriaRowSet.
 */

class QueryCriteriaRow {

    // Initializes the row with all attributes initialized to null.
    QueryCriteriaRow(QueryCriteriaStore store) {
        _store = store;
        // One slot per attribute of the criteria, sized once here; the store and its criteria must
        // already be set. Slot order follows the criteria's child order.
        _data = new Object[_store.getQueryCriteria().getAttributeCount()];
    }

    public final Object getAttribute(String key) {
        return getAttribute(getAttributeIndexOf(key));
    }

    public Object getAttribute(int attributeIndex) {
        return _data[attributeIndex];
    }

    public final void setAttribute(String key, Object newObj) {
        setAttribute(getAttributeIndexOf(key), newObj);
    }

    public void setAttribute(int attributeIndex, Object newObj) {
        // Only setAttribute(int, Object) actually changes the data in the
        // row. All other setAttribute methods are redirected to this method.

        int rowIndex = _store.getRowIndexOf(this);
        Object previousValue = _data[attributeIndex];
        _data[attributeIndex] = newObj;

        // Listeners get the attribute change, with the old value, before the row change.
        _store._fireAttributeChanged(_store.getAttributeNameFromIndex(attributeIndex),
                                     rowIndex,
                                     previousValue);
        _store._fireRowsChangedEvent(rowIndex, 1);
    }

    // Look for any non-empty attribute in this query criteria.
    public boolean isRowEmpty() {
        boolean isEmpty = true;
        // Stops at the first non-empty attribute; a row with no attributes counts as empty.
        for (int index = 0; (index < _data.length) && isEmpty; index++) {
            isEmpty = isAttributeEmpty(index);
        }
        return isEmpty;
    }

    public boolean isAttributeEmpty(String key) {
        return isAttributeEmpty(getAttributeIndexOf(key));
    }

    public boolean isAttributeEmpty(int attributeIndex) {
        // an attribute is empty if it contains null as a value, or the string
        // "" or a string consisting of only spaces.
        boolean isEmpty = (_data[attributeIndex] == null);

        // Is it a String whose contents are "" or just blank space?
        if (!isEmpty) {
            if (_data[attributeIndex] instanceof String) {
                // Blank strings such as "   " are empty; non-string values, such as 0, never are.
                isEmpty = (((String)_data[attributeIndex]).trim().equals(""));
            }
        }
        return isEmpty;
    }

    public int getAttributeIndexOf(String key) {
        return _store.getAttributeIndexOf(key);
    }

    //=--------------------------------------------------------------------------
    private Object[]              _data;
    private QueryCriteriaStore    _store;

    // Product-specific info for error messaging
    private static final String ERR_PROD_CODE = Res.getString(Res.ERR_PRODUCT_CODE);

    private void _debug( String msg ) {
        System.out.println( "QueryCriteriaRow: " + msg );
    }
    private static final boolean _DEBUG = true;
}
