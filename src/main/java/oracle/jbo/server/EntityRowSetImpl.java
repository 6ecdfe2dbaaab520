package oracle.jbo.server;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.jbo.ApplicationModule;
import oracle.jbo.AttributeList;
import oracle.jbo.DeleteEvent;
import oracle.jbo.InsertEvent;
import oracle.jbo.JboEvent;
import oracle.jbo.Key;
import oracle.jbo.NavigationEvent;
import oracle.jbo.RangeRefreshEvent;
import oracle.jbo.Row;
import oracle.jbo.RowSet;
import oracle.jbo.RowSetIterator;
import oracle.jbo.RowSetListener;
import oracle.jbo.ScrollEvent;
import oracle.jbo.UpdateEvent;
import oracle.jbo.ViewObject;
import oracle.jbo.common.Diagnostic;
import oracle.jbo.common.PropertyMetadata;
import oracle.jbo.common.RowSetHelper;

class EntityRowSetImpl extends RowSetHelper implements RowSet, RowSetListener {
  protected ViewObject mViewObject;
  protected ViewRowSetImpl mViewRowSet;
  protected EntityRowSetIteratorImpl mDefaultView;
  protected Vector mRowSetIterators = new Vector();
  protected AssociationDefImpl mAssocDesc;
  private JboEvent mExecuteEvent = null;
  private boolean mNotifiedRefresh = false;
  private Object[] mParamValues = null;
  private int[] mFKIndices = null;
  private int[] mViewFKIndices = null;
  /**
   * Each instance starts with the process-wide default. setAssociationConsistent later changes
   * only this instance.
   */
  private byte mEntityRowSetMode = EntityRowSetImpl.getDefaultMode();
  public static final byte ENTITYROWSET_UNINITIALIZED = -1;
  public static final byte ENTITYROWSET_INCONSISTENT = 0;
  public static final byte ENTITYROWSET_NEW_AND_MODIFIED = 1;

  public static byte mDefaultMode = -1;

  /**
   * Creates new EntityRowSetImpl
   */
  public EntityRowSetImpl(ViewObject viewObject, AssociationDefImpl assocDesc,
                          Object[] paramValues) {
    mViewObject = viewObject;
    mAssocDesc = assocDesc;
    mParamValues = paramValues;
    // cache where clause parms so query collection can be distinquished
    Key queryCollKey = new Key(paramValues);
    // The name is built from the parameter key's hash, e.g. view "Emp" gives "Emp_EntityRowSet_"
    // plus that hash. It is then used to look up the view row set, so instances built with equal
    // parameters share one ViewRowSetImpl.
    setName(mViewObject.getName() + "_EntityRowSet_" + queryCollKey.hashCode());
    // This must run before processCachedEntities, whose unposted-row search and comparisons read
    // mFKIndices.
    initForeignKeyIndexes();
    // reuse an existing RowSet instance
    mViewRowSet = ((ViewObjectImpl)mViewObject).getRowSetImpl(getName());
    boolean newRowSet = false;
    if (mViewRowSet == null) {
      mViewRowSet = (ViewRowSetImpl)mViewObject.createRowSet(getName());
      mViewRowSet.addListener(this);
      newRowSet = true;
      mViewRowSet.setEntityRowSet(this);
    }
    // sort out execution issues
    if (newRowSet || !queryCollKey.equals(mViewRowSet.getQueryCollectionKey())) {
      mViewRowSet.setWhereClauseParams(null); // just to reset the execute state
      mViewRowSet.ensureStorage();
      // The RowSet parameters are null to force just one set of storage
    }
    // Check for unposted entities
    processCachedEntities();
  }


