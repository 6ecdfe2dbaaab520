package oracle.dacf.dataset;

import javax.infobus.DataItem;

/** This is an Interface defining the getters and setters of the basic data for
 * the DataSource.
 */

public interface DataSourceAdapterInfo {

  /** Sets the DataItem to be published by the Data Source */
  public void setDataItem(DataItem dataItem);

  /** Gets the DataItem that is published by this Data Source*/
  public DataItem getDataItem();

}
