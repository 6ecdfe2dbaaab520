/*
 * A Swing panel that shows the rows of a row set data item in a table inside a scroll pane, with
 * the data item found by name through ControlSupport. When the data item changes, the grid takes
 * an array view over the row set and keeps it in _view. Every InfoBus change event queues a model
 * refresh on the event thread. Each refresh recomputes the row count and column labels, fires the
 * table event that matches what changed, and then selects the row set's current row in the table.
 * Edits go back through GridTableModel.setValueAt, which moves the row set's cursor to the edited
 * row and sets the column item's value.
 */
package oracle.dacf.control.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.sql.SQLException;
import java.util.Locale;

import javax.infobus.ArrayAccess;
import javax.infobus.DataItem;
import javax.infobus.DataItemAddedEvent;
import javax.infobus.DataItemDeletedEvent;
import javax.infobus.DataItemRevokedEvent;
import javax.infobus.DataItemValueChangedEvent;
import javax.infobus.DataItemView;
import javax.infobus.ImmediateAccess;
import javax.infobus.InvalidDataException;
import javax.infobus.RowsetAccess;
import javax.infobus.RowsetCursorMovedEvent;
import javax.infobus.ScrollableRowsetAccess;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import oracle.dacf.control.Control;
import oracle.dacf.control.ControlEnabledListener;
import oracle.dacf.control.ControlSupport;
import oracle.dacf.control.NavigatedEvent;
import oracle.dacf.control.NavigatedListener;
import oracle.dacf.control.NavigatingEvent;
import oracle.dacf.control.NavigatingException;
import oracle.dacf.control.NavigatingListener;
import oracle.dacf.control.NavigationManager;
import oracle.dacf.dataset.AttributeInfo;
import oracle.dacf.dataset.DacObject;
import oracle.dacf.dataset.DataItemProperties;

/**
 * A grid bound to a row set data item (ScrollableRowsetAccess): it shows
 * all rows of the row set, keeps the selected row and the row set's current
 * row in step, and writes edited cells to the row set.
 */