  /**
   * The property is read once and cached in mDefaultMode, where -1 means not yet read. Null or
   * "true" gives NEW_AND_MODIFIED (1). "false" or any unrecognized value gives INCONSISTENT (0).
   */
  static byte getDefaultMode() {

    // If the default is unknown, set the default to the value
    // found in the environment variables, or to true if not found
    if (mDefaultMode == -1) {
      String value = PropertyMetadata.ENV_ENTITYROWSET_MODE.getProperty();
      String str = "???";
      if (value == null) {
        str = "true";
        mDefaultMode = EntityRowSetImpl.ENTITYROWSET_NEW_AND_MODIFIED;
      } else if (value.equals("false")) {
        str = "false";
        mDefaultMode = EntityRowSetImpl.ENTITYROWSET_INCONSISTENT;
      } else if (value.equals("true")) {
        str = "true";
        mDefaultMode = EntityRowSetImpl.ENTITYROWSET_NEW_AND_MODIFIED;
      } else {
        Diagnostic.println("jbo.assoc.consistent env value [" + value +
                           "] not recognized");
        str = value + "???";
        mDefaultMode = EntityRowSetImpl.ENTITYROWSET_INCONSISTENT;
      }
      Diagnostic.println("EntityRowSetImpl's jbo.assoc.consistent = " + str +
                         " (" + mDefaultMode + ")");
    }
    return mDefaultMode;
  }


  public void executeQuery() {
    mViewRowSet.execute(true, true);
  }

  /**
   * RowSetIteratorImpl factory method
   */
  public RowSetIterator createRowSetIterator(String iteratorName) {
    return new EntityRowSetIteratorImpl(this, iteratorName);
  }

  public ApplicationModule getApplicationModule() {
    return mViewObject.getApplicationModule();
  }

  public ViewObject getViewObject() {
    return mViewObject;
  }

  public RowSet getRowSet() {
    return this;
  }

  public int setRangeSize(int rangeSize) {
    return getDefaultEntityRowSetIterator().setRangeSize(rangeSize);
  }

  public int getRangeSize() {
    return getDefaultEntityRowSetIterator().getRangeSize();
  }

  public int getRangeStart() {
    return getDefaultEntityRowSetIterator().getRangeStart();
  }

  public int setRangeStart(int newRangeStart) {
    return getDefaultEntityRowSetIterator().setRangeStart(newRangeStart);
  }

  public int scrollRange(int direction) {
    return getDefaultEntityRowSetIterator().scrollRange(direction);
  }

  public int scrollRangeTo(Row currentRow, int direction) {
    return getDefaultEntityRowSetIterator().scrollRangeTo(currentRow,
                                                          direction);
  }

  public Row[] getAllRowsInRange() {
    return getDefaultEntityRowSetIterator().getAllRowsInRange();
  }

  public synchronized Enumeration enumerateRowsInRange() {
    return getDefaultEntityRowSetIterator().enumerateRowsInRange();
  }

  public int getFetchedRowCount() {
    return getDefaultEntityRowSetIterator().getFetchedRowCount();
  }

  public boolean isRangeAtBottom() {
    return getDefaultEntityRowSetIterator().isRangeAtBottom();
  }

  public boolean isRangeAtTop() {
    return getDefaultEntityRowSetIterator().isRangeAtTop();
  }

  public void insertRow(Row row) {
    getDefaultEntityRowSetIterator().insertRow(row);
  }

  public void insertRowAtRangeIndex(int rangeIndex, Row row) {
    getDefaultEntityRowSetIterator().insertRowAtRangeIndex(rangeIndex, row);
  }

  public Row getRow(Key key) {
    return getDefaultEntityRowSetIterator().getRow(key);
  }

  public Row[] findByKey(Key key, int numRows) {
    return getDefaultEntityRowSetIterator().findByKey(key, numRows);
  }

  public Row[] findByEntity(int entityIndex, int numRows) {
    return getDefaultEntityRowSetIterator().findByEntity(entityIndex, numRows);
  }

  public Row getRowAtRangeIndex(int rangeIndex) {
    return getDefaultEntityRowSetIterator().getRowAtRangeIndex(rangeIndex);
  }

  /**
   * Row counts come from the shared view row set, not from the default iterator.
   */
  public int getRowCount() {
    return mViewRowSet.getRowCount();
  }

  public int getRowCountInRange() {
    return getDefaultEntityRowSetIterator().getRowCountInRange();
  }

  public long getEstimatedRowCount() {
    return mViewRowSet.getEstimatedRowCount();
  }

  public int getRangeIndexOf(Row row) {
    return getDefaultEntityRowSetIterator().getRangeIndexOf(row);
  }

  public void removeCurrentRow() {
    getDefaultEntityRowSetIterator().removeCurrentRow();
  }

