package oracle.dacf.style.control;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import oracle.dacf.style.Style;
import oracle.dacf.style.StyleElement;
import oracle.dacf.style.StyleIOException;
import oracle.dacf.style.StyleManager;
import oracle.dacf.style.StylesUserEvent;
import oracle.dacf.style.StylesUserListener;
import oracle.dacf.style.control.util.Comparator;
import oracle.dacf.style.control.util.Sort;
import oracle.dacf.style.control.util.StyleComparator;
import oracle.dacf.style.control.util.StyleElementComparator;
import oracle.dacf.xml.DataFactoryManager;

/**
 * This class represents a JPanel on which are the table that will displays all the
 * styles within the Style Repository, buttons to add, remove, edit styles and a
 * text area that will displays a description of the selected style.
 */
public class JStylesPanel extends JPanel
                          implements ListSelectionListener, StylesUserListener
{

  static Color  TITLE_BORDER_COLOR       = Color.darkGray;
  static Color  READONLY_BG_COLOR        = Color.lightGray;
  static Color  EDITABLE_BG_COLOR        = Color.white;
  static Color  READONLY_SELECT_BG_COLOR = Color.gray;
  static Color  EDITABLE_SELECT_BG_COLOR = new Color(0, 0, 135);

  // The selectedStyle
  Style              _selectedStyle;
  // The table that displays the styles
  JTable             _tableView;
  // The StylesTableModel
  StyleTableModel    _tableModel;
  // The selection list model
  ListSelectionModel _listSelectionModel;
  // The text area to display description
  JTextArea          _propertiesDesc;

  // The frame of parent
  JFrame             _frame;
  // The comparator used for sorting the styles
  Comparator         _comparator;
  // The find text field
  JTextField         _findField;
  boolean            _newFind =  false
                                ;
  // Find pointer
  int[]              _findArray = new int[0];
  int                _findSelected = -1;

  // The Add button
  JButton            _addButton;
  // The Remove button
  JButton            _removeButton;
  // The Duplicate button
  JButton            _duplicateButton;
  // The Edit button
  JButton            _editButton;
  // The Clear button
  JButton            _clearButton;

  // The previous selection
  int                _prevselection = -1;



 /**
  * Helper method to debug
  * never called
  * @param - None.
  * @return ( void ) Nothing
  */
  void _debug(){
      System.out.println("debug");
  }


 /**
  * Constructs a new JStylesPanel
  * @param frame The frame on which the JStylesPanel is placed
  */
  public JStylesPanel(JFrame frame)
  {
    this._frame = frame;

    try
    {
      this._init();
    }
    catch(Exception e)
    {
      throw rethrowUnchecked(e);
    }

    StyleManager.addStylesUserListener(this);
    // With null, only the buttons are reset to the no-selection state.
    this._changeStyle(null);
  }


 /**
  * Constructs a new JStylesPanel using a style
  * @param style
  * @param frame The frame the JStylesPanel will be placed into.
  */
  public JStylesPanel(Style style, JFrame frame)
  {
    this(frame);
    // Initialize the Styles
    try
    {
      // By now this(frame) has already built the table model from StyleManager.getStyles().
      StyleManager.initialize();
    }
    catch(StyleIOException e)
    {
    }

    this._changeStyle(style);
  }


 /**
  * Initialize the JPanel, creates a table
  * containing all the styles "createMiddel"
  * a text zone "createBottom"
  * change the layout of the JPanel
  * @param - None
  * @return (void) Nothing
  */
  void _init()
  {
    // This must be set before _createMiddelPanel runs, because the StyleTableModel constructor
    // sorts with _comparator.
    _comparator = new StyleComparator(-1);

    // Initialize the Panel
    this.setLayout(new BorderLayout(0, 0));
    this.add(BorderLayout.NORTH, this._createTopPanel());
    this.add(BorderLayout.CENTER, this._createMiddelPanel());
    this.add(BorderLayout.SOUTH, this._createBottomPanel());
  }


 /**
  * changes the style on the JPanel
  * @param style
  * @return ( void )  Nothing
  */
  protected void _changeStyle(Style style)
  {
    // Reselecting the same style does nothing. Null always passes through: it disables the buttons
    // but leaves the table selection as it is.
    if(style != null && style.equals(_selectedStyle))
      return;

    _selectedStyle = style;

    // Set the button
    this._toggleButtons();
    if(_selectedStyle == null)
    {
      return;
    }
    // Ensure the selected Item is displayed
    this._tableModel.setStyle(style);
  }


 /**
  * updates the description text zone
  * @param - None
  * @return ( void ) Nothing
  */
  private void _updateText()
  {
    if(_selectedStyle == null)
    {
      this._propertiesDesc.setText("");
      return;
    }

    // Get the meta data
    StyleElement[] properties = _selectedStyle.getStyleElements();
    StyleElementComparator sec = new StyleElementComparator(-1);
    // For a null array size is 0, so the loop adds nothing and the text is left empty.
    int size = properties == null ? 0 : properties.length;
    Sort.qSort(properties, size, sec);
    // Fill in the table
    StringBuffer sb = new StringBuffer();

    // Each element gives one line, e.g. property "font" with a value decoding to "Dialog" gives
    // "font \t : Dialog\n".
    for(int i = 0; i < size; i ++)
    {
      sb.append(properties[i].getProperty());
      sb.append(" \t : ");
      sb.append(this._getPropertyText(properties[i].getValue()));
      sb.append("\n");
    }

    this._propertiesDesc.setText(sb.toString());
  }


 /**
  * Gets the value of the DataFactoryManager.
  * @param value
  * @return ( String )  Returns the value of DataFactoryMnager
  */
  protected String _getPropertyText(Object value)
  {
    // The decoder is looked up by the runtime class name of value, so value must not be null.
    return DataFactoryManager.getDataFactory(value.getClass().getName()).decode(value);
  }



 /**
  *Creates the top panel which contains the find button and the text area to search
  * @param - none
  * @return JPanel
  */
  private JPanel _createTopPanel()
  {
    // Class.forName throws a checked exception. The catch rethrows every Throwable unchanged, so
    // the method needs no throws clause.
    try
    {
    JPanel retVal = new JPanel();
    retVal.setLayout(new FlowLayout(FlowLayout.LEFT,15,10));
    retVal.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));

    JLabel findLabel = new JLabel(Res.getString(Res.find_label));
    this._findField  = new JTextField(20);
    this._findField.addKeyListener(new FindKeyListener(this));

    // Create the left selection button
    Class tmpStylesPanel = Class.forName("oracle.dacf.style.control.JStylesPanel");
    URL previousURL =
      tmpStylesPanel.getResource("/oracle/dacf/style/control/images/findnext.gif");
    URL nextURL =
      tmpStylesPanel.getResource("/oracle/dacf/style/control/images/findprev.gif");

    ImageIcon nextIcon = new ImageIcon(nextURL);
    ImageIcon previousIcon = new ImageIcon(previousURL);
    // Create the prevoious button
    FindPrevButton leftButton = new FindPrevButton(null, nextIcon);
    leftButton.setToolTipText(Res.getString(Res.prev_button));
    leftButton.addActionListener(new FindPrevListener());
    FindNextButton rightButton = new FindNextButton(null, previousIcon);
    rightButton.setToolTipText(Res.getString(Res.next_button));
    rightButton.addActionListener(new FindNextListener());

    retVal.add(findLabel);
    retVal.add(_findField);
    retVal.add(leftButton);
    retVal.add(rightButton);

    return retVal;
    }
    catch(Throwable unknown)
    {
        throw rethrowUnchecked(unknown);
    }
  }

 /**
  *Implements JTextfield KeyListener for the Find Text Field of the Styles Panel
  */
  static class FindKeyListener extends KeyAdapter
  {
      final JStylesPanel _panel;
      public void keyTyped(KeyEvent ke)
      {
          // Typing only marks the search as stale. The match list is rebuilt on the next find
          // click, not on every keystroke.
          _panel._newFind = true;
      }

      FindKeyListener(JStylesPanel panel)
      {
          _panel = panel;
      }
  }

 /**
  * Implements a Find Previous Button found on the top Panel of Style Panel
  */
  static class FindPrevButton extends JButton
  {
      final JStylesPanel _panel;

      public Dimension getPreferredSize()
      {
        // Icon-only buttons stay 20x20, and the minimum size equals the preferred size.
        return new Dimension(20,20);
      }


      public Dimension getMinimumSize()
      {
          return getPreferredSize();
      }


      FindPrevButton(JStylesPanel panel, ImageIcon imageicon)
      {
          super(imageicon);
          _panel = panel;
      }
  }


 /**
  * Implements a Find Previous Button Listener found on the top panel of Style Panel
  */
  class FindPrevListener implements ActionListener
  {

    public void actionPerformed(ActionEvent e)
    {
        // Rebuilding also resets _findSelected to -1, so new search text always starts from an end
        // of the list.
        if(_newFind)
            _buildFindList();

        // With no match the table selection is cleared rather than kept.
        if(_findArray.length == 0)
        {
            // No styles were found
            _tableView.clearSelection();
            return;
        }
        // Check if this is the first click
        if(_findSelected == -1 && _findArray.length > 0)
        {
            // First selection
            _findSelected = _findArray.length - 1;
            // The first click after a rebuild starts at the last match.
            _tableView.setRowSelectionInterval(_findArray[_findSelected], _findArray[_findSelected]);
            return ;
        }
        // This steps back and wraps from the first match to the last. With 3 matches the index
        // goes 2, 1, 0, 2.
        _findSelected --;

        if(_findSelected == -1)
        {
            // Wrap around to the last found style
            _findSelected = _findArray.length -1;
        }


        _tableView.setRowSelectionInterval(_findArray[_findSelected], _findArray[_findSelected]);

    }

  }

 /**
  * Implements a Find Next Button found on the top panel of Style Panel
  */
  static class FindNextButton extends JButton
  {
      final JStylesPanel _panel;

      public Dimension getPreferredSize()
      {
        return new Dimension(20,20);
      }


      public Dimension getMinimumSize()
      {
          return getPreferredSize();
      }


      FindNextButton(JStylesPanel panel, ImageIcon imageicon)
      {
          super(imageicon);
          _panel = panel;
      }
  }


 /**
  * Implements a Find Next Button Listener found on the top panel of  Style Panel
  */
  class FindNextListener implements ActionListener
  {

    public void actionPerformed(ActionEvent e)
    {
        if(_newFind)
            _buildFindList();

        if(_findArray.length == 0)
        {
            // No styles were found
            _tableView.clearSelection();
            return;
        }
        // Check if this is the first click
        if(_findSelected == -1 && _findArray.length > 0)
        {
            // First selection
            _findSelected = 0;
            // The first click after a rebuild starts at the first match.
            _tableView.setRowSelectionInterval(_findArray[_findSelected], _findArray[_findSelected]);
            return;
        }
        // This steps forward and wraps. With 3 matches the index goes 0, 1, 2, 0.
        _findSelected ++;

        if(_findSelected == _findArray.length)
        {
            // Highlight back to first style
            _findSelected = 0;
        }

        _tableView.setRowSelectionInterval(_findArray[_findSelected], _findArray[_findSelected]);
    }

  }

 /**
  *Create the middle panel which contains the table panel and the table buttons.
  */
  private JPanel _createMiddelPanel()
  {
    JPanel retVal = new JPanel(new BorderLayout(10, 10));

    // Set bordure
    TitledBorder titledBorder = BorderFactory.createTitledBorder(new LineBorder(TITLE_BORDER_COLOR, 1),
                                                                  Res.getString(Res.styles_title));

    titledBorder.setTitleColor(TITLE_BORDER_COLOR);
    titledBorder.setTitleFont(new Font("Dialog",Font.PLAIN, 12));
    EmptyBorder emptyBorder = new EmptyBorder(10, 10, 10, 10);
    CompoundBorder compoundBorder = new CompoundBorder(titledBorder, emptyBorder);
    // Add the border to the panel
    retVal.setBorder(new CompoundBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED),
                                        compoundBorder));
    // Add the panels
    retVal.add(BorderLayout.CENTER, _createTablePane());
    retVal.add(BorderLayout.EAST, _createButtonPanel());

    return retVal;
  }


 /**
  *Create the bottom panel which contains the description area for a selected style
  */
  private JPanel _createBottomPanel()
  {
    JPanel retVal = new JPanel(new BorderLayout());
    // Set bordure
    TitledBorder titledBorder = BorderFactory.createTitledBorder(new LineBorder(TITLE_BORDER_COLOR,1),
                                                                  Res.getString(Res.styles_properties_title));
    titledBorder.setTitleColor(TITLE_BORDER_COLOR);
    titledBorder.setTitleFont(new Font("Dialog",Font.PLAIN,12));

    EmptyBorder emptyBorder = new EmptyBorder(10, 10, 10, 10);
    CompoundBorder compoundBorder = new CompoundBorder(titledBorder, emptyBorder);
    // Add the border to the panel
    retVal.setBorder(new CompoundBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED),
                                        compoundBorder));
    // Create the properties description area
    _propertiesDesc = new JTextArea();
    _propertiesDesc.setEditable(false);
    _propertiesDesc.setBackground(READONLY_BG_COLOR);
    JScrollPane scrollPane = new DescriptionScrollPane(null);
    scrollPane.getViewport().add(_propertiesDesc);
    _propertiesDesc.setFont(new Font("Dialog",Font.PLAIN, 12));
    retVal.add(BorderLayout.CENTER, scrollPane);
    return retVal;
  }


 /**
  *Implements a JScrollPane for the Description Pane in the  Styles Panel
  */
  static class DescriptionScrollPane extends JScrollPane
  {
      final JStylesPanel _panel;

     public Dimension getPreferredSize()
     {
       return new Dimension(350, 80);
     }


    public float getAlignmentX()
    {
       return LEFT_ALIGNMENT;
    }


    DescriptionScrollPane(JStylesPanel panel)
    {
        _panel = panel;
    }
  }


 /**
  *Create the table panel. It is a scroll panel containing the table for the styles
  *The buttons on the panel are not part of this method.
  */
  private JScrollPane _createTablePane()
  {
    // The model reads _panel._comparator in its constructor, so it must be created after _init has
    // set that field.
    _tableModel = new StyleTableModel(this);
    _tableView = new JTable(_tableModel);
    _alignHeaderToLeft(_tableView);
    _listSelectionModel = _tableView.getSelectionModel();
    _listSelectionModel.addListSelectionListener(this);
    // With single selection, the anchor index read by getSelectedStyle is the one selected row.
    _tableView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    _tableView.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    _tableView.setShowHorizontalLines(true);
    _tableView.setShowVerticalLines(true);
    _tableView.setSelectionBackground(READONLY_SELECT_BG_COLOR);
    _tableView.setBackground(READONLY_BG_COLOR);
    JScrollPane tablePanel = new JScrollPane(_tableView);
    // Set the size of the table
    tablePanel.setPreferredSize(new Dimension(230, 200));
    return tablePanel;
  }


 /**
  * Create the button panel on which are the
  * add, remove, edit, duplicate, clear buttons
  */
  private JPanel _createButtonPanel()
  {
    // Get the font
    Font font = new Font("helvetica", Font.PLAIN, 12);

    // The panel to return
    JPanel retVal = new JPanel();
    // Set the layout
    retVal.setLayout(new GridLayout(5, 1, 15, 15));
    // Set the border
    retVal.setBorder(new EmptyBorder(10, 10, 10, 10));
    // The add button
    this._addButton = new JButton(Res.getString(Res.add_style_button));
    this._addButton.setToolTipText(Res.getString(Res.add_style));
    this._addButton.addActionListener(new AddListener());
    this._addButton.setFont(font);
    // Create and add button to panel
    this._removeButton = new JButton(Res.getString(Res.remove_style_button));
    this._removeButton.setToolTipText(Res.getString(Res.remove_style));
    this._removeButton.addActionListener(new RemoveListener());
    this._removeButton.setFont(font);
    // The edit button
    this._editButton = new JButton(Res.getString(Res.edit_style_button));
    this._editButton.setToolTipText(Res.getString(Res.edit_style));
    this._editButton.addActionListener(new EditListener());
    this._editButton.setFont(font);
    // The duplicae button
    this._duplicateButton = new JButton(Res.getString(Res.duplicate_style_button));
    this._duplicateButton.setToolTipText(Res.getString(Res.duplicate_style));
    this._duplicateButton.addActionListener(new DuplicateListener());
    this._duplicateButton.setFont(font);
    // The clear button
    this._clearButton = new JButton(Res.getString(Res.clear_styles_button));
    this._clearButton.setToolTipText(Res.getString(Res.clear_style));
    this._clearButton.addActionListener(new ClearListener());
    this._clearButton.setFont(font);
    // Add the button to panel
    retVal.add(this._addButton);
    retVal.add(this._removeButton);
    retVal.add(this._editButton);
    retVal.add(this._duplicateButton);
    retVal.add(this._clearButton);

    return retVal;
  }


 /**
  *Implements the action listener for the Add Button found on the Style Panel
  */
  class AddListener implements ActionListener
  {
    public void actionPerformed(ActionEvent event)
    {
      // Get the current position
      Point p = getLocationOnScreen();
      // The dialog reference is not kept. This panel learns of changes only through the
      // StylesUserListener callbacks. _selectedStyle may be null here.
      JStyleDialog styleDialog =
                     new JStyleDialog(_selectedStyle, _frame, JStyleDialog.NEW_MODE, p);
    }

  }


 /**
  * Implements the action listener for the Remove Button found on the Style Panel
  */
  class RemoveListener implements ActionListener
  {

    public void actionPerformed(ActionEvent event)
    {
      // This removes the style at the table's anchor row. On failure an error box is shown and the
      // selection fields stay as they were.
      if(! StyleManager.removeStyle(_tableModel.getSelectedStyle()))
      {
          JOptionPane.showMessageDialog(JStylesPanel.this,
                                        Res.getString(Res.style_in_previous_layer_error),
                                        Res.getString(Res.error_text), JOptionPane.ERROR_MESSAGE);
      }
      else
      {
          // The anchor row is read again after the removal.
          _selectedStyle = _tableModel.getSelectedStyle();
          _updateText();
      }
    }

  }

 /**
  * Implements the action listener for the Edit Button found on the Style Panel
  */
  class EditListener implements ActionListener
  {

    public void actionPerformed(ActionEvent event)
    {
      // Edit and Duplicate do nothing without a selection. _toggleButtons also disables them then.
      if(_selectedStyle != null)
      {
        // Get the current position
        Point p = getLocationOnScreen();
        JStyleDialog styleDialog =
                       new JStyleDialog(_selectedStyle, _frame, JStyleDialog.EDIT_MODE, p);
      }
    }

  }


 /**
  * Implements the action listener for the Duplicate Button found on the Style Panel
  */
  class DuplicateListener implements ActionListener
  {

    public void actionPerformed(ActionEvent event)
    {
      if(_selectedStyle != null)
      {
        // Get the current position
        Point p = getLocationOnScreen();

        JStyleDialog styleDialog =
                           new JStyleDialog(_selectedStyle, _frame, JStyleDialog.DUPLICATE_MODE, p);
      }
    }

  }

