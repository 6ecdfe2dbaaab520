/*
 * Provides the JTable behind a GridControl and ties its cell selection and editing to the
 * control's rowset and to the NavigationManager focus check. Moving to a cell by editCellAt, by
 * Tab or Shift+Tab, or through row selection calls goes through _canChangeFocus. Its answer is
 * kept in _focusChangeAllowed while _focusValidated stays true, and clearing _focusValidated makes
 * the next row selection ask again. RowSelection moves the rowset cursor to the selected row, or
 * restores the previous cell when the check refuses. GridCellEditor records the rowset column item
 * of the edited cell and commits when the table loses focus for good and the text has changed.
 */
package oracle.dacf.control.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.EventObject;
import java.util.Locale;

import javax.infobus.ImmediateAccess;
import javax.infobus.RowsetAccess;
import javax.infobus.RowsetValidationException;
import javax.infobus.ScrollableRowsetAccess;
import javax.swing.AbstractAction;
import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;

import oracle.dacf.control.NavigationManager;
import oracle.dacf.dataset.DacObject;

class GridControlTable extends JTable
{
  /**
   * Text-field editor that keeps the rowset column item of the last cell it opened, so that
   * focusLost can compare the edited text with the stored presentation string.
   */
  static class GridCellEditor extends DefaultCellEditor
    implements FocusListener
  {

    public GridCellEditor(GridControlTable table, JTextField textField)
    {
      super(textField);
      gridTable = table;
    }

    /**
     * Rowset rows and columns count from 1, so table cell (0,2) moves the cursor with absolute(1)
     * and reads column item 3. If the move fails or throws, _item keeps the item from an earlier
     * edit, and the text is still set.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
      Object dataItem = gridTable._gridControl.getDataItem();
      // The cast holds because the constructor passes a JTextField to the superclass.
      Object editorComponent = (JTextField)super.getComponent();
      if(dataItem != null && (dataItem instanceof ScrollableRowsetAccess))
      {
        ScrollableRowsetAccess rowset = (ScrollableRowsetAccess)dataItem;
        try
        {
          // remember the data item behind the edited cell
          if(rowset.absolute(row + 1))
            _item = ((RowsetAccess)rowset).getColumnItem(column + 1);
        }
        catch(RowsetValidationException e) { }
        catch(SQLException e) { }
        catch(IndexOutOfBoundsException e) { }
      }
      ((JTextComponent) (editorComponent)).setText(value != null ? value.toString() : "");
      return ((Component) (editorComponent));
    }

    public boolean stopCellEditing()
    {
      return super.stopCellEditing();
    }

    public void focusGained(FocusEvent event)
    {
    }

    /**
     * Temporary focus losses, such as to a popup, are ignored. A null _item means no rowset cell
     * was recorded, and a null presentation string always commits.
     */
    public void focusLost(FocusEvent event)
    {
      if(!event.isTemporary() && _item != null)
      {
        String presentation = ((ImmediateAccess)_item).getPresentationString(Locale.getDefault());
        Object editorValue = getCellEditorValue();
        // commit only when the edited text differs from the stored value
        if(presentation == null || !presentation.equals(editorValue))
          stopCellEditing();
      }
    }

    /**
     * Clears _focusValidated so that the row selection below runs a new focus check against
     * _newColumn. Any open edit is stopped first, and the column is selected before the row
     * because selecting the row triggers the check.
     */
    private void _changeSelection(int row, int column)
    {
      gridTable._focusValidated = false;
      gridTable._newColumn = column;
      if(gridTable.isEditing())
        gridTable.getCellEditor().stopCellEditing();
      gridTable.clearSelection();
      gridTable.addColumnSelectionInterval(column, column);
      gridTable.addRowSelectionInterval(row, row);
    }

    final GridControlTable gridTable;
    /**
     * Column item of the most recently opened cell. It is cast to ImmediateAccess in focusLost and
     * stays set after editing ends.
     */
    Object _item;
  }

  /**
   * Text field that reports it manages focus, so Swing hands Tab keys to it instead of moving
   * focus. The table builds it with null, so gridTable is null for the editor created in this
   * file.
   */
  static class TextEditor extends JTextField
  {

    public boolean isManagingFocus()
    {
      return true;
    }

    final GridControlTable gridTable;

    TextEditor(GridControlTable table)
    {
      gridTable = table;
    }
  }

  /**
   * Row selection model that passes selections through the focus check and keeps the rowset cursor
   * on the selected row.
   */
  static class RowSelection extends DefaultListSelectionModel
  {

