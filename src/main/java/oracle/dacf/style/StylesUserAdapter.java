/*
 * Implements every StylesUserListener callback as an empty method, so a subclass overrides only
 * the events it handles.
 */
package oracle.dacf.style;

public abstract class StylesUserAdapter
    implements StylesUserListener {

    public void styleAdded(StylesUserEvent aStylesUserEvent) {
    }
    public void styleUpdated(StylesUserEvent aStylesUserEvent) {
    }
    public void styleRemoved(StylesUserEvent aStylesUserEvent) {}
    public void styleOverwriteUpdated(StylesUserEvent aStylesUserEvent) {
    }
    public void defaultValueAdded(StylesUserEvent aStylesUserEvent) {
    }
}
