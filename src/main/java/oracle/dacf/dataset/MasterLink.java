/*
 * Base for objects that join a master row set to a detail view object; subclasses build the view
 * link and supply their own copy.
 */
package oracle.dacf.dataset;

import oracle.jbo.ApplicationModule;
import oracle.jbo.ViewObject;

/**
 * Base class for links from a master row set to a detail view object.
 *
 */
public abstract class MasterLink implements Cloneable
{
    private static final Object _syncLock = new Object();
    protected RowSetInfo _master;
    private static int _linkCount = 0;
    
    public MasterLink()
    {
    }

    public void setMaster(RowSetInfo rsi) {
	_master = rsi;
    }
    
    public RowSetInfo getMaster() {
	return _master;
    }
	
    public abstract void createViewLink(ApplicationModule am, ViewObject child);
    
    
    /**
     * Joins the master's name, "Link" and a counter shared by all links, e.g. "DeptLink0" then
     * "DeptLink1"; the lock keeps threads from reusing a count, and a master must be set first.
     */
    protected String _makeUniqueName() {
	String str;
	synchronized (_syncLock) {
	    str = _master.getName();
	    str += "Link" . concat(String.valueOf(_linkCount++));
	}
	return str;
    }    
    
    public abstract Object clone();
}