    /**
     * In mode 0, single selection, adding an interval replaces the selection with index0 alone:
     * addSelectionInterval(4,7) selects row 4 only, through the focus check.
     */
    public void addSelectionInterval(int index0, int index1)
    {
      gridTable._debug((new StringBuilder()).append("addSelectionInterval(").append(index0).append(",").append(index1).append(")").toString());
      if(getSelectionMode() == 0)
        setSelectionInterval(index0, index0);
      else
        super.addSelectionInterval(index0, index1);
    }

    /**
     * Multiple-interval selection forces the grid control into read-only mode.
     */
    public void setSelectionMode(int mode)
    {
      super.setSelectionMode(mode);
      if(mode == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION)
        gridTable._gridControl.setForceReadOnly(true);
    }

    /**
     * The focus check runs once per validation cycle, and later selection events for the same move
     * reuse _focusChangeAllowed. The check goes from the saved cell to index0 and _newColumn,
     * because the row model has no column of its own.
     */
    public void setSelectionInterval(int index0, int index1)
    {
      gridTable._debug((new StringBuilder()).append("setSelectionInterval(").append(index0).append(",").append(index1).append(")").toString());
      if(!gridTable._focusValidated)
      {
        gridTable._focusValidated = true;
        gridTable._focusChangeAllowed = gridTable._canChangeFocus(gridTable._selectedRow, gridTable._selectedColumn, index0, gridTable._newColumn);
      }
      if(gridTable._focusChangeAllowed)
      {
        // Single mode selects the row and moves the cursor. Other modes move the cursor without
        // selecting, then apply the whole interval.
        if(getSelectionMode() == 0)
        {
          _updateSelection(index0, true);
        } else
        {
          _updateSelection(index0, false);
          super.setSelectionInterval(index0, index1);
        }
      } else
      {
        // focus change was refused: restore the previous cell selection
        gridTable._debug((new StringBuilder()).append("resetting to [").append(gridTable._selectedRow).append(",").append(gridTable._selectedColumn).append("]").toString());
        // A saved value of -1 means there is no earlier cell, and that part of the restore is
        // skipped. The calls on super avoid running the focus check again.
        if(gridTable._selectedColumn != -1)
        {
          TableColumnModel columnModel = gridTable.getColumnModel();
          ListSelectionModel columnSelection = columnModel != null ? columnModel.getSelectionModel() : null;
          if(columnSelection != null)
          {
            columnSelection.clearSelection();
            columnSelection.setSelectionInterval(gridTable._selectedColumn, gridTable._selectedColumn);
          }
        }
        if(gridTable._selectedRow != -1)
        {
          clearSelection();
          super.setSelectionInterval(gridTable._selectedRow, gridTable._selectedRow);
        }
      }
    }

    /**
     * Selects directly, without the focus check or a cursor move.
     */
    void _notifySelection(int index0, int index1)
    {
      super.setSelectionInterval(index0, index1);
    }

    void _updateSelection(int row)
    {
      _updateSelection(row, true);
    }

    /**
     * The select flag decides whether the row is also selected. The super calls skip the focus
     * check. Table row 3 is rowset row 4: when getRow already returns 4, nothing moves. After a
     * move, _focusValidated is cleared so that the next selection checks again. A move that throws
     * leaves both the cursor and the flag as they were.
     */
    void _updateSelection(int row, boolean select)
    {
      gridTable._debug("_updateSelection()");
      Object dataItem = gridTable._gridControl.getDataItem();
      if(dataItem != null && (dataItem instanceof ScrollableRowsetAccess))
      {
        if(select)
          super.setSelectionInterval(row, row);
        try
        {
          // move the rowset cursor to the selected row
          if(((ScrollableRowsetAccess)dataItem).getRow() != row + 1)
          {
            ((ScrollableRowsetAccess)dataItem).absolute(row + 1);
            gridTable._focusValidated = false;
            if(select)
              super.setSelectionInterval(row, row);
          }
        }
        catch(RowsetValidationException e) { }
        catch(SQLException e) { }
      }
    }

    final GridControlTable gridTable;

    /**
     * Sets both the column and row models to single selection, calling super so the read-only
     * override does not run, and turns off lead and anchor notification.
     */
    public RowSelection(GridControlTable table)
    {
      gridTable = table;
      table.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      super.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      setLeadAnchorNotificationEnabled(false);
    }
  }

  static class BackTabAction extends AbstractAction
  {

    /**
     * In a 5-column table, (2,0) moves to (1,4), and (0,0) wraps to the last row. With nothing
     * selected, column -2 and row -1 both wrap to the last cell.
     */
    public void actionPerformed(ActionEvent event)
    {
      if(gridTable.getRowCount() == 0)
        return;
      int row = gridTable.getSelectedRow();
      int column = gridTable.getSelectedColumn() - 1;
      // wrap to the last column of the previous row
      if(column < 0)
      {
        column = gridTable.getColumnCount() - 1;
        row = row <= 0 ? gridTable.getRowCount() - 1 : row - 1;
      }
      if(row < 0)
        row = gridTable.getRowCount() - 1;
      gridTable._changeSelection(row, column);
    }

