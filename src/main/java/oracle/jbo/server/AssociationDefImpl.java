/*
 * Defines an attribute whose value is reached by following an entity association, or a view link,
 * from a row. When the value is read, `get` finds or creates a view object in the row's
 * transaction application module, keyed by `getAssociationVOName`. A new view object gets its
 * select list from `getAssociationSelect` and its where clause from `getAssociationClause`.
 * `getParamValues` then binds this row's end attribute values to that where clause. The
 * association is usually named at construction and looked up lazily by `resolveEntityAssociation`;
 * the bind column names are cached in `mParamNames` on first use. The nested
 * `EntityViewLinkDefImpl` routes `get` through a view link definition found by name.
 */
package oracle.jbo.server;

import java.util.Vector;

import oracle.jbo.AttributeDef;
import oracle.jbo.JboException;
import oracle.jbo.Key;
import oracle.jbo.NoDefException;
import oracle.jbo.PersistenceException;
import oracle.jbo.ReadOnlyAttrException;
import oracle.jbo.Row;
import oracle.jbo.RowIterator;
import oracle.jbo.common.JboNameUtil;
import oracle.jbo.domain.NullValue;
import oracle.jbo.server.xml.JboElementImpl;

/**
 * Attribute based on a forward association
 */
class AssociationDefImpl extends AttributeDefImpl {
    /**
     * Set directly by `setAssociation`, or filled in lazily from `mTempAssocClassName` by
     * `resolveEntityAssociation`.
     */
    protected Association mAssociation;

    private ViewDefImpl mQOInfo = null;
    private AttributeDefImpl[] mAttrs;
    /**
     * Column expressions for the where-clause equalities. Null until the first
     * `getAssociationClause` call without a view link builds them through `initBindParams`; after
     * that they are reused.
     */
    private Vector mParamNames = null;

    /**
     * `mEndName` names this attribute's end of the association and `mOtherEndName` names the
     * opposite end; both are keys passed to the association's by-end-name lookups.
     */
    private String mEndName;
    private String mOtherEndName;
    /**
     * Association name waiting to be looked up. `resolveEntityAssociation` clears it after the
     * first lookup whatever the result, so the lookup runs at most once.
     */
    private String mTempAssocClassName = null;
    /**
     * When set, this overrides the view object name that `getAssociationVOName` would otherwise
     * build.
     */
    private String mAssociationVOName = null;

    /**
     * `boClass` decides the accessor kind in both constructors: a return type assignable to `Row`
     * gives kind 2, anything else gives kind 6.
     */
    static Class resultClass, boClass;

    static {
        try {
            resultClass = Class.forName("oracle.jbo.RowIterator");
            boClass = Class.forName("oracle.jbo.Row");
        } catch (Throwable e) {
            // A failure to load either class is rethrown unchanged out of class initialization.
            throw sneakyThrow(e);
        }
    }

    /**
     * for View Object level usage
     */
    AssociationDefImpl(String assocName, Class rowClass, RowDef def,
                       Class retClass) {
        // View-object-level accessor: the association name serves as both attribute names, no
        // association is set here, and the slot index is -1.
        super(assocName, assocName, rowClass, def, null, (byte)0, false, 
              false, false, false, (byte)0, -1, -1, 
              (boClass.isAssignableFrom(retClass) ? (byte) 2 : (byte) 6),
              retClass, null);
    }

    /**
     * for Entity Object level usage
     */
    AssociationDefImpl(String name, Class implClass, RowDef def, String assocName,
                       String otherEnd, Class retClass, int slot, byte updatable) {
        // `def` is cast to `EntityDefImpl`, so this constructor needs an entity definition. The
        // association name is kept only for the later lazy lookup.
        super(name, name, implClass, (EntityDefImpl)def,
              null, updatable, false, false, false, false, (byte) 0, slot, -1, 
              (boClass.isAssignableFrom(retClass) ? (byte) 2 : (byte) 6),
              retClass, null);
        mTempAssocClassName = assocName;
        mOtherEndName = JboNameUtil.getLastPartOfName(otherEnd);
    }

    public void setAssociation(Association assoc) {
        mAssociation = assoc;
    }

