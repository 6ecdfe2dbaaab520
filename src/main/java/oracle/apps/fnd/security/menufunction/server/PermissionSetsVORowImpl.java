package oracle.apps.fnd.security.menufunction.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewRowImpl;
import oracle.jbo.domain.Date;
import oracle.jbo.domain.Number;
import oracle.jbo.server.AttributeDefImpl;

/**
 * Read row for the permission set list. It has five attributes and no MenuType, so Description is
 * index 3 and LastUpdateDate is index 4, matching MenusVORowImpl only up to that point.
 */
public class PermissionSetsVORowImpl extends OAViewRowImpl {
    protected static final int MENUID = 0;
    protected static final int CODE = 1;
    protected static final int USERMENUNAME = 2;
    protected static final int DESCRIPTION = 3;
    protected static final int LASTUPDATEDATE = 4;
    public static final String RCS_ID = "$Header: PermissionSetsVORowImpl.java 115.1 2004/03/10 14:55:09 jdoe noship $";
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion("$Header: PermissionSetsVORowImpl.java 115.1 2004/03/10 14:55:09 jdoe noship $",
                                                                                                        "oracle.apps.fnd.security.menufunction.server");

    /**
     * Default constructor.
     */
    public PermissionSetsVORowImpl() {
    }

    /**
     * Gets the attribute value for the attribute MenuId
     * @return the MenuId
     */
    public Number getMenuId() {
        // The cast is to oracle.jbo.domain.Number. A value of any other type at index 0 throws
        // ClassCastException.
        return (Number)getAttributeInternal(MENUID);
    }

    /**
     * Sets the attribute value for the attribute MenuId
     * @param value value to set the MenuId
     */
    public void setMenuId(Number value) {
        setAttributeInternal(MENUID, value);
    }

    public String getCode() {
        return (String)getAttributeInternal(CODE);
    }

    public void setCode(String value) {
        setAttributeInternal(CODE, value);
    }

    public String getUserMenuName() {
        return (String)getAttributeInternal(USERMENUNAME);
    }

    public void setUserMenuName(String value) {
        setAttributeInternal(USERMENUNAME, value);
    }

    public String getDescription() {
        return (String)getAttributeInternal(DESCRIPTION);
    }

    public void setDescription(String value) {
        setAttributeInternal(DESCRIPTION, value);
    }

    /**
     * Gets the attribute value for the attribute LastUpdateDate
     * @return the LastUpdateDate
     */
    public Date getLastUpdateDate() {
        return (Date)getAttributeInternal(LASTUPDATEDATE);
    }

    /**
     * Sets the attribute value for the attribute LastUpdateDate
     * @param value value to set the LastUpdateDate
     */
    public void setLastUpdateDate(Date value) {
        setAttributeInternal(LASTUPDATEDATE, value);
    }

    /**
     * Generated method. Retrieves the attribute value at the specified index.
     * @param index the index identifying the attribute
     */
    protected Object getAttrInvokeAccessor(int index, AttributeDefImpl attrDef) throws Exception {
        // Maps indices 0 through 4 to their typed getters. Any other index goes to the superclass.
        switch (index) {
        case MENUID:
            return getMenuId();
        case CODE:
            return getCode();
        case USERMENUNAME:
            return getUserMenuName();
        case DESCRIPTION:
            return getDescription();
        case LASTUPDATEDATE:
            return getLastUpdateDate();
        default:
            return super.getAttrInvokeAccessor(index, attrDef);
        }
    }

    /**
     * Generated method. Sets the attribute value at the specified index.
     * @param index the index identifying the attribute
     * @param value the value to assign to the attribute
     */
    protected void setAttrInvokeAccessor(int index, Object value, AttributeDefImpl attrDef) throws Exception {
        // Casts each value to its attribute's type before the setter runs. A wrongly typed value
        // throws ClassCastException, and a null passes every cast.
        switch (index) {
        case MENUID:
            setMenuId((Number)value);
            return;
        case CODE:
            setCode((String)value);
            return;
        case USERMENUNAME:
            setUserMenuName((String)value);
            return;
        case DESCRIPTION:
            setDescription((String)value);
            return;
        case LASTUPDATEDATE:
            setLastUpdateDate((Date)value);
            return;
        default:
            super.setAttrInvokeAccessor(index, value, attrDef);
        }
    }
}
