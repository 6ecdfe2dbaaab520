package oracle.jbo.server;

import lombok.SneakyThrows;
import java.io.PrintWriter;
import java.io.Writer;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.jbo.ApplicationModule;
import oracle.jbo.AttributeList;
import oracle.jbo.CSMessageBundle;
import oracle.jbo.DeleteEvent;
import oracle.jbo.InvalidOperException;
import oracle.jbo.JboEvent;
import oracle.jbo.Key;
import oracle.jbo.NavigationEvent;
import oracle.jbo.RangeRefreshEvent;
import oracle.jbo.Row;
import oracle.jbo.RowEvent;
import oracle.jbo.RowSet;
import oracle.jbo.RowSetIterator;
import oracle.jbo.SQLStmtException;
import oracle.jbo.UpdateEvent;
import oracle.jbo.ViewLink;
import oracle.jbo.ViewLinkAlreadyExistsException;
import oracle.jbo.ViewObject;
import oracle.jbo.common.Diagnostic;
import oracle.jbo.common.RowSetHelper;
import oracle.jbo.domain.DomainInterface;
import oracle.jbo.domain.NullValue;

/**
 * Detail RowSet that is joined through a ViewLink. It holds a set of ViewRowSetIteratorImpls (Detail iterators)
 * and it can have multiple master iterators tied to it.
 *
 */
public class ViewRowSetImpl extends RowSetHelper implements RowSet {
  protected ViewObjectImpl mQRef;

  protected Vector mViews;

  protected ViewRowSetIteratorImpl mDefaultView; // reference to default RowSetIterator

  protected Vector mMasterViews; // Vector of master views

  protected Vector mUserParams = new Vector();

  protected Object[] mParamValues = null;
  // Collection of ViewRowImpls
  QueryCollection mQC = null;

  // EntityRowSet
  EntityRowSetImpl mEntityRowSet = null;

  private boolean mExecuted = false;

  private boolean mNotifiedRefresh = false;

  private boolean mIsDefaultRS = false;

  private boolean mIsForwardOnly = false;

  private boolean mExecuteMaster = false;

  private int[] mFKeyMap = null; // destination index to FK map

  private boolean mAssocConsistent = false;

  public ViewRowSetImpl(ViewObjectImpl viewObjImpl, String strNodeName, ViewRowSetIteratorImpl aMasterRSI) {
    this(viewObjImpl, strNodeName, aMasterRSI, false);
  }

  ViewRowSetImpl(ViewObjectImpl viewObjImpl, String strNodeName, ViewRowSetIteratorImpl aMasterRSI,
    boolean isDefaultRS) {
    setDefaultRS(isDefaultRS); // this is strictly for iterator bindings
    mQRef = viewObjImpl;
    mViews = new Vector();
    mMasterViews = new Vector();
    mDefaultView = null;
    mAssocConsistent = (EntityRowSetImpl.getDefaultMode() == 1);
    if (strNodeName == null) {
      setName(mQRef.getName() + "_RowSet");
    } else {
      setName(strNodeName);
    }
    initMasterViews(aMasterRSI);
  }

  // ----------------- following methods are added for iterator bindings ------
  public boolean isDefaultRS() {
    return mIsDefaultRS;
  }

  // ---------------------------------------------------------------------
  void setDefaultRS(boolean callFromIB) {
    mIsDefaultRS = callFromIB;
  }

  // following method is added for iterator bindings
  void setParamValues(Object[] aParams) {
    mParamValues = aParams;
  }

  /**
   * Returns true only when a new QueryCollection was created, not when a cached one was reused. A
   * cached collection is reused only if reset is false and the query is unchanged. A cached one
   * that was never executed and holds no changes is dropped and rebuilt.
   */
  boolean initQueryCollection(boolean reset, Key qKey) {
    boolean success = false;
    // Pending changes are posted before the collection is swapped, so rows changed in the current
    // collection are not lost when it is replaced.
    if ((mQC != null) && isDirty() && mQRef.isAutoPostChanges()) {
      // if we are using cached QC, in PS txn, then we will just loose some change rows
      // in the cached coll. Also for new query for diff PS txn we will not have any rows
      // so relying on the RU chain infra does not help too. So before swapping the QC
      // lets just post changes. If PS txn is shared, it won't do anything.

      ((ApplicationModuleImpl)mQRef.getApplicationModule()).getDBTransaction().postChanges();
    }
    QueryCollection oldQC = mQC;
    mQC = null;
    if (!reset && !mQRef.isQueryChanged()) {
      mQC = mQRef.getCachedQueryCollection(qKey);
      if (mQC != null && !mQC.isExecuted() && !isDirty())
        mQC = null;
    }
    // The old collection is cleared from the cache only when it is actually replaced. Reusing the
    // same cached instance leaves it intact.
    if ((oldQC != null) && (oldQC != mQC)) {
      // let's clear the previous/old QC column list so that after column list is populated later
      // it will be ready for clean-up and caching (entity caching)
      mQRef.clearQueryCollectionCache(oldQC, reset);
    }
    if (mQC == null) {
      mQC = new QueryCollection(this);
      mQC.setAssociationConsistent(mAssocConsistent);
      mQC.setKey(qKey);
      success = true;
    }
    // The foreign-key map is set on every call, whether the collection is new or reused.
    mQC.setForeignKeyMap(getQCKeyToFKeyMap());
    return success;

  }

  /**
   * Order matters here: iterators are closed first, then this row set is detached from every
   * master, then the collection is released. mQRef is nulled last because the earlier steps still
   * use it.
   */
  protected void close() {
    mIsForwardOnly = false;
    for (int i = 0; i < mViews.size(); i++) {
      removeListener(mViews.elementAt(i));
      ((ViewRowSetIteratorImpl)mViews.elementAt(i)).close();
    }
    mViews.removeAllElements();
    mDefaultView = null;

    // must remove the reference of detail RS from all explicitly set masters
    // before removing the detail RS.
    for (int i = 0; i < mMasterViews.size(); i++) {
      ((ViewRowSetIteratorImpl)mMasterViews.elementAt(i)).removeDetailViewRowSet(getRowSet());
    }
    mMasterViews.removeAllElements();

    if (mQC != null) {
      QueryCollection qc = mQC;
      // mQC is cleared before the cache clean-up runs on the saved reference.
      mQC = null;
      mQRef.clearQueryCollectionCache(qc, false); // clears rucache, notify passivate, and the coll.
    }
    mQRef = null;
    mFKeyMap = null;
  }


