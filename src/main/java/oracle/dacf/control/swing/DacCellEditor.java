package oracle.dacf.control.swing;

import javax.swing.table.TableCellEditor;

/**
 * A grid cell editor that is bound to the cell's data item and stores the
 * edited value itself, so the grid does not set the value into its model
 * when the editing stops.
 */
public interface DacCellEditor extends TableCellEditor
{
}
