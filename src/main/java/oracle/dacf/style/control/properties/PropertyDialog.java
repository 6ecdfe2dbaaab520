/*
 * Shows a property editor's custom editor component in a modal AWT dialog, with a single button
 * below it that closes the dialog. The constructor builds the components and calls show(), so it
 * returns only after the dialog is dismissed. With a null layout, doLayout places the editor above
 * the centered button and resizes the dialog to fit them.
 */
package oracle.dacf.style.control.properties;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditor;

import javax.swing.JFrame;

/**
 * This class is used by {@link PropertyPanel} to display property writer UIs.
 *
 */
public class PropertyDialog extends Dialog implements ActionListener {
    private Button _doneButton;
    private Component _body;

    private final static int _vpad = 5;
    private final static int _hpad = 4;

    public PropertyDialog(JFrame parent, PropertyEditor editor, Point loc) {
        super(parent, editor.getClass().getName(), true);
        // There is no layout manager, so doLayout sets every bound and the dialog size itself.
        setLayout(null);
        // The getCustomEditor result is added and measured directly, so the editor must supply a
        // non-null component.
        _body = editor.getCustomEditor();

        add(_body);
        _doneButton = new Button(Res.getString(Res.done_button));

        _doneButton.addActionListener(this);
        add(_doneButton);
        setLocation(loc);
        show();
    }

    public void actionPerformed(ActionEvent ate) {
        dispose();
    }


    /**
     * Example with zero insets, a 200x100 body and a 50x20 button: width 208, height 135, body at
     * (4,5), button at x (208-50)/2 = 79 and y 5+3+100 = 108.
     */
    public void doLayout() {
        Insets insets = getInsets();
        Dimension bodySize = _body.getPreferredSize();
        Dimension buttonSize = _doneButton.getPreferredSize();

        // Figure the total size of the panel...
        int width = insets.left + (_hpad * 2) + insets.right + bodySize.width;
        int height = insets.top + (_vpad * 3) + insets.bottom +
                     bodySize.height + buttonSize.height;

        // Now align the components in it
        int xx = insets.left + _hpad;
        int yy = (insets.top + _vpad);
        _body.setBounds (xx, yy, bodySize.width, bodySize.height);

        yy += 3 + bodySize.height;
        int adjustedXX = ((width - buttonSize.width) / 2);
        _doneButton.setBounds (adjustedXX, yy, buttonSize.width,
                buttonSize.height);
        
        setSize (width, height);
     }
} // PropertyDialog
