/*
 * Criteria producer that mirrors the attributes of a ResultSetInfo as QueryCriteriaAttribute
 * children sharing one QueryCriteriaStore. setResultSet rebuilds those children and reopens this
 * node when the result set is open. Opening also opens the result set, and closing empties and
 * drops the store. Its data item is a QueryCriteriaRowset created on first request under the
 * parent's data item.
 */
package oracle.dacf.dataset;

import javax.infobus.DataItem;

/**
 * Holds the criteria that can be applied with a ResultSet query.
 */
public class QueryCriteria extends ProducerObject
{
  private static final String ERR_PROD_CODE = Res.getString(Res.ERR_PRODUCT_CODE);

  private ResultSetInfo      _resultSet;

  private QueryCriteriaStore _criteriaStore = new QueryCriteriaStore(this);

  private int    _SQLType; 
  private int    _columnWidth;
  private int    _columnAlignment;
  private String _label;

  public QueryCriteria()
  {
    this(null);
  }

  public QueryCriteria(String name)
  {
    super(name);
  }

  public void setResultSet(ResultSetInfo resultSet)
  {
    AttributeInfo               attribute;
    DacObject[]                 children;
    QueryCriteriaAttribute      queryCriteria;
    String                      attrName;
    int                         i;

    // Closing and clearing children before switching means attributes of the old result set never
    // carry over; a fresh store is then created for the new one.
    if (_resultSet != null)
    {
      close();
      removeChildren();
    }
  
    _resultSet = resultSet;
    if (_resultSet != null)
    {
      children = _resultSet.getChildren();
      if (isOpen() == true)
        close();
    
      _criteriaStore = new QueryCriteriaStore(this);
      if (children != null)
      {
        for (i = 0; i < children.length; i++)
        {
          // Each attribute except view accessors gets a criteria child of the same name, reused if
          // one exists, with data source name, SQL type, width, alignment and label copied from
          // the attribute.
          if (children[i] instanceof AttributeInfo && !(children[i] instanceof ViewAccessorInfo))
          {
            attribute = (AttributeInfo) children[i];
            attrName = attribute.getName();
          
            queryCriteria = (QueryCriteriaAttribute) this.getChild(attrName);
            if (queryCriteria == null)
            {
              queryCriteria = new QueryCriteriaAttribute();
              queryCriteria.setName(attrName);
              addChild(queryCriteria);
            }
          
            queryCriteria.setDataSourceName(attribute.getDataSourceName());
            queryCriteria.setSQLType(attribute.getSQLType());
            queryCriteria.setColumnWidth(attribute.getColumnWidth());
            queryCriteria.setColumnAlignment(attribute.getColumnAlignment());
            queryCriteria.setLabel(attribute.getLabel());
          }
        }
      }
    
      // Reopens, cascading to the new children, only when the result set is already open;
      // otherwise this stays closed.
      if (_resultSet.isOpen() == true)
        open(true);
    }
  }

  public ResultSetInfo getResultSet()
  {
    return _resultSet;
  }

  public int getAttributeCount()
  {
    DacObject[]              children;


    int count = 0;
    children = getChildren();
    for (int j = 0; j < children.length; j++)
    {
      if (children[j] instanceof QueryCriteriaAttribute)
        count += 1;
    }
    return count;
  }

  public QueryCriteriaAttribute[] getAttributeInfo()
  {
    QueryCriteriaAttribute[] attrs;

    DacObject[]              children;
    int i = 0;

    children = getChildren();
    // Null children give an empty array rather than null; non-criteria children are skipped.
    if (children == null)
      return new QueryCriteriaAttribute[0];

    // Count the children first so we have the exact size for the array.
    for (int j = 0; j < children.length; j++)
    {
      if (children[j] instanceof QueryCriteriaAttribute)
        i += 1;
    }

    attrs = new QueryCriteriaAttribute[i];
    i = 0;
    for (int k = 0; k < children.length; k++)
      if (children[k] instanceof QueryCriteriaAttribute)
        attrs[i++] = (QueryCriteriaAttribute) children[k];
    return attrs;
  }

  public void setCriteriaStore(QueryCriteriaStore criteriaStore)
  {
    _criteriaStore = criteriaStore;
  }

  public QueryCriteriaStore getCriteriaStore()
  {
    return _criteriaStore;
  }

  protected void openProducerObject()
  {
    // Opening the criteria also opens the backing result set together with its children.
    if (_resultSet != null && !_resultSet.isOpen())
      _resultSet.open(true);
  }

  protected void openChildren()
  {
    DacObject[] children;
    int i;

    children = getChildren();
    for (i = 0; i < children.length; i++)
      ((ProducerObject) children[i]).open(true);
  }

  protected void openDataItems()
  {
    QueryCriteriaRowset rowset;
    QueryCriteriaStore criteriaStore;
    DataItemImpl[] clonedDataItems;
    int i;

    // Fetching the main rowset creates it if absent; each cloned rowset is then pointed at the
    // current store.
    rowset = (QueryCriteriaRowset) getDataItem();
    if (rowset == null)
      return;

    criteriaStore = getCriteriaStore();
    clonedDataItems = getClonedDataItems();
    for (i = 0; i < clonedDataItems.length; i++)
    {
      rowset = (QueryCriteriaRowset) clonedDataItems[i];
      rowset.setCriteriaStore(criteriaStore);
    }
  }

  protected void closeCheck()
  {
  }

  protected void closeChildren()
  {
    DacObject[] children;
    int i;

    children = getChildren();
    for (i = 0; i < children.length; i++)
      ((ProducerObject) children[i]).close();
  }

  protected void closeProducerObject()
  {
    // The store's rows are discarded and the reference dropped; setResultSet is what creates a new
    // one.
    if (_criteriaStore != null)
    {
      _criteriaStore.removeAllRows();
      _criteriaStore = null;
    }
  }

  protected void closeDataItems()
  {
    QueryCriteriaRowset rowset;
    DataItemImpl[] clonedDataItems;
    int i;

    // The clone list is copied before revoking; each clone and then the main rowset is detached
    // from the store and shut down, and the main item is removed so the next getDataItem builds a
    // new rowset.
    clonedDataItems = getClonedDataItems();
    revokeDataItem();

    for (i = 0; i < clonedDataItems.length; i++)
    {
      rowset = (QueryCriteriaRowset) clonedDataItems[i];

      rowset.setCriteriaStore(null);
      rowset.shutdown();
    }

    setClonedDataItems(null);
    rowset = (QueryCriteriaRowset) getDataItemImpl();
    if (rowset != null)
    {
      rowset.setCriteriaStore(null);
      rowset.shutdown();
      setDataItem(null);
    }
  }
  
  protected DataItem getDataItem()
  {
    QueryCriteriaRowset dataSet;
    DacObject           parent;

    dataSet = (QueryCriteriaRowset) super.getDataItem();
    if (dataSet == null)
    {
      parent = getParent();
      // The new rowset hangs under the parent's data item when there is a parent.
      if (parent != null)
        parent = (DataItemImpl) ((ProducerObject) parent).getDataItem();
      dataSet = new QueryCriteriaRowset(getName(), getDataProducer(), this, parent);
      setDataItem(dataSet);
    }
    return dataSet;
  }

// Debugging//{{{
  private static final boolean _DEBUG = true;
  private void _debug(String msg)
  { 
    System.out.println("QueryCriteria: " + msg); 
  }//}}}
}
