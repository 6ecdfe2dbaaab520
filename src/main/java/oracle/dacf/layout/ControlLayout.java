package oracle.dacf.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * The <code>ControlLayout</code> class offers options which is more
 * advanced than ColumnLayout and RowLayout, but still limited when
 * compared to OpneLook GeometryManagers.
 *
 * <p>A control layout arranges up to two components horizontally (or
 * vertically) allocating the first component at the leftmost (topmost)
 * side in the container's "drawing area", and the second component
 * at the rightmost (bottom)side in the container's "drawing area."
 *
 * <p> In horizontal arrangement, the first component will be allocated
 * at the leftmost side of the allocated area for this layout
 * manager instance within the container.  The size of that allocated
 * area will be the amount determined by "kind" of layout (horizontal
 * arrangement) and the percentage in the layout instance (parameter
 * in ARRANGE_HORIZONTAL). If the second component has to be allocated
 * at the rightmost side, its location will be determined by the
 * layout manager.
 *
 * <p>In vertical arrangement, the first component will allocated at the
 * topmost side of the allocated area for this layout manager
 * instance within the container, and the second component is placed
 * below it.
 *
 * <p>Packed arrangement is special, it will not utilize
 * a percentage parameter.  Both components are placed side by side
 * from the left at their preferred sizes.
 *
 * <p>If the components belonging to this layout manager instance
 * do not fit into their allocated areas, their widths will be reduced
 * (respecting alignment property).
 *
 * @see ControlContainer
 */
public final class ControlLayout extends LayoutManager3
{
    /** Lay out components horizontally. */
    public static final int ARRANGE_HORIZONTAL = 1;

    /** Lay out components vertically. */
    public static final int ARRANGE_VERTICAL   = 2;

    /**
     * Lay out components side by side, left to right, at their
     * preferred sizes.
     */
    public static final int ARRANGE_PACK = 3;


    /**
     * Constructor: Create an instance of ControlLayout class
     * with default values (ARRANGE_HORIZONTAL and 40% weight).
     */
    public ControlLayout()
    {
    }


    /**
     * Constructor: Create an instance of ControlLayout class with the 
     * specified arrangement and default weight 40%.
     *
     * The value passed to this method should be one of the valid 
     * arrangement specifiers.
     *
     * @param  arrangement arrangement specifier being set.
     * @see    #setArrangement
     */
    public ControlLayout(int arrangement)
    {
        // Uses the default weight of 40 percent.
        this(arrangement, _DEFAULT_WEIGHT);
    }


    /**
     * Constructor: Create an instance of ControlLayout class with the 
     * specified arrangement and weight.
     *
     * The value passed to this method should be one of the valid 
     * arrangement specifiers.
     *
     * @param  arrangement arrangement specifier being set.
     * @param  weight weight to be used internally by this instance. 
     * @see    #setArrangement
     * @see    #setWeight
     */
    public ControlLayout(int arrangement, int weight)
    {
        // Unlike setArrangement and setWeight, no check is made here: any arrangement and any
        // weight are stored as given. layoutContainer treats an unknown arrangement as packed.
        _arrangement = arrangement;
        _weight      = weight;
    }


    /**
     * Return a numeric arrangement value (such as ARRANGE_HORIZONTAL) from
     * the specified String (such as "ControlLayout.ARRANGE_HORIZONTAL").
     *
     * This method may be used by an application to convert persistent
     * arrangement strings back to their corresponding numeric forms.
     *
     * @param arrangementString the arrangement to be converted from a String
     *                        to a numeric value.
     *
     * @exception IllegalArgumentException if the supplied String
     *                                     isn't a valid arrangement value.
     */
    public static int
    convertArrangement(String arrangementString) throws IllegalArgumentException
    {
        /*
         * If this table grows or can be expanded at run time it may be
         * necessary to setup a mapping or use a lookup technique to decrease
         * the conversion time.
         */
        if (arrangementString.equals("ControlLayout.ARRANGE_HORIZONTAL")) {
            // Exact, case-sensitive match. toString appends the weight after a comma, so its
            // output must be split before being passed here.
            return ARRANGE_HORIZONTAL;
        } else if ((arrangementString.equals("ControlLayout.ARRANGE_VERTICAL"))){
            return ARRANGE_VERTICAL;
        } else if ((arrangementString.equals("ControlLayout.ARRANGE_PACK"))){
            return ARRANGE_PACK;
        }

        throw new IllegalArgumentException (arrangementString);
    }


    /**
     * Return the constraint's arrangement.
     *
     * @return One of the arrangement constants defined by the constraint.
     */
    public int
    getArrangement()
    {
        return _arrangement;
    }


    /**
     * Return the constraint's weight.
     *
     * @return Weight in percentage.
     */
    public int
    getWeight()
    {
        return _weight;
    }

