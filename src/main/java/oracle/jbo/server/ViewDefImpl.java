/*
 * Holds the definition of a view: its entity usages, view attributes, view link accessors, SQL
 * clauses and fetch settings, and builds rows and query text from them. loadFromXML reads an XML
 * element into temporary name-keyed tables, recursing into any base definition named by Extends.
 * fixVTables then places usages by order index and attributes by attribute index, and resolveAttrs
 * derives index maps, primary keys and the read-only flag. Query text is the user-defined query,
 * the custom query, or one assembled and cached from the clauses, with association joins and bind
 * variables feeding the where clause. View link accessors stay placeholders until first requested,
 * then become descriptors appended to the attribute list.
 */
package oracle.jbo.server;

import lombok.SneakyThrows;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Vector;

import oracle.jbo.AttributeDef;
import oracle.jbo.DeadEntityAccessException;
import oracle.jbo.InvalidAttrKindException;
import oracle.jbo.JboException;
import oracle.jbo.PersistenceException;
import oracle.jbo.ReadOnlyViewObjectException;
import oracle.jbo.RowCreateException;
import oracle.jbo.StructureDef;
import oracle.jbo.common.Diagnostic;
import oracle.jbo.common.JboNameUtil;
import oracle.jbo.common.PropertyMetadata;
import oracle.jbo.server.xml.JboElementImpl;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class ViewDefImpl extends RowDef implements StructureDef {
    /**
     * Fetch mode codes. FETCH_UNINITIALIZED only marks the shared static default as not yet read
     * from the environment; setFetchMode rejects it like any other unknown byte.
     */
    static final byte FETCH_UNINITIALIZED = -1;
    static final byte FETCH_AS_NEEDED = 0;
    static final byte FETCH_ALL = 1;
    static final byte FETCH_DEFAULT = 2;

    /**
     * XML spellings of the fetch modes, turned into byte codes through XML_FETCH_MODE_TABLE.
     */
    public static final String XML_FETCH_AS_NEEDED = "FETCH_AS_NEEDED";
    public static final String XML_FETCH_ALL = "FETCH_ALL";
    static final String XML_FETCH_DEFAULT = "FETCH_DEFAULT";

    /**
     * Special max fetch size values; setMaxFetchSize accepts these two and any positive count,
     * rejecting anything below -1.
     */
    static final int MAX_FETCH_UNLIMITED = 0;
    static final int MAX_FETCH_DEFAULT = -1;

    static final String XML_MAX_FETCH_UNLIMITED = "MAX_FETCH_UNLIMITED";
    static final String XML_MAX_FETCH_DEFAULT = "MAX_FETCH_DEFAULT";

    /**
     * Both tables are filled once in the static block and read by loadFromXML. A key not found
     * yields null, which for fetch mode fails at unboxing and becomes error 26005, and for max
     * fetch size falls back to parsing the text as an integer.
     */
    static final Hashtable XML_FETCH_MODE_TABLE = new Hashtable(5);
    static final Hashtable XML_MAX_FETCH_SIZE_TABLE;

    /**
     * Entity usages; a usage's position here is its entity index, as used by getEntityIndex,
     * getEntityReference(int), createMap and newInstance.
     */
    Vector mEOInfoRefs = new Vector(8);
    /**
     * Keyed by EntityDefImpl. resolveAttrs fills it with Vectors of descriptors and then swaps
     * each Vector for an int[] of view attribute indexes before returning.
     */
    Hashtable mEDefToVOAttrsMap = new Hashtable(8);  // maps entity def to int[] indexes
    /**
     * Same shape as mEDefToVOAttrsMap but keyed by the entity attribute def, so one entity
     * attribute can map to several view attributes.
     */
    Hashtable mEAttrToVOAttrsMap = new Hashtable(20);
    /**
     * A descriptor's position here is its attribute index: fixVTables and setAttributeDefImpls
     * store each one at its own getIndex, and resolved accessors are appended at the current size.
     */
    Vector mAttrRefs = new Vector(20);  // of ViewAttributeDefImpl
    /**
     * View links, each held once; addViewLink checks contains, which compares with equals.
     */
    Vector mQOAssocs = new Vector(2);
    // accessor name to TempViewLinkAccr or resolved ViewLinkDefImpl, in declared order: that order gives the
    // accessors' attribute indexes
    LinkedHashMap mViewLinkAccessors = new LinkedHashMap(4);

    /**
     * General condition, combined after the association join text in buildDefaultWhere.
     */
    String mGenCond;
    /**
     * Null means there is no association join; a non-null array counts as a condition in
     * hasCondition even when it is empty.
     */
    EntityAssociationReference[] mEOAssocRefs = null;
    /**
     * Cached association join text, empty when there are no associations; buildDefaultWhere
     * regenerates it whenever it is null or empty.
     */
    String mEOAssocCond;

    // Query text, either built from the clauses or read as a custom query.
    String mQueryStr = null;

    // flag to signal whether the query for this view is built manually, or whether
    // it is to be built from the select/from/where.
    boolean mFullSql = false;
    // This contains the user defined query
    String mUserDefinedQueryStr = null;

    /**
     * Row class instantiated reflectively for each row by createBlankInstance, so it needs an
     * accessible no-argument constructor.
     */
    Class mRowClass;
    Class mComponentClass;
    Vector mPrimaryKeys = new Vector(4);
    /**
     * Built lazily by createMap, one entry per attribute; mCalcAttrCount is set in the same pass
     * and is only valid once this is non-null.
     */
    MapInfo[] mMapInfo = null;
    int mCalcAttrCount = 0;

    String mSelect;
    String mFrom;
    String mWhere;
    String mOrderBy;

    /**
     * Qualified names such as "E.Col" of association bind variables, built lazily by
     * initAssociationBindVariables; null means not built yet.
     */
    Vector mAssocBindVars = null;

    boolean mFetchAhead = true;
    private boolean mCallOut = true;
    /**
     * Recomputed by resolveAttrs; newInstance refuses rows for view objects reporting read-only.
     */
    private boolean mReadOnly = true;
    private boolean mDefaultVO = false;
    /**
     * Set once processViewLinkAccessors has resolved every placeholder, so later calls skip the
     * scan.
     */
    private boolean mViewLinksResolved = false;

    /**
     * Name-keyed tables used only while loading; fixVTables sets both to null, so the loading
     * steps that use them must all run before it.
     */
    private Hashtable mTempEOInfoRefsVTable = new Hashtable(8);
    private Hashtable mTempAttrRefsVTable = new Hashtable(20);

    // Next index for view attributes added to mTempAttrRefsVTable.
    private int mTempAttrIndex = 0;

    // Increment mRefIndex while filling a Hashtable of EntityInfoRefs
    // Using mRefIndex as an index in mEOInfoRefs[] when filling it using
    // temporary Hashtable
    private short mRefIndex = 0;

    // Fetch Mode default value
    static private byte mDefaultFetchMode = FETCH_UNINITIALIZED;

    /**
     * Set from the shared default in the constructor, which assigns it directly; later changes go
     * through setFetchMode.
     */
    private byte mFetchMode;
    /**
     * Rows per fetch; setFetchSize keeps it positive.
     */
    private int mFetchSize = 10;
    /**
     * Left at the int default of 0 unless MaxFetchSize is read or set.
     */
    private int mMaxFetchSize;
    /**
     * 1 selects numbered placeholders such as ":1" in entityAssociationsToSQL, 0 selects "?";
     * loadFromXML sets it from the BindingStyle value.
     */
    private int mBindingStyle = 0;
    /**
     * Negative values mean the getters return ViewObjectImpl's defaults instead.
     */
    private int mMaxRowsPerNode = -1;
    private int mMaxActiveNodes = -1;

    /**
     * Association settings of one entity usage as read from XML, kept until
     * processEntityAssociations can find the source usage among the loaded usages.
     */
    class TempEntityAssoc {
        EntityReference mDstERef;
        String          mSrcERefName;
        String          mAssocName;
        String          mAssocEndName; // Source end name
    }

    /**
     * Null until loadEntityReference records the first association, and null again once
     * processEntityAssociations has consumed the list.
     */
    private Vector mTempEntityAssocs = null; // a Vector of TempEntityAssoc objects

    static {
        // FETCH_DEFAULT is listed too; setFetchMode stores it as FETCH_AS_NEEDED.
        XML_FETCH_MODE_TABLE.put(XML_FETCH_AS_NEEDED, new Byte(FETCH_AS_NEEDED));
        XML_FETCH_MODE_TABLE.put(XML_FETCH_ALL, new Byte(FETCH_ALL));
        XML_FETCH_MODE_TABLE.put(XML_FETCH_DEFAULT, new Byte(FETCH_DEFAULT));

        XML_MAX_FETCH_SIZE_TABLE = new Hashtable(5);
        XML_MAX_FETCH_SIZE_TABLE.put(XML_MAX_FETCH_UNLIMITED, new Integer(MAX_FETCH_UNLIMITED));
        XML_MAX_FETCH_SIZE_TABLE.put(XML_MAX_FETCH_DEFAULT, new Integer(MAX_FETCH_DEFAULT));
    }

    /**
     * Placeholder for a view link accessor read from XML; it stays in mViewLinkAccessors until
     * resolveViewLinkAccessorAttribute swaps in the view link definition.
     */
    class TempViewLinkAccr {
        String mName;
        String mViewLinkName;
        boolean mReversed;
        String mType;
    }

    ViewDefImpl() {
        // Only the first construction reads the environment; the result is kept in the static
        // field shared by every instance.
        if (mDefaultFetchMode == FETCH_UNINITIALIZED) {
            String fetchModeStr = PropertyMetadata.ENV_FETCH_MODE.getProperty();
            if (fetchModeStr == null) {
                mDefaultFetchMode = FETCH_AS_NEEDED;
            } else {
                // Matching is on the uppercased text, so "all" or "All" both give FETCH_ALL; an
                // unknown value is reported and falls back to FETCH_AS_NEEDED.
                fetchModeStr = fetchModeStr.toUpperCase();
                if (fetchModeStr.equals("AS.NEEDED")) mDefaultFetchMode = FETCH_AS_NEEDED;
                else
                if (fetchModeStr.equals("ALL")) mDefaultFetchMode = FETCH_ALL;
                else
                if (fetchModeStr.equals("DEFAULT")) mDefaultFetchMode = FETCH_DEFAULT;
                else {
                    Diagnostic.println(
                            "Fetch mode environment value [" + fetchModeStr + "] is not recognized");
                    mDefaultFetchMode = FETCH_AS_NEEDED;
                }
            }
            Diagnostic.println("ViewObjectImpl's default fetch mode = " + mDefaultFetchMode);
        }
        // A "DEFAULT" environment value is stored here as FETCH_DEFAULT, since this assignment
        // does not pass through setFetchMode.
        mFetchMode = mDefaultFetchMode;
        // Default row class until a RowClass value in XML or setRowClass replaces it.
        mRowClass = ViewRowImpl.class;
    }

    /**
     * Lookup is delegated to MetaObjectManager and the result cast to this class.
     */
    static ViewDefImpl findDefObject(String key) {
        return (ViewDefImpl)MetaObjectManager.findMetaObject(key, 11, ViewDefImpl.class);
    }

    /**
     * Resolving pending accessors first makes their descriptors appear at the end of the returned
     * array, which is a copy of the list at this moment.
     */
    ViewAttributeDefImpl[] getViewAttributeDefImpls() {
        processViewLinkAccessors();  // this will pick up any view link accessors
        ViewAttributeDefImpl[] list = new ViewAttributeDefImpl[mAttrRefs.size()];
        mAttrRefs.copyInto(list);
        return list;
    }

    /**
     * Linear search by exact, case-sensitive name over the current descriptors.
     */
    public AttributeDef findAttributeDef(String name) {
        for (int i = 0; i < mAttrRefs.size(); i++) {
            if (((ViewAttributeDefImpl)mAttrRefs.elementAt(i)).getName().equals(name))
                return (AttributeDef)mAttrRefs.elementAt(i);
        }

        // Resolve a not yet resolved view link accessor on demand.
        Object testObj = mViewLinkAccessors.get(name);
        // No attribute matched, so a pending accessor of that name is resolved now, which appends
        // its descriptor to mAttrRefs; a name whose accessor was already resolved without a
        // descriptor gives null.
        if(testObj != null && testObj instanceof TempViewLinkAccr) {
          // Check if its avail.
          if (testObj instanceof TempViewLinkAccr)
              return resolveViewLinkAccessorAttribute((TempViewLinkAccr)testObj);
        }
        return null;
    }

    /**
     * Replaces the contents and rebuilds the derived maps. The maps record each descriptor's
     * getIndex while other methods read mAttrRefs by position, so each element's position should
     * equal its index.
     */
    void setViewAttributeDefImpls(ViewAttributeDefImpl[] list) {
        mAttrRefs.removeAllElements();
        for (int i = 0; i < list.length; i++) {
            mAttrRefs.addElement(list[i]);
        }
        resolveAttrs();
    }

    /**
     * Uses the caller's Vector itself, so later changes the caller makes to it show through here;
     * the derived maps are rebuilt only now.
     */
    void setViewAttributeDefImpls(Vector list) {
        mAttrRefs = list;
        resolveAttrs();
    }

    /**
     * Wraps each non-null attribute def in a descriptor without entity reference, stored at the
     * def's own index; resolveAttrs is not called. Example: indexes 0 and 3 on an empty list grow
     * it to size 4, with slots 1 and 2 left null.
     */
    void setAttributeDefImpls(AttributeDefImpl[] list) {
        for (int i = 0; i < list.length; i++) {
            if (list[i] == null) continue;
            int idx = list[i].getIndex();
            ViewAttributeDefImpl aref = new ViewAttributeDefImpl(list[i].getName(), null,
                                                                 list[i], idx, list[i].getAttrLoad(),
                                                                 list[i].getJavaType(), this, null);
            // setSize pads with null slots so setElementAt at idx cannot go out of range.
            if (idx >= mAttrRefs.size()) {
                mAttrRefs.setSize(idx + 1);
            }
            mAttrRefs.setElementAt(aref, idx);
        }
    }

    /**
     * Null rather than an empty array when there are no usages.
     */
    EntityReference[] getEntityReferences() {
        if (mEOInfoRefs.size() == 0)
            return null;
        EntityReference[] list = new EntityReference[mEOInfoRefs.size()];
        mEOInfoRefs.copyInto(list);
        return list;
    }

    /**
     * Case-insensitive name match; the first matching usage wins.
     */
    EntityReference getEntityReference(String name) {
        for (int i = 0; i < mEOInfoRefs.size(); i++) {
            EntityReference eref = (EntityReference)mEOInfoRefs.elementAt(i);
            if (eref.getName().equalsIgnoreCase(name))
                return eref;
        }
        return null;
    }

    /**
     * An out-of-range index gives null instead of an exception.
     */
    EntityReference getEntityReference(int index) {
        if ((index < 0) || (index >= mEOInfoRefs.size()))
            return null;
        return (EntityReference)mEOInfoRefs.elementAt(index);
    }

    /**
     * Each usage's parent is set to this definition, so a null element fails here.
     */
    void setEntityReferences(EntityReference[] refArray) {
        mEOInfoRefs.removeAllElements();
        for (int i = 0; i < refArray.length; i++) {
            mEOInfoRefs.addElement(refArray[i]);
            refArray[i].setParent(this);
        }
    }

    /**
     * Copy of the view links in the order they were added.
     */
    ViewLinkDefImpl[] getViewLinks() {
        ViewLinkDefImpl[] list = new ViewLinkDefImpl[mQOAssocs.size()];
        mQOAssocs.copyInto(list);
        return list;
    }

    EntityAssociationReference[] getEntityAssociationReferences() {
        return mEOAssocRefs;
    }

    void setEntityAssociationReferences(EntityAssociationReference[] refs) {
        mEOAssocRefs = refs;
    }

    void addViewLink(ViewLinkDefImpl qassoc) {
        if (!mQOAssocs.contains(qassoc))
            mQOAssocs.addElement(qassoc);
    }

    String getCondition() {
        return mGenCond;
    }

    void setCondition(String Cond) {
        mGenCond = Cond;
    }

    /**
     * The caller supplies any connective: "A = 1" followed by "AND B = 2" gives "A = 1 AND B = 2".
     */
    void addCondition(String Cond) {
        if (mGenCond != null) {
            mGenCond = mGenCond + " " + Cond;
        } else {
            mGenCond = Cond;
        }
    }

    // Get the user defined query only; do not get multiple entity expanded version
    String getUserDefinedQuery() {
        return mUserDefinedQueryStr;
    }

    StmtWithBindVars getQuery(int bindPos) {
        // A non-empty user-defined query takes precedence and is returned as is, with bindPos
        // unchanged.
        if ((mUserDefinedQueryStr != null) && (mUserDefinedQueryStr.length() > 0)) {
            return new StmtWithBindVars(mUserDefinedQueryStr, bindPos);
        }

        // If we are not operating in FullSql mode, then
        // build our query from the parts.
        if (!isFullSql() && mQueryStr == null) {
            // Built only once: later calls reuse mQueryStr with the bindPos they pass in, and
            // clause setters called after that do not change the result. In full-SQL mode
            // mQueryStr is the custom query read from XML.
            StringBuffer qStr = new StringBuffer(100);
            qStr.append("SELECT ");
            String selectClause = getSelectClause();
            if (selectClause != null && selectClause.length() > 0)
                qStr.append(selectClause);
            // Missing clauses leave just the keywords. Example: select "e.ID", from "EMP e", no
            // where and order by "e.ID" give "SELECT e.ID FROM EMP e ORDER BY e.ID".
            qStr.append(" FROM ");
            String fromClause = getFromClause();
            if (fromClause != null && fromClause.length() > 0)
                qStr.append(fromClause);

            // getWhereClause fills mWhere when it is empty, possibly adding numbered bind
            // placeholders; the advanced position is taken back from the returned statement.
            StmtWithBindVars theWhereClause = getWhereClause(bindPos);
            bindPos = theWhereClause.mNoBindVars;
            // An empty where text, as when there is no join and no condition, leaves out the WHERE
            // keyword.
            if (theWhereClause.mStmt.length() > 0) {
                qStr.append(" WHERE ").append(mWhere);
            }
            if (mOrderBy != null && mOrderBy.length() > 0) {
                qStr.append(" ORDER BY ").append(mOrderBy);
            }
            mQueryStr = qStr.toString();
        }
        return new StmtWithBindVars(mQueryStr, bindPos);
    }

    /**
     * Stored separately from mQueryStr; an empty string does not take precedence in getQuery.
     */
    void setQuery(String query) {
        mUserDefinedQueryStr = query;
    }

    /**
     * Compares by identity, not equals; -1 when the usage is not listed.
     */
    int getEntityIndex(EntityReference eref) {
        for (int i = 0; i < mEOInfoRefs.size(); i++) {
            if ((EntityReference)mEOInfoRefs.elementAt(i) == eref)
                return i;
        }
        return -1;
    }

    // Generic stuff
    int getEntityDefCount() {
        return mEOInfoRefs.size();
    }

    /**
     * Unlike getEntityReference(int), an out-of-range index throws from Vector.elementAt.
     */
    EntityDefImpl getEntityDef(int index) {
        return ((EntityReference)mEOInfoRefs.elementAt(index)).getEntityDef();
    }


    /**
     * Null rather than an empty array when there are no usages.
     */
    EntityDefImpl[] getEntityDefs() {
        int nDefs = getEntityDefCount();
        if (nDefs == 0)
            return null;
        EntityDefImpl[] defs = new EntityDefImpl[nDefs];
        for (int i = 0; i < nDefs; i++) {
            defs[i] = getEntityDef(i);
        }
        return defs;
    }

    /**
     * Compares full names case-insensitively; the first match wins.
     */
    EntityDefImpl getEntityDef(String name) {
        int nDefs = getEntityDefCount();
        for (int i = 0; i < nDefs; i++) {
            EntityDefImpl def = getEntityDef(i);
            if (def.getFullName().equalsIgnoreCase(name))
                return def;
        }
        return null;
    }

    /**
     * Builds the map on first use; later calls return the cached array.
     */
    MapInfo[] getMapInfo() {
        if (mMapInfo == null)
            createMap();
        return mMapInfo;
    }

    /**
     * Triggers createMap so the count is computed along with the map.
     */
    int getCalculatedAttributeCount() {
        if (mMapInfo == null)
            createMap();
        return mCalcAttrCount;
    }

    /**
     * Copy of the keys collected by resolveAttrs, in attribute order.
     */
    AttributeDefImpl[] getPrimaryKeys() {
        AttributeDefImpl[] keys = new AttributeDefImpl[mPrimaryKeys.size()];
        mPrimaryKeys.copyInto(keys);
        return keys;
    }

    //
    // StructureDef interface methods
    //

    public AttributeDef[] getAttributeDefs() {
        // Descriptors without an attribute def are skipped, so the result can be shorter than
        // getAttributeCount and positions need not equal attribute indexes.
        processViewLinkAccessors();
        Vector v = new Vector();
        for (int i = 0; i < mAttrRefs.size(); i++) {
            AttributeDefImpl attrDefImpl =
                ((ViewAttributeDefImpl)mAttrRefs.elementAt(i)).getAttributeDefImpl();
            if (attrDefImpl != null)
                v.addElement(attrDefImpl);
        }
        AttributeDef[] list = new AttributeDef[v.size()];
        v.copyInto(list);
        return list;
    }

    /**
     * Counts the current descriptors only; unlike getAttributeDefs it does not resolve pending
     * accessors.
     */
    public int getAttributeCount() {
        return mAttrRefs.size();
    }

    /**
     * Gives null for a descriptor that has no attribute def.
     */
    public AttributeDef getAttributeDef(int index) {
        return ((ViewAttributeDefImpl)mAttrRefs.elementAt(index)).getAttributeDefImpl();
    }

    void setRowClass(Class clz) {
        mRowClass = clz;
    }

    public Class getRowClass() {
      return mRowClass;
    }

    /**
     * View definitions report an empty alias.
     */
    public String getAliasName() {
        return "";
    }

    //
    // RowDef interface methods
    //

    ViewRowImpl newInstance(int[] eids, EntityImpl[] existingRef, ViewObjectImpl vo,
                            ViewRowSetImpl rowSet) {
        // Read-only view objects cannot create rows.
        if (vo.isReadOnly())
            throw new ReadOnlyViewObjectException(vo.getName());

        ViewRowImpl row =
            createBlankInstance(eids, existingRef, vo, rowSet.getQueryCollection());
        // Entity 0 is always kept; any later usage that does not take part in inserts has its
        // entity reference cleared and is skipped.
        for (int i = 0; i < row.getEntityCount(); i++) {
            boolean createNeeded = true;
            if ((i > 0) && !getEntityReference(i).isInsertParticipant()) {
                row.updateReference(null, i);
                continue;
            }
            // If the entity already created, initDefaults will be skipped.  Handle the cases where
            // the eids array is set and also when the array is null - which means the
            // existingRef array is being used.
            if (eids != null) {
                // With eids, eids[n] names an entity index and existingRef[n] the entity passed
                // for it. Example: eids {1} with a non-null existingRef[0] marks entity 1 as
                // supplied, so only entity 0 gets defaults. existingRef must be at least as long
                // as eids.
                for (int n = 0; n < eids.length; n++) {
                    if ((eids[n] == i) && (existingRef[n] != null)) {
                        createNeeded = false;
                        break;
                    }
                }
            } else if ((existingRef != null) && (existingRef.length > i) && (existingRef[i] != null))
                createNeeded = false;

            // Initialize defaults only for entities that were not passed in.
            if (createNeeded) {
                // Defaults are applied only to entities created for this row, never to ones passed
                // in.
                row.getEntity(i).initDefaults();
            }
        }
        return row;
    }

    ViewRowImpl createInstanceFromResultSet(ViewObjectImpl vo, QueryCollection qc,
                                            ResultSet qrs) {
        // Rows read from a query get no supplied entities; populate fills them from the result
        // set's current row.
        ViewRowImpl row = createBlankInstance(null, null, vo, qc);
        row.populate(qrs);
        // A dead entity found while adding to the entity cache makes the method return null, so
        // callers must handle a missing row.
        try {
            row.entityCacheAdd();
            return row;
        } catch (DeadEntityAccessException de) {
            return null;
        }
    }

    ViewRowImpl createBlankInstance(int[] eids, EntityImpl[] existingRef, ViewObjectImpl vo,
                                    QueryCollection qc) {
        try {
            // Needs the row class's accessible no-argument constructor; reflection failures become
            // RowCreateException carrying the view object's name.
            ViewRowImpl row = (ViewRowImpl)getRowClass().newInstance();
            row.init(eids, existingRef, qc);
            return row;
        } catch (InstantiationException e) {
            throw new RowCreateException(false, vo.getName(), e);
        } catch (IllegalAccessException e) {
            throw new RowCreateException(false, vo.getName(), e);
        }
    }

    void setComponentClass(Class clz) {
        mComponentClass = clz;
    }

    /**
     * Falls back to ViewObjectImpl when no component class was set.
     */
    Class getComponentClass() {
        return (mComponentClass != null) ? mComponentClass : ViewObjectImpl.class;
    }

    /**
     * True for a non-null association array even if it is empty, or for a non-empty general
     * condition.
     */
    boolean hasCondition() {
        return (mEOAssocRefs != null || (mGenCond != null && mGenCond.length() > 0));
    }

    String getFullAttributeDefImplName(int attrNum) {
        return getFullAttributeDefImplName((ViewAttributeDefImpl)mAttrRefs.elementAt(attrNum));
    }

    /**
     * Gives "usage.attribute", for example "E.Name"; the descriptor needs both an entity reference
     * and an attribute def.
     */
    String getFullAttributeDefImplName(ViewAttributeDefImpl aref) {
        StringBuffer name = new StringBuffer(100);
        name.append(aref.getEntityReference().getName()).append(".");
        name.append(aref.getAttributeDefImpl().getName());
        return name.toString();
    }

    void setSelectClause(String select) {
        mSelect = select;
    }

    String getSelectClause() {
        return mSelect;
    }

    void setFromClause(String from) {
        mFrom = from;
    }

    String getFromClause() {
        return mFrom;
    }

    void setWhereClause(String where) {
        mWhere = where;
    }

    /**
     * A where clause read from XML or set explicitly is used verbatim with bindPos unchanged; only
     * an empty one is built from associations and the condition.
     */
    StmtWithBindVars getWhereClause(int bindPos) {
        if (mWhere == null || mWhere.length() == 0)
            bindPos = buildDefaultWhere(bindPos);
        return new StmtWithBindVars(mWhere, bindPos);
    }

    void setOrderByClause(String orderBy) {
        mOrderBy = orderBy;
    }

    String getOrderByClause() {
        return mOrderBy;
    }

    /**
     * Appended, so the new usage's entity index equals the previous usage count.
     */
    void addEntityReference(EntityReference ref) {
        ref.setParent(this);
        mEOInfoRefs.addElement(ref);
    }

    //
    // private stuff
    //

    private void createMap() {
        // Each MapInfo pairs a storage index with an entity index. Example: a persistent attribute
        // of usage 0 with entity index 2, a SQL-derived one and a transient one without usage give
        // (2,0), (0,-1), (1,-1), and mCalcAttrCount 2.
        MapInfo[] array = new MapInfo[mAttrRefs.size()];
        int count = 0;
        for (int i = 0; i < mAttrRefs.size(); i++) {
            int erefIndex;
            int attrIndex;
            ViewAttributeDefImpl aref = (ViewAttributeDefImpl)mAttrRefs.elementAt(i);
            AttributeDefImpl attrDef = aref.getAttributeDefImpl();
            // Attributes without a def and derived or accessor-row kinds are not stored in an
            // entity, so they get consecutive calculated slots from 0 and entity index -1.
            if (attrDef == null ||
                attrDef.getAttributeKind() == AttributeDef.ATTR_SQL_DERIVED ||
                attrDef.getAttributeKind() == AttributeDef.ATTR_ASSOCIATED_ROW ||
                attrDef.getAttributeKind() == AttributeDef.ATTR_ASSOCIATED_ROWITERATOR)
            {
                attrIndex = count++; // create an attribute index for calculated attributes
                erefIndex = -1;
            } else {
                if (attrDef.getAttributeKind() == AttributeDef.ATTR_PERSISTENT) {
                   int ii;
                   // The loop leaves ii at the position of the descriptor's entity usage in
                   // mEOInfoRefs.
                   for (ii = 0; ii < mEOInfoRefs.size(); ii++) {
                       EntityReference eref = (EntityReference)mEOInfoRefs.elementAt(ii);
                       if (eref == aref.getEntityReference()) break;
                   }
                   erefIndex =  ii;
                   attrIndex = aref.getAttributeDefImpl().getIndex();
                } else if (attrDef.getAttributeKind() == AttributeDef.ATTR_TRANSIENT) {
                    // A transient attribute belongs to a usage only when its reference is one of
                    // the listed usages; otherwise it is stored as calculated.
                    erefIndex=0;
                    for (erefIndex=0; erefIndex<mEOInfoRefs.size(); erefIndex++) {
                        EntityReference eref = (EntityReference)mEOInfoRefs.elementAt(erefIndex);
                        if (eref == aref.getEntityReference()) break;
                    }
                    if (erefIndex < mEOInfoRefs.size()) {
                        attrIndex = aref.getAttributeDefImpl().getIndex();
                    } else {
                        attrIndex = count++; // create an attribute index for calculated attributes
                        erefIndex = -1; // no entity reference
                    }
                } else {
                    // Any other attribute kind is rejected.
                    throw new InvalidAttrKindException(aref.getName());
                } // end else
            } // end else
            array[i] = new MapInfo(attrIndex, erefIndex);
        }
        mCalcAttrCount = count;
        mMapInfo = array;
    }

    private int entityAssociationsToSQL(int bindPos) {
        // For each association reference, from and to attributes are paired by position and
        // qualified with their usage names, using attribute names rather than column names;
        // toAttrs must be at least as long as fromAttrs.
        if (mEOAssocRefs != null) {
            int attrCount = 0;
            StringBuffer buf = new StringBuffer();
            int refnum, i;
            for (refnum = 0; refnum < mEOAssocRefs.length; refnum++) {
                EntityAssociation assoc = mEOAssocRefs[refnum].getEntityAssociation();
                String thisQName = mEOAssocRefs[refnum].getEntityReference().getName() + ".";
                String otherQName = mEOAssocRefs[refnum].getOtherEntityReference().getName() + ".";
                AttributeDefImpl[] fromAttrs = assoc.getAttributeDefImpls();
                AttributeDefImpl[] toAttrs = assoc.getOtherAttributeDefImpls();
                for (i = 0; i < fromAttrs.length; i++) {
                    // attrCount runs across both loops, so AND appears only between terms.
                    // Example: a join "E.DeptId = D.Id" plus bind variable "E.Loc" at style 1 and
                    // bindPos 3 gives "E.DeptId = D.Id AND E.Loc = :4" and returns 4.
                    if (attrCount++ > 0) {
                        buf.append(" AND ");
                    }
                    buf.append(thisQName).append(fromAttrs[i].getName());
                    buf.append(" = ");
                    buf.append(otherQName).append(toAttrs[i].getName());
                }
            } // end for

            if (mAssocBindVars == null) {
                initAssociationBindVariables();
            }
            for (refnum = 0; refnum < mAssocBindVars.size(); refnum++) {
                if (attrCount++ > 0) {
                    buf.append(" AND ");
                }
                // Oracle binding style uses numbered bind placeholders.
                if (getBindingStyle() == 1) {
                    // Numbered placeholders advance bindPos, while "?" leaves it unchanged.
                    buf.append(mAssocBindVars.elementAt(refnum)).append(" = :").append(++bindPos);
                } else {
                    buf.append(mAssocBindVars.elementAt(refnum)).append(" = ?");
                }
            }
            // Cached so buildDefaultWhere can reuse it without counting placeholders again.
            mEOAssocCond = buf.toString();
        } else {
            mEOAssocCond = "";
        }
        return bindPos;
    }

    private void buildDefaultSelect() {

        int count = 0;
        StringBuffer field = new StringBuffer(100);
        for (int i = 0; i < mAttrRefs.size(); i++) {
            ViewAttributeDefImpl aref = (ViewAttributeDefImpl)mAttrRefs.elementAt(i);
            byte kind = aref.getAttributeDefImpl().getAttributeKind();
            // Leave these attribute kinds out of the select list
            if ((kind == 3) ||
                (kind == 2) ||
                (kind == 6)) continue;

            if (count++ > 0) field.append(", ");

            if (kind == 0) {
                field.append(aref.getEntityReference().getName());
                field.append(".");
                field.append(aref.getAttributeDefImpl().getColumnName());
            } // end if

            else if (kind == 1) {
                field.append(aref.getAttributeDefImpl().getColumnName());
            }

            if (aref.getName().compareTo(aref.getAttributeDefImpl().getColumnName()) != 0) {
                field.append(" ").append(aref.getName()); // Alias name; view attr name
            }
        }

        mSelect = field.toString();

    }

    private void buildDefaultFrom() {
        StringBuffer field = new StringBuffer(100);
        if (mEOInfoRefs.size() == 0) {
            mFrom = "";
            return;
        }
        int count = 0;
        for (int i = 0; i < mEOInfoRefs.size(); i++) {
            if (count++ > 0) field.append(", ");
            EntityReference eref = (EntityReference)mEOInfoRefs.elementAt(i);
            field.append(eref.getEntityDef().getSource());
            field.append(" ").append(eref.getName());
        }
        mFrom = field.toString();
    }


    // Builds the default where clause into mWhere and returns the updated bind position.
    int buildDefaultWhere(int bindPos) {
        // Reuses the cached join text when present, so bindPos advances only when the text is
        // regenerated. Example: join "A.X = B.Y" and condition "A.Z > 0" give " (A.X = B.Y AND A.Z
        // > 0 )"; with neither, mWhere becomes empty.
        StringBuffer field = new StringBuffer(100);
        boolean userCond = false;
        // need to build up "this" side and "other side join" conditions together if they exist

        if (mEOAssocCond == null || mEOAssocCond.length() == 0) {
            bindPos = entityAssociationsToSQL(bindPos);
        }
        if (mEOAssocCond.length() > 0 || (mGenCond != null && mGenCond.length() > 0)) {
            field.append(" (");
            if (mEOAssocCond.length() > 0) {
                field.append(mEOAssocCond);
                userCond = true;
            }
            if (mGenCond != null && mGenCond.length() > 0) {
                if (userCond) field.append(" AND ");
                field.append(mGenCond);
            }
            field.append(" )");
        }
        mWhere = field.toString();
        return bindPos;
    }

    // Get the association bind variable names.
    //
    String[] getAssociationBindVariables() {
        // Builds the list on first use and returns a copy.
        if (mAssocBindVars == null) {
            initAssociationBindVariables();
        }
        String[] retList = new String[mAssocBindVars.size()];
        mAssocBindVars.copyInto(retList);
        return retList;
    }

    // Collects the qualified names of the association bind variables into mAssocBindVars.
    //
    private void initAssociationBindVariables() {
        // For each association reference, names from this side are added before names from the
        // other side.
        mAssocBindVars = new Vector();
        if (mEOAssocRefs != null) {
            for (int refnum = 0; refnum < mEOAssocRefs.length; refnum++) {
                EntityAssociation assoc = mEOAssocRefs[refnum].getEntityAssociation();
                EntityReference thisEntityRef = mEOAssocRefs[refnum].getEntityReference();

                EntityReference otherEntityRef = mEOAssocRefs[refnum].getOtherEntityReference();

                addToAssocBindVars(thisEntityRef, assoc.getBindVariables());
                addToAssocBindVars(otherEntityRef, assoc.getOtherBindVariables());
            }
        }
    }

    // Adds the entity reference (and attributes name) to the 'bindVars' list.
    //
    private void addToAssocBindVars(EntityReference entityRef,
                                    AttributeDefImpl[] bindVariableDefs) {

        // A null list of bind variables adds nothing.
        if (bindVariableDefs == null) return;
        String entityRefName = entityRef.getName() + ".";
        for (int outer = 0; outer < bindVariableDefs.length; outer++) {
           mAssocBindVars.addElement(entityRefName +
                                     bindVariableDefs[outer].getName());
        }
    }

    /**
     * FETCH_DEFAULT is stored as FETCH_AS_NEEDED; any other byte, including FETCH_UNINITIALIZED,
     * throws, and loadFromXML reports that as error 26005.
     */
    void setFetchMode(byte fetchMode ) {
        switch (fetchMode) {
        case FETCH_ALL:
        case FETCH_AS_NEEDED:
            mFetchMode = fetchMode;
            break;
        case FETCH_DEFAULT:
            mFetchMode = FETCH_AS_NEEDED;
            break;
        default:
            throw new IllegalArgumentException();
        }
    }

    byte getFetchMode() {
        return mFetchMode;
    }

    int getBindingStyle() {
        return mBindingStyle;
    }

    void setBindingStyle(int bindingStyle) {
        mBindingStyle = bindingStyle;
    }

    void setFetchSize(int fetchSize) {
        // This needs to be a positive integer (>0).
        if (fetchSize <= 0) {
            // Example: 0 or -5 are rejected, 1 is accepted.
            throw new IllegalArgumentException();
        }
        mFetchSize = fetchSize;
    }

    int getFetchSize() {
        return mFetchSize;
    }

    void setMaxFetchSize(int maxFetchSize) {
        // Zero and MAX_FETCH_DEFAULT (-1) mean unlimited; lower values are rejected.
        if (maxFetchSize < MAX_FETCH_DEFAULT) {
            // Example: -2 throws; -1, 0 and 500 are stored as given.
            throw new IllegalArgumentException();
        }
        mMaxFetchSize = maxFetchSize;
    }

    int getMaxFetchSize() {
        return mMaxFetchSize;
    }

    void setMaxRowsPerNode(int maxRpn) {
        mMaxRowsPerNode = maxRpn;
    }

    /**
     * Any negative value, not just -1, defers to ViewObjectImpl's default, read at each call.
     */
    int getMaxRowsPerNode() {
        return (mMaxRowsPerNode < 0) ? ViewObjectImpl.mDefaultMaxRowsPerNode : mMaxRowsPerNode;
    }

    void setMaxActiveNodes(int man) {
        mMaxActiveNodes = man;
    }

    /**
     * Same fallback rule as getMaxRowsPerNode.
     */
    int getMaxActiveNodes() {
        return (mMaxActiveNodes < 0) ? ViewObjectImpl.mDefaultMaxActiveNodes : mMaxActiveNodes;
    }

    void setCallOut(boolean callOut) {
        mCallOut = callOut;
    }

    boolean getCallOut() {
        return mCallOut;
    }

    /**
     * True whenever at least one entity usage is listed.
     */
    boolean hasPrimaryEntity() {
        return (mEOInfoRefs.size() > 0);
    }

    static ViewDefImpl loadFromXML(JboElementImpl loadNode) {
        ViewDefImpl newView = null;
        Exception cause = null;
        try {
            // DefClass names a subclass to instantiate through its no-argument constructor;
            // without it a plain ViewDefImpl is made.
            String value = loadNode.readString("DefClass");
            if (value != null) {
                Class defClass = Class.forName(value);
                Diagnostic.ASSERT(ViewDefImpl.class.isAssignableFrom(defClass), "Type mismatch");
                newView = (ViewDefImpl)defClass.newInstance();
            } else {
                newView = new ViewDefImpl();
            }
            // Order matters: content is read into the temporary tables, fixVTables moves it into
            // place and discards those tables, then the subclass hook runs on the finished
            // definition.
            loadFromXML(loadNode, newView);
            newView.fixVTables();
            newView.loadCustomDef(loadNode);
        } catch (ClassNotFoundException x) {
            cause = x;
        } catch (IllegalAccessException x) {
            cause = x;
        } catch (InstantiationException x) {
            cause = x;
        }
        // Reflection failures leave newView null and are reported as error 26000 with the cause
        // attached.
        if (newView == null) {
          JboException je = new PersistenceException("26000", null);
          if (cause != null) je.addToDetails(cause);
          throw je;
        }
        return newView;
    }

    /**
     * Loads one XML element into dstDef and recurses for Extends into the same object, so base and
     * derived content share the temporary tables and index counters.
     */
    static ViewDefImpl loadFromXML(JboElementImpl loadNode, ViewDefImpl dstDef) {
        try {
          // Usages are read before the base definition, so on a name clash the derived usage is
          // kept and gets the lower order index. Example: derived "E", base "E" and "D" give E at
          // 0 and D at 1.
          Vector eousenodes = loadNode.getChildren("EntityUsage");
          String tempVal;
          int nEntityRefs = (eousenodes == null) ? 0 : eousenodes.size();
          EntityReference[] eousages = new EntityReference[nEntityRefs];
          EntityReference eous = null;
          JboElementImpl eousenode = null;
          for (int index = 0; index < nEntityRefs; index++) {
              eousenode = (JboElementImpl)eousenodes.elementAt(index);
              eous = dstDef.loadEntityReference(eousenode);
              // An entity that cannot be found fails the whole load; the plain exception is
              // wrapped as error 26000.
              if (eous == null) {
                  throw new Exception();
              }
              tempVal = eousenode.readString("Name");
              // If entity usages share a name, only the first one is kept.
              if ((dstDef.mTempEOInfoRefsVTable.get(tempVal)) == null) {
                  // mRefIndex counts distinct names only, so order indexes stay dense from 0,
                  // which fixVTables relies on to fill its array.
                  dstDef.mTempEOInfoRefsVTable.put(tempVal, eous);
                  eous.setOrderIndex(dstDef.mRefIndex++);
              }
          }

          String extname = loadNode.readString("Extends");
          if ((extname != null) && (extname.length() > 0)) {
              // Settings below run after the base's, so values present in this element override
              // those of the base.
              dstDef = loadFromXML(MetaObjectManager.loadBaseElement(extname), dstDef);
          }
          tempVal = loadNode.readString("Name");
          if (tempVal != null) {
              dstDef.setName(tempVal);
          }

          // Only one specific text value selects style 1; anything else or no value gives 0, and
          // the call is unconditional, so a derived element without BindingStyle resets the base's
          // style.
          tempVal = loadNode.readString("BindingStyle");
          int bindingStyle =
            (tempVal != null && tempVal.equals("Oracle")) ? 1
                                                 : 0;
          dstDef.setBindingStyle(bindingStyle);

          // Non-numeric text fails parsing and is reported as error 26000 by the outer handler.
          tempVal = loadNode.readString("MaxRowsPerNode");
          if (tempVal != null) dstDef.setMaxRowsPerNode(new Integer(tempVal).intValue());
          tempVal = loadNode.readString("MaxActiveNodes");
          if (tempVal != null) dstDef.setMaxActiveNodes(new Integer(tempVal).intValue());

          //------------------------------------------------------
          // Get all the query specifics.
          //------------------------------------------------------
          // If this attribute exists, then we are to use full sql query mode, otherwise
          // we have separate select, from, and where clauses.
          dstDef.mFullSql = loadNode.readBoolean("CustomQuery");
          // In custom-query mode the text is the last child of an SQLQuery element, and a later
          // SQLQuery element overrides an earlier one.
          if (dstDef.mFullSql) {
              NodeList sqlQueryList = ((XMLNode)loadNode).getChildNodes();
              Node n = null;
              for (int i = 0; i < sqlQueryList.getLength(); i++) {
                  if (sqlQueryList.item(i).getNodeName().equals("SQLQuery")) {
                      // A childless SQLQuery element has a null last child under DOM, and the
                      // failure is reported as error 26000.
                      n = sqlQueryList.item(i).getLastChild();
                      dstDef.mQueryStr = n.getNodeValue();
                  }
              }
              // Remove any leading carriage returns from the SQL query.
              if(dstDef.mQueryStr != null) {
                // Example: "\r\n\nSELECT x" becomes "SELECT x"; only carriage returns and line
                // feeds are stripped, spaces and tabs stay.
                int nextCharIdx;
                for(nextCharIdx = 0; nextCharIdx < dstDef.mQueryStr.length();nextCharIdx++) {
                  char chr = dstDef.mQueryStr.charAt(nextCharIdx);
                  if(chr != '\n' && chr != '\r')
                    break;
                }
                if(nextCharIdx > 0)
                  dstDef.mQueryStr = dstDef.mQueryStr.substring(nextCharIdx);
              }
          } else {
              // Each clause is replaced only when present, so clauses loaded from a base survive.
              tempVal = loadNode.readString("SelectList");
              if (tempVal != null) dstDef.mSelect = tempVal;
              tempVal = loadNode.readString("FromList");
              if (tempVal != null) dstDef.mFrom = tempVal;
              tempVal = loadNode.readString("Where");
              if (tempVal != null) dstDef.mWhere = tempVal;
          }
          // ----- Order By clause is parsed separately from the above
          tempVal = loadNode.readString("OrderBy");
          if (tempVal != null) dstDef.mOrderBy = tempVal;

          dstDef.loadProperties(loadNode);

          tempVal = loadNode.readString("ComponentClass");
          // Both lookups share one try. A class that cannot be found fails the load.
          try {
              // tempVal is reused: after this block it holds the RowClass value.
              if (tempVal != null) {
                  dstDef.setComponentClass(Class.forName(tempVal));
              }

              tempVal = loadNode.readString("RowClass");
              if (tempVal != null) {
                  dstDef.setRowClass(Class.forName(tempVal));
              }
          } catch (ClassNotFoundException x) {
              // Rethrown unchanged; the outer handler wraps it as error 26000.
              throw x;
          }

          if ((tempVal = loadNode.readString("FetchMode")) != null) {
              try {
                  // Example: "FETCH_ALL" gives 1; an unknown name yields null, and the failed
                  // unboxing is reported as error 26005.
                  dstDef.setFetchMode(((Byte)(XML_FETCH_MODE_TABLE.get(tempVal))).byteValue());
              } catch (Exception e) {
                  throw new PersistenceException("26005", null);
              }
          }
          if ((tempVal = loadNode.readString("FetchSize")) != null) {
              try {
                  // Non-numeric text or a value of 0 or less is reported as error 26006.
                  dstDef.setFetchSize(Integer.parseInt(tempVal));
              } catch (Exception e) {
                  throw new PersistenceException("26006", null);
              }
          }
          if ((tempVal = loadNode.readString("MaxFetchSize")) != null) {
              try {
                  // Symbolic names are tried first, then a plain integer. Parse failures and
                  // results below -1 become 26007.
                  Integer mfs = (Integer)(XML_MAX_FETCH_SIZE_TABLE.get(tempVal));
                  // Example: "MAX_FETCH_UNLIMITED" gives 0, "500" gives 500, and "-3" fails with
                  // error 26007.
                  if (mfs == null)
                      dstDef.setMaxFetchSize(Integer.parseInt(tempVal));
                  else
                      dstDef.setMaxFetchSize(mfs.intValue());
              } catch (Exception e) {
                  throw new PersistenceException("26007", null);
              }
          }
          // Run after the recursion, so base attributes are indexed first; a derived attribute of
          // the same name keeps the base index and replaces the descriptor.
          dstDef.loadEntityAttributeReferences(loadNode);
          // Accessors are only recorded here; they become attributes when first requested.
          dstDef.loadViewLinkAccessors(loadNode);
        } catch (JboException nodeX) {
            // Exceptions from this framework pass through unchanged; anything else is wrapped as
            // error 26000 with the cause attached.
            throw nodeX;
        } catch (Exception nodeX) {
            JboException jboe = new PersistenceException("26000", null);
            jboe.addToDetails(nodeX);
            throw jboe;
        }
        return dstDef;
    }

    // Use this to fix up temporary tables created in loading
    private void fixVTables() {
        int nEntityRefs = mTempEOInfoRefsVTable.size();
        int index;
        if (nEntityRefs > 0) {
          // Hashtable enumeration order is arbitrary, so each usage's stored order index, not the
          // enumeration, decides its slot.
          EntityReference[] eousages = new EntityReference[nEntityRefs];
          Enumeration keys = mTempEOInfoRefsVTable.keys();
          index = 0;
          while(keys.hasMoreElements()) {
             Object key = keys.nextElement();
             EntityReference ref = (EntityReference)mTempEOInfoRefsVTable.get(key);
             index = ref.getOrderIndex();
             eousages[index] = ref;
          }
          setEntityReferences(eousages);
        }

        // Move the attributes to the correct positions
        mAttrRefs.removeAllElements();
        // Slots are created for every table entry; each attribute's index must be below the table
        // size, which holds when indexes come from mTempAttrIndex without gaps.
        mAttrRefs.setSize(mTempAttrRefsVTable.size());

        Enumeration keys = mTempAttrRefsVTable.keys();
        ViewAttributeDefImpl aref = null;
        while(keys.hasMoreElements()) {
            Object key = keys.nextElement();
            aref = (ViewAttributeDefImpl)mTempAttrRefsVTable.get(key);
            NamedObjectImpl entityRef = aref.getEntityReference();
            if (entityRef != null) {
                EntityReference entityUsage =
                    (EntityReference)mTempEOInfoRefsVTable.get(entityRef.getName());
                // When the descriptor's usage is not equal to the one registered under that name,
                // the descriptor is rebuilt against the registered usage, keeping name, alias,
                // def, index, load and type.
                if (!entityRef.equals(entityUsage)) {
                    aref =
                            entityUsage.attributeDescriptorReference(aref.getName(), aref.getAliasName(),
                                                                     aref.getAttributeDefImpl(), aref.getIndex(),
                                                                     aref.getAttrLoad(),
                                                                     aref.getJavaType(), this);
                }
            }
            mAttrRefs.setElementAt(aref, aref.getIndex());
        }

        // Build up the hashtables of temporary variable
        resolveAttrs();
        // Don't need this any more
        mTempEOInfoRefsVTable = null;
        // The temporary tables are discarded here, so later attempts to load into this instance
        // would find them null.
        mTempAttrRefsVTable = null;


    }

    private void loadEntityAttributeReferences(JboElementImpl loadNode) throws Exception {

        Vector attrnodes = loadNode.getChildren("ViewAttribute");

        AttributeDefImpl defImpl = null;
        // A name seen earlier, as from a base definition, keeps its index and its descriptor is
        // replaced; a new name takes the next free index.
        for (int index = 0; index < attrnodes.size(); index++) {
            JboElementImpl attrnode = (JboElementImpl)attrnodes.elementAt(index);
            AttributeDefImpl aref = null;
            String attrName = attrnode.readString("Name");

            int idx = 0;
            // Check to see if this view attribute has already been seen.
            aref = (AttributeDefImpl)mTempAttrRefsVTable.get(attrName);
            if (aref != null) {
                idx = aref.getIndex();
            } else {
                // assign the next free index
                idx = mTempAttrIndex++;
            }
            String usageName = attrnode.readString("EntityUsage");
            String attrLoad = attrnode.readString("AttrLoad");
            byte attrLoadFlag = AttributeDefImpl.convertAttrLoadStringToEnum(attrLoad);
            if (usageName != null) {  // this is a database attribute
                String ownerAttrName = attrnode.readString("EntityAttrName");
                // Entity-backed attributes need EntityAttrName and a matching attribute in the
                // usage's entity definition, otherwise error 26010 with the view's name.
                if (ownerAttrName == null || ownerAttrName.length() == 0) {
                    throw new PersistenceException("26010",
                                                   new String[]{ getName() });
                }

                // Attributes whose entity usage has not been loaded are skipped.
                //
                EntityReference entityUsage =
                    (EntityReference)mTempEOInfoRefsVTable.get(usageName);
                // Attributes whose entity usage was not loaded get no descriptor, and a newly
                // assigned index is given back.
                if (entityUsage != null) {
                    defImpl = entityUsage.getEntityDef().getAttributeDefImpl(ownerAttrName);
                    if (defImpl == null) {
                        throw new PersistenceException("26010",
                                                       new String[] { getName() });
                    } else {
                        String viewAttrAliasName = attrnode.readString("AliasName");
                        aref = entityUsage.attributeDescriptorReference(attrnode.readString("Name"),
                                                                        viewAttrAliasName, defImpl,
                                                                        idx, attrLoadFlag,
                                                                        defImpl.getJavaType(), this);
                        // Properties from the element are loaded first, so the updateable flag and
                        // kind set next override whatever they contained.
                        aref.loadProperties(attrnode);
                        // Reset the updateable flag accordingly.  If
                        // the defined updateable flag exceeds the updateable value for the
                        // corresponding entity attribute, then override it to the lesser value.
                        aref.mUpdateable = AttributeDefImpl.convertUpdateableStringToFlag(
                                                               attrnode.readString("IsUpdateable"));
                        // The flag is capped at the entity attribute's own: if the XML asks for a
                        // higher value, the entity's value is used. The kind that follows is the
                        // entity def's kind when IsPersistent is true and that kind is 0, 1 when
                        // it is true otherwise, and 5 when it is false.
                        if (aref.mUpdateable > defImpl.getUpdateableFlag())
                            aref.mUpdateable = defImpl.getUpdateableFlag();
                        
                        // Set the kind from the IsPersistent flag.
                        aref.mKind = ((attrnode.readBoolean("IsPersistent") ?
                                (defImpl.mKind == 0 ? defImpl.mKind : (byte) 1) : (byte) 5));
                        mTempAttrRefsVTable.put(aref.getName(), aref);
                    }
                } else if (aref == null) {
                    // The index taken for a new name is given back so the next attribute reuses
                    // it; a name seen before keeps its earlier descriptor.
                    mTempAttrIndex--;
                }
            } else {
                // Attributes without an entity usage are built from the element itself and wrapped
                // in a descriptor without entity reference.
                defImpl = AttributeDefImpl.loadUserDefinedAttr(attrnode, this, idx);
                aref =
                        new ViewAttributeDefImpl(defImpl.getName(), null, null, idx,
                                                 defImpl.getAttrLoad(),
                                                 defImpl.getJavaType(), this, null);
                aref.copyAttribute(defImpl);
                mTempAttrRefsVTable.put(aref.getName(), aref);
            }
        }
    }

    private EntityReference loadEntityReference(JboElementImpl loadNode) throws Exception {
        EntityReference ref = null;
        String entity;

        entity = loadNode.readString("Entity");
        String name = loadNode.readString("Name");
        boolean isRef = loadNode.readBoolean("Reference");
        EntityDefImpl def = EntityDefImpl.findDefObject(entity);
        // A null result tells loadFromXML to fail the load.
        if (def == null) {
            return null;
        }
        ref = (EntityReference)ComponentObjectImpl.createRef(name, def);
        ref.setReference(isRef);

        String symbolicAssociation = loadNode.readString("Association");
        if (symbolicAssociation != null && symbolicAssociation.length() > 0) {
            // Association settings are only recorded here; processEntityAssociations resolves them
            // later against mEOInfoRefs, which fixVTables fills.
            TempEntityAssoc tempEntityAssoc = new TempEntityAssoc();
            tempEntityAssoc.mAssocName    = symbolicAssociation;
            tempEntityAssoc.mAssocEndName = loadNode.readString("AssociationEnd");
            tempEntityAssoc.mSrcERefName  = loadNode.readString("SourceUsage");
            tempEntityAssoc.mDstERef      = ref;
            if (mTempEntityAssocs == null) {
                mTempEntityAssocs = new Vector();
            }
            mTempEntityAssocs.addElement(tempEntityAssoc);
        }
        return ref;
    }

    boolean isReadOnly() {
        return mReadOnly;
    }

    boolean isDefaultVO() {
        return mDefaultVO;
    }

    void setDefaultVO(boolean flag) {
        mDefaultVO = flag;
    }

    private void resolveAttrs() {
        // Turns true when any transient attribute is updateable, which makes the view writable
        // regardless of keys.
        boolean hasTransient = false;
        mEDefToVOAttrsMap.clear();
        mEAttrToVOAttrsMap.clear();
        mPrimaryKeys.removeAllElements();
        for (int i = 0; i < mAttrRefs.size(); i++) {
            ViewAttributeDefImpl aref = (ViewAttributeDefImpl)mAttrRefs.elementAt(i);
            EntityDefImpl eref;
            // Attributes with an entity usage are indexed in both maps; such an attribute needs an
            // attribute def, since Hashtable rejects a null key.
            if (aref.getEntityReference() != null) {
                eref = aref.getEntityReference().getEntityDef();
                AttributeDefImpl attrDefImpl = aref.getAttributeDefImpl();

                if (eref != null) {
                    Vector attrs = (Vector)mEDefToVOAttrsMap.get(eref);
                    if (attrs == null) {
                        attrs = new Vector(1);
                        mEDefToVOAttrsMap.put(eref, attrs);
                    }

                    // contains keeps a descriptor from being listed twice for the same key.
                    if (!attrs.contains(aref)) {
                        attrs.addElement(aref);
                    }

                    Vector aattrs = (Vector)mEAttrToVOAttrsMap.get(attrDefImpl);
                    if (aattrs == null) {
                        aattrs = new Vector(1);
                        mEAttrToVOAttrsMap.put(attrDefImpl, aattrs);
                    }

                    if (!aattrs.contains(aref)) {
                        aattrs.addElement(aref);
                    }
                }
            }
            // Primary keys are gathered in attribute order, from any attribute with a def,
            // entity-backed or not.
            AttributeDefImpl attrDef = aref.getAttributeDefImpl();
            if ((attrDef != null) && attrDef.isPrimaryKey()) {
                mPrimaryKeys.addElement(attrDef);
            }
            // find out if this has any updateable transient attributes
            if (aref.isTransient() && (aref.getUpdateableFlag() != AttributeDef.READONLY)) {
                hasTransient = true;
            }
        }

        // Each usage's reference is verified before the read-only decision is made.
        referantEntities();

        if (hasTransient) {
            mReadOnly = false;
        } else {
            // check if there are any primary keys to base the readonly stuff on
            if (mPrimaryKeys.size() != 0) {
                // With primary keys, any usage that is not read-only makes the view writable; if
                // all usages are read-only, mReadOnly keeps its previous value, true for a new
                // definition.
                for (int i = 0; i < mEOInfoRefs.size(); i++) {
                    if (!((EntityReference)mEOInfoRefs.elementAt(i)).isReadOnly())
                        mReadOnly = false;
                }
            } else {
                // Without primary keys the view is read-only unless an updateable transient
                // attribute was found.
                mReadOnly = true;
            }
        }

        // resolve attrs held in Hashtables
        Enumeration keys;

        // Each Vector of descriptors is swapped for an int[] of their indexes. Example: view
        // attributes at indexes 1 and 4 from one entity give {1, 4}; replacing a value for an
        // existing key during enumeration is allowed.
        keys = mEDefToVOAttrsMap.keys();
        int i = 0;

        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Vector attrs = (Vector)mEDefToVOAttrsMap.get(key);
            if (attrs != null && attrs.size() > 0) {
                int[] attrInts = new int[attrs.size()];
                for (i = 0; i < attrs.size(); i++) {
                    attrInts[i] = ((ViewAttributeDefImpl)attrs.elementAt(i)).getIndex();
                }
                mEDefToVOAttrsMap.put(key, attrInts);
            }
        }

        keys = mEAttrToVOAttrsMap.keys();

        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Vector attrs = (Vector)mEAttrToVOAttrsMap.get(key);
            if (attrs != null && attrs.size() > 0) {
                int[] attrInts = new int[attrs.size()];
                for (i = 0; i < attrs.size(); i++) {
                    attrInts[i] = ((ViewAttributeDefImpl)attrs.elementAt(i)).getIndex();
                }
                mEAttrToVOAttrsMap.put(key, attrInts);
            }
        }
    }

    private void referantEntities() {
        for (int i = 0; i < mEOInfoRefs.size(); i++) {
            ((EntityReference)mEOInfoRefs.elementAt(i)).verifyReference();
        }
    }

    /**
     * Placeholders are kept in XML order; a repeated name replaces the earlier placeholder but
     * keeps its original position in the LinkedHashMap.
     */
    private void loadViewLinkAccessors(JboElementImpl loadNode) {
        Vector tagNodes = loadNode.getChildren("ViewLinkAccessor");
        for (int index = 0; index < tagNodes.size(); index++) {
            TempViewLinkAccr tempAccr = new TempViewLinkAccr();
            JboElementImpl jboElem = (JboElementImpl)tagNodes.elementAt(index);
            tempAccr.mName = jboElem.readString("Name");
            tempAccr.mViewLinkName = jboElem.readString("ViewLink");
            tempAccr.mReversed = jboElem.readBoolean("Reversed");
            tempAccr.mType = jboElem.readString("Type");
            mViewLinkAccessors.put(tempAccr.mName, tempAccr);
        }
    }

    @SneakyThrows
    private AttributeDef resolveViewLinkAccessorAttribute(TempViewLinkAccr tempAccr) {
                    // The placeholder is replaced by the view link definition right away, so each
                    // accessor is resolved at most once.
                    ViewLinkDefImpl viewLinkDef =
                        ViewLinkDefImpl.findDefObject(tempAccr.mViewLinkName);
                    mViewLinkAccessors.put(tempAccr.mName, viewLinkDef);
                    String thisEndName, otherEndName;
                    // A reversed accessor swaps the ends, so this view sits on the destination
                    // side.
                    if (!tempAccr.mReversed) {
                        thisEndName = viewLinkDef.getSourceEndName();
                        otherEndName = viewLinkDef.getDestinationEndName();
                    } else {
                        thisEndName = viewLinkDef.getDestinationEndName();
                        otherEndName = viewLinkDef.getSourceEndName();
                    }
                    // The view link's own accessor for this end is used when present; otherwise
                    // one is built with the declared type, linked to the entity association if the
                    // link has one, else to the view link itself.
                    AssociationDefImpl aref = viewLinkDef.findAccessorByEndName(thisEndName);
                    // this may be an query accessor
                    if (aref == null) {
                        // create an AssociationDefImpl for the accessor

                        try {
                            aref =
                                    new AssociationDefImpl(tempAccr.mName, getRowClass(), this, Class.forName(tempAccr.mType));
                            EntityAssociation entityAssociation = viewLinkDef.getEntityAssociation();
                            if (entityAssociation != null) {
                                aref.setAssociation(entityAssociation);
                            } else {
                                aref.setAssociation(viewLinkDef);
                            }
                            aref.setEndName(thisEndName);
                            aref.setOtherEndName(otherEndName);
                        } catch (Exception nodeX) {
                          JboException jboe = new PersistenceException("26000", null);
                          jboe.addToDetails(nodeX);
                          throw jboe;
                        }
                    }

                    // Add an attribute descriptor for view link accessor

                    AttributeDefImpl[] lattrs = viewLinkDef.getAttributeDefImplsByEndName(thisEndName);
                    // The new descriptor takes index mAttrRefs.size() and is appended, so it
                    // always lands after the existing attributes. Example: with 5 attributes the
                    // accessor gets index 5 and the count becomes 6.
                    if (lattrs != null && lattrs.length > 0) {
                        // The entity usage comes from the view attribute named like the link's
                        // first attribute on this end; with no such attribute the descriptor gets
                        // no entity reference.
                        EntityReference eref = findEntityReferenceFromAttrName(lattrs[0].getName());
                        ViewAttributeDefImpl attrDesc = null;
                        if (eref != null) {
                          try {
                              attrDesc = eref.attributeDescriptorReference(tempAccr.mName, null, aref,
                                                                           mAttrRefs.size(), aref.getAttrLoad(),
                                                                           Class.forName(tempAccr.mType),
                                                                           this);
                          } catch (Exception nodeX) {
                            JboException jboe = new PersistenceException("26000", null);
                            jboe.addToDetails(nodeX);
                            throw jboe;
                          }
                        } else // transient
                            attrDesc =
                                    new ViewAttributeDefImpl(tempAccr.mName, null, aref, mAttrRefs.size(),
                                                             aref.getAttributeKind(), null, null,this,
                                                             null);

                        if (attrDesc != null) {
                            mAttrRefs.addElement(attrDesc);
                        }
                        return attrDesc;
                    }

                // A link without attributes on this end gives no descriptor, and the placeholder
                // is still replaced.
                return null;
    }

    /**
     * Exact name match; gives the parent of the first matching descriptor, cast to an entity
     * usage.
     */
    private EntityReference findEntityReferenceFromAttrName(String attrName) {
        for (int i = 0; i < mAttrRefs.size(); i++) {
            if (((ViewAttributeDefImpl)mAttrRefs.elementAt(i)).getName().equals(attrName))
                return (EntityReference)((ViewAttributeDefImpl)mAttrRefs.elementAt(i)).getParent();
        }
        return null;
    }

    private void processViewLinkAccessors() {
        if (!mViewLinksResolved) {
            // resolveViewLinkAccessorAttribute only replaces values of existing keys, which is not
            // a structural change to a LinkedHashMap, so this enumeration stays valid.
            Enumeration keys = Collections.enumeration(mViewLinkAccessors.keySet());
            while (keys.hasMoreElements()) {
                String attrName = (String)keys.nextElement();
                Object testObj = mViewLinkAccessors.get(attrName);
                // Check if its avail.
                if (testObj instanceof TempViewLinkAccr) {
                    resolveViewLinkAccessorAttribute((TempViewLinkAccr)testObj);
                }
            }
            mViewLinksResolved = true;
        }
    }

    /**
     * Runs once: the list is emptied and dropped afterwards, so later calls do nothing.
     */
    private void processEntityAssociations() {
        if (mTempEntityAssocs != null) {
            for (int i = 0; i < mTempEntityAssocs.size(); i++) {
                TempEntityAssoc tea = (TempEntityAssoc)mTempEntityAssocs.elementAt(i);
                // The source usage is found by the last part of its stored name,
                // case-insensitively via getEntityReference.
                EntityReference srcER = getEntityReference(JboNameUtil.getLastPartOfName(tea.mSrcERefName));
                EntityAssociation eAssoc = EntityAssociation.findEntityAssociation(tea.mAssocName);
                // An association whose source usage or association definition cannot be found is
                // skipped without error.
                if (srcER != null && eAssoc != null) {
                    String srcEndName = JboNameUtil.getLastPartOfName(tea.mAssocEndName);
                    AttributeDefImpl attrDef = eAssoc.getAccessorByEndName(srcEndName);
                    // The accessor for the source end must exist, since its name is read here; the
                    // reference is registered on both the source and destination usages.
                    EntityAssociationReference assocRef =
                        new EntityAssociationReference(eAssoc, srcER, tea.mDstERef, attrDef.getName(),
                                                       srcEndName);
                    srcER.addEntityAssociationReference(assocRef);
                    tea.mDstERef.addEntityAssociationReference(assocRef);
                }
            }

            mTempEntityAssocs.removeAllElements();
            mTempEntityAssocs = null;
        }
    }

    /**
     * Pending associations are resolved first; an attribute without an entity usage gives null.
     */
    Vector findEntityAssociationReferences(ViewAttributeDefImpl p_attrRef) {
        processEntityAssociations();
        EntityReference  er = p_attrRef.getEntityReference();
        if (er != null) {
            return er.findEntityAssociationReferences(p_attrRef);
        }
        return null;
    }

    boolean isFullSql() {
        return mFullSql;
    }

    void setFullSql(boolean fullSql) {
        mFullSql = fullSql;
    }

    // Currently not used
    private boolean isForeignKey(AttributeDefImpl ad, AttributeDefImpl[] fkeys) {
        for (int i = 0; i < fkeys.length; i++) {
            if (fkeys[i] == ad) return true;
        }
        return false;
    }

    void setDefForComponent(ComponentObjectImpl comp) {
    }

    /**
     * Only dynamic definitions are removed from their package.
     */
    void unsetDefForComponent(ComponentObjectImpl comp) {
        if (!isDynamic()) return;
        getPackageDef().removeChild(this, "ViewObject");
    }

    /**
     * Valid once the accessor is resolved; while it is still a placeholder the cast fails, and a
     * name that is not an accessor gives null.
     */
    ViewLinkDefImpl findViewLinkDefImpl(ViewAttributeDefImpl viewAttrDef) {
        return (ViewLinkDefImpl)mViewLinkAccessors.get(viewAttrDef.getName());
    }

    /**
     * The int[] built by resolveAttrs, or null when no view attribute comes from that entity.
     */
    int[] viewAttrsForEntityDef(EntityDefImpl entityDef) {
        return (int[])mEDefToVOAttrsMap.get(entityDef);
    }

    /**
     * The int[] built by resolveAttrs, or null when no view attribute maps to that entity
     * attribute.
     */
    int[] viewAttrsForEntityAttr(AttributeDefImpl attrDef) {
        return (int[])mEAttrToVOAttrsMap.get(attrDef);
    }

    boolean isFetchAhead() {
        return mFetchAhead;
    }

    void setFetchAhead(boolean flag) {
        mFetchAhead = flag;
    }

    /**
     * Hook called by loadFromXML after fixVTables, so subclasses see the finished attributes and
     * usages; this class reads nothing here.
     */
    protected void loadCustomDef(JboElementImpl loadNode) throws PersistenceException {
    }

    /**
     * From and where clauses alone do not count; after getQuery has built the text, mQueryStr
     * makes this true.
     */
    boolean hasQuery() {
         // Return true if we have a query string, select or user-defined.
         //
         return (mQueryStr != null && mQueryStr.length() > 0) ||
                (mSelect != null && mSelect.length() > 0) ||
                (mUserDefinedQueryStr != null && mUserDefinedQueryStr.length() > 0);
    }

}
