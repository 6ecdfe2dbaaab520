/*
 * Each call arrives with integer ids, which the marshaller resolves back to server objects such as
 * view objects, row sets, iterator infos and view links. The adaptee then does the work, and the
 * result leaves as a handle or as a byte stream. Calls that take a piggyfront first apply the
 * client's queued releases and row edits through readPiggyfront, so the server state matches the
 * client before the requested operation runs. Many calls end by collecting the pending piggyback
 * and pass their actionEvent flag on. A nested adapter shares its parent's marshaller and
 * piggyback manager, so entries queued through any module in the tree reach the same manager.
 */
package oracle.jbo.server.remote;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

import oracle.jbo.AttributeDef;
import oracle.jbo.Key;
import oracle.jbo.Row;
import oracle.jbo.RowIterator;
import oracle.jbo.RowSet;
import oracle.jbo.RowSetIterator;
import oracle.jbo.ViewCriteria;
import oracle.jbo.ViewCriteriaRow;
import oracle.jbo.ViewLink;
import oracle.jbo.ViewObject;
import oracle.jbo.common.ClientDocument;
import oracle.jbo.common.PiggybackEntry;
import oracle.jbo.common.PiggybackInput;
import oracle.jbo.common.PiggybackKeyEntry;
import oracle.jbo.common.PiggybackObjRemovedEntry;
import oracle.jbo.common.PiggybackOutput;
import oracle.jbo.common.PiggybackRowEntry;
import oracle.jbo.common.PiggybackValueEntry;
import oracle.jbo.common.PiggybackViewEntry;
import oracle.jbo.common.TypeMarshaller;
import oracle.jbo.common.remote.CompoundHandle;
import oracle.jbo.common.remote.ObjectHandle;
import oracle.jbo.common.remote.PiggybackInt;
import oracle.jbo.common.remote.PiggybackReturn;
import oracle.jbo.common.remote.rAttributeDescription;
import oracle.jbo.domain.NullValue;
import oracle.jbo.server.ApplicationModuleImpl;
import oracle.jbo.server.ComponentObjectImpl;
import oracle.jbo.server.ContainerObjectEvent;
import oracle.jbo.server.ContainerObjectListener;
import oracle.jbo.server.ViewObjectImpl;
import oracle.jbo.server.ViewRowImpl;
import oracle.jbo.server.ViewRowSetImpl;
import oracle.jbo.server.ViewRowSetIteratorImpl;

/**
 * Server side of a remote application module: serves the calls of a client module
 * (oracle.jbo.client.remote.ApplicationModuleImpl) on the server module it adapts. Objects go to
 * the client as handles made by the ObjectMarshallerImpl; the row set iterator infos queue the row
 * changes and navigation of the server iterators, and every call that the client makes as an action
 * event returns them as the piggyback stream. Each method answers the client call of the same name
 * with "ri" in front. A transport (an ORB or EJB container) subclasses it and passes the calls.
 */
public abstract class AbstractRemoteApplicationModuleImpl {

    /**
     * The server module that every call delegates to; it is set once in the constructor.
     */
    private ApplicationModuleImpl mAdaptee;
    /**
     * Turns ids in arguments back into objects and gives ids to objects sent back; every method
     * here that takes an id depends on it.
     */
    private ObjectMarshallerImpl mMarshaller;
    /**
     * Collects the entries returned with the next piggyback; in the root constructor the
     * marshaller is given a reference to it as well.
     */
    private PiggybackManager mPiggybackManager;

    /**
     * Adapts a root module, with a marshaller of its own.
     */
    protected AbstractRemoteApplicationModuleImpl(ApplicationModuleImpl adaptee) {
        // A null parent selects the root branch below, which creates a new marshaller and
        // piggyback manager.
        this(adaptee, null);
    }

    /**
     * Adapts a module nested in the module that parent adapts: both share the marshaller, so ids
     * stay unique across the client's modules.
     */
    protected AbstractRemoteApplicationModuleImpl(ApplicationModuleImpl adaptee,
                                                  AbstractRemoteApplicationModuleImpl parent) {
        mAdaptee = adaptee;
        if (parent != null) {
            // Both objects come from the parent, so entries queued through a nested adapter go to
            // the same manager as the root's.
            mMarshaller = parent.mMarshaller;
            mPiggybackManager = parent.mPiggybackManager;
        } else {
            mMarshaller = new ObjectMarshallerImpl();
            mPiggybackManager = new PiggybackManager(mMarshaller);
            // The marshaller is created first because the manager's constructor takes it; it is
            // then handed the manager, so each holds the other.
            mMarshaller.setPiggybackManager(mPiggybackManager);
        }
        // Registered for root and nested adapters alike, so a component removed from this module
        // also leaves the marshaller's tables.
        adaptee.addContainerListener(new ContainerObjectAdapter());
    }

    public ApplicationModuleImpl getAdaptee() {
        return mAdaptee;
    }

    public ObjectMarshallerImpl getMarshaller() {
        return mMarshaller;
    }

    //////////////////////////////////////////////////////////////////////////////
    // helpers
    //////////////////////////////////////////////////////////////////////////////

    private byte[] piggyback(boolean incomingCall) {
        // Passes this adapter to the shared manager; most callers pass their actionEvent flag,
        // while riSync and piggybackFoundRows pass true.
        return mPiggybackManager.getPiggyback(incomingCall, this);
    }

    private RuntimeViewRowSetIteratorInfo iteratorInfo(int id) {
        // The lookup names the class the id must stand for; iterator treats a null info as no
        // iterator.
        return (RuntimeViewRowSetIteratorInfo)mMarshaller.getObject(id, RuntimeViewRowSetIteratorInfo.class);
    }

