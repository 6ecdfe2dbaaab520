/*
 * Builds a modal dialog for creating, duplicating or editing a named Style; the constructor lays
 * out and shows the window and returns only after it closes. The working Style is a fresh child of
 * the given style in NEW_MODE, or a clone otherwise. Its elements are copied into a sorted array
 * that both table models, the cell renderers and the editors index by row. Edits in the first tab
 * change elements in place, and propertyChange writes any element that reports a change back into
 * the working style. The second tab adds or removes elements and then calls _updateTables to
 * reload the array, while only OK passes the result to StyleManager.
 */
package oracle.dacf.style.control;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import oracle.dacf.style.Style;
import oracle.dacf.style.StyleElement;
import oracle.dacf.style.StyleManager;
import oracle.dacf.style.control.util.Comparator;
import oracle.dacf.style.control.util.Sort;
import oracle.dacf.style.control.util.StyleElementComparator;

/**
 * Its CellEditorListener methods do nothing; as a PropertyChangeListener it is registered on each
 * element the working style holds when the dialog is built.
 */
class JStyleDialog
  extends JDialog
  implements CellEditorListener, PropertyChangeListener
{
  /**
   * Mode codes passed to the constructor: NEW_MODE and DUPLICATE_MODE show an editable name field,
   * and EDIT_MODE shows the existing name as a fixed label.
   */
  public static int NEW_MODE = -1;
  public static int EDIT_MODE = -2;
  public static int DUPLICATE_MODE = -3;
  
  // colors for gui
  static Color TITLE_BORDER_COLOR 		= java.awt.Color.darkGray;
  /**
   * Backgrounds for both tables, so they read as read-only lists; the selected row is drawn in the
   * darker gray.
   */
  static Color READONLY_BG_COLOR 		= java.awt.Color.lightGray;
  static Color READONLY_SELECT_BG_COLOR = java.awt.Color.gray;
  static Color READONLY_FG_COLOR 		= java.awt.Color.black;    
 
  // other attributes 
  static String PARENT_VALUE 	= "Parent";
  /**
   * Texts the status column shows: Parent when an element carries its parent style's value, Style
   * when it holds its own.
   */
  static String STYLE_VALUE 	= "Style";
  
  // known style element properties for components
  public static String[] KNOWN_PROPERTIES = 
  {
    "foreground",
    "background",
    "font",
    "visible",
    "opaque",
    "enabled",
    "editable",
    "width",
    "height",
    "alignmentY",
    "alignmentX",
    "x",
    "y"};
  
  JStyleDialog _this;
  private Style _style           			= null;
  /**
   * Elements of _style sorted by _comparator and replaced by _updateTables after each add or
   * remove; row i of both tables is element i here, so every renderer and editor indexes this
   * array with its row number.
   */
  private StyleElement[] _styleElements 	= null;
  private Comparator _comparator;
  /**
   * One of the three mode constants; it decides the top panel's name widget and what OK does.
   */
  private int _mode;
  private JComboBox _classTypeBox;
  private JComboBox _propertyBox;
  private JTable _editTable;
  private JTable _addTable;
  /**
   * Name typed in the name field, copied on each key release by StyleNameKeyListener and trimmed
   * when OK reads it; EDIT_MODE never reads it.
   */
  private String _styleName 				= new String("");
  /**
   * Selection model of the add table; its anchor index picks the element that
   * RemoveElementListener drops.
   */
  ListSelectionModel _listSelectionModel;
  // models for tables
  _editTableModel _editModel                = null;
  _addTableModel _addModel                  = null;
  JFrame _frame;
  
  /**
   * Builds the working style, registers listeners, sorts the elements and then shows the dialog.
   * Because the dialog is modal, the show call inside _init blocks until OK or Cancel disposes it,
   * so the constructor returns only after the user is done. A null style starts an empty Style
   * whatever the mode.
   */
  JStyleDialog(Style style, JFrame frame, int mode, Point point)
  {
    super(frame, true);
    // mode specifies what the dialog is used for
    _mode                   = mode;
    _this                   = this;
    _comparator             = new StyleElementComparator(-1);
    if (style == null)
    {
        _style              = new Style();
    }
    else
    {
      if (mode == NEW_MODE)
      {
        // The new style starts with an empty name and the given style as its parent; OK sets the
        // name from the typed text.
        _style              = new Style("", style); // set parent style of new style
      }
      else
      {
        // Other modes work on a clone carrying the original's name; in EDIT_MODE, OK looks the
        // stored style up by this name to compare against it.
        _style              = (Style)style.clone();
        _style.setName(style.getName());          
      }
    }  
    _styleElements         = _style.getStyleElements();
    for ( int i = 0; i < _styleElements.length; i++)
    {
      // Registering on each element lets in-place value edits reach propertyChange, which writes
      // them back into _style.
      _styleElements[i].addPropertyChangeListener(this);
    }
    
    // Sorting happens before the models are built, so row order in both tables follows _comparator
    // from the first paint.
    Sort.qSort(_styleElements, _styleElements.length,_comparator);    
    _frame                  = frame;
    StyleManager.setPrivileged(true);
    if (_style != null)
    {
      _editModel              = new _editTableModel(this);
      _addModel               = new _addTableModel(this);
    }
    else
    {
      _mode                   = NEW_MODE;
    }
    // The location must be set before _init, since _init ends by showing the modal dialog and does
    // not return until it closes.
    setLocation(point);
    _init();
  }
  
  private void _init()
  {
    JPanel topPanel;
        
    Container contentPanel = new JPanel(new BorderLayout());
        
    topPanel = _topPanel(); 
    
    contentPanel.add("North",topPanel);  
    contentPanel.add("Center",_CreateTabbedPanel());
    contentPanel.add("South",_createButtonPanel());
    getContentPane().add(contentPanel);        
    // pack sizes the window from the panels' preferred sizes, such as the 500x150 edit table and
    // the fixed 250x20 name field, before show makes it visible and blocks while the modal dialog
    // is open.
    pack();
    show();
  }
  
  
  /**
   * Builds the north panel: a caption label followed by either the fixed style name in EDIT_MODE
   * or an editable name field in the other modes.
   */
  private JPanel _topPanel(){
        
    TitledBorder titledBorder = null;
    Font defaultFont = new Font("helvetica", Font.PLAIN, 12);
    JPanel dialogTopPanel           = new JPanel(new FlowLayout(FlowLayout.LEFT,20,10));
    JLabel styleNameLabel           = new JLabel(Res.getString(Res.name_label));
    styleNameLabel.setFont(defaultFont);
    JComponent styleNameValueLabel  = new JLabel(Res.getString(7));
    styleNameValueLabel.setFont(defaultFont);
    StyleNameField styleNameTextField =null;
        
    if ( _mode == DUPLICATE_MODE  || _mode == NEW_MODE)
    {
      // The field starts from _styleName, which is empty when the dialog opens, and the key
      // listener copies each change back into it.
      styleNameTextField= new StyleNameField(null, _styleName);
      styleNameTextField.setFont(defaultFont);
      styleNameTextField.setEditable(true);
      styleNameTextField.addKeyListener(new StyleNameKeyListener(this));               
    }
    
    titledBorder = BorderFactory.createTitledBorder(new LineBorder(TITLE_BORDER_COLOR,1), Res.getString(Res.style_title));
    titledBorder.setTitleColor(TITLE_BORDER_COLOR);
    titledBorder.setTitleFont(new Font("Dialog", Font.PLAIN, 12));
    EmptyBorder lineBorder = new EmptyBorder(10,10,10,10);
    dialogTopPanel.setBorder(new CompoundBorder(titledBorder,lineBorder)); 
    
    dialogTopPanel.add(styleNameValueLabel);
    // In EDIT_MODE the name cannot change, so it is shown bold in a label; styleNameTextField
    // stays null there and is never added.
    if ( _mode == EDIT_MODE)
    {
      styleNameValueLabel= new JLabel(_style.getName());
      styleNameValueLabel.setFont(new Font("Dialog", Font.BOLD, 12));    
      dialogTopPanel.add(styleNameValueLabel);    
    }
    else
    {
      dialogTopPanel.add(styleNameTextField);
    }
    
    dialogTopPanel.add(new JLabel(""));
    // This replaces the border set above, wrapping the same titled and empty borders in an outer
    // lowered bevel.
    dialogTopPanel.setBorder(new CompoundBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED),new CompoundBorder(titledBorder,lineBorder))); 
	return dialogTopPanel;
  }

  /**
   * Text field that reports a fixed 250x20 preferred size, so FlowLayout gives it that width
   * whatever its text.
   */
  static class StyleNameField
    extends JTextField
  {
	final JStyleDialog dialog ;
    public Dimension getPreferredSize()
    {
      return new Dimension(250,20);
    }
  
    StyleNameField(JStyleDialog dl, String s)
    {
    	super(s);
    	dialog = dl;
    }
  }
  
  static class StyleNameKeyListener
    extends KeyAdapter
  {
	final JStyleDialog dialog;
    /**
     * Runs after each key is released, so _styleName holds the full field text as of the last
     * keystroke.
     */
    public void keyReleased(KeyEvent e)
    {
      JTextField styleNameTextField = (JTextField)e.getSource();
      dialog._styleName = styleNameTextField.getText();
    }
    
    StyleNameKeyListener(JStyleDialog dlog)
    { 
    	dialog = dlog;
    }
  }
  
  /**
   * Center panel with two tabs, the edit table for changing existing elements and the add/remove
   * page; both read the same _styleElements array.
   */
  private JPanel _CreateTabbedPanel()
  {
    TitledBorder titledBorder        = null; 
    JPanel dialogTabbedPanel         = new JPanel(new BorderLayout());
    JTabbedPane tabbedPane           = new JTabbedPane();
    tabbedPane.addTab(Res.getString(Res.edit_properties),_createEditMiddelPanel());
    tabbedPane.addTab(Res.getString(Res.add_remove_properties),_createAddMiddelPanel());
    dialogTabbedPanel.add(tabbedPane,"Center");
    titledBorder = BorderFactory.createTitledBorder(new LineBorder(TITLE_BORDER_COLOR,1),Res.getString(Res.properties_title));
    titledBorder.setTitleColor(TITLE_BORDER_COLOR);
    titledBorder.setTitleFont(new Font("Dialog", Font.PLAIN, 12));
    EmptyBorder lineBorder  = new EmptyBorder(10,10,10,10);
    dialogTabbedPanel.setBorder(new CompoundBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED),new CompoundBorder( titledBorder,lineBorder))); 
	return dialogTabbedPanel;
  }
    
  private JPanel _createEditMiddelPanel(){
  
    JPanel middelPanel = new JPanel(new BorderLayout());
    middelPanel.add(_createEditTable(),"Center");
    return middelPanel;
    
  }
      
  /**
   * Puts the add table with its property and type boxes in the center and the Add/Remove buttons
   * to the east.
   */
  private JPanel _createAddMiddelPanel()
  {
    JPanel middelPanel = new JPanel(new BorderLayout(5,5));
    JPanel addPanel = _createAddTable();  
    middelPanel.add("Center",addPanel);
    middelPanel.add("East",_createAddMiddelButtonPanel());
    return middelPanel;

  }
  
  // table for editing the style elements
  private javax.swing.JScrollPane _createEditTable()
  {   
    // create the edit table  
    _editTable         = new StyleEditTable(this, _editModel);
    // When a column is resized, the columns to its right absorb the change.
    _editTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    // set properties of edit table
    _setEditTableProperties();
    JScrollPane tableScroll = new JScrollPane(_editTable);
    tableScroll.setBorder(new BevelBorder(BevelBorder.LOWERED));
    tableScroll.setPreferredSize(new Dimension(500,150));
    return tableScroll;    
    
  }
  
  /**
   * Edit table that uses StylePropertyEditor and StylePropertyRenderer for column 3, the value
   * column of _editTableModel, and the table's defaults for other columns.
   */
  static class StyleEditTable extends JTable
  {
	  final JStyleDialog dialog;
	  /**
	   * Column 3 gets a fresh editor bound to the element of that row and the owning frame, so
	   * each edit works on the element shown in the row.
	   */
	  public TableCellEditor getCellEditor(int row, int colIndex)
	  {
	    // editor for value column 
		  if(colIndex == 3)
		  {
			  StylePropertyEditor editor = new StylePropertyEditor(dialog._styleElements[row], dialog._frame);
			  return new StylePropertyEditor(dialog._styleElements[row], dialog._frame);
		  }
		  return super.getCellEditor(row, colIndex);
	  }
  
  
	  /**
	   * A new renderer is created for every value cell that is painted.
	   */
	  public TableCellRenderer getCellRenderer(int row, int colIndex)
	  {
		  if (colIndex == 3)
		  {
			  return new StylePropertyRenderer();
		  }
		  return super.getCellRenderer(row, colIndex);
	  }
	  StyleEditTable(JStyleDialog jdialog, _editTableModel model)
	  { 
		  super(model);
		  this.dialog = jdialog; 
	  }
  }
  
  /**
   * Must run after _editTable is created; columns are looked up by header text, the same Res
   * strings _editTableModel returns as column names, so the two must match.
   */
  private void _setEditTableProperties()
  {
    // make heading to the left
    _alignHeaderToLeft(_editTable);        
  
    _editTable.setSelectionBackground(READONLY_SELECT_BG_COLOR);
    _editTable.setBackground(READONLY_BG_COLOR);
    // set the column widths
    _editTable.getColumn(Res.getString(Res.protected_column)).setPreferredWidth(60);
    // A fixed maximum of 60 pixels keeps the check box column narrow when the table widens.
    _editTable.getColumn(Res.getString(Res.protected_column)).setMaxWidth(60);
        
    // set the protected renderer and editor
    _editTable.getColumn(Res.getString(Res.protected_column)).setCellRenderer(new _ProtectedRenderer(this));
    _editTable.getColumn(Res.getString(Res.protected_column)).setCellEditor( new _ProtectedEditor(this));
    // set the status renderer and editor
    _editTable.getColumn(Res.getString(Res.status_column)).setCellRenderer(new _StatusRenderer(this));
    _editTable.getColumn(Res.getString(Res.status_column)).setCellEditor(new _StatusEditor(this)); 
  }   
  
  
  // table listing the style elements, with boxes for defining new ones
  private JPanel _createAddTable()
  {
    // create the add table
    _addTable          = new JTable(_addModel);
    // The selection model is kept so RemoveElementListener can read which row was picked.
    _listSelectionModel         = _addTable.getSelectionModel();
    // _initProperty lists only the known properties this style does not define yet; _setTypeBox,
    // called once both boxes exist, then preselects the matching type.
    _propertyBox       = _initProperty();
    _propertyBox.setOpaque(true);  
    _classTypeBox   = new JComboBox();
    // Editable so a full class name outside the list can be typed; AddElementListener loads it
    // through Class.forName after _convertToClassName.
    _classTypeBox.setEditable(true);
    _classTypeBox.addItem("java.awt.Color"); 
    _classTypeBox.addItem("java.awt.Font");
    _classTypeBox.addItem("boolean");
    _classTypeBox.addItem("byte");                   
    _classTypeBox.addItem("char");
    _classTypeBox.addItem("short");
    _classTypeBox.addItem("int");
    _classTypeBox.addItem("long");
    _classTypeBox.addItem("float");
    _classTypeBox.addItem("double");
    _classTypeBox.setOpaque(true);
    // set properties of add table
    _setAddTableProperties();
    JScrollPane tableScroll = new JScrollPane(_addTable);
    tableScroll.setBorder(new BevelBorder(BevelBorder.LOWERED));
    tableScroll.setPreferredSize(new Dimension(300,120));
    JPanel pnl = new JPanel(new BorderLayout(10,10));
    JPanel listPanel = new JPanel(new GridLayout(1,2,5,5));
    listPanel.add(_propertyBox);
    listPanel.add(_classTypeBox);
    listPanel.setBorder(new EmptyBorder(10,5,0,5));
    // set the box for choosing the right value type
    _setTypeBox();
    pnl.add(listPanel,"North");
    pnl.add(tableScroll,"Center");
    return pnl;
    
  }
  
  private void _setAddTableProperties()
  {
    // make heading to left
    _alignHeaderToLeft(_addTable);        
    _addTable.setSelectionBackground(READONLY_SELECT_BG_COLOR);
    _addTable.setBackground(READONLY_BG_COLOR);

  }  
  
  private JPanel _createAddMiddelButtonPanel()
  {
    JButton button = null;
    Font defaultFont = new Font("helvetica", Font.PLAIN, 12);
    JPanel addMiddelButtonpanel = new JPanel();
    // Four rows of equal height (Add, spacer, Remove, spacer), so an empty cell separates the two
    // buttons.
    addMiddelButtonpanel.setLayout(new GridLayout(4,1,15,15));
    
    button = new JButton(Res.getString(Res.add_button));
    button.setToolTipText(Res.getString(Res.add_property));
    button.addActionListener(new AddElementListener());
    button.setFont(defaultFont);
    JButton button1 = new JButton(Res.getString(Res.remove_button));
    button1.setToolTipText(Res.getString(Res.remove_property));
    button1.addActionListener(new RemoveElementListener());
    button1.setFont(defaultFont);
    addMiddelButtonpanel.add(button);
    addMiddelButtonpanel.add(new JLabel(""));
    addMiddelButtonpanel.add(button1);
    addMiddelButtonpanel.add(new JLabel(""));
    addMiddelButtonpanel.setBorder(new EmptyBorder(10,0,10,10));
    return addMiddelButtonpanel;
  }  
      
  class AddElementListener 
    implements ActionListener
  {
    /**
     * Creates an element named by the property box with the type chosen in the type box, adds it
     * to the working style and reloads both tables. Example: property width with type int becomes
     * a StyleElement for width with class java.lang.Integer.
     */
    public void actionPerformed(ActionEvent e)
    {
      StyleElement el        = null;
      Class cls          = null;
      try 
      {             
        // Primitive names become wrapper class names first, because Class.forName cannot load a
        // name like int; an unknown name is printed and nothing is added.
        cls  = Class.forName(_convertToClassName((String)_classTypeBox.getSelectedItem()));
      }
      catch (ClassNotFoundException ex)
      {
        System.out.println("ClassNotFound");
        return;
      }
      el = new StyleElement((String)_propertyBox.getSelectedItem(), cls);
      // put it into Style
      _style.addElement(el);
      // remove this item from drop down list; a typed name that is not in the list has index -1
      if (_propertyBox.getSelectedIndex() != -1)
        _propertyBox.removeItemAt(_propertyBox.getSelectedIndex());
      // An emptied box (the last known property added) has no first item to select.
      if (_propertyBox.getItemCount() > 0)
        _propertyBox.setSelectedIndex(0);
      _updateTables();
    } 
  }
  
  class RemoveElementListener 
    implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      System.out.println(_listSelectionModel.getAnchorSelectionIndex());
      String styleName;

      // The anchor index is a row of the add table, which is also the index into the sorted
      // _styleElements array, so the element skipped below is the one the user picked.
      int anchorIndex = _listSelectionModel.getAnchorSelectionIndex();
      if (anchorIndex == (-1)) return;  // default when nothing is selected
      
      JOptionPane.showMessageDialog(JStyleDialog.this,
        Res.getString(Res.element_remove_warning),
        Res.getString(Res.warning_text),JOptionPane.WARNING_MESSAGE);
        // The style is rebuilt from every element except the selected one, keeping the same name
        // and parent, whose elements come back as parent values, as the warning says.
        // The warning is modal, so the rebuild runs only after it is dismissed.
        styleName = _style.getName();
        // A style without a parent is rebuilt empty; otherwise it becomes a new Style with a null
        // name and the old parent, and the old name is set again on the next line.
        _style = (_style.getParent() == null) ? new Style() : new Style(null, _style.getParent());
        _style.setName(styleName);
        // put the style back but the one element to be removed
        for (int i = 0; i < _styleElements.length; i++)
        {
          if (i != anchorIndex)
          {          
            // put it into Style
            _style.addElement(_styleElements[i]);                  
          }      
        }
        // Reloads and re-sorts the array from the rebuilt style so both tables drop the removed
        // row.
        _updateTables();  
      
    } 
  }
  
  
  /**
   * OK and Cancel sit in a nested panel, so the outer panel's default FlowLayout centers them as a
   * pair.
   */
  private JPanel _createButtonPanel()
  {
    JPanel buttonPanel      = new JPanel();
    Font defaultFont = new Font("helvetica", Font.PLAIN, 12);
    Container subButtonPanel= new JPanel();
    SizedButton buttonOk    = new SizedButton(null,Res.getString(Res.ok_button));
    buttonOk.addActionListener(new OkListener());
    buttonOk.setFont(defaultFont);
    SizedButton buttonCancel= new SizedButton(null,Res.getString(Res.cancel_button));
    buttonCancel.addActionListener(new CancelListener());
    buttonCancel.setFont(defaultFont);
    subButtonPanel.add(buttonOk);
    subButtonPanel.add(buttonCancel);
    buttonPanel.add(subButtonPanel);
    return buttonPanel;
  }
  
  /**
   * Button with a fixed 85x25 preferred and minimum size, so OK and Cancel match in size whatever
   * their text.
   */
  private static class SizedButton 
    extends JButton
  {
	  final JStyleDialog dialog;
	  public Dimension getPreferredSize()
	  {
		  return new Dimension(85,25);
	  }
  
	  public Dimension getMinimumSize()
	  {
		  return getPreferredSize();
	  }
	  
	  SizedButton(JStyleDialog dlog, String list)
	  { 
		  super(list);
		  dialog = dlog; 
	  }
 
  }
  
  class OkListener 
    implements ActionListener
  {
    /**
     * Commits the working style and closes the dialog; on a name error it shows a message and
     * returns, leaving the dialog open so the user can correct the name.
     */
    public void actionPerformed(ActionEvent e)
    {
      Style refStyle = null;
      
      // In EDIT_MODE the name cannot change, so the stored style with the clone's name is the one
      // to update.
      if (_mode == EDIT_MODE)
      {
        // compare with the stored style and update it if it was changed
        refStyle =  StyleManager.getStyle(_style.getName());
        if (!refStyle.compare(_style))
        {
          StyleManager.updateStyle(refStyle, _style.getStyleElements());
        }        
      }
      else if (_mode == DUPLICATE_MODE || (_mode == NEW_MODE))
      {
        // A name of only spaces counts as empty, since the check, the lookup and the stored name
        // all use the trimmed text; for example "  Header " is stored as "Header".
        if (_styleName.trim().length() == 0)
        {
          JOptionPane.showMessageDialog(JStyleDialog.this,
            Res.getString(Res.no_name_error),
            Res.getString(Res.error_text),JOptionPane.ERROR_MESSAGE);
            return;
         }
         refStyle =  StyleManager.getStyle(_styleName.trim());
         if (refStyle != null)
         {
           // no style name duplicates allowed
           JOptionPane.showMessageDialog(JStyleDialog.this,
             Res.getString(Res.style_exists_error),
             Res.getString(Res.error_text),JOptionPane.ERROR_MESSAGE);
              return;
         }
         _style.setName(_styleName.trim());
         // The working style, which in NEW_MODE has the given style as its parent, is registered
         // under the trimmed name.
         StyleManager.addStyle(_style);
        
      }
      // Reached only after a successful commit; dispose releases the window and ends the modal
      // show call in the constructor.
      JStyleDialog.this.setVisible(false);
      JStyleDialog.this.dispose();          
    } 
  }
 
  class CancelListener 
    implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    { 
      // Closes without any StyleManager call, so the working style is dropped.
      JStyleDialog.this.setVisible(false);
      JStyleDialog.this.dispose();
    }    
  }
  
  /**
   * Builds the editable property box; a name typed into it can be added even when it is not a
   * known property, and its action listener keeps the type box in step with the choice.
   */
  private JComboBox _initProperty()
  {
    StyleElement element = null;
    JComboBox tmpProperty = new JComboBox();
    tmpProperty = new JComboBox();
    tmpProperty.setEditable(true);
    // offer every known property the style does not define yet
    for( int i = 0; i <  KNOWN_PROPERTIES.length; i++)
    {
      // A known property the style already defines is left out, so the same property is not
      // offered twice.
      element = _style.getStyleElement(KNOWN_PROPERTIES[i]);
      if (element == null)
      {
        // put it into the drop down list
        tmpProperty.addItem(KNOWN_PROPERTIES[i]);
      }        
    }
    // A style that defines every known property leaves the list empty, with nothing to select.
    if (tmpProperty.getItemCount() > 0)
      tmpProperty.setSelectedIndex(0);
    // Registered after the first selection is made, so building the list never calls _setTypeBox
    // before _classTypeBox exists.
    tmpProperty.addActionListener(new _propertyBoxChange());
    return tmpProperty;
  }
  
  /**
   * Must follow every change to the element set of _style: it reloads the array the models read,
   * sorts it the same way as the constructor and tells both tables to redraw all rows.
   */
  private void _updateTables()
  {
    _styleElements         = _style.getStyleElements();
    Sort.qSort(_styleElements, _styleElements.length,_comparator);
    _editModel.fireTableDataChanged();
    _addModel.fireTableDataChanged();    
  }

  /**
   * Known properties preselect a matching value type. Any other property name, or none in an
   * empty box, leaves the type box as it is.
   */
  private void _setTypeBox()
  {
    // Example: choosing alignmentX selects int, and choosing font selects java.awt.Font.
    String selection = String.valueOf(_propertyBox.getSelectedItem());
    if (selection.equals("foreground") || selection.equals("background"))
    {
      _classTypeBox.setSelectedItem("java.awt.Color");
    }
    else if (selection.equals("font"))
    {
      _classTypeBox.setSelectedItem("java.awt.Font");      
    }
    else if (selection.equals("visible") || selection.equals("opaque") ||
             selection.equals("enabled") || selection.equals("visible"))
    {
      _classTypeBox.setSelectedItem("boolean");      
    }
    else if (selection.equals("width") || selection.equals("height") || 
             selection.equals("x")     || selection.equals("y") ||
             selection.equals("alignmentY") ||
             selection.equals("alignmentX"))
    {
      _classTypeBox.setSelectedItem("int");            
    } 
  }
  
  /**
   * Maps the eight primitive names in the type box to their wrapper class names, e.g. double to
   * java.lang.Double; any other text, such as java.awt.Color or a typed class name, is returned
   * unchanged. Matching is exact and case-sensitive, so Int is passed through as it is.
   */
  private String _convertToClassName(String str)
  {
    if (str.equals("boolean"))
    {
      return "java.lang.Boolean";      
    }
    else if (str.equals("byte"))
    {
      return "java.lang.Byte";      
    }
    else if (str.equals("char"))
    {
      return "java.lang.Character";      
    }
    else if (str.equals("short"))
    {
      return "java.lang.Short";      
    }
    else if (str.equals("int"))
    {
      return "java.lang.Integer";      
    }
    else if (str.equals("long"))
    {
      return "java.lang.Long";      
    }
    else if (str.equals("float"))
    {
      return "java.lang.Float";      
    }
    else if (str.equals("double"))
    {
      return "java.lang.Double";      
    }
    else
    { 
       return str;       
    }           
  }

  
  /**
   * Required by CellEditorListener; both methods do nothing.
   */
  public void editingStopped(ChangeEvent e)
  {
  }
  
  public void editingCanceled(ChangeEvent e)
  {
  }
      
  
  private void _alignHeaderToLeft(JTable tbl)  
  {
    DefaultTableCellRenderer headerRenderer = null;
    int iCycle = 0;
    // For a table with no columns the loop body never runs and the header alignment is left
    // unchanged.
    int numColumns = tbl.getColumnCount();
  
    // align the headers to the left
    for(iCycle = 0; iCycle < numColumns; iCycle++)
    {
      // The table header's default renderer, a DefaultTableCellRenderer, draws every column's header.
      headerRenderer = (DefaultTableCellRenderer)tbl.getTableHeader().getDefaultRenderer();
      headerRenderer.setHorizontalAlignment(JLabel.LEFT);      
    }
  }
  
  /**
   * True only when the working style has a parent that defines the same property, for example a
   * parent with font when the element is font; the status column offers switching to the parent
   * value only in that case.
   */
  private boolean _hasParentValue(StyleElement el)
  {
    Style parent = _style.getParent();
    if (parent == null)
    { 
      return false;      
    }
    return (parent.getStyleElement(el.getProperty()) != null);
  }

  
    
  /**
   * Adding the element again keeps _style in step with in-place edits, and the repaint makes the
   * row show the new value.
   */
  public void propertyChange(PropertyChangeEvent evt)
  {
    // this event is fired whenever a style element has been modified
    if (evt.getSource() instanceof  StyleElement)
    {
      StyleElement newEl = (StyleElement)evt.getSource();
      _style.addElement(newEl);
      _editTable.repaint();
    }
  }
    
  /**
   * Draws the protected column as a centered check box whose state comes from the element in that
   * row; the passed value is only checked to be a Boolean.
   */
  private static class _ProtectedRenderer
  extends      DefaultTableCellRenderer
  {
	
	final JStyleDialog dialog;
  
	_ProtectedRenderer(JStyleDialog dialog)
	{
		this.dialog = dialog;
	}
	
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean isFocused, int row, int col)
    {
      JCheckBox cBox = null;
      
      JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
      
      if(value instanceof Boolean)
      {
        cBox = new JCheckBox("", dialog._styleElements[row].isProtected());
        panel.add(cBox);
      }
      else
      {
        return new JLabel("error");
      }
  
	  return panel;
    }
  }

  
  /**
   * Editor for the protected column that starts on a single click and writes each check box toggle
   * straight into the row's element.
   */
  private static class _ProtectedEditor
  extends      DefaultCellEditor
  implements   ItemListener
  {
	final JStyleDialog dialog; 
    int _row;
    
    public _ProtectedEditor(JStyleDialog dialog)
    {
      super(new JCheckBox("", false));
      this.dialog = dialog;
      _row = -1;
    }
    
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col)
    {
        // The row is remembered because itemStateChanged receives no row and must know which
        // element to change.
        _row = row;
      JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
      
      if(value instanceof Boolean)
      {
        AbstractButton cb = new JCheckBox("", dialog._styleElements[row].isProtected());
        cb.addItemListener(this);
        panel.add(cb);        
      }
      else
      {
        return new JLabel("error");
      }
      return panel;
    }
      
        
    public void itemStateChanged(ItemEvent e) 
    {
      boolean bvalue;

      // A state change of 1 is ItemEvent.SELECTED, so a ticked box sets protected to true and an
      // unticked one sets it to false.
      bvalue = (e.getStateChange() == 1);

      dialog._styleElements[_row].setProtected(bvalue);
    }
  
    public int getClickCountToStart()
    {
      return 1;
    }
  }
  
     /**
      * Shows a one-item combo box where the element holds its own value and the parent also
      * defines the property, marking that it can be switched; otherwise it shows a label reading
      * Parent or Style.
      */
     private static class _StatusRenderer
  extends      DefaultTableCellRenderer
  {
	  final JStyleDialog dialog;
  
	  _StatusRenderer(JStyleDialog dialog)
	  {
		  this.dialog = dialog;
	  }
	  
	  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean isFocused, int row, int col)
	  {
		  // The status is read from the working style's element for this row's property, not from
		  // the cell value.
		  String curentValue = (dialog._style.getStyleElement((dialog._styleElements[row].getProperty())).isParentValue()) ? PARENT_VALUE : STYLE_VALUE;
		  // two different renderers:
		  // a combo box when the element holds its own value and the parent defines it too,
		  // otherwise a simple label
		  if(curentValue.equals(STYLE_VALUE) && dialog._hasParentValue(dialog._styleElements[row]))
		  {
			  String[] item = {STYLE_VALUE};
			  return new JComboBox(item);
		  }
		  else if (value instanceof Boolean)
		  {
			  return new JLabel(curentValue);
		  }
		  else
		  {
			  return new JLabel("error");
		  }
	  }
  }
      
  /**
   * Editor for the status column; it offers a Style/Parent combo box only for rows that hold their
   * own value and have a parent value to fall back to, and otherwise just shows the status.
   */
  private static class _StatusEditor
  extends      DefaultCellEditor
  implements   ItemListener
  {
	final JStyleDialog dialog;  
	/**
	 * One combo box serves every row; _row records the row it was last opened on.
	 */
	JComboBox comboBox;
    int _row;

    public _StatusEditor(JStyleDialog jdialog)
    {
      // The box passed to the superclass is not the one shown; the comboBox field is returned as
      // the editor component.
      super(new JComboBox());
      this.dialog = jdialog;
      comboBox = new JComboBox();
      _row  = -1;
      comboBox.addItem(STYLE_VALUE);
      comboBox.addItem(PARENT_VALUE);
    }
        
    public Component getTableCellEditorComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 int row, int col)
    {
      _row = row;      
      JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
      
      if(value instanceof Boolean)
      {
        if((!(((Boolean)value).booleanValue())) && dialog._hasParentValue(dialog._styleElements[row]))
        {
          // the listener is detached while the box is reset, so the reset changes no element, and
          // attached once however often the editor is opened
          comboBox.removeItemListener(this);
    	  comboBox.setSelectedItem(STYLE_VALUE);
          comboBox.addItemListener(this);
          // own value that the parent also defines: allow switching to the parent value
          return comboBox;
        }
        else
        {
          // otherwise only show the current status
          String curentValue= ((Boolean)value).booleanValue() ? PARENT_VALUE : STYLE_VALUE;
          return new JLabel(curentValue);
        }
      }
      else
      {
        return new JLabel("error");
  	  }
    }
      
        
    /**
     * Any selection change copies the parent's value for this row's property into the element,
     * marks it as a parent value and adds it back to the style, then ends editing so the cell
     * redraws as a Parent label. The parent lookup depends on _hasParentValue having been true
     * when the editor opened, since only then is the box shown.
     */
    public void itemStateChanged(ItemEvent e) 
    {
      // reset to parent value
      dialog._styleElements[_row].setValue((dialog._style.getParent()).getStyleElement(dialog._styleElements[_row].getProperty()).getValue());
      dialog._styleElements[_row].setParentValue(true);
      dialog._style.addElement(dialog._styleElements[_row]);
      stopCellEditing();
    }
  
    public int getClickCountToStart()
    {
      return 1;
    }
  }
  
  /**
   * Listener on the property box that reapplies the type preselection whenever the property choice
   * changes.
   */
  private class _propertyBoxChange implements ActionListener
  {
    _propertyBoxChange()
    {
    }

    public void actionPerformed(ActionEvent e) 
  	{
      _setTypeBox();
    }
  }

  
    // holds column names and initalises the data model from Style
    private static class _editTableModel 
    extends      AbstractTableModel 
	{
	  /**
	   * Model for the edit table with four columns (protected flag, parent-value flag, property
	   * name and value), each read live from the dialog's _styleElements.
	   */
	  final JStyleDialog dialog;
      final String _names[];

    
      _editTableModel(JStyleDialog jdialog)
      {
    	dialog = jdialog;
        _names = new String[]
        {
          Res.getString(Res.protected_column),
          Res.getString(Res.status_column),
          Res.getString(Res.property_column),
          Res.getString(Res.value_column)
        };
      }
       
  
      public int getColumnCount()
      {
        return _names.length;
      }
  
      public int getRowCount()
      {
        return dialog._styleElements.length;
      }
      
      public Object getValueAt(int row, int col)
      {
        if(col == 0)
        {
          // Columns 0 and 1 return Boolean objects, which the protected and status renderers and
          // editors check for with instanceof.
          return new Boolean(dialog._styleElements[row].isProtected());
        }

        if(col == 1)
        {
          return new Boolean(dialog._styleElements[row].isParentValue());
        }

		if(col == 2)
		{
          return dialog._styleElements[row].getProperty();
		}
        
        // Any column other than 0 to 2 returns the element's value, which StylePropertyEditor and
        // StylePropertyRenderer handle for column 3.
        return dialog._styleElements[row].getValue();
      }
        
      public String getColumnName(int col)
      {
        return _names[col];
      }
  
      public Class getColumnClass(int col)
      {
        // The column class is taken from the first row's value, so it reflects the element sorted
        // first.
        return getValueAt(0,col).getClass();
      }
  
      // the property column is read-only
      public boolean isCellEditable(int row, int col)
      {
        if(col == 2)
        {
          return false;
        }
        return true;
      }
  
  
  }
      
      
    /**
     * Read-only model for the add tab listing each element's property name and value from the same
     * _styleElements array, so its row numbers match the edit table's.
     */
    private static class _addTableModel 
    extends AbstractTableModel 
	{
      final String _names[];
      final JStyleDialog dialog;
    
      _addTableModel(JStyleDialog jdialog)
      {
    	dialog = jdialog;
        _names = new String[] 
        {
          Res.getString(Res.property_column),
          Res.getString(Res.value_column)
        };
      }
        
  
      public int getColumnCount()
      {
        return _names.length;
      }
  
      public int getRowCount()
      {
        return dialog._styleElements.length;
      }
      
      public Object getValueAt(int row, int col)
      {
        if(col == 0)
        {
          return dialog._styleElements[row].getProperty();
        }
		return dialog._styleElements[row].getValue();
      }
        
      public String getColumnName(int col)
      {
        return _names[col];
      }
  
      public Class getColumnClass(int col)
      {
        return getValueAt(0,col).getClass();
      }
  
      // data cannot be edited
      public boolean isCellEditable(int row, int col)
      {
        return false;
      }
  }  

  
}