  public boolean setCurrentRow(Row row) {
    return getDefaultEntityRowSetIterator().setCurrentRow(row);
  }

  public boolean setCurrentRowAtRangeIndex(int rangeIndex) {
    return getDefaultEntityRowSetIterator().setCurrentRowAtRangeIndex(rangeIndex);
  }

  public Row getCurrentRow() {
    return getDefaultEntityRowSetIterator().getCurrentRow();
  }

  public int getCurrentRowIndex() {
    return getDefaultEntityRowSetIterator().getCurrentRowIndex();
  }

  public int getCurrentRowSlot() {
    return getDefaultEntityRowSetIterator().getCurrentRowSlot();
  }

  public boolean hasNext() {
    return getDefaultEntityRowSetIterator().hasNext();
  }

  public boolean hasPrevious() {
    return getDefaultEntityRowSetIterator().hasPrevious();
  }

  public Row first() {
    return getDefaultEntityRowSetIterator().first();
  }

  public Row last() {
    return getDefaultEntityRowSetIterator().last();
  }

  public Row next() {
    return getDefaultEntityRowSetIterator().next();
  }

  public Row previous() {
    return getDefaultEntityRowSetIterator().previous();
  }

  public void reset() {
    getDefaultEntityRowSetIterator().reset();
  }

  /**
   * This method creates a new Row instance based on the ViewDef's primary entity definition.
   * It does not insert the row into the cache.
   */
  public Row createRow() {
    Object oldQCToInsert = null;
    // The entity belongs to the view object's transaction. Its foreign key attributes are filled
    // before create is called.
    EntityImpl entity = getEntityDef().newInstance(((ViewObjectImpl)mViewObject).getDBTransactionImpl());
    // Initialize foreign key values
    entity.create(initForeignKeyValues(entity));
     return entity;
  }

  public RowSet[] getDetailRowSets() {
    return getDefaultEntityRowSetIterator().getDetailRowSets();
  }

  public RowSet createDetailRowSet(String viewLinkName, String detailName) {
    return getDefaultEntityRowSetIterator().createDetailRowSet(viewLinkName,
        detailName);
  }

  public RowSetIterator[] getMasterRowSetIterators() {
    return mViewObject.getMasterRowSetIterators();
  }

  public boolean removeMasterRowSetIterator(RowSetIterator iter) {
    return mViewObject.removeMasterRowSetIterator(iter);
  }

  public boolean setMasterRowSetIterator(RowSetIterator iter) {
    return mViewObject.setMasterRowSetIterator(iter);
  }

  void refresh(boolean isFullRefresh) {
    getDefaultEntityRowSetIterator().refresh(isFullRefresh);
  }

  /**
   * This is created on first use and named after this row set. All range and navigation calls
   * above go through it.
   */
  public EntityRowSetIteratorImpl getDefaultEntityRowSetIterator() {
    if (mDefaultView == null) {
      mDefaultView = (EntityRowSetIteratorImpl)createRowSetIterator(getName());
    }
    return mDefaultView;
  }

  /**
   * Event handling for Jbo, always pass through for now
   */
  private boolean processEvent(JboEvent jboEvent) {
    return true;
  }

  /**
   * RowSetListener interface method
   */
  public void rangeRefreshed(RangeRefreshEvent event) {
    if (!processEvent(event)) {
      return;
    }
    mExecuteEvent = event;
    notifyRefresh();
  }

  /**
   * RowSetListener interface method
   */
  public void rowUpdated(UpdateEvent event) {
    if (!processEvent(event)) {
      return;
    }
    mExecuteEvent = event;
    notifyRefresh();
  }

  /**
   * RowSetListener interface method
   */
  public void navigated(NavigationEvent event) {
    mNotifiedRefresh = false;
    notifyRefresh();
  }

  /**
   * RowSetListener interface method
   */
  public void rangeScrolled(ScrollEvent event) {
  }

  /**
   * RowSetListener interface method
   */
  public void rowInserted(InsertEvent event) {
  }

  /**
   * RowSetListener interface method
   */
  public void rowDeleted(DeleteEvent event) {
    mNotifiedRefresh = false;
    notifyRefresh();
  }


