/*
 * Callbacks for style additions, updates and removals, override updates and default-value
 * additions, each receiving a StylesUserEvent.
 */
package oracle.dacf.style;

public interface StylesUserListener {

    public void styleAdded(StylesUserEvent aStylesUserEvent);
    public void styleUpdated(StylesUserEvent aStylesUserEvent);
    public void styleRemoved(StylesUserEvent aStylesUserEvent);
    public void styleOverwriteUpdated(StylesUserEvent aStylesUserEvent);
    public void defaultValueAdded(StylesUserEvent aStylesUserEvent);
}
