package oracle.dacf.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.util.Hashtable;

/**
 * LayoutManager3 interface implementation of java.awt.LayoutManager2
 * 
 * @see ControlContainer
 * @see ControlLayout
 * @see ColumnLayout
 * @see RowLayout
 * @see ControlConstraints
 */
public abstract class LayoutManager3 implements LayoutManager2
{
    /**
     * Subclasses also implement layoutSize, which serves all three size queries below.
     */
    public abstract void
    layoutContainer(Container parent);


    /* From LayoutManager interface */
    public final void
    addLayoutComponent(String  name, Component comp)
    {
        // Ignore
    }


    /* From LayoutManager interface */
    public final Dimension
    minimumLayoutSize(Container parent) {
        return layoutSize(parent, SIZE_MINIMUM);
    }


    /* From LayoutManager interface */
    public final Dimension
    preferredLayoutSize(Container parent) {
        return layoutSize(parent, SIZE_PREFERRED);
    }


    /* From LayoutManager interface */
    public final void
    removeLayoutComponent(Component comp)
    {
        // Drops any stored constraints, so the removed component falls back to the default if it
        // is added again without any.
        _constraintTable.remove(comp);
    }


    /* From LayoutManager2 interface */
    public final void
    addLayoutComponent(Component comp, Object constraints)
    {
        // Anything other than a ControlConstraints, including null, is ignored and leaves an
        // existing entry untouched. A later ControlConstraints for the same component replaces the
        // earlier one.
        if (constraints != null && (constraints instanceof ControlConstraints)) {
            _constraintTable.put(comp, constraints);
        }
    }

    /**
     * Default implementation for LayoutManager.getLayoutAlignmentX()
     */
    public float
    getLayoutAlignmentX(Container target)
    {
        // Centred by default; subclasses may override.
        return 0.5f;
    }

    /**
     * Default implementation for LayoutManager.getLayoutAlignmentY()
     */
    public float
    getLayoutAlignmentY(Container target)
    {
        return 0.5f;
    }

    /**
     * Default implementation of LayoutManager.invalidateLayout()
     * Sub-classes that maintain internal state that would be
     * affected by the addition of a new constraint need to override 
     * this method and reinit their internal state.
     */
    public void
    invalidateLayout(Container target)
    {
    }


    /* From LayoutManager2 interface */
    public final Dimension
    maximumLayoutSize(Container parent) {
        return layoutSize(parent, SIZE_MAXIMUM);
    }

    /**
     * Find the ControlConstraints associated with a component.
     * If there is no constraint assigned to this component,
     * then a default constraint object is returned (left
     * alignment, gap = 0).
     *
     * @param c The component whose constraints are returned.
     * @return The associated <code>ControlConstraints</code> object.
     */
    protected final ControlConstraints
    findConstraints(Component c)
    {
        ControlConstraints constraints
            = (ControlConstraints)_constraintTable.get(c);
        // All unconstrained components share one default instance. ControlConstraints has no
        // setters, so none of them can alter it.
        if (constraints == null) constraints = _defaultConstraint;
        return constraints;
    }


    /**
     * Helper method: Component bounds with constraints
     */
    protected Dimension
    getComponentBounds(Component c, ControlConstraints constraints)
    {
        // Constraint sizes override the preferred size only when above 0. A preferred size of
        // 80x20 with constraint width 120 and height -1 gives 120x20.
        Dimension d = c.getPreferredSize();
        int w = constraints.getWidth();
        int h = constraints.getHeight();
        if (w > 0) d.width = w;
        if (h > 0) d.height = h;
        return d;
    }


    /**
     * Method to compute layout size according to the type of the column layout
     */
    protected abstract Dimension
    layoutSize(Container container, int sizeType);

    //__________ Private Fields __________________________________

    private static final ControlConstraints _defaultConstraint =
        new ControlConstraints();

    /**
     * Maps each component to its ControlConstraints. Hashtable rejects null keys, so adding
     * constraints for a null component throws NullPointerException.
     */
    private final Hashtable _constraintTable = new Hashtable();
    /**
     * Size types passed to layoutSize.
     */
    public static final int SIZE_PREFERRED = 0;
    public static final int SIZE_MINIMUM = 1;
    public static final int SIZE_MAXIMUM = 2;
}