    final GridControlTable gridTable;

    BackTabAction(GridControlTable table)
    {
      gridTable = table;
    }
  }

  static class TabAction extends AbstractAction
  {

    /**
     * In a 3-row, 4-column table, (2,3) wraps to (0,0). With nothing selected, column 0 and row -1
     * become (0,0).
     */
    public void actionPerformed(ActionEvent event)
    {
      if(gridTable.getRowCount() == 0)
        return;
      int columnCount = gridTable.getColumnCount();
      int column = gridTable.getSelectedColumn() + 1;
      int row = gridTable.getSelectedRow();
      // wrap to the first column of the next row
      if(column >= columnCount)
      {
        row = row >= gridTable.getRowCount() - 1 ? 0 : row + 1;
        column = 0;
      }
      if(row < 0)
        row = 0;
      gridTable._changeSelection(row, column);
    }

    final GridControlTable gridTable;

    TabAction(GridControlTable table)
    {
      gridTable = table;
    }
  }


  /**
   * The selection model is installed before _gridControl is set, and its constructor does not read
   * it. The cell editor listens for focus on the table itself, so its focusLost fires when the
   * table loses focus.
   */
  GridControlTable(GridControl control)
  {
    _selectionModel = new RowSelection(this);
    _selectedColumn = -1;
    _selectedRow = -1;
    _gridControl = control;
    _navMgr = NavigationManager.getNavigationManager();
    setSelectionModel(_selectionModel);
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    GridCellEditor cellEditor = new GridCellEditor(this, new TextEditor(null));
    setDefaultEditor(Object.class, cellEditor);
    addFocusListener(cellEditor);
    sizeColumnsToFit(4);
    addMouseListener(new GridMouseListener(control));
  }

  public boolean isManagingFocus()
  {
    return true;
  }

  /**
   * JTable applies the mode to both the row and column models, so RowSelection's override runs as
   * well.
   */
  public void setSelectionMode(int mode)
  {
    super.setSelectionMode(mode);
    if(mode == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION)
      _gridControl.setForceReadOnly(true);
  }

  /**
   * Column selection changes are ignored until the current move has passed the focus check.
   */
  public void setColumnSelectionInterval(int index0, int index1)
  {
    if(_focusValidated)
      super.setColumnSelectionInterval(index0, index1);
  }

  /**
   * Resizes and repaints after every model change so that the layout follows the new data.
   */
  public void tableChanged(TableModelEvent event)
  {
    super.tableChanged(event);
    resizeAndRepaint();
  }

  public boolean editCellAt(int row, int column, EventObject event)
  {
    // Editing is refused unless the table holds focus after the request. The current selection is
    // saved as the cell to restore if a later check refuses the move. The column is kept first: a
    // click from another control selects the cell next, and that focus check reads it.
    _newColumn = column;
    requestFocus();
    if(!hasFocus())
      return false;
    _selectedRow = getSelectedRow();
    _selectedColumn = getSelectedColumn();
    _focusChangeAllowed = _canChangeFocus(_selectedRow, _selectedColumn, row, column);
    if(_focusChangeAllowed)
      return super.editCellAt(row, column, event);
    else
      return false;
  }

  /**
   * Single mode selects the row and moves the cursor. Otherwise the cursor moves, and the row is
   * selected only when at most one row is already selected, so a selection of several rows is
   * kept. The row is scrolled into view when the control asks for it.
   */
  void _updateSelectedRow(int row)
  {
    if((_selectionModel instanceof RowSelection) && getSelectionModel().getSelectionMode() == 0)
      ((RowSelection)_selectionModel)._updateSelection(row, true);
    else
    if(_selectionModel instanceof RowSelection)
    {
      ((RowSelection)_selectionModel)._updateSelection(row, false);
      if(getSelectedRows().length <= 1)
        ((RowSelection)_selectionModel)._notifySelection(row, row);
    }
    if((_selectionModel instanceof RowSelection) && _gridControl.isScrollToSelectedRow())
      _ensureRowIsVisible(row);
  }

  void _ensureRowIsVisible(int row)
  {
    JTable table = _gridControl.getTable();
    // Scrolling to column 0's rect makes the row visible in the enclosing viewport.
    table.scrollRectToVisible(table.getCellRect(row, 0, false));
  }

