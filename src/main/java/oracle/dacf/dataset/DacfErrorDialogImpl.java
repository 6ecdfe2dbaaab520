/*
 * Builds the modal dialog used by DacfErrorDialog: a look-and-feel icon on the left, a wrapped
 * read-only message area, an OK and a details button, and a details text area that the details
 * button adds to or removes from the layout. Every component is placed through one shared
 * GridBagConstraints object whose fields carry over from one component to the next, so the order
 * of the assignments in the constructor matters. OK disposes the dialog; the details button
 * toggles _detailsDisplayed and resizes the window to make room or give it back.
 */
package oracle.dacf.dataset;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Modal dialog showing an error message with an expandable details area.
 * 
 */

class DacfErrorDialogImpl extends JDialog 
{
  private Container _contentpane;
  private GridBagLayout _gbl = new GridBagLayout();
  private GridBagConstraints _gbc = new GridBagConstraints();
  /**
   * Joined with an icon key to form the look-and-feel keys such as "OptionPane.errorIcon" and
   * "OptionPane.warningIcon".
   */
  private String _iconName = "OptionPane.";
  /**
   * Extra height in pixels added to the dialog when the details are shown.
   */
  private int _detailsAreaSpace = 200;
  private JScrollPane _detailsScrollPane;
  private JButton _details;

  private boolean _detailsDisplayed = false;
  private Dimension _oldDim;

  /**
   * Button labels and mnemonics come from the Res resource bundle; each mnemonic is the first
   * character of its resource string.
   */
  private String    _detailsShow = Res.getString(Res.ERROR_DIALOG_SHOW_DETAILS_BTN_TEXT); 
  private String    _detailsHide = Res.getString(Res.ERROR_DIALOG_HIDE_DETAILS_BTN_TEXT);
  private String    _okLabel     = Res.getString(Res.ERROR_DIALOG_OK_BTN_TEXT);
  private char      _showMnemonic = Res.getString(Res.ERROR_DIALOG_SHOW_DETAILS_BTN_MNEMONIC).charAt(0);
  private char      _hideMnemonic = Res.getString(Res.ERROR_DIALOG_HIDE_DETAILS_BTN_MNEMONIC).charAt(0);
  private char      _okMnemonic  = Res.getString(Res.ERROR_DIALOG_OK_BTN_MNEMONIC).charAt(0);

  private Dimension _preferredButtonSize = new Dimension(100,25);
  private Dimension _minimumButtonsPanelSize = new Dimension(200,40);

