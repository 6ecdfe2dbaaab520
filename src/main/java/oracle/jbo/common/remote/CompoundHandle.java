package oracle.jbo.common.remote;

import java.io.Serializable;

/**
 * CompoundHandle. Array of ObjectHandle;
 *
 * @see oracle.jbo.common.remote.ObjectHandle
 */
public final class CompoundHandle implements java.io.Serializable {
    /**
     * Piggyback data, an array of bytes.
     */
    public byte[] piggyback = {(byte)0};
    
    /**
     * Array of handle objects
     */
    public ObjectHandle[] hObjArray = {new ObjectHandle()};
    
    /**
     * Constructor. Uses Default values.
     */
    public CompoundHandle()
    {
        return;
    }
    
    /**
     * Constructor. Takes one argument and passes to next constructor.
     *
     * @param typ int.
     */
    public CompoundHandle(final int typ)
    {
        // Wraps a single handle of the given type in a one-element array.
        this(new ObjectHandle[]{new ObjectHandle(typ)});
    }
    
    /**
     * Constructor. Takes an array of Object handles used to remotelly 
     * reference jbo classes like views, viewlinks, etc;
     *
     * @param array Array of Object Handle.
     */
    public CompoundHandle(final ObjectHandle[] array)
    {
        // A null or empty array keeps the default one-element array, so constructors never leave
        // hObjArray empty.
        if (array != null && array.length > 0) {
            this.hObjArray = array;
        }
        return;
    }
    
    /**
     * Sets the piggyback if the given array is not empty.
     *
     * @param piggyback byte array
     */
    public void setPiggyback(final byte[] piggyback)
    {
        // Null or empty input is ignored and the previous piggyback is kept.
        if (piggyback != null && piggyback.length > 0) {
            this.piggyback = piggyback;
        }
        return;
    }
}
