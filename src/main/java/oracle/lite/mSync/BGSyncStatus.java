package oracle.lite.mSync;

import java.util.Date;

/**
 * This class contains current status of the background synchronization engine
 * returned by oracle.lite.mSync.BGSyncControl.
 * <br> Synchronization phases consist of
 * <br>- IDLE            Idle phase
 * <br>- WAIT_COND       Waiting for meeting synchronization constrains
 * <br>- WAIT_TASK       Waiting for synchronization task start
 * <br>- PREPARE_START   Prepare data started
 * <br>- PREPARING       Preparing data
 * <br>- PREPARE_FINISH  Prepare data finished
 * <br>- SEND_START      Send updates started
 * <br>- SENDING         Send updates in progress
 * <br>- SEND_FINISH     Send updates finished
 * <br>- RECEIVE_START   Receive updates started
 * <br>- RECEIVING       Receiving updates in progress
 * <br>- PROCESS_START   Processing data started
 * <br>- PROCESSING      Processing data in progress
 * <br>- PROCESS_FINISH  Processing data finished
 * <br>- RESUMING        Resuming synchronization session
 * <br>- FINISHED        Synchronization completed
 */

public class BGSyncStatus {
    /**
     * The waiting states are negative, so they sort before every session phase. A value below
     * PREPARE_START means no session phase has begun.
     */
    public static final int IDLE              = -10;
    public static final int WAIT_COND         = -9;
    public static final int WAIT_TASK         = -8;

    /**
     * Session phases run in order from 0 to 10. Comparing syncState against these values with < or
     * > follows that order.
     */
    public static final int PREPARE_START     = 0;
    public static final int PREPARING         = 1;
    public static final int PREPARE_FINISH    = 2;
    public static final int SEND_START        = 3;
    public static final int SENDING           = 4;
    public static final int SEND_FINISH       = 5;
    public static final int RECEIVE_START     = 6;
    public static final int RECEIVING         = 7;
    public static final int PROCESS_START     = 8;
    public static final int PROCESSING        = 9;
    public static final int PROCESS_FINISH    = 10;
    /**
     * The value 11 is skipped, so RESUMING and FINISHED are 12 and 13. syncState is a short and is
     * compared against these int constants after widening.
     */
    public static final int RESUMING          = 12;
    public static final int FINISHED          = 13;

    /**
     * Client Id
     */
    public String clientId;
    /**
     * Synchronization state. 
     * @see oracle.lite.mSync.BGSyncStatus
     */
    public short  syncState;
    /**
     * Synchronization state as string
     */
    public String syncStateStr;
    /**
     * Synchronization progress in percent
     */
    public short  syncProgress;
    /**
     * Last sync error
     */
    public short  lastSyncError;
    /**
     * Last error message
     */
    public String lastSyncErrorMsg;
    /**
     * Last synchronization type
     */
    public short  lastSyncType;
    /**
     * Last synchronization time
     */
    public Date   lastSyncTime;
    /**
     * Apply state.
     * @see oracle.lite.mSync.BGSyncStatus
     */
    public short  applyState;
    /**
     * Apply state as string
     */
    public String applyStateStr;
    /**
     * Apply progress in percent
     */
    public short  applyProgress;
    /**
     * Last apply error
     */
    public short  lastApplyError;
    /**
     * Last apply error message
     */
    public String lastApplyErrorMsg;
    /**
     * Last apply time
     */
    public Date   lastApplyTime;
    /**
     * Network name
     */
    public String networkName;
    /**
     * Network speed
     */
    public int    networkSpeed;
    /**
     * Battery power
     */
    public int    batteryPower;
}
