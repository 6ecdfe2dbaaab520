package oracle.dacf.dataset;

import java.sql.SQLException;

import javax.infobus.ColumnNotFoundException;
import javax.infobus.DuplicateColumnException;
import javax.infobus.ScrollableRowsetAccess;

/** 
  * The SearchableRowsetAccess interface is an extension to RowsetAccess
  * and ScrollableRowsetAccess. This interface enables searching
  * the rowset to determine if a particular row exists. If a row is
  * found, then the current row is set to the matching row in the
  * rowset.
  */

public interface SearchableRowsetAccess extends ScrollableRowsetAccess
{

  /**
   * columnNames[i] is matched against values[i]. On a match, the current row moves to the found
   * row and true is returned.
   */
  public boolean findRow(String[] columnNames, Object[] values)
    throws SQLException, DuplicateColumnException, ColumnNotFoundException; 

}
