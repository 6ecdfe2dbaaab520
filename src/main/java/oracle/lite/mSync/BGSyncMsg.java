package oracle.lite.mSync;

/**
 * Synchronization messages sent by sync manager.
 * <br> Message Type consists of
 * <br>- SYNC_STARTED Synchronization started BGSyncMsg
 * <br>- SYNC_SUCCEEDED Synchronization succeeded BGSyncMsg
 * <br>- SYNC_FAILED Synchronization failed BGSyncMsg
 * <br>- APPLY_STARTED Apply data started BGSyncMsg
 * <br>- APPLY_SUCCEEDED Apply data succeeded BGSyncMsg
 * <br>- APPLY_FAILED Apply data failed BGSyncMsg
 */

public class BGSyncMsg {
    /**
     * Information message
     */
    public static final int INFO            = 0;
    /**
     * Error message
     */
    public static final int ERROR           = 1;
    /**
     * Warning message
     */
    public static final int WARNING         = 2;
    /**
     * SYNC_STARTED message type
     */
    public static final int SYNC_STARTED    = 0;
    /**
     * SYNC_SUCCEEDED message type
     */

    public static final int SYNC_SUCCEEDED  = 1;
    /**
     * SYNC_FAILED message type
     */
    public static final int SYNC_FAILED     = 2;
    /**
     * APPLY_STARTED message type
     */
    public static final int APPLY_STARTED   = 3;
    /**
     * APPLY_SUCCEEDED message type
     */
    public static final int APPLY_SUCCEEDED = 4;
    /**
     * APPLY_FAILED message type
     */
    public static final int APPLY_FAILED    = 5;
    /**
     * SVR_NOTIF message type
     */
    public static final int SVR_NOTIF       = 6;
    /**
     * These three type codes have no javadoc. Type codes run 0 to 12 with no gap. INFO, ERROR and
     * WARNING reuse 0 to 2, so they form a separate scale and cannot be told apart from
     * SYNC_STARTED to SYNC_FAILED by value alone.
     */
    public static final int BATTERY_LOW     = 7;
    public static final int MEMORY_LOW      = 8;
    public static final int NETWORK_CHANGED = 9;
    /**
     * AGENT_STARTED message type
     */
    public static final int AGENT_STARTED   = 10;
    /**
     * AGENT_STOPPED message type
     */
    public static final int AGENT_STOPPED   = 11;
    /**
     * AGENT_ERROR message type
     */
    public static final int AGENT_ERROR     = 12;
    /**
     * Message type
     */
    public int    type;
    /**
     * Message id
     */
    public int    id;
    /**
     * Message text
     */
    public String msg;
};
