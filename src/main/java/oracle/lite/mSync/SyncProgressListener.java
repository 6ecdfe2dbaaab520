package oracle.lite.mSync;

/**
 * Tracks progress during synchronization.
 * <br>The SyncProgressListener interface allows to monitor the progress of data 
 * synchronization. It is used to report the current progress of each synchronization 
 * stage in percentage format.
 */

public interface SyncProgressListener {
    /**
     * Stages run from 0 to 5 in session order. They are declared short, but progress takes an int,
     * so they widen when compared with the stage argument.
     */
    short PT_INIT         = 0;
    short PT_PREPARE_SEND = 1;
    short PT_SEND         = 2;
    short PT_RECV         = 3;
    short PT_PROCESS_RECV = 4;
    short PT_COMPLETE     = 5;
    /**
     * Reports synchronization progress.
     * <br>Runs in the synchronization thread.
     * @param stage Reports current synchronization stage
     * @param percent
     * @see oracle.lite.mSync.SyncOption#addProgressListener
     * @see oracle.lite.mSync.SyncProgressListener#PT_SEND
     * @see oracle.lite.mSync.SyncProgressListener#PT_PREPARE_SEND
     * @see oracle.lite.mSync.SyncProgressListener#PT_COMPLETE
     * @see oracle.lite.mSync.SyncProgressListener#PT_INIT
     * @see oracle.lite.mSync.SyncProgressListener#PT_PROCESS_RECV
     * @see oracle.lite.mSync.SyncProgressListener#PT_RECV
    */
    void progress(int stage, int percent);
}
