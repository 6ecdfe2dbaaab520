package oracle.lite.mSync;

/**
 * This class performs synchronization.
 * <p>
 * For example,
 * <pre>
 * // Synchronize using the user data saved in the previous run
 *
 * try {
 *   Sync session = new Sync();
 *   session.sync();
 * }
 * catch (oracle.lite.mSync.SyncException e) {
 *   System.err.println("Syncronization error: code = " + e.getErrorCode() + "\n"
 *     + "message: " + e.getErrorMessage());
 * }
 * </pre>
 */ 

public class Sync {
    /**
     * The same object passed in, not a copy. Changes made to it later affect this engine, and
     * close here also closes its environment.
     */
    private SyncOption opt;

    /**
     * Create Sync engine from the option profile.
     * @param option synchronization options
     */
    public Sync(SyncOption option) {
        opt = option;
    }
    
    /**
     * Create the Sync engine with the default profile.
     */
    public Sync() throws SyncException {
        this(new SyncOption());
    }
    
    /**
     * Create the Sync engine from the option profile and in a selected Mobile path. 
     * @param mu mobile path
     * @exception oracle.lite.mSync.SyncException if cannot initialize Mobile SDK
     */
    public Sync(String mu) throws SyncException {
        this(new SyncOption(mu));
    }

    /**
     * Closes Mobile SDK handle.
     */
    public void close() {
        opt.close();
    }

    /**
     * Synchronize.
     * @exception oracle.lite.mSync.SyncException thrown if error occurs during synchronization
     */
    public synchronized void doSync() throws SyncException {
        // The monitor allows only one doSync per instance at a time. abort waits on this same
        // monitor.
        opt.nt.msync(opt.env);
    }
    /**
     * Alias for doSync
     */
    public void sync() throws SyncException {
        doSync();
    }

    /**
     * Saves user authentication information to the Mobile SDK store. 
     * The store is used on the next run.
     * @see oracle.lite.mSync.SyncOption#setUser
     * @see oracle.lite.mSync.SyncOption#setPassword
     */
    public void saveUserInfo() throws SyncException {
        opt.save();
    }

    /**
     * Sets a synchronization flag.
     * @param name Publication name or master table name for which to set a flag.
     * @param snapshotName Snapshot name for which to set a flag.
     * @param event Event code notifying whether synchronization has been successful.
     * @exception oracle.lite.mSync.SyncException thrown if cannot set the synchronization flag
     */
    public void setSyncFlag(String name, String snapshotName, short event) throws SyncException {
        opt.setSyncFlag(name, snapshotName, event);
    }
    /**
     * Adds a SyncProgressListener object for tracking the progress of a publication push.
     * @param listener progress listener
     */
    public void addProgressListener(SyncProgressListener listener) {
        opt.addProgressListener(listener);
    }
    /**
     * Adds a progress listener. 
     * @param listener progress listener
     * @return the listener added
     */
    public SyncProgressListener add(SyncProgressListener listener) {
        // Returns its argument so the registration can be chained or assigned inline.
        addProgressListener(listener);
        return listener;
    }
    /**
     * Abort the current synchronization. 
     */
    public void abort() {
        // The cancel request is sent outside the monitor so it can reach a sync already running.
        // The empty block that follows then waits for doSync to return. Monitors are reentrant, so
        // a call from a listener on the syncing thread does not wait.
        opt.nt.doSetCancel(opt.env);
        // waits until a running doSync returns
        synchronized (this) {}
    }
    /**
     * Sets transport. 
     * @see oracle.lite.mSync.Sync#doSync
     */
    public void setTransport(SyncOpenTransport transport) {
        opt.setTransport(transport);
    }
}
