/*
 * Default cell renderer for the grid that keeps its GridControl for subclasses.
 */
package oracle.dacf.control.swing;

import javax.swing.table.DefaultTableCellRenderer;

class GridTableCellRenderer extends DefaultTableCellRenderer
{

  GridTableCellRenderer(GridControl control)
  {
    _gridControl = control;
  }

  protected GridControl _gridControl;
}