    private ViewRowSetIteratorImpl iterator(int id) {
        RuntimeViewRowSetIteratorInfo info = iteratorInfo(id);
        // Ids name iterator infos rather than iterators, so the iterator is unwrapped here; an
        // unknown id gives null.
        return info == null ? null : (ViewRowSetIteratorImpl)info.getRowSetIterator();
    }

    private ViewObjectImpl viewObject(int id) {
        return (ViewObjectImpl)mMarshaller.getObject(id, ViewObjectImpl.class);
    }

    private ViewRowSetImpl rowSet(int id) {
        return (ViewRowSetImpl)mMarshaller.getObject(id, ViewRowSetImpl.class);
    }

    /**
     * The row iterator an id stands for: an iterator (through its info), a row set or a view object.
     */
    private RowIterator rowIterator(int id) {
        // The object is looked up with no expected class, so the id may name an info, a row set or
        // a view object; anything that is not a RowIterator fails the cast with
        // ClassCastException.
        Object obj = mMarshaller.getObject(id, null);
        if (obj instanceof RuntimeViewRowSetIteratorInfo)
            return ((RuntimeViewRowSetIteratorInfo)obj).getRowSetIterator();
        return (RowIterator)obj;
    }

    /**
     * The row set an id stands for: a row set, or the default row set of a view object.
     */
    private RowSet anyRowSet(int id) {
        Object obj = mMarshaller.getObject(id, null);
        // For an iterator id the answer is the row set that iterator walks, so a call such as
        // riExecuteQuery acts on that set.
        if (obj instanceof RuntimeViewRowSetIteratorInfo)
            return ((RuntimeViewRowSetIteratorInfo)obj).getRowSetIterator().getRowSet();
        if (obj instanceof ViewObjectImpl)
            return ((ViewObjectImpl)obj).getDefaultRowSet();
        return (RowSet)obj;
    }

    private static String toNull(String str) {
        // Maps both null and "" to null, so an empty name or clause reaches the adaptee as absent;
        // "Emp" passes through unchanged.
        return (str == null || str.length() == 0) ? null : str;
    }

    /**
     * Applies what the client sends ahead of a call: ids of the objects it released, and the row
     * changes and positions of its iterators.
     */
    protected void readPiggyfront(byte[] piggyfront) {
        // Four bytes or fewer count as no entries, so a null or very short array returns before
        // any parsing; entriesOf uses the same cutoff.
        if (piggyfront == null || piggyfront.length <= 4)
            return;
        Object[] entries = new PiggybackInput(mMarshaller, piggyfront).getPiggybackEntries();
        for (int i = 0; i < entries.length; i++) {
            if (entries[i] instanceof PiggybackObjRemovedEntry) {
                // Released ids are only queued for removal here; nothing is removed at this point.
                mMarshaller.addObjectToRemove(((PiggybackObjRemovedEntry)entries[i]).getId());
            } else if (entries[i] instanceof PiggybackViewEntry) {
                PiggybackViewEntry ent = (PiggybackViewEntry)entries[i];
                // Entries whose id has no info are skipped without error; the others are applied
                // to their iterator's info in array order.
                RuntimeViewRowSetIteratorInfo info = iteratorInfo(ent.getViewId());
                if (info != null)
                    info.readPiggyback(ent);
            }
        }
    }

    private ObjectHandle moduleHandle(ApplicationModuleImpl am) {
        // The handle carries the module's name, its full name, the id from addObject and the two
        // definition names in the string array; the remaining fields are null.
        return new ObjectHandle(ObjectHandle.TYP_OTHER,
                                mMarshaller.marshalString(am.getName()),
                                mMarshaller.marshalString(am.getFullName()),
                                mMarshaller.addObject(am), null,
                                new String[] { mMarshaller.marshalString(am.getDefName()),
                                               mMarshaller.marshalString(am.getDefFullName()) },
                                null);
    }

    private static PiggybackEntry[] entriesOf(byte[] stream) {
        // Same four-byte cutoff as readPiggyfront: a stream that is too short yields an empty
        // array, so riSetWhereClauseParams, for one, sees zero entries instead of failing.
        if (stream == null || stream.length <= 4)
            return new PiggybackEntry[0];
        Object[] objs = new PiggybackInput(stream).getPiggybackEntries();
        PiggybackEntry[] entries = new PiggybackEntry[objs.length];
        // Each decoded object must be a PiggybackEntry, or the cast throws.
        for (int i = 0; i < objs.length; i++)
            entries[i] = (PiggybackEntry)objs[i];
        return entries;
    }

    private CompoundHandle[] noHandles() {
        // An empty list goes out as a one-element array holding a TYP_NO_ELEM handle, not as a
        // zero-length array; the list methods below return it when nothing is found.
        return new CompoundHandle[] { new CompoundHandle(ObjectHandle.TYP_NO_ELEM) };
    }

    /**
     * Queues the rows found into the piggyback of the iterator asked, sending the handle of that
     * iterator first so that the client collects them as the rows gotten.
     */
    private byte[] piggybackFoundRows(int iteratorId, Row[] rows) {
        RuntimeViewRowSetIteratorInfo info = iteratorInfo(iteratorId);
        mPiggybackManager.addEntry(mMarshaller.makeSerializable(
            mMarshaller.marshalRowSetIterator(info.getRowSetIterator(), false, this)));
        for (int i = 0; i < rows.length; i++) {
            // Each row is queued as a PIGGYBACK_ROW entry keyed by iteratorId and the row's own
            // handle; with no rows, only the iterator handle is queued.
            mPiggybackManager.addEntry(new PiggybackRowEntry(mMarshaller, PiggybackRowEntry.PIGGYBACK_ROW,
                                                             iteratorId, -1, rows[i],
                                                             ((ViewRowImpl)rows[i]).getHandle(), null));
        }
        // The find calls take no actionEvent argument, so true is passed.
        return piggyback(true);
    }

    //////////////////////////////////////////////////////////////////////////////
    // module, definitions and names
    //////////////////////////////////////////////////////////////////////////////

