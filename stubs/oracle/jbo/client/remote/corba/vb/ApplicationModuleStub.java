// Stand-in for the client stub that the ORB generates for a remote application module (VisiBroker
// platform): every remote call of oracle.jbo.client.remote.ApplicationModuleImpl is passed, in this
// JVM, to the server module's adapter (ApplicationModuleServant). What travels is what the project's
// own marshalling makes: handles, piggyback byte streams and values.
package oracle.jbo.client.remote.corba.vb;

import java.util.Hashtable;

import oracle.jbo.client.remote.ApplicationModuleImpl;
import oracle.jbo.common.remote.CompoundHandle;
import oracle.jbo.common.remote.ObjectHandle;
import oracle.jbo.common.remote.PiggybackInt;
import oracle.jbo.common.remote.PiggybackReturn;
import oracle.jbo.common.remote.rAttributeDescription;

public class ApplicationModuleStub extends ApplicationModuleImpl {
  /**
   * The server module's adapter in this same JVM: where a CORBA client stub marshals each call
   * through the ORB to a remote object, every method here hands its arguments to this servant
   * unchanged and returns its result unchanged.
   */
  private final ApplicationModuleServant mServer;

  /** The root module of a client: initialized at once against its server module. */
  ApplicationModuleStub(ApplicationModuleServant server, Hashtable env) {
    mServer = server;
    init(env);
  }

  /** A nested module: the client module that finds or creates it initializes it. */
  private ApplicationModuleStub(ApplicationModuleServant server) {
    mServer = server;
  }

  /**
   * Unlike an ORB stub, which would unmarshal a reference to the remote module, this wraps the
   * found or created server module in a new servant (parented to this one) and a new uninitialized
   * stub on each call, so one nested module looked up twice gives two client objects; a null
   * module gives null.
   */
  private ApplicationModuleImpl child(oracle.jbo.server.ApplicationModuleImpl am) {
    return am == null ? null : new ApplicationModuleStub(new ApplicationModuleServant(am, mServer));
  }

  protected String riGetClientProxyClassName() {
    return mServer.riGetClientProxyClassName();
  }

  protected void riLoadPackage(String packageName) {
    mServer.riLoadPackage(packageName);
  }

  protected String[] riGetPackageNames() {
    return mServer.riGetPackageNames();
  }

  protected String[] riGetViewObjectNames() {
    return mServer.riGetViewObjectNames();
  }

  protected String[] riGetEntityAssociationDefNames(String defName) {
    return mServer.riGetEntityAssociationDefNames(defName);
  }

  protected String[] riGetAllEntityAssociationDefNames() {
    return mServer.riGetAllEntityAssociationDefNames();
  }

  protected String[] riGetViewLinkDefNames(String defName) {
    return mServer.riGetViewLinkDefNames(defName);
  }

  protected String[] riGetAllViewLinkDefNames() {
    return mServer.riGetAllViewLinkDefNames();
  }

  protected String[] riGetViewLinkNames() {
    return mServer.riGetViewLinkNames();
  }

  protected rAttributeDescription[] riGetQueryInfo(int viewId) {
    return mServer.riGetQueryInfo(viewId);
  }

  protected String[] riGetAllEntityDefNames() {
    return mServer.riGetAllEntityDefNames();
  }

  protected String[] riGetApplicationModuleNames() {
    return mServer.riGetApplicationModuleNames();
  }

  protected PiggybackInt riGetRowCountInRange(int iteratorId, boolean actionEvent) {
    return mServer.riGetRowCountInRange(iteratorId, actionEvent);
  }

  protected ObjectHandle riGetApplicationModuleInfo() {
    return mServer.riGetApplicationModuleInfo();
  }

  protected byte[] riRollback(boolean actionEvent, byte[] piggyfront) {
    return mServer.riRollback(actionEvent, piggyfront);
  }

  protected CompoundHandle riGetDefaultRowSet(int iteratorId) {
    return mServer.riGetDefaultRowSet(iteratorId);
  }

  protected CompoundHandle riGetDefaultRowSetIterator(int rowSetId) {
    return mServer.riGetDefaultRowSetIterator(rowSetId);
  }

  protected CompoundHandle riCreateRowSet(int viewUsageId, String name, boolean actionEvent, byte[] piggyback) {
    return mServer.riCreateRowSet(viewUsageId, name, actionEvent, piggyback);
  }

