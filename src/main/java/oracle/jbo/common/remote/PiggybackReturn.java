package oracle.jbo.common.remote;

import java.io.Serializable;

/**
 * PiggybackReturn.
 *
 */
public final class PiggybackReturn implements java.io.Serializable {
    /**
     * Array of bytes. Return data.
     */
    public byte[] mReturn;
    
    /**
     * Array of bytes. Piggyback data.
     */
    public byte[] mPiggyback;
    
    /**
     * Constructor. Used if no params are supplied.
     */
    public PiggybackReturn()
    {
        // Both fields start as empty arrays, never null.
        this(new byte[0], new byte[0]);
        return;
    }
    
    /**
     * Constructor. Takes two args; null args are replaced by empty arrays.
     */
    public PiggybackReturn(final byte[] mReturn, final byte[] mPb)
    {
        // Null arguments become zero-length arrays, so callers can read length without a null
        // check.
        this.mPiggyback = mPb;
        this.mReturn = mReturn;
        if (this.mPiggyback == null) {
            this.mPiggyback = new byte[0];
        }
        if (this.mReturn == null) {
            this.mReturn = new byte[0];
        }
    }
}
