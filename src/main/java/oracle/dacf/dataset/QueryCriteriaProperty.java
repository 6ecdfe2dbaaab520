/*
 * Exposes a row-set property whose value is a query criteria item, and manages that item's life
 * cycle. getDataItem builds a QueryCriteriaPropertyAccess on its first call. It wires the item to
 * the parent's row set resolver and that resolver's RowSet, then caches it. closeDataItems
 * detaches and shuts down each cloned item and then the cached one, clearing both. The next
 * getDataItem after a close therefore builds a fresh item.
 */
package oracle.dacf.dataset;

import javax.infobus.DataItem;

import oracle.jbo.RowSet;

/**
 * QueryCriteriaProperty class.
 * <P>Represents the QueryCriteria property within the default status of
 *    the ResultSetInfo object.
 */

public class QueryCriteriaProperty extends RowSetPropertyInfo {
    
    /**
     * Constructs a QueryCriteriaProperty with no name.
     */
    public QueryCriteriaProperty()  {
        this( null );
    }
    
    /**
     * Constructs a QueryCriteriaProperty.
     * @param name    The name of the property.
     */
    public QueryCriteriaProperty( String name ) {
        super( name );
    }

    /**
     * @undocumented
     */
    protected void openDataItems() {
        // Calls the overriding getDataItem, so opening the property creates the data item if none
        // is cached yet.
        QueryCriteriaPropertyAccess pca = (QueryCriteriaPropertyAccess)this.getDataItem();
    }
    
    /**
     * @undocumented
     */
    protected void closeDataItems() {
        DataItemImpl[] cdi = this.getClonedDataItems();
        ((IBItemProducer)this.getDataProducer()).getInfoBus();
        String docobPath = this.getPrefix();
        
        RowSetPropertyAccess pca;
        revokeDataItem();
        for ( int index = 0; index < cdi.length; ++index ) {
            pca = (QueryCriteriaPropertyAccess)cdi[index];
            pca.setRowSet(null);
            ((DataItemImpl)pca).shutdown();
        }
        setClonedDataItems(null);
        // Goes through getDataItem, so the cached item is created first if it was never built.
        pca = (QueryCriteriaPropertyAccess)this.getDataItem();
        if ( pca != null ) {
            pca.setRowSet(null);
            ((DataItemImpl)pca).shutdown();
        }
        // Clearing the cache makes the next getDataItem build a new item against the parent's row
        // set as it is then.
        this.setDataItem(null);
    }
    
    /**
     * @undocumented
     */
    protected DataItem getDataItem() {
        QueryCriteriaPropertyAccess pca = (QueryCriteriaPropertyAccess)super.getDataItem();
        if ( pca == null ) {
            // Each step tolerates null: with no parent or no resolver, the item is built with a
            // null row set and a null resolver.
            ProducerObject prod = (InfoObject)getParent();
            DataItemImpl resolver = (prod == null) ? null : prod.getDataItemImpl();
            RowSet rowSet = (resolver == null) ? null : ((RowsetAccessImpl)resolver).getRowSet();
            pca = new QueryCriteriaPropertyAccess( this.getName(), this.getDataProducer(), this, rowSet, resolver );
            this.setDataItem(pca);
        }
        return pca;
    }
    
    private void _debug( String msg ) {
        System.out.println( "QueryCriteriaProperty: " + msg );
    }
    
    private static final boolean _DEBUG = true;    
}
