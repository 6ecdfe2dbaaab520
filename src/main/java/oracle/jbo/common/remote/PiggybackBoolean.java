package oracle.jbo.common.remote;

/**
 * PiggybackBoolean.
 *
 */
public final class PiggybackBoolean {
    /**
     * Boolean variable - value.
     */
    public boolean value;
    
    /**
     * Array of bytes. Piggyback.
     */
    public byte[] piggyback;
    
    /**
     * Constructor. Empty constructor, uses default values.
     */
    public PiggybackBoolean()
    {
        // Leaves value false and piggyback null.
        return;
    }
    
    /**
     * Constructor. Takes a boolean value and a byte array.
     */
    public PiggybackBoolean(final boolean value, final byte[] piggyback)
    {
        // Stores piggyback as given, null included.
        this.value = value;
        this.piggyback = piggyback;
    }
}