    /**
     * Called by a container to arrange its components when this
     * ControlLayout instance is selected as the layout manager.
     * <p>
     * Only the last two components of the container are arranged,
     * according to the arrangement; all other components are hidden.
     */
    public void
    layoutContainer(Container container)
    {
        // Anything other than vertical or horizontal, including an unchecked value from the
        // constructor, is laid out packed.
        if (_arrangement == ARRANGE_VERTICAL) {
            _layoutVertical(container);
        } else if (_arrangement == ARRANGE_HORIZONTAL) {
            _layoutHorizontal(container);
        } else {
            _layoutPack(container);
        }
    }
    
    
    /**
     * Method to compute layout size according to the requested type and
     * the arrangement of the control
     */
    protected Dimension
    layoutSize(Container container, int sizeType)
    {
        Component[] comps = container.getComponents();

        int w = 0;
        int h = 0;


        for (int i = 0; i < comps.length; i++) {
            // Only the last two components are measured
            if (i < comps.length - 2) continue;
            
            Component  c = comps[i];
            ControlConstraints constraints = findConstraints(c);
            Dimension d;
            if (sizeType == SIZE_MINIMUM) {
                d = c.getMinimumSize();
            } else if (sizeType == SIZE_PREFERRED) {
                d = getComponentBounds(c, constraints);
            } else {
                d = c.getMaximumSize();
            }

            // Vertical stacks components: widest width and summed heights. Horizontal and packed
            // place them side by side: summed widths and tallest height. Weight plays no part;
            // 100x20 and 50x30 with no gaps give 150x30 side by side and 100x50 stacked.
            if (_arrangement == ARRANGE_VERTICAL) {
                w = Math.max(w, d.width + constraints.getXGap());
                h = (h + d.height + constraints.getYGap());       
            } else {
                w = w + d.width + constraints.getXGap();
                h = Math.max(h, d.height + constraints.getYGap());
            } 
        }
        
        Insets insets = container.getInsets();

        return new Dimension(w + insets.left + insets.right,
                             h + insets.top  + insets.bottom);
    }

    
    /**
     * Set the arrangement for this layout manager.
     *
     * The argument passed to this method must be one of the valid
     * arrangement specifiers,  if not, then default arrangement. 
     *
     * @param arrangement the constraint's arrangement.
     */
    public void
    setArrangement(int arrangement)
    {
        // An unknown value falls back to ARRANGE_HORIZONTAL rather than throwing.
        switch (arrangement) {
        case ARRANGE_HORIZONTAL:
        case ARRANGE_VERTICAL:
        case ARRANGE_PACK:
            break;
        default:
            arrangement = ARRANGE_HORIZONTAL;
            break;
        }
        _arrangement = arrangement;
    }


    /**
     * Set the weight used by this layout manager.
     *
     * The value passed to this method must between 0 and 100, 
     * above this range, the default value (40) is used.
     *
     * @see ControlLayout#setArrangement
     *
     * @param weight The <code>weight</code> to use with this arrangement.
     */
    public void
    setWeight(int weight)
    {
        // Only values above 100 revert to the default of 40. No lower bound is checked, so 0 or a
        // negative weight is stored as given.
        if (weight <= 100) {
            _weight = weight;
        } else {
            _weight = _DEFAULT_WEIGHT;
        }
    }
    
    
    /**
     * Returns a String representation of ControlLayout object.
     *
     * This method may be used by an application to retrieve the
     * string version of the arrangement and weight.
     */
    public String
    toString() {

        // An unknown arrangement prints as horizontal.
        switch (_arrangement) {
        case ARRANGE_HORIZONTAL:
            return "ControlLayout.ARRANGE_HORIZONTAL, " + _weight;

        case ARRANGE_VERTICAL:
            return "ControlLayout.ARRANGE_VERTICAL, " + _weight;

        case ARRANGE_PACK:
            return "ControlLayout.ARRANGE_PACK, " + _weight;

        default:
            return "ControlLayout.ARRANGE_HORIZONTAL, " + _weight;
        }
    }
    
    
    //__________ Private Methods _________________________________