    /**
     * Returns null when no association is resolved or when it is a plain `Association` rather than
     * an `EntityAssociation`.
     */
    public EntityAssociation getEntityAssociation() {
        resolveEntityAssociation();
        if (mAssociation instanceof EntityAssociation)
            return (EntityAssociation)mAssociation;
        return null;
    }
    public Object get(Row from) {
        // Reads with no query definition, no view link and no parameters, using the attribute's
        // own kind.
        return get(from, null, null, null);
    }
    public Object get(Row from, Object[] params) {
        return get(from, null, null, params);
    }
    Object get(Row from, ViewDefImpl qo, ViewLinkDefImpl vl,
               Object[] params) {
        return get(from, qo, vl, mKind, params);
    }
    /**
     * `from` must be a `RowImpl` because the cast below reaches its transaction. With kind 6 the
     * result is a row iterator (an `EntityRowSetImpl` when `qo` is null, otherwise a
     * `ViewRowSetImpl`); any other kind returns that iterator's first row. Returns null when no
     * view object exists yet, `qo` is null and no entity association is resolved.
     */
    public Object get(Row from, ViewDefImpl qo, ViewLinkDefImpl vl, byte kind,
                      Object[] params) {
        Object result = null;
        EntityRowSetImpl nrs = null;
        Object container = null;
        ViewObjectImpl rset;
        ApplicationModuleImpl am = ((RowImpl)from).getDBTransactionImpl().getTxnApplicationModuleImpl();
        String voname = getAssociationVOName(qo);
        EntityAssociation assoc = getEntityAssociation();
        // The view object is shared by name within the application module. Only the call that
        // creates it runs the setup below; later calls with the same name reuse its where clause
        // and view link attributes.
        rset = (ViewObjectImpl)am.findViewObject(voname);
        if (rset == null) {
            if (qo != null) {
                rset = (ViewObjectImpl)am.createViewObject(voname, qo);
            } else {
                EntityDefImpl other;
                if (assoc == null) return null;
                // for other end of the association we use mOtherEndName
                other = assoc.getEntityDefImplByEndName(mOtherEndName);
                // The from clause is the other entity's source followed by its alias, for example
                // `DEPT D`; the select list comes from `getAssociationSelect`.
                rset = (ViewObjectImpl)am.createViewObjectFromQueryClauses(voname, other.getFullName(), 
                                                                       this.getAssociationSelect(), 
                                                                       other.getSource() + " " + other.getAliasName(),
                                                                       null, null);
                rset.getViewDef().setDefaultVO(true);
            }
            // stop listening to entity events if SuppressEvent is specified on the other end
            if (assoc != null && getOtherAssociationEnd().suppressEvent())
                rset.setListenToEntityEvents(false);
            if (vl != null)
                rset.addViewLinkAttrs(vl);
            rset.setViewLinkDesc(this);
            rset.setWhereClause(getAssociationClause(vl));
        }

        // Dynamic attributes are synced on every call, not only on creation, so attributes added
        // to the detail view object later are picked up.
        if (qo != null && vl != null && from instanceof ViewRowImpl)
            addDynamicAttributes((ViewRowImpl)from, vl, rset);

        ViewRowSetImpl vrset;

        if (qo == null) {
            // Without a query definition the entity row set wraps the view object and receives
            // this row's end values as bind parameters.
            nrs = new EntityRowSetImpl(rset, this, getParamValues(from, params));
            vrset = nrs.getViewRowSetImpl();
        } else {
            vrset = rset.createViewRowSet(null, false);
            // A range size of -1 makes the new row set cover all of its rows rather than a window.
            vrset.setRangeSize(-1);
            vrset.setParamValues(getParamValues(from, params));
        }

        if (kind != 6)
            result = qo == null ? (Object)nrs.first() : vrset.first();
        else {
            result = qo == null ? (Object)nrs : vrset;
            // A forward-only set is re-executed, because it cannot be rewound; any other set is
            // reset so the caller iterates from the start.
            if (vrset.isForwardOnly())
                vrset.refresh(true, true);
            else ((RowIterator)result).reset();
        }

        return result;
    }

