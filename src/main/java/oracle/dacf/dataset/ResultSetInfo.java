package oracle.dacf.dataset;

import java.text.MessageFormat;
import java.util.Hashtable;

import javax.infobus.DataItem;

import oracle.dacf.util.ViewCriteriaModifier;
import oracle.jbo.ApplicationModule;
import oracle.jbo.JboException;
import oracle.jbo.Row;
import oracle.jbo.ViewCriteria;
import oracle.jbo.ViewCriteriaRow;
import oracle.jbo.ViewObject;

/**
 * The base of RowSetInfo and LOVRowSetInfo: a set of rows that a query
 * (QueryInfo, QueryViewInfo or QueryStatementInfo) makes into a view object
 * of the session's application module when this object opens. Its data item
 * is a RowsetAccessImpl over the view object; its ColumnInfo children are
 * the columns. A QueryCriteria, when set, restricts the rows of the next
 * executeQuery.
 */
public abstract class ResultSetInfo extends InfoObject
{
  protected static final String ERR_PROD_CODE = Res.getString(Res.ERR_PRODUCT_CODE);

  /**
   * The view object, created when this object opens.
   */
  protected ViewObject _viewObj;

  private Query _queryInfo;
  private QueryCriteria _queryCriteria;
  private int _rangeSize = -1;
  private Hashtable _rowStates = new Hashtable();

  protected ResultSetInfo(String name)
  {
    super(name);
  }

  public synchronized Object clone()
  {
    ResultSetInfo clone = (ResultSetInfo)super.clone();
    clone._rowStates = new Hashtable();
    return clone;
  }

  //---------------------------------------------------------------------------
  // Properties

  /**
   * Sets the query that makes the view object. A query cannot be set while
   * a view object is in use.
   */
  public void setQueryInfo(Query queryInfo)
  {
    if (_viewObj != null)
      _throw(103, 114, null, null);
    _queryInfo = queryInfo;
  }

  public Query getQueryInfo()
  {
    return _queryInfo;
  }

  /**
   * Makes this object a row set of the session.
   */
  public void setSession(SessionInfo session)
  {
    session.addRowSet(this);
  }

  public SessionInfo getSession()
  {
    return (SessionInfo)getParent();
  }

  public ViewObject getViewObject()
  {
    return _viewObj;
  }

  /**
   * Binds this object, and its data item while it is open, to the view
   * object.
   */
  public void setViewObject(ViewObject viewObject)
  {
    _viewObj = viewObject;
    if (isOpen())
      ((RowsetAccessImpl)getDataItem()).setRowSet(viewObject);
  }

  /**
   * The number of rows the view object keeps in its range; -1 for all.
   */
  public void setRangeSize(int rangeSize)
  {
    _rangeSize = rangeSize;
    if (_viewObj != null)
      _viewObj.setRangeSize(rangeSize);
  }

  public int getRangeSize()
  {
    return _rangeSize;
  }

  /**
   * The criteria restrict the rows of the next executeQuery; without
   * criteria the next query returns all rows again.
   */
  public void setQueryCriteria(QueryCriteria queryCriteria)
  {
    if (queryCriteria == null && _queryCriteria != null && _viewObj != null)
      _viewObj.applyViewCriteria(null);
    _queryCriteria = queryCriteria;
  }

  public QueryCriteria getQueryCriteria()
  {
    return _queryCriteria;
  }

  /**
   * Adds a column: an AttributeInfo, an LOVAttributeInfo or a CalculatedAttributeInfo.
   */
  public void addAttribute(ColumnInfo attributeInfo)
  {
    addChild(attributeInfo);
  }

  /**
   * The columns: the ColumnInfo children, view accessors excepted.
   */
  public ColumnInfo[] getAttributeInfo()
  {
    DacObject[] children = getChildren();
    int count = 0;
    for (int i = 0; i < children.length; i++)
      if (_isAttribute(children[i]))
        count++;
    ColumnInfo[] attributes = new ColumnInfo[count];
    count = 0;
    for (int i = 0; i < children.length; i++)
      if (_isAttribute(children[i]))
        attributes[count++] = (ColumnInfo)children[i];
    return attributes;
  }

  public int getAttributeCount()
  {
    return getAttributeInfo().length;
  }

  public ColumnInfo getAttribute(int index)
  {
    return getAttributeInfo()[index];
  }

  /**
   * Adds a dynamic attribute of that name to the view object.
   */
  protected void createDynamicAttribute(String name)
  {
    if (_viewObj == null)
      _throw(101, 112, name, null);
    try
    {
      _viewObj.findAttributeDef(name);
    }
    catch (JboException e) // the view object has no such attribute yet
    {
      _viewObj.addDynamicAttribute(name);
    }
  }

  //---------------------------------------------------------------------------
  // Query

  /**
   * Runs the query of the view object, restricted by the query criteria if
   * there are any. Pending changes must have been committed or rolled back.
   */
  public void executeQuery()
  {
    if (!isOpen())
      open(true);
    if (_viewObj == null)
      _throw(107, 118, null, null);
    if (isDirty())
      _throw(104, 115, null, null);
    try
    {
      if (_queryCriteria != null)
        _viewObj.applyViewCriteria(_buildViewCriteria());
      _viewObj.executeQuery();
    }
    catch (JboException e)
    {
      _throw(108, 119, null, e);
    }
    _rowStates.clear();
  }