  public ViewRowSetImpl getViewRowSetImpl() {
    return mViewRowSet;
  }


  /**
   * Duplicates are ignored. An unnamed iterator is named by its 1-based position, e.g. the second
   * iterator added becomes "<rowset name>_Iterator2". Every added iterator also becomes a listener
   * of this row set.
   */
  protected void addEntityRowSetIterator(EntityRowSetIteratorImpl entityRowSetIteratorImpl) {
    if (!mRowSetIterators.contains(entityRowSetIteratorImpl)) {
      mRowSetIterators.addElement(entityRowSetIteratorImpl);
      if (entityRowSetIteratorImpl.getName() == null) {
        Integer num = new Integer(mRowSetIterators.size());
        entityRowSetIteratorImpl.setName(getName() + "_Iterator" + num.toString());
      }
      addListener(entityRowSetIteratorImpl);
    }
  }

  private EntityDefImpl getEntityDef() {
    return ((ViewObjectImpl)mViewObject).getViewDef().getEntityDef(0);
  }

  /**
   * The flag makes repeated events cause one full refresh of every iterator. navigated and
   * rowDeleted clear it first, so they always refresh. rangeRefreshed and rowUpdated refresh only
   * if nothing has refreshed since the last clear.
   */
  private void notifyRefresh() {
    // Only notify once.
    if (mNotifiedRefresh) {
      return;
    }
    mNotifiedRefresh = true;
    for (int i = 0; i < mRowSetIterators.size(); i++) {
      // Refresh iterators to pick up changes.
      ((EntityRowSetIteratorImpl)mRowSetIterators.elementAt(i)).refresh(true);
    }
  }

  /** Initialize the current entity's FK values from the masterrow's PK values
   *
   * @return  An AttributeList of the values on which the row was initialized.
   */
  AttributeList initForeignKeyValues(Row row) {
    AttributeDefImpl[] otherAttrs = mAssocDesc.getOtherAttributeDefImpls();
    AttributeList values = getFKValues();
    int attrLength = values.getAttributeCount();
    for (int i = 0; i < attrLength; i++) {
      if (row instanceof ViewRowImpl)
        ((ViewRowImpl)row).populateAttributeAsChanged(otherAttrs[i].getIndex(),
                                                      values.getAttribute(i));
      else
        ((EntityImpl)row).populateAttributeAsChanged(otherAttrs[i].getIndex(),
                                                     values.getAttribute(i));
    }
    return values;
  }

  /**
   * Values come from the view row set's query collection key, not from mParamValues. Key value i
   * is stored under the name of the association's other attribute i.
   */
  AttributeList getFKValues() {
    AttributeDefImpl[] otherAttrs = mAssocDesc.getOtherAttributeDefImpls();
    Object[] keyVals = ((ViewObjectImpl)mViewObject).getQueryCollectionKey(getViewRowSetImpl().getQueryCollection()).getKeyValues();
    AttributeListImpl values = new AttributeListImpl(keyVals.length);
    if (keyVals != null && otherAttrs != null) {
      for (int i = 0; i < keyVals.length; i++) {
        values.setAttribute(otherAttrs[i].getName(), keyVals[i]);
      }
    }
    return values;
  }

  public Hashtable getProperties() {
    return getEntityDef().getProperties();
  }

  /**
   * Parameters are fixed at construction, so these setters ignore their input and the getter
   * returns null. getParameters gives the real values.
   */
  public void setWhereClauseParams(Object[] whereClauseParams) {
  }

  public void setWhereClauseParam(int i, Object object) {
  }

  public Object[] getWhereClauseParams() {
    return null;
  }

  public void setForwardOnly(boolean newForwardOnly) {
    mViewRowSet.setForwardOnly(newForwardOnly);
  }

  public boolean isForwardOnly() {
    return mViewRowSet.isForwardOnly();
  }

  /**
   * Method for turning on specialized association behavior
   */
  public void setAssociationConsistent(boolean newValue) {
    byte origValue = getEntityRowSetMode();
    setEntityRowSetMode(newValue ? ENTITYROWSET_NEW_AND_MODIFIED :
                        ENTITYROWSET_INCONSISTENT);
    // Only process entity cache once if mode changed from
    // inconsistent to consistent
    if (newValue && origValue != ENTITYROWSET_NEW_AND_MODIFIED)
      processCachedEntities(); // we have consistency once again
  }