  /**
   * Returns true when the grid already has focus and the cell is unchanged. Both checking branches
   * set _focusValidated, so callers do not ask again for the same move.
   */
  private boolean _canChangeFocus(int oldRow, int oldColumn, int newRow, int newColumn)
  {
    boolean allowed = true;
    if(_navMgr.getFocusedControl() != _gridControl)
    {
      // focus enters the grid from another control
      _debug((new StringBuilder()).append("_canChangeFocus(").append(oldRow).append(",").append(oldColumn).append(",").append(newRow).append(",").append(newColumn).append("): into GridControl").toString());
      String dataItemName = _gridControl._controlSupport.getDataItemName();
      ScrollableRowsetAccess dataItem = (ScrollableRowsetAccess)_gridControl._controlSupport.getDataItem();
      String focusedDataItemName = _navMgr.getFocusedDataItemName();
      // Column names count from 1, so newColumn 2 gives the name of rowset column 3, joined to the
      // data item name.
      String columnItemName = (new StringBuilder()).append(dataItemName).append(DacObject.ITEMNAME_DELIMITER).append(((RowsetAccess) (dataItem)).getColumnName(newColumn + 1)).toString();
      int currentRow = dataItem.getRow();
      // The row is changing when a focused item exists and either its name does not start with
      // this data item's name or the target differs from the cursor: newRow 2 with getRow 3 is not
      // a change.
      boolean rowChanging = focusedDataItemName != null && (!focusedDataItemName.startsWith(dataItemName) || newRow + 1 != currentRow);
      _focusValidated = true;
      allowed = _navMgr.validateFocusChange(_gridControl, focusedDataItemName, columnItemName, rowChanging);
      if(allowed && newColumn >= 0)
        _gridControl._displayLOV(newColumn);
    } else
    if(newRow != oldRow || newColumn != oldColumn)
    {
      // focus moves between cells of the grid
      _debug((new StringBuilder()).append("_canChangeFocus(").append(oldRow).append(",").append(oldColumn).append(") to (").append(newRow).append(",").append(newColumn).append("): within GridControl").toString());
      _focusValidated = true;
      allowed = _gridControl._validateFocus(oldRow, oldColumn, newRow, newColumn);
    }
    _debug((new StringBuilder()).append("_canChangeFocus: ").append(allowed ? "Allowed" : "Denied").toString());
    return allowed;
  }

  /**
   * Writes the value and removes the editor, except for DacCellEditor instances, which are left
   * alone here. If setValueAt throws, the editor is still removed before the exception is
   * rethrown, so the table does not stay in editing state.
   */
  public void editingStopped(ChangeEvent event)
  {
    CellEditor cellEditor = getCellEditor();
    if(cellEditor != null)
    {
      Object value = cellEditor.getCellEditorValue();
      if(!(cellEditor instanceof DacCellEditor))
        try
        {
          setValueAt(value, editingRow, editingColumn);
          removeEditor();
        }
        catch(RuntimeException e)
        {
          removeEditor();
          throw e;
        }
    }
  }

  private void _debug(String message)
  {
  }

  /**
   * WHEN_FOCUSED bindings act only while the table itself holds focus.
   */
  protected void _registerKeyboardActions()
  {
    // Shift+Tab gives Back-Tab.
    registerKeyboardAction(new TabAction(this), KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), WHEN_FOCUSED);
    registerKeyboardAction(new BackTabAction(this), KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK), WHEN_FOCUSED);
  }

  /**
   * The keystrokes must match the ones registered, including the Shift mask.
   */
  protected void _unregisterKeyboardActions()
  {
    unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
    unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK));
  }

  /**
   * Used by the Tab actions. _newColumn is set first because RowSelection checks against it. Open
   * edits are stopped before the move, and the row is selected last because that step runs the
   * focus check and restores both axes if it is refused.
   */
  private void _changeSelection(int row, int column)
  {
    _debug((new StringBuilder()).append("Grid Moving focus to [").append(row).append(",").append(column).append("]").toString());
    _focusValidated = false;
    _newColumn = column;
    if(isEditing())
      getCellEditor().stopCellEditing();
    clearSelection();
    addColumnSelectionInterval(column, column);
    addRowSelectionInterval(row, row);
  }

  /**
   * The RowSelection installed by the constructor. Uses are guarded with instanceof.
   */
  ListSelectionModel _selectionModel;
  private static final boolean _DEBUG = false;
  private GridControl _gridControl;
  /**
   * Last answer from _canChangeFocus, reused while _focusValidated is true.
   */
  private boolean _focusChangeAllowed;
  /**
   * True once the current move has been checked. _changeSelection and cursor moves clear it.
   */
  private boolean _focusValidated;
  private NavigationManager _navMgr;
  /**
   * Saved at edit start, -1 when there is no cell. It is the column to restore when a move is
   * refused.
   */
  private int _selectedColumn;
  /**
   * Saved at edit start, -1 when there is no cell. It is the row to restore when a move is
   * refused.
   */
  private int _selectedRow;
  /**
   * Column of the pending move, read by the row selection check.
   */
  private int _newColumn;
}
