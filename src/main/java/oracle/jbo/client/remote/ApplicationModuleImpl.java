/*
 * Client-side application module that reaches the server only through the abstract ri* methods,
 * which a subclass implements for a transport. Most operations build a piggyfront of pending
 * client state, make one ri* call, and pass the byte stream that comes back to processPiggyback,
 * which updates cached iterators and components and reports server exceptions. The root module
 * keeps a table from remote id to client object, and nested modules forward registration, lookup
 * and removal to it. unMarshal turns server handles into cached or newly built view objects, view
 * links, row sets and iterators. init must run before anything else, because it sets the root, the
 * session helper and the names.
 */
package oracle.jbo.client.remote;

import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import oracle.jbo.ApplicationModule;
import oracle.jbo.AttributeDef;
import oracle.jbo.ComponentObject;
import oracle.jbo.DMLException;
import oracle.jbo.JboException;
import oracle.jbo.JboExceptionHandler;
import oracle.jbo.JboWarning;
import oracle.jbo.Key;
import oracle.jbo.Row;
import oracle.jbo.RowSet;
import oracle.jbo.RowSetIterator;
import oracle.jbo.Session;
import oracle.jbo.Transaction;
import oracle.jbo.ViewCriteria;
import oracle.jbo.ViewCriteriaRow;
import oracle.jbo.ViewLink;
import oracle.jbo.ViewObject;
import oracle.jbo.common.ClientDocument;
import oracle.jbo.common.Diagnostic;
import oracle.jbo.common.JboMessage;
import oracle.jbo.common.JboNameUtil;
import oracle.jbo.common.ObjectMarshaller;
import oracle.jbo.common.PiggybackEntry;
import oracle.jbo.common.PiggybackEventEntry;
import oracle.jbo.common.PiggybackExceptionEntry;
import oracle.jbo.common.PiggybackHandleEntry;
import oracle.jbo.common.PiggybackInput;
import oracle.jbo.common.PiggybackKeyEntry;
import oracle.jbo.common.PiggybackNavigEntry;
import oracle.jbo.common.PiggybackObjRemovedEntry;
import oracle.jbo.common.PiggybackOutput;
import oracle.jbo.common.PiggybackRowEntry;
import oracle.jbo.common.PiggybackValueEntry;
import oracle.jbo.common.PiggybackViewEntry;
import oracle.jbo.common.PropertiesHelper;
import oracle.jbo.common.TransPostControl;
import oracle.jbo.common.TypeMarshaller;
import oracle.jbo.common.WeakHashtable;
import oracle.jbo.common.WeakVector;
import oracle.jbo.common.remote.CompoundHandle;
import oracle.jbo.common.remote.ObjectHandle;
import oracle.jbo.common.remote.PiggybackInt;
import oracle.jbo.common.remote.PiggybackReturn;
import oracle.jbo.common.remote.rAttributeDescription;
import oracle.jbo.domain.NullValue;

/**
 * Remote AppModule facade.
 */
