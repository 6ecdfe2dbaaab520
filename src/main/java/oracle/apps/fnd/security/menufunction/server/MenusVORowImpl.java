package oracle.apps.fnd.security.menufunction.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewRowImpl;
import oracle.jbo.domain.Date;
import oracle.jbo.domain.Number;
import oracle.jbo.server.AttributeDefImpl;

/**
 * View row for a menu. The index constants must follow the attribute order of the view definition,
 * because getAttributeInternal, setAttributeInternal and both accessor switches look values up by
 * position.
 */
public class MenusVORowImpl extends OAViewRowImpl {
    protected static final int MENUID = 0;
    protected static final int CODE = 1;
    protected static final int USERMENUNAME = 2;
    protected static final int DESCRIPTION = 3;
    protected static final int LASTUPDATEDATE = 4;
    protected static final int MENUTYPE = 5;
    public static final String RCS_ID = "$Header: MenusVORowImpl.java 115.1 2004/03/10 14:55:18 jdoe noship $";
    /**
     * Runs once at class load and records this class's header string with VersionInfo. The boolean
     * is kept in a static field so that the call happens during class initialization.
     */
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion("$Header: MenusVORowImpl.java 115.1 2004/03/10 14:55:18 jdoe noship $",
                                                                                                         "oracle.apps.fnd.security.menufunction.server");
    /**
     * Default constructor.
     */
    public MenusVORowImpl() {
    }

    /**
     * Gets the attribute value for the attribute MenuId
     * @return the MenuId
     */
    public Number getMenuId() {
        // The cast is to oracle.jbo.domain.Number, not java.lang.Number. A value of any other type
        // at index 0 throws ClassCastException.
        return (Number)getAttributeInternal(MENUID);
    }

    /**
     * Sets the attribute value for the attribute MenuId
     * @param value value to set the MenuId
     */
    public void setMenuId(Number value) {
        setAttributeInternal(MENUID, value);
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
        // This is oracle.jbo.domain.Date from the imports, not java.util.Date.
        return (Date)getAttributeInternal(LASTUPDATEDATE);
    }

    /**
     * Sets the attribute value for the attribute LastUpdateDate
     * @param value value to set the LastUpdateDate
     */
    public void setLastUpdateDate(Date value) {
        setAttributeInternal(LASTUPDATEDATE, value);
    }

    public String getMenuType() {
        return (String)getAttributeInternal(MENUTYPE);
    }

    public void setMenuType(String value) {
        setAttributeInternal(MENUTYPE, value);
    }

    public String getCode() {
        return (String)getAttributeInternal(CODE);
    }

    public void setCode(String value) {
        setAttributeInternal(CODE, value);

    }

    /**
     * Generated method. Retrieves the attribute value at the specified index.
     * @param index the index identifying the attribute
     */
    protected Object getAttrInvokeAccessor(int index, AttributeDefImpl attrDef) throws Exception {
        // Maps indices 0 through 5 to their typed getters. Any other index goes to the superclass,
        // so attributes not listed here still resolve.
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
        case MENUTYPE:
            return getMenuType();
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
        // Each value is cast to its attribute's type before the setter runs, so a wrongly typed
        // value throws here instead of being stored. A null passes every cast.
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
        case MENUTYPE:
            setMenuType((String)value);
            return;
        default:
            super.setAttrInvokeAccessor(index, value, attrDef);
        }
    }
}
