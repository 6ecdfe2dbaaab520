package oracle.jbo.client.remote;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.jbo.ApplicationModule;
import oracle.jbo.AttributeDef;
import oracle.jbo.DeleteEvent;
import oracle.jbo.InsertEvent;
import oracle.jbo.JboException;
import oracle.jbo.Key;
import oracle.jbo.NavigationEvent;
import oracle.jbo.RangeRefreshEvent;
import oracle.jbo.Row;
import oracle.jbo.RowSet;
import oracle.jbo.RowSetIterator;
import oracle.jbo.RowSetListener;
import oracle.jbo.ScrollEvent;
import oracle.jbo.StructureDef;
import oracle.jbo.UpdateEvent;
import oracle.jbo.ViewCriteria;
import oracle.jbo.ViewLink;
import oracle.jbo.ViewObject;
import oracle.jbo.common.Diagnostic;
import oracle.jbo.common.ObjectMarshaller;
import oracle.jbo.common.PropertiesHelper;
import oracle.jbo.common.StructureDefHelper;
import oracle.jbo.common.remote.rAttributeDescription;

public class ViewUsageImpl extends PropertiesHelper implements ViewObject,
                                                              RowSetListener {
  protected String mName;
  protected String mFullName;
  protected String mDefName;
  protected String mDefFullName;

  /**
   * Key for every call made on mAM; remove sets it to -1, and clearCache then skips unregistering.
   */
  protected int mId;
  protected ApplicationModuleImpl mAM = null;
  /**
   * Null until getStructDef first asks the server; clearCache resets it, so the next call fetches
   * it again.
   */
  protected StructureDefHelper mStruct;

  protected String mWhereClause;
  protected String mOrderByClause;
  /**
   * Set only by getDefaultRowSetImpl and cleared only by clearCache; the same object is also held
   * in mRowSets.
   */
  protected RowSet mDefaultRowSet;
  /**
   * Holds the default row set plus every row set from createRowSet; setWhereClause,
   * resetViewObject and clearCache walk all of them.
   */
  protected Vector mRowSets = new Vector();
  // a read-only VO
  protected boolean mIsReadOnly;
  /**
   * Links gathered by getViewLinks, without duplicates; clearCache removes each one.
   */
  protected Vector mViewLinks = new Vector(2);
  protected ViewCriteria mCriteria = null;
  /**
   * When null, createRowProxy builds plain RowImpl rows; otherwise it loads this class by name.
   */
  protected String mRowProxyClassName = null;

  String getRowProxyClassName() {
    return mRowProxyClassName;
  }

  void setRowProxyClassName(String name) {
    mRowProxyClassName = name;
  }

  /**
   * The named class needs a public no-argument constructor and must extend RowImpl. A load,
   * instantiation or cast failure is logged and rethrown as JboException, so no half-built row is
   * returned.
   */
  RowImpl createRowProxy(int rkey, Object[] adata,
                         RowSetIteratorImpl iter, Object context) {
    RowImpl row = null;
    if (mRowProxyClassName == null)
      row = new RowImpl();
    else {
      try {
        row = (RowImpl)Class.forName(mRowProxyClassName).newInstance();
      } catch (Exception e) {
        Diagnostic.println("Unable to create row of class=" + mRowProxyClassName + " voName=" + getName() + " Reason=" + e.getMessage());
        throw new JboException(e);
      }

    }
    row.initialize(rkey, adata, iter, context);
    return row;
  }

  ViewUsageImpl(ApplicationModuleImpl am, int id, String name, String fullName,
                String defName, String defFullName, boolean isReadOnly) {
    init(am, id, name, fullName, defName, defFullName, isReadOnly);
  }

  protected ViewUsageImpl() {}

  /**
   * Fields are set before registerObject so that the module registers a fully populated object
   * under mId.
   */
  protected void init(ApplicationModuleImpl am, int id, String name, String fullName,
                      String defName,
                      String defFullName, boolean isReadOnly) {

    mAM = am;
    mId = id;
    mName = name;
    mFullName = fullName;
    mDefName = defName;
    mDefFullName = defFullName;
    mIsReadOnly = isReadOnly;
    mAM.registerObject(mId, this);
  }

  public String getName() {
    return mName;
  }

  public String getFullName() {
    return mFullName;
  }

  public String getDefName() {
    return mDefName;
  }

  public String getDefFullName() {
    return mDefFullName;
  }

  /**
   * Unregistering on the server and clearing mAM makes a second call harmless: it skips the server
   * step, and clearCache then runs over already emptied vectors.
   */
  public void remove() {
    if (mAM != null) {
      mAM.removeAndUnregisterObject(mId);
      mAM = null;
      mId = -1;
    }
    clearCache();
  }

  protected int getRemoteId() {
    return mId;
  }

  /**
   * The server is asked for the attribute descriptions only on the first call; later calls reuse
   * the cached StructureDefImpl.
   */
  public StructureDef getStructDef() {
    if (mStruct == null) {
      rAttributeDescription[] adl = mAM.getQueryInfo(mId);

      mStruct = new StructureDefImpl(mAM, mId, adl);
    }
    return mStruct;
  }

  public AttributeDef[] getAttributeDefs() {
    return getStructDef().getAttributeDefs();
  }

  public int getAttributeCount() {
    return getStructDef().getAttributeCount();
  }

  public AttributeDef findAttributeDef(String name) {
    return getStructDef().findAttributeDef(name);
  }

  public AttributeDef getAttributeDef(int ix) {
    return getStructDef().getAttributeDef(ix);
  }

  /**
   * The clause is stored locally and sent to the server. The parameters of every row set are then
   * cleared, so no bound value is carried over to the new clause.
   */
  public void setWhereClause(String where) {
    mWhereClause = where;
    mAM.setWhereClause(mId, mWhereClause, true);
    // reset the where-clause params of every row set of this view usage
    for (int k = 0; k < mRowSets.size(); k++) {
      ((RowSetImpl)mRowSets.elementAt(k)).clearWhereClauseParams();
    }
  }

  public String getWhereClause() {
    return mWhereClause;
  }

  /**
   * Only the default row set gets these parameters; row sets from createRowSet keep their own.
   */
  public void setWhereClauseParams(Object[] params) {
    getDefaultRowSetImpl().setWhereClauseParams(params);
  }

  public void setWhereClauseParam(int i, Object param) {
    getDefaultRowSetImpl().setWhereClauseParam(i, param);
  }

  public Object[] getWhereClauseParams() {
    return getDefaultRowSetImpl().getWhereClauseParams();
  }

  public void setOrderByClause(String orderBy) {
    mOrderByClause = orderBy;
    mAM.setOrderByClause(mId, mOrderByClause, true);
  }

  public String getOrderByClause() {
    return mOrderByClause;
  }

  public String getQuery() {
    return mAM.getQuery(mId);
  }

  public Hashtable getProperties() {
    return mAM.getPropertiesForVO(mId);
  }

  /**
   * Every row set is reset, but only the default one is re-executed, and only if it already
   * exists. If no navigation has happened yet, nothing is queried here.
   */
  public void executeQuery() {
    // if there's a previous range or rows, clear this VO up
    // before re-executing the query.
    resetViewObject();

    if (mDefaultRowSet != null)
      mDefaultRowSet.executeQuery();
  }

  /**
   * The array is sized from mViewLinks rather than from the server result, so links gathered by
   * earlier calls and still held are named too.
   */
  public String[] getViewLinkNames() {
    getViewLinks(); // this ensures the vector is initialized
    String[] names = new String[mViewLinks.size()];

    for (int i = 0; i < mViewLinks.size(); i++) {
      names[i] = ((ViewLinkImpl)mViewLinks.elementAt(i)).getName();
    }
    return names;
  }

  /**
   * Clears the range and rows of every row set without re-executing any query.
   */
  void resetViewObject() {
    for (int k = 0; k < mRowSets.size(); k++) {
      ((RowSetImpl)mRowSets.elementAt(k)).resetRowSet();
    }
  }

  /**
   * Links are removed before row sets, and both vectors are emptied afterwards. The object is
   * unregistered only while it is still attached, which does not happen after remove has cleared
   * mAM and set mId to -1.
   */
  void clearCache() {
    // we maintain a tight coupling between ViewUsage and ViewLinks
    // and the duplicate links are not removed from RowSets.
    // so remove all here.
    for (int k = 0; k < mViewLinks.size(); k++) {
      ((ViewLinkImpl)mViewLinks.elementAt(k)).remove();
    }

    // clear all the row sets (and their caches)
    for (int k = 0; k < mRowSets.size(); k++) {
      ((RowSetImpl)mRowSets.elementAt(k)).remove();
    }

    mViewLinks.removeAllElements();
    mRowSets.removeAllElements();
    if (mAM != null && mId != -1)
      mAM.unregisterObject(mId, this);
    mDefaultRowSet = null;
    mCriteria = null;
    mStruct = null;
  }

  /**
   * Every delegating method comes through here, so the first one creates the default row set and
   * adds it to mRowSets. The cast holds because this is the only place that assigns the field.
   */
  private RowSetImpl getDefaultRowSetImpl() {
    if (mDefaultRowSet == null) {
      mDefaultRowSet = RowSetImpl.createDefaultRowSet(mAM, this);
      mRowSets.addElement(mDefaultRowSet);
    }
    return (RowSetImpl)mDefaultRowSet;
  }

  /**
   * The view object is its own row set and iterator; the calls below reach the default row set by
   * delegation.
   */
  public RowSet getRowSet() {
    return this;
  }

  public RowSetIterator getRowSetIterator() {
    return this;
  }

  /**
   * Navigation, range and row methods from here on act only on the default row set, creating it if
   * needed, and never on named row sets.
   */
  public Row next() {
    return getDefaultRowSetImpl().next();
  }

  public Row previous() {
    return getDefaultRowSetImpl().previous();
  }

  public Row first() {
    return getDefaultRowSetImpl().first();
  }

  public Row last() {
    return getDefaultRowSetImpl().last();
  }

  public void reset() {
    getDefaultRowSetImpl().reset();
  }

  public boolean hasNext() {
    return getDefaultRowSetImpl().hasNext();
  }

  public boolean hasPrevious() {
    return getDefaultRowSetImpl().hasPrevious();
  }

  public boolean isRangeAtBottom() {
    return getDefaultRowSetImpl().isRangeAtBottom();
  }

  public boolean isRangeAtTop() {
    return getDefaultRowSetImpl().isRangeAtTop();
  }

  public int getFetchedRowCount() {
    return getDefaultRowSetImpl().getFetchedRowCount();
  }

  public int getRowCount() {
    return getDefaultRowSetImpl().getRowCount();
  }

  public long getEstimatedRowCount() {
    return getDefaultRowSetImpl().getEstimatedRowCount();
  }

  public int setRangeSize(int size) {
    return getDefaultRowSetImpl().setRangeSize(size);
  }

  public int getRangeSize() {
    return getDefaultRowSetImpl().getRangeSize();
  }

  public int getRangeStart() {
    return getDefaultRowSetImpl().getRangeStart();
  }

  public int setRangeStart(int start) {
    return getDefaultRowSetImpl().setRangeStart(start);
  }

  public int scrollRange(int rows) {
    return getDefaultRowSetImpl().scrollRange(rows);
  }

  public int scrollRangeTo(Row r, int offset) {
    return getDefaultRowSetImpl().scrollRangeTo(r, offset);
  }

  public Row getRow(Key key) {
    return getDefaultRowSetImpl().getRow(key);
  }

  public Row getRowAtRangeIndex(int row) {
    return getDefaultRowSetImpl().getRowAtRangeIndex(row);
  }

  public Row getCurrentRow() {
    return getDefaultRowSetImpl().getCurrentRow();
  }

  public int getCurrentRowIndex() {
    return getDefaultRowSetImpl().getCurrentRowIndex();
  }

  public int getCurrentRowSlot() {
    return getDefaultRowSetImpl().getCurrentRowSlot();
  }

  public boolean setCurrentRow(Row row) {
    return getDefaultRowSetImpl().setCurrentRow(row);
  }

  public boolean setCurrentRowAtRangeIndex(int row) {
    return getDefaultRowSetImpl().setCurrentRowAtRangeIndex(row);
  }

  public Row createRow() {
    return getDefaultRowSetImpl().createRow();
  }

  public void insertRow(Row row) {
    getDefaultRowSetImpl().insertRow(row);
  }

  public void insertRowAtRangeIndex(int index, Row row) {
    getDefaultRowSetImpl().insertRowAtRangeIndex(index, row);
  }

  public void removeCurrentRow() {
    getDefaultRowSetImpl().removeCurrentRow();
  }

  public int getRangeIndexOf(Row row) {
    return getDefaultRowSetImpl().getRangeIndexOf(row);
  }

  public Enumeration enumerateRowsInRange() {
    return getDefaultRowSetImpl().enumerateRowsInRange();
  }

  public Row[] getAllRowsInRange() {
    return getDefaultRowSetImpl().getAllRowsInRange();
  }

  // RowSetIterator
  public ViewObject getViewObject() {
    return this;
  }

  public boolean setMasterRowSetIterator(RowSetIterator i) {
    return getDefaultRowSetImpl().setMasterRowSetIterator(i);
  }

  public boolean removeMasterRowSetIterator(RowSetIterator i) {
    return getDefaultRowSetImpl().removeMasterRowSetIterator(i);
  }

  public RowSetIterator[] getMasterRowSetIterators() {
    return getDefaultRowSetImpl().getMasterRowSetIterators();
  }

  /**
   * The structure is fetched first, so the local copy exists before the server adds the attribute.
   * A server index of -1 means nothing was added, and null is returned; otherwise the local
   * structure is extended at that same index.
   */
  public AttributeDef addDynamicAttribute(String attrName) {
    AttributeDef attrDef = null;
    StructureDefHelper sdh = (StructureDefHelper)getStructDef();
    int index = mAM.addDynamicAttribute(mId, attrName, false);
    if (index != -1){
      attrDef = sdh.addDynamicAttribute(attrName, index);
    }
    return attrDef;
  }

  public ApplicationModule getApplicationModule() {
    return mAM;
  }

  /**
   * Listeners are attached to the default iterator of the default row set, not to named row sets
   * or iterators.
   */
  public void addListener(Object listener) {
    getDefaultRowSetImpl().getDefaultRowSetIteratorImpl().addListener(listener);
  }

  public void removeListener(Object listener) {
    getDefaultRowSetImpl().getDefaultRowSetIteratorImpl().removeListener(listener);
  }

  // RowSetListener
  public void rangeRefreshed(RangeRefreshEvent e) {
    ((RowSetListener)getDefaultRowSetImpl()).rangeRefreshed(e);
  }

  /**
   * Events received as a RowSetListener are passed on to the default row set, which is created if
   * it is absent.
   */
  public void rangeScrolled(ScrollEvent e) {
    ((RowSetListener)getDefaultRowSetImpl()).rangeScrolled(e);
  }

  public void rowInserted(InsertEvent e) {
    ((RowSetListener)getDefaultRowSetImpl()).rowInserted(e);
  }

  public void rowDeleted(DeleteEvent e) {
    ((RowSetListener)getDefaultRowSetImpl()).rowDeleted(e);
  }

  public void rowUpdated(UpdateEvent e) {
    ((RowSetListener)getDefaultRowSetImpl()).rowUpdated(e);
  }

  public void navigated(NavigationEvent e) {
    ((RowSetListener)getDefaultRowSetImpl()).navigated(e);
  }

  /**
   * The server builds the row set, and keeping it in mRowSets lets setWhereClause, executeQuery
   * and clearCache reach it.
   */
  public RowSet createRowSet(String name) {
    RowSet rs = mAM.createRowSet(this, name, false);
    mRowSets.addElement(rs);
    return rs;
  }

  /**
   * Opens another iterator over the default row set rather than a new row set.
   */
  public RowSetIterator createRowSetIterator(String name) {
    return getDefaultRowSetImpl().createRowSetIterator(name);
  }

  public int getRowCountInRange() {
    return getDefaultRowSetImpl().getRowCountInRange();
  }

  public boolean isReadOnly() {
    return mIsReadOnly;
  }

  /**
   * contains uses equals, so a link the module returns again is not added twice.
   */
  protected void addViewLink(ViewLink vl) {
    if (!mViewLinks.contains(vl)) {
      mViewLinks.addElement(vl);
    }
  }

  protected void removeViewLink(ViewLinkImpl vl) {
    mViewLinks.removeElement(vl);
  }

  /**
   * Each call asks the server again and merges the result into mViewLinks, but returns only the
   * server's array.
   */
  protected ViewLink[] getViewLinks() {
    ViewLink[] vls = mAM.getViewLinks(mId);
    for (int i = 0; i < vls.length; i++) {
      addViewLink(vls[i]);
    }
    return vls;
  }

  public RowSet[] getDetailRowSets() {
    return getDefaultRowSetImpl().getDetailRowSets();
  }

  public RowSet createDetailRowSet(String viewLinkName,
                                   String accessorName) {
    return getDefaultRowSetImpl().createDetailRowSet(viewLinkName, accessorName);
  }

  public ViewCriteria createViewCriteria() {
    return new ViewCriteria(this);
  }

  /**
   * Sends the stored criteria to the server again; does nothing when none has been applied.
   */
  void syncCriteria() {
    if (mCriteria != null)
      applyViewCriteria(mCriteria);
  }

  /**
   * The criteria is kept locally so getViewCriteria and syncCriteria can use it after the server
   * call.
   */
  public void applyViewCriteria(ViewCriteria criteria) {
    mCriteria = criteria;
    mAM.applyViewCriteria(mId, mCriteria, false);
  }

  public ViewCriteria getViewCriteria() {
    return mCriteria;
  }

  public Row[] findByKey(Key searchKey, int maxRows) {
    return getDefaultRowSetImpl().findByKey(searchKey, maxRows);
  }

  public Row[] findByEntity(int entityIndex, int maxRows) {
    return getDefaultRowSetImpl().findByEntity(entityIndex, maxRows);
  }

  /**
   * Piggyback data is read from and handed to the module, which owns that exchange for all its
   * objects.
   */
  protected byte[] getPiggyback() {
    return mAM.getPiggyback();
  }

  protected void processPiggyback(byte[] pb) {
    mAM.processPiggyback(pb);
  }

  public boolean isForwardOnly() {
    return getDefaultRowSetImpl().isForwardOnly();
  }

  public void setForwardOnly(boolean forwardOnly) {
    getDefaultRowSetImpl().setForwardOnly(forwardOnly);
  }

  /**
   * The fetch limit belongs to the server's view definition, and no remote call sets it.
   */
  public void setMaxFetchSize(int maxFetchSize) {
    throw new UnsupportedOperationException("setMaxFetchSize is not available on a remote view object");
  }

  public boolean isAssociationConsistent() {
    return getDefaultRowSetImpl().isAssociationConsistent();
  }

  public void setAssociationConsistent(boolean flag) {
    getDefaultRowSetImpl().setAssociationConsistent(flag);
  }

  /**
   * If the structure is already cached, the accessor is appended at index getAttributeCount(), for
   * example index 5 when 5 attributes exist. Otherwise the structure is fetched from the server
   * and the accessor is looked up by name, giving null if it is absent.
   */
  public AttributeDef addViewLinkAccessor(String accessorName) {

    AttributeDef accessAttr = null;
    StructureDefHelper sdh = null;

    if (mStruct != null) {
      sdh = (StructureDefHelper)getStructDef();
      accessAttr = sdh.addViewLinkAccessor(accessorName, getAttributeCount());
    } else {
      accessAttr = getStructDef().findAttributeDef(accessorName);
    }
    return accessAttr;
  }

  /**
   * Logs the id and name, and tells the module the object is gone only while it is still attached,
   * that is, not after remove.
   */
  protected void finalize() {
    Diagnostic.println("--## " + "finlCLI " + "ViewUsageImpl id=" + mId +
               ", name=" + getName() +
               ", obj=" + this);
    if (mAM != null){
      mAM.objectFinalized(mId);
    }
  }

  /**
   * The server returns the accessor's attribute index, and a negative value means none, giving
   * null. The link must be a ViewLinkImpl, because its remote id is read.
   */
  public AttributeDef findViewLinkAccessor(ViewLink viewLink) {
    int viewAccessId = mAM.findViewLinkAccessor(mId,
        ((ViewLinkImpl)viewLink).getRemoteId());
    if (viewAccessId < 0) {
      return null;
    }
    return getAttributeDef(viewAccessId);
  }

  /**
   * Marshalling uses the module's ObjectMarshaller, so values are encoded the same way as in the
   * module's other calls.
   */
  protected ObjectMarshaller getObjectMarshaller() {
    return mAM.getObjectMarshaller();
  }
}
