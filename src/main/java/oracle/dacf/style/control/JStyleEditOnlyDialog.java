/*
 * Fills the StyleEditor role with a dialog that edits nothing: startEditor ignores its arguments
 * and shows a modal message box owned by the frame given to the constructor. The box's OK button
 * hides it, which lets startEditor dispose the box and return.
 */
package oracle.dacf.style.control;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import oracle.dacf.style.Style;
import oracle.dacf.style.StyleEditor;

public class JStyleEditOnlyDialog extends JDialog implements StyleEditor
{
  private JPanel    _editPanel;
  private JPanel    _editMiddelPanel;

  // The style which is edited
  private Style     _style = null;
  // The parent styles
  private Style[]   _parentStyles;

  private int       _mode;

  private JTextField _styleNameField;
  private JComboBox _parentStylesBox;

  private ImageIcon _parentValue;
  private ImageIcon _override;
  private ImageIcon _noParent;

  JStyleEditOnlyDialog _styleEditor = null;
  ListSelectionModel _listSelectionModel;
  DefaultTableModel _editModel      = null;
  JDialog _messBox;
  JFrame _frame;


  public JStyleEditOnlyDialog(JFrame f)
  {
    super();
    _frame = f;
  }


  public JStyleEditOnlyDialog(JFrame f,Style style)
  {
    super();
    _frame = f;
  }


  public void startEditor(Component parent, Style style)
  {
    System.out.println("startEditor called");

    // Modal, so show() below blocks the caller; a new box is built on each call and kept in
    // _messBox so the OK listener can reach it.
    _messBox = new JDialog(this._frame,"Not implemented",true);
    AbstractButton button = new JButton("OK");

    _messBox.getContentPane().setLayout(new BorderLayout());
    button.addActionListener(new OkListener());

    MessageLabel label = new MessageLabel(null,"Not implemented yet",JLabel.CENTER);

    _messBox.getContentPane().add(label,BorderLayout.CENTER);
    _messBox.getContentPane().add(button, BorderLayout.SOUTH);
    _messBox.pack();

    // Returns only once OkListener calls setVisible(false), so dispose runs after the user
    // confirms.
    _messBox.show();
    _messBox.dispose();
  }


  static class MessageLabel extends JLabel
  {
    final JStyleEditOnlyDialog _dialog;

    /**
     * Fixed 150 by 50 size, whatever the text length, so pack() gives the box the same size each
     * time.
     */
    public Dimension getPreferredSize()
    {
      return new java.awt.Dimension(150,50);
    }


    MessageLabel(JStyleEditOnlyDialog dialog, String text, int alignment)
    {
      super(text, alignment);
      _dialog = dialog;
    }
  }

  /**
   * Not static, so it can read the enclosing dialog's _messBox, which is set before the box is
   * shown.
   */
  class OkListener implements ActionListener
  {
    public void actionPerformed(ActionEvent ae)
    {
      _messBox.setVisible(false);
    }
  }
}
