package oracle.dacf.dataset;

/**
 * QueryCriteriaStoreListener interface.
 * <P>Defines formal notifications regarding changes to some or all of the
 * QueryCriteria data items. 
 */

interface QueryCriteriaStoreListener {

    /**
     * This notification occurs if one or more rows in the QueryCriteriaStore have
     * been added.
     * @param insertRowIndex   the row index that is used has been created
     * @param insertedRowCount number of rows added (usually 1)
     */
    void rowsAdded( int insertRowIndex, int insertedRowCount );

    /**
     * This notification occurs if one or more rows in the QueryCriteriaStore have
     * been deleted.
     * @param deletedRowIndex  the row index that is used has been removed
     * @param deletedRowCount  number of rows removed (usually 1)
     */
    void rowsDeleted( int deletedRowIndex, int deletedRowCount );

    /**
     * This notification occurs if one or more rows in the QueryCriteriaStore have
     * changed.
     * @param changedRowIndex  the row index that changed
     * @param changedRowCount  number of rows changed (usually 1)
     */
    void rowsChanged( int changedRowIndex, int changedRowCount );

    /**
     * This notification occurs if one the rows in the QueryCriteriaStore has
     * changed.
     * @param oldRowID         the row id that was previously set
     * @param newRowID         the row id that is now the current row
     */
    void navigated(int oldRowID, int newRowID);

    /**
     * This notification occurs if an attribute in a QueryCriteriaStore has
     * changed.
     * @param attributeName    the attribute name that changed
     * @param changedRowIndex  the row index that changed in that attribute
     * @param oldValue         the previous value of this attribute (prior to the change)
     */
    void attributeChanged( String attributeName, int changedRowIndex, Object oldValue );
}