    public ObjectHandle riGetApplicationModuleInfo() {
        // The handle's id comes from this adapter's marshaller.
        return moduleHandle(mAdaptee);
    }

    public String riGetClientProxyClassName() {
        return mAdaptee.getClientProxyClassName();
    }

    public void riLoadPackage(String packageName) {
        mAdaptee.getSession().loadPackage(packageName);
    }

    public String[] riGetPackageNames() {
        return mAdaptee.getSession().getPackageNames();
    }

    public String[] riGetViewObjectNames() {
        return mAdaptee.getViewObjectNames();
    }

    public String[] riGetViewLinkNames() {
        return mAdaptee.getViewLinkNames();
    }

    public String[] riGetApplicationModuleNames() {
        return mAdaptee.getApplicationModuleNames();
    }

    public String[] riGetApplicationModuleDefNames(String defName) {
        return mAdaptee.getSession().getApplicationModuleDefNames(defName);
    }

    public String[] riGetAllApplicationModuleDefNames() {
        return mAdaptee.getSession().getAllApplicationModuleDefNames();
    }

    public String[] riGetViewDefNames(String defName) {
        return mAdaptee.getSession().getViewDefNames(defName);
    }

    public String[] riGetAllViewDefNames() {
        return mAdaptee.getSession().getAllViewDefNames();
    }

    public String[] riGetEntityDefNames(String defName) {
        return mAdaptee.getSession().getEntityDefNames(defName);
    }

    public String[] riGetAllEntityDefNames() {
        return mAdaptee.getSession().getAllEntityDefNames();
    }

    public String[] riGetEntityAssociationDefNames(String defName) {
        return mAdaptee.getSession().getEntityAssociationDefNames(defName);
    }

    public String[] riGetAllEntityAssociationDefNames() {
        return mAdaptee.getSession().getAllEntityAssociationDefNames();
    }

    public String[] riGetViewLinkDefNames(String defName) {
        return mAdaptee.getSession().getViewLinkDefNames(defName);
    }

    public String[] riGetAllViewLinkDefNames() {
        return mAdaptee.getSession().getAllViewLinkDefNames();
    }

    public String riGetVersion() {
        return mAdaptee.getSession().getVersion();
    }

    public byte[] riGetLocale() {
        // Locale and the property tables travel as TypeMarshaller byte streams, not as objects;
        // riSetLocale reads the same form back.
        return TypeMarshaller.createStream(Locale.class, mAdaptee.getSession().getLocale());
    }

    public void riSetLocale(byte[] localeBytes) {
        mAdaptee.getSession().setLocale((Locale)TypeMarshaller.readObject(Locale.class, localeBytes));
    }

    public void riSetStyles(String templateName, byte[] styles) {
        mAdaptee.setStyles(templateName, (ClientDocument)TypeMarshaller.readObject(ClientDocument.class, styles));
    }

    public byte[] riGetStyles(String templateName) {
        return TypeMarshaller.createStream(ClientDocument.class, mAdaptee.getStyles(templateName));
    }

    public byte[] riGetProperties() {
        return TypeMarshaller.createStream(Hashtable.class, mAdaptee.getProperties());
    }

    public byte[] riGetPropertiesForVO(int inx) {
        // inx is a view object id resolved through the marshaller, not a position within the
        // module.
        return TypeMarshaller.createStream(Hashtable.class, viewObject(inx).getProperties());
    }

    public byte[] riGetPropertiesForVOAttr(int inx, int atInx) {
        // atInx is the attribute's index within that view object.
        return TypeMarshaller.createStream(Hashtable.class,
                                           viewObject(inx).getAttributeDef(atInx).getProperties());
    }

    public rAttributeDescription[] riGetQueryInfo(int viewId) {
        return mAdaptee.getQueryInfo(viewObject(viewId));
    }

    public String riGetQuery(int iteratorId) {
        return viewObject(iteratorId).getQuery();
    }

    public int riExecuteCommand(String cmd) {
        return mAdaptee.getTransaction().executeCommand(cmd);
    }

    public String riDumpQueryResult(String query, String defName, String[] whereParams) {
        return mAdaptee.getTransaction().dumpQueryResult(query, defName, whereParams);
    }

