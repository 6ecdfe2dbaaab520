package oracle.jbo.common.remote;

import java.io.Serializable;

/**
 * ObjectHandle.
 *
 * @see oracle.jbo.common.remote.CompoundHandle
 */
public final class ObjectHandle implements java.io.Serializable {
    /**
     * Constants
     */
    public static final int TYP_NULL = 0;
    public static final int TYP_VIEW_OBJECT = 1;
    public static final int TYP_VIEW_LINK = 2;
    public static final int TYP_ROW_SET = 3;
    public static final int TYP_ROW_SET_ITERATOR = 4;
    public static final int TYP_COMPONENT_OBJECT = 5;
    public static final int TYP_COMPOUND_HANDLE = 100;
    /**
     * -1 is also the default of typ, so a handle built without a type reads as TYP_OTHER.
     */
    public static final int TYP_OTHER = -1;
    public static final int TYP_NO_ELEM = -2;
    
    /**
     * Variable. Object type, one of the constants.
     */
    public int typ = -1;
    
    /**
     * Object name.
     */
    public String name = "";
    
    /**
     * Full object name.
     */
    public String fullName = "";
    
    /**
     * Object id.
     */
    public int id = -1;
    
    /**
     * Piggyback data, an array of bytes.
     */
    public byte[] piggyback = {0};
    
    /**
     * Array of ints, instance data.
     */
    public int[] intArray = {-1};
    
    /**
     * Array of strings, instance data.
     */
    public String[] strArray = {""};
    
    /**
     * Array of booleans, instance data.
     */
    public boolean[] boolArray = {false};
    
    /**
     * Constructor. Empty constructor.
     */
    public ObjectHandle()
    {
        // Keeps every default: typ -1, empty names, id -1, and one-element arrays, so no array
        // field starts null or empty.
        return;
    }
    
    /**
     * Constructor. Takes one int, puts result in instance data.
     *
     * @param typ int, put result in instance data
     */
    public ObjectHandle(final int typ)
    {
        // Only typ is set; all other fields keep their defaults.
        this.typ = typ;
    }
    
    /**
     * Constructor. Takes four args, puts results in instance 
     * data (instance vars). 
     *
     * @param typ int.
     * @param name String.
     * @param fullName String
     * @param id int
     */
    public ObjectHandle(final int typ, final String name,
                        final String fullName, final int id)
    {
        // name and fullName are stored as given, so a null argument replaces the empty-string
        // default.
        this.typ = typ;
        this.name = name;
        this.fullName = fullName;
        this.id = id;
    }
    
    /**
     * Constructor. Takes seven args, puts results in 
     * instance data (instance vars). 
     * 
     * @param typ int.
     * @param name String.
     * @param fullName String.
     * @param id int.
     * @param intArray int array.
     * @param strArray String array.
     * @param boolArray boolean array.
     */
    public ObjectHandle(final int typ, final String name,
                        final String fullName, final int id,
                        final int[] intArray, final String[] strArray,
                        final boolean[] boolArray)
    {
        this.typ = typ;
        this.name = name;
        this.fullName =  fullName;
        this.id = id;
        // Null or empty arrays keep the one-element defaults {-1}, {""} and {false}.
        if (intArray != null && intArray.length > 0) {
            this.intArray = intArray;
        }
        if (strArray != null && strArray.length > 0) {
            this.strArray = strArray;
        }
        if (boolArray != null && boolArray.length > 0) {
            this.boolArray = boolArray;
        }
        return;
    }
    
    /**
     * Sets piggyback depending on args length. 
     *
     * @param piggyback byte array.
     */
    public void setPiggyback(byte[] piggyback)
    {
        // Null or empty input leaves the previous piggyback, which starts as {0}.
        if (piggyback != null && piggyback.length > 0) {
            this.piggyback = piggyback;
        }
        return;
    }
}
