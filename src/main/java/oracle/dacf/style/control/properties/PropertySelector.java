/*
 * Offers a property editor's tags in a combo box, writing a chosen String to the editor through
 * setAsText and relaying the editor's change events to one listener. The initial selection is the
 * editor's current text.
 */
package oracle.dacf.style.control.properties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;

import javax.swing.JComboBox;

public class PropertySelector extends JComboBox implements PropertyChangeListener {
    private PropertyEditor _editor;
    private PropertyChangeListener _listener;

    public PropertySelector(PropertyEditor editor) {
        super();
        _editor = editor;
        _editor.addPropertyChangeListener(this);
        // getTags must return a non-null array for the fill loop.
        String[] tags = _editor.getTags();
        for (int i = 0; i < tags.length; i++) {
            addItem(tags[i]);
        }
        setSelectedItem(_editor.getAsText());
    }

    /**
     * The editor is updated before the combo box selection, so the value passed to listeners is
     * already the new one; non-String items only change the selection.
     */
    public void setSelectedItem(Object item) {
        if (item instanceof String) {
            _editor.setAsText((String)item);
        }
        super.setSelectedItem(item);
    }

    public void propertyChange(PropertyChangeEvent pce) {
        fire();
    }

    private void fire() {
        if (_listener != null) {
            _listener.propertyChange(new PropertyChangeEvent (this, null, null,_editor.getValue()));
        }
    }

    public void addPropertySelectorChangeListener(PropertyChangeListener pcl) {
        _listener = pcl;
    }
    public void removePropertySelectorChangeListener(PropertyChangeListener pcl) {
        _listener = null;
    }


} // class PropertySelector
