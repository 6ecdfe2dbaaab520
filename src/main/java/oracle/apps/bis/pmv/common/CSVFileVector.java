package oracle.apps.bis.pmv.common;

import java.util.ArrayList;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import oracle.apps.fnd.common.VersionInfo;

/**
 *
 * Loads the CSV file into a Vector of Hashtables
 * keyed by the header columns
 *
 */
public class CSVFileVector extends CSVFile
{
 public static final String RCS_ID = "$Header: CSVFileVector.java 115.4 2003/01/08 00:17:47 devthree noship $";
 public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.bis.pmv.common");

  protected Vector rows;

  public CSVFileVector(String filename)
  {
    super(filename);
  }

  protected void releaseResources() {
    // do nothing
  }

  protected void printRows()
  {
  }

  protected void initialiseRowHandler()
  throws SQLException
  {
    // Each parse starts a new Vector; getRows returns null before the first parse.
    rows = new Vector(20);
  }

  protected void handleRow(ArrayList row)
  throws SQLException
  {
    // no data
    if (row.size()==0) {
    }
    else {
      Hashtable record = new Hashtable(row.size());
      // A non-empty row with fewer values than the header gets "" for the missing ones, and extra
      // values are dropped. A repeated header name keeps the later value, and quoted header names
      // keep their quote marks as keys.
      for(int i=0;i<headerArray.length;i++) {
        record.put(headerArray[i],i<row.size() ? (String)row.get(i) : "");
      }
      rows.addElement(record);
    }
  }

  protected void completeRowHandler()
  throws SQLException
  {
  }


  public Vector getRows()
  { return rows; }

}
