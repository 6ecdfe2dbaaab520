package oracle.dacf.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * The ColumnLayout class is a layout manager that lays out a
 * container in a vertical column.  If a component has a
 * ControlConstraints setting, then it is respected according to
 * the appropriate alignment/gap/dimension specification.
 *
 * <p>Components are aligned according to ControlConstraints specified
 * when being added to the
 * container.  If no constraints were specified for a component, then
 * default constraints are automatically used (left alignment, zero
 * gaps, preferred size).
 *
 * <p>Components are arranged in one column in the order they appear 
 * in the container's internal component list.
 *
 * <p>If a container is not large enough
 * to accomodate its components in a single column, then its
 * components will be clipped depending on the clipping properties of
 * the parent container of the ColumnLayout instance. 
 *
 * @see ControlLayout
 * @see ControlConstraints
 */
public final class ColumnLayout extends LayoutManager3
{
    /**
     * Called by a container to arrange its components when this
     * ColumnLayout instance is selected as the layout manager.
     * Components arranged vertically in the exact order as they 
     * appear in the container with no other order rearrangement. 
     * If a component is wider than the available space, its width
     * is reduced to fit.
     *
     * @see ControlLayout#layoutContainer
     */
    public void
    layoutContainer(Container container)
    {
	int row = 0;
        Component[] comps = container.getComponents();
        Dimension size    = container.getSize();
        Insets insets = container.getInsets();


        int y = insets.top;
        int x = 0;
        // Client width between the insets; a 300 pixel wide container with 10 pixel left and right
        // insets gives 280. Every component is fitted against this value.
        int w = (size.width - insets.left - insets.right);

        int alignment;
        for (int i = 0; i < comps.length; i++) {
            Component  c = comps[i];
            // Never null: a component added without ControlConstraints gets the shared default
            // (left, zero gaps, preferred size).
            ControlConstraints constraints = findConstraints(c);
            alignment = constraints.getAlignment();

            int xgap = constraints.getXGap();
            int ygap = constraints.getYGap();

            Dimension d = getComponentBounds(c, constraints);

            /*
             * If the container of this ColumnLayout instance contains
             * ControlLayout instances as top-level children 
             * then the child layouts require that space to be reserved for them
             */
            if (c instanceof Container &&
                ((Container)c).getLayout() instanceof ControlLayout) {

                // A nested ControlLayout splits its width by percentage, so it is given the full
                // client width, ignoring both its preferred width and its xgap.
                d.width  = w;
            } else if ((xgap + d.width) > w) {
                // Shrink so gap plus width fit; w = 280, xgap = 10 and a preferred width of 300
                // give 270. If xgap alone exceeds w the width becomes negative.
                d.width = w-xgap;
            }

            switch (alignment) {
            case ControlConstraints.ALIGN_LEFT:
            // Any unrecognised alignment value is treated as left alignment.
            default:
                x = insets.left + xgap;
                break;
            
            case ControlConstraints.ALIGN_RIGHT:
                // Right alignment ignores xgap and puts the component flush against the right
                // inset.
                x = insets.left + (w - d.width);
                break;
            
            case ControlConstraints.ALIGN_CENTER:
                // Integer division centres within the client area; w = 280 and a width of 100 give
                // x = insets.left + 90. xgap is ignored here too.
                x = insets.left + (w - d.width)/2;
                break;
            }

            // ygap is space above each component. y keeps growing past the container height, and
            // overflowing components are left to the parent's clipping.
            y = y + ygap;
            c.setBounds(x, y, d.width, d.height);

            y += d.height;
            // Each pass shows every component, including ones hidden before.
            c.setVisible(true);
        }
    }


    /**
     * Method to compute layout size according to column layout
     */
    protected Dimension
    layoutSize(Container container, int type) {
		
        Component[] comps = container.getComponents();

        int w = 0;
        int h = 0;


        for (int i = 0; i < comps.length; i++) {
            Component  c = comps[i];
            ControlConstraints constraints = findConstraints(c);

            Dimension d;
            // Only the preferred size honours the constraint width and height; minimum and maximum
            // come straight from the component.
            if (type == SIZE_MINIMUM) {
                d = c.getMinimumSize();
            } else if (type == SIZE_PREFERRED) {
                d = getComponentBounds(c, constraints);
            } else {
                d = c.getMaximumSize();
            }

            // Width is the widest component plus its xgap; height sums heights and ygaps.
            // Components of 100x20 and 80x30, each with ygap 5, give 100x60 before insets.
            w = Math.max(w, d.width + constraints.getXGap());
            h = (h + d.height + constraints.getYGap());
        }

        Insets insets = container.getInsets();

        return new Dimension(w + insets.left + insets.right,
                             h + insets.top  + insets.bottom);

    }
}
