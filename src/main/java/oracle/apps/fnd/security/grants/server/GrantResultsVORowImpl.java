package oracle.apps.fnd.security.grants.server;

import oracle.apps.fnd.common.AppsContext;
import oracle.apps.fnd.common.Lookups;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.server.OADBTransactionImpl;
import oracle.apps.fnd.framework.server.OAViewRowImpl;
import oracle.apps.fnd.schema.security.grants.server.GrantEOImpl;
import oracle.jbo.domain.Date;
import oracle.jbo.domain.Number;
import oracle.jbo.domain.Raw;
import oracle.jbo.server.AttributeDefImpl;

// ---------------------------------------------------------------------
// ---    File: GrantResultsVORowImpl
// ---------------------------------------------------------------------
public class GrantResultsVORowImpl extends OAViewRowImpl {

    // Entity Association accessors
    public GrantEOImpl getGrantEO() {
        // Index 0 is the first entity usage of this view row; the attributes backed by that usage
        // read and write through this entity.
        return (GrantEOImpl)getEntity(0);
    }

    //Attribute Indices
    protected static final int GRANTGUID = 0;
    /**
     * These indices start with GRANTGUID at 0 and must match the attribute order of the view
     * object definition, since both accessor switches below dispatch on them.
     */
    protected static final int GRANTEETYPE = 1;
    protected static final int GRANTEEKEY = 2;
    protected static final int MENUID = 3;
    protected static final int OBJECTID = 4;
    protected static final int INSTANCETYPE = 5;
    protected static final int STARTDATE = 6;
    protected static final int ENDDATE = 7;
    protected static final int GRANTEENAME = 8;
    protected static final int OBJECTNAME = 9;
    protected static final int MENUNAME = 10;
    protected static final int SETTYPE = 11;
    protected static final int GRTYPE = 12;
    protected static final int PSETTYPE = 13;
    protected static final int INSTYPE = 14;
    protected static final int NAME = 15;
    protected static final int OBJTYPE = 16;
    protected static final int LASTUPDATEDATE = 17;
    protected static final int PROGRAMTAG = 18;
    protected static final int DATE = 19;
    protected static final int ACCESSPOLICY = 20;
    protected static final int INSTANCESETNAME = 21;
    protected static final int INSTANCESETID = 22;

    /**
     * Gets GRANTGUID using getAttributeInternal(GRANTGUID).
     */
    public Raw getGrantGuid() {
        return (Raw)getAttributeInternal(GRANTGUID);
    }

    /**
     * Sets <code>value</code> as attribute value for GRANTGUID using setAttributeInternal(GRANTGUID, value).
     */
    public void setGrantGuid(Raw value) {
        setAttributeInternal(GRANTGUID, value);
    }

    /**
     * Gets GRANTEETYPE using getAttributeInternal(GRANTEETYPE).
     */
    public String getGranteeType() {
        return (String) getAttributeInternal(GRANTEETYPE);
    }

    /**
     * Sets <code>value</code> as attribute value for GRANTEETYPE using setAttributeInternal(GRANTEETYPE, value).
     */
    public void setGranteeType(String value) {
        setAttributeInternal(GRANTEETYPE, value);
    }

    /**
     * Gets GRANTEEKEY using getAttributeInternal(GRANTEEKEY).
     */
    public String getGranteeKey() {
        return (String) getAttributeInternal(GRANTEEKEY);
    }

    /**
     * Sets <code>value</code> as attribute value for GRANTEEKEY using setAttributeInternal(GRANTEEKEY, value).
     */
    public void setGranteeKey(String value) {
        setAttributeInternal(GRANTEEKEY, value);
    }

    /**
     * Gets MENUID using getAttributeInternal(MENUID).
     */
    public Number getMenuId() {
        return (Number) getAttributeInternal(MENUID);
    }

    /**
     * Sets <code>value</code> as attribute value for MENUID using setAttributeInternal(MENUID, value).
     */
    public void setMenuId(Number value) {
        setAttributeInternal(MENUID, value);
    }

    /**
     * Gets OBJECTID using getAttributeInternal(OBJECTID).
     */
    public Number getObjectId() {
        return (Number) getAttributeInternal(OBJECTID);
    }

    /**
     * Sets <code>value</code> as attribute value for OBJECTID using setAttributeInternal(OBJECTID, value).
     */
    public void setObjectId(Number value) {
        setAttributeInternal(OBJECTID, value);
    }

    /**
     * Gets INSTANCETYPE using getAttributeInternal(INSTANCETYPE).
     */
    public String getInstanceType() {
        return (String) getAttributeInternal(INSTANCETYPE);
    }

    /**
     * Sets <code>value</code> as attribute value for INSTANCETYPE using setAttributeInternal(INSTANCETYPE, value).
     */
    public void setInstanceType(String value) {
        setAttributeInternal(INSTANCETYPE, value);
    }

