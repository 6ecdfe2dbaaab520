package oracle.apps.fnd.common;

/**
 * The global preferences of a context. A Context has none unless a subclass
 * or a caller sets one.
 */
public interface PreferenceStore
{
    public static final String RCS_ID = "$Header: PreferenceStore.java 115.0 $";
}