  /**
   * Lets go of this row set's rows and query collection and moves its iterators before the first
   * row; the next access runs the query again.
   */
  public void closeRowSet() {
    if (mQC != null) {
      QueryCollection qc = mQC;
      mQC = null;
      mQRef.clearQueryCollectionCache(qc, true);
    }
    mExecuted = false;
    ensureStorage();
    for (int i = 0; i < mViews.size(); i++) {
      ((ViewRowSetIteratorImpl)mViews.elementAt(i)).reset();
    }
  }

  /**
   * RowSet could be a detail RS. So its query collection needs to be re initialized regardless if current QC holds
   * correct detail rows after re execution
   */
  public synchronized void execute(boolean reset, boolean resetForQueryChanged) {
    // While this flag is true, getMasterKeyValues may execute an unexecuted master that has no
    // current row, so the detail can bind real key values. It is cleared on both the success and
    // the failure path.
    mExecuteMaster = true;
    // The key is computed before initQueryCollection because the cached-collection lookup uses it.
    Key qKey = getQueryCollectionKey();
    boolean isNewQC = initQueryCollection(reset, qKey);
    ensureStorage();
    try {
      // Parameters are ordered with user where-clause params first, then link key values. The
      // second argument tells the collection how many leading values are user params.
      mQC.executeQuery(getParametersAsStorageTypes(), mUserParams.size());
    } catch (SQLStmtException e) {
      // by clobbering the colleciton, we ensure that master reference from detail is outdated
      // so that next time around we have a new collection and thus another execute
      mQC = null;
      // The collection is dropped on failure so that the next execute builds a fresh one. Executed
      // is still set so that listeners see the query as finished.
      mExecuted = true; // we will fire refresh to notify that query ended
      mExecuteMaster = false;
      throw e;
    }
    if (resetForQueryChanged || mQRef.isQueryChanged()) {
      mNotifiedRefresh = false;
      mQRef.setQueryChanged(false);
    }
    // Executed must be set before notifyRefresh, so that anything reading isExecuted() during the
    // iterator refresh sees the new result. Otherwise getRowCount() would start another execute.
    mExecuted = true; // must set executed before notify
    mExecuteMaster = false;
    // Only newly created collections are put in the view object's cache. Forward-only row sets are
    // never cached.
    if (isNewQC && !mIsForwardOnly) {
      mQRef.updateQueryCollectionCache(mQC, qKey);
    }
    // No-op if a refresh was already sent. The flag is cleared above only when the query changed
    // or resetForQueryChanged is true.
    notifyRefresh();
  }

  public void executeQuery() {
    execute(true, true);
  }

  public RowSetIterator createRowSetIterator(String name) {
    return createViewRowSetIterator(name, false);
  }

  ViewRowSetIteratorImpl createViewRowSetIterator(String name, boolean isDef) {
    // A forward-only row set allows a single iterator.
    if (mIsForwardOnly && mViews.size() > 0) {
      throw new InvalidOperException(CSMessageBundle.class, "25011",
        new Object[] { getName() });
    }
    return new ViewRowSetIteratorImpl(this, name, isDef);
  }

  /**
   * Reading this clears executed and notified state as a side effect whenever the view object's
   * query has changed.
   */
  public boolean isExecuted() {
    // Check to make sure the queryChanged flag isn't set when isExecuted is called.
    if (mQRef.isQueryChanged()) {
      mExecuted = false;
      mNotifiedRefresh = false;

    }
    return mExecuted;
  }

  public final QueryCollection getQueryCollection() {
    return mQC;
  }

  /**
   * Created lazily on first use. Listener and range methods below all go through it.
   */
  public ViewRowSetIteratorImpl getDefaultRowSetIterator() {
    if (mDefaultView == null) {
      mDefaultView = createViewRowSetIterator(getName(), true);
    }
    return mDefaultView;
  }

  ViewObjectImpl getViewObjectImpl() {
    return mQRef;
  }

  /**
   * Duplicates are ignored. An unnamed iterator is named after the row set plus the count after
   * adding, for example "Emp_RowSet_Iterator3".
   */
  void addViewRowSetIteratorImpl(ViewRowSetIteratorImpl v) {
    if (!mViews.contains(v)) {
      mViews.addElement(v);
      if (v.getName() == null) {
        Integer myInt = new Integer(mViews.size());
        v.setName(getName() + "_Iterator" + myInt.toString());
      }
    }
  }

  public void addListener(Object l) {
    getDefaultRowSetIterator().addListener(l);
  }

  public void removeListener(Object l) {
    getDefaultRowSetIterator().removeListener(l);
  }

  void removeViewRowSetIteratorImpl(ViewRowSetIteratorImpl v) {
    if (mViews.contains(v)) {
      mViews.removeElement(v);
      removeListener(v);
    }
  }

  public Vector getMasterViewRowSetIterators() {
    return mMasterViews;
  }

  // Given a ViewDefImpl, finds the master iterator corresponding to that View.
  private ViewRowSetIteratorImpl findMasterViewRowSetIteratorImpl(ViewDefImpl vDef) {
    ViewRowSetIteratorImpl v;
    for (int i = 0; i < mMasterViews.size(); i++) {
      v = (ViewRowSetIteratorImpl)mMasterViews.elementAt(i);
      if (v.getRowSetImpl().getViewObjectImpl().getViewDef() == vDef) {
        return v;
      }
    }
    return null;
  }

  /**
   * Returns false when the master's view object has no view link. Throws if this exact iterator is
   * already a master. Each master view object has at most one master iterator here: a new one
   * replaces and detaches the old one, and only a replacement triggers a refresh.
   */
  @SneakyThrows
  public boolean setMasterRowSetIterator(RowSetIterator masterRSI) {
    boolean replace = false;
    int indexReplace = 0;
    ViewLink vl = findViewLinkForMasterViewRowSet(masterRSI);
    if (vl == null) {
      return false;
    } // end of if (vl == null)
    else { // vl found
      if (mMasterViews.contains(masterRSI)) {
        throw new ViewLinkAlreadyExistsException(vl, masterRSI, this);
      }
      int i = 0;
      while ((i < mMasterViews.size()) && !replace) {
        RowSetIterator v = (RowSetIterator)mMasterViews.elementAt(i);
        if (v.getRowSet().getViewObject() == masterRSI.getRowSet().getViewObject()) {
          replace = true;
          indexReplace = i;
        }
        i++;
      }
      if (replace) {
        ((ViewRowSetIteratorImpl)(mMasterViews.elementAt(indexReplace))).removeDetailViewRowSet(getRowSet());
        mMasterViews.setElementAt(masterRSI, indexReplace);
      } else {
        mMasterViews.addElement(masterRSI);
      }

      // now add this to the detail rowset. This is necessary because
      // on a removeMasterRowSetIterator this reference to the detail rowset
      // will be used to cascade delete the removal of the association
      // to all the detail rowset if the viewlink is a CASCADE DELETE composition
      ((ViewRowSetIteratorImpl)masterRSI).addDetailViewRowSet(getRowSet());

      if (replace) {
        notifyRefresh();
      }
      return true;
    } // end of vl found
  }

