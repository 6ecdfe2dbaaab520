package oracle.dacf.dataset;

import java.util.Hashtable;
import java.util.Vector;

import oracle.jbo.ApplicationModule;
import oracle.jbo.ViewObject;

/**
  * When used with SessionInfo and SessionObject, identifies the
  * necessary property info for creating instances of RowsetAccess
  * implemented by RowsetObject.
  *
  * The following example shows how to use RowSetInfo.
  *
  * RowSetInfo customersRSInfo = new RowSetInfo("customers");
  * customersRSInfo.addAttribute(new AttributeInfo("CustId"));
  * customersRSInfo.addAttribute(new AttributeInfo("Last Name"));
  * customersRSInfo.addAttribute(new AttributeInfo("First Name"));
  * customersRSInfo.setExpression("CustId = 1)");
  * customersRSInfo.addColumnParam("CustId", "0");
  * customersRSInfo.setRangeSize(10);
  *
  * sessionInfo.addProperty(customersRSInfo);
  *
  * See Also:
  *
  *   MasterLink
  *   SessionInfo
  *   SessionObject
  *   RowsetObject
  *   RowsetAccess
  *
  * Implementing Classes: none
  */
public class RowSetInfo extends ResultSetInfo
{

  /**
   * Names starting with '#' are reserved for the seven children that open() creates. getChildIndex
   * skips them, so a column given one of these names is never found by name.
   */
  public static final String CURROW_ATTR_NAME = "#CurrentRow";
  public static final String ROWCNT_ATTR_NAME = "#RowCount";
  public static final String HIGH_ATTR_NAME = "#HighWaterMark";
  public static final String MODIFIED_ATTR_NAME = "#Modified";
  public static final String CURMSG_ATTR_NAME = "#CurrentMessage";
  public static final String QUERYCRITERIA_ATTR_NAME = "#QueryCriteria";
  public static final String DEFAULT_QUERYCRITERIA_ATTR_NAME =
    "#DefaultQueryCriteria";
  /**
   * Lookup set of the reserved names. Each key maps to itself, so a non-null get means the name is
   * reserved.
   */
  private static Hashtable _specialItems = new Hashtable(3);
  /**
   * Must match the number of reserved children created in open(); addAttribute uses it to place a
   * new column ahead of them.
   */
  private static final int _SPECIAL_ATTR_CNT = 7;

  private static final boolean _DEBUG = false;

  static
  {
    _specialItems.put(CURROW_ATTR_NAME, CURROW_ATTR_NAME);
    _specialItems.put(ROWCNT_ATTR_NAME, ROWCNT_ATTR_NAME);
    _specialItems.put(HIGH_ATTR_NAME, HIGH_ATTR_NAME);
    _specialItems.put(MODIFIED_ATTR_NAME, MODIFIED_ATTR_NAME);
    _specialItems.put(CURMSG_ATTR_NAME, CURMSG_ATTR_NAME);
    _specialItems.put(QUERYCRITERIA_ATTR_NAME, QUERYCRITERIA_ATTR_NAME);
    _specialItems.put(DEFAULT_QUERYCRITERIA_ATTR_NAME,
                      DEFAULT_QUERYCRITERIA_ATTR_NAME);
  }

  private Vector _masterInfo = new Vector(1);

  public RowSetInfo()
  {
    this(null, null);
  }

  protected RowSetInfo(ViewObject viewObj)
  {
    this(null, viewObj);
  }

  protected RowSetInfo(String rowSetName, ViewObject viewObj)
  {
    super(rowSetName);
    setViewObject(viewObj);
  }


  public synchronized Object clone() 
  {
    RowSetInfo clone = (RowSetInfo) super.clone();
    if (_masterInfo != null)
    {
      // The vector is copied so that adding or removing links on the clone leaves the original's
      // list unchanged. The MasterLink objects themselves are shared.
      clone._masterInfo = (Vector)_masterInfo.clone();
    }
    return clone;
  }