  protected CompoundHandle riCreateRowSetIterator(int rowSetId, String name, boolean actionEvent, byte[] piggyback) {
    return mServer.riCreateRowSetIterator(rowSetId, name, actionEvent, piggyback);
  }

  protected byte[] riRowOperation(byte[] piggyback, boolean actionEvent, byte[] piggyfront) {
    return mServer.riRowOperation(piggyback, actionEvent, piggyfront);
  }

  protected String riGetQuery(int iteratorId) {
    return mServer.riGetQuery(iteratorId);
  }

  protected byte[] riExecuteQuery(int iteratorId, boolean actionEvent, byte[] piggyfront) {
    return mServer.riExecuteQuery(iteratorId, actionEvent, piggyfront);
  }

  protected String[] riGetEntityDefNames(String defName) {
    return mServer.riGetEntityDefNames(defName);
  }

  protected byte[] riSetViewRowSetIteratorSize(int id, int size, boolean actionEvent) {
    return mServer.riSetViewRowSetIteratorSize(id, size, actionEvent);
  }

  protected byte[] riGetRow(int iteratorId, byte[] piggyback) {
    return mServer.riGetRow(iteratorId, piggyback);
  }

  protected byte[] riFindByKey(int iteratorId, byte[] piggyback, int maxRows) {
    return mServer.riFindByKey(iteratorId, piggyback, maxRows);
  }

  protected byte[] riFindByEntity(int iteratorId, int entityInx, int maxRows) {
    return mServer.riFindByEntity(iteratorId, entityInx, maxRows);
  }

  protected ApplicationModuleImpl riFindApplicationModule(String fullName) {
    return child(mServer.riFindApplicationModule(fullName));
  }

  protected String[] riGetApplicationModuleDefNames(String defName) {
    return mServer.riGetApplicationModuleDefNames(defName);
  }

  protected PiggybackInt riGetCurrentRowIndex(int viewId, boolean actionEvent) {
    return mServer.riGetCurrentRowIndex(viewId, actionEvent);
  }

  protected PiggybackInt riViewIteratorHasMore(int inx, boolean hasNext, boolean actionEvent, byte[] piggyfront) {
    return mServer.riViewIteratorHasMore(inx, hasNext, actionEvent, piggyfront);
  }

  protected PiggybackInt riViewIteratorRangeAt(int inx, boolean atBegin, boolean actionEvent, byte[] piggyfront) {
    return mServer.riViewIteratorRangeAt(inx, atBegin, actionEvent, piggyfront);
  }

  protected ObjectHandle riCreateViewObject(String name, String defName, boolean actionEvent) {
    return mServer.riCreateViewObject(name, defName, actionEvent);
  }

  protected ObjectHandle riCreateComponentObject(String name, String defName, boolean actionEvent) {
    return mServer.riCreateComponentObject(name, defName, actionEvent);
  }

  protected PiggybackInt riScroll(int amId, int inx, int row, boolean actionEvent, byte[] piggyfront) {
    return mServer.riScroll(amId, inx, row, actionEvent, piggyfront);
  }

  protected ObjectHandle riCreateViewObjectFromQueryStmt(String name, String queryStmt, boolean actionEvent) {
    return mServer.riCreateViewObjectFromQueryStmt(name, queryStmt, actionEvent);
  }

  protected ObjectHandle riCreateViewObjectFromQueryClauses(String name, String defName, String selectClause, String fromClause, String whereClause, String orderByClause, boolean actionEvent) {
    return mServer.riCreateViewObjectFromQueryClauses(name, defName, selectClause, fromClause, whereClause, orderByClause, actionEvent);
  }

  protected int riExecuteCommand(String cmd) {
    return mServer.riExecuteCommand(cmd);
  }

  protected String riDumpQueryResult(String poolName, String defName, String[] whereParams) {
    return mServer.riDumpQueryResult(poolName, defName, whereParams);
  }

  protected PiggybackReturn riGetKeyForRow(int iType, int inx, boolean actionEvent, byte[] piggyfront) {
    return mServer.riGetKeyForRow(iType, inx, actionEvent, piggyfront);
  }

  protected long riGetRowCount(int id, int mode, int from) {
    return mServer.riGetRowCount(id, mode, from);
  }