  /**
   * Drops only the local reference; the master keeps its detail reference. Always returns true,
   * even if the iterator was not a master.
   */
  public boolean removeMasterRowSetIterator(RowSetIterator masterRSI) {
    if (mMasterViews.contains(masterRSI)) {
      mMasterViews.removeElement(masterRSI);
    }
    return true;
  }

  /**
   * during view link removal we need to remove referece from detail to master via view link find all the master
   * references that correspond to the view link source view obj
   */
  void removeAllMasterRowSetIterator(ViewLink vl) {
    // The index advances only when nothing was removed, because removeElementAt shifts the
    // following elements down.
    for (int i = 0; i < mMasterViews.size(); ) {
      ViewRowSetIteratorImpl v = (ViewRowSetIteratorImpl)mMasterViews.elementAt(i);
      if (v.getRowSet().getViewObject() == vl.getSource()) {
        mMasterViews.removeElementAt(i);
        v.removeDetailViewRowSet(getRowSet());
      } else {
        ++i;
      }
    }
  }

  void refresh(boolean postDelete, boolean notifyRange) {
    getDefaultRowSetIterator().refresh(postDelete, notifyRange);
  }

  void notifyRowDeleted(Row deletedRow, int index, boolean queryRowChanged) {
    for (int i = 0; i < mViews.size(); i++) {
      ((ViewRowSetIteratorImpl)mViews.elementAt(i)).notifyRowDeleted(deletedRow, index, queryRowChanged);
    }
  }

  void notifyRowInserted(Row insertedRow, int index, boolean queryRowChanged) {
    for (int i = 0; i < mViews.size(); i++) {
      ((ViewRowSetIteratorImpl)mViews.elementAt(i)).notifyRowInserted(insertedRow, index, queryRowChanged);
    }
  }

  void notifyRowUpdated(Row[] updRows, int[] queryRows) {
    for (int i = 0; i < mViews.size(); i++) {
      ((ViewRowSetIteratorImpl)mViews.elementAt(i)).notifyRowUpdated(updRows, queryRows);
    }
  }

  /**
   * The flag is cleared first so that notifyRefresh is not suppressed.
   */
  void notifyQueryCollectionChanged(QueryCollection cqc) {
    mQC = cqc;
    mNotifiedRefresh = false;
    notifyRefresh();
  }

  public boolean isDirty() {
    return mQC.isDirty();
  }

  protected boolean isNotifiedRefresh() {
    if (mQRef.isQueryChanged()) {
      mNotifiedRefresh = false;
    }
    return mNotifiedRefresh;
  }

  /**
   * Rows from the same view object reuse the source entities in the same order. Otherwise each
   * source entity goes into the first empty slot whose EntityDef matches. For example, source
   * [Dept, Emp] and destination defs [Emp, Loc] give [Emp, null]. The values no shared entity holds
   * (query, calculated and transient attributes) are copied into the attributes of the same name.
   */
  ViewRowImpl makeRowCopy(ViewRowImpl source) {
    ViewRowImpl out;
    EntityImpl[] s_ents = source.getEntities(); // get the entity objects from the source row

    if (source.getViewObject() != null && source.getViewObject() == this.getViewObject()) {
      // this is fast. Since these rows are fromthe same ViewObj the order of the entities is the same
      out = (ViewRowImpl)createRowWithEntities(null, s_ents);
    } else {
      // this is a bit slower because we need to check which entity maps into wich position
      int l1 = getViewObjectImpl().getEntityDefCount();
      EntityImpl[] dest_ents = new EntityImpl[l1]; // prepare the entities to receive the copy
      boolean validCopy = false;
      for (int i1 = 0; s_ents != null && i1 < s_ents.length; ++i1) {
        for (int i2 = 0; s_ents[i1] != null && i2 < l1; ++i2) {
          if (dest_ents[i2] == null && s_ents[i1].getEntityDef() == getViewObjectImpl().getEntityDef(i2)) {
            dest_ents[i2] = s_ents[i1];
            validCopy = true;
            break;
          }
        }
        // Entries of the array returned by getEntities() are cleared as they are visited.
        s_ents[i1] = null; // help GC work.
      }
      // Error 26020 is raised when not a single source entity matched any entity definition of
      // this view object.
      if (!validCopy) {
        throw new InvalidOperException(CSMessageBundle.class, "26020", null);
      }
      out = (ViewRowImpl)createRowWithEntities(null, dest_ents);
    }
    // Fill the out row with the source's own data: that's why it's called makeRowCopy and not makeRowRef.
    ViewAttributeDefImpl[] s_defs = source.getViewObject() == null ? new ViewAttributeDefImpl[0]
      : ((ViewObjectImpl)source.getViewObject()).getViewAttributeDefImpls();
    ViewAttributeDefImpl[] defs = getViewObjectImpl().getViewAttributeDefImpls();
    MapInfo[] map = getViewObjectImpl().getMapInfo();
    for (int i = 0; i < map.length; i++) {
      for (int j = 0; map[i].getSourceIndex() == -1 && j < s_defs.length; j++) {
        byte kind = defs[i].getAttributeKind();
        if (kind != 2 && kind != 6 && s_defs[j].getName().equals(defs[i].getName()))
          out.populateAttribute(i, source.getAttributeInternal(j));
      }
    }
    return out;
  }

  public void insertRowAt(int pos, Row aRow) {
    if (mIsForwardOnly) {
      throw new InvalidOperException(CSMessageBundle.class, "25011",
        new Object[] { getName() });
    }
    // A row that belongs to another collection is replaced by a new row sharing its entities
    // before it is inserted.
    if (((ViewRowImpl)aRow).getQueryCollection() != mQC) {
      // make copy.
      aRow = makeRowCopy((ViewRowImpl)aRow);
    }
    
    // Ensure query collection exists.
    ensureStorage();
       
    // Inserting beyond the fetched rows executes the query first when it has not run.
    if (pos > mQC.getFetchedRowCount() && !isExecuted()) {
      // We need to autoexecute this thing since we are going to insert something beyond the fecthed range.
      execute(false, false);
    }

    // In entity row set mode 1, inserts go through the entity row set instead of the collection.
    if ((mEntityRowSet != null) && (mEntityRowSet.getEntityRowSetMode() == 1)) {
        mEntityRowSet.insertRowAt(pos, aRow);
    } else {
        mQC.add(pos, aRow);
    }
  }