  public void setName(String name)
  {
    super.setName(name);
  }

  public String getName()
  {
    return super.getName();
  }

  /**
   * Set the MasterLink information to be used to synchronize the master
   * value with master object (RowsetObject). MasterLink information
   * can not be set once the view object has been assigned.
   */
  public void setMasterLinkInfo(MasterLink detailInfo)
  {

    _debug("setMasterLinkInfo");
    // Master links may change only until a view object is assigned; after that, _throwIfOpen
    // reports and throws.
    _throwIfOpen(true, 136, 135);
    // Every existing link is dropped, so detailInfo alone remains and getMasterLinkInfo returns it
    // as element 0.
    _masterInfo.removeAllElements();
    addMasterLink(detailInfo);
  }

  /**
   * Returns the MasterLink information used to synchronize this rowset
   * with its master object.
   */
  public MasterLink getMasterLinkInfo()
  {
    MasterLink masterInfo = null;
    _debug("getMasterLinkInfo");
    // Returns null when no link is set; with several links, only the first is returned.
    if (_masterInfo != null && _masterInfo.size() > 0)
    {
      masterInfo = (MasterLink)_masterInfo.elementAt(0);
    }
    return masterInfo;
  }

  public void addMasterLink(
    MasterLink masterInfo)
  {
    _throwIfOpen(true, 136, 135);
    _masterInfo.addElement(masterInfo);
  }

  public void removeMasterLink(
    MasterLink masterInfo)
  {
    _throwIfOpen(true, 136, 135);
    _masterInfo.removeElement(masterInfo);
  }

  public MasterLink[] getMasterLinkList()
  {
    // The caller gets a copy; changing the array does not change the links held here.
    MasterLink[] infoList = new MasterLink[_masterInfo.size()];
    _masterInfo.copyInto(infoList);
    return infoList;
  }

  public void setMasterLinkList(MasterLink[] infoList)
  {
    _throwIfOpen(true, 136, 135);

    // A null array leaves the current links as they are, while an empty array clears them.
    if (infoList != null)
    {
      _masterInfo.removeAllElements();
      for (int i = 0; i < infoList.length; i++)
      {
        _masterInfo.addElement(infoList[i]);
      }
    }
  }

  /**
   * If this rowset is closed, then calls super.addAttribute(). If
   * the link is open, then a new child is added to this Producer
   * and and new Column is added to this RowSet.
   *
   * @param attributeInfo info for the Attribute to add to this RowSet.
   *
   * @see RowSetInfo#addAttribute(AttributeInfo)
   *
   */
  public void addAttribute(AttributeInfo attributeInfo)
  {
    if (isOpen())
    {
      // add the child to the dataItem at the same index as it was in
      // the producers' child list.In order to do this, need to
      // exclude the special data items from the count

      RowsetAccessImpl rowSetDataItem = 
        (RowsetAccessImpl) getDataItemImpl();

      // Assumes the seven reserved children sit after the columns. With 3 columns and 7 reserved
      // children, getNumOfChildren() is 10, so the new column goes in at index 3, right after the
      // existing columns. Math.max keeps the index from going negative.
      insertChildAt(attributeInfo,
                    Math.max(0, getNumOfChildren() - _SPECIAL_ATTR_CNT));


      // The attribute is opened before its data item is attached to the rowset on the next step.
      if (!attributeInfo.isOpen() )
      {
        attributeInfo.open(true);
      }

      rowSetDataItem.addChild((DataItemImpl)attributeInfo.getDataItem());

      // notify view that the Range shape is changing
      rowSetDataItem.getViewImpl().shapeChanged();

      // if this link has an active RowsetAccess, then revoke and
      // republish it to reflect the additional column.

      if (rowSetDataItem != null &&
          ((DataItemImpl)rowSetDataItem).isPublished())
      {
        ((DataItemImpl)rowSetDataItem).revoke();
        ((DataItemImpl)rowSetDataItem).publish();
      }
    }
    else
    {
      // When closed, the attribute is only recorded; no data item or view is touched.
      super.addAttribute(attributeInfo);
    }
  }

