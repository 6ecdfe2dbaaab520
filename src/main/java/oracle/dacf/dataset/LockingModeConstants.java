package oracle.dacf.dataset;

/**
 * Constant values for the locking strategy to be used when using JDBC
 * TXs in caching mode.
 *
 */


public interface LockingModeConstants {

    /**
     * No locking - All Updates are applied to the database under an
     * optimistic locking strategy
     */
    public static final String LOCK_NONE = "LOCK_NONE";

    /**
     * Rows are locked using an optimistic locking strategy on the
     * Commit.  All updates are applied in the same database
     * transaction as the locking of the rows.  If this locking
     * strategy fails to lock all rows and successfully apply all
     * updates, the transaction is rolled back.
     */
    public static final String LOCK_OPTIMISTIC = "LOCK_OPTIMISTIC";

    /**
     * The current row is locked immediately prior to leaving it
     * (movement to the next row requires a lock on the current row).
     * All changes are applied immediately to the DB with the
     * transaction aquiring the lock.
     */
    public static final String LOCK_PESSIMISTIC = "LOCK_PESSIMISTIC";

}