  /**
   * JDBC parameter indices are 1-based. A NullValue supplies its own SQL type, while a plain Java
   * null is bound as a VARCHAR null.
   */
  static void bindParameters(Object[] pBinds, PreparedStatement ps) throws SQLException {
    if (pBinds != null) {
      for (int i = 0; i < pBinds.length; i++) {
        if (!(pBinds[i] instanceof NullValue)) {
          if (pBinds[i] != null) {
            Diagnostic.println("Binding param " + (i + 1) + ": " + pBinds[i]);
            ps.setObject(i + 1, pBinds[i]);
          } else {
            Diagnostic.println("Binding null for " + (i + 1));
            ps.setNull(i + 1, Types.VARCHAR);
          }
        } else {
          NullValue nv = (NullValue)pBinds[i];
          Diagnostic.println("Binding null of type " + nv.getSQLTypeId() + " for " + (i + 1));
          ps.setNull(i + 1, nv.getSQLTypeId());
        }
      }
    }
  }

  public void removeRowAt(int pos) {
    if (mIsForwardOnly) {
      throw new InvalidOperException(CSMessageBundle.class, "25011",
        new Object[] { getName() });
    }
    mQC.remove(pos);
  }

  Row createRowWithEntities(int[] pfieldSet, EntityImpl[] pEnts) {
    if (mIsForwardOnly) {
      throw new InvalidOperException(CSMessageBundle.class, "25011",
        new Object[] { getName() });
    }
    ensureStorage();
    return mQC.createRowWithEntities(pfieldSet, pEnts, this);
  }

  public Row createRow() {
    return createRowWithEntities(null, null);
  }

  public int getRowCount() {
    if (!isExecuted())
      execute(false, false);

    return (mQC == null) ? 0 : mQC.getRowCount();
  }

  /**
   * @return the estimated row count, as reported by the query collection.
   */ 
  public long getEstimatedRowCount() {
    if (mQC == null) {
       Key qKey = getQueryCollectionKey();
       initQueryCollection(false, qKey);
       if (!mIsForwardOnly) {
         mQRef.updateQueryCollectionCache(mQC, qKey);
       }
    }
    
    return mQC.getEstimatedRowCount(this); // delegate to collection
  }