  public boolean isAssociationConsistent() {
    return getEntityRowSetMode() == ENTITYROWSET_NEW_AND_MODIFIED;
  }

  /**
   * Position i of both arrays describes the association's other attribute i. mFKIndices holds
   * entity attribute indices. mViewFKIndices holds the matching view attribute index, or -1 when
   * no view attribute maps to it, and the last match wins. When the association has no other
   * attributes, both arrays stay null.
   */
  void initForeignKeyIndexes() {
    AttributeDefImpl[] otherAttrs = mAssocDesc.getOtherAttributeDefImpls();
    if (otherAttrs == null)
      return;
    // Aggregate FK's for row comparisions.
    mFKIndices = new int[otherAttrs.length];
    for (int i = 0, len = otherAttrs.length; i < len; i++) {
      int fkIndex = otherAttrs[i].getIndex();
      mFKIndices[i] = fkIndex;
    }
    // Aggregate view FK's for incoming row level event handling.
    mViewFKIndices = new int[otherAttrs.length];
    ViewAttributeDefImpl[] viewAttrDefs = ((ViewObjectImpl)mViewObject).getViewAttributeDefImpls();
    for (int i = 0, len = otherAttrs.length; i < len; i++) {
      mViewFKIndices[i] = -1;
      for (int j = 0; j < viewAttrDefs.length; j++) {
        if (viewAttrDefs[j].getAttributeDefImpl() == otherAttrs[i]) {
          mViewFKIndices[i] = viewAttrDefs[j].getIndex();
        }
      }
    }
  }


  int[] getForeignKeyIndices() {
    return mFKIndices;
  }

  int[] getForeignKeyMap() {
    return mViewFKIndices;
  }

  byte getEntityRowSetMode() {
    return mEntityRowSetMode;
  }


  /**
   * Only INCONSISTENT and NEW_AND_MODIFIED are accepted, and any other value throws. The equality
   * check comes first, so passing the current mode is always a no-op.
   */
  void setEntityRowSetMode(byte mode) {
    if (mode == mEntityRowSetMode)
      return;

    switch (mode) {
    case ENTITYROWSET_INCONSISTENT:
    case ENTITYROWSET_NEW_AND_MODIFIED:
      mEntityRowSetMode = mode;
      break;

    default:
      throw new IllegalArgumentException();
    }
  }

  /**
   * This searches the transaction's entity cache for unposted entities of the primary entity
   * definition whose foreign key attributes compare to mParamValues.
   */
  Vector findUnpostedRows() {
    return ((DBTransactionImpl)((ViewObjectImpl)mViewObject).getDBTransaction()).findEntityCache(getEntityDef()).findUnpostedRows(mFKIndices,
        mParamValues);
  }

  /**
   * This does nothing in inconsistent mode or when the cache holds no matching unposted entities.
   * Otherwise the view row set is executed first so the inserts land in a populated collection.
   * The slot is recorded before inserting so the iterator position can be restored.
   */
  void processCachedEntities() {
    if (mEntityRowSetMode == ENTITYROWSET_INCONSISTENT) // if we're not live, we do not need to run this check
      return;

    Vector v = findUnpostedRows();
    if (v.size() == 0)
      return;

    if (!mViewRowSet.isExecuted())
      mViewRowSet.execute(false, false);

    int orgState = getCurrentRowSlot();

    for (int i = 0; i < v.size(); i++) {
      insertRow((EntityImpl)v.elementAt(i));
    }
    // Reset if the iterator was not on a row before the inserts
    if (orgState == 2) {
      reset();
    }
  }