    private void
    _layoutHorizontal(Container container)
    {
        Component[] comps = container.getComponents();
        Dimension size = container.getSize();
        Insets insets  = container.getInsets();

        /* client area of this layout */
        int l = insets.left;
        int t = insets.top;
        int w;
        int h;

        /*
         * This implementation ignores all of the components of a
         * container except two of them. The two components to be
         * allocated are always (size-1) and (size-2) components of
         * comps[].
         */
        
        /*
         * Compute the partition between the first component and the 
         * second component according to the weight and width. This
         * point will be the left limit for allocating the first object
         * and the right limit for allocating the second object.
         */
        int         r = comps.length-1, mid = _weight * size.width / 100;


        // The split point mid comes from the full container width, insets included; a 500 pixel
        // wide container with weight 40 gives mid = 200. The first placed component is fitted
        // between the left inset and mid.
        for (int i = 0; i < comps.length; i++) {
            Component  c = comps[i];

            // All components except those at r-1 and r are hidden. With a single component r is 0,
            // so it alone is placed, in the first weighted slot. An empty container does nothing.
            if ((i != r - 1) && (i != r)) {
                c.setVisible(false);
            } else {
                ControlConstraints constraints = findConstraints(c);
                int xgap = constraints.getXGap();
                int ygap = constraints.getYGap();

                Dimension d = getComponentBounds(c, constraints);

                // Shrink so gap plus width fit the current slot; l = 10, mid = 200, xgap = 5 and a
                // preferred width of 250 give 185.
                if ((xgap + d.width) > (mid-l)) {
                    d.width = mid-l-xgap;
                }
                int x, y;

                // Both components share the top inset as their baseline, and height is never
                // clamped.
                y = insets.top + ygap;

                // Any alignment other than ALIGN_LEFT, including ALIGN_CENTER, puts the component
                // flush against the slot's right edge, ignoring xgap.
                if (constraints.getAlignment() == ControlConstraints.ALIGN_LEFT) {
                    x = l + xgap;
                } else {
                    x = mid - d.width;
                }

                c.setBounds(x, y, d.width, d.height);
                // The second slot runs from mid to the right inset; width 500 with a right inset
                // of 10 gives 200 to 490.
                l = mid;
                mid = size.width - insets.right;
                c.setVisible(true);
            }
        }
    }


    private void
    _layoutPack(Container container)
    {
        Component[] comps = container.getComponents();
        Dimension size = container.getSize();
        Insets insets  = container.getInsets();


        /* client area of this layout */
        int l = insets.left;
        int t = insets.top;
        int w;
        int h;

        /*
         * This implementation ignores all of the components of a
         * container except two of them. The two components to be
         * allocated are always (size-1) and (size-2) components of
         * comps[].
         */
        
        int         r = comps.length-1;

        for (int i = 0; i < comps.length; i++) {
            Component  c = comps[i];

            if ((i != r - 1) && (i != r)) {
                c.setVisible(false);
            } else {
	        ControlConstraints constraints = findConstraints(c);

                int xgap = constraints.getXGap();
                int ygap = constraints.getYGap();


                Dimension d = getComponentBounds(c, constraints);

                int x, y;

                // Every placed component starts at the top inset plus its own ygap.
                y = t + ygap;

                // Each component follows the previous one after its own xgap, at its full
                // preferred size. Nothing is fitted to the container width, and weight is not
                // used.
                x = l + xgap;
                l = x + d.width;

                c.setBounds(x, y, d.width, d.height);

                c.setVisible(true);
            }
        }
    }


    private void
    _layoutVertical(Container container)
    {
        Component[] comps = container.getComponents();
        Dimension size = container.getSize();
        Insets insets  = container.getInsets();


        /* client area of this layout */
        int l = insets.left;
        int t = insets.top;
        // Client width between the insets, used to shrink overwide components.
        int w = (size.width - insets.left - insets.right);
        int h;

        /*
         * This implementation ignores all of the components of
         * a Layout except two of them.  The two components to be
         * allocated are always (size-2) and (size-1) components comps[].
         */
        
        
        int r = comps.length-1;

        for (int i = 0; i < comps.length; i++) {
            Component  c = comps[i];

            if ((i != r - 1) && (i != r)) {
                c.setVisible(false);
            } else {
                ControlConstraints constraints = findConstraints(c);
                int xgap = constraints.getXGap();
                int ygap = constraints.getYGap();


                Dimension d = getComponentBounds(c, constraints);

                // Same fitting rule as ColumnLayout: a component that does not fit is cut to w -
                // xgap.
                if ((xgap + d.width) > w ) {
                    d.width = w-xgap;
                }
                int x, y;

                // Any alignment other than ALIGN_LEFT sits flush against the right inset, ignoring
                // xgap.
                if (constraints.getAlignment() == ControlConstraints.ALIGN_LEFT) {
                    x = insets.left + xgap;
                } else {
                    x = size.width - d.width - insets.right;
                }
        
                y = t + ygap;
                c.setBounds(x, y, d.width, d.height);
                // The next component starts below this one, and its own ygap is added on top.
                t = y + d.height;
                c.setVisible(true);
            }
        }
    }

    
    
    //__________ Private Fields __________________________________

    /** Arrangement of the component. */
    private int _arrangement = ARRANGE_HORIZONTAL;


    /** Weight of this layout manager: percent of the width */
    private static final int _DEFAULT_WEIGHT = 40;

    /** Weight of this layout manager: percent of the width */
    private int _weight = _DEFAULT_WEIGHT;
}
