/*
 * Carries a style change as a PropertyChangeEvent with source, property name, and old and new
 * values, plus an integer id; the five negative constants are the ids it defines.
 */
package oracle.dacf.style;

import java.beans.PropertyChangeEvent;

public class StylesUserEvent
    extends PropertyChangeEvent {

    public static final int ADD_STYLE = -1;
    public static final int UPDATE_STYLE = -2;
    public static final int REMOVE_STYLE = -3;
    public static final int OVERWRITEUPDATE_STYLE = -4;
    public static final int ADD_DEFAULTVALUE = -5;

    private int _id;

    public StylesUserEvent(Object aSource, String aPropertyName,
                           Object anOldValue, Object aNewValue, int anId) {
        super(aSource, aPropertyName, anOldValue, aNewValue);
        _id = anId;
    }

    public int getId() {
        return _id;
    }
}