  /**
   * Inconsistent mode only forwards the update. Otherwise an update event is enough when indices
   * are given, a view row exists and no changed attribute is a foreign key. A foreign key change,
   * a missing view row or null indices instead re-tests membership for entities in the listed post
   * states.
   */
  void rowChanged(Row row, int[] viewIndices) {
    // If there is a single QC associated with this Entity, get handle to it.
    QueryCollection qc = mViewRowSet.getQueryCollection();
    Row[] outRefs = qc.getRows((EntityImpl)row);
    if (mEntityRowSetMode == ENTITYROWSET_INCONSISTENT) {
      mViewRowSet.notifyRowUpdated(outRefs, viewIndices);
      return;
    }

    if (viewIndices != null && outRefs != null && outRefs.length > 0 &&
        !isForeignKeyValueChange(viewIndices)) {
      // table is sync'ed, just raise a row updated
      mViewRowSet.notifyRowUpdated(outRefs, viewIndices);
      return;
    } else {
      EntityImpl entity = (EntityImpl)row;
      if (entity.getPostState() == Row.STATUS_MODIFIED ||
          entity.getPostState() == Row.STATUS_NEW) {
        // for a modified or new entity, we may need to insert it
        // check 1: we have no row in the view for this entity, insert if match
        // check 2: this entity already has a row in the view and there is a sync isssue
        // For instance:
        // We have order 1 and 2, lineitem 10 with orderid = 1
        // in transaction, we modify lineitem 10 to have orderid 2 and
        // re-query the tables for all lineitems for order 1
        // we should not see lineitem 10 in our result set since it no
        // longer matches DB ( since its orderid is 2 again)
        // but since we had a row in the cache, we end up having to put itin the cache based on
        // where clause evaluation of the new info

        if (entity.compare(mFKIndices, mParamValues)) {
          insertRow((EntityImpl)row);
        } else {
          removeRow((EntityImpl)row);
        }
      }
    }
  }


  /**
   * The entity is taken from the view row's first entity slot. A row already present is skipped
   * with a diagnostic rather than added twice.
   */
  void insertRowAt(int rowIndex, Row viewRow) {
    EntityImpl entity = ((ViewRowImpl)viewRow).getEntity(0);
    QueryCollection qc = mViewRowSet.getQueryCollection();
    Row[] outRefs = qc.getRows(entity);

    if (outRefs != null && outRefs.length != 0) {
      Diagnostic.println("EntityRowSetImpl: row already in inserted.");
      return;
    }

    qc.add(rowIndex, viewRow);
  }

  /**
   * A view row is built only when no view row refers to the entity yet. It takes the entity's post
   * state and is added at index -1.
   */
  void insertRow(EntityImpl entity) {

    QueryCollection qc = mViewRowSet.getQueryCollection();
    Row[] outRefs = qc.getRows(entity);

    if (outRefs == null || outRefs.length == 0) {
      ViewRowImpl viewRow = ((ViewObjectImpl)mViewObject).getViewDef().createBlankInstance(null,
                                                                                                        new EntityImpl[] {
                                                                                                        entity
      }, (ViewObjectImpl)mViewObject, qc);
      viewRow.setState(entity.getPostState());
      qc.add(-1, viewRow);
    }
  }

  /**
   * The entity is removed from the query collection only when a view row refers to it.
   */
  void removeRow(EntityImpl entity) {

    QueryCollection qc = mViewRowSet.getQueryCollection();
    Row[] outRefs = qc.getRows(entity);

    if (outRefs != null && outRefs.length > 0) {
      qc.afterRemove(entity);
    }
  }


  /**
   * View indices are translated to entity indices before comparing. E.g. viewIndices {3}, where
   * view attribute 3 maps to entity attribute 5, and mFKIndices {5} gives true. The loop returns
   * on the first match.
   */
  boolean isForeignKeyValueChange(int[] viewIndices) {
    ViewAttributeDefImpl[] viewDefs =
      ((ViewObjectImpl)mViewObject).getViewAttributeDefImpls();
    for (int i = 0; i < viewIndices.length; i++) {
      int entIndex = viewDefs[viewIndices[i]].getAttributeDefImpl().getIndex();
      for (int j = 0; j < mFKIndices.length; j++) {
        if (entIndex == mFKIndices[j]) {
          return true;
        }
      }

    }
    return false;
  }

  /**
   * Each call returns a new Vector copy, and mParamValues must be non-null.
   */
  Vector getParameters() {
    Vector v = new Vector();
    for (int i = 0; i < mParamValues.length; i++) {
      v.addElement(mParamValues[i]);
    }
    return v;
  }


}
