/*
 * Overrides every native method of SyncNatives with the same signature. Once getNatives has loaded
 * the Mobile-path library, calls made through a SyncNatives reference then dispatch to that
 * library's implementations.
 */
package oracle.lite.mSync;

class SyncNativesMU extends SyncNatives {
    native void initEnv(SyncOption opt);
    native void finalEnv(int env);
    native void doSetUser(int env, String user, String pass);
    native void doSetSyncFlag(int env, String name, String snapshotName, short event);
    native void doSetSyncOpt(int env, String properties);
    native String doGetSyncOpt(int env, String property);
    native void doSetSyncParam(SyncOption opt);
    native void doSetTrParam(SyncOption opt);
    
    native void doSaveUserInfo(int env);
    
    native void msync(int env);
    native void doSetCancel(int env);
    native void doSetTransport(int env, SyncOpenTransport port);
    native String doGetPub(int env, String publication);

    /**
     * Receives the Mobile path passed to BGSyncControl, which is non-null whenever this subclass
     * is chosen.
     */
    native int doMgrConnect(String mu);
    native void doMgrDisconnect(int mgr);
    native void doStartAgent(int mgr);
    native void doStopAgent(int mgr, long timeout);
    native void doEnableAgent(int mgr, boolean enable);
    native boolean doGetAgentEnabled(int mgr);
    native BGSyncStatus doGetSyncStatus(int mgr); 
    native void doStartSyncMsg(int mgr); 
    native BGSyncMsg doGetSyncMsg(int mgr); 
    native void doCancelSyncMsg(int mgr); 
}