    /**
     * Gets STARTDATE using getAttributeInternal(STARTDATE).
     */
    public Date getStartDate() {
        return (Date) getAttributeInternal(STARTDATE);
    }

    /**
     * Sets <code>value</code> as attribute value for STARTDATE using setAttributeInternal(STARTDATE, value).
     */
    public void setStartDate(Date value) {
        setAttributeInternal(STARTDATE, value);
    }

    /**
     * Gets ENDDATE using getAttributeInternal(ENDDATE).
     */
    public Date getEndDate() {
        return (Date) getAttributeInternal(ENDDATE);
    }

    /**
     * Sets <code>value</code> as attribute value for ENDDATE using setAttributeInternal(ENDDATE, value).
     */
    public void setEndDate(Date value) {
        setAttributeInternal(ENDDATE, value);
    }

    /**
     * Gets GRANTEENAME using getAttributeInternal(GRANTEENAME).
     */
    public String getGranteeName() {
        // For a GLOBAL grantee the stored name is replaced by the meaning of the GLOBAL code in
        // FND_GRANTS_GRANTEE_NAMES. Every other grantee type, including null, returns the stored
        // value.
        String grantee_type = getGranteeType();
        String grantee_name = (String) getAttributeInternal(GRANTEENAME);
        // The literal is on the left so that a null grantee type falls through to the stored name
        // instead of throwing.
        if ("GLOBAL".equals(grantee_type)) {
            // get meaning for this lookup
            grantee_name = getMeaning("FND_GRANTS_GRANTEE_NAMES", grantee_type);
        }

        return grantee_name;
    }

    /**
     * Sets <code>value</code> as attribute value for GRANTEENAME using setAttributeInternal(GRANTEENAME, value).
     */
    public void setGranteeName(String value) {
        setAttributeInternal(GRANTEENAME, value);
    }

    /**
     * Gets OBJECTNAME using getAttributeInternal(OBJECTNAME).
     */
    public String getObjectName() {
        return (String) getAttributeInternal(OBJECTNAME);
    }

    /**
     * Sets <code>value</code> as attribute value for OBJECTNAME using setAttributeInternal(OBJECTNAME, value).
     */
    public void setObjectName(String value) {
        setAttributeInternal(OBJECTNAME, value);
    }

    /**
     * Gets MENUNAME using getAttributeInternal(MENUNAME).
     */
    public String getMenuName() {
        return (String) getAttributeInternal(MENUNAME);
    }

    /**
     * Sets <code>value</code> as attribute value for MENUNAME using setAttributeInternal(MENUNAME, value).
     */
    public void setMenuName(String value) {
        setAttributeInternal(MENUNAME, value);
    }

    /**
     * Gets SETTYPE using getAttributeInternal(SETTYPE).
     */
    public String getSetType() {
        return (String) getAttributeInternal(SETTYPE);
    }

    /**
     * Sets <code>value</code> as attribute value for SETTYPE using setAttributeInternal(SETTYPE, value).
     */
    public void setSetType(String value) {
        setAttributeInternal(SETTYPE, value);
    }

    /**
     * getAttrInvokeAccessor: returns the attribute value through its getter.
     */
    protected Object getAttrInvokeAccessor(int index,
                                           AttributeDefImpl attrDef) throws Exception {
        // Each case calls the public getter, not getAttributeInternal, so callers see the derived
        // values. These are the grantee name, GR type, PSET type, instance type and access policy.
        // An index with no case here goes to the superclass.
        switch (index) {
        case GRANTGUID:
            return getGrantGuid();
        case GRANTEETYPE:
            return getGranteeType();
        case GRANTEEKEY:
            return getGranteeKey();
        case MENUID:
            return getMenuId();
        case OBJECTID:
            return getObjectId();
        case INSTANCETYPE:
            return getInstanceType();
        case STARTDATE:
            return getStartDate();
        case ENDDATE:
            return getEndDate();
        case GRANTEENAME:
            return getGranteeName();
        case OBJECTNAME:
            return getObjectName();
        case MENUNAME:
            return getMenuName();
        case SETTYPE:
            return getSetType();
        case GRTYPE:
            return getGrType();
        case PSETTYPE:
            return getPsetType();
        case INSTYPE:
            return getInsType();
        case NAME:
            return getName();
        case OBJTYPE:
            return getObjType();
        case LASTUPDATEDATE:
            return getLastUpdateDate();
        case PROGRAMTAG:
            return getProgramTag();
        case DATE:
            return getDate();
        case ACCESSPOLICY:
            return getAccessPolicy();
        case INSTANCESETNAME:
            return getInstanceSetName();
        case INSTANCESETID:
            return getInstanceSetId();
        default:
            return super.getAttrInvokeAccessor(index, attrDef);
        }
    }