  DacfErrorDialogImpl(String  title,
                 String  message,
                 int     type,
                 String  details)
  {
    // A shared hidden frame owns the modal dialog, since no parent window is passed in.
    super((Frame) null, title, true);

    _contentpane = super.getContentPane();
    _contentpane.setLayout(_gbl);

    String iconKey = null;
    // Plain messages share the information icon; DacfErrorDialog passes only WARNING_MESSAGE or
    // ERROR_MESSAGE.
    switch (type)
    {
    case JOptionPane.PLAIN_MESSAGE:
    case JOptionPane.INFORMATION_MESSAGE:
      iconKey = "informationIcon";
      break;
    case JOptionPane.ERROR_MESSAGE:
      iconKey = "errorIcon";
      break;
    case JOptionPane.WARNING_MESSAGE:
      iconKey = "warningIcon";
      break;
    case JOptionPane.QUESTION_MESSAGE:
      iconKey = "questionIcon";
      break;
    }
		
    Icon icon = UIManager.getIcon(_iconName + iconKey);
    
    JLabel iconlabel = new JLabel(icon);

    _gbc.gridx = 0;
    _gbc.gridy = 0;
    _gbc.anchor = GridBagConstraints.NORTH;
    _gbc.insets = new Insets(1, 5, 1, 5);
    // A gridheight of 0 is GridBagConstraints.REMAINDER, so the icon occupies column 0 down
    // through the last row, including the details row once it is added.
    _gbc.gridheight = 0;
    _gbl.setConstraints(iconlabel, _gbc);
    this._contentpane.add(iconlabel);

    JTextArea messageArea = new JTextArea(message, 4, 40);
    messageArea.setLineWrap(true);
    messageArea.setWrapStyleWord(true);
    messageArea.setEditable(false);
    JComponent messagecomponent = new JScrollPane(messageArea);

    messagecomponent.setPreferredSize(new Dimension(80, 40));
    messagecomponent.setMinimumSize(new Dimension(40, 25));
    _gbc.gridx = 1;
    _gbc.fill = GridBagConstraints.BOTH;
    _gbc.insets = new Insets(0, 0, 0, 0);
    _gbc.anchor = GridBagConstraints.CENTER;
    _gbc.weightx = 0.5;
    _gbc.weighty = 0.5;
    _gbc.gridheight = 1;
    // A gridwidth of 0 (REMAINDER) ends the row after the message; weights of 0.5 let it take a
    // share of any spare space when the dialog grows.
    _gbc.gridwidth = 0;
    _gbl.setConstraints(messagecomponent, _gbc);
    this._contentpane.add(messagecomponent);

    /** buttons panel */

    JPanel buttonpanel = new JPanel();
    buttonpanel.setMinimumSize(_minimumButtonsPanelSize);

    JButton okbutton = new JButton(_okLabel);
    okbutton.setMnemonic(_okMnemonic);
    okbutton.setPreferredSize(_preferredButtonSize);
    okbutton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        DacfErrorDialogImpl.this._doOKButtonClicked(event);
      }
    });

    buttonpanel.add(okbutton);

    _details = new JButton(_detailsShow);
    _details.setMnemonic(_showMnemonic);
    _details.setPreferredSize(_preferredButtonSize);
    _details.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        DacfErrorDialogImpl.this._detailsButtonClicked(event);
      }
    });
    buttonpanel.add(_details);

    // Only gridy and the weights change here, so the panel inherits gridx 1, fill BOTH and
    // gridwidth REMAINDER from the message settings and sits under the message, right of the icon.
    _gbc.gridy = 1;
    _gbc.gridwidth = 0;
    _gbc.weightx = 0;
    _gbc.weighty = 0;
    _gbl.setConstraints(buttonpanel, _gbc);
    _contentpane.add(buttonpanel);

    JTextArea detailsArea = new JTextArea(details, 8, 40);
    detailsArea.setEditable(false);
    detailsArea.setLineWrap(true);
    detailsArea.setWrapStyleWord(true);
    _detailsScrollPane = new JScrollPane(detailsArea);

    // Constraints are registered now, before the pane is added, so the later add in
    // _detailsButtonClicked places it at row 2 with weight 1, letting it take most of the added
    // height.
    _gbc.gridy = 2;
    _gbc.gridheight = 0;
    _gbc.weightx = 1;
    _gbc.weighty = 1;
    _gbl.setConstraints(_detailsScrollPane, _gbc);
    // the details area is added when the details button is clicked
  }

  private void _doOKButtonClicked(ActionEvent event)
  {
    this.dispose();
  }

  private void _detailsButtonClicked(ActionEvent event)
  {
    // The current size is recorded on every click, so the toggle works from whatever size the user
    // left the dialog at.
    _oldDim = this.getSize();
    if (_detailsDisplayed == false)
    {
      _detailsDisplayed = true;
      _details.setText(_detailsHide);
      _details.setMnemonic(_hideMnemonic);
      _contentpane.add(_detailsScrollPane);
      // Showing the details on a 500 by 125 dialog makes it 500 by 325.
      setSize(_oldDim.width, _oldDim.height + _detailsAreaSpace);
    }
    else
    {
      // Shrinks by the pane's laid-out height rather than by _detailsAreaSpace, so a dialog
      // resized while the details were open loses exactly the space the pane held.
      Dimension removeddim = _detailsScrollPane.getSize();
      _detailsDisplayed = false;
      _details.setText(_detailsShow);
      _details.setMnemonic(_showMnemonic);
      _contentpane.remove(_detailsScrollPane);
      setSize(_oldDim.width, _oldDim.height - removeddim.height);
    }
    // Re-lays out the content pane after the add or remove so the change shows on screen.
    validate();
  }
}
