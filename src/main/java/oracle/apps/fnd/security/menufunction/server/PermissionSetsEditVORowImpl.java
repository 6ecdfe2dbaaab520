package oracle.apps.fnd.security.menufunction.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewRowImpl;
import oracle.apps.fnd.schema.server.MenuEOImpl;
import oracle.jbo.domain.Date;
import oracle.jbo.domain.Number;
import oracle.jbo.server.AttributeDefImpl;

/**
 * Editable view row for a permission set, based on MenuEO. The index constants 0 through 6 follow
 * this view's attribute order. Here MenuType is index 3 and Description is index 4, unlike in
 * MenusVORowImpl, so these constants are not interchangeable with those of the other row classes.
 */
public class PermissionSetsEditVORowImpl extends OAViewRowImpl {
    protected static final int MENUID = 0;
    protected static final int CODE = 1;
    protected static final int USERMENUNAME = 2;
    protected static final int MENUTYPE = 3;
    protected static final int DESCRIPTION = 4;
    protected static final int CREATIONDATE = 5;
    protected static final int LASTUPDATEDATE = 6;
    public static final String RCS_ID = "$Header: PermissionSetsEditVORowImpl.java 115.3 2004/02/11 14:25:45 jdoe noship $";
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion("$Header: PermissionSetsEditVORowImpl.java 115.3 2004/02/11 14:25:45 jdoe noship $",
                                                                                                        "oracle.apps.fnd.security.menufunction.server");
    /**
     * Gets the entity object.
     */
    public MenuEOImpl getMenuEO() {
        // Entity usage 0 is the MenuEO that stores this row's attributes.
        return (MenuEOImpl)getEntity(0);
    }

    public PermissionSetsEditVORowImpl() {
    }

    /**
     * Gets the attribute value for the attribute MenuId
     * @return the MenuId
     */
    public Number getMenuId() {
        // On a newly created row this is read before insertRow and used as the owner id of copied
        // menu entries.
        return (Number)getAttributeInternal(MENUID);
    }

    /**
     * Sets the attribute value for the attribute MenuId
     * @param value value to set the MenuId
     */
    public void setMenuId(Number value) {
        setAttributeInternal(MENUID, value);
    }

    /**
     * Gets the attribute value for the attribute Code
     * @return the Code
     */
    public String getCode() {
        return (String)getAttributeInternal(CODE);
    }

    /**
     * Sets the attribute value for the attribute Code
     * @param value value to set the Code
     */
    public void setCode(String value) {
        setAttributeInternal(CODE, value);
    }

    /**
     * Gets the attribute value for the attribute UserMenuName
     * @return the UserMenuName
     */
    public String getUserMenuName() {
        return (String)getAttributeInternal(USERMENUNAME);
    }

    /**
     * Sets the attribute value for the attribute UserMenuName
     * @param value value to set the UserMenuName
     */
    public void setUserMenuName(String value) {
        setAttributeInternal(USERMENUNAME, value);
    }

    /**
     * Gets the attribute value for the attribute MenuType
     * @return the MenuType
     */
    public String getMenuType() {
        return (String)getAttributeInternal(MENUTYPE);
    }

    /**
     * Sets the attribute value for the attribute MenuType
     * @param value value to set the MenuType
     */
    public void setMenuType(String value) {
        // createPermissionSet sets "SECURITY" here to mark the row as a permission set.
        setAttributeInternal(MENUTYPE, value);
    }

    /**
     * Gets the attribute value for the attribute Description
     * @return the Description
     */
    public String getDescription() {
        return (String)getAttributeInternal(DESCRIPTION);
    }

    /**
     * Sets the attribute value for the attribute Description
     * @param value value to set the Description
     */
    public void setDescription(String value) {
        setAttributeInternal(DESCRIPTION, value);
    }

    /**
     * Gets the attribute value for the attribute CreationDate
     * @return the CreationDate
     */
    public Date getCreationDate() {
        return (Date)getAttributeInternal(CREATIONDATE);
    }

    /**
     * Sets the attribute value for the attribute CreationDate
     * @param value value to set the CreationDate
     */
    public void setCreationDate(Date value) {
        setAttributeInternal(CREATIONDATE, value);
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
        // Maps indices 0 through 6 to their typed getters. Any other index goes to the superclass.
        switch (index) {
        case MENUID:
            return getMenuId();
        case CODE:
            return getCode();
        case USERMENUNAME:
            return getUserMenuName();
        case MENUTYPE:
            return getMenuType();
        case DESCRIPTION:
            return getDescription();
        case CREATIONDATE:
            return getCreationDate();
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
        case MENUTYPE:
            setMenuType((String)value);
            return;
        case DESCRIPTION:
            setDescription((String)value);
            return;
        case CREATIONDATE:
            setCreationDate((Date)value);
            return;
        case LASTUPDATEDATE:
            setLastUpdateDate((Date)value);
            return;
        default:
            super.setAttrInvokeAccessor(index, value, attrDef);
        }
    }
}
