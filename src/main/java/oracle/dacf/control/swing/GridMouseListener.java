/*
 * Handles mouse clicks on the grid: a right-click shows the control's popup menu, if there is one,
 * at the click point, then re-fits the columns and repaints.
 */
package oracle.dacf.control.swing;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.infobus.RowsetAccess;
import javax.infobus.ScrollableRowsetAccess;
import javax.swing.JTable;

import oracle.dacf.dataset.DacObject;

class GridMouseListener extends MouseAdapter
{

  public GridMouseListener(GridControl control)
  {
    _gridControl = control;
    _table = _gridControl.getTable();
  }

  public void mouseClicked(MouseEvent event)
  {
    // right mouse button
    if((event.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK)
    {
      if(_gridControl._getPopupMenu() != null)
        _gridControl._getPopupMenu().showMenu((Component)event.getSource(), event.getX(), event.getY());
      _gridControl.getTable().sizeColumnsToFit(true);
      _gridControl.getTable().repaint();
    }
  }

  /**
   * Builds the data item name, the delimiter and the rowset column name, counting columns from 1.
   * It returns an empty string when there is no scrollable rowset.
   */
  private String _getColumnDataItemName(int column)
  {
    Object dataItem = _gridControl.getDataItem();
    if(dataItem == null || !(dataItem instanceof ScrollableRowsetAccess))
      return "";
    RowsetAccess rowset = (ScrollableRowsetAccess)dataItem;
    return (new StringBuilder()).append(_gridControl.getDataItemName()).append(DacObject.ITEMNAME_DELIMITER).append(rowset.getColumnName(column + 1)).toString();
  }

  GridControl _gridControl;
  JTable _table;
}
