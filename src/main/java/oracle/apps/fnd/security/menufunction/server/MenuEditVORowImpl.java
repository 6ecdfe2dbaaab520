/*
 * Holds one row of a view object over menus, backed by a MenuEOImpl entity, with seven attributes:
 * id, code, user menu name, menu type, description, creation date and last update date. Typed
 * getters and setters read and write numbered slots through getAttributeInternal and
 * setAttributeInternal. The index-based accessors route the framework's by-number reads and writes
 * to the same typed methods, so each constant must match its attribute's position in the view
 * definition.
 */
package oracle.apps.fnd.security.menufunction.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewRowImpl;
import oracle.apps.fnd.schema.server.MenuEOImpl;
import oracle.jbo.domain.Date;
import oracle.jbo.domain.Number;
import oracle.jbo.server.AttributeDefImpl;

/**
 * Extends OAViewRowImpl, whose index accessors handle any slot number outside 0 to 6.
 */
public class MenuEditVORowImpl extends OAViewRowImpl {
    /**
     * Slot numbers 0 to 6; USERMENUNAME is 2, between CODE and MENUTYPE, even though its accessors
     * are declared last, and both switches follow this numbering rather than the order the methods
     * appear in.
     */
    protected static final int MENUID = 0;
    protected static final int CODE = 1;
    protected static final int USERMENUNAME = 2;
    protected static final int MENUTYPE = 3;
    protected static final int DESCRIPTION = 4;
    protected static final int CREATIONDATE = 5;
    protected static final int LASTUPDATEDATE = 6;
    public static final String RCS_ID =
        "$Header: MenuEditVORowImpl.java 115.3 2004/02/11 14:25:55 devuser noship $";
    /**
     * Evaluated once when the class is initialized, passing the header string and package name to
     * VersionInfo.recordClassVersion.
     */
    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.menufunction.server");

    /**
     * This is the default constructor.
     */
    public MenuEditVORowImpl() {
    }

    /**
     * Gets Menu entity object.
     */
    public MenuEOImpl getMenuEO() {
        // Index 0 is the first entity usage behind this row; the cast throws ClassCastException if
        // that entity is not a MenuEOImpl.
        return (MenuEOImpl)getEntity(0);
    }

    /**
     * Gets menuId attribute value.
     */
    public Number getMenuId() {
        // Returns the raw slot value, which may be null if nothing has been set or fetched.
        return (Number)getAttributeInternal(MENUID);
    }

    /**
     * Sets menuId attribute value.
     */
    public void setMenuId(Number value) {
        setAttributeInternal(MENUID, value);
    }

    /**
     * Gets code attribute value.
     */
    public String getCode() {
        return (String)getAttributeInternal(CODE);
    }

    /**
     * Sets code attribute value.
     */
    public void setCode(String value) {
        setAttributeInternal(CODE, value);
    }

    /**
     * Gets menuType attribute value.
     */
    public String getMenuType() {
        return (String)getAttributeInternal(MENUTYPE);
    }

    /**
     * Sets menuType attribute value.
     */
    public void setMenuType(String value) {
        setAttributeInternal(MENUTYPE, value);
    }

    /**
     * Gets description attribute value.
     */
    public String getDescription() {
        return (String)getAttributeInternal(DESCRIPTION);
    }

    /**
     * Sets description attribute value.
     */
    public void setDescription(String value) {
        setAttributeInternal(DESCRIPTION, value);
    }

    /**
     * Gets creationDate attribute value.
     */
    public Date getCreationDate() {
        // Dates here are oracle.jbo.domain.Date, not java.util.Date, and setAttrInvokeAccessor
        // casts incoming values for both date slots to that class.
        return (Date)getAttributeInternal(CREATIONDATE);
    }

    /**
     * Sets creationDate attribute value.
     */
    public void setCreationDate(Date value) {
        setAttributeInternal(CREATIONDATE, value);
    }

    /**
     * Gets lastUpdateDate attribute value.
     */
    public Date getLastUpdateDate() {
        return (Date)getAttributeInternal(LASTUPDATEDATE);
    }

    /**
     * Sets lastUpdateDate attribute value.
     */
    public void setLastUpdateDate(Date value) {
        setAttributeInternal(LASTUPDATEDATE, value);
    }

    /**
     * Gets the attribute value by index.
     */
    protected Object getAttrInvokeAccessor(int index, AttributeDefImpl attrDef) throws Exception {
        // Each case returns its typed getter's result; for example index 2 returns
        // getUserMenuName(), and any index above 6 is answered by the superclass.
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
     * Sets the attribute value by index.
     */
    protected void setAttrInvokeAccessor(int index, Object value,
                                         AttributeDefImpl attrDef) throws Exception {
        // Casts the Object to the slot's declared type before calling the setter, so a String
        // passed for MENUID, say, fails with ClassCastException and nothing is stored.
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
            return;
        }
    }

    /**
     * Gets userMenuName attribute value.
     */
    public String getUserMenuName() {
        return (String)getAttributeInternal(USERMENUNAME);
    }

    /**
     * Sets userMenuName attribute value.
     */
    public void setUserMenuName(String value) {
        setAttributeInternal(USERMENUNAME, value);
    }
}
