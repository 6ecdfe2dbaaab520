/*
 * One criteria column under a QueryCriteria. On open it finds the matching column definition in
 * the parent's result set by data source name and records its index, SQL type and queryability;
 * with no match it removes itself from the parent. Its data item is a QueryCriteriaValue bound to
 * the parent's criteria store. Closing resets the column fields to -1 so the next open resolves
 * them again.
 */
package oracle.dacf.dataset;

import javax.infobus.DataItem;

import oracle.dacf.formatter.DefaultFormatManager;
import oracle.dacf.formatter.Formatter;
import oracle.dacf.formatter.UnknownFormatterException;
import oracle.jbo.AttributeDef;
import oracle.jbo.StructureDef;
import oracle.jbo.ViewObject;

/**
 * Holds the criteria that can be applied with a Result Set query.
 */
public class QueryCriteriaAttribute extends ProducerObject
{
  private static final String ERR_PROD_CODE = Res.getString(Res.ERR_PRODUCT_CODE);

  /**
   * -1 marks a value not yet resolved; openProducerObject fills the column index and SQL type.
   */
  private int _columnIndex = -1;
  private int _SQLType = -1;
  private int _columnWidth = -1;
  private int _columnAlignment = -1;
  private Formatter _formatter = null;
  private String _formatString = null;
  private String _label;
  /**
   * Taken from the queryable flag when the matching column is an AttributeInfo; otherwise left as
   * it was.
   */
  private boolean  _updateable = true;

  AttributeDef _attributeDef = null; 

  public QueryCriteriaAttribute()
  {
  }

  protected QueryCriteriaAttribute(String name)
  {
    this(name, null, null);
  }
  
  protected QueryCriteriaAttribute(String name,
                                   QueryCriteria cloned,
                                   ProducerObject[] cloneObjs)
  {
    super(name, cloned, cloneObjs);
  }

  public boolean isUpdateable()
  {
    return _updateable;
  }

  protected void openProducerObject()
  {
    AttributeDef    colDef;
    QueryCriteria   query;
    ResultSetInfo   rs;
    StructureDef    sourceView;
    DacObject[]     children;
    String          dataSrcName;
    int             i;

    // Without a parent or a result set there is nothing to match, and the fields keep their
    // current values.
    query = (QueryCriteria) getParent();
    if (query == null)
      return;

    rs = query.getResultSet();
    if (rs == null)
      return;

    colDef = null;
    dataSrcName = getDataSourceName();
    children = rs.getChildren();
    // Result set children are scanned for the first column whose data source name equals this one;
    // the loop stops once a definition is found.
    for (i = 0; i < children.length && colDef == null; i++)
    {
      if (children[i] instanceof ColumnInfo)
      {
        if (dataSrcName.equals (((ColumnInfo)children[i]).getDataSourceName()))
        {
          colDef = ((ColumnInfo)children[i]).getAttributeDef();
          if (children[i] instanceof AttributeInfo)
            _updateable = ((AttributeInfo)children[i]).isQueryable();
        }
      }
    }

    if (colDef == null)
    {
      // Fallback to the view object using only the text after the last dot: a data source name of
      // "EMP.SAL" looks up "SAL", and a name with no dot is used whole since lastIndexOf gives -1.
      sourceView = rs.getViewObject();
      if (sourceView != null)
        colDef = sourceView.findAttributeDef(dataSrcName.substring(dataSrcName.lastIndexOf(".") + 1));
    }

    // An attribute no longer present in the result set detaches itself from the criteria.
    if (colDef == null)
      query.removeChild(this);
    else
    {
      setColumnIndex(colDef.getIndex());

      // A SQL type set earlier, such as the one setResultSet copies, wins over the definition's.
      if (_SQLType == -1)
        _SQLType = colDef.getSQLType();
    }
  }

  protected void openChildren()
  {
    DacObject children[];
    int i;

    children = getChildren();
    for (i = 0; i < children.length; i++)
      ((ProducerObject) children[i]).open(true);
  }

  protected void openDataItems()
  {
    QueryCriteriaValue      value;
    QueryCriteriaStore      criteriaStore;
    DataItemImpl[]          clonedDataItems;
    int                     i;

    value = (QueryCriteriaValue) getDataItem();
    if (value == null)
      return;

    // Cloned values share the parent's current store; the cast requires the parent to be a
    // QueryCriteria.
    criteriaStore = ((QueryCriteria) getParent()).getCriteriaStore();
    clonedDataItems = getClonedDataItems();
    for (i = 0; i < clonedDataItems.length; i++)
    {
      value = (QueryCriteriaValue) clonedDataItems[i];
      value.setCriteriaStore(criteriaStore);
    }
  }

  protected void closeCheck()
  {
  }

  protected void closeProducerObject()
  {
    // Width and alignment copied by setResultSet are cleared too, and stay -1 until it runs again.
    _columnWidth = -1;
    _columnAlignment = -1;
    _SQLType = -1;
    _columnIndex = -1;
    _attributeDef = null;
  }

  protected void closeChildren()
  {
    DacObject[] children;
    int         i;

    children = getChildren();
    for (i = 0; i < children.length; i++)
      ((ProducerObject) children[i]).close();
  }

