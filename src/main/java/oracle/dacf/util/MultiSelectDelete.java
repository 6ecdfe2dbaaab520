package oracle.dacf.util;

import java.util.Hashtable;

import javax.infobus.RowsetAccess;
import javax.infobus.ScrollableRowsetAccess;

import oracle.dacf.control.swing.GridControl;
import oracle.dacf.control.swing.NavigationBar;
import oracle.dacf.control.swing.NavigationBarButtonClickEvent;
import oracle.dacf.control.swing.NavigationBarButtonClickListener;
import oracle.dacf.control.swing.NavigationBarButtonClickVetoException;

/**
 * This class represents the Default Multi-Select Delete behavior.<p>
 *
 *<PRE>
 *                        USER NOTES
 * -------------------------------------------------------------------
 * IN: Can be sub-classed to provide custom row deletion behavior or
 *     added to a component's delegation model for use.
 *
 * OUT: Deletes selected rows from Rowset
 * -------------------------------------------------------------------
 *</PRE>
 *
 ****************************************************************************/
public class MultiSelectDelete
  implements NavigationBarButtonClickListener
{

  // -----------------------------------------------------------------------
  // private instance fields
  // -----------------------------------------------------------------------

  Hashtable _grids;


  // -----------------------------------------------------------------------
  // constructors
  // -----------------------------------------------------------------------
  public MultiSelectDelete()
  {
    // Grids are keyed by data item name. A second grid with the same name replaces the first, and
    // removal matches by name, not by instance.
    this._grids = new Hashtable(3);
  }

  public MultiSelectDelete(GridControl grid)
  {
    this();
    if (grid != null) // defense programming
    {
      Object key   = grid.getDataItemName();
      Object value = grid;
      this._grids.put(key, value);
    }
  }


  // -----------------------------------------------------------------------
  // public methods
  // -----------------------------------------------------------------------

 /**
  * Add Multi-select Delete functionality to this Grid 
  *
  * @param grid reference to Grid
  */
  public void addGridControl(GridControl grid)
  {
    if (grid != null) // defense programming
    {
      // The grid's data item name must be non-null, because Hashtable throws NullPointerException
      // on a null key.
      Object key   = grid.getDataItemName();
      Object value = grid;
      this._grids.put(key, value);
    }
  }



 /**
  * Remove Multi-select Delete functionality from this Grid.
  */
  public void removeGridControl(GridControl grid)
  {
    if (grid != null) // defense programming
    {
      Object key   = grid.getDataItemName();
      this._grids.remove(key);
    }
  }



  // -----------------------------------------------------------------------
  // public methods
  // -----------------------------------------------------------------------


 /**
  * Extend NavigationBar button click events.<br>
  */
  public void navigationBarButtonClicked(NavigationBarButtonClickEvent evt)
    throws NavigationBarButtonClickVetoException
  {
      int    button;

    button = evt.getButtonClicked();

    // 5 is the delete button
    if (button != 5)
    {
      return;
    }

    NavigationBar nb  = (NavigationBar) evt.getSource();
    // The grid is found through the bar's data item name, so a bar and its grid must be registered
    // under the same name.
    String        key = ((nb != null) ? nb.getDataItemName() : null);

    // this gets the GridControl from the NavigationBar
    // whose events point to the MultiSelectDelete
    GridControl  grid = ((nb != null) ?
			 ((GridControl) this._grids.get(key)) : null);

    ScrollableRowsetAccess rowset = this.getRowset(grid);

    // With no registered grid, or a data item that is not scrollable, the click returns normally
    // and is not vetoed.
    if (grid != null && rowset != null)
    {
      // get selected rows from GridControl (via Table)
      int selectedRows[] = grid.getTable().getSelectedRows();

      // move to rowset, carry out multi-select delete
      this.deleteSelectedRows(rowset, selectedRows);

      // reset the currency
      try
      {
	// Failures here are ignored, including the out-of-bounds error from an empty selection. For
	// example, with rows {2,5} selected, absolute(2) goes to one-based row 2, the row just above
	// the first deleted one.
	int newRow = this.getNewCurrencyAfterDelete(selectedRows);
	rowset.absolute(newRow);
      }
      
      catch (Exception e)
      {
	
      }
      
      // Vetoing after the deletion keeps the bar's own handling of this click from going ahead.
      throw new NavigationBarButtonClickVetoException("");
    }

    return;
  }


  // -----------------------------------------------------------------------
  // protected methods
  // -----------------------------------------------------------------------

 /**
  * Default is to delete highlighted rows from "bottom to top".<br>
  *
  * Void method.<br>
  *
  * @param rowset  RowsetAccess from GridControl (or other source)
  * @param selectedRows Indexes (int array) of selected rows.
  */
   protected void deleteSelectedRows(ScrollableRowsetAccess rowset,
				     int[] selectedRows)
   {
     // Delete from bottom up!
     for (int i = selectedRows.length - 1; i >= 0; i--)
     {
       // A failing row is skipped without stopping the rest. Going from the highest index down
       // keeps lower indexes valid; deleting row 2 first would shift row 5 to 4.
       try
       {
	 // Table indexes are zero-based and absolute() is one-based, so index 0 becomes row 1.
	 int cursor = selectedRows[i] + 1;

	 rowset.absolute(cursor);
	 ((RowsetAccess)rowset).deleteRow();
       }

       catch (Exception e)  // skip rows that cannot be deleted
       {
       }
     }
   }


 /**
  * Get scrollable rowset access from reporting GridControl component.<br>
  *
  * @param grid  GridControl that had "delete record" button pressed
  *              on its NavigationBar
  */
  protected ScrollableRowsetAccess getRowset(GridControl    grid)
  {
    ScrollableRowsetAccess mrs = null;

    Object dataItem;

    if (grid != null)
    {
      dataItem = grid.getDataItem();

      // Returns null for any data item that is not scrollable, and the caller then does nothing.
      if (dataItem instanceof ScrollableRowsetAccess)
	mrs = (ScrollableRowsetAccess)dataItem;
    }

    return mrs;
  }



 /**
  * Get the index row we want to jump to after the deletion.<br>
  *
  * @param selectedRows Indexes of selected rows.<br>
  *
  * @return  index to move cursor to
  */
  protected int getNewCurrencyAfterDelete(int selectedRows[])
  {
    // default to the first index
    return selectedRows[0];
  }
}