  /**
   *  A convenience method which calls open(boolean) method
   *  on the base class, ProducerObject.
   *
   *  @param manageOnPublish True if this RowSetInfo should be opened
   *  and closed based on the publication of the corresponding RowsetAccess.
   *
   *  @see RowSetInfo#publishRowSet
   *  @see RowSetInfo#publishRowSet(boolean)
   *
   */
  public void openRowSet(boolean manageOnPublish)
  {
    open(manageOnPublish);
  }

  /**
   *  A convenience method which calls publishRowSet(boolean) method
   *  with true.
   *
   *  @see RowSetInfo#publishRowSet(boolean)
   *  @see RowSetInfo#openRowSet
   *
   */
  public void publishRowSet()
  {
    publishRowSet(true);
  }

  /**
   *  Publishes this RowSetInfo to the information bus with a type 
   *  of RowsetAccess.  
   *
   *  @param manageOnRevoke passed as the active flag to setActive.
   *
   *  @see RowSetInfo#openRowSet
   *  @see RowSetInfo#openRowSet(boolean)
   *
   */
  public void publishRowSet(boolean manageOnRevoke)
  {
    // Always opens with true; the argument only reaches setActive.
    open(true);
    setActive(manageOnRevoke, true);
    publishDataItem(true);
  }

  /**
   *  Revoke this RowSetInfo, thereby removing any interest
   *  in its respective RowsetObject.
   *
   */
  public void revokeRowSet()
  {
    revokeDataItem();
  }

  protected void validate(int severity) throws ValidationException
  {
    switch(severity)
    {
    // Only severity 1 performs checks: it validates each InfoObject child at severity 0. Any other
    // severity passes without checks.
    case LEVEL_ROW:
      DacObject[] children = getChildren();
      for (int i = 0; i < children.length; i++)
      {
        if (children[i] instanceof InfoObject)
        {
          ((InfoObject)children[i]).validate(LEVEL_COLUMN);
        }
      }
      break;
    }
  }


  /**
   * Returns the column's position among the non-reserved children, which is its index at the data
   * item level. For example, children [A, #CurrentRow, B] with "B" give 1. Throws
   * IllegalArgumentException when no column matches.
   */
  protected int getChildIndex(String columnName)
  {
    DacObject[] children = getChildren();

    int indexVector = 0;
    for (int i = 0; i < children.length; i++)
    {
      if (!_isSpecialItemName(children[i].getName()))
      {
        // if this item is not a special case, and we find
        // an item with a matching name, then we
        // have the index at the Data Item level. If we don't
        // find a matching name, increment our index value
        // (which is actually our current index minus the
        // number of special items skipped so far).

        if(children[i].getName().equals(columnName))
        {
          // At this point, indexVector is the index of the
          // current child at the Data Item level.

          return indexVector;
        }
        indexVector++;
      }
    }
    throw new IllegalArgumentException(
      "Unable to find child ".concat(String.valueOf(columnName)));
  }

  protected void open(boolean manageOnPublish)
  {
    // create the special status items before opening

    createChild(CURROW_ATTR_NAME);
    createChild(ROWCNT_ATTR_NAME);
    createChild(HIGH_ATTR_NAME);
    createChild(MODIFIED_ATTR_NAME);
    createChild(CURMSG_ATTR_NAME);
    createChild(QUERYCRITERIA_ATTR_NAME);
    createChild(DEFAULT_QUERYCRITERIA_ATTR_NAME);

    super.open(manageOnPublish);
  }

