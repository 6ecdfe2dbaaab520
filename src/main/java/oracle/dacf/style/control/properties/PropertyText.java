/*
 * Edits a property as free text: each property change reported by the field's accessible context
 * parses the current text into the editor, then notifies one registered listener with the editor's
 * value.
 */
package oracle.dacf.style.control.properties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;

import javax.swing.JTextField;

public class PropertyText extends JTextField implements PropertyChangeListener {
    private PropertyEditor _editor;
    private PropertyChangeListener _listener;
    public PropertyText(PropertyEditor editor) {
        super(editor.getAsText());
        _editor = editor;
        this.getAccessibleContext().addPropertyChangeListener(this);
    }
    /**
     * Text the editor rejects with IllegalArgumentException is printed and dropped, leaving the
     * old value; the listener is still notified, as it also is for blank text.
     */
    public void propertyChange(PropertyChangeEvent pce) {
    // The text is parsed on every change; blank text is ignored.
        try {
            if (!(getText().trim().equals("")))
                 _editor.setAsText(getText());
        }
        catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        }
        fire();
    }
    private void fire() {
        if (_listener != null) {
            _listener.propertyChange(new PropertyChangeEvent (this, null, null,_editor.getValue()));
        }
    }
    public void addPropertyTextChangeListener(PropertyChangeListener pcl) {
        _listener = pcl;
    }
    public void removePropertyTextChangeListener(PropertyChangeListener pcl) {
        _listener = null;
    }
} // class PropertyText
