package oracle.jbo.common.remote;

/**
 * PiggybackLong.
 *
 */
public final class PiggybackLong {
    /**
     * Long - value.
     */
    public long value;
    
    /**
     * Array of bytes. piggyback.
     */
    public byte[] piggyback;
    
    /**
     * Constructor. Uses default values.
     */
    public PiggybackLong()
    {
        // Leaves value 0 and piggyback null.
        return;
    }
    
    /**
     * Constructor. Takes a long value and an array of bytes.
     */
    public PiggybackLong(final long value, final byte[] piggyback)
    {
        // Stores piggyback as given, null included.
        this.value = value;
        this.piggyback = piggyback;
    }
}
