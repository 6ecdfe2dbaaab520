package oracle.lite.mSync;

/**
 * This class sends control requests and queries to the background synchronization engine.
 * </p><p>
 * For example, if the application later wants to check the Synchronization status, the
 * code to query the engine would be
 * <pre>
 * BGSyncControl ctrl = new BGSyncControl();
 * BGSyncStatus status = ctrl.getStatus();
 * </pre>
 */

public class BGSyncControl {
    private static final short ERR_CANCEL = -9318;
    /**
     * Passed to stop as the timeout. The stop documentation gives -1 the meaning of a forced stop,
     * so kill depends on this staying -1.
     */
    private static final short BG_KILL_AGENT = -1;

    private SyncNatives nt;
    /**
     * Handle returned by doMgrConnect. Zero means the connection is closed, and close relies on
     * that.
     */
    int mgr;

    /** 
     * During a synchronization agent stop request, the maximum amount of time in 
     * milliseconds to wait for synchronization thread to quit.
     * The default value is 5000 millisecond.
     * @see oracle.lite.mSync.BGSyncControl#stop
     */
    public static final int STOP_TIMEOUT = 5000;
    /**
     * Constructs the object referencing the sync manager and connects to it.
     * @param mu Mobile path; null selects the default Mobile SDK
     * @exception oracle.lite.mSync.SyncException thrown if cannot initialize 
     * Mobile SDK or connect to the sync manager
     * @see oracle.lite.mSync.BGSyncControl#finalize
     */
    public BGSyncControl(String mu) throws SyncException {
        // True (no path) loads the default native library and the base bindings. A non-null path
        // loads the multi-user library and its subclass.
        nt = SyncNatives.getNatives(mu == null);
        // Connects inside the constructor, so a constructed object always starts with a live
        // handle unless this throws.
        mgr = nt.doMgrConnect(mu);
    }

    /**
     * Constructs the object referencing the default Mobile SDK and sync manager.
     * @exception oracle.lite.mSync.SyncException thrown if cannot initialize Mobile SDK or connect to the sync manager
     */
    public BGSyncControl() throws SyncException {
        this(null);          
    }
    /**
     * Start sync manager agent.
     * @exception oracle.lite.mSync.SyncException thrown if there is connection error
     */
    public void start() throws SyncException {
        nt.doStartAgent(mgr);
    }
    /**
     * Stop sync manager agent and waits for the sync manager thread to quit.
     * @param timeout maximum number of milliseconds to wait for the sync manager 
     * thread to quit itself. If timeout is -1, then stop agent in force.
     * @exception oracle.lite.mSync.SyncException thrown if there is connection error, 
     * or timeout.
     */
    public void stop(long timeout) throws SyncException {
        nt.doStopAgent(mgr, timeout);
    }
    /**
     * Stop sync manager agent and waits for the sync manager thread to quit.
     * @exception oracle.lite.mSync.SyncException thrown if there is connection 
     * error, or timeout.
     * @see oracle.lite.mSync.BGSyncControl#STOP_TIMEOUT
     */
    public void stop() throws SyncException {
        // The int constant widens to long. It is a real wait, not the -1 force value.
        stop(STOP_TIMEOUT);
    }
    /**
     * Abort sync manager agent.
     * @exception oracle.lite.mSync.SyncException thrown if there is connection error
     */
    public void kill() throws SyncException {
        // Reuses stop with the -1 sentinel rather than a separate native call.
        stop(BG_KILL_AGENT);
    }
    /**
     * Enable sync manager agent.
     * @exception oracle.lite.mSync.SyncException thrown if there is connection error
     */
    public void enable() throws SyncException {
        nt.doEnableAgent(mgr, true);        
    }
    /**
     * Disable sync manager agent.
     * @exception oracle.lite.mSync.SyncException thrown if there is connection error
     **/
    public void disable() throws SyncException {
        nt.doEnableAgent(mgr, false);        
    }
    /**
     * Check if sync manager agent is enabled.
     * @exception oracle.lite.mSync.SyncException thrown if there is connection error
     **/
    public boolean isEnabled() throws SyncException {
        return nt.doGetAgentEnabled(mgr);
    }
    /**
     * Get the background synchronization status
     * @exception oracle.lite.mSync.SyncException thrown if there is connection error
     * @return synchronization status. 
     */
    public BGSyncStatus getStatus() throws SyncException {
        return nt.doGetSyncStatus(mgr);
    }
    /**
     * Tell the Manager which message will be received
     * @exception oracle.lite.mSync.SyncException thrown if there is connection error
     */
    public void createMsgQ() throws SyncException {
        nt.doStartSyncMsg(mgr);
    }
    /**
     * Creates the message queue and gets the next agent message.
     * @see oracle.lite.mSync.BGSyncControl#cancelMessage
     * @exception oracle.lite.mSync.SyncException thrown if there is no listener 
     * object or connection error
     * @return sync manager message
     */
    public BGSyncMsg getMessage() throws SyncException {
        // Runs before every fetch, so each getMessage call first tells the manager which messages
        // to deliver.
        createMsgQ();
        return nt.doGetSyncMsg(mgr);
    }
    /**
     * Close event listener object
     */
    public void cancelMessage() {
        nt.doCancelSyncMsg(mgr);
    }

    /**
     * Close the connection to the sync manager.
     * @see oracle.lite.mSync.BGSyncControl#finalize
     */
    public void close(){
        // Resetting mgr to zero means a second close, or the one from finalize, disconnects only
        // once.
        if (mgr != 0) {
            nt.doMgrDisconnect(mgr);
            mgr = 0;
        }
   }
    /**
     * Fallback for callers that never call close; the zero check in close prevents a double
     * disconnect.
     */
    public void finalize() {
        close();
    }
}
