/*
 * Shows a JStylesPanel in a fixed 420x495 modal dialog with a Done button. The StyleManager
 * privileged flag is saved and forced on while the dialog is open, and Done restores the saved
 * flag before disposing. Because the dialog is modal, the constructor returns only once it is
 * closed.
 */
package oracle.dacf.style.control.properties;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

import oracle.dacf.style.StyleManager;
import oracle.dacf.style.control.JStylesPanel;

/**
 * A modal dialog showing a {@link JStylesPanel}.
 *
 */
public class StylesDialog extends Dialog implements ActionListener {
    private JButton _doneButton;
    private JComponent _body;
    private final static int _vpad = 5;
    private final static int _hpad = 4;
    private boolean _wasPrivileged;
    
    public StylesDialog(JFrame parent, int xLoc, int yLoc) {
        super (parent, Res.getString(Res.styles_dialog_title), true);
        // The flag is saved so that actionPerformed can put back whatever state was in force
        // before, rather than always clearing it.
        _wasPrivileged = StyleManager.isPrivileged();
        StyleManager.setPrivileged(true);

        setLayout(new BorderLayout());
        _body = new JStylesPanel(parent);

        add(_body, BorderLayout.CENTER);

     	Container p = new JPanel();
        _doneButton = new JButton("Done");
     	p.add(_doneButton);
     	_doneButton.addActionListener(this);

        add(p, BorderLayout.SOUTH);
        
        setLocation(xLoc,yLoc);
        setSize(new Dimension(420,495));
        setVisible(true);
    }

  public void actionPerformed(ActionEvent e) {
        StyleManager.setPrivileged(_wasPrivileged);
        dispose();
    }


    } // StylesDialog
