package oracle.dacf.dataset;

/**
 * This interface gives the common properties of the objects that describe
 * the columns of a result set.
 * It gives the ResultSetInfo object hooks to get the
 * list of querable columns, return items, the labels and the widths to display
 *
 */
interface AttributeProperties
{

  /**
   * Returns the label for each column in the rowset.
   *
   * @return array indicating the label for each column
   */
  public Object[] getColumnLabels();

  /**
   * Returns the default width of each column in the rowset.
   *
   * @return array indicating the width for each column
   */
  public Object[] getColumnWidths();

  /**
   * Returns the names of the return items.
   */
  public Object[] getReturnItemNames();

  /**
   * Returns the data item names of the queryable columns.
   */
  public Object[] getQueryableColumnDataItemNames();
}
