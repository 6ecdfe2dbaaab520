package oracle.dacf.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * The RowLayout class is a layout manager that lays out a
 * container in a horizontal row.  If a component has a
 * ControlConstraints setting, then it is respected according to
 * the appropriate gap/dimension specification.
 *
 * <p>Components are laid out according to ControlConstraints specified
 * when being added to the
 * container.  If no constraints were specified for a component, then
 * default constraints are automatically used (left alignment, zero
 * gaps, preferred size).
 *
 * <p>Components are arranged in one row in the order they appear 
 * in the container's internal component list.
 *
 * <p>If a container is not large enough
 * to accomodate its components in a single row, then its
 * components will flow to new rows.
 *
 * @see ControlLayout
 * @see ControlConstraints
 */
public final class RowLayout extends LayoutManager3
{


    /** First specifier for ARRANGE_ALIGN. 
     */
    public static final int LEFT_TO_RIGHT = 0;

    /** Second specifier for ARRANGE_ALIGN. 
     */
    public static final int RIGHT_TO_LEFT = 1;

    /**
     * Constructor: Create an instance of RowLayout class with the 
     * default direction LEFT_TO_RIGHT.
     *
     * @see    #setDirection
     */
    public RowLayout()
    {
    }


    /**
     * Constructor: Create an instance of RowLayout class with the 
     * specified direction.
     *
     * The value passed to this method should be one of the valid 
     * direction specifiers.
     *
     * @param  direction direction specifier being set.
     * @see    #setDirection
     */
    public RowLayout(int direction)
    {
        // Stored without the check setDirection makes; layoutContainer treats any value other than
        // RIGHT_TO_LEFT as left to right.
        _direction = direction;
    }


    /**
     * Return a numeric direction value (such as LEFT_TO_RIGHT) from
     * the specified String (such as "RowLayout.LEFT_TO_RIGHT").
     *
     * This method may be used by an application to convert persistent
     * direction strings back to their corresponding numeric forms.
     *
     * @param directionString the direction to be converted from a String
     *                        to a numeric value.
     *
     * @exception IllegalArgumentException if the supplied String
     *                                     isn't a valid direction value.
     */
    public static int
    convertDirection(String directionString) throws IllegalArgumentException
    {
        /*
         * If this table grows or can be expanded at run time it may be
         * necessary to setup a mapping or use a lookup technique to decrease
         * the conversion time.
         */
        if (directionString.equals("RowLayout.LEFT_TO_RIGHT")) {
            // Exact, case-sensitive match on the strings toString returns, so the two convert back
            // and forth.
            return LEFT_TO_RIGHT;
        } else if ((directionString.equals("RowLayout.RIGHT_TO_LEFT"))){
            return RIGHT_TO_LEFT;
        }

        throw new IllegalArgumentException (directionString);
    }


    /**
     * Return the layout manager's direction.
     *
     * @return One of the direction constants defined by the constraint.
     */
    public int
    getDirection()
    {
        return _direction;
    }


    /**
     * Called by a container to arrange its components when this
     * RowLayout instance is selected as the layout manager.
     *
     * Components arranged horizontally in the exact order as they 
     * appear in the container with no other order rearrangement. 
     * Components exceeding the width of the client area of the container
     * will be allocated to the following row and so on.
     * A component wider than the client area is given its minimum size.
     *
     */
    public void
    layoutContainer(Container container)
    {
        // Unknown directions lay out left to right, matching what toString reports.
        if (_direction == RIGHT_TO_LEFT) {
            _layoutRightToLeft(container);
        } else {
            _layoutLeftToRight(container);
        }
    }

    
    /**
     * Method to compute layout size according to the type of the column layout
     */
    protected Dimension
    layoutSize(Container container, int sizeType) {
        // sizeType is not consulted. Every query returns the components' minimum sizes stacked
        // vertically (widest width by summed height), plus insets.
        Component[] comps = container.getComponents();

        int w = 0;
        int h = 0;
        int minimumWidth  = 20*28;

        for (int i = 0; i < comps.length; i++) {
            Component  c = comps[i];
            ControlConstraints constraints = findConstraints(c);
       
            Dimension d = c.getMinimumSize();

            w = Math.max(w, d.width + constraints.getXGap());
            h = (h + d.height + constraints.getYGap());       
        }
        
        Insets insets = container.getInsets();

        return new Dimension(w + insets.left + insets.right,
                             h + insets.top  + insets.bottom);
    }
    
    
    /**
     * Set the direction to use when laying out components controlled
     * by the constraint. Calling this method with an invalid specifier
     * will set the direction to LEFT_TO_RIGHT.
     *
     * @param direction The <code>direction</code> to use with this layout.
     */
    public void
    setDirection(int direction)
    {
        // An invalid specifier becomes LEFT_TO_RIGHT rather than throwing.
        switch (direction) {
        case LEFT_TO_RIGHT:
        case RIGHT_TO_LEFT:
            break;
        default:
            direction = LEFT_TO_RIGHT;
            break;
        }
        
        _direction = direction;
    }