public class GridControl extends JPanel
  implements Control, ControlEnabledListener
{
  /**
   * Holds the control plumbing that this class delegates to: the InfoBus name, the data item name,
   * the data item lookup and the navigation listeners.
   */
  ControlSupport _controlSupport;
  private GridControlTable _table;
  private GridTableModel _model = new GridTableModel();
  /**
   * Set through setForceReadOnly; while it is true, isCellEditable returns false for every cell.
   */
  private boolean _forceReadOnly;
  /**
   * The view over the row set's rows, or null when the data item is not both a
   * ScrollableRowsetAccess and a DataItemView; getValueAt reads cells from it by {row, column}
   * coordinates.
   */
  private ArrayAccess _view;

  public GridControl()
  {
    super(new BorderLayout());
    _controlSupport = new ControlSupport(this);
    // The grid starts with focus validation off; _validateFocus still checks moves between cells
    // with the NavigationManager.
    _controlSupport.setFocusValidated(false);
    // Registered so that enabledChanged passes the control's enabled state on to the table.
    _controlSupport.addControlEnabledListener(this);
    _table = new GridControlTable(this);
    _table.setModel(_model);
    _table.setDefaultRenderer(Object.class, new GridTableCellRenderer(this));
    _table._registerKeyboardActions();
    add(new JScrollPane(_table), BorderLayout.CENTER);
  }

  /**
   * The table that shows the rows.
   */
  public JTable getTable()
  {
    return _table;
  }

  /**
   * A grid in multiple selection mode is read only.
   */
  public void setForceReadOnly(boolean forceReadOnly)
  {
    _forceReadOnly = forceReadOnly;
  }

  public boolean isScrollToSelectedRow()
  {
    return true;
  }

  /**
   * Shows the list of values of the column's attribute (AttributeInfo.setLOV)
   * when the attribute asks for it on navigating in.
   */
  void _displayLOV(int column)
  {
    Object dataItem = getDataItem();
    if (!(dataItem instanceof RowsetAccess))
      return;
    // Row set columns are numbered from 1 and table columns from 0, so table column 0 is row set
    // column 1.
    Object item = ((RowsetAccess)dataItem).getColumnItem(column + 1);
    Object info = (item instanceof DataItem)
      ? ((DataItem)item).getProperty(DataItemProperties.INFO_OBJECT) : null;
    if (info instanceof AttributeInfo && ((AttributeInfo)info).getLOV() != null &&
        ((AttributeInfo)info).isDisplayLOVOnNavigateIn())
      ((AttributeInfo)info).getLOV().show();
  }

  /**
   * A move between cells of the grid; moving to another row validates the
   * row left.
   */
  boolean _validateFocus(int oldRow, int oldColumn, int newRow, int newColumn)
  {
    NavigationManager navMgr = NavigationManager.getNavigationManager();
    // The last argument is true only when the move changes rows and a row was selected before, so
    // the row being left gets validated; (2,1) to (3,1) gives true, (2,1) to (2,4) gives false,
    // and -1 to row 0 gives false because no row is left.
    return navMgr.validateFocusChange(this, navMgr.getFocusedDataItemName(),
                                      _getColumnDataItemName(newColumn),
                                      newRow != oldRow && oldRow != -1);
  }

  /**
   * The grid shows no popup menu.
   */
  GridPopupMenu _getPopupMenu()
  {
    // Always null here, so a caller that would show this menu gets nothing to show.
    return null;
  }

  static class GridPopupMenu extends JPopupMenu
  {
    void showMenu(Component invoker, int x, int y)
    {
      show(invoker, x, y);
    }
  }

  //-------------------------------------------------------------------------
  // ControlEnabledListener

  public void enabledChanged(boolean enabled)
  {
    _table.setEnabled(enabled);
  }

  //-------------------------------------------------------------------------
  // Control

  public String getInfoBusName()
  {
    return _controlSupport.getInfoBusName();
  }

  public void setInfoBusName(String name)
  {
    _controlSupport.setInfoBusName(name);
  }

  public String getDataItemName()
  {
    return _controlSupport.getDataItemName();
  }

  public void setDataItemName(String name)
  {
    _controlSupport.setDataItemName(name);
  }

  public Object getDataItem()
  {
    return _controlSupport.getDataItem();
  }

  public void dataItemChanged(Object oldDataItem, Object newDataItem)
  {
    // Cleared first so that a data item of any other kind leaves the grid with no view, and the
    // refresh then reports zero rows and columns.
    _view = null;
    if (newDataItem instanceof ScrollableRowsetAccess &&
        newDataItem instanceof DataItemView)
    {
      ((ScrollableRowsetAccess)newDataItem).setBufferSize(-1);
      // Both calls pass -1, the same size refresh uses; the grid takes its row count from the
      // first dimension of this view.
      _view = ((DataItemView)newDataItem).getView(-1);
    }
    // Deferred with invokeLater so that the table model changes on the event dispatch thread,
    // after the current event has been handled.
    _refreshLater();
  }

  public Component getComponent()
  {
    return this;
  }

  public boolean isFocusValidated()
  {
    return _controlSupport.isFocusValidated();
  }

  public void setFocusValidated(boolean focusValidated)
  {
    _controlSupport.setFocusValidated(focusValidated);
  }

  public void addNavigatedListener(NavigatedListener listener)
  {
    _controlSupport.addNavigatedListener(listener);
  }

  public void removeNavigatedListener(NavigatedListener listener)
  {
    _controlSupport.removeNavigatedListener(listener);
  }

  public void processNavigatedEvent(NavigatedEvent event)
  {
    _controlSupport.processNavigatedEvent(event);
  }

  public void addNavigatingListener(NavigatingListener listener)
  {
    _controlSupport.addNavigatingListener(listener);
  }

  public void removeNavigatingListener(NavigatingListener listener)
  {
    _controlSupport.removeNavigatingListener(listener);
  }

  public void processNavigatingEvent(NavigatingEvent event)
    throws NavigatingException
  {
    _controlSupport.processNavigatingEvent(event);
  }

  //-------------------------------------------------------------------------
  // DataItemChangeListener

  public void dataItemValueChanged(DataItemValueChangedEvent event)
  {
    // Each change event, whatever it carries, causes a full refresh; the event's details are not
    // read.
    _refreshLater();
  }

  public void dataItemAdded(DataItemAddedEvent event)
  {
    _refreshLater();
  }

  public void dataItemDeleted(DataItemDeletedEvent event)
  {
    _refreshLater();
  }

  public void dataItemRevoked(DataItemRevokedEvent event)
  {
    _refreshLater();
  }

  public void rowsetCursorMoved(RowsetCursorMovedEvent event)
  {
    // A cursor move also refreshes, so the table's selection follows the row set's current row.
    _refreshLater();
  }

  //-------------------------------------------------------------------------

  private String _getColumnDataItemName(int column)
  {
    Object dataItem = getDataItem();
    // A negative column means no column, so the row set's own name is used; otherwise the name is
    // the row set's name, the delimiter, then the name of row set column column + 1.
    if (column < 0 || !(dataItem instanceof RowsetAccess))
      return getDataItemName();
    return getDataItemName() + DacObject.ITEMNAME_DELIMITER +
      ((RowsetAccess)dataItem).getColumnName(column + 1);
  }

  private void _refreshLater()
  {
    // Each call queues its own Runnable, so a burst of events causes the same number of refreshes,
    // one after another.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        _model.refresh();
      }
    });
  }

  /**
   * The rows of the row set: one column per attribute, the cells hold the
   * presentation strings of the view's items.
   */
  class GridTableModel extends AbstractTableModel
  {
    /**
     * The shape last reported to the table; refresh compares the new shape against it to choose
     * which event to fire.
     */
    private int _rowCount;
    private int _columnCount;
    private String[] _columnNames = new String[0];

    void refresh()
    {
      Object dataItem = getDataItem();
      int rowCount = 0;
      // The defaults give an empty table when there is no view or the data item is not a row set.
      String[] names = new String[0];
      if (_view != null && dataItem instanceof RowsetAccess)
      {
        RowsetAccess rowset = (RowsetAccess)dataItem;
        ((DataItemView)rowset).getView(-1);
        // The row count is the first dimension of the view.
        rowCount = _view.getDimensions()[0];
        names = new String[rowset.getColumnCount()];
        Object labels = ((DataItem)rowset).getProperty(DataItemProperties.COLUMN_LABELS);
        for (int i = 0; i < names.length; i++)
        {
          // A label is used only if COLUMN_LABELS is an array long enough and its element is not
          // null; with two labels for three columns, the third column falls back to
          // getColumnName(3).
          Object label = (labels instanceof Object[] && i < ((Object[])labels).length)
                         ? ((Object[])labels)[i] : null;
          names[i] = (label != null) ? label.toString() : rowset.getColumnName(i + 1);
        }
      }
      // The shape changes when the column count differs or when any name at the same position
      // differs; the loop stops at the first difference.
      boolean shapeChanged = (names.length != _columnCount);
      for (int i = 0; !shapeChanged && i < names.length; i++)
        shapeChanged = !names[i].equals(_columnNames[i]);
      boolean rowsChanged = (rowCount != _rowCount);
      // The new values are stored before any event fires, because the table asks getRowCount,
      // getColumnCount and getColumnName while it handles the event.
      _rowCount = rowCount;
      _columnCount = names.length;
      _columnNames = names;
      // an update of the same rows keeps the selection of the table
      if (shapeChanged)
        fireTableStructureChanged();
      else if (rowsChanged)
        fireTableDataChanged();
      else if (rowCount > 0)
        fireTableRowsUpdated(0, rowCount - 1);
      if (dataItem instanceof ScrollableRowsetAccess)
      {
        // The row set's row is 1-based; a row of 0, which means no current row, gives -1 and
        // selects nothing, and so does a row past the row count.
        int row = ((ScrollableRowsetAccess)dataItem).getRow() - 1;
        if (row >= 0 && row < _rowCount)
          _table._updateSelectedRow(row);
      }
    }

    public int getRowCount()
    {
      return _rowCount;
    }

    public int getColumnCount()
    {
      return _columnCount;
    }

    public String getColumnName(int column)
    {
      return _columnNames[column];
    }

    public Object getValueAt(int row, int column)
    {
      Object item = null;
      // The row is checked against the view's current size rather than _rowCount, because the
      // refresh is deferred and the view can shrink before it runs; rows past the end show as "".
      if (_view != null && row < _view.getDimensions()[0])
        item = _view.getItemByCoordinates(new int[] { row, column });
      // An item that is not ImmediateAccess, or that has no presentation string, shows as an empty
      // cell.
      String text = (item instanceof ImmediateAccess)
        ? ((ImmediateAccess)item).getPresentationString(Locale.getDefault()) : null;
      return text == null ? "" : text;
    }

    public boolean isCellEditable(int row, int column)
    {
      Object dataItem = getDataItem();
      return !_forceReadOnly && dataItem instanceof RowsetAccess &&
        ((RowsetAccess)dataItem).canUpdate(column + 1);
    }

    public void setValueAt(Object value, int row, int column)
    {
      Object dataItem = getDataItem();
      // When the data item is not a scrollable row set, the edited value is dropped.
      if (!(dataItem instanceof ScrollableRowsetAccess))
        return;
      ScrollableRowsetAccess rowset = (ScrollableRowsetAccess)dataItem;
      // The cursor moves only when it is on another row, to absolute(row + 1), so table row 4 is
      // row set row 5. If the move fails or the value is rejected, nothing is written, and the
      // cell shows what the row set holds at the next refresh.
      try
      {
        if (rowset.getRow() != row + 1)
          rowset.absolute(row + 1);
        Object item = rowset.getColumnItem(column + 1);
        if (item instanceof ImmediateAccess)
          ((ImmediateAccess)item).setValue(value);
      }
      catch (InvalidDataException e) { }
      catch (SQLException e) { }
    }
  }
}