    /**
     * setAttrInvokeAccessor: sets the attribute value through its setter.
     */
    protected void setAttrInvokeAccessor(int index,
                                         Object value,
                                         AttributeDefImpl attrDef) throws Exception {
        // Each cast must match the type of its setter. DATE and INSTANCESETID are Strings here,
        // not Date or Number, so a value of another type fails with ClassCastException.
        switch (index) {
        case GRANTGUID:
            setGrantGuid((Raw) value);
            return;
        case GRANTEETYPE:
            setGranteeType((String) value);
            return;
        case GRANTEEKEY:
            setGranteeKey((String) value);
            return;
        case MENUID:
            setMenuId((Number) value);
            return;
        case OBJECTID:
            setObjectId((Number) value);
            return;
        case INSTANCETYPE:
            setInstanceType((String) value);
            return;
        case STARTDATE:
            setStartDate((Date) value);
            return;
        case ENDDATE:
            setEndDate((Date) value);
            return;
        case GRANTEENAME:
            setGranteeName((String) value);
            return;
        case OBJECTNAME:
            setObjectName((String) value);
            return;
        case MENUNAME:
            setMenuName((String) value);
            return;
        case SETTYPE:
            setSetType((String) value);
            return;
        case GRTYPE:
            setGrType((String) value);
            return;
        case PSETTYPE:
            setPsetType((String) value);
            return;
        case INSTYPE:
            setInsType((String) value);
            return;
        case NAME:
            setName((String) value);
            return;
        case OBJTYPE:
            setObjType((String) value);
            return;
        case LASTUPDATEDATE:
            setLastUpdateDate((Date) value);
            return;
        case PROGRAMTAG:
            setProgramTag((String) value);
            return;
        case DATE:
            setDate((String) value);
            return;
        case ACCESSPOLICY:
            setAccessPolicy((String) value);
            return;
        case INSTANCESETNAME:
            setInstanceSetName((String) value);
            return;
        case INSTANCESETID:
            setInstanceSetId((String) value);
            return;
        default:
            super.setAttrInvokeAccessor(index, value, attrDef);
            return;
        }
    }

    /**
     * Gets GRTYPE using getAttributeInternal(GRTYPE).
     */
    public String getGrType() {
        // Whenever the grantee type is non-null, the stored GRTYPE is ignored. The meaning of the
        // grantee type in FND_GRANTS_GR_TYPES is returned instead. A value written through
        // setGrType is therefore only visible while the grantee type is null.
        String gr_type = (String) getAttributeInternal(GRTYPE);
        String grantee_type = getGranteeType();
        if (grantee_type != null)
            gr_type = getMeaning("FND_GRANTS_GR_TYPES", grantee_type);

        return gr_type;
    }

    /**
     * Sets <code>value</code> as attribute value for GRTYPE using setAttributeInternal(GRTYPE, value).
     */
    public void setGrType(String value) {
        setAttributeInternal(GRTYPE, value);
    }

    /**
     * Gets PSETTYPE using getAttributeInternal(PSETTYPE).
     */
    public String getPsetType() {
        // Whenever SETTYPE is non-null, the stored PSETTYPE is ignored. The meaning of the set
        // type in FND_GRANTS_FUNCSET_TYPES is returned instead. The stored value shows only when
        // the set type is null.
        String set_type = getSetType();
        // if the set_type is specified,
        // return the meaning for this value
        String pset_type = (String) getAttributeInternal(PSETTYPE);
        if (set_type != null)
            pset_type = getMeaning("FND_GRANTS_FUNCSET_TYPES", set_type);

        return pset_type;
    }

    /**
     * Sets <code>value</code> as attribute value for PSETTYPE using setAttributeInternal(PSETTYPE, value).
     */
    public void setPsetType(String value) {
        setAttributeInternal(PSETTYPE, value);
    }

    /**
     * Gets INSTYPE using getAttributeInternal(INSTYPE).
     */
    public String getInsType() {
        // An object id of -1 yields an empty string. Any other id yields the meaning of the
        // instance type in FND_GRANTS_IS_TYPES. The object id must be non-null here, because
        // intValue() is called on it.
        String instance_type = getInstanceType();
        Number object_id = getObjectId();

        String ins_type = (String) getAttributeInternal(INSTYPE);
        if (object_id.intValue() == -1) {
            return "";
        } else {
            return getMeaning("FND_GRANTS_IS_TYPES", instance_type);
        }
    }

    /**
     * Sets <code>value</code> as attribute value for INSTYPE using setAttributeInternal(INSTYPE, value).
     */
    public void setInsType(String value) {
        setAttributeInternal(INSTYPE, value);
    }