  /**
   * Returns the existing child of that name, or creates one. The five status names get a
   * StatusInfo, the two criteria names get a QueryCriteriaProperty, and any other name gets a
   * ColumnInfo.
   */
  protected ProducerObject createChild(String childName)
  {
    ProducerObject child = (ProducerObject)getChild(childName);
    if (child == null)
    {
      // create the special case data items
      if (childName.equals(CURROW_ATTR_NAME) ||
          childName.equals(ROWCNT_ATTR_NAME) ||
          childName.equals(HIGH_ATTR_NAME) ||
          childName.equals(MODIFIED_ATTR_NAME) ||
          childName.equals(CURMSG_ATTR_NAME))
      {
        // rowset messages, or current row
        child = new StatusInfo(childName);
      }
      // if "#QueryCriteria" or "#DefaultQueryCriteria", create
      // a QueryCriteriaProperty object
      else if (childName.equals(QUERYCRITERIA_ATTR_NAME) ||
               childName.equals(DEFAULT_QUERYCRITERIA_ATTR_NAME))
      {
        child = new QueryCriteriaProperty(childName);
      }
      else
      {
        child = new ColumnInfo(childName);
      }
      addChild(child);
    }
    return child;
  }

  protected void createAssociation()
  {
    _debug("createAccociation");
    // The parent must be a SessionInfo, or this cast throws ClassCastException.
    ApplicationModule appModule = 
      ((SessionInfo)getParent()).getApplicationModule();

    MasterLink[] masterInfoList = getMasterLinkList();
    if ( masterInfoList != null)
    {
      for (int i = 0; i < masterInfoList.length; i++)
      {
        // if the master link is closed, then open it
        if ( !masterInfoList[i].getMaster().isOpen())
        {
          masterInfoList[i].getMaster().open(true);
        }
        masterInfoList[i].createViewLink(appModule,
                                       _viewObj);
      }
    }
  }

  /**
   * Listeners are called in order on the caller's thread. An exception from one listener stops
   * delivery to the rest; the other fire methods behave the same way.
   */
  void fireRowSetPopulated(RowSetChangeEvent event)
  {
    ChangeListener[] listeners = getChangeListeners();
    for (int i = 0; i < listeners.length; i++)
    {
      listeners[i].rowsetPopulated(event);
    }
  }

  void fireRowSetCleared(RowSetChangeEvent event)
  {
    ChangeListener[] listeners = getChangeListeners();
    for (int i = 0; i < listeners.length; i++)
    {
      listeners[i].rowsetCleared(event);
    }
  }

  void fireRowAdded(RowChangeEvent event)
  {
    ChangeListener[] listeners = getChangeListeners();
    for (int i = 0; i < listeners.length; i++)
    {
      listeners[i].rowAdded(event);
    }
  }

  void fireRowUpdated(RowChangeEvent event)
  {
    ChangeListener[] listeners = getChangeListeners();
    for (int i = 0; i < listeners.length; i++)
    {
      listeners[i].rowUpdated(event);
    }
  }

  void fireRowToBeRemoved(RowChangeEvent event)
  {
    ChangeListener[] listeners = getChangeListeners();
    for (int i = 0; i < listeners.length; i++)
    {
      listeners[i].rowToBeRemoved(event);
    }
  }

  /**
   * Reserved names are matched exactly and case-sensitively.
   */
  private boolean _isSpecialItemName(String childName)
  {
    return ( _specialItems.get(childName) != null);
  }

  /**
   * Throws only when a view object is assigned and isOpen is true. The exception goes to
   * ExceptionProcessor first and is then thrown; msgID and detailID are Res keys.
   */
  private void _throwIfOpen(boolean isOpen, int msgID, int detailID)
  {
    if (_viewObj != null && isOpen)
    {
      String msg = Res.getString(msgID);
      String detail = Res.getString(detailID);
      String action = Res.getString(Res.ERR_PRODUCT_CODE);
      DataSourceOperationException e =
        new DataSourceOperationException(msg,detail,action,null);
      ExceptionProcessor.processException(getDataItem(),
                                          -1,
                                          e );
      throw(e);
    }
  }

  private void _debug(String message)
  {
  }
}