/**
  * Implements the action listener for the Clear Button
  */
  class ClearListener implements ActionListener
  {
      public void actionPerformed(ActionEvent event)
      {
        // clearSelection fires valueChanged, which reads no selection and sets _selectedStyle to
        // null.
        _tableView.clearSelection();
        _selectedStyle = null;
        _updateText();
        _toggleButtons();
      }

  }


 /**
  * Sets the header of the table to align to the left side
  * @param table
  * @return ( void ) Nothing
  */
  private void _alignHeaderToLeft(JTable table){
      int count = table.getColumnCount();
      for(int i=0; i < count; i++){
          ((DefaultTableCellRenderer)table.getTableHeader().
                                   getDefaultRenderer()).
                                       setHorizontalAlignment(JLabel.LEFT);
      }
  }


 /**
  * Builds the find listener list
  * @param - None
  * @return ( void )  Nothing
  */
  private void _buildFindList()
  {
    // Get all the styles
    Style[] styleList = _tableModel.getStyles();
    // There are two passes: the first counts matches to size _findArray exactly, and the second
    // fills it with row indexes in table order.
    int numb = 0;
    // Get the size
    for(int i = 0; i < styleList.length; i++)
    {
      // The match is a case-sensitive substring test on the style name.
      if(styleList[i].getName().indexOf(_findField.getText()) != -1)
        numb ++;
    }
    // These row indexes point into the array as it is now. They are rebuilt after a key is
    // typed in the find field or the table data changes.
    _findArray    = new int[numb];
    int findPtr   = 0;

    for(int i = 0; i < styleList.length; i++)
    {
      if(styleList[i].getName().indexOf(_findField.getText()) != -1)
      {
        _findArray[findPtr ++] = i;
      }
    }
    _newFind = false;
    // The next find click starts again from an end of the list.
    _findSelected = -1;
  }


 /**
  * Let the style panel be removed.
  * @param - None
  * @return ( void ) Nothing.
  */
  protected void finalize() throws Throwable
  {
    // This undoes the StyleManager registration made in the constructor.
    StyleManager.removeStylesUserListener(this);
    super.finalize();
  }


  /////////////////////////////////////////////////////////////////////
  // Implementation of ListSelectionListener.
  /////////////////////////////////////////////////////////////////////


 /**
  * Set the selected style
  * update the text field
  * @param event
  * @return ( void )  Nothing.
  */
  public void valueChanged(ListSelectionEvent event)
  {
    // Null is read when there is no selection, no anchor row or the model is empty.
    _selectedStyle = _tableModel.getSelectedStyle();
    // Set the button
    this._toggleButtons();
    // Add the descriptions
    this._updateText();
  }


  /////////////////////////////////////////////////////////////////////
  // Implementation of StylesUserListener.
  /////////////////////////////////////////////////////////////////////

  public void styleAdded(StylesUserEvent event)
  {
    // The model's own tableChanged reloads and re-sorts _styles, and the table repaints from that
    // array.
    this._tableModel.fireTableDataChanged();
  }


  public void styleRemoved(StylesUserEvent event)
  {
    this._tableModel.fireTableDataChanged();
  }

  public void styleUpdated(StylesUserEvent event)
  {
    // Only the description text is refreshed. Table rows are not refetched.
    this._updateText();
  }

  public void styleOverwriteUpdated(StylesUserEvent event)
  {
  }


  public void defaultValueAdded(StylesUserEvent event)
  {
  }


 /**
  * Helper method, updates the buttons according to the selected style
  */
  private void _toggleButtons()
  {
    // With no selection, Add shows label 32 and tooltip 45 and all other buttons are disabled.
    // With a selection, Add shows label 33 and tooltip 46 and the others are enabled.
    if(_selectedStyle == null)
    {
      // Set the button
      this._addButton.setText(Res.getString(Res.add_style_button));
      this._addButton.setToolTipText(Res.getString(Res.add_style));
      this._removeButton.setEnabled(false);
      this._duplicateButton.setEnabled(false);
      this._editButton.setEnabled(false);
      this._clearButton.setEnabled(false);
    }
    else
    {
      // Set the button
      this._addButton.setText(Res.getString(Res.subclass_style_button));
      this._addButton.setToolTipText(Res.getString(Res.subclass_style));
      this._removeButton.setEnabled(true);
      this._duplicateButton.setEnabled(true);
      this._editButton.setEnabled(true);
      this._clearButton.setEnabled(true);
    }
  }


  // Rethrows any throwable without having to declare it
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
  {
    // The cast to T is erased, so the throwable is thrown unchanged. The RuntimeException return
    // type lets callers write "throw rethrowUnchecked(...)".
    throw (T) thrown;
  }


 /**
  *Internal Class representing the Table Model used by the Props Panel
  */
  private static class StyleTableModel extends AbstractTableModel
                                       implements TableModelListener
  {
      final JStylesPanel _panel;
      // The table header
      final String[] _names;
      // The array containing all the styles
      Style[] _styles;


     /**
      * Create a new table model listing the styles of the Style Manager
      */
      StyleTableModel(JStylesPanel panel)
      {
          // Row i always shows _styles[i], sorted with the panel's comparator. The model listens
          // to itself so that every fireTable call reloads the array.
          _panel = panel;
          _styles = null;
          // Set the table names
          _names = new String[]
                  { Res.getString(Res.style_column),
                    Res.getString(Res.parent_style_column)
                  };
          // listen to the model
          addTableModelListener(this);
          // Initialzie the StyleElement array
          _styles = StyleManager.getStyles();
          // Sort the true list
          Sort.qSort(_styles, _styles.length, _panel._comparator);
      }


     /**
      * Returnsthe column count
      * @param - none
      * @return ( int ) Number of columns for the model, 2.
      */
      public int getColumnCount() {
        return _names.length;
      }


     /**
      * Returns the row count
      * @param - none
      * @return ( int )  Number of rows.
      */
      public int getRowCount()
      {
        return _styles == null ? 0 : _styles.length;
      }


     /**
      * Returns the value at the specified row and column
      * @param row
      * @param column
      * @return (Object)  The value at (row, column)
      */
      public Object getValueAt(int row, int column)
      {
        if(column == 0)
          return _styles[row].getName();
        else
        {
          if(_styles[row].getParentStyleName() != null)
            return _styles[row].getParentStyleName();
          // A style without a parent shows resource text 40 in the parent column.
          return Res.getString(Res.no_parent_style_label);
        }
      }


     /**
      * Returns the name of the column at specified index
      * @param column
      * @return ( String ) The name of the column
      */
      public String getColumnName(int column)
      {
        return _names[column];
      }


     /**
      * Returns the classs that represents the column at specified index
      * @param column
      * @return ( Class ) The class of the column
      */
      public Class getColumnClass(int column)
      {
        return getValueAt(0, column).getClass();
      }


     /**
      * Returns boolean saying is it is editable or not
      * @param row
      * @param column
      * @return boolean - if it is editable
      */
      public boolean isCellEditable(int row, int column)
      {
        return false;
      }

     /**
      * Returns the style at the specified index
      * @param index
      * @return ( Style ) the style at the specified index
      */
      public Style getStyle(int index)
      {
        // An out-of-range index gives null instead of throwing.
        if(index >= 0 &&
           index < this._styles.length)
        return _styles[index];

        return null;
      }

     /**
      * Gets the selected style
      * @param - none
      * @return ( Style ) the selected Style
      */
      public Style getSelectedStyle()
      {
        // Null is returned when there is no selection, no anchor row or no rows at all.
        if(_panel._listSelectionModel.isSelectionEmpty() ||
           _panel._listSelectionModel.getAnchorSelectionIndex() == -1 ||
           this.getRowCount() == 0)
          return null;
        return this._styles[_panel._listSelectionModel.getAnchorSelectionIndex()];
      }


     /**
      * Returns the array of styles
      * @param - none
      * @return ( Style[] ) The array of style supported by the Style Manager
      */
      public Style[] getStyles()
      {
        // This is the model's own array, so find indexes refer to the same row order.
        return this._styles;
      }

     /**
      * Selects the row of the style with the same name as the given style
      * @param style
      */
      public void setStyle(Style style)
      {
          // Get the name
          String name = style.getName();
          for(int i = 0; i < _styles.length; i++)
          {
              // The match is by name, not identity, so a style reloaded as a new object still
              // finds its row. The first match wins. Without a match the selection is unchanged.
              // style must not be null.
              if(_styles[i].getName().equals(name))
              {
              _panel._tableView.setRowSelectionInterval(i, i);
              break;
              }
            }
      }


     /**
      * Invoked when the source of the tableChanged event is the model
      * @param e
      */
      public void tableChanged(TableModelEvent e)
      {
        // Update the true list and sort it
        _styles = StyleManager.getStyles();
        // The array is reloaded on every model event, so row order always follows _comparator.
        Sort.qSort(_styles, _styles.length, _panel._comparator);
        _panel._newFind = true;
      }
  }

}