  /**
   * With no explicit master, the default iterator of every linked source view object whose
   * destination is this view object becomes a master. A failure for one link is printed and the
   * remaining links are still tried.
   */
  private void initMasterViews(RowSetIterator aMasterRSI) {
    if (aMasterRSI != null) {
      // we must associate the first detailVO with the default detail RSI
      setMasterRowSetIterator(aMasterRSI);
    } else {
      ViewLink[] linkVector = mQRef.getViewLinks();

      for (int i = 0; i < linkVector.length; i++) {
        if (linkVector[i].getDestination() == mQRef) {
          try {
            setMasterRowSetIterator(((ViewObjectImpl)linkVector[i].getSource()).getDefaultRowSet()
              .getDefaultRowSetIterator());
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * A refresh is sent at most once until mNotifiedRefresh is cleared again.
   */
  void notifyRefresh() {
    if (mNotifiedRefresh)
      return;
    mNotifiedRefresh = true;
    // refresh all the iterators of this RowSet
    for (int i = 0; i < mViews.size(); i++) {
      ((ViewRowSetIteratorImpl)mViews.elementAt(i)).refresh(true, true);
    }
  }

  /**
   * Marks the row set unexecuted so the next row access re-executes. Setting the flag to true
   * suppresses notifyRefresh until it is reset. Iterators refresh without range notification.
   */
  private void notifyParamValuesChanged() {
    mNotifiedRefresh = true;
    mExecuted = false;

    for (int i = 0; i < mViews.size(); i++) {
      ((ViewRowSetIteratorImpl)mViews.elementAt(i)).refresh(true, false);
    }
  }

  public RowSetIterator[] getMasterRowSetIterators() {
    Vector vRSIs = getMasterViewRowSetIterators();
    RowSetIterator[] rsis = new RowSetIterator[vRSIs.size()];

    for (int i = 0, size = rsis.length; i < size; ++i) {
      rsis[i] = ((ViewRowSetIteratorImpl)vRSIs.elementAt(i)).getRowSetIterator();
    }
    return rsis;
  }

  // delegate all remaining methods to defaulview (same as in ViewRowSetIteratorImpl)
  public ApplicationModule getApplicationModule() {
    return getViewObjectImpl().getApplicationModule();
  }

  public oracle.jbo.ViewObject getViewObject() {
    return (oracle.jbo.ViewObject)getViewObjectImpl();
  }

  // return default RowSet in this class
  public oracle.jbo.RowSet getRowSet() {
    // A default row set reports its view object's row set and iterator instead of itself.
    return (mIsDefaultRS ? getViewObjectImpl().getRowSet() : this);
  }

  public RowSetIterator getRowSetIterator() {
    return (mIsDefaultRS ? getViewObjectImpl().getRowSetIterator() : this);
  }

  public int setRangeSize(int myRangeSize) {
    return getDefaultRowSetIterator().setRangeSize(myRangeSize);
  }

  public int getRangeSize() {
    return getDefaultRowSetIterator().getRangeSize();
  }

  public int getRangeStart() {
    return getDefaultRowSetIterator().getRangeStart();
  }

  public int setRangeStart(int myRangeStart) {
    return getDefaultRowSetIterator().setRangeStart(myRangeStart);
  }

  public int scrollRange(int delta) {
    return getDefaultRowSetIterator().scrollRange(delta);
  }

  public int scrollRangeTo(Row scrollTo, int initialOffset) {
    return getDefaultRowSetIterator().scrollRangeTo(scrollTo, initialOffset);
  }

  public Row[] getAllRowsInRange() {
    return getDefaultRowSetIterator().getAllRowsInRange();
  }

  public synchronized Enumeration enumerateRowsInRange() {
    return getDefaultRowSetIterator().enumerateRowsInRange();
  }

  public int getFetchedRowCount() {
    return getDefaultRowSetIterator().getFetchedRowCount();
  }

  public boolean isRangeAtBottom() {
    return getDefaultRowSetIterator().isRangeAtBottom();
  }

  public boolean isRangeAtTop() {
    return getDefaultRowSetIterator().isRangeAtTop();
  }

  // I interface
  public void insertRow(Row aRow) {
    getDefaultRowSetIterator().insertRow(aRow);
  }

  public void insertRowAtRangeIndex(int RangeIndex, Row aRow) {
    getDefaultRowSetIterator().insertRowAtRangeIndex(RangeIndex, aRow);
  }

  // returns the row for the given handle, or null if none matches
  public Row getRowFromHandle(Object schemeName) {
    ViewRowImpl tmpRow;
    Row row = null;
    if (mIsForwardOnly) {
      row = getRow(0);
      if (!ViewObjectImpl.mUsePersColl) {
        if (row != null && ((ViewRowImpl)row).getHandle().equals(schemeName)) {
          return row;
        }
      } else {
        if (row != null && ((int)((ViewRowImpl)row).getRowStorage().getPersistentId() == ((Integer)schemeName)
          .intValue())) {
          return row;
        }
      }
    } else {
      if (ViewObjectImpl.mUsePersColl)
        return getQueryCollection().getRowStorageFromId(((Integer)schemeName).intValue()).getRowImpl();
      else {
        tmpRow = (ViewRowImpl)mQRef.getRowFromHandle(schemeName);
        if ((tmpRow != null) && (tmpRow.getQueryCollection() == getQueryCollection())) {
          return tmpRow;
        }
      }
    }
    return null;
  }

  public void removeRowHandle(Object schemeName) {
    if (!ViewObjectImpl.mUsePersColl && !mIsForwardOnly) {
      mQRef.removeRowHandle(schemeName);
    }
  }

  //   Checks if a key exists in collection. This is different from getRow
  //   as in we don't initiate a new row, if row not found.
  public Row getRow(Key rowKey) {
    Row row;
    Object o = rowKey.getRowHandle();
    // Check if you can directly get to the row using rowhandle
    if ((o != null) && (mQRef.getSignature() == rowKey.getSignature())) {
      row = getRowFromHandle(o);
      if (row != null) {
        return row;
      }
    }

    // We failed with fast retrieval (based on rowhandle). Need to fetch every row
    // and check in a loop to see if one of those rows matches what you want.
    int i = 0;
    while ((row = getRow(i)) != null) {
      if (row.getKey().equals(rowKey)) {
        return row;
      }
      i++;
    }
    return null;
  }

  public int getRangeIndexOf(Row aRow) {
    return getDefaultRowSetIterator().getRangeIndexOf(aRow);
  }

  // current
  public void removeCurrentRow() {
    getDefaultRowSetIterator().removeCurrentRow();
  }

  public boolean setCurrentRow(Row cRow) {
    return getDefaultRowSetIterator().setCurrentRow(cRow);
  }

  public boolean setCurrentRowAtRangeIndex(int rangeIndex) {
    return getDefaultRowSetIterator().setCurrentRowAtRangeIndex(rangeIndex);
  }

  public Row getCurrentRow() {
    return getDefaultRowSetIterator().getCurrentRow();
  }

  public int getCurrentRowIndex() {
    return getDefaultRowSetIterator().getCurrentRowIndex();
  }

  public int getCurrentRowSlot() {
    return getDefaultRowSetIterator().getCurrentRowSlot();
  }

  public boolean hasNext() {
    return getDefaultRowSetIterator().hasNext();
  }

  public boolean hasPrevious() {
    return getDefaultRowSetIterator().hasPrevious();
  }

  public Row first() {
    return getDefaultRowSetIterator().first();
  }

  public Row last() {
    return getDefaultRowSetIterator().last();
  }

  public Row next() {
    return getDefaultRowSetIterator().next();
  }

  public Row previous() {
    return getDefaultRowSetIterator().previous();
  }

  public void reset() {
    getDefaultRowSetIterator().reset();
  }

  public RowSet[] getDetailRowSets() {
    return getDefaultRowSetIterator().getDetailRowSets();
  }

  public RowSet createDetailRowSet(String rsName, String strDetailVOName) {
    return getDefaultRowSetIterator().createDetailRowSet(rsName, strDetailVOName);
  }

  /**
   * The mode cannot change while more than one iterator exists. Forward-only forces a range size
   * of 1, and either change marks the row set unexecuted.
   */
  public void setForwardOnly(boolean forwardOnly) {
    if (mIsForwardOnly != forwardOnly) {
      if (mViews.size() > 1) {
        throw new InvalidOperException(CSMessageBundle.class, "25011",
          new Object[] { getName() });
      }
      if (forwardOnly) {
        setRangeSize(1);
      }
      mIsForwardOnly = forwardOnly;
      mExecuted = false;
      mNotifiedRefresh = false;
    }
  }

  public boolean isForwardOnly() {
    return mIsForwardOnly;
  }

  /**
   * The value is stored here and pushed to the entity row set if one exists, otherwise to the
   * current collection.
   */
  public void setAssociationConsistent(boolean ac) {
    mAssocConsistent = ac;
    if (null != mEntityRowSet) {
        mEntityRowSet.setAssociationConsistent(ac);
    } else if (null != getQueryCollection()) {
        getQueryCollection().setAssociationConsistent(ac);
    }
  }

  public boolean isAssociationConsistent() {
    return (null == mEntityRowSet ? mAssocConsistent : 
                mEntityRowSet.isAssociationConsistent());
  }

  void refreshTransaction() {
    // A row set never executed stays unqueried: notifyRefresh skips it until its first execute.
    mNotifiedRefresh = !mExecuted;
    mExecuted = false;
    mQC = null;
  }

  public int getRowCountInRange() {
    return getDefaultRowSetIterator().getRowCountInRange();
  }

  public void setWhereClauseParams(Object[] pWhereClauseParams) {
    mUserParams.removeAllElements();
    if (pWhereClauseParams != null) {
      for (int i = 0; i < pWhereClauseParams.length; i++) {
        mUserParams.addElement(pWhereClauseParams[i]);
      }
    }
    // get all possible/relevant params for current setting of params,
    // and fire notification to reset params for existing QCs (between detail/master non-EVO
    // in EVO mode, RowSetIterator.refresh will get called through recreateRowSetIterators)
    notifyParamValuesChanged();
  }

  /**
   * The vector grows to fit, and skipped slots hold null. For example, index 3 on an empty list
   * gives [null, null, null, value].
   */
  public void setWhereClauseParam(int index, Object value) {
    if (index >= mUserParams.size()) {
      mUserParams.setSize(index + 1);
    }
    mUserParams.setElementAt(value, index);
    notifyParamValuesChanged();
  }

  /**
   * Method which gets the user parameters for the whereclause for this RS. The user parameters are separate from the
   * link parameters
   */
  public Object[] getWhereClauseParams() {
    Object[] aObj1 = new Object[mUserParams.size()];
    mUserParams.copyInto(aObj1);
    return aObj1;
  }

  /**
   * Domain values are replaced by their raw data in the array from getParameters, which is built
   * fresh on every call. NullValue is kept so that binding knows the SQL type.
   */
  public Object[] getParametersAsStorageTypes() {
    Object[] params = getParameters(true);
    if (params != null) {
      for (int i = 0; i < params.length; i++) {
        if (params[i] != null && !(params[i] instanceof NullValue)) {
          if (params[i] instanceof DomainInterface) {
            params[i] = ((DomainInterface)params[i]).getData();
          }
        }
      }      
    }
    return params;
  }

  /**
   * An out-of-range position yields null instead of an exception.
   */
  public Row getRow(int position) {
    try {
      return (Row)getQueryCollection().get(position);
    } catch (ArrayIndexOutOfBoundsException e) {
      return null;
    }

  }

  public Row getRowAtRangeIndex(int rangeIndex) {
    return getDefaultRowSetIterator().getRowAtRangeIndex(rangeIndex);
  }

  /**
   * Accepts a view row set, its iterator, a view object or an entity row set; other inputs do
   * nothing.
   */
  public static void dumpViewRowCache(RowSetIterator rsi, Writer writer) {
    ViewRowSetImpl rs = null;
    if (rsi instanceof ViewRowSetIteratorImpl) {
      rs = ((ViewRowSetIteratorImpl)rsi).getRowSetImpl();
    } else if (rsi instanceof ViewRowSetImpl) {
      rs = (ViewRowSetImpl)rsi;
    } else if (rsi instanceof ViewObjectImpl) {
      rs = ((ViewObjectImpl)rsi).getDefaultRowSet();
    } else if (rsi instanceof EntityRowSetImpl) {
      rs = ((EntityRowSetImpl)rsi).getViewRowSetImpl();
    }
    if (rs != null) {
      rs.getQueryCollection().dumpViewRowCache(writer);
    }
  }

  protected Row[] getRows(EntityImpl ent) {
    return getQueryCollection().getRows(ent);
  }

  /**
   * A maxRows of 0 returns an empty array, and -1 means no limit. The collection is searched
   * first. Only when it has fewer than maxRows hits and fetching is not complete are entity-cache
   * rows added from ViewUsageHelper.
   */
  public Row[] findByKey(Key vorkey, int maxRows) {
    int returnSetCount = 0;
    EntityReference[] entityRefs = mQRef.getViewDef().getEntityReferences();
    Vector tmpRows = new Vector();
    if ((entityRefs != null) && (maxRows != 0)) {
      ensureStorage();
      tmpRows = getQueryCollection().findByKey(vorkey, maxRows);
      if ((maxRows == -1 || (maxRows != -1 && tmpRows.size() < maxRows)) && !mQC.isFetchComplete()) {
        Row[] l_All = ViewUsageHelper.findByKey(this, vorkey, maxRows);
        int final_count = l_All.length;
        // The helper's result is returned alone when it already fills maxRows or when the
        // collection found nothing.
        if (final_count == maxRows || tmpRows.size() == 0) {
          return l_All;
        }
        Vector l_VR = new Vector();

        // The combination of l_All and l_VR is what we return.
        // l_all is the array of rows in the EntityCache

        returnSetCount = l_All.length;
        // Collection rows are appended after the helper's rows, skipping any with an equal key, up
        // to maxRows. For example, with maxRows 5, 3 helper rows and 4 qualifying collection rows,
        // the result holds 3 + 2 rows. If the helper returned no rows, the collection hits alone
        // are returned below.
        if (returnSetCount > 0 && (maxRows == -1 || returnSetCount < maxRows)) {
          //==================================================
          // see if we have new rows added to the query collection
          // if so return those also.
          //==================================================
          for (int i = 0; i < tmpRows.size(); i++) {
            ViewRowImpl vr = (ViewRowImpl)tmpRows.elementAt(i);
            if (vr.getPostState() == Row.STATUS_NEW
              || (vr.getPostState() == Row.STATUS_MODIFIED && !isAlreadyFound(l_All, vr))) {
              l_VR.addElement(vr);
              final_count++;
            }
            if ((maxRows != -1) && (final_count >= maxRows)) {
              break;
            }
          }

          Row[] retRows = new Row[final_count];
          System.arraycopy(l_All, 0, retRows, 0, l_All.length);

          // now copy the other rows from the VR array
          if (l_VR.size() > 0) {
            Row[] vrarray = new Row[l_VR.size()];
            l_VR.copyInto(vrarray);
            System.arraycopy(vrarray, 0, retRows, l_All.length, l_VR.size());
          }
          return retRows;
        }
      }
    }
    Row[] retRows = new Row[tmpRows.size()];
    tmpRows.copyInto(retRows);
    return retRows;

  }

  public Row[] findByEntity(int entDefIndex, int maxRows) {
    return getDefaultRowSetIterator().findByEntity(entDefIndex, maxRows);
  }

  // returns the view link if found otherwise null
  private ViewLink findViewLinkForMasterViewRowSet(RowSetIterator masterRSI) {
    RowSet rset = masterRSI.getRowSet();
    ViewObject srcView = rset.getViewObject();
    ViewLink[] linkVector = ((ViewObjectImpl)srcView).getViewLinks();

    for (int i = 0; i < linkVector.length; i++) {
      if (linkVector[i].getSource() == srcView && linkVector[i].getDestination() == mQRef) {
        return linkVector[i];
      }
    } // end for
    return null;
  }

  /**
   * Builds a new array: user params first, then link values. For example, user params [10] with
   * key [7] gives [10, 7]. Returns null when both are empty. Iterator-binding values in
   * mParamValues take the place of master key values, and an entity row set supplies its own
   * values.
   */
  public Object[] getParameters(boolean fStorageTypes) {
    Vector keyVals;
    if (mEntityRowSet == null) {
      if (mParamValues != null) { // this is for iterator bindings
        keyVals = new Vector();
        for (int i = 0; i < mParamValues.length; i++) {
          keyVals.addElement(mParamValues[i]);
        }
      } else {
        keyVals = getMasterKeyValues(fStorageTypes);
      }
    } else {
      keyVals = mEntityRowSet.getParameters();
    }

    // concatenate the user params and the link keyVals
    if (keyVals.size() == 0 && mUserParams.size() == 0) {
      return null;
    }
    Object[] p = new Object[keyVals.size() + mUserParams.size()];
    int k = 0;
    for (int j = 0; j < mUserParams.size(); j++)
      p[k++] = mUserParams.elementAt(j);
    for (int j = 0; j < keyVals.size(); j++)
      p[k++] = keyVals.elementAt(j);
    return p;
  }

  Key getQueryCollectionKey() {
    // TODO: check for object identity for same key? - need query instead of vo name in key
    // TODO: extend Key to implement isKeySignatureEqual
    Object[] keyValues = getParameters(true);
    // All-null or empty parameters yield a key holding only the view object name. Every
    // unparameterised row set of this view object therefore shares one cache entry.
    return (Key.isNullKeyValues(keyValues)) ? new Key(new Object[] { mQRef.getName() }) : new Key(keyValues);
  }

  /**
   * Yields one value per view link source attribute, in link order, paired by position with the
   * destination attributes. A master without a current row contributes null.
   */
  Vector getMasterKeyValues(boolean fStorageTypes) {
    Vector vector = new Vector(); // of key values, these get bind during query execution
    // it should do for one key or multi attributes in the view link
    // get the foreign key and values from here
    if (mMasterViews.size() > 0) {
      Vector srcViewLinkKey = mQRef.getViewLinkSourceAttributes();
      Vector detViewLinkKey = mQRef.getViewLinkDestinationAttributes();
      if (srcViewLinkKey != null) {
        for (int i = 0; i < srcViewLinkKey.size(); i++) {
          ViewAttributeDefImpl v = (ViewAttributeDefImpl)srcViewLinkKey.elementAt(i);
          ViewRowSetIteratorImpl masterRSI = findMasterViewRowSetIteratorImpl(v.getViewDef());
          Object result;
          Row masterRow = masterRSI.getCurrentRow();
          // In case the default orphan is not in a QRY mode.
          if ((masterRow == null) && mExecuteMaster && !masterRSI.getRowSetImpl().isExecuted()) {
            masterRSI.getRowSetImpl().execute(false, false);
            masterRow = masterRSI.first();
          }

          // Index -1 means the attribute is not on the master view object, so it is read from the
          // master row's entity instead. Any runtime error leaves the value null.
          if (v.getIndex() == -1 && (masterRow != null)) {
            Diagnostic.println("ViewRowSetImpl: WARNING - Foreign key \"" + v.getName()
              + "\" not found on ViewObject \""
              + masterRSI.getRowSetImpl().getViewObjectImpl().getName() + "\"");
            result = null;
            try {
              EntityImpl aEI = v.getEntityInstance(masterRow);
              result = v.getAttributeDefImpl().get(aEI);
            } catch (RuntimeException e) {

            }
          } else {
            result = (masterRow == null) ? null : v.get(masterRow);
          }
          // Values are converted to the destination attribute's storage type because they are
          // bound on a PreparedStatement. Null is converted too when storage types are requested.
          if (result != null|| fStorageTypes) {
            // Must convert to storage type since they will be set on a PreparedStatment
            ViewAttributeDefImpl va = (ViewAttributeDefImpl)detViewLinkKey.elementAt(i);
            result = va.convertToJava(result);
          }
          vector.addElement(result);
        }
        return vector;
      } // end if 
    } // end if there are masters
    return vector;
  }

  // get the values for attributes used in the View Link.
  // We set them in the passed row with the value of the foreign key for view link.
  // We also return these values to the caller so that the caller can find an
  // user insertd row in the cache.
  AttributeList initForeignKeyValues(Row aRow) {

    if (mEntityRowSet != null) {
      return mEntityRowSet.initForeignKeyValues(aRow);
    } else {

      Vector detViewLinkKey = mQRef.getViewLinkDestinationAttributes();
      if ((mQC != null) && (detViewLinkKey != null) && detViewLinkKey.size() != 0) {
        AttributeList retVal = getFKValues();

        // embed the values in the attr list into the newly inserted row.
        int i;
        int count = retVal.getAttributeCount();
        for (i = 0; i < count; i++) {
          // If the viewRow has a impl class with getEntityInstance then grab it.
          ViewAttributeDefImpl v = ((ViewAttributeDefImpl)detViewLinkKey.elementAt(i));
          EntityImpl ei = v.getEntityInstance(aRow);

          // Check first if the view row has a suitable attribute for destinationViewLink.
          // IF yes then set foreign attribute value receieved from ViewLink.
          if (ei != null) {
            ei.populateAttributeAsChanged(v.getAttributeDefImpl().getIndex(), retVal.getAttribute(i));
          } else {
            // Otherwise, set the attribute directly on ViewRowImpl.
            ((ViewRowImpl)aRow).populateAttributeAsChanged(v.getIndex(), retVal.getAttribute(i));
          }
        }
        return retVal;
      } else {
        return new AttributeListImpl();
      }
    }
  }

  /**
   * Link values come from the entity row set, or from the collection's key when a view link
   * description exists, or else from the master rows' current values.
   */
  AttributeList getFKValues() {
    if (mEntityRowSet != null) {
      return mEntityRowSet.getFKValues();
    }
    // look directly into the QC key if a view link description exists
    else if (getViewObjectImpl().getViewLinkDesc() != null) {
      Vector detailViewLinkKey = mQRef.getViewLinkDestinationAttributes();

      Key ck = getViewObjectImpl().getQueryCollectionKey(getQueryCollection());

      Object[] pks = ck.getKeyValues();

      AttributeListImpl retVal = new AttributeListImpl(pks.length);
      if ((pks != null) && (detailViewLinkKey != null)) {
        for (int i = 0; i < pks.length; i++) {
          retVal.setAttribute(((AttributeDefImpl)detailViewLinkKey.elementAt(i)).getName(), pks[i]);
        }
      }
      return retVal;
    } else {
      AttributeListImpl res = new AttributeListImpl();
      if (mMasterViews.size() > 0) {
        Vector srcViewLinkKey = mQRef.getViewLinkSourceAttributes();
        Vector detViewLinkKey = mQRef.getViewLinkDestinationAttributes();
        if (srcViewLinkKey != null) {
          for (int i = 0; i < srcViewLinkKey.size(); i++) {
            ViewAttributeDefImpl v = (ViewAttributeDefImpl)(srcViewLinkKey.elementAt(i));
            ViewRowSetIteratorImpl masterRSI = findMasterViewRowSetIteratorImpl(v.getViewDef());
            Object result;
            Row masterRow = masterRSI.getCurrentRow();
            if (v.getIndex() == -1 && (masterRow != null)) {
              Diagnostic.println("ViewRowSetImpl: WARNING - Foreign key \"" + v.getName()
                + "\" not found on ViewObject \""
                + masterRSI.getRowSetImpl().getViewObjectImpl().getName() + "\"");
              result = null;
              try {
                EntityImpl aEI = v.getEntityInstance(masterRow);
                result = v.getAttributeDefImpl().get(aEI);
              } catch (RuntimeException e) {

              }
            } else {
              result = (masterRow == null) ? null : v.get(masterRow);
            }
            res.setAttribute(((ViewAttributeDefImpl)detViewLinkKey.elementAt(i)).getName(), result);
          }
          return res;
        } // end if
      } // end if there are masters
      return res;

    } // end of else - for cases where this is not from a detail view link rowset
  }

  /**
   * The attribute count is read only for its side effect; the result is discarded. The collection
   * is created and cached if missing, and a column list is always created.
   */
  void ensureStorage() {
    getViewObjectImpl().getAttributeCount();

    if (mQC == null) {
      Key qKey = getQueryCollectionKey();
      initQueryCollection(false, qKey);
      if (!mIsForwardOnly) {
        mQRef.updateQueryCollectionCache(mQC, qKey);
      }
    }
    mQC.createColumnList();
  }

  void setEntityRowSet(EntityRowSetImpl erSet) {
      mEntityRowSet = erSet;
      getViewObjectImpl().propagateEvent(ViewObjectImpl.EVENT_PROPAGATION_UPDATE);
  }
  
  public Hashtable getProperties() {
    return getViewObject().getProperties();
  }

  /**
   * Stops at the first iterator that reports true; the remaining iterators are not visited.
   */
  boolean refreshEventPropagation() {
    getViewObjectImpl().propagateEvent(ViewObjectImpl.EVENT_PROPAGATION_REMOVE);
    for (int i = 0; i < mViews.size(); i++) {
      ViewRowSetIteratorImpl rsi = ((ViewRowSetIteratorImpl)mViews.elementAt(i));
      if (rsi != null && rsi.refreshEventPropagation()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Only these events invalidate the detail: a range refresh on a master whose current row exists
   * or which fetched no rows, an update of a link source attribute on the master's current row,
   * navigation, or deletion of the current row.
   */
  void refreshRowSet(JboEvent e) {
    boolean refreshEntity = false;
    if (e instanceof RangeRefreshEvent) {
      ViewRowSetIteratorImpl vr = (ViewRowSetIteratorImpl)e.getSource();
      
      if (vr.getCurrentRow() != null || (vr.getQueryCollection().isFetchComplete() && vr.getRowSet().getFetchedRowCount() == 0)) {
        mQRef.clearQueryCollectionCache(this); // need to clear the RUCache too
        mQC = null;
        refreshEntity = true;
      }
    } else if (e instanceof UpdateEvent) {
      // only refresh detail collection if source is updating the viewlink attribute
      UpdateEvent ue = (UpdateEvent)e;
      if (ue.getRow() == ((ViewRowSetIteratorImpl)e.getSource()).getCurrentRow()
        && mQRef.isSourceAttribute(ue.getChangedAttrIndices())) {
        refreshEntity = true;
      }
    } else if (e instanceof NavigationEvent) {
      refreshEntity = true;
    }
    else if (e instanceof DeleteEvent) {
      if (((RowEvent)e).getRowIndex() == ((ViewRowSetIteratorImpl)e.getSource()).getCurrentRowIndex()) {
        refreshEntity = true;
      }
    }

    if (!refreshEntity) {
      return;
    }
    // The query is not re-run here; the row set is only marked so that the next access executes
    // it.
    mExecuted = false; // don't know if we need to reexecute or not. Just keep info we need to reexecute
    mNotifiedRefresh = false;
    notifyRefresh();
  }

  // returns the query collection column id for querycollection key that
  // corresponds to the view object attribute
  int getQueryCollectionKeyIndex(int vAttrIndex) {
    ViewAttributeDefImpl vAttr = (ViewAttributeDefImpl)mQRef.getAttributeDef(vAttrIndex);
    Vector detViewLinkKey = mQRef.getViewLinkDestinationAttributes();
    // User params come first in the key values, so the attribute's position in the link is offset
    // by their count. Returns -1 when there is no link.
    int keyIndex = (detViewLinkKey == null) ? -1 : detViewLinkKey.indexOf(vAttr);
    return (keyIndex == -1) ? -1 : keyIndex + mUserParams.size();
  }

  // returns Foreign key to QC map that is used in QC to setup attr map
  int[] getQCKeyToFKeyMap() {
    if (mEntityRowSet != null) {
      return mEntityRowSet.getForeignKeyMap();
    } else {
      if (mFKeyMap != null) {
        return mFKeyMap;
      }

      Vector detViewLinkKey = mQRef.getViewLinkDestinationAttributes();
      if ((detViewLinkKey == null) || (detViewLinkKey.size() == 0)) {
        return null;
      }
      mFKeyMap = new int[detViewLinkKey.size()];
      int i = 0;
      for (int k = 0; k < detViewLinkKey.size(); k++) {
        mFKeyMap[i++] = ((ViewAttributeDefImpl)detViewLinkKey.elementAt(k)).getIndex();
      }
      return mFKeyMap;
    }
  }

  /**
   * Linear comparison by key equality.
   */
  private boolean isAlreadyFound(Row[] vrows, ViewRowImpl vr) {
    Key vr_key = vr.getKey();
    for (int i = 0; i < vrows.length; i++) {
      if (vrows[i].getKey().equals(vr_key)) {
        return true;
      }
    }
    return false;
  }

  public void printActiveObjsTab(PrintWriter out) {
    getQueryCollection().printActiveObjsTab(out);
  }

  public void printRUChain(PrintWriter out) {
    getQueryCollection().printRUChain(out);
  }

  public void printColl(PrintWriter out, int displayType) {
    getQueryCollection().printColl(out, displayType);
  }
}