  protected void closeDataItems()
  {
    QueryCriteriaValue value;
    DataItemImpl[]     clonedDataItems;
    int                i;

    // Clones are snapshotted before revoking; each clone and then the main value is detached from
    // the store and shut down, and the main item is dropped so getDataItem creates a new one.
    clonedDataItems = getClonedDataItems();
    ((IBItemProducer)getDataProducer()).getInfoBus();
    getPrefix();
    revokeDataItem();

    for (i = 0; i < clonedDataItems.length; i++)
    {
      value = (QueryCriteriaValue) clonedDataItems[i];
      value.setCriteriaStore(null);
      value.shutdown();
    }

    setClonedDataItems(null);
    value = (QueryCriteriaValue) getDataItemImpl();
    if (value != null)
    {
      value.setCriteriaStore(null);
      value.shutdown();
      setDataItem(null);
    }
  }

  protected DataItem getDataItem()
  {
    QueryCriteriaValue   dataSet;
    QueryCriteriaStore   currentCriteriaStore;
    DacObject            caller;

    dataSet = (QueryCriteriaValue) super.getDataItem();
    // Created on first request with the parent's store and placed under the parent's data item;
    // without a parent both are null.
    if (dataSet == null)
    {
      currentCriteriaStore = null;
      caller = getParent();
      if (caller != null)
      {
        currentCriteriaStore = ((QueryCriteria) caller).getCriteriaStore();
        caller = (DataItemImpl) ((ProducerObject) caller).getDataItem();
      }

      dataSet = new QueryCriteriaValue(getName(),
                                       currentCriteriaStore,
                                       getDataProducer(),
                                       this,
                                       caller);
      setDataItem(dataSet);
    }
    return dataSet;
  }

  private void setColumnIndex(int columnIndex)
  {
    _columnIndex = columnIndex;
  }

  public int getColumnIndex()
  {
    return _columnIndex;
  }

  public void setSQLType(int SQLType)
  {
    _SQLType = SQLType;
  }

  public int getSQLType()
  {
    return _SQLType;
  }
  
  public void setColumnWidth(int columnWidth)
  {
    _columnWidth = columnWidth;
  }

  public int getColumnWidth()
  {
    return _columnWidth;
  }

  public void setColumnAlignment(int columnAlignment)
  {
    _columnAlignment = columnAlignment;
  }

  public int getColumnAlignment()
  {
    return _columnAlignment;
  }

  public void setFormatter(Formatter formatter)
  {
    _formatter = formatter;
  }

  public Formatter getFormatter()
  {
    return _formatter;
  }

  public void setFormatString(String formatString)
  {
    _formatString = formatString;
  }

  public String getFormatString()
  {
    return _formatString;
  }
  
  /** Sets the formatter key and the format string at once.
  */
  public void setFormatterInfo(FormatterInfo formatInfo)
  {
    String formatKey;
    
    // A null key keeps the current formatter and an unknown key clears it; the format string is
    // replaced in every case.
    formatKey = (String)formatInfo.getKey();
    if (formatKey != null)
    {
      DefaultFormatManager fmgr;
      
      fmgr = DefaultFormatManager.getInstance();
      try
      {
        _formatter = fmgr.getFormatter(formatKey);
      }
      catch (UnknownFormatterException e)
      {
        _formatter = null;
      }
    }
    _formatString = formatInfo.getFormatterString();
  }
  
  public FormatterInfo getFormatterInfo()
  {
    DefaultFormatManager fmgr;
    String formatKey;
    
    fmgr = DefaultFormatManager.getInstance();
    // The key is looked up for the current formatter through the shared format manager.
    formatKey = (String) fmgr.getFormatterKey(_formatter);
    return new FormatterInfo(formatKey, _formatString);
  }

  public void setLabel(String label)
  {
    _label = label;
  }

  public String getLabel()
  {
    return _label;
  }

  protected String genCloneName()
  {
    return getName();
  }

  
  protected AttributeDef getAttributeDef()
  {
    // Looked up through the result set's view object and cached, refreshing the column index; with
    // no result set it stays null and the lookup is retried on the next call.
    if (_attributeDef == null)
    {
      QueryCriteria queryCriteria;
      ResultSetInfo rs;

      queryCriteria = (QueryCriteria) getParent();
      rs = queryCriteria.getResultSet();
      if (rs != null)
      {
        _attributeDef = getAttributeDefInt(rs.getViewObject());
        _retrieveAttributeDefProperties();
      }
    }
    return _attributeDef;
  }


  private AttributeDef getAttributeDefInt(ViewObject viewObject)
  {

    AttributeDef attributeDef = null;
    String dataSourceName;

    dataSourceName = getDataSourceName();
    if (viewObject != null && dataSourceName != null)
    {
      attributeDef = viewObject.findAttributeDef(dataSourceName.substring(dataSourceName.lastIndexOf(".") + 1));
    }

    return attributeDef;
  }

  private void _retrieveAttributeDefProperties()
  {
    if (_attributeDef != null)
    {
      setColumnIndex(_attributeDef.getIndex());
    }
  }

// Debugging//{{{
  private static final boolean _DEBUG = true;
  private void _debug(String msg)
  { 
    System.out.println("QueryCriteriaAttribute: " + msg); 
  }//}}}
}