  /**
   * One criteria row for each non empty row of the query criteria; each
   * value becomes a condition such as "= 10" or "LIKE 'A%'".
   */
  private ViewCriteria _buildViewCriteria()
  {
    ViewCriteria criteria = _viewObj.createViewCriteria();
    ViewCriteriaModifier modifier = new ViewCriteriaModifier();
    QueryCriteriaStore store = _queryCriteria.getCriteriaStore();
    QueryCriteriaAttribute[] attributes = _queryCriteria.getAttributeInfo();
    for (int r = 0; r < store.size(); r++)
    {
      QueryCriteriaRow row = store.rowAt(r);
      if (row == null || row.isRowEmpty())
        continue;
      ViewCriteriaRow criteriaRow = criteria.createViewCriteriaRow();
      for (int a = 0; a < attributes.length; a++)
      {
        String name = attributes[a].getName();
        String condition = modifier.modifyQueryCriteriaValue(
          attributes[a].getSQLType(), row.getAttribute(name), true, null);
        if (condition.length() > 0)
          criteriaRow.setAttribute(name, condition);
      }
      criteria.addElement(criteriaRow);
    }
    return criteria;
  }

  //---------------------------------------------------------------------------
  // Row state of the current row, kept for the validation of the columns

  RowState _getRowState()
  {
    Row row = (_viewObj == null) ? null : _viewObj.getCurrentRow();
    if (row == null)
      return null;
    RowState state = (RowState)_rowStates.get(row);
    if (state == null)
      state = new RowState(getNumOfChildren());
    return state;
  }

  void _setRowState(RowState state)
  {
    Row row = (_viewObj == null) ? null : _viewObj.getCurrentRow();
    if (row != null)
      _rowStates.put(row, state);
  }

  protected void clearDirty()
  {
    _rowStates.clear();
    super.clearDirty();
  }

  /**
   * The position of the child of that name among the children.
   */
  protected int getChildIndex(String name)
  {
    DacObject[] children = getChildren();
    for (int i = 0; i < children.length; i++)
      if (children[i].getName().equals(name))
        return i;
    throw new IllegalArgumentException("Unable to find child ".concat(String.valueOf(name)));
  }

  /**
   * Links the view object with others after it was created (master-detail).
   */
  protected void createAssociation()
  {
  }

  //---------------------------------------------------------------------------
  // ProducerObject

  protected DataItem getDataItem()
  {
    DataItem dataItem = super.getDataItem();
    if (dataItem == null)
    {
      dataItem = new RowsetAccessImpl(getName(), getDataProducer(), this);
      setDataItem(dataItem);
    }
    return dataItem;
  }

  /**
   * Opens the session if needed and makes the view object from the query.
   */
  protected void openProducerObject()
  {
    SessionInfo session = getSession();
    if (session == null)
      _throw(99, 110, getName(), null);
    if (!session.isOpen())
      session.open(false);
    getDataItem();
    if (_viewObj == null)
    {
      ApplicationModule appModule = session.getApplicationModule();
      if (appModule == null)
        _throw(99, 110, session.getName(), null);
      if (_queryInfo == null)
        _throw(107, 118, null, null);
      _viewObj = _queryInfo._createViewUsage(appModule, getName());
      _viewObj.setRangeSize(_rangeSize);
      createAssociation();
    }
  }

  protected void openChildren()
  {
    DacObject[] children = getChildren();
    try
    {
      for (int i = 0; i < children.length; i++)
        if (children[i] instanceof ProducerObject)
          ((ProducerObject)children[i]).open(true);
    }
    catch (RuntimeException e)
    {
      _throw(100, 111, getName(), e);
    }
  }

  /**
   * Binds the data item, and so the column items, to the view object and
   * makes the data items of the children.
   */
  protected void openDataItems()
  {
    ((RowsetAccessImpl)getDataItem()).setRowSet(_viewObj);
    DacObject[] children = getChildren();
    for (int i = 0; i < children.length; i++)
      if (children[i] instanceof ProducerObject)
        ((ProducerObject)children[i]).getDataItem();
  }

  protected void closeCheck()
  {
    if (isDirty())
      _throw(104, 115, null, null);
  }

  protected void closeProducerObject()
  {
    _viewObj = null;
    _rowStates.clear();
    setOpen(false);
  }

  protected void closeChildren()
  {
    DacObject[] children = getChildren();
    for (int i = 0; i < children.length; i++)
      if (children[i] instanceof ProducerObject)
        ((ProducerObject)children[i]).close();
  }

  protected void closeDataItems()
  {
    DataItemImpl[] clones = getClonedDataItems();
    revokeDataItem();
    for (int i = 0; i < clones.length; i++)
    {
      ((RowsetAccessImpl)clones[i]).setRowSet(null);
      clones[i].shutdown();
    }
    setClonedDataItems(null);
    RowsetAccessImpl dataItem = (RowsetAccessImpl)getDataItemImpl();
    if (dataItem != null)
    {
      dataItem.setRowSet(null);
      dataItem.shutdown();
      setDataItem(null);
    }
  }

  //---------------------------------------------------------------------------

  private static boolean _isAttribute(DacObject child)
  {
    return child instanceof ColumnInfo && !(child instanceof ViewAccessorInfo);
  }

  /**
   * Reports the failure (error code and message keys of Res, one argument)
   * to the ExceptionProcessor and throws it.
   */
  private void _throw(int codeKey, int messageKey, Object arg, Exception cause)
  {
    String message = MessageFormat.format(Res.getString(messageKey),
                                          new Object[] { arg, cause == null ? null : cause.getMessage() });
    DataSourceOperationException ex =
      new DataSourceOperationException(message, Res.getString(codeKey), ERR_PROD_CODE, cause);
    ExceptionProcessor.processException(getDataItem(), -1, ex);
    throw ex;
  }
}
