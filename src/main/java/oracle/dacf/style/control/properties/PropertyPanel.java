/*
 * Shows a property's current value as text next to a "..." button, and opens the editor's custom
 * editor in a PropertyDialog when either the label or the button is clicked. The text comes from a
 * DataFactory looked up by the value's class name. When the editor reports a change, the panel
 * refreshes the label and passes a new event on to its one registered listener.
 */
package oracle.dacf.style.control.properties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import oracle.dacf.xml.DataFactory;
import oracle.dacf.xml.DataFactoryManager;

public class PropertyPanel extends JPanel implements PropertyChangeListener {
    private JFrame _frame;
    private PropertyEditor _editor;
    private PropertyChangeListener _listener; // notified when the property changes.

    private JLabel _label; // used to display property state and the custom editor.
    private JButton _button; // to locate the custom editor.

  /**
   * Creates a panel showing the value of a property and opening its
   * custom editor on request.
   *
   * @param editor the property editor of the property.
   * @param frame  the frame handed to the property dialog.
   */
    public PropertyPanel(PropertyEditor editor, JFrame frame) {
        super();

        // Any Throwable raised here, such as a ClassNotFoundException from Class.forName, leaves
        // the constructor unchanged through sneakyThrow, which lets it pass without being
        // declared.
        try {
        _frame = frame;
        _editor = editor;
        // Registering here means propertyChange keeps the label in step with every later value the
        // editor reports.
        _editor.addPropertyChangeListener(this);

         this.setBackground(Color.white);
        setLayout(new BorderLayout(5,0));

        _label = new JLabel(_getText(), SwingConstants.LEFT);

        _label.addMouseListener(new LabelClickHandler(this));
        _label.setBackground(Color.white);
        _label.setOpaque(true);

        URL urli = Class.forName("oracle.dacf.style.control.properties.PropertyPanel").getResource
        ("/oracle/dacf/style/control/images/dotdotdot.gif");
        ImageIcon icon = new ImageIcon(urli);
        _button = new JButton(icon);
        _button.setOpaque(true);
        _button.setPreferredSize(new Dimension(20,15));
        _button.addActionListener(new ButtonActionHandler());

        add(_label,BorderLayout.CENTER);
        add(_button, BorderLayout.EAST);
        setVisible(true);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * The dialog opens 100 pixels left of and 50 below the panel's top-left screen corner; for a
     * panel at (300,200) it appears at (200,250). Because the dialog is modal, the call returns
     * only after it closes.
     */
    static class LabelClickHandler extends MouseAdapter {
        final PropertyPanel owner;
        public void mouseClicked(MouseEvent me) {
            Point currLoc = owner.getLocationOnScreen();
            currLoc.x -= 100;
            currLoc.y += 50;
            new PropertyDialog(owner._frame, owner._editor, currLoc);
        }
        LabelClickHandler (PropertyPanel pp) { owner = pp; }
    }

    /**
     * Does the same as LabelClickHandler for the button, reaching the panel's fields directly as
     * an inner class.
     */
    class ButtonActionHandler implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            Point currLoc = getLocationOnScreen();
            currLoc.x -= 100;
            currLoc.y += 50;
            new PropertyDialog(_frame, _editor, currLoc);
        }
    }

    public void propertyChange(PropertyChangeEvent pce) {
        setText();
        fire();
    }

    /**
     * getValue must return non-null, since its class name selects the DataFactory that renders the
     * label text.
     */
    public void setText() {
        Object value = _editor.getValue();
        DataFactory factoryObj = DataFactoryManager.getDataFactory(value.getClass().getName());
       _label.setText(factoryObj.decode(value));

    }

    protected String _getText() {
        Object value = _editor.getValue();
        DataFactory factoryObj = DataFactoryManager.getDataFactory(value.getClass().getName());
        return factoryObj.decode(value);
    }

    /**
     * The event has no property name or old value; only the new value, taken from the editor, is
     * set.
     */
    private void fire() {
        if (_listener != null) {
            _listener.propertyChange(new PropertyChangeEvent (this, null, null,_editor.getValue()));
        }
    }
    /**
     * Holds one listener: adding replaces any earlier one, and removing clears it whatever
     * argument is given.
     */
    public void addPropertyPanelChangeListener(PropertyChangeListener pcl) {
        _listener = pcl;
    }
    public void removePropertyPanelChangeListener(PropertyChangeListener pcl) {
        _listener = null;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
} // class PropertyPanel