    /**
     * Builds a domain value on the server through the static createInstanceWithAM of the class
     * dmvName: argTypes names the types of args, and the module comes last.
     */
    public Object riGetDomainValue(String dmvName, String[] argTypes, Object[] args) {
        try {
            // The signature is one entry longer than argTypes; for argTypes {"java.lang.String"}
            // the lookup is createInstanceWithAM(String, ApplicationModule), invoked with
            // (args[0], adaptee).
            Class[] types = new Class[argTypes.length + 1];
            Object[] values = new Object[argTypes.length + 1];
            for (int i = 0; i < argTypes.length; i++) {
                types[i] = Class.forName(argTypes[i]);
                // args must have at least argTypes.length entries; any extra entries are ignored.
                values[i] = args[i];
            }
            types[argTypes.length] = oracle.jbo.ApplicationModule.class;
            values[argTypes.length] = mAdaptee;
            // Invoking with a null target calls the method statically; if the method is not
            // static, Method.invoke throws NullPointerException.
            return Class.forName(dmvName).getMethod("createInstanceWithAM", types).invoke(null, values);
        } catch (java.lang.reflect.InvocationTargetException e) {
            // Unwraps the InvocationTargetException, so the client sees exactly what
            // createInstanceWithAM threw.
            throw sneakyThrow(e.getTargetException());
        } catch (Exception e) {
            // Lookup and access failures, including checked ones such as ClassNotFoundException,
            // are rethrown as they are, without wrapping.
            throw sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The cast to T is erased, so any Throwable, checked or not, is thrown unchanged. The
        // declared RuntimeException return only lets callers write throw sneakyThrow(e); the
        // method never returns.
        throw (T) t;
    }

    //////////////////////////////////////////////////////////////////////////////
    // modules and components
    //////////////////////////////////////////////////////////////////////////////

    /**
     * The module found, or null; the transport makes the adapter and client module for it.
     */
    public ApplicationModuleImpl riFindApplicationModule(String fullName) {
        // The module is returned as an object, not as a handle, unlike the view objects below.
        return (ApplicationModuleImpl)mAdaptee.findApplicationModule(fullName);
    }

    public ApplicationModuleImpl riCreateApplicationModule(String name, String defName) {
        // An empty name becomes null before the module is created.
        return (ApplicationModuleImpl)mAdaptee.createApplicationModule(toNull(name), defName);
    }

    public void riRemove() {
        mAdaptee.remove();
    }

    public byte[] riRemoveComponent(int amInx, boolean actionEvent) {
        // The id is resolved with no expected class; only ComponentObjectImpl instances are
        // removed on the server.
        Object obj = mMarshaller.getObject(amInx, null);
        if (obj instanceof ComponentObjectImpl)
            ((ComponentObjectImpl)obj).remove();
        // The id is dropped whatever kind of object it named, and even if that object was not
        // found.
        mMarshaller.removeId(amInx);
        return piggyback(actionEvent);
    }

    public ObjectHandle riFindViewObject(String name, boolean actionEvent) {
        return mMarshaller.marshalViewObject((ViewObjectImpl)mAdaptee.findViewObject(name), actionEvent, this);
    }

    public ObjectHandle riCreateViewObject(String name, String defName, boolean actionEvent) {
        // name goes through toNull, but defName is passed as sent.
        return mMarshaller.marshalViewObject((ViewObjectImpl)mAdaptee.createViewObject(toNull(name), defName),
                                             actionEvent, this);
    }

    public ObjectHandle riCreateViewObjectFromQueryStmt(String name, String queryStmt, boolean actionEvent) {
        return mMarshaller.marshalViewObject(
            (ViewObjectImpl)mAdaptee.createViewObjectFromQueryStmt(toNull(name), queryStmt), actionEvent, this);
    }

    public ObjectHandle riCreateViewObjectFromQueryClauses(String name, String defName, String selectClause,
                                                           String fromClause, String whereClause,
                                                           String orderByClause, boolean actionEvent) {
        // The definition name and every clause go through toNull, so any part sent empty reaches
        // the adaptee as null.
        return mMarshaller.marshalViewObject(
            (ViewObjectImpl)mAdaptee.createViewObjectFromQueryClauses(toNull(name), toNull(defName),
                                                                      toNull(selectClause), toNull(fromClause),
                                                                      toNull(whereClause), toNull(orderByClause)),
            actionEvent, this);
    }

    public ObjectHandle riFindComponentObject(String name, boolean actionEvent) {
        return mMarshaller.marshalComponentObject((ComponentObjectImpl)mAdaptee.findComponentObject(name),
                                                  actionEvent, this);
    }

    public ObjectHandle riCreateComponentObject(String name, String defName, boolean actionEvent) {
        return mMarshaller.marshalComponentObject(
            (ComponentObjectImpl)mAdaptee.createComponentObject(toNull(name), defName), actionEvent, this);
    }

    public PiggybackInt riAddDynamicAttribute(int viewId, String attrName, boolean actionEvent) {
        AttributeDef def = viewObject(viewId).addDynamicAttribute(attrName);
        // Returns the new attribute's index together with the piggyback.
        return new PiggybackInt(def.getIndex(), piggyback(actionEvent));
    }

    //////////////////////////////////////////////////////////////////////////////
    // view links
    //////////////////////////////////////////////////////////////////////////////

    public CompoundHandle riFindViewLink(String name, boolean actionEvent) {
        return mMarshaller.marshalViewLink(mAdaptee.findViewLink(name), actionEvent, this);
    }

    public CompoundHandle riCreateViewLink(String name, String defName, int viewId1, int viewId2,
                                           boolean actionEvent) {
        // Both ends are view object ids; name goes through toNull, but defName does not.
        return mMarshaller.marshalViewLink(
            mAdaptee.createViewLink(toNull(name), defName, viewObject(viewId1), viewObject(viewId2)),
            actionEvent, this);
    }

    public CompoundHandle riCreateViewLinkFromEntityAssocName(String name, String assocDefName, int masterVoId,
                                                              int detailVoId, boolean actionEvent) {
        return mMarshaller.marshalViewLink(
            mAdaptee.createViewLinkFromEntityAssocName(toNull(name), assocDefName, viewObject(masterVoId),
                                                       viewObject(detailVoId)), actionEvent, this);
    }

    public CompoundHandle riCreateViewLinkBetweenViewObjects(String name, String defName, int viewId1,
                                                             int[] fromAttrs, int viewId2, int[] toAttrs,
                                                             String assocDefName, boolean actionEvent) {
        ViewObjectImpl master = viewObject(viewId1);
        ViewObjectImpl detail = viewObject(viewId2);
        // fromAttrs and toAttrs are attribute indexes in the master and the detail; each index
        // becomes its AttributeDef in order, so fromAttrs {0, 2} yields the master's attributes 0
        // and 2.
        AttributeDef[] masterAttrs = new AttributeDef[fromAttrs.length];
        for (int i = 0; i < fromAttrs.length; i++)
            masterAttrs[i] = master.getAttributeDef(fromAttrs[i]);
        AttributeDef[] detailAttrs = new AttributeDef[toAttrs.length];
        for (int i = 0; i < toAttrs.length; i++)
            detailAttrs[i] = detail.getAttributeDef(toAttrs[i]);
        // name and assocDefName go through toNull; defName is passed as sent.
        return mMarshaller.marshalViewLink(
            mAdaptee.createViewLinkBetweenViewObjects(toNull(name), defName, master, masterAttrs, detail,
                                                      detailAttrs, toNull(assocDefName)), actionEvent, this);
    }

    public CompoundHandle[] riGetViewLinks(int amInx) {
        // The links come from a view object id, and each one is marshalled with actionEvent false.
        ViewLink[] links = viewObject(amInx).getViewLinks();
        // A null or empty result becomes the single TYP_NO_ELEM handle.
        if (links == null || links.length == 0)
            return noHandles();
        CompoundHandle[] handles = new CompoundHandle[links.length];
        for (int i = 0; i < links.length; i++)
            handles[i] = mMarshaller.marshalViewLink(links[i], false, this);
        return handles;
    }

    public int riFindViewLinkAccessor(int rsiId, int viewLinkId) {
        // The view link id is resolved without a class and then cast; the accessor is searched in
        // the view object named by rsiId.
        ViewLink vl = (ViewLink)mMarshaller.getObject(viewLinkId, null);
        AttributeDef def = viewObject(rsiId).findViewLinkAccessor(vl);
        // -1 means that view object has no accessor for the link; otherwise the accessor
        // attribute's index is returned.
        return def == null ? -1 : def.getIndex();
    }

    //////////////////////////////////////////////////////////////////////////////
    // row sets and iterators
    //////////////////////////////////////////////////////////////////////////////

    public CompoundHandle riGetDefaultRowSet(int viewId) {
        // Default row sets and iterators go out with actionEvent false.
        return mMarshaller.marshalRowSet(viewObject(viewId).getDefaultRowSet(), false, this);
    }

    public CompoundHandle riGetDefaultRowSetIterator(int rowSetId) {
        return mMarshaller.marshalRowSetIterator(rowSet(rowSetId).getDefaultRowSetIterator(), false, this);
    }

    public CompoundHandle riCreateRowSet(int viewUsageId, String name, boolean actionEvent, byte[] piggyfront) {
        // The piggyfront is applied first, so the client's pending edits and releases reach the
        // server before the row set is created.
        readPiggyfront(piggyfront);
        RowSet rs = viewObject(viewUsageId).createRowSet(toNull(name));
        return mMarshaller.marshalRowSet((ViewRowSetImpl)rs, actionEvent, this);
    }

    public CompoundHandle riCreateRowSetIterator(int rowSetId, String name, boolean actionEvent,
                                                 byte[] piggyfront) {
        readPiggyfront(piggyfront);
        RowSetIterator rsi = rowSet(rowSetId).createRowSetIterator(toNull(name));
        return mMarshaller.marshalRowSetIterator(rsi, actionEvent, this);
    }

    public CompoundHandle riCreateDetailRowSet(int serverInx, String detailAccName, String masterAccName,
                                               boolean actionEvent) {
        // serverInx may name an iterator, a row set or a view object, as rowIterator allows; the
        // new detail set must be a ViewRowSetImpl for the marshaller.
        RowSet rs = rowIterator(serverInx).createDetailRowSet(detailAccName, masterAccName);
        return mMarshaller.marshalRowSet((ViewRowSetImpl)rs, actionEvent, this);
    }

    public CompoundHandle[] riGetDetailRowSets(int serverInx) {
        RowSet[] sets = rowIterator(serverInx).getDetailRowSets();
        if (sets == null || sets.length == 0)
            return noHandles();
        CompoundHandle[] handles = new CompoundHandle[sets.length];
        for (int i = 0; i < sets.length; i++)
            handles[i] = mMarshaller.marshalRowSet((ViewRowSetImpl)sets[i], false, this);
        return handles;
    }

    public byte[] riSetMasterRowSetIterator(int inx, int masterInx, boolean actionEvent) {
        // The target may be any id that anyRowSet accepts, but the master must be an iterator id;
        // an unknown master id passes null.
        anyRowSet(inx).setMasterRowSetIterator(iterator(masterInx));
        return piggyback(actionEvent);
    }

    public byte[] riRemoveMasterRowSetIterator(int inx, int masterInx, boolean actionEvent) {
        anyRowSet(inx).removeMasterRowSetIterator(iterator(masterInx));
        return piggyback(actionEvent);
    }

    public CompoundHandle[] riGetMasterRowSetIterators(int rowSetId) {
        // The masters are marshalled with actionEvent false; if there are none, the TYP_NO_ELEM
        // handle is returned.
        RowSetIterator[] masters = anyRowSet(rowSetId).getMasterRowSetIterators();
        if (masters == null || masters.length == 0)
            return noHandles();
        CompoundHandle[] handles = new CompoundHandle[masters.length];
        for (int i = 0; i < masters.length; i++)
            handles[i] = mMarshaller.marshalRowSetIterator(masters[i], false, this);
        return handles;
    }

    /**
     * The iterator, among those with the given ids, that holds the entity row with this handle.
     */
    public CompoundHandle riFindRSIForEntity(int[] rsiIds, int entityRowHandle) {
        // Each id is unwrapped to its iterator, with null for an unknown id, before the adaptee
        // searches the set.
        RowSetIterator[] rsis = new RowSetIterator[rsiIds.length];
        for (int i = 0; i < rsiIds.length; i++)
            rsis[i] = iterator(rsiIds[i]);
        RowSetIterator found = mAdaptee.findRSIForEntity(rsis, entityRowHandle);
        // No match goes out as a TYP_NULL handle, which is distinct from the TYP_NO_ELEM handle
        // used for empty lists.
        if (found == null)
            return new CompoundHandle(ObjectHandle.TYP_NULL);
        return mMarshaller.marshalRowSetIterator(found, false, this);
    }

    public void riSetForwardOnly(int inx, boolean forwardOnly) {
        anyRowSet(inx).setForwardOnly(forwardOnly);
    }

    public void riSetAssociationConsistent(int inx, boolean val) {
        anyRowSet(inx).setAssociationConsistent(val);
    }

    public byte[] riSetViewRowSetIteratorSize(int id, int size, boolean actionEvent) {
        // The range size is set through the plain RowIterator, so any id that rowIterator accepts
        // works here.
        rowIterator(id).setRangeSize(size);
        return piggyback(actionEvent);
    }

    public byte[] riExecuteQuery(int rowSetId, boolean actionEvent, byte[] piggyfront) {
        readPiggyfront(piggyfront);
        // For a view object id this executes its default row set; for an iterator id, the row set
        // the iterator walks.
        anyRowSet(rowSetId).executeQuery();
        return piggyback(actionEvent);
    }

    public byte[] riSetWhereClause(int voInx, String whereClause, boolean actionEvent, byte[] piggyfront) {
        readPiggyfront(piggyfront);
        // An empty string clears the where clause, because toNull turns "" into null.
        viewObject(voInx).setWhereClause(toNull(whereClause));
        return piggyback(actionEvent);
    }

    public byte[] riSetOrderByClause(int voInx, String orderby, boolean actionEvent, byte[] piggyfront) {
        readPiggyfront(piggyfront);
        viewObject(voInx).setOrderByClause(toNull(orderby));
        return piggyback(actionEvent);
    }

    /**
     * params holds one value entry per parameter; a NullValue stands for null.
     */
    public byte[] riSetWhereClauseParams(int rowSetId, byte[] params, boolean actionEvent, byte[] piggyfront) {
        readPiggyfront(piggyfront);
        PiggybackEntry[] entries = entriesOf(params);
        Object[] values = new Object[entries.length];
        // Each value entry carries its own index, so values are placed by index, not by stream
        // order: entries for indexes 1 and 0 still give {v0, v1}. Every index must stay below the
        // number of entries.
        for (int i = 0; i < entries.length; i++) {
            PiggybackValueEntry ent = (PiggybackValueEntry)entries[i];
            Object value = ent.getValue();
            values[ent.getIndex()] = (value instanceof NullValue) ? null : value;
        }
        anyRowSet(rowSetId).setWhereClauseParams(values);
        return piggyback(actionEvent);
    }

    /**
     * criterias holds one view entry whose row entries carry the criteria rows' values.
     */
    public byte[] riApplyViewCriteria(int voInx, byte[] criterias, boolean actionEvent, byte[] piggyfront) {
        readPiggyfront(piggyfront);
        ViewObjectImpl vo = viewObject(voInx);
        PiggybackEntry[] entries = entriesOf(criterias);
        // A missing or empty stream removes the view criteria altogether.
        if (entries.length == 0) {
            vo.applyViewCriteria(null);
        } else {
            ViewCriteria vc = vo.createViewCriteria();
            // Only the first view entry is read, and each of its row entries becomes one criteria
            // row.
            PiggybackEntry[] rows = ((PiggybackViewEntry)entries[0]).getEntries();
            for (int i = 0; i < rows.length; i++) {
                PiggybackRowEntry rowEnt = (PiggybackRowEntry)rows[i];
                ViewCriteriaRow vcr = vc.createViewCriteriaRow();
                Object[] values = rowEnt.getDataRow();
                int[] indexes = rowEnt.getIndexes();
                // Without an index array, value j goes to attribute j; otherwise it goes to
                // indexes[j], so indexes {3, 5} put values[0] in attribute 3. A null data row
                // leaves the criteria row empty.
                for (int j = 0; values != null && j < values.length; j++)
                    vcr.setAttribute(indexes == null ? j : indexes[j], values[j]);
                vc.addElement(vcr);
            }
            vo.applyViewCriteria(vc);
        }
        return piggyback(actionEvent);
    }

    //////////////////////////////////////////////////////////////////////////////
    // navigation
    //////////////////////////////////////////////////////////////////////////////

    /**
     * Moves the iterator for the client: 0 first, 1 previous, 2 next, 3 last (to the row at
     * rangeIndex when it is in the range), 20 reset, 50 only resends the range. With
     * refreshCache the whole range goes back before the navigation. Returns the new range index
     * of the current row.
     */
    public PiggybackInt riSyncIterator(int rsiId, int rangeIndex, int mode, boolean refreshCache,
                                       boolean actionEvent, byte[] piggyfront) {
        readPiggyfront(piggyfront);
        RuntimeViewRowSetIteratorInfo info = iteratorInfo(rsiId);
        ViewRowSetIteratorImpl rsi = (ViewRowSetIteratorImpl)info.getRowSetIterator();
        if (refreshCache)
            info.setRefreshCache(true);
        // The count is read before any move and sets the bounds that previous and next check
        // against.
        int count = rsi.getRowCountInRange();
        switch (mode) {
        case PiggybackRowEntry.POS_FIRST:
            rsi.first();
            break;
        case PiggybackRowEntry.POS_LAST:
            rsi.last();
            break;
        case PiggybackRowEntry.POS_PREV:
        case PiggybackRowEntry.POS_NEXT:
            // An index inside the range only makes that row current; no further step is taken.
            if (rangeIndex >= 0 && rangeIndex < count) {
                rsi.setCurrentRowAtRangeIndex(rangeIndex);
            } else if (mode == PiggybackRowEntry.POS_NEXT) {
                // For next with an index outside the range, an index at or past the end first
                // makes the last range row current, then next() steps past it: with count 10 and
                // rangeIndex 12, range row 9 is set and next runs. A negative index steps next
                // from the current position.
                if (count > 0 && rangeIndex >= count)
                    rsi.setCurrentRowAtRangeIndex(count - 1);
                rsi.next();
            } else {
                // For previous, the first range row is made current when the range has rows, and
                // previous() then moves above it.
                if (count > 0)
                    rsi.setCurrentRowAtRangeIndex(0);
                rsi.previous();
            }
            break;
        case PiggybackRowEntry.POS_RANGE_IDX:
            rsi.setCurrentRowAtRangeIndex(rangeIndex);
            break;
        case PiggybackRowEntry.POS_RESET:
            rsi.reset();
            break;
        case PiggybackRowEntry.POS_REFRESH_CACHE:
            info.refreshCache();
            break;
        default:
            // An unknown mode leaves the iterator where it is, but the position and piggyback are
            // still returned.
            break;
        }
        Row current = rsi.getCurrentRow();
        // -1 when there is no current row after the move.
        int index = (current == null) ? -1 : rsi.getRangeIndexOf(current);
        return new PiggybackInt(index, piggyback(actionEvent));
    }

    public PiggybackInt riViewIteratorHasMore(int inx, boolean hasNext, boolean actionEvent, byte[] piggyfront) {
        readPiggyfront(piggyfront);
        RowIterator rsi = rowIterator(inx);
        boolean more = hasNext ? rsi.hasNext() : rsi.hasPrevious();
        // Booleans travel as 1 or 0 in the PiggybackInt.
        return new PiggybackInt(more ? 1 : 0, piggyback(actionEvent));
    }

    /**
     * atBegin true asks whether the range is at the bottom, as the client's isRangeAtBottom does.
     */
    public PiggybackInt riViewIteratorRangeAt(int inx, boolean atBottom, boolean actionEvent, byte[] piggyfront) {
        readPiggyfront(piggyfront);
        RowIterator rsi = rowIterator(inx);
        boolean at = atBottom ? rsi.isRangeAtBottom() : rsi.isRangeAtTop();
        return new PiggybackInt(at ? 1 : 0, piggyback(actionEvent));
    }

    /**
     * Scrolls by amount rows, or, for a row handle other than -1, so that the row stands at range
     * index amount.
     */
    public PiggybackInt riScroll(int rsiId, int amount, int rowHandle, boolean actionEvent, byte[] piggyfront) {
        readPiggyfront(piggyfront);
        ViewRowSetIteratorImpl rsi = iterator(rsiId);
        int ret;
        if (rowHandle == -1)
            ret = rsi.scrollRange(amount);
        else
            ret = rsi.scrollRangeTo(rsi.getRowFromHandle(new Integer(rowHandle)), amount);
        return new PiggybackInt(ret, piggyback(actionEvent));
    }

    public PiggybackInt riGetRowCountInRange(int iteratorId, boolean actionEvent) {
        return new PiggybackInt(rowIterator(iteratorId).getRowCountInRange(), piggyback(actionEvent));
    }

    public PiggybackInt riGetCurrentRowIndex(int viewId, boolean actionEvent) {
        return new PiggybackInt(rowIterator(viewId).getCurrentRowIndex(), piggyback(actionEvent));
    }

    /**
     * mode 1 counts all rows, mode 2 the rows fetched; otherwise the estimate of the row set id.
     */
    public long riGetRowCount(int rowSetId, int iteratorId, int mode) {
        // mode selects the count: with mode 1 and iterator id 7 the result is
        // rowIterator(7).getRowCount(). Modes 1 and 2 ignore rowSetId, and every other mode
        // ignores iteratorId.
        if (mode == 1)
            return rowIterator(iteratorId).getRowCount();
        if (mode == 2)
            return rowIterator(iteratorId).getFetchedRowCount();
        return anyRowSet(rowSetId).getEstimatedRowCount();
    }

    //////////////////////////////////////////////////////////////////////////////
    // rows
    //////////////////////////////////////////////////////////////////////////////

    public byte[] riCreateRow(int rsiId, boolean actionEvent, byte[] piggyfront) {
        readPiggyfront(piggyfront);
        RuntimeViewRowSetIteratorInfo info = iteratorInfo(rsiId);
        Row row = info.getRowSetIterator().createRow();
        // The info is told about the new row before its entry is queued.
        info.registerNewRow(row);
        // The row goes back as a PIGGYBACK_ROW entry carrying its handle, which gives the client
        // the server handle of the row it created.
        mPiggybackManager.addEntry(new PiggybackRowEntry(mMarshaller, PiggybackRowEntry.PIGGYBACK_ROW, rsiId, -1,
                                                         row, ((ViewRowImpl)row).getHandle(), null));
        return piggyback(actionEvent);
    }

    /**
     * rowOp holds a view entry whose row entry names the operation (10 remove, 11 validate, 13
     * lock, 12 revert) and the row by its handle.
     */
    public byte[] riRowOperation(byte[] rowOp, boolean actionEvent, byte[] piggyfront) {
        readPiggyfront(piggyfront);
        PiggybackEntry[] entries = entriesOf(rowOp);
        for (int i = 0; i < entries.length; i++) {
            // Each view entry names an iterator and carries a row entry; only the first row entry
            // is read.
            PiggybackViewEntry ent = (PiggybackViewEntry)entries[i];
            RuntimeViewRowSetIteratorInfo info = iteratorInfo(ent.getViewId());
            PiggybackRowEntry rowEnt = (PiggybackRowEntry)ent.getEntries()[0];
            // The row is found through the info by the handle the client holds.
            Row row = info.getRowFromHandle(rowEnt.getHandle());
            try {
                switch (rowEnt.getType()) {
                case PiggybackRowEntry.PIGGYBACK_DELETE:
                    row.remove();
                    break;
                case PiggybackRowEntry.PIGGYBACK_VALIDATE:
                    row.validate();
                    break;
                case PiggybackRowEntry.PIGGYBACK_LOCK:
                    row.lock();
                    break;
                case PiggybackRowEntry.PIGGYBACK_REVERT:
                    ((ViewRowImpl)row).revert();
                    break;
                default:
                    break;
                }
            } catch (RuntimeException ex) {
                // A failing operation is stored on the info instead of ending the loop, so the
                // remaining operations still run and the piggyback is still returned.
                info.addException(ex);
            }
        }
        return piggyback(actionEvent);
    }

    public PiggybackReturn riGetKeyForRow(int rsiId, int rowHandle, boolean actionEvent, byte[] piggyfront) {
        readPiggyfront(piggyfront);
        Row row = iteratorInfo(rsiId).getRowFromHandle(new Integer(rowHandle));
        // The key travels in a separate stream, returned beside the regular piggyback in a
        // PiggybackReturn.
        PiggybackOutput out = new PiggybackOutput(null, null);
        out.addEntry(new PiggybackKeyEntry(row.getKey()));
        return new PiggybackReturn(out.getPiggybackStream(), piggyback(actionEvent));
    }

    public byte[] riGetRow(int iteratorId, byte[] keyStream) {
        // keyStream must start with a PiggybackKeyEntry; an empty stream gives an empty array, and
        // the [0] access then throws.
        Key key = ((PiggybackKeyEntry)entriesOf(keyStream)[0]).getKey();
        Row row = rowIterator(iteratorId).getRow(key);
        // A missing row is sent as an empty list, so the client still receives the iterator
        // handle.
        return piggybackFoundRows(iteratorId, row == null ? new Row[0] : new Row[] { row });
    }

    public byte[] riFindByKey(int iteratorId, byte[] keyStream, int maxRows) {
        Key key = ((PiggybackKeyEntry)entriesOf(keyStream)[0]).getKey();
        // maxRows is passed unchanged to findByKey, and the rows found go back through
        // piggybackFoundRows.
        return piggybackFoundRows(iteratorId, rowIterator(iteratorId).findByKey(key, maxRows));
    }

    public byte[] riFindByEntity(int iteratorId, int entityInx, int maxRows) {
        // entityInx is passed to findByEntity as sent.
        return piggybackFoundRows(iteratorId, rowIterator(iteratorId).findByEntity(entityInx, maxRows));
    }

    //////////////////////////////////////////////////////////////////////////////
    // transaction
    //////////////////////////////////////////////////////////////////////////////

    public void riConnectUsingURL(String url) {
        mAdaptee.getTransaction().connect(url);
    }

    public void riConnectUsingInfo(String url, byte[] env) {
        // The environment arrives as a TypeMarshaller stream and is decoded to Properties.
        mAdaptee.getTransaction().connect(url, (Properties)TypeMarshaller.readObject(Properties.class, env));
    }

    public void riConnectUsingUserPassword(String url, String user, String passwd) {
        mAdaptee.getTransaction().connect(url, user, passwd);
    }

    public boolean riIsConnected() {
        return mAdaptee.getTransaction().isConnected();
    }

    public void riDisconnect() {
        mAdaptee.getTransaction().disconnect();
    }

    public void riReconnect(boolean force) {
        mAdaptee.getTransaction().reconnect(force);
    }

    public void riSetLockingMode(int mode) {
        mAdaptee.getTransaction().setLockingMode(mode);
    }

    public int riGetLockingMode() {
        return mAdaptee.getTransaction().getLockingMode();
    }

    public byte[] riSync(byte[] piggyfront) {
        readPiggyfront(piggyfront);
        mAdaptee.sync();
        // riSync takes no actionEvent argument, so true is passed.
        return piggyback(true);
    }

    public byte[] riValidate(boolean actionEvent, byte[] piggyfront) {
        readPiggyfront(piggyfront);
        mAdaptee.getTransaction().validate();
        return piggyback(actionEvent);
    }

    public byte[] riPostChanges(boolean actionEvent, byte[] piggyfront) {
        readPiggyfront(piggyfront);
        mAdaptee.getTransaction().postChanges();
        return piggyback(actionEvent);
    }

    public byte[] riCommit(boolean actionEvent, byte[] piggyfront) {
        readPiggyfront(piggyfront);
        mAdaptee.getTransaction().commit();
        return piggyback(actionEvent);
    }

    public byte[] riRollback(boolean actionEvent, byte[] piggyfront) {
        readPiggyfront(piggyfront);
        mAdaptee.getTransaction().rollback();
        return piggyback(actionEvent);
    }

    public PiggybackInt riIsTransactionDirty(boolean actionEvent, byte[] piggyfront) {
        readPiggyfront(piggyfront);
        boolean dirty = mAdaptee.getTransaction().isDirty();
        return new PiggybackInt(dirty ? 1 : 0, piggyback(actionEvent));
    }

    public void riTransPostRowOp(int op, int handle) {
        // Takes no piggyfront and returns no piggyback; op and handle go straight to the adaptee.
        mAdaptee.transPostRowOp(op, handle);
    }

    public byte[] riTransPostGetAttr(int kind, int handle, int attrIndex, String attrName) {
        PiggybackOutput out = new PiggybackOutput(null, null);
        // The attribute value is wrapped as the only entry of a new stream.
        out.addEntry(mAdaptee.transPostGetAttr(kind, handle, attrIndex, attrName));
        return out.getPiggybackStream();
    }

    public void riTransPostSetAttr(int kind, int handle, int attrIndex, String attrName, byte[] value) {
        Object[] values = new PiggybackInput(value).getPiggybackEntries();
        // Only the first decoded entry is used; an empty stream sets null.
        mAdaptee.transPostSetAttr(kind, handle, attrIndex, attrName, values.length > 0 ? values[0] : null);
    }

    /**
     * Listener that keeps the marshaller's id tables in step with components leaving the container.
     */
    class ContainerObjectAdapter implements ContainerObjectListener {

        /**
         * Additions are ignored; only removals change the marshaller.
         */
        public void componentAdded(ContainerObjectEvent eobj) {
        }


        public void componentRemoved(ContainerObjectEvent eobj) {
        
            // Drops the component from both id tables so a later lookup by its id finds nothing.
            getMarshaller().removeObject(eobj.getComponentObject());
        }
    }
}