    /**
     * Returns a String representation of RowLayout object.
     *
     * This method may be used by an application to retrieve the
     * string version of direction
     */
    public String
    toString() {

        switch (_direction) {
        case RIGHT_TO_LEFT:
            return "RowLayout.RIGHT_TO_LEFT";

        case LEFT_TO_RIGHT:
        default:
            return "RowLayout.LEFT_TO_RIGHT";
        }
    }

    //__________ Private Methods _________________________________


    private void
    _layoutLeftToRight(Container container) {
        final int correction = 0;
        Component[] comps = container.getComponents();
        Dimension size    = container.getSize();
        Insets insets = container.getInsets();


        int x = insets.left,
        y = insets.top, maxHeight = 0;
        // Right edge of the client area. correction is 0, so a 400 pixel wide container with a 10
        // pixel right inset gives 390.
        final int limit = size.width -
            /*scrollbar width=*/correction - insets.right;

        Dimension d;


        int w = (size.width - insets.right - insets.left);

        for (int i = 0; i < comps.length; i++) {
            Component  c = comps[i];

            ControlConstraints constraints = findConstraints(c);
            int xgap = constraints.getXGap();
            int ygap = constraints.getYGap();

            d = getComponentBounds(c, constraints);

            // A component that cannot fit the client width even alone falls back to its minimum
            // size. That size is not shrunk further and may still overflow.
            if ((xgap + d.width) > w ) {
                d = c.getMinimumSize();
            }

            // Wrap to a new row at the left inset, moving down by the tallest component placed so
            // far.
            if (x + d.width + xgap > limit) {
                x = insets.left;
                y += maxHeight;
            }
            // xgap goes before the component. ygap offsets only this component and does not add to
            // the row height.
            c.setBounds(x + xgap, y + ygap, d.width, d.height);

            x = x + d.width + xgap;


            maxHeight = Math.max(maxHeight, d.height);

            c.setVisible(true);
        }
    }

        
    private void
    _layoutRightToLeft(Container container) {
        Component[] comps = container.getComponents();
        Dimension size    = container.getSize();
        Insets insets = container.getInsets();


        // Start at the right inner edge and place components leftward.
        int x = size.width-insets.right;
        int y = insets.top, maxHeight = 0;
        final int limit = size.width - insets.left;

        Dimension d;


        int w = (size.width - insets.right - insets.left);

        for (int i = 0; i < comps.length; i++) {
            Component  c = comps[i];

	    ControlConstraints constraints = findConstraints(c);
            int xgap = constraints.getXGap();
            int ygap = constraints.getYGap();
        
            d = getComponentBounds(c, constraints);

            // Same fallback to the minimum size as in left to right.
            if ((xgap + d.width) > w ) {
                d = c.getMinimumSize();
            }

            // The wrap test compares against the left inset. It then restarts at
            // the right inset one row lower.
            if (x - d.width - xgap < insets.left) {
                x = size.width-insets.right;
                y += maxHeight;
            }
            // The component ends at the current x, and its xgap lies to its left. With width 400
            // and right inset 10, a 50 pixel component with xgap 5 gets x = 340, and the next one
            // ends at 335.
            x = x - d.width;
            c.setBounds(x, y + ygap, d.width, d.height);

            x = x - xgap;


            maxHeight = Math.max(maxHeight, d.height);

            c.setVisible(true);
        }
    }


    //__________ Private Fields __________________________________

    /** direction of the layout manager */
    private int _direction = LEFT_TO_RIGHT;
}
