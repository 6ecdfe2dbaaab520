/*
 * Keeps a second rowset in step with this one: after each successful move, insert or delete, the
 * current row's key is looked up in the target rowset. Navigation methods report success only if
 * both the move and that lookup succeed; with no target set they behave like the inherited ones.
 */
package oracle.dacf.dataset;

import java.sql.SQLException;

import javax.infobus.InfoBusEventListener;
import javax.infobus.RowsetValidationException;

import oracle.jbo.Key;
import oracle.jbo.Row;

/**
 * MappingRowsetAccessImpl is an extension to the standard
 * RowsetAccessImpl. It takes a record-by-record move on this rowset,
 * and translates it to a target rowset by finding the record with the
 * same key there. If the related record cannot be found, the move
 * reports failure.
 *
 */

public class MappingRowsetAccessImpl extends RowsetAccessImpl {

    /**
     * Rowset whose position follows this one; null turns mapping off.
     */
    private RowsetAccessImpl _mapped = null;

    private static final boolean _DEBUG = true;

    public MappingRowsetAccessImpl() {
        this(null, null, null);
    }

    public MappingRowsetAccessImpl(String name,
                            InfoBusEventListener listener, 
                            ResultSetInfo rsi) 
    {
        super(name, listener, rsi);
    }

    public MappingRowsetAccessImpl(String name,
                            InfoBusEventListener listener, 
                            ResultSetInfo rsi,
			    DacObject parent)
    {
        super(name, listener, rsi, parent);
    }
    
    public void setTarget(RowsetAccessImpl target) {
	_mapped = target;
    }

    public RowsetAccessImpl getTarget() {
	return _mapped;
    }

    public void newRow() 
	throws RowsetValidationException, 
	       SQLException
    {
	// The mapping result is ignored here, so adding or deleting a row never fails because the
	// target lacks a matching key.
	super.newRow();
	_doMapping();
    }

    public void deleteRow() 
	throws RowsetValidationException, 
	       SQLException
    {
	super.deleteRow();
	_doMapping();
    }

    public boolean next() 
	throws RowsetValidationException, 
	       SQLException
    {
	// The && short-circuits, so the target is searched only after the move itself succeeded; false
	// from either step is returned as false.
	return(super.next() && _doMapping());	
    }
    
    public boolean previous() 
	throws RowsetValidationException, 
	       SQLException
    {
	return(super.previous() && _doMapping());	
    }
    
    public boolean first() 
	throws RowsetValidationException, 
	       SQLException
    {
	return(super.first() && _doMapping());
    }
    
    public boolean last() 
	throws RowsetValidationException, 
	       SQLException
    {
	return(super.last() && _doMapping());
    }
    
    public boolean relative(int rows) 
	throws RowsetValidationException, 
	       SQLException
    {
	return(super.relative(rows) && _doMapping());	
    }
    
    public boolean absolute(int row) 
	throws RowsetValidationException, 
	       SQLException
    {
	return(super.absolute(row) && _doMapping());
    }

    /**
     * Returns true when no target is set; otherwise true only if there is a current row with a
     * non-null key and the target's findRow locates it. For example, a current row whose key is
     * absent from the target gives false.
     */
    private boolean _doMapping() {
	boolean result = false;

	if( null != _mapped ) {
	    Row r = _rowset.getCurrentRow();			  
	    Key k =  ( ( ( null != r ) ?
			 r.getKey() :
			 null ) );
	    
	    if( null != k ) {
		result = _mapped.findRow(k);
	    }
	}
	return((null ==_mapped) || result);
    }
    
    private void _debug(String str) {
	System.out.println("MappingRowsetAccessImpl: "+str);
    }
}