    /**
     * Links `from` to `result` by copying `result`'s other-end attribute values into `from`'s end
     * attributes, pairing them by position: the j-th other attribute feeds the j-th attribute of
     * this end. Both rows must be `EntityImpl`. A null `from` is ignored. Any failure, including
     * the message bundle class lookup, is rethrown unchanged.
     */
    void set(Row from, Object result) {
        try {
            if (from == null) return;

            EntityAssociation assoc = getEntityAssociation();
            // The accessor is read-only when no entity association is resolved or when the other
            // end's cardinality is -1.
            if (assoc == null || getOtherAssociationEnd().getCardinality() == -1) {
                throw new ReadOnlyAttrException(125, Class.forName("oracle.jbo.CSMessageBundle"), "27001",
                                                assoc != null ? assoc.getName() : null, mName);
            }
            AttributeDefImpl[] from_attrs = getAttributeDefImpls();
            AttributeDefImpl[] other_attrs = getOtherAttributeDefImpls();
            int nattrs = other_attrs.length;            
            int[] indices = new int[nattrs];
            Object[] values = new Object[nattrs];        
            for (int j = 0; j < nattrs; j++) {
                indices[j] = from_attrs[j].getIndex();
                values[j] = ((EntityImpl)result).getAttribute(other_attrs[j].getIndex());
            }        
            ((EntityImpl)from).setAttributeValues(indices, values);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    void setAssociationVOName(String name) {
        mAssociationVOName = name;
    }

    /**
     * Unless an override is set, the name is the part of this attribute's name after its last dot,
     * then "_" and the association name, then "_" and the query definition name. For example,
     * `a.Dept`, association `EmpDept` and no `qo` give `Dept_EmpDept`. A name without a dot is
     * used whole, because `lastIndexOf` returns -1 and `substring(0)` keeps everything.
     */
    String getAssociationVOName(ViewDefImpl qo) {
        resolveEntityAssociation();
        if (mAssociationVOName != null) return mAssociationVOName;
        StringBuffer buff = new StringBuffer(100);
        buff.append(getName().substring(getName().lastIndexOf('.')+1));
        if (mAssociation != null) {
            buff.append("_").append(mAssociation.getName());
        }
        if (qo != null) {
            buff.append("_").append(qo.getName());
        }
        return buff.toString();
    }
    Association getAssociation() { return mAssociation; }
    AssociationEnd getAssociationEnd() {
        EntityAssociation assoc = getEntityAssociation();
        return assoc != null ? assoc.getAssociationEnd(mEndName) : null;
    }
    AssociationEnd getOtherAssociationEnd() {
        EntityAssociation assoc = getEntityAssociation();
        return assoc != null ? assoc.getAssociationEnd(mOtherEndName) : null;
    }

    /**
     * Builds the select list from the other end entity's persistent attributes that are not marked
     * load-skip. An object table reference becomes `REF(alias)`, a bulk-loaded attribute becomes
     * `VALUE(alias)`, and anything else becomes `alias.COLUMN AS "Name"`, for example `D.DEPTNO AS
     * "Deptno"`. Returns an empty string when no entity association is resolved.
     */
    private String getAssociationSelect() {
        StringBuffer s = new StringBuffer();
        EntityAssociation assoc = getEntityAssociation();
        if (assoc == null) return s.toString();
        EntityDefImpl d = assoc.getEntityDefImplByEndName(mOtherEndName);
        AttributeDefImpl[] def_attrs = d.getAttributeDefImpls();
        String alias = d.getAliasName();
        for (int i = 0; i < def_attrs.length; i++) {
            if (def_attrs[i].getAttributeKind() == AttributeDef.ATTR_PERSISTENT &&
                def_attrs[i].getAttrLoad() != AttributeDefImpl.ATTR_LOAD_SKIP) {
                if (s.length() > 0)
                    s.append(", ");
                if (def_attrs[i].isObjectTableRef())
                    s.append("REF(").append(alias).append(")");
                else if (def_attrs[i].getAttrLoad() == AttributeDefImpl.ATTR_LOAD_BULK)
                    s.append("VALUE(").append(alias).append(")");
                else s.append(alias).append(".").append(def_attrs[i].getColumnName())
                    .append(" AS \"").append(def_attrs[i].getName()).append("\"");
            }
        }
        return s.toString();
    }

    /**
     * Collects this end's attribute values from `row`, in end order. The i-th value binds to the
     * i-th equality of `getAssociationClause`, which lists the other end's columns in the same
     * positions. A null value becomes a `NullValue` carrying the attribute's SQL type, so the bind
     * keeps its type.
     */
    Object[] getParamValues(Row row, Object[] pnames) {
        Vector i = new Vector();
        AttributeDefImpl[] attrs = getAttributeDefImpls();
        for (int p = 0; p < attrs.length; p++) {
            Object value = row.getAttribute(attrs[p].getName()) ;
            if (value == null)
                i.addElement(new NullValue(attrs[p].getSQLType()));
            else
                i.addElement(value);
        }
        Object[] o = new Object[i.size()];
        i.copyInto(o);
        return o;
    }

    /**
     * Returns null when this end has no container. If the other end's attributes are its entity's
     * primary key, the parent is found by key lookup in `from`'s transaction, with nulls wrapped
     * as typed `NullValue`s; otherwise the container comes from an ordinary `get`.
     */
    Object getContainer(Row from) {
        if (!hasContainer()) return null;

        //check for parent
        AssociationEnd other = getOtherAssociationEnd();
        EntityDefImpl dest = null;

        if (other != null && other.isPrimaryKeys()) {
            AttributeDefImpl[] src_attrs = getOtherAttributeDefImpls();
            AttributeDefImpl[] dest_attrs = getAttributeDefImpls();
            Object[] key_values = new Object[dest_attrs.length];
            int nattrs = src_attrs.length;  
            for (int j = 0; j < nattrs; j++) {
                Object value = from.getAttribute(dest_attrs[j].getIndex());
                key_values[j] = (value == null) ? new NullValue(src_attrs[j].getSQLType()) : value;
            }
            EntityAssociation assoc = getEntityAssociation();
            dest = assoc.getEntityDefImplByEndName(mOtherEndName);
            return dest.findByPrimaryKey(((EntityImpl)from).getDBTransactionImpl(), new Key(key_values));
        }
        return get(from);
    }
    /**
     * False when no entity association is resolved.
     */
    boolean hasContainer() {
        EntityAssociation assoc = getEntityAssociation();
        return assoc != null ? assoc.hasContainer(mEndName) : false;
    }

    /**
     * Null when no association is set, so callers that loop over the result need a resolved
     * association first.
     */
    AttributeDefImpl[] getAttributeDefImpls() {
        return mAssociation != null ? mAssociation.getAttributeDefImplsByEndName(mEndName) : null;
    }
    AttributeDefImpl[] getOtherAttributeDefImpls() {
        return mAssociation != null ? mAssociation.getAttributeDefImplsByEndName(mOtherEndName) : null;
    }

    /**
     * Reads Name, Association, AssociationOtherEnd, Type and IsUpdateable. A `RowIterator` type
     * forces the accessor to be non-updatable. A type name without a package is prefixed with the
     * container part of the row class name. A type class that cannot be loaded falls back to
     * `Row`, which makes the kind 2.
     */
    static AttributeDefImpl loadFromXML(JboElementImpl a, RowDef def, int index) throws Exception {
        String name = a.readString("Name");
        String assocName = a.readString("Association");
        String assocOtherEnd = a.readString("AssociationOtherEnd");
        String classname = a.readString("Type");
        byte updatable = convertUpdateableStringToFlag(a.readString("IsUpdateable"));
        Class retClass = null;
        String classNameOnly = JboNameUtil.getLastPartOfName(classname);
        boolean fqn = true;
        if (classname.equals("oracle.jbo.RowIterator")) {
            retClass = Class.forName("oracle.jbo.RowIterator");
            updatable = 0; // force to false
        } else {
            // True only when the type name has a package part, because then its last part is
            // shorter than the whole name.
            fqn = (classNameOnly.length() != classname.length());
        }
        if (!fqn) {
            // although type is not fully qualified, use rowClass as a base to determine
            // new FQN class name
            String basename = JboNameUtil.getContainerPartOfName(def.getRowClass().getName());
            StringBuffer fqcn = new StringBuffer(basename);
            fqcn.append(".").append(classNameOnly);
            classname = fqcn.toString();
        }
        if (retClass == null) {
            try {
                retClass = Class.forName(classname);
            } catch (ClassNotFoundException cfe) {
                retClass = Class.forName("oracle.jbo.Row");
            }
        }

        return new AssociationDefImpl(name, def.getRowClass(), def, 
                                      assocName, assocOtherEnd,
                                      retClass, index, updatable);
    }

    /**
     * Accessor driven by a named view link definition instead of an entity association. It passes
     * no association name, declares a `RowIterator` return type (kind 6) and is never updatable.
     * The view link definition is found on the first `get`, and `getAttributeDefImpls` relies on
     * that having happened.
     */
    static class EntityViewLinkDefImpl extends AssociationDefImpl {
        ViewLinkDefImpl mViewLinkDef;
        String mVOName = null;
        EntityViewLinkDefImpl(String target,
                              RowDef entityDef, 
                              String voname,
                              String voOtherEndAlias,
                              int slot) throws ClassNotFoundException {
            super(target, entityDef.getRowClass(), entityDef, 
                  null, voOtherEndAlias,
                  Class.forName("oracle.jbo.RowIterator"), slot, (byte) 0);
            mVOName = voname;
        }

        AttributeDefImpl[] getAttributeDefImpls() { return mViewLinkDef.getAttributeDefImpls(); }
        public Object get(Row from, ViewDefImpl qo, ViewLinkDefImpl vl,
                          Object[] params) {
            if (mViewLinkDef == null)
                mViewLinkDef = ViewLinkDefImpl.findDefObject(mVOName);
            // The view link's destination acts as the query definition, so the
            // view-object-creation branch of the general `get` is taken.
            return get(from, mViewLinkDef.getDestination(), mViewLinkDef, mKind, params);
        }
    }

    /**
     * Reads Name, ViewLink and ViewLinkOtherEnd; any construction failure is rethrown unchanged.
     */
    static AttributeDefImpl loadViewLinkFromXML(JboElementImpl a, RowDef def, int slot) {
        try {
            return new EntityViewLinkDefImpl(a.readString("Name"),
                                             def,
                                             a.readString("ViewLink"),
                                             a.readString("ViewLinkOtherEnd"),
                                             slot);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Fills an association end description from XML. The association name is set equal to the end
     * name. A missing or empty Attributes list fails with error 26017, naming the definition.
     */
    protected static void loadFromXML(JboElementImpl a, String defName, 
                                    EntityAssociation.TempAssociationDesc desc) {
        try {
            desc.mAssocEndName = a.readString("Name");
            desc.mCardinality = a.readInt("Cardinality");
            desc.mOwner = a.readString("Owner");
            desc.mSource = a.readBoolean("Source");
            desc.mAssocName = desc.mAssocEndName;
            desc.mUpdatable = convertUpdateableStringToFlag(a.readString("IsUpdateable"));
            desc.mHasContainer = a.readBoolean("HasOwner");
            desc.mSuppressEvent = a.readBoolean("SuppressEvent");
            desc.mAttributes = a.readStringArray("Attributes");
            if (desc.mAttributes == null || desc.mAttributes.size() == 0) {
                throw new PersistenceException("26017", new String[] {defName});
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    protected void resolveEntityAssociation() {
        if (mTempAssocClassName != null && mAssociation == null) {
            mAssociation = EntityAssociation.findEntityAssociation(mTempAssocClassName);
            mTempAssocClassName = null;
        }
    }

    /**
     * Finds the entity definition by name and fails with error 26008 if it is absent. Its
     * attribute named after the association end is returned, cast to this class.
     */
    protected static AssociationDefImpl resolveReference(String defName, 
                                                         EntityAssociation.TempAssociationDesc desc) 
            throws JboException {
        try {
            EntityDefImpl e = EntityDefImpl.findDefObject(defName);
            if (e == null)
                throw new PersistenceException("26008", new String[] {defName});
            return (AssociationDefImpl)e.getAttributeDefImpl(desc.mAssocName);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Uses the other end's column names; an object table reference is written as `REF(alias)`
     * instead. The alias comes from the entity found by this attribute's name used as an end name.
     */
    private void initBindParams() {
        AttributeDefImpl[] other_attrs = getOtherAttributeDefImpls();
        EntityDefImpl defentity = null;
        String async_alias = null;
        EntityAssociation assoc = getEntityAssociation();
        if (assoc != null) {
            defentity = assoc.getEntityDefImplByEndName(mName);
            async_alias = defentity.getAliasName();
        }
        mParamNames = new Vector();
        for (int i = 0; i < other_attrs.length; i++) {
            if (other_attrs[i].isObjectTableRef()) {
                mParamNames.addElement("REF(" + async_alias + ")");
            } else {
                mParamNames.addElement( other_attrs[i].getColumnName() );
            }
        }
    }

    /**
     * With a view link, its own clause builder is used. Otherwise each cached column becomes an
     * equality, joined with AND. Binding style 1 numbers the binds from 1, so `DEPTNO` and `LOC`
     * give `DEPTNO = :1 AND LOC = :2`; any other style gives `DEPTNO = ? AND LOC = ?`.
     */
    String getAssociationClause(ViewLinkDefImpl vl) {
        if (vl != null) {
            // Call the helper method with 0 as the other binding style
            return vl.getAssociationClause(0, vl.getBindingStyle()).mStmt;
        }
        EntityAssociation assoc = getEntityAssociation();
        EntityDefImpl defentity = assoc != null ? assoc.getEntityDefImplByEndName(mOtherEndName) : null;
        int retStyle = 0 ;
        if(defentity != null)
           retStyle = defentity.getBindingStyle();
        AttributeDefImpl[] binding_attrs = defentity != null ? defentity.getAttributeDefImpls() : null;
        StringBuffer s = new StringBuffer();
        if (mParamNames == null)
            initBindParams();
        for (int i = 0; i < mParamNames.size(); i++) {
            if (s.length() > 0)
                s.append(" AND ");
            {                
              String attrName = (String) mParamNames.elementAt(i);
              // binding style 1 uses numbered bind variables
              if (retStyle == 1) {
                 s.append(attrName).append(" = :").append(i + 1); 
              } else {
                 s.append(attrName).append(" = ?");
              }
            }
        }
        return s.toString();
    }

    String getEndName() { return mEndName; }
    /**
     * No constructor sets `mEndName`, so `getAssociationEnd`, `hasContainer` and
     * `getAttributeDefImpls` depend on it being set here.
     */
    void setEndName(String name) { mEndName = name; }

    String getOtherEndName() { return mOtherEndName; }
    void setOtherEndName(String name) { mOtherEndName = name; }

    /**
     * Helper function to add dynamic attributes (from association end's VO)
     * to the ViewObject instance
     */
    private void addDynamicAttributes(ViewRowImpl sourceRow, 
                                      ViewLinkDefImpl thisLink,
                                      ViewObjectImpl destViewObj) {
        // Find out the destination View-Object
        EntityAssociation assoc = getEntityAssociation();
        // The detail view object is the source view object itself for a self association, and
        // otherwise the destination of the source's instance of this view link. Nothing is added
        // when no detail is found or it has no dynamic attributes.
        ViewObjectImpl srcViewObj = (ViewObjectImpl)sourceRow.getViewObject();
        ViewObjectImpl detailViewObj = null;
        // Special case for self-association
        if (assoc != null && assoc.isSelfAssociation()) {
            detailViewObj = srcViewObj;
        } else {
            ViewLinkImpl viewLinkImpl = srcViewObj.findViewLink(thisLink);
            if (viewLinkImpl != null)
                detailViewObj = (ViewObjectImpl) viewLinkImpl.getDestination();
        }
        if ( detailViewObj == null ||
             detailViewObj.getDynamicAttributeCount() <= 0 )
            return;         
        // At this point we can add dynamic attributes to the detail record-set        
        ViewAttributeDefImpl[] atDefs = detailViewObj.getViewAttributeDefImpls();    
        for (int i = 0; i < atDefs.length; i ++) {
            if (atDefs[i].getAttributeKind() == AttributeDef.ATTR_DYNAMIC) {
                try {
                    // Try to find the attribute def, and if it throws an exception,
                    // then add this as the dynamic attribute
                    destViewObj.findAttributeDef(atDefs[i].getName());
                } catch (NoDefException e) {
                    // `findAttributeDef` signals absence by throwing `NoDefException`, so only
                    // dynamic attributes missing from the destination are added.
                    destViewObj.addDynamicAttribute(atDefs[i].getName());
                }
            }
        }
    }

    // rethrows any throwable unchanged, without wrapping checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast lets a checked exception escape without a `throws` clause; the return
        // type exists only so callers can write `throw sneakyThrow(e)`.
        throw (T) thrown;
    }
}
