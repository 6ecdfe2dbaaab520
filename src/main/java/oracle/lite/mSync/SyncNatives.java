/*
 * Declares the native calls that SyncOption, Sync and BGSyncControl make, and picks which native
 * library serves them. Methods taking env act on a synchronization environment set up through
 * initEnv, while those taking mgr act on the handle that doMgrConnect returns and doMgrDisconnect
 * releases.
 */
package oracle.lite.mSync;

class SyncNatives {
    /**
     * Callers pass true when no Mobile path was given, which loads the default library. Otherwise
     * the path-aware library is loaded and the subclass bound to it is returned.
     */
    static SyncNatives getNatives(boolean mu) {
        if (mu) {
            System.loadLibrary("msync_java"); 
            return new SyncNatives();
        }
        System.loadLibrary("msync_java_mu");
        return new SyncNativesMU();
    }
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
