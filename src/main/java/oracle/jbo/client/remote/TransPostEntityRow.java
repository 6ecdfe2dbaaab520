package oracle.jbo.client.remote;

import oracle.jbo.Key;
import oracle.jbo.Row;

/**
 * Row proxy for a server entity row handle. Reads and writes go to the module with fixed opcodes,
 * and validate, lock and remove do nothing.
 */
public class TransPostEntityRow implements Row {
    
    ApplicationModuleImpl mAM = null;
    int mEntityRowHandle = -1 ;
        
    TransPostEntityRow(ApplicationModuleImpl am, int entityRowHandle) { 
        mAM = am;
        mEntityRowHandle = entityRowHandle; 
    } 
     
    public Key getKey() { 
        // The key is just the handle, so two proxies for the same handle have equal key values.
        return new Key(new Object[] {new Integer(mEntityRowHandle)});
    } 

    // Does nothing; the row is always treated as valid.
    public void validate() {
        return;
    }

    public void lock() {
     // lock row ... but we have no changes
        return;
     } 

    public void remove() { 
        // Does nothing.
        return;
    }

    public void setNewRowState(byte state) {
        // Does nothing.
        return;
    }

    /**
     * The pending row is reached by index or name only; no remote call gives its names.
     */
    public String[] getAttributeNames() {
        throw new UnsupportedOperationException("getAttributeNames is not available on a pending remote row");
    }

    // Don't send the call to the server, return from the client locally...
    public boolean isAttributeUpdateable (int index) {
        // Always true, with no server call.
        return true;
    }

    public Object getAttribute(int index) {
        // Index calls pass an empty name and name calls pass index -1. Only the opcode tells the
        // server which is meant.
        return mAM.transPostGetAttr(101,
                                    mEntityRowHandle, index, "");
    } 

    public Object getAttribute(String attributeName) {
        return mAM.transPostGetAttr(102,
                                    mEntityRowHandle, -1, attributeName);
     }
    
    public void setAttribute(int index, Object value) {
        mAM.transPostSetAttr(111, mEntityRowHandle, 
                             index, "", value);
    } 

    public void setAttribute(String attributeName, Object value) {
        mAM.transPostSetAttr(122,
                             mEntityRowHandle, -1, attributeName, value);     
    } 

    public int getAttributeCount() {
        // The reply is cast to Integer. A null reply throws NullPointerException and any other
        // type throws ClassCastException.
        return ((Integer)mAM.transPostGetAttr(131, 
                                              mEntityRowHandle, -1, "")).intValue();
    }

    public int getAttributeIndexOf(String attributeName) {
        return ((Integer)mAM.transPostGetAttr(132, 
                                              mEntityRowHandle,-1, attributeName)).intValue();
    }
    
}