  protected CompoundHandle riFindRSIForEntity(int[] viewUsageIds, int entityDefId) {
    return mServer.riFindRSIForEntity(viewUsageIds, entityDefId);
  }

  protected CompoundHandle riFindViewLink(String name, boolean actionEvent) {
    return mServer.riFindViewLink(name, actionEvent);
  }

  protected ObjectHandle riFindComponentObject(String name, boolean actionEvent) {
    return mServer.riFindComponentObject(name, actionEvent);
  }

  protected CompoundHandle riCreateViewLink(String name, String defName, int viewId1, int viewId2, boolean actionEvent) {
    return mServer.riCreateViewLink(name, defName, viewId1, viewId2, actionEvent);
  }

  protected CompoundHandle riCreateViewLinkFromEntityAssocName(String name, String assocDefName, int toVoId, int fromVoId, boolean actionEvent) {
    return mServer.riCreateViewLinkFromEntityAssocName(name, assocDefName, toVoId, fromVoId, actionEvent);
  }

  protected CompoundHandle riCreateViewLinkBetweenViewObjects(String name, String defName, int viewId1, int[] fromAttrs, int viewId2, int[] toAttrs, String assocDefName, boolean actionEvent) {
    return mServer.riCreateViewLinkBetweenViewObjects(name, defName, viewId1, fromAttrs, viewId2, toAttrs, assocDefName, actionEvent);
  }

  protected PiggybackInt riSyncIterator(int rsInx, int rsiInx1, int rsiInx2, boolean fwd, boolean actionEvent, byte[] piggyfront) {
    return mServer.riSyncIterator(rsInx, rsiInx1, rsiInx2, fwd, actionEvent, piggyfront);
  }

  protected String[] riGetViewDefNames(String defName) {
    return mServer.riGetViewDefNames(defName);
  }

  protected byte[] riSetMasterRowSetIterator(int inx, int masterInx, boolean actionEvent) {
    return mServer.riSetMasterRowSetIterator(inx, masterInx, actionEvent);
  }

  protected byte[] riRemoveMasterRowSetIterator(int inx, int masterInx, boolean actionEvent) {
    return mServer.riRemoveMasterRowSetIterator(inx, masterInx, actionEvent);
  }

  protected CompoundHandle[] riGetMasterRowSetIterators(int moduleId) {
    return mServer.riGetMasterRowSetIterators(moduleId);
  }

  protected byte[] riSync(byte[] piggyfront) {
    return mServer.riSync(piggyfront);
  }

  protected String[] riGetAllApplicationModuleDefNames() {
    return mServer.riGetAllApplicationModuleDefNames();
  }

  protected void riDisconnect() {
    mServer.riDisconnect();
  }

  protected void riReconnect(boolean actionEvent) {
    mServer.riReconnect(actionEvent);
  }

  protected void riConnectUsingURL(String url) {
    mServer.riConnectUsingURL(url);
  }

  protected void riConnectUsingInfo(String URL, byte[] env) {
    mServer.riConnectUsingInfo(URL, env);
  }

  protected void riConnectUsingUserPassword(String URL, String user, String passwd) {
    mServer.riConnectUsingUserPassword(URL, user, passwd);
  }

  protected boolean riIsConnected() {
    return mServer.riIsConnected();
  }

  protected void riSetLockingMode(int mode) {
    mServer.riSetLockingMode(mode);
  }

  protected int riGetLockingMode() {
    return mServer.riGetLockingMode();
  }

  protected void riSetLocale(byte[] localeBytes) {
    mServer.riSetLocale(localeBytes);
  }

  protected void riSetStyles(String templateName, byte[] styles) {
    mServer.riSetStyles(templateName, styles);
  }

  protected byte[] riGetStyles(String templateName) {
    return mServer.riGetStyles(templateName);
  }

  protected String riGetVersion() {
    return mServer.riGetVersion();
  }

  protected byte[] riGetLocale() {
    return mServer.riGetLocale();
  }

  protected byte[] riValidate(boolean updateDB, byte[] piggyfront) {
    return mServer.riValidate(updateDB, piggyfront);
  }

  protected byte[] riPostChanges(boolean actionEvent, byte[] piggyfront) {
    return mServer.riPostChanges(actionEvent, piggyfront);
  }

