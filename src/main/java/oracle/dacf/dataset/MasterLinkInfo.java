package oracle.dacf.dataset;

import oracle.jbo.ApplicationModule;
import oracle.jbo.ViewObject;

/**
 * MasterLinkInfo is a relatively simple class that defines a master
 * link by the name of an entity association. The view link it creates
 * connects the master's ViewObject to the given child ViewObject
 * through that association.
 *
 * @see oracle.jbo.ViewObject
 */
public class MasterLinkInfo extends MasterLink
{
    private String _associationClassName;
    
    public MasterLinkInfo() {

    }

    public MasterLinkInfo(RowSetInfo master, String entityAssocName) {
	_master = master;
	_associationClassName = entityAssocName;
    }

    public void setEntityAssociationClassName(String name) {
	_associationClassName = name;
    }

    public String getEntityAssociationClassName() {
	return _associationClassName;
    }
    
    /**
     * Builds a new unique name on each call. The master must be set and must supply its
     * ViewObject.
     */
    public void createViewLink(ApplicationModule am, ViewObject child) {
	am.createViewLinkFromEntityAssocName(_makeUniqueName(), 
					     _associationClassName, 
					     _master.getViewObject(), 
					     child);
    }

    synchronized public Object clone() {
	// The clone shares the same master object and copies the association name.
	return new MasterLinkInfo(_master, _associationClassName);
    }
}
