package oracle.jbo.server.remote;

import oracle.jbo.server.ComponentObjectImpl;

/**
 * Holds a component object registered with the piggyback manager, together with the id that the
 * client knows it by.
 */
public final class RuntimeComponentObjectInfo {
    private PiggybackManager mMgr;
    private ComponentObjectImpl mObject;
    private int mCompId = -1;

    RuntimeComponentObjectInfo(PiggybackManager aMgr, ComponentObjectImpl cObj) {
        mMgr = aMgr;
        mObject = cObj;
    }

    public ComponentObjectImpl getObject() {
        return mObject;
    }

    public void setCompId(int id) {
        mCompId = id;
    }
}
