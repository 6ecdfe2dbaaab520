package oracle.dacf.control.swing.find;

import javax.infobus.DataItem;

import oracle.dacf.control.DataItemAccessHelper;
import oracle.dacf.dataset.ColumnInfo;
import oracle.dacf.dataset.DataItemProperties;
import oracle.dacf.dataset.InfoObject;
import oracle.dacf.dataset.LOVAttributeInfo;

/**
 * The FindItemModel of a column data item (named with setDataItemName):
 * name, type, label and format come from the column's ColumnInfo, the
 * value is the one the user entered.
 */
public class FindItemModelImpl extends DataItemAccessHelper implements FindItemModel
{
  private Object _itemValue;

  public Object getItemValue()
  {
    return _itemValue;
  }

  public void setItemValue(Object value)
  {
    _itemValue = value;
  }

  public String getColumnName()
  {
    ColumnInfo info = _getColumnInfo();
    return info == null ? null : info.getColumnName();
  }

  public int getSQLType()
  {
    ColumnInfo info = _getColumnInfo();
    return info == null ? java.sql.Types.VARCHAR : info.getSQLType();
  }

  public String getColumnDisplayName()
  {
    ColumnInfo info = _getColumnInfo();
    return info == null ? null : info.getLabel();
  }

  public String getFormatString()
  {
    ColumnInfo info = _getColumnInfo();
    return info == null ? null : info.getFormatString();
  }

  /**
   * The value is given to the query in the format it is shown in.
   */
  public String getSQLFormatString()
  {
    return getFormatString();
  }

  /**
   * The producer object (ColumnInfo) of the column data item.
   */
  protected InfoObject _getInfoObject()
  {
    Object dataItem = getDataItem();
    return (dataItem instanceof DataItem)
      ? (InfoObject)((DataItem)dataItem).getProperty(DataItemProperties.INFO_OBJECT) : null;
  }

  /**
   * The name of the attribute an LOV column returns its value into; the
   * column name for other columns.
   */
  protected String _getLOVForeignKeyName(InfoObject infoObject)
  {
    if (infoObject instanceof LOVAttributeInfo)
      return ((LOVAttributeInfo)infoObject).getReturnItemName();
    return (infoObject instanceof ColumnInfo) ? ((ColumnInfo)infoObject).getColumnName() : null;
  }

  private ColumnInfo _getColumnInfo()
  {
    InfoObject info = _getInfoObject();
    return (info instanceof ColumnInfo) ? (ColumnInfo)info : null;
  }
}
