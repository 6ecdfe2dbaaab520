package oracle.jbo.common.remote;

import java.io.Serializable;

/**
 * PiggybackInt.
 *
 */
public final class PiggybackInt implements java.io.Serializable {
    /**
     * Integer variable, value.
     */
    public int value;
    
    /**
     * Array of bytes, piggyback.
     */
    public byte[] piggyback;
    
    /**
     * Constructor. Uses default values.
     */
    public PiggybackInt()
    {
        // Leaves value 0 and piggyback null.
        return;
    }
    
    /**
     * Constructor. Takes an int, and array of bytes.
     */
    public PiggybackInt(final int value, final byte[] piggyback)
    {
        // Stores piggyback as given, null included.
        this.value = value;
        this.piggyback = piggyback;
    }
}
