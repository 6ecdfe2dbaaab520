package oracle.dacf.layout;

/**
 * The ControlConstraints class stores component constraint information
 * for ControlLayout and ColumnLayout.
 * 
 * @see ControlLayout
 */
public final class ControlConstraints
{
    /** Align component to the left. */
    public static final int ALIGN_LEFT  = 0;

    /** Align component to the right, leaving remaining space at the left. */
    public static final int ALIGN_RIGHT = 1;

    /** Align component in the center, leaving remaining space on the sides. */
    public static final int ALIGN_CENTER = 2;



    /**
     * Constructor: Create an instance of ControlConstraints class
     * with default values (ALIGN_LEFT, gaps are 0, width/height=-1).
     */
    public ControlConstraints()
    {
    }
    
    
    /**
     * Constructor: Create an instance of ControlConstraints class
     * with the specified alignment and default gap (0) and dimension values (-1).
     *
     * This method should be invoked with one of the valid alignment
     * specifiers
     * 
     * @param  alignment  component's alignment to be used. 
     */
    public ControlConstraints(int alignment)
    {
        // Equivalent to ControlConstraints(alignment, 0, 0, -1, -1).
        this(alignment, 0, 0);
    }
    
    
    /**
     * Constructor: Create an instance of ControlConstraints class
     * with the specified alignment and gap values and
     * default dimension (-1.-1) values.
     * <p>
     * This method should be invoked with one of the valid alignment
     * specifiers.
     *
     * @param  alignment component's alignment to be used. 
     */
    public ControlConstraints(int alignment, int horizontal, int vertical)
    {
        // A width and height of -1 mean no size constraint, so the component's preferred size is
        // used.
        this(alignment, horizontal, vertical, -1, -1);
    }


    /**
     * Constructor: Create an instance of ControlConstraints class
     * with the specified constraints.
     * <p>
     * This method should be invoked with one of the valid alignment
     * specifiers.
     *
     * @param  alignment component's alignment to be used. 
     */
    public ControlConstraints(int alignment, int xgap, int ygap, int width, int height)
    {
        // The alignment is not validated and an out-of-range value is stored as given.
        // ColumnLayout then treats it as left, while ControlLayout places every non-left value
        // against the right side.
        _alignment = alignment;

        _xgap = xgap;
        _ygap = ygap;

        // LayoutManager3.getComponentBounds overrides the preferred size only for values above 0,
        // so 0 behaves the same as -1.
        _width  = width;
        _height = height;
    }


    /**
     * Return a numeric alignment value (such as ALIGN_LEFT) from
     * the specified String (such as "ControlConstraints.ALIGN_LEFT").
     *
     * This method may be used by an application to convert persistent
     * alignment strings back to their corresponding numeric forms.
     *
     * @param alignmentString the alignment to be converted from a String
     *                        to a numeric value.
     *
     * @exception IllegalArgumentException if the supplied String
     *                                     isn't a valid alignment value.
     */
    public static int
    convertAlignment(String alignmentString) throws IllegalArgumentException
    {
        /*
         * If this table grows or can be expanded at run time it may be
         * necessary to setup a mapping or use a lookup technique to decrease
         * the conversion time.
         */
        if (alignmentString.equals("ControlConstraints.ALIGN_RIGHT")) {
            // Matching is exact and case-sensitive against the strings getAlignmentString
            // produces, so the two convert back and forth. A null argument fails with
            // NullPointerException at the first comparison.
            return ALIGN_RIGHT;
        } else if ((alignmentString.equals("ControlConstraints.ALIGN_CENTER"))){
            return ALIGN_CENTER;
        } else if ((alignmentString.equals("ControlConstraints.ALIGN_LEFT"))){
            return ALIGN_LEFT;
        }

        // Anything else, such as a name without the class prefix, is rejected, and the message
        // carries the offending string.
        throw new IllegalArgumentException (alignmentString);
    }


    /**
     * Get the alignment value currently in use for components
     * controlled by the constraint. This
     * value is one of the alignments defined at the top of this
     * class.
     *
     * @return The <code>oracleAlignment</code> currently in use.
     */
    public int
    getAlignment()
    {
        // There are no setters, so the values given at construction are kept for the object's
        // lifetime. This is what lets LayoutManager3 share one default instance.
        return _alignment;
    }

    /**
     * Returns the String version of the alignment, equivalent to what
     * can be used on Tag attribute in ormake description file.
     *
     * This method may be used by an application to retrieve the
     * string version of alignment.
     *
     * @return The string version of the alignment, equivalent to what
     * can be used on Tag attribute in ormake description file.
     */
    public String
    getAlignmentString()
    {
        String alignmentString;
        // Unknown alignments print as ALIGN_LEFT. For an out-of-range value,
        // convertAlignment(getAlignmentString()) therefore does not return the stored number.
        switch (_alignment) {
        case ALIGN_RIGHT:
            alignmentString = "ControlConstraints.ALIGN_RIGHT";
            break;
        case ALIGN_CENTER:
            alignmentString = "ControlConstraints.ALIGN_CENTER";
            break;
        case ALIGN_LEFT:
        default:
            alignmentString = "ControlConstraints.ALIGN_LEFT";
            break;
        }

        return alignmentString;
    }


    /**
     * Return the height value currently in use for this constraints.
     *
     * @return The height of the component
     */
    public int
    getHeight()
    {
        // A value of 0 or less means no height constraint.
        return _height;
    }


    /**
     * Return the width value currently in use for this constraints.
     *
     * @return The width of the component
     */
    public int
    getWidth()
    {
        // A value of 0 or less means no width constraint.
        return _width;
    }


    /**
     * Return the horizonal gap value currently in use for this constraints.
     *
     * @return The horizontal gap 
     */
    public int
    getXGap()
    {
        return _xgap;
    }


    /**
     * Return the vertical gap value currently in use for this constraints.
     *
     * @return the vertical gap 
     */
    public int
    getYGap()
    {
        return _ygap;
    }
    
public String
toString()
{
    // Fields appear in constructor order; new ControlConstraints(ALIGN_RIGHT, 5, 2) prints
    // "ControlConstraints.ALIGN_RIGHT, 5, 2, -1, -1".
    String s = "";
    s += getAlignmentString();
    s += ", "; s += _xgap;
    s += ", "; s += _ygap;
    s += ", "; s += _width;
    s += ", "; s += _height;
        
    return s;
}
            
    //__________Private Fields____________________________________


    private int _alignment = ALIGN_LEFT;
    
    /** Width of control (-1 means that no width constraint is defined). */
    private int _width = -1;

    /** Height of control (-1 means that no height constraint is defined). */
    private int _height = -1;

    /** Horizontal space between components */
    private int _xgap = 0;

    /** Vertical space between components */
    private int _ygap = 0;

}