    /**
     * Resolves a lookup meaning through the AppsContext of the owning application module's
     * transaction. The row must belong to an OAApplicationModule whose transaction is an
     * OADBTransactionImpl, or the casts fail. A new Lookups is built on every call, so each read
     * of a derived attribute performs a lookup.
     */
    private String getMeaning(String lookup_type, String lookup_code) {
        AppsContext context =
            ((OADBTransactionImpl)((OAApplicationModule)getApplicationModule()).getOADBTransaction()).getAppsContext();
        return new Lookups(context).getLookupObject(lookup_type,
                                                    lookup_code).getMeaning();
    }

    /**
     * Gets NAME using getAttributeInternal(NAME).
     */
    public String getName() {
        return (String) getAttributeInternal(NAME);
    }

    /**
     * Sets <code>value</code> as attribute value for NAME using setAttributeInternal(NAME, value).
     */
    public void setName(String value) {
        setAttributeInternal(NAME, value);
    }

    /**
     * Gets OBJTYPE using getAttributeInternal(OBJTYPE).
     */
    public String getObjType() {
        return (String) getAttributeInternal(OBJTYPE);
    }

    /**
     * Sets <code>value</code> as attribute value for OBJTYPE using setAttributeInternal(OBJTYPE, value).
     */
    public void setObjType(String value) {
        setAttributeInternal(OBJTYPE, value);
    }

    /**
     * Gets LASTUPDATEDATE using getAttributeInternal(LASTUPDATEDATE).
     */
    public Date getLastUpdateDate() {
        return (Date) getAttributeInternal(LASTUPDATEDATE);
    }

    /**
     * Sets <code>value</code> as attribute value for LASTUPDATEDATE using setAttributeInternal(LASTUPDATEDATE, value).
     */
    public void setLastUpdateDate(Date value) {
        setAttributeInternal(LASTUPDATEDATE, value);
    }

    /**
     * Gets PROGRAMTAG using getAttributeInternal(PROGRAMTAG).
     */
    public String getProgramTag() {
        return (String) getAttributeInternal(PROGRAMTAG);
    }

    /**
     * Sets <code>value</code> as attribute value for PROGRAMTAG using setAttributeInternal(PROGRAMTAG, value).
     */
    public void setProgramTag(String value) {
        setAttributeInternal(PROGRAMTAG, value);
    }

    /**
     * Gets DATE using getAttributeInternal(DATE).
     */
    public String getDate() {
        return (String) getAttributeInternal(DATE);
    }

    /**
     * Sets <code>value</code> as attribute value for DATE using setAttributeInternal(DATE, value).
     */
    public void setDate(String value) {
        setAttributeInternal(DATE, value);
    }

    /**
     * Gets INSTANCESETNAME using getAttributeInternal(INSTANCESETNAME).
     */
    public String getInstanceSetName() {
        return (String) getAttributeInternal(INSTANCESETNAME);
    }

    /**
     * Sets <code>value</code> as attribute value for INSTANCESETNAME using setAttributeInternal(INSTANCESETNAME, value).
     */
    public void setInstanceSetName(String value) {
        setAttributeInternal(INSTANCESETNAME, value);
    }

    /**
     * Gets the instance set name when an instance set id is present,
     * otherwise ACCESSPOLICY using getAttributeInternal(ACCESSPOLICY).
     */
    public String getAccessPolicy() {
        // When an instance set id is present, the instance set name is returned, even if that name
        // is null. The stored ACCESSPOLICY is returned only when the id is null.
        String instance_set_id = getInstanceSetId();
        String access_policy = "";

        if (instance_set_id != null)
            access_policy = getInstanceSetName();
        else
            access_policy = (String) getAttributeInternal(ACCESSPOLICY);

        return access_policy;
    }

    /**
     * Sets <code>value</code> as attribute value for ACCESSPOLICY using setAttributeInternal(ACCESSPOLICY, value).
     */
    public void setAccessPolicy(String value) {
        setAttributeInternal(ACCESSPOLICY, value);
    }

    /**
     * Gets INSTANCESETID using getAttributeInternal(INSTANCESETID).
     */
    public String getInstanceSetId() {
        return (String) getAttributeInternal(INSTANCESETID);
    }

    /**
     * Sets <code>value</code> as attribute value for INSTANCESETID using setAttributeInternal(INSTANCESETID, value).
     */
    public void setInstanceSetId(String value) {
        setAttributeInternal(INSTANCESETID, value);
    }

    /**  Oracle Applications version information.
      */
      public static final String RCS_ID="$Header: GrantResultsVORowImpl.java 115.7 2004/07/26 20:08:02 devuser noship $";
      /**
       * This runs during class initialization, so the version is recorded once, when the class
       * first loads.
       */
      public static final boolean RCS_ID_RECORDED =
            VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.server");

}
