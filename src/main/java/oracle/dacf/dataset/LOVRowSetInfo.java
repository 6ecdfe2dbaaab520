package oracle.dacf.dataset;

/**
 * This LOVRowSetInfo is the result set that provides the rows
 * of a list of values.
 *
 * @see LOVAttributeInfo
 */
public class LOVRowSetInfo extends ResultSetInfo
{
    /**
       Creates an unnamed LOVRowSetInfo object.
    **/
    public LOVRowSetInfo() { this(null); }
	
    protected LOVRowSetInfo(String name) {
	super(name);
    }

    public void setName(String name) { super.setName(name); }
    public String getName() { return super.getName(); }
    
    public synchronized Object clone() {
      LOVRowSetInfo rsi;
      try {
	// Any exception from the superclass clone is swallowed, and null is returned, so callers must
	// check the result.
	rsi = (LOVRowSetInfo) super.clone();
      } catch(Exception ex) {
	rsi=null;
      }
      return rsi;
    }

    /**
     * Special method to publish RowSetInfo. Setting active
     **/
    public void publishLOVRowSet() { publishLOVRowSet(true); }

    public void publishLOVRowSet(boolean active) {
        // The same order as for LOV attributes: open, activate recursively, then publish.
        open(true);
        setActive(active, true);
        publishDataItem(true);
    }

    public void revokeLOVRowSet() { revokeDataItem(); }
}
