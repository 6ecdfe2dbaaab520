package oracle.dacf.dataset;

/**
 * This LOVAttributeInfo is the column binding point for an
 * LOV attribute. It is never updateable.
 *
 * @see LOVRowSetInfo
 */
public class LOVAttributeInfo extends ColumnInfo
{
    /**
	The name of the Value Attribute
    */
    private String _returnItemName;

    /**
       Creates an unnamed LOVAttributeInfo object.
    */
    public LOVAttributeInfo() {
	this(null);
    }

    public LOVAttributeInfo(int type) {
      super(type);
    }
    
    /**
       Creates a named LOVAttributeInfo.
       
       @param name The name of the LOVAttributeInfo.
    */
    protected LOVAttributeInfo(String name) {
	super(name);
    }
	
    public void setName(String name) {
      super.setName(name);
    }
    public String getName() {
	return super.getName();
    }
    
    /**
     * Always false, whatever setUpdateable was given and whatever the ancestors report.
     */
    public boolean isUpdateable() {
	return false;
    }

    /**
       Set the corresponding attributeDef name that the LOVAttribute maps
       into
    */
    public void setReturnItemName(String itemName){
	// The name of the attributeDef this LOV attribute maps into. It is not checked.
	_returnItemName = itemName;
    }
    /** returns the corresponding attributeDef  name  */
    public String getReturnItemName() {
	return _returnItemName;
    }

    /**
       Special method to publish the LOV attribute. Setting active
    **/
    public void publishLOVAttribute() { publishLOVAttribute(true); }

    /**
     * The attribute is opened first, then it and its descendants are activated, and only then is
     * the data item published.
     */
    public void publishLOVAttribute(boolean active) {
      open(true);
      setActive(active, true);
      publishDataItem(true);
    }

    public void revokeLOVAttribute() { revokeDataItem(); }
}
