/*
 * Maps an integer property to a fixed list of display names and Java source strings for a bean
 * property editor. The three arrays are read by a shared index, so entry i of each describes one
 * choice, and every lookup is a linear scan where the first match wins.
 */
package oracle.dacf.dataset;

import java.beans.PropertyEditorSupport;

/**
 * <p>A helper class that makes it easy to create a property taking a
 * fixed set of integer values selected by name.
 *
 */
public abstract class IntTagEditor extends PropertyEditorSupport
{
    private String[] _tags = null;
    private int[] _values = null;
    private String[] _codeStrings = null;

    /**
     * Rejects any null array with IllegalArgumentException; the arrays given are stored as they
     * are, not copied.
     */
    public IntTagEditor(String[] tags, int[] values, String[] codeStrings) {
        if (tags == null || values == null || codeStrings == null) {
            throw new IllegalArgumentException();
        }
        _tags = tags;
        _values = values;
        _codeStrings = codeStrings;
    }
    
    public String[] getTags() { 
        return _tags;
    }

    public String getJavaInitializationString () {
        Object value = getValue();
        for (int i = 0; i < _values.length; i++) {
            // The value is compared as an Integer, so with values {0, 1} and code strings {"A.X",
            // "A.Y"}, a value of 1 yields "A.Y"; an unmatched value yields null.
            if (value.equals(new Integer(_values[i]))) {
                return _codeStrings[i];
            }
        }
        return null;
    }

    public String getAsText() {
        Object value = getValue();
        for (int i = 0; i < _values.length; i++) {
            if (value.equals(new Integer(_values[i]))) {
                return _tags[i];
            }
        }
        return null;
    }
    
    public void setAsText(String text) throws IllegalArgumentException {
        // Text must equal a tag exactly, case included; otherwise IllegalArgumentException is
        // thrown and the value is left unchanged.
        for (int i = 0; i < _tags.length; i++) {
            if (text.equals(_tags[i])) {
                setValue(new Integer(_values[i]));
                return;
            }
        }
        throw new IllegalArgumentException();
    }

}