public abstract class ApplicationModuleImpl extends PropertiesHelper
  implements ApplicationModule, TransPostControl, ObjectMarshaller
           , JboExceptionHandler, Transaction
           , Session
{

  public static int VB = 0;
  public static int OAS = 1;

  /**
   * Session helper shared by the root and by every module built through createApplicationModule or
   * findApplicationModule. It tracks modules by full name for findAmInSession and supplies
   * getEnvironment.
   */
  private RootAppModuleHelper session;

  /**
   * Maps an Integer remote id to its client object. It is allocated only in the root's init and
   * stays null on nested modules, so every reader checks isRootAM first and otherwise delegates to
   * the root.
   */
  private WeakHashtable mObjects = null;
  /**
   * Ids passed to objectFinalized and not yet reported to the server. Access is guarded by this
   * vector's own monitor, both in objectFinalized and when getPiggyForRemovedObjects drains it
   * into removal entries.
   */
  private Vector        mObjectsRemoved = null;

  /**
   * Children owned by this module only, unlike the root-wide mObjects. Elements of these weak
   * vectors can read as null, so every loop over them skips null entries.
   */
  private WeakVector mApplicationModules = new WeakVector();
  private WeakVector mRowSetIterators = new WeakVector();
  private WeakVector mViewObjects = new WeakVector();
  private WeakVector mViewLinks = new WeakVector();
  private WeakVector mComponentObjects = new WeakVector();

  private String        mName;
  private String        mFullName;
  private String        mDefName;
  private String        mDefFullName;
  private JboExceptionHandler mExceptionHandler = null;
  /**
   * While this is SYNC_LAZY, validate, postChanges, commit and rollback first call sync, so the
   * server sees pending navigation before the transaction step.
   */
  private int           mSyncMode = SYNC_LAZY;
  /**
   * Equals this for a root module. Nested modules hold the root they were initialised with, and
   * isRootAM compares by identity.
   */
  private ApplicationModule mRootAM = null;
  /**
   * Set once remove has run, so a second call does no further cleanup or server call.
   */
  protected boolean mRemoved = false;
  /**
   * Used only while findByKey or findByEntity runs. mTheRSI is the iterator being searched. When a
   * handle entry in the reply unmarshals to a different iterator, processPiggyback stores it here,
   * and the finder reads its rows and then clears both fields.
   */
  RowSetIteratorImpl mTheOtherRSI = null;
  RowSetIteratorImpl mTheRSI = null;

  /**
   * In the ri* methods, a byte[] piggyfront argument carries client state built by getPiggyfront,
   * and a byte[] result or piggyback field is a stream for processPiggyback. Integer ids are
   * server-side remote ids, as stored in mObjects.
   */
  protected abstract String riGetClientProxyClassName();
  protected abstract void riLoadPackage(String packageName);
  protected abstract String[] riGetPackageNames();
  protected abstract String[] riGetViewObjectNames();
  protected abstract String[] riGetEntityAssociationDefNames(String defName);
  protected abstract String[] riGetAllEntityAssociationDefNames();
  protected abstract String[] riGetViewLinkDefNames(String defName);
  protected abstract String[] riGetAllViewLinkDefNames();
  protected abstract String[] riGetViewLinkNames();
  protected abstract rAttributeDescription[] riGetQueryInfo( int viewId );
  protected abstract String[] riGetAllEntityDefNames();
  protected abstract String[] riGetApplicationModuleNames();
  protected abstract PiggybackInt riGetRowCountInRange(int iteratorId, boolean actionEvent);
  protected abstract ObjectHandle riGetApplicationModuleInfo();
  protected abstract byte[] riRollback(boolean actionEvent,byte[] piggyfront);
  protected abstract CompoundHandle riGetDefaultRowSet(int iteratorId);
  protected abstract CompoundHandle riGetDefaultRowSetIterator(int rowSetId);
  protected abstract CompoundHandle riCreateRowSet(int viewUsageId, String name, boolean actionEvent, byte[] piggyback);
  protected abstract CompoundHandle riCreateRowSetIterator(int rowSetId, String name, boolean actionEvent, byte[] piggyback);
  protected abstract byte[] riRowOperation( byte[] piggyback, boolean actionEvent,byte[] piggyfront );
  protected abstract String riGetQuery(int iteratorId);
  protected abstract byte[] riExecuteQuery(int iteratorId, boolean actionEvent,byte[] piggyfront);
  protected abstract String[] riGetEntityDefNames( String defName );
  protected abstract byte[] riSetViewRowSetIteratorSize(int id, int size, boolean actionEvent);
  protected abstract byte[] riGetRow( int iteratorId, byte[] piggyback );
  protected abstract byte[] riFindByKey( int iteratorId, byte[] piggyback, int maxRows );

  protected abstract byte[] riFindByEntity( int iteratorId, int entityInx, int maxRows );

  protected abstract ApplicationModuleImpl riFindApplicationModule(String fullName);
  protected abstract String[] riGetApplicationModuleDefNames(String defName);
  protected abstract PiggybackInt riGetCurrentRowIndex( int viewId, boolean actionEvent );
  protected abstract PiggybackInt riViewIteratorHasMore(int inx, boolean hasNext, boolean actionEvent,byte[] piggyfront);
  protected abstract PiggybackInt riViewIteratorRangeAt(int inx, boolean atBegin, boolean actionEvent,byte[] piggyfront);
  protected abstract ObjectHandle riCreateViewObject(String name, String defName, boolean actionEvent );
  protected abstract ObjectHandle riCreateComponentObject(String name, String defName, boolean actionEvent );
  protected abstract PiggybackInt riScroll( int amId, int inx, int row, boolean actionEvent,byte[] piggyfront);
  protected abstract ObjectHandle riCreateViewObjectFromQueryStmt(String name, String queryStmt, boolean actionEvent);
  protected abstract ObjectHandle riCreateViewObjectFromQueryClauses(String name, String defName,
                                                                     String selectClause, String fromClause,
                                                                     String whereClause, String orderByClause, boolean actionEvent);
  protected abstract int riExecuteCommand( String cmd );
  protected abstract String riDumpQueryResult(String poolName, String defName, String[] whereParams);
  protected abstract PiggybackReturn riGetKeyForRow( int iType,int inx, boolean actionEvent,byte[] piggyfront );
  protected abstract long riGetRowCount( int id, int mode, int from );
  protected abstract CompoundHandle riFindRSIForEntity( int[] viewUsageIds, int entityDefId );
  protected abstract CompoundHandle riFindViewLink( String name, boolean actionEvent );
  protected abstract ObjectHandle riFindComponentObject(String name, boolean actionEvent );
  protected abstract CompoundHandle riCreateViewLink( String name, String defName, int viewId1, int viewId2, boolean actionEvent);
  protected abstract CompoundHandle riCreateViewLinkFromEntityAssocName( String name, String assocDefName,
                                                           int toVoId, int fromVoId, boolean actionEvent);
  protected abstract CompoundHandle riCreateViewLinkBetweenViewObjects( String name, String defName,
                                                          int viewId1, int[] fromAttrs,
                                                          int viewId2, int[] toAttrs,
                                                          String assocDefName, boolean actionEvent);
  protected abstract PiggybackInt riSyncIterator( int rsInx, int rsiInx1, int rsiInx2, boolean fwd, boolean actionEvent,byte[] piggyfront);
  protected abstract String[] riGetViewDefNames( String defName );
  protected abstract byte[] riSetMasterRowSetIterator(int inx, int masterInx, boolean actionEvent);
  protected abstract byte[] riRemoveMasterRowSetIterator(int inx, int masterInx, boolean actionEvent);
  protected abstract CompoundHandle[] riGetMasterRowSetIterators(int moduleId);
  protected abstract byte[] riSync(byte[] piggyfront);
  protected abstract String[] riGetAllApplicationModuleDefNames();
  protected abstract void riDisconnect();
  protected abstract void riReconnect( boolean actionEvent );
  protected abstract void riConnectUsingURL(String url);
  protected abstract void riConnectUsingInfo( String URL, byte[] env );
  protected abstract void riConnectUsingUserPassword( String URL, String user, String passwd );
  protected abstract boolean riIsConnected();
  protected abstract void riSetLockingMode(int mode);
  protected abstract int riGetLockingMode();
  protected abstract void riSetLocale(byte[] localeBytes);
  protected abstract void riSetStyles(String templateName, byte[] styles);
  protected abstract byte[] riGetStyles(String templateName);
  protected abstract String riGetVersion();
  protected abstract byte[] riGetLocale();
  protected abstract byte[] riValidate(boolean updateDB,
                                         byte[] piggyfront);
  protected abstract byte[] riPostChanges(boolean actionEvent, byte[] piggyfront);
  protected abstract void riTransPostRowOp(int entityInx, int op);
  protected abstract byte[] riTransPostGetAttr(int attrInx, int entityInx, int entityRowInx, String name);
  protected abstract void riTransPostSetAttr(int attrInx, int entityInx, int entityRowInx, String name, byte[] value );
  protected abstract PiggybackInt riIsTransactionDirty(boolean actionEvent, byte[] piggyfront);
  protected abstract byte[] riCommit(boolean actionEvent, byte[] piggyfront);
  protected abstract ObjectHandle riFindViewObject(String name, boolean actionEvent );
  protected abstract byte[] riGetProperties();
  protected abstract byte[] riGetPropertiesForVO(int inx);
  protected abstract byte[] riGetPropertiesForVOAttr(int inx, int atInx);
  protected abstract String[] riGetAllViewDefNames();
  protected abstract byte[] riCreateRow( int viewId, boolean actionEvent, byte[] piggyfront);
  protected abstract PiggybackInt riAddDynamicAttribute( int viewId, String viewAccessorName, boolean actionEvent);
  protected abstract byte[] riSetWhereClause(int voInx, String whereClause, boolean actionEvent, byte[] piggyfront);
  protected abstract byte[] riSetWhereClauseParams(int voInx, byte[] params, boolean actionEvent, byte[] piggyfront);

  protected abstract byte[] riSetOrderByClause(int idx, String orderby, boolean actionEvent, byte[] piggyfront);
  protected abstract CompoundHandle[] riGetViewLinks(int amInx);
  protected abstract byte[] riApplyViewCriteria(int amInx, byte[] criterias,boolean actionEvent,byte[] piggyfront);
  protected abstract byte[] riRemoveComponent(int amInx, boolean actionEvent );
  protected abstract void riRemove();
  protected abstract CompoundHandle riCreateDetailRowSet( int serverInx, String detailAccName, String masterAccName, boolean actionEvent );
  protected abstract CompoundHandle[] riGetDetailRowSets( int serverInx );
  protected abstract ApplicationModuleImpl riCreateApplicationModule( String name, String defName );
  protected abstract void riSetForwardOnly(int inx, boolean forwardOnly);
  protected abstract void riSetAssociationConsistent(int inx, boolean val);
  protected abstract int riFindViewLinkAccessor(int rsiId, int viewLinkIgnoredId);
  protected abstract Object riGetDomainValue(String dmvName, String[] data, Object[] wildcards);


  /**
   * Makes this module a root with a fresh session helper and an empty environment.
   */
  protected void init() {
    init(this, new RootAppModuleHelper(VB, new Hashtable()));
  }

  /**
   * Same as init(), but the caller's environment goes to the session helper and is later returned
   * by getEnvironment.
   */
  protected void init( Hashtable env ) {
    init(this, new RootAppModuleHelper(VB,env));
  }

  /**
   * The tables are allocated only when this module is its own root. Nested modules reuse the
   * root's tables through delegation.
   */
  private void init(ApplicationModule rootAm, RootAppModuleHelper sess) {
    if (rootAm == this) {
      mObjects = new WeakHashtable(10);
      mObjectsRemoved = new Vector(10);
    }
    this.mRootAM = rootAm;
    this.session = sess;
    ObjectHandle tmpHandle;
    // The root and the session must already be set here, because subclass ri* implementations may
    // rely on them. The handle supplies the name, the full name, and in strArray slots 0 and 1 the
    // definition name and full definition name.
    tmpHandle = riGetApplicationModuleInfo();
    mName = tmpHandle.name;
    mFullName = tmpHandle.fullName;
    mDefName  = tmpHandle.strArray[0];
    mDefFullName = tmpHandle.strArray[1];
    // Registration comes last so the session records this module under the full name just read.
    session.registerAM(this);
  }

  ApplicationModule getRootAM() {
    return mRootAM;
  }

  public String[] getPackageNames() {
    return riGetPackageNames();
  }

  /**
   * The server creates the module. init then ties it to this module's root and session, so its
   * objects share the root's id table. The contains check keeps the child list free of duplicates
   * on repeated calls.
   */
  public ApplicationModule createApplicationModule(String name, String amDefName) {
    ApplicationModuleImpl am = riCreateApplicationModule(name, amDefName);
    am.init(getRootAM(), session);
    if (!mApplicationModules.contains(am))
      mApplicationModules.addElement(am);
    return am;
  }

  protected boolean isEmpty(String str) {
    return str == null || str.equals("");
  }

  /**
   * The session cache is checked first, under a name prefixed with this module's full name. The
   * server is asked only on a miss, with a null name sent as "". A module found on the server is
   * initialised and recorded like a created one.
   */
  public ApplicationModule findApplicationModule( String name ) {
    ApplicationModuleImpl am = null;
    am = findAmInSession(name);
    if (am == null) {
      am = riFindApplicationModule(toEmpty(name));
      if (am != null) {
        am.init(getRootAM(), session);
        if (!mApplicationModules.contains(am))
          mApplicationModules.addElement(am);
      }
    }
    return am;
  }
  public String[] getApplicationModuleDefNames( String otherPattern ) {
    return riGetApplicationModuleDefNames(otherPattern);
  }
  public String[] getAllApplicationModuleDefNames() {
    return riGetAllApplicationModuleDefNames();
  }

  public String[] getApplicationModuleNames() {
    return riGetApplicationModuleNames();
  }


  public void connect(String remoteAppModuleURL) {
    Diagnostic.println("cs.remote.ApplicationModuleImpl.connect/1 starting");
    riConnectUsingURL(remoteAppModuleURL);
  }

  /**
   * The Properties object is serialized with TypeMarshaller, so the server receives the
   * environment as a byte stream rather than as an object.
   */
  public void connect(String remoteAppModuleURL, Properties env) {
    byte[] returnStream = null;
    returnStream = TypeMarshaller.createStream(env.getClass(), env);

    riConnectUsingInfo(remoteAppModuleURL, returnStream);
  }

  public void connect(String remoteAppModuleURL, String user, String password ) {
    Diagnostic.println("cs.remote.ApplicationModuleImpl.connect/3 starting");
    riConnectUsingUserPassword(remoteAppModuleURL, user, password);
  }

  public boolean isConnected() {
    return riIsConnected();
  }

  /**
   * Runs only when forced by actionEvent or when the connection is down. Cached view object data
   * is cleared before the server reconnect, so no stale rows survive it.
   */
  public void reconnect( boolean actionEvent ) {
    if (actionEvent || !isConnected()) {
      clearCache();
      riReconnect(actionEvent);
    }
  }

  /**
   * Session registrations are reset before the server connection is dropped. Modules looked up
   * afterwards therefore come from the server again, not from the cache.
   */
  public void disconnect() {
    session.resetAll();
    riDisconnect();
  }

  /**
   * The piggyfront is built after the lazy sync, so it holds only changes made since then. The
   * true argument asks the server to update the database during validation.
   */
  public void validate() {
    if (getSyncMode() == SYNC_LAZY)
      sync();

    byte[] piggyfront = getPiggyfront(true);
    timer.start();
    byte[] piggyBack = riValidate(true,piggyfront);
    processPiggyback(piggyBack);
  }

  public void postChanges() {
    if (getSyncMode() == SYNC_LAZY)
      sync();
    byte[] piggyfront = getPiggyfront(true);
    timer.start();
    byte[] piggyBack = riPostChanges(true,piggyfront);
    processPiggyback(piggyBack);
  }

  /**
   * These three wrappers differ only in the fixed op code they pass to transPostRowOp.
   */
  public void transPostPushback(int entityInx) {
    transPostRowOp(11, entityInx);
  }

  public void transPostRemove(int entityInx) {
    transPostRowOp(12, entityInx);
  }

  public void transPostRevert(int entityInx) {
    transPostRowOp(13, entityInx);
  }

  void transPostRowOp(int op, int entityInx) {
    timer.start();
    riTransPostRowOp(op, entityInx);
  }

  /**
   * A reply of four bytes or fewer is treated as holding no entries and yields null. Otherwise the
   * first decoded entry is returned as the attribute value.
   */
  Object transPostGetAttr(int attrInx, int entityInx, int entityRowInx,
                          String att) {
    timer.start();
    byte[] stream = riTransPostGetAttr(attrInx, entityInx, entityRowInx, att);
    PiggybackInput in;
    // The same length check that processPiggyback uses to decide whether a stream carries
    // anything.
    if (stream != null && stream.length > 4) {
      in = new PiggybackInput(stream);
      return in.getPiggybackEntries()[0];
    }
    return null;
  }

  /**
   * The value travels as the only entry of a piggyback stream, so any type the piggyback format
   * accepts can be sent.
   */
  void transPostSetAttr(int attrInx, int entityInx, int entityRowInx,
                        String att, Object val) {
    byte[] stream = null;
    PiggybackOutput out;
    out = new PiggybackOutput(null,null);
    out.addEntry(val);
    stream = out.getPiggybackStream();

    timer.start();
    riTransPostSetAttr(attrInx, entityInx, entityRowInx, att, stream);
  }

  /**
   * The server answers with an int, and any value other than 0 means dirty. The reply's piggyback
   * is applied before the answer is returned.
   */
  public boolean isDirty()
  {
    int activeVal = 0;
    PiggybackInt p = null;
    byte[] piggyfront = getPiggyfront(true);
  	p = riIsTransactionDirty(true,piggyfront);
  	processPiggyback(p.piggyback);
  	activeVal = p.value;
    return (activeVal != 0);
  }

  public void commit()  {
    if (getSyncMode() == SYNC_LAZY)
      sync();
    byte[] piggyBack = riCommit(true,getPiggyfront(true));
    processPiggyback(piggyBack);
  }
  /**
   * After the server rollback, every live iterator of this module is marked out of sync, so it
   * refetches instead of showing rolled-back rows.
   */
  public void rollback() {
    if (getSyncMode() == SYNC_LAZY)
      sync();
    byte[] byteBack = riRollback(true,getPiggyfront(true));
    RowSetIterator tmp;
    for (int i=0; i<mRowSetIterators.size(); i++) {
      if ((tmp = (RowSetIterator)mRowSetIterators.elementAt(i)) != null)
        ((RowSetIteratorImpl)tmp).setCacheInSync(false);
    }
    // The reply is processed after the marking, so iterators that receive entries in it are set
    // back in sync by processPiggyback's final pass.
    processPiggyback(byteBack);
  }
  public void sync() {
    // Piggyback all the current navigation information to the server.
      processPiggyback(riSync(getPiggyfront(true)));
  }
  public void setSyncMode( int mode ) {
    mSyncMode = mode;
  }
  public int getSyncMode() {
    return mSyncMode;
  }

  public String getVersion() {
    return riGetVersion();
  }

  /**
   * The stream is decoded as a java.util.Locale. Any failure, checked or not, is rethrown
   * unchanged by rethrow.
   */
  public Locale getLocale() {
    try {
      byte[] stream = null;
      stream = riGetLocale();
      return (Locale) TypeMarshaller.readObject(Class.forName("java.util.Locale"), stream);
    }
    catch (Throwable e) {
      throw rethrow(e);
    }
  }

  public void setLocale( Locale locale ) {
    byte[] returnStream = TypeMarshaller.createStream(locale.getClass(), locale);
    riSetLocale( returnStream);
  }

  public void setStyles( String outputType, ClientDocument styles ) {
    byte[] returnStream = TypeMarshaller.createStream(styles.getClass(), styles);
    // need something but can't have ""
    if (outputType == null)
      outputType = " ";
    riSetStyles(outputType, returnStream);
  }

  /**
   * A null output type is replaced by a single space, as in setStyles, so that reading and writing
   * use the same key.
   */
  public ClientDocument getStyles(String outputType){

    try {
      byte[] stream = null;
      if (outputType == null)
        outputType = " ";
      stream = riGetStyles(outputType);
      return (ClientDocument) TypeMarshaller.readObject(Class.forName("oracle.jbo.common.ClientDocument"), stream);
    }
    catch (Throwable e) {
      throw rethrow(e);
    }
  }

  public String[] getViewObjectNames() {
    return riGetViewObjectNames();
  }

  public String[] getViewDefNames( String pattern ) {
    return riGetViewDefNames(pattern);
  }

  public String[] getAllViewDefNames() {
    return riGetAllViewDefNames();
  }

  public String[] getEntityDefNames( String pattern ) {
    return riGetEntityDefNames(pattern);
  }

  public String[] getAllEntityDefNames() {
    return riGetAllEntityDefNames();
  }
  /**
   * The root checks that the id is unused, asserts on a second registration, and stores the
   * object. A nested module hands the mapping to the root, but then runs registerChildObject
   * itself. The root's own registerChildObject adds nothing in that case, because the object's
   * module is not the root.
   */
  void registerObject(int remoteId, Object o) {
    if (!isRootAM()) {
      ((ApplicationModuleImpl)getRootAM()).registerObject(remoteId,o);
    } else {
      Object oo = mObjects.get(new Integer(remoteId));
      if (oo != null)
        Diagnostic.ASSERT(false,"Double registration of id="+remoteId+", obj="+o+", oldObj="+oo);
      Integer id = new Integer(remoteId);
      mObjects.put(id,o);
    }
    // Runs on the module that received the call, so the object enters that module's child lists if
    // the module owns it.
    registerChildObject(o);
  }
  /**
   * Each object is listed only by the module that owns it. An iterator's owner is found through
   * its row set. Objects of other types are left out of every list.
   */
  void registerChildObject(Object o) {
    if (o instanceof ViewUsageImpl && ((ViewUsageImpl)o).getApplicationModule() == this) {
      if (!mViewObjects.contains(o))
        mViewObjects.addElement(o);
    } else if (o instanceof ViewLinkImpl && ((ViewLinkImpl)o).getApplicationModule() == this) {
      if (!mViewLinks.contains(o))
        mViewLinks.addElement(o);
    } else if ((o instanceof RowSetIteratorImpl) && (((RowSetIterator)o).getRowSet().getApplicationModule() == this)) {
      if (!mRowSetIterators.contains(o))
        mRowSetIterators.addElement(o);
    }
  }
  /**
   * Removal is forwarded to the root's table the same way registration is, and then this module
   * drops the object from its own lists.
   */
  void unregisterObject(int remoteId, Object o) {
    if (!isRootAM()) {
      ((ApplicationModuleImpl)getRootAM()).unregisterObject(remoteId,o);
    } else {
      mObjects.remove(new Integer(remoteId));
    }
    unregisterChildObject(o);
  }
  /**
   * Unlike registration, this does not check ownership, and removing an element that is absent
   * leaves the list unchanged.
   */
  void unregisterChildObject(Object o) {
    if (o instanceof ViewUsageImpl)
      mViewObjects.removeElement(o);
    else if (o instanceof ViewLinkImpl)
      mViewLinks.removeElement(o);
    else if (o instanceof RowSetIteratorImpl)
        mRowSetIterators.removeElement(o);
  }
  /**
   * A negative id is ignored. The object is looked up before it is unregistered, because
   * afterwards getObject would no longer find it. Component objects are also removed on the
   * server, without an action event.
   */
  void removeAndUnregisterObject( int inx ) {
    if (inx >= 0) {
      Object obj = getObject(inx);
      unregisterObject(inx, obj);
      if (obj instanceof ComponentObject)
        riRemoveComponent(inx, false);
    }
  }
  /**
   * Only records the id at the root. The server learns of it through the next piggyfront built by
   * getPiggyForRemovedObjects.
   */
  void objectFinalized( int id ) {
    if (!isRootAM())
      ((ApplicationModuleImpl)getRootAM()).objectFinalized(id);
    else {
      Integer tmp = new Integer(id);
      synchronized(mObjectsRemoved) {
          mObjectsRemoved.addElement(tmp);
      }
    }

  }

  /**
   * Lookups always reach the root's table, so an id resolves to the same object from any module.
   */
  Object getObject(int id) {
    if (isRootAM())
      return mObjects.get(new Integer(id));
    else {
      return ((ApplicationModuleImpl)getRootAM()).getObject(id);
    }
  }

  /**
   * A remote id of -1 means there is no object, and null is returned. An id already in the table
   * returns the cached object, so unMarshal never builds two proxies for one server object.
   */
  private ViewObject createRemoteViewObject(int remoteId, String name, String fullName,
                                            String defName, String defFullName,
                                            String clientViewUsageCls, String clientRowCls, boolean actionEvent) {
    ViewObject vo = null;
    Object oo = null;
    if (remoteId == -1)
      return vo;
    oo = getObject(remoteId);
    if (oo != null) {
      vo = (ViewObject)oo;
      return vo;
    }

    // A non-blank client class name selects the reflective proxy path. Otherwise a plain
    // ViewUsageImpl is built.
    if (clientViewUsageCls != null && !isEmpty(clientViewUsageCls)) {
      vo = createProxyVo(clientViewUsageCls, remoteId, name, fullName, defName, defFullName, actionEvent);
    } else {
      vo = new ViewUsageImpl(this, remoteId, name, fullName, defName, defFullName, actionEvent);
    }
    // A row proxy class is applied only when a view object was built. A failed reflective proxy
    // leaves vo null, and null is returned.
    if (vo != null && clientRowCls != null && !isEmpty(clientRowCls)) {
      ((ViewUsageImpl)vo).setRowProxyClassName(clientRowCls);
    }
    return vo;
  }

  /**
   * Same rules as createRemoteViewObject: -1 gives null, a cached id gives the existing object,
   * and a blank class name gives a plain ComponentUsageImpl.
   */
  private ComponentObject createRemoteComponentObject(int remoteId, String name, String fullName,
                                                      String defName, String defFullName,
                                                      String clientViewUsageCls) {
    ComponentObject vo = null;
    Object oo = null;
    if (remoteId == -1)
      return vo;
    oo = getObject(remoteId);
    if (oo != null) {
      vo = (ComponentObject)oo;
      return vo;
    }

    if (clientViewUsageCls != null && !isEmpty(clientViewUsageCls)) {
      vo = createProxyComponent(clientViewUsageCls, remoteId, name, fullName, defName, defFullName);
    } else {
      vo = new ComponentUsageImpl(this, remoteId, name, fullName, defName, defFullName);
    }
    return vo;
  }

  /**
   * Returns null for -1 and the cached row set for a known id. Otherwise a new RowSetImpl is built
   * over the given view object.
   */
  private RowSet createRemoteRowSet(ViewObject vo, int remoteId, String name, boolean actionEvent) {
    RowSet rs = null;
    Object oo = null;
    if (remoteId == -1)
      return rs;
    oo = getObject(remoteId);
    if (oo != null) {
      rs = (RowSet)oo;
      return rs;
    }
    rs = new RowSetImpl(this, (ViewUsageImpl)vo, remoteId, name, actionEvent);
    return rs;
  }

  /**
   * The max range from the handle's intArray slot 0 is passed to the new iterator. The -1 and
   * cached-id rules match the other factories.
   */
  private RowSetIterator createRemoteRowSetIterator(RowSet rs, int remoteId, String name, int maxRange, boolean actionEvent) {
    RowSetIterator rsi = null;
    Object oo = null;
    if (remoteId == -1)
      return rsi;
    oo = getObject(remoteId);
    if (oo != null) {
      rsi = (RowSetIterator)oo;
      return rsi;
    }
    rsi = new RowSetIteratorImpl((RowSetImpl)rs, remoteId, name, maxRange, actionEvent);
    return rsi;
  }


  /**
   * The proxy class needs a public constructor taking exactly this module's runtime class, because
   * getConstructor matches parameter types exactly. For example, a module subclass named RemoteAm
   * needs a constructor taking RemoteAm. The instance is then initialised with the server-side
   * names and id.
   */
  private ViewObject createProxyVo(String clsName, int id, String name, String fullName, String defName, String defFullName,
                                   boolean actionEvent ) {
    ViewUsageImpl proxy = null;
    try {
      Class cls = Class.forName(clsName);
      Constructor cons = cls.getConstructor(new Class[] { getClass() });
      Object ainst = cons.newInstance(new Object[] { this } );
      Diagnostic.ASSERT(ainst instanceof ViewUsageImpl,"Type mismatch: Expected {0}. Found {1}",new Object[] {clsName,cls.getName() });
      proxy = (ViewUsageImpl)ainst;
      proxy.init(this, id, name, fullName, defName, defFullName, actionEvent);
    }
    catch (Exception e) {
      // Reflection failures are logged and the method returns null, so callers get no view object
      // instead of an exception.
      Diagnostic.println("Unable to create viewObject class="+clsName+" defName="+defName+" Reason="+e.getMessage());
    }
    return proxy;
  }

  /**
   * Same reflective construction as createProxyVo, but the result must be a ComponentUsageImpl and
   * init takes no action-event flag.
   */
  private ComponentObject createProxyComponent(String clsName, int id, String name, String fullName, String defName, String defFullName) {
    ComponentUsageImpl proxy = null;
    try {
      Class cls = Class.forName(clsName);
      Constructor cons = cls.getConstructor(new Class[] { getClass() });
      Object ainst = cons.newInstance(new Object[] { this } );
      Diagnostic.ASSERT(ainst instanceof ComponentUsageImpl,"Type mismatch: Expected {0}. Found {1}",new Object[] {clsName,cls.getName() });
      proxy = (ComponentUsageImpl)ainst;
      proxy.init(this, id, name, fullName, defName, defFullName);
    }
    catch (Exception e) {
      Diagnostic.println("Unable to create ComponentObject class="+clsName+" defName="+defName+" Reason="+e.getMessage());
    }
    return proxy;
  }

  /**
   * Null names become "", since these ri* calls get empty strings rather than null. unMarshal then
   * returns the cached or newly built client view object for the handle.
   */
  public ViewObject createViewObject(String name, String defName) {
    ObjectHandle oHandle = null;
    oHandle = riCreateViewObject(toEmpty(name), toEmpty(defName), false);
    return (ViewObject)unMarshal(oHandle);
  }
  public ComponentObject createComponentObject(String name, String defName) {
    ObjectHandle oHandle = null;
    oHandle = riCreateComponentObject(toEmpty(name), toEmpty(defName), false);
    return (ComponentObject)unMarshal(oHandle);
  }

  public ViewObject createViewObjectFromQueryClauses(String name, String defName, String selectClause, String fromClause,
                                                     String whereClause, String orderByClause) {
    ObjectHandle oHandle = null;
    oHandle = riCreateViewObjectFromQueryClauses(toEmpty(name), toEmpty(defName), toEmpty(selectClause),
                                                 toEmpty(fromClause), toEmpty(whereClause), toEmpty(orderByClause),false);
    return (ViewObject)unMarshal(oHandle);
  }
  public ViewObject createViewObjectFromQueryStmt(String name, String queryStmt) {
    ObjectHandle oHandle = null;
    oHandle = riCreateViewObjectFromQueryStmt(toEmpty(name), toEmpty(queryStmt), false);
    return (ViewObject)unMarshal(oHandle);
  }
  public int executeCommand( String cmd ) {
    return riExecuteCommand(toEmpty(cmd));
  }
  /**
   * A null parameter array is replaced by a one-element array holding "", so the server always
   * receives an array.
   */
  public String dumpQueryResult( String queryStmt, String defName, String[] whereParams ) {
    if (whereParams == null)
      whereParams = new String[] { "" };
    return riDumpQueryResult(toEmpty(queryStmt), toEmpty(defName), whereParams);
  }
  /**
   * The three row counts share riGetRowCount and differ in which slot carries the id and in the
   * mode. Here the id goes first with mode 0. getRowCount and getFetchedRowCount pass -1 first,
   * the id second, and modes 1 and 2. Those two narrow the long result to an int.
   */
  public long getEstimatedRowCount( int iteratorId ) {
    return riGetRowCount(iteratorId,-1,0);
  }
  public int getRowCount(int iteratorId) {
    return (int)riGetRowCount(-1,iteratorId,1);
  }
  public int getFetchedRowCount(int iteratorId ) {
    return (int)riGetRowCount(-1,iteratorId,2);
  }
  public String[] getEntityAssociationDefNames(String pattern ) {
    return riGetEntityAssociationDefNames(pattern);
  }
  public String[] getAllEntityAssociationDefNames() {
    return riGetAllEntityAssociationDefNames();
  }

  public String[] getViewLinkDefNames( String pattern ) {
    return riGetViewLinkDefNames(pattern);
  }

  public String[] getAllViewLinkDefNames() {
    return riGetAllViewLinkDefNames();
  }


  public String[] getViewLinkNames() {
    return riGetViewLinkNames();
  }
  private ViewLink createRemoteViewLink(int remoteId, String name, String fullName, String defName, String defFullName,
                                        ViewObject vo1, ViewObject vo2) {

    ViewLink vl = null;
    Object oo = null;
    if (remoteId == -1)
      return vl;
    oo = getObject(remoteId);
    if (oo != null) {
      vl = (ViewLink)oo;
      return vl;
    }
    vl = new ViewLinkImpl(this, remoteId, name, fullName, defName, defFullName, vo1, vo2);
    return vl;
  }
  /**
   * If JboNameUtil yields a container part and that part resolves to a module, the lookup is
   * handed to that module with the last part of the name. Otherwise the search continues here.
   */
  public ViewLink findViewLink(String name) {
    ViewLink vl = null;
    CompoundHandle cHandle = null;
    String fullPath = null;

    if (name != null) {
      fullPath = JboNameUtil.getContainerPartOfName(name);
      if (fullPath != null) {
        ApplicationModule am = findApplicationModule(fullPath);
        if (am != null)
          return am.findViewLink(JboNameUtil.getLastPartOfName(name));
      }
    }

    // Only undotted names are matched against this module's live links. When several links share a
    // name, the last one in the list wins.
    if (name != null && name.indexOf('.') < 0) {
      ViewLink tmp2;
      for (int i=0; i<mViewLinks.size(); i++) {
        if ((tmp2 = (ViewLink)mViewLinks.elementAt(i)) != null)
          if (name.compareTo(tmp2.getName()) == 0)
            vl = tmp2;
      }
    }
    // On a local miss the server is asked. A non-null handle is unmarshalled, which reuses any
    // client object already registered under its id.
    if (vl == null) {
      cHandle = riFindViewLink(name, false);
      if (cHandle != null) {
        vl = (ViewLink)unMarshal(cHandle);

      }
    }
    return vl;
  }
  /**
   * A null view object is sent as remote id -1. Non-null ones must be ViewUsageImpl instances for
   * the cast to succeed.
   */
  public ViewLink createViewLink(String name, String defName, ViewObject vo1, ViewObject vo2) {
    CompoundHandle cHandle = null;
    int viewId1 = vo1 == null ? -1 : ((ViewUsageImpl)vo1).getRemoteId();
    int viewId2 = vo2 == null ? -1 : ((ViewUsageImpl)vo2).getRemoteId();
    cHandle = riCreateViewLink(toEmpty(name), toEmpty(defName), viewId1, viewId2, false);
    return (ViewLink)unMarshal(cHandle);

  }
  public ViewLink createViewLinkFromEntityAssocName( String name, String defName,
                                                     ViewObject vo1, ViewObject vo2) {
    CompoundHandle cHandle = null;
    int viewId1 = vo1 == null ? -1 : ((ViewUsageImpl)vo1).getRemoteId();
    int viewId2 = vo2 == null ? -1 : ((ViewUsageImpl)vo2).getRemoteId();

    cHandle = riCreateViewLinkFromEntityAssocName(toEmpty(name), toEmpty(defName), viewId1, viewId2, false);
    return (ViewLink)unMarshal(cHandle);
  }


  /**
   * Attributes travel as their index numbers. For example, fromAttrs with indices 2 and 5 become
   * the int array {2, 5}. vo1 must not be null, because the accessor is added to it after the
   * server call.
   */
  public ViewLink createViewLinkBetweenViewObjects(String name, String defName,
                                                     ViewObject vo1, AttributeDef[] fromAttrs,
                                                     ViewObject vo2, AttributeDef[] toAttrs,
                                                     String assocDefName) {
    CompoundHandle cHandle = null;
    int viewId1 = vo1 == null ? -1 : ((ViewUsageImpl)vo1).getRemoteId();
    int viewId2 = vo2 == null ? -1 : ((ViewUsageImpl)vo2).getRemoteId();
    int[] fromAttrsInx = new int[fromAttrs.length];
    int[] toAttrsInx = new int[toAttrs.length];
    // get the list of attrIds
    for (int i=0; i<fromAttrs.length; i++)
      fromAttrsInx[i] = fromAttrs[i].getIndex();
    for (int i=0; i<toAttrs.length; i++)
      toAttrsInx[i] = toAttrs[i].getIndex();

    cHandle = riCreateViewLinkBetweenViewObjects(toEmpty(name), defName, viewId1, fromAttrsInx, viewId2, toAttrsInx, toEmpty(assocDefName), false);

    // the accessor name is the part of the definition name before the first ':'
    {
      int inx;
      // For example, a defName of "EmpDept:v1" gives the accessor name "EmpDept". A defName
      // without a ':' is used whole.
      if (defName != null && (inx = defName.indexOf(':')) >= 0)
        defName = defName.substring(0, inx);
    }

    ((ViewUsageImpl)vo1).addViewLinkAccessor(defName);

    return (ViewLink)unMarshal(cHandle);
  }

  /**
   * Lookup follows the order of findViewLink: a dotted name is delegated to its container module,
   * then this module's live view objects are matched by exact name, then the server is asked.
   */
  public ViewObject findViewObject(String name) {
    ViewObject vo = null;
    ObjectHandle oHandle = null;
    String fullPath = null;

    if (name != null) {
      fullPath = JboNameUtil.getContainerPartOfName(name);
      if (fullPath != null) {
        ApplicationModule am = findApplicationModule(fullPath);
        if (am != null)
          return am.findViewObject(JboNameUtil.getLastPartOfName(name));
      }
    }

    if (name != null && name.indexOf('.') < 0) {
      ViewUsageImpl tmp2;
      for (int i=0; i<mViewObjects.size(); i++) {
        if ((tmp2 = (ViewUsageImpl)mViewObjects.elementAt(i)) != null)
          if (name.compareTo(tmp2.getName()) == 0)
            vo = (ViewObject)tmp2;
      }
    }
    // Only here is the name turned from null into "", after the local search has already skipped
    // null names.
    if (vo == null) {
      name = toEmpty(name);
      oHandle = riFindViewObject(name,false);
      if (oHandle != null) {
        vo = (ViewObject)unMarshal(oHandle);
      }
    }
    return vo;
  }

  /**
   * Same three-step lookup as findViewObject, applied to component objects.
   */
  public ComponentObject findComponentObject(String name) {
    ComponentObject vo = null;
    ObjectHandle oHandle = null;
    String fullPath = null;

    if (name != null) {
      fullPath = JboNameUtil.getContainerPartOfName(name);
      if (fullPath != null) {
        ApplicationModule am = findApplicationModule(fullPath);
        if (am != null)
          return am.findComponentObject(JboNameUtil.getLastPartOfName(name));
      }
    }

    if (name != null && name.indexOf('.') < 0) {
      ComponentUsageImpl tmp2;
      for (int i=0; i<mComponentObjects.size(); i++) {
        if ((tmp2 = (ComponentUsageImpl)mComponentObjects.elementAt(i)) != null)
          if (name.compareTo(tmp2.getName()) == 0)
            vo = (ComponentObject)tmp2;
      }
    }
    if (vo == null) {
      name = toEmpty(name);
      oHandle = riFindComponentObject(name, false);
      if (oHandle != null) {
        vo = (ComponentObject)unMarshal(oHandle);
      }
    }
    return vo;
  }

  /**
   * The cache is cleared and the session entry removed before the server call. The flag is set
   * last, so a failing server call leaves the module eligible for another remove.
   */
  public void remove() {
    if (!mRemoved) {
      clearCache();
      session.removeAM(getFullName());
      riRemove();
      mRemoved = true;
    }
  }

  public String getDefName() {
    return mDefName;
  }

  public String getDefFullName() {
    return mDefFullName;
  }

  public String getName() {
    return mName;
  }
  public String getFullName() {
    return mFullName;
  }
  /**
   * Decoded as a java.util.Hashtable. Any failure is rethrown unchanged.
   */
  public Hashtable getProperties() {
    byte[] stream = riGetProperties();
    try {
    return (Hashtable)TypeMarshaller.readObject(Class.forName("java.util.Hashtable"), stream);
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }
  // For a server call that takes no piggyfront: a non-empty one built here is sent ahead with a
  // sync call.
  private void sendPiggyfront(boolean actionEvent) {
    byte[] piggyfront = getPiggyfront(actionEvent);
    if (piggyfront.length > 0)
      processPiggyback(riSync(piggyfront));
  }
  /**
   * Pending client state reaches the server before the master link changes. The reply is applied
   * only for action events, and the result is true whenever no exception escapes.
   */
  boolean setMasterRowSetIterator(int inx, int masterInx, boolean actionEvent) {
    sendPiggyfront(actionEvent);
    byte[] piggyBack;
    piggyBack = riSetMasterRowSetIterator(inx, masterInx, actionEvent);
    if (actionEvent)
      processPiggyback(piggyBack);
    return true;
  }
  boolean removeMasterRowSetIterator(int inx, int masterInx, boolean actionEvent) {
    sendPiggyfront(actionEvent);
    byte[] piggyBack;
    piggyBack = riRemoveMasterRowSetIterator(inx, masterInx, actionEvent);
    if (actionEvent)
      processPiggyback(piggyBack);
    return true;
  }

  /**
   * A first handle of type -2 yields an empty array, as does an empty reply. Any other reply is
   * unmarshalled element by element.
   */
  RowSetIterator[] getMasterRowSetIterators( int inx ) {
    CompoundHandle[] cHandle;
    RowSetIterator[] results;
    cHandle = riGetMasterRowSetIterators(inx);
    if (cHandle.length > 0) {
      if (cHandle[0].hObjArray[0].typ == -2)
        results = new RowSetIterator[0];
      else {
        results = new RowSetIterator[cHandle.length];
        for (int i=0; i<cHandle.length; i++) {
          results[i] = (RowSetIterator)unMarshal(cHandle[i]);
        }
      }
    } else {
      results = new RowSetIterator[0];
    }
    return results;
  }
  CompoundHandle getDefaultRowSet(ViewUsageImpl vo) {
    return riGetDefaultRowSet( vo.getRemoteId() );
  }

  CompoundHandle getDefaultRowSetIterator(RowSetImpl rs) {
    return riGetDefaultRowSetIterator( rs.getRemoteId() );
  }

  /**
   * A piggyfront is built even without an action event. In that case it holds only removed-object
   * ids, because getPiggyfront skips iterator changes.
   */
  RowSet createRowSet( ViewUsageImpl vo, String rsDefName, boolean actionEvent) {
    CompoundHandle cHandle = null;
    byte[] piggyfront = null;
    piggyfront = getPiggyfront(actionEvent);
    cHandle = riCreateRowSet(vo.getRemoteId(), rsDefName, actionEvent, piggyfront);
    if (actionEvent)
      processPiggyback(cHandle.piggyback);
    return (RowSet)unMarshal(cHandle);
  }

  RowSetIterator createRowSetIterator( RowSetImpl rs, String rsiDefName, boolean actionEvent) {
    CompoundHandle cHandle = null;
    byte[] piggyfront = null;
    piggyfront = getPiggyfront(actionEvent);
    cHandle = riCreateRowSetIterator(rs.getRemoteId(), rsiDefName, actionEvent, piggyfront);
    if (actionEvent)
      processPiggyback(cHandle.piggyback);
    return (RowSetIterator)unMarshal(cHandle);
  }

  // Tell the RowsetIterator how many rows to hold in the cache at one time.
  void setViewRowSetIteratorSize(int inx, int rows, boolean actionEvent) {
    sendPiggyfront(actionEvent);
    byte[] piggyBack = riSetViewRowSetIteratorSize(inx, rows, actionEvent);
    if (actionEvent)
      processPiggyback(piggyBack);
  }

  /**
   * Returns the attribute index reported by the server. The -1 starting value is always replaced
   * by the reply's value.
   */
  int addDynamicAttribute( int serverVoInx, String attributeDef, boolean actionEvent ) {
    int attIndex = -1;
    PiggybackInt p = null;
    p = riAddDynamicAttribute(serverVoInx, toEmpty(attributeDef), actionEvent );
    attIndex = p.value;
    if (actionEvent)
      processPiggyback(p.piggyback);
    return attIndex;
  }

  /**
   * The server returns an int result together with a piggyback, and that piggyback is applied only
   * for action events.
   */
  int syncIterator(int rsInx, int rsiInx1, int rsiInx2, boolean fwd, boolean actionEvent) {
    byte[] piggyfront = getPiggyfront(actionEvent);
    PiggybackInt p = null;
    p = riSyncIterator(rsInx, rsiInx1, rsiInx2, fwd, actionEvent, piggyfront);
    if (actionEvent)
      processPiggyback(p.piggyback);
    return p.value;
  }
  int hasMore( int inx, boolean hasNext, boolean actionEvent ) {
    byte[] piggyfront = getPiggyfront(actionEvent);
    PiggybackInt p = null;
    p = riViewIteratorHasMore( inx, hasNext, actionEvent, piggyfront);
    if (actionEvent)
      processPiggyback(p.piggyback);
    return p.value;
  }
  boolean isRangeAt( int inx, boolean atBegin, boolean actionEvent ) {
    byte[] piggyfront = getPiggyfront(actionEvent);
    PiggybackInt p = null;
    p = riViewIteratorRangeAt( inx, atBegin, actionEvent, piggyfront);
    if (actionEvent)
      processPiggyback(p.piggyback);
    return p.value == 1; // true of false represented by 1 or 0
  }

  /**
   * No piggyfront is sent here, so client changes not yet pushed to the server are not reflected
   * in the count.
   */
  int getRowCountInRange( int inx, boolean actionEvent ) {
    PiggybackInt p = null;
    p = riGetRowCountInRange(inx, actionEvent);
    if (actionEvent)
      processPiggyback(p.piggyback);
    return p.value;
  }

  /**
   * The row's handle must be an Integer. A reply of four bytes or fewer gives a null key.
   * Otherwise the key comes from the first decoded entry, and the piggyback is applied afterwards
   * only for action events.
   */
  Key getKey(int iType, RowImpl r, boolean actionEvent) {
    Key aKey = null;
    PiggybackReturn p = null;
    p = riGetKeyForRow(iType, (Integer)r.getHandle(), actionEvent, getPiggyfront(actionEvent));
    if (p.mReturn != null && p.mReturn.length > 4) {
      PiggybackInput in = null;
      PiggybackKeyEntry aKeyEntry = null;
      in = new PiggybackInput(p.mReturn);

      aKeyEntry = (PiggybackKeyEntry)in.getPiggybackEntries()[0];
      if (aKeyEntry != null)
        aKey = aKeyEntry.getKey();
    }
    if (actionEvent)
      processPiggyback(p.mPiggyback);
    return aKey;
  }

  /**
   * The key is sent as a single piggyback entry. Any rows come back as entries in the reply and
   * are applied by processPiggyback.
   */
  void getRow( int entityInx, Key rowId ) {
    byte[] stream = null;
    PiggybackOutput out = null;
    out = new PiggybackOutput(null,null);
    out.addEntry(new PiggybackKeyEntry(rowId));
    stream = out.getPiggybackStream();
    processPiggyback( riGetRow(entityInx, stream) );
  }

  /**
   * The key is wrapped the same way as in getRow. Call order matters: mTheRSI is set first, so
   * processPiggyback can tell when a handle in the reply names another iterator and store it in
   * mTheOtherRSI.
   */
  Row[] findByKey( int inx, Key rowId, int maxRows ) {
    byte[] stream = null;
    PiggybackOutput out = null;
    out = new PiggybackOutput(null,null);
    out.addEntry(new PiggybackKeyEntry(rowId));
    stream = out.getPiggybackStream();
    mTheRSI = (RowSetIteratorImpl)getObject(inx);
    Row[] test;
    try {
      processPiggyback( riFindByKey(inx, stream, maxRows) );
      // With no such handle in the reply, the result is an empty array rather than null.
      test = (mTheOtherRSI != null) ? mTheOtherRSI.getRowsGotten() : new Row[0];
    } finally {
      // Clearing both fields in finally, even when processing throws, keeps later replies from
      // being matched against this search.
      mTheOtherRSI = null;
      mTheRSI = null;
    }
    return test;
  }
  /**
   * Same protocol as findByKey, but the server searches by entity index and no key stream is sent.
   */
  Row[] findByEntity( int inx, int entityInx, int maxRows ) {
    mTheRSI = (RowSetIteratorImpl)getObject(inx);
    Row[] test;
    try {
      processPiggyback( riFindByEntity(inx, entityInx, maxRows) );
      test = (mTheOtherRSI != null) ? mTheOtherRSI.getRowsGotten() : new Row[0];
    } finally {
      mTheOtherRSI = null;
      mTheRSI = null;
    }
    return test;
  }


  void createRow( int viewId ) {
    processPiggyback(riCreateRow( viewId, true, getPiggyfront(true)));
  }
  /**
   * Always an action event, so the client's pending state goes with the request and the reply is
   * always applied.
   */
  void rowOperation( int rowInx, int rowOp, Row r ) {
    byte[] stream = null;
    PiggybackOutput out = null;
    boolean actionEvent = true;
    byte[] piggyfront = getPiggyfront(actionEvent);
    byte[] piggyBack = null;

    out = new PiggybackOutput(null,null);
    out.addEntry(new PiggybackViewEntry(rowOp, new PiggybackRowEntry(null,rowInx,rowOp,-1,r,((RowImpl)r).getHandle(),null),null));
    stream = out.getPiggybackStream();
    piggyBack = riRowOperation( stream , actionEvent,piggyfront);
    if (actionEvent)
      processPiggyback(piggyBack);
  }

  /**
   * The int result from the server is returned as is. Its piggyback is applied only for action
   * events.
   */
  int scroll( int ownerInx, int atPos, int rangesFromPos, boolean actionEvent  ) {
    PiggybackInt p = null;
    p = riScroll(ownerInx, atPos, rangesFromPos, actionEvent, getPiggyfront(actionEvent));
    if (actionEvent)
      processPiggyback(p.piggyback);
    return p.value;
  }

  /**
   * A null clause is sent as "".
   */
  void setWhereClause( int inx, String clause , boolean actionEvent ) {
    byte[] piggyfront = getPiggyfront(actionEvent);
    byte[] piggyBack = null;
    piggyBack = riSetWhereClause(inx, toEmpty(clause), actionEvent, piggyfront);
    if (actionEvent)
      processPiggyback(piggyBack);
  }
  // null parameters are sent as NullValue
  void setWhereClauseParams( int inx, Object[] params, boolean actionEvent ) {
    byte[] piggyfront = getPiggyfront(actionEvent);
    byte[] piggyBack = null;
    byte[] stream = null;
    PiggybackOutput out = null;
    out = new PiggybackOutput(null,null);
    // Each entry carries its position. For example, {"A", null} becomes entries (0, "A") and (1,
    // NullValue). A null array sends a stream with no entries.
    if (params != null) {
      for (int i=0; i<params.length; i++)
        if (params[i] != null)
          out.addEntry(new PiggybackValueEntry(i,params[i]));
        else
          out.addEntry(new PiggybackValueEntry(i,new NullValue()));
    }
    stream = out.getPiggybackStream();

    piggyBack = riSetWhereClauseParams(inx, stream, actionEvent, piggyfront);
    if (actionEvent)
      processPiggyback(piggyBack);
  }
  /**
   * A null order-by clause is sent as "", written inline rather than through toEmpty.
   */
  void setOrderByClause( int inx, String clause , boolean actionEvent ) {
    byte[] piggyfront = getPiggyfront(actionEvent);
    byte[] piggyBack = null;
    piggyBack = riSetOrderByClause(inx, clause==null?"":clause, actionEvent, piggyfront);
    if (actionEvent)
      processPiggyback(piggyBack);
  }
  String getQuery( int inx ) {
    return riGetQuery(inx);
  }
  /**
   * Both property readers decode a Hashtable and rethrow any failure unchanged.
   */
  Hashtable getPropertiesForVO(int voInx) {
    Hashtable props = null;
    byte[] stream = riGetPropertiesForVO(voInx);
    try {
      props = (Hashtable)TypeMarshaller.readObject(Class.forName("java.util.Hashtable"), stream);
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
    return props;
  }
  Hashtable getPropertiesForVOAttr(int voInx, int attrInx) {
    Hashtable props = null;
    byte[] stream = riGetPropertiesForVOAttr(voInx, attrInx);
    try {
      props = (Hashtable)TypeMarshaller.readObject(Class.forName("java.util.Hashtable"), stream);
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
    return props;
  }
  /**
   * No result is returned. For action events the rows come back through the piggyback.
   */
  void executeQuery( int inx , boolean actionEvent ) {
    byte[] piggyBack = null;
    piggyBack = riExecuteQuery(inx, actionEvent,getPiggyfront(actionEvent));
    if (actionEvent)
      processPiggyback(piggyBack);
  }
  /**
   * Uses the same -2 empty marker as getMasterRowSetIterators.
   */
  ViewLink[] getViewLinks( int inx ) {
    CompoundHandle[] cHandles;
    ViewLink[] results;
    cHandles = riGetViewLinks(inx);
    if (cHandles.length > 0) {
      if (cHandles[0].hObjArray[0].typ == -2)
        results = new ViewLink[0];
      else {
        results = new ViewLink[cHandles.length];
        for (int i=0; i<cHandles.length; i++) {
          results[i] = (ViewLink)unMarshal(cHandles[i]);
        }
      }
    } else {
      results = new ViewLink[0];
    }
    return results;
  }
  /**
   * The piggyfront is built before the criteria stream, so pending client state is captured first.
   */
  void applyViewCriteria( int inx, ViewCriteria vc, boolean actionEvent) {
    PiggybackOutput out = new PiggybackOutput(null,null);
    byte[] piggyfront = getPiggyfront(actionEvent);
    byte[] stream;
    byte[] piggyBack;


    // Each criteria row becomes a row entry holding its position i, and all of them go under one
    // view entry for inx. A null criteria object sends an empty stream.
    if (vc != null) {
      PiggybackRowEntry[] pvces = new PiggybackRowEntry[vc.size()];
      for (int i=0; i<vc.size(); i++) {
        ViewCriteriaRow aViewCriteriaRow = (ViewCriteriaRow)vc.elementAt(i);
        pvces[i] = new PiggybackRowEntry(null, PiggybackRowEntry.PIGGYBACK_ROW,inx,i,aViewCriteriaRow,null,null);
      }
      out.addEntry(new PiggybackViewEntry(inx,pvces,null));
    }
    stream = out.getPiggybackStream();

    piggyBack = riApplyViewCriteria(inx, stream, actionEvent, piggyfront);

    if (actionEvent)
      processPiggyback(piggyBack);
  }
  rAttributeDescription[] getQueryInfo( int inx ) {
    return riGetQueryInfo(inx);
  }


  /**
   * Runs in two passes. The first decodes each entry and routes it by type to the iterator or
   * component with the entry's id, noting which objects were touched. The second marks touched
   * iterators in sync, refreshes touched components, and finally hands collected exceptions to
   * finishedProcessingPiggyback, which may throw.
   */
  protected void processPiggyback(byte[] stream) {
    PiggybackInput in = null;
    Object[] listPieces = null;
    Object listPiece = null;
    PiggybackRowEntry aRowEntry = null;
    PiggybackNavigEntry aNavigEntry = null;
    PiggybackEventEntry aEventEntry = null;
    PiggybackExceptionEntry aExceptionEntry = null;
    PiggybackEntry aAttrSetEntry = null;

    RowSetIteratorImpl anRSImpl = null;
    ComponentUsageImpl aComponent = null;
    // Holds each touched iterator once, thanks to the indexOf checks, so each is marked in sync
    // only once.
    Vector rsiToSync = new Vector();
    Vector cocToSync = new Vector();
    Vector exceptions = new Vector();

    // A null stream, or one of four bytes or fewer, is skipped entirely, including the exception
    // hand-off.
    if (stream != null && stream.length > 4) {
      in = new PiggybackInput( this, stream );

      listPieces = in.getPiggybackEntries();

      // Entries with an id not found in the root table are ignored.
      for (int i=0; i < listPieces.length; i++) {
        listPiece = listPieces[i];
        if (listPiece instanceof PiggybackRowEntry) {
          aRowEntry = (PiggybackRowEntry)listPiece;
          anRSImpl = (RowSetIteratorImpl)getObject(aRowEntry.getViewId());
          if (anRSImpl != null) {
            if (rsiToSync.indexOf(anRSImpl) < 0)
              rsiToSync.addElement(anRSImpl);
            anRSImpl.updateRow(aRowEntry);
          }
        } else if (listPiece instanceof PiggybackNavigEntry) {
          aNavigEntry = (PiggybackNavigEntry)listPiece;
          anRSImpl = (RowSetIteratorImpl)getObject(aNavigEntry.getSourceId());
          if (anRSImpl != null) {
            if (rsiToSync.indexOf(anRSImpl) < 0)
              rsiToSync.addElement(anRSImpl);
            anRSImpl.updatePos(aNavigEntry);
          }
        } else if (listPiece instanceof PiggybackEventEntry) {
          aEventEntry = (PiggybackEventEntry)listPiece;
          anRSImpl = (RowSetIteratorImpl)getObject(aEventEntry.getSourceId());
          if (anRSImpl != null) {
            if (rsiToSync.indexOf(anRSImpl) < 0)
              rsiToSync.addElement(anRSImpl);
            anRSImpl.updateEvent(aEventEntry);
          }
        } else if (listPiece instanceof PiggybackHandleEntry) {
          // A handle entry builds or reuses its client iterator. It is recorded as mTheOtherRSI
          // only during a find call, and only when it differs from the iterator being searched.
          anRSImpl = (RowSetIteratorImpl)unMarshal(listPiece);
          if (mTheRSI != null && mTheRSI != anRSImpl)
            mTheOtherRSI = anRSImpl;
        } else if (listPiece instanceof PiggybackExceptionEntry) {
          aExceptionEntry = (PiggybackExceptionEntry)listPiece;
          // The updateDB flag is true only when the exception entry is the last entry in the
          // stream.
          updateException(exceptions,aExceptionEntry, (i == listPieces.length -1));
        } else if (listPiece instanceof PiggybackEntry) { // component object update
          // Checked after all the specific entry types, so only entries that match none of them
          // are treated as component attribute updates.
          aAttrSetEntry = (PiggybackEntry)listPiece;
          aComponent = (ComponentUsageImpl)getObject(aAttrSetEntry.getId());
          if (aComponent != null) {
            cocToSync.addElement(aComponent);
            aComponent.update(aAttrSetEntry);
          }
        } else {
          Diagnostic.ASSERT(false,"Unrecognized piggyback entry: "+listPiece.getClass().getName());
        }
      }
      // do mass updates here.
      for (int i=0; i<rsiToSync.size(); i++) {
        // Runs after every entry is applied, so each iterator is marked in sync once its whole
        // update is in place.
        anRSImpl = (RowSetIteratorImpl)rsiToSync.elementAt(i);
        anRSImpl.setCacheInSync(true);
      }

      for (int i=0; i<cocToSync.size(); i++) {
        ((ComponentUsageImpl)cocToSync.elementAt(i)).refresh();
      }
      // Exceptions are handed over in stream order, whether or not a handler is set.
      Exception[] doExceptions = new Exception[exceptions.size()];
      exceptions.copyInto(doExceptions);
      finishedProcessingPiggyback(doExceptions);
    }

  }

  /**
   * The loop ends only as the list shrinks. Null elements are removed here directly, and every
   * live view object's clearCache must take it out of mViewObjects.
   */
  void clearCache() {
    ViewUsageImpl tmp;
    while (mViewObjects.size() > 0) {
      if ((tmp = (ViewUsageImpl)mViewObjects.elementAt(0)) != null)
        tmp.clearCache();
      else
        mViewObjects.removeElementAt(0);
    }
  }

  /**
   * updateDB is forwarded unchanged to handleException.
   */
  final void updateException(Vector exceptions, PiggybackExceptionEntry excEntry, boolean updateDB) {
    JboMessage msg = excEntry.getMsgObject();
    // exceptions go to the handler and are collected; warnings only go to the handler
    if (msg instanceof JboException) {
      handleException((JboException)msg, updateDB);
      exceptions.addElement(msg);
    }
    else if (msg instanceof JboWarning)
      handleWarning((JboWarning)msg);
    else
      Diagnostic.ASSERT(false,"updateException received a non-JboMessage: "+msg);
  }
  /**
   * Looks for a handler first on this module and then on the root. A root with no handler only
   * asserts that the exception is a JboException. Exceptions thrown by a handler are not passed
   * on.
   */
  public void handleException( Exception e, boolean updateDB ) {
    try {
      if (mExceptionHandler != null)
        mExceptionHandler.handleException(e, updateDB);
      else if (getRootAM() != this) // find who hasn't set an exception handler yet.
        ((ApplicationModuleImpl)getRootAM()).handleException(e, updateDB);
      else
        Diagnostic.ASSERT(e instanceof JboException,"Exception returned on piggyback is not a JboException");
    }
    catch (Exception fatal) {
      // something went wrong processing the exception.
    }
  }
  /**
   * Same handler chain as handleException. A root with no handler drops the warning.
   */
  public void handleWarning(JboWarning warning) {
    try {
      if (mExceptionHandler != null)
        mExceptionHandler.handleWarning(warning);
      else if (getRootAM() != this) // find who hasn't set an exception handler yet.
        ((ApplicationModuleImpl)getRootAM()).handleWarning(warning);
    }
    catch (Exception fatal) {
      // something went wrong processing the warning; it is not passed on.
    }
  }

  /**
   * Without a handler anywhere in the chain, the root throws the last exception. For example, with
   * three collected exceptions the third one is thrown. Each element must be a RuntimeException
   * for the cast to succeed.
   */
  public void finishedProcessingPiggyback(Exception[] exceptions) {
    if (mExceptionHandler != null)
      mExceptionHandler.finishedProcessingPiggyback(exceptions);
    else if (getRootAM() != this) // find who hasn't set an exception handler yet.
      ((ApplicationModuleImpl)getRootAM()).finishedProcessingPiggyback(exceptions);
    else if (exceptions != null && exceptions.length > 0)
      throw (RuntimeException)exceptions[exceptions.length-1];
  }

  /**
   * A null handler restores the default chain through the root.
   */
  public void setExceptionHandler( JboExceptionHandler exh ) {
    mExceptionHandler = exh;
  }
  /**
   * Falls back to this module's handleWarning, which in turn looks for the root's handler.
   */
  public void addWarning(JboWarning warnMsg) {
    JboExceptionHandler handle = mExceptionHandler != null ? mExceptionHandler:(JboExceptionHandler)this;
    handle.handleWarning(warnMsg);
  }

  /**
   * Adds a removal entry for each recorded id and then empties the list. The output object is
   * created only when the first removal entry is needed, so null is returned when nothing was
   * recorded and the caller passed null.
   */
  PiggybackOutput getPiggyForRemovedObjects( PiggybackOutput piggyback ) {
    if (!isRootAM())
      return ((ApplicationModuleImpl)getRootAM()).getPiggyForRemovedObjects(piggyback);
    else {
      Integer amInx;
      int amRemoved = -1;
      synchronized(mObjectsRemoved) {
        for (int i=0;i<mObjectsRemoved.size();i++) {
          amInx = (Integer)mObjectsRemoved.elementAt(i);
          // An id that is mapped again in mObjects now belongs to a live object, so it is skipped
          // and not reported as removed.
          if (mObjects.get(amInx) == null) {
            amRemoved = amInx.intValue();
            if (piggyback == null)
              piggyback = new PiggybackOutput(null,null);
            piggyback.addEntry(new PiggybackObjRemovedEntry(amRemoved));
            Diagnostic.println("--## finlCLI put on piggyback: id="+amInx+", mObjectsRemoved.index="+i );
          } else
            Diagnostic.println("--## finlCLI _NOT_ put on piggyback (reclaimed): id="+amInx+", mObjectsRemoved.index="+i );
        }
        mObjectsRemoved.removeAllElements();
      }
    }
    return piggyback;
  }

  /**
   * Never returns null. When there is nothing to send, the result is an empty array, which
   * sendPiggyfront tests by length.
   */
  private byte[] getPiggyfront(boolean actionEvent) {
    byte[] piggyfront = null;
    PiggybackOutput obs = null;
    RowSetIteratorImpl aEntry;

    // Removed-object ids are gathered on every call, while iterator changes are added only for
    // action events.
    obs = getPiggyForRemovedObjects(null);

    // Only this module's own iterators are scanned, not those of nested modules.
    if (actionEvent && mRowSetIterators.size() > 0) {
      Enumeration enum1 = mRowSetIterators.elements();
      while (enum1.hasMoreElements()) {
        if ((aEntry = (RowSetIteratorImpl)enum1.nextElement()) != null) {
          if (aEntry.hasChanged()) {
            if (obs == null)
              obs = new PiggybackOutput(null,null);
            obs.addEntry(aEntry.getPiggybackViewEntry());
            // The changed flag is cleared as soon as the entry is queued, so each change is sent
            // only once.
            aEntry.setChanged(false);
          }
        }
      }
    }

    if (obs!= null)
      piggyfront = obs.getPiggybackStream();
    else
      piggyfront = new byte[0];
    return piggyfront;
  }



  void releaseRemoteApplicationModule() {
    riDisconnect();
  }

  public void setLockingMode(int mode ) {
    riSetLockingMode(mode);
  }
  public int getLockingMode() {
    return riGetLockingMode();
  }

  public void loadPackage(String packageName) {
    riLoadPackage(packageName);
  }

  protected RowSet createDetailRowSet( String detailAccName, String masterAccName, int proxyIndex ) {
    return (RowSet)unMarshal( riCreateDetailRowSet(proxyIndex, detailAccName, masterAccName, false) );
  }

  protected RowSet[] getDetailRowSets( int proxyIndex ) {
    CompoundHandle[] cHandles;
    RowSet[] results;
    cHandles = riGetDetailRowSets(proxyIndex);
    if (cHandles.length > 0) {
      if (cHandles[0].hObjArray[0].typ == -2)
        results = new RowSet[0];
      else {
        results = new RowSet[cHandles.length];
        for (int i=0; i<cHandles.length; i++) {
          results[i] = (RowSet)unMarshal(cHandles[i]);
        }
      }
    } else {
      results = new RowSet[0];
    }
    return results;
  }


  /**
   * Same stream as an action-event piggyfront, including iterator changes, and building it clears
   * their changed flags.
   */
  protected byte[] getPiggyback() {
    return getPiggyfront(true);
  }

  // utility method to get at the remote id's on the Impls.
  protected int getViewObjectId( ViewObject vo ) {
    // Any view object that is not a ViewUsageImpl yields -1, the same value the factories treat as
    // no object.
    if (vo instanceof ViewUsageImpl) {
      return ((ViewUsageImpl)vo).getRemoteId();
    } else {
      return -1;
    }
  }

  protected String toEmpty(String str) {
    return (str == null) ? "" : str;
  }

  /**
   * Names are resolved relative to this module. For example, with full name "Root" and name "Sub",
   * the session is searched for "Root.Sub". With an empty full name, "Sub" is searched as is. A
   * null name returns null without a lookup.
   */
  private ApplicationModuleImpl findAmInSession(String amFullName) {
    ApplicationModuleImpl result = null;
    String fullPath = null;
    if (amFullName != null) {
      fullPath = getFullName();
      // A null or empty full name marks the module as the top of the name path, so no prefix is
      // added.
      if (fullPath != null && fullPath.length() != 0) {
        fullPath += "." + amFullName;
      } else {
        fullPath = amFullName;
      }
      result = session.findAM(fullPath);
    }
    return result;
  }



  /**
   * Replaces client objects with handles whose type codes match those unMarshal reads: 4 for
   * iterators, 3 for row sets, 1 for view objects and 5 for components. Iterators and row sets
   * carry an empty full name. Any other object is returned unchanged.
   */
  public Object marshal( Object obj ) {
    RowSetIteratorImpl rsi;
    RowSetImpl rs;
    ViewUsageImpl vo;
    ComponentUsageImpl coc;

    if (obj instanceof RowSetIteratorImpl) {
      rsi = ((RowSetIteratorImpl)obj);
      obj = new ObjectHandle(4, rsi.getName(), "", rsi.getRemoteId());
    } else if (obj instanceof RowSetImpl) {
      rs = ((RowSetImpl)obj);
      obj = new ObjectHandle(3, rs.getName(), "", rs.getRemoteId());
    } else if (obj instanceof ViewUsageImpl) {
      vo = ((ViewUsageImpl)obj);
      obj = new ObjectHandle(1, vo.getName(), vo.getFullName(), vo.getRemoteId());
    } else if (obj instanceof ComponentUsageImpl) {
      coc = ((ComponentUsageImpl)obj);
      obj = new ObjectHandle(5, coc.getName(), coc.getFullName(), coc.getRemoteId());
    }
    return obj;
  }
  // creates client objects for remote handles if necessary
  public Object unMarshal( Object obj ) {
    // Accepts piggyback handle entries as well as object and compound handles, and resolves each
    // to a client object through the id table and the factories.
    ObjectHandle oHandle = null;
    CompoundHandle cHandle = null;
    PiggybackHandleEntry pEntry = null;

    // A null input gives null, before any type checks.
    if (obj == null) {
      return null;
    } else if (obj instanceof PiggybackHandleEntry) {
      pEntry = (PiggybackHandleEntry)obj;
      // Type 100 marks a compound entry. Each part is turned into an ObjectHandle and the
      // resulting CompoundHandle is unmarshalled again. Other entries become a single
      // ObjectHandle.
      if (pEntry.mType == 100) {
        PiggybackHandleEntry cpPart;
        ObjectHandle[] cHandles = new ObjectHandle[pEntry.mHObjArray.length];
        for (int i=0;i<pEntry.mHObjArray.length;i++) {
          cpPart = pEntry.mHObjArray[i];
          cHandles[i] = new ObjectHandle(cpPart.mType,cpPart.mName,cpPart.mFullName,cpPart.mId,
                                         cpPart.mIntArray,cpPart.mStrArray,cpPart.mBoolArray);
        }
        return unMarshal(new CompoundHandle(cHandles));
      } else {
        return unMarshal( new ObjectHandle(pEntry.mType,pEntry.mName,pEntry.mFullName,pEntry.mId,
                                           pEntry.mIntArray, pEntry.mStrArray, pEntry.mBoolArray));
      }
    } else {
      oHandle = null;
      cHandle = null;
      // For a compound handle, element 0 describes the object itself and the later elements
      // describe its parents.
      if (obj instanceof ObjectHandle)
        oHandle = (ObjectHandle)obj;
      else if (obj instanceof CompoundHandle) {
        cHandle = (CompoundHandle)obj;
        oHandle = cHandle.hObjArray[0];
      } else
        return obj; // its someother object that hopefully ObjectMarshaller marshals correctly
      // Type 0 maps to null. Types 2, 3 and 4 require a compound handle. For an iterator (type 4),
      // elements 1 and 2 form a new compound handle that unmarshals to its row set, whose element
      // 1 gives the view object, and element 0's intArray slot 0 gives the max range.
      if (oHandle.typ == 0)
        return null;
      else if (oHandle.typ == 1)
        return createRemoteViewObject(oHandle.id,oHandle.name, oHandle.fullName,
                                      oHandle.strArray[0], oHandle.strArray[1], oHandle.strArray[2], oHandle.strArray[3],
                                      oHandle.boolArray[0]);
      else if (oHandle.typ == 5)
        return createRemoteComponentObject(oHandle.id,oHandle.name, oHandle.fullName,
                                      oHandle.strArray[0], oHandle.strArray[1], oHandle.strArray[2]);
      else if (oHandle.typ == 2) // VL is cHandle because of VOs
        return createRemoteViewLink(oHandle.id,oHandle.name,
                                    oHandle.fullName, oHandle.strArray[0], oHandle.strArray[1],
                                    (ViewObject)unMarshal(cHandle.hObjArray[1]),
                                    (ViewObject)unMarshal(cHandle.hObjArray[2]));
      else if (oHandle.typ == 3) // RS is cHandle because of VO
        return createRemoteRowSet((ViewObject)unMarshal(cHandle.hObjArray[1]),
                                  oHandle.id, oHandle.name, oHandle.boolArray[0]);
      else if (oHandle.typ == 4) // RSI is cHandle because of VO & RS
        return createRemoteRowSetIterator((RowSet)unMarshal(new CompoundHandle( new ObjectHandle[] {
                                                            cHandle.hObjArray[1], cHandle.hObjArray[2] } )),
                                                            oHandle.id, oHandle.name, oHandle.intArray[0], oHandle.boolArray[0]);
      else
        return obj; // its someother object that hopefully ObjectMarshaller marshals correctly
    }
  }

  /**
   * A DMLException first gets a TransPostEntityRow built from its entity row handle. Both branches
   * end in a throw.
   */
  protected void processJboException(JboException jex) {
    if (jex instanceof DMLException) {
      ((DMLException)jex).setEntityRow( new TransPostEntityRow(this,((DMLException)jex).getEntityRowHandle()));
      throw ((DMLException)jex);
    }
    else
      throw jex;
  }
  public Object createRef(String objectName, byte[] handle) {
    return null;
  }

  void setForwardOnly(int svrInx, boolean forwardOnly) {
      riSetForwardOnly(svrInx, forwardOnly);
  }
  void setAssociationConsistent(int svrInx, boolean val){
      riSetAssociationConsistent(svrInx, val);
  }
  int findViewLinkAccessor(int rsiInx, int vlInx) {
    return riFindViewLinkAccessor(rsiInx, vlInx);
  }

  Object getDomainValue(String domainName, String[] wildcardNames, Object [] wildcardValues) {
    return riGetDomainValue(domainName, wildcardNames, wildcardValues);
  }

  /**
   * Every iterator passed in must be a RowSetIteratorImpl, since only remote ids are sent. The
   * array order is kept in the id array.
   */
  public RowSetIterator findRSIForEntity(RowSetIterator[] rsis, int defInx) {
    int[] rsiIds = new int[rsis.length];
    for (int i=0; i<rsis.length; i++)
      rsiIds[i] = ((RowSetIteratorImpl)rsis[i]).getRemoteId();
    CompoundHandle cHandle = riFindRSIForEntity(rsiIds, defInx);
    return (RowSetIterator)unMarshal(cHandle);
  }

  /**
   * This object itself serves as the transaction, and getSession likewise returns this.
   */
  public Transaction getTransaction() {
    return this;
  }

  public Session getSession() {
    return this;
  }

  /**
   * The cast to Object selects the inherited Object overload, so this method does not call itself.
   */
  public void setProperty(String name, String value) {
    setProperty(name, (Object)value);
  }

  /**
   * Transaction handlers run with the server's connection, so a client session has none.
   */
  public oracle.jbo.server.TransactionHandlerFactory getTransactionHandlerFactory() {
    throw new UnsupportedOperationException("the transaction handler factory is the server session's");
  }

  public void setTransactionHandlerFactory(oracle.jbo.server.TransactionHandlerFactory factory) {
    throw new UnsupportedOperationException("the transaction handler factory is the server session's");
  }

  /**
   * Returns the environment held by the shared session helper, which is the one given to init on
   * the root.
   */
  public Hashtable getEnvironment() {
    return session.getEnvironment();
  }

  /**
   * Identity comparison, true only for the module that initialised itself as the root.
   */
  boolean isRootAM() {
    return mRootAM == this;
  }

  public void finishedPiggybacking() {
  }

  RowSetIteratorImpl getTheOtherRowSetIteratorImpl() {
    return mTheOtherRSI;
  }

  /**
   * Marshalling is always handled by the root module, whichever module is asked.
   */
  protected ObjectMarshaller getObjectMarshaller() {
    return (ObjectMarshaller)mRootAM;
  }

  // rethrows any throwable unchanged, also checked ones
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so the original throwable propagates unchanged even
    // when it is checked. The RuntimeException return type lets callers write "throw rethrow(e)"
    // so the compiler treats the call as ending the method.
    throw (T) thrown;
  }

}