  protected void riTransPostRowOp(int entityInx, int op) {
    mServer.riTransPostRowOp(entityInx, op);
  }

  protected byte[] riTransPostGetAttr(int attrInx, int entityInx, int entityRowInx, String name) {
    return mServer.riTransPostGetAttr(attrInx, entityInx, entityRowInx, name);
  }

  protected void riTransPostSetAttr(int attrInx, int entityInx, int entityRowInx, String name, byte[] value) {
    mServer.riTransPostSetAttr(attrInx, entityInx, entityRowInx, name, value);
  }

  protected PiggybackInt riIsTransactionDirty(boolean actionEvent, byte[] piggyfront) {
    return mServer.riIsTransactionDirty(actionEvent, piggyfront);
  }

  protected byte[] riCommit(boolean actionEvent, byte[] piggyfront) {
    return mServer.riCommit(actionEvent, piggyfront);
  }

  protected ObjectHandle riFindViewObject(String name, boolean actionEvent) {
    return mServer.riFindViewObject(name, actionEvent);
  }

  protected byte[] riGetProperties() {
    return mServer.riGetProperties();
  }

  protected byte[] riGetPropertiesForVO(int inx) {
    return mServer.riGetPropertiesForVO(inx);
  }

  protected byte[] riGetPropertiesForVOAttr(int inx, int atInx) {
    return mServer.riGetPropertiesForVOAttr(inx, atInx);
  }

  protected String[] riGetAllViewDefNames() {
    return mServer.riGetAllViewDefNames();
  }

  protected byte[] riCreateRow(int viewId, boolean actionEvent, byte[] piggyfront) {
    return mServer.riCreateRow(viewId, actionEvent, piggyfront);
  }

  protected PiggybackInt riAddDynamicAttribute(int viewId, String viewAccessorName, boolean actionEvent) {
    return mServer.riAddDynamicAttribute(viewId, viewAccessorName, actionEvent);
  }

  protected byte[] riSetWhereClause(int voInx, String whereClause, boolean actionEvent, byte[] piggyfront) {
    return mServer.riSetWhereClause(voInx, whereClause, actionEvent, piggyfront);
  }

  protected byte[] riSetWhereClauseParams(int voInx, byte[] params, boolean actionEvent, byte[] piggyfront) {
    return mServer.riSetWhereClauseParams(voInx, params, actionEvent, piggyfront);
  }

  protected byte[] riSetOrderByClause(int idx, String orderby, boolean actionEvent, byte[] piggyfront) {
    return mServer.riSetOrderByClause(idx, orderby, actionEvent, piggyfront);
  }

  protected CompoundHandle[] riGetViewLinks(int amInx) {
    return mServer.riGetViewLinks(amInx);
  }

  protected byte[] riApplyViewCriteria(int amInx, byte[] criterias, boolean actionEvent, byte[] piggyfront) {
    return mServer.riApplyViewCriteria(amInx, criterias, actionEvent, piggyfront);
  }

  protected byte[] riRemoveComponent(int amInx, boolean actionEvent) {
    return mServer.riRemoveComponent(amInx, actionEvent);
  }

  protected void riRemove() {
    mServer.riRemove();
  }

  protected CompoundHandle riCreateDetailRowSet(int serverInx, String detailAccName, String masterAccName, boolean actionEvent) {
    return mServer.riCreateDetailRowSet(serverInx, detailAccName, masterAccName, actionEvent);
  }

  protected CompoundHandle[] riGetDetailRowSets(int serverInx) {
    return mServer.riGetDetailRowSets(serverInx);
  }

  protected ApplicationModuleImpl riCreateApplicationModule(String name, String defName) {
    return child(mServer.riCreateApplicationModule(name, defName));
  }

  protected void riSetForwardOnly(int inx, boolean forwardOnly) {
    mServer.riSetForwardOnly(inx, forwardOnly);
  }

  protected void riSetAssociationConsistent(int inx, boolean val) {
    mServer.riSetAssociationConsistent(inx, val);
  }

  protected int riFindViewLinkAccessor(int rsiId, int viewLinkIgnoredId) {
    return mServer.riFindViewLinkAccessor(rsiId, viewLinkIgnoredId);
  }

  protected Object riGetDomainValue(String dmvName, String[] data, Object[] wildcards) {
    return mServer.riGetDomainValue(dmvName, data, wildcards);
  }
}
