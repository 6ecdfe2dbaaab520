package oracle.apps.fnd.security.menufunction.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewRowImpl;
import oracle.apps.fnd.schema.server.FunctionEOImpl;
import oracle.jbo.RowIterator;
import oracle.jbo.domain.Number;
import oracle.jbo.server.AttributeDefImpl;

/*
 * 
 * Function HGrid View RowImpl
 *
 */
public class FunctionsHGridVORowImpl extends OAViewRowImpl {
  /**
   * These positions belong to this row class only. FUNCTIONID is 0 here as in the edit row, but
   * DESCRIPTION and TYPE sit at other indexes, so constants cannot be shared between row classes.
   */
  protected static final int FUNCTIONID = 0;
  protected static final int FUNCTIONCODE = 1;
  protected static final int NAME = 2;
  protected static final int DESCRIPTION = 3;
  protected static final int TYPE = 4;
  protected static final int MENUCODE = 5;
  protected static final int MENUID = 6;
  protected static final int SELECTFLAG = 7;
  protected static final int SUBMENUS = 8;


  /**
   * Entity usage 0 is cast to FunctionEOImpl. A ClassCastException follows if this row's first
   * entity is of another type.
   */
  public FunctionEOImpl getFunctionEO() {
    return (FunctionEOImpl)getEntity(0);
  }

  /**Gets the attribute value for the number attribute FunctionId
   */
  public Number getFunctionId() {
    return (Number)getAttributeInternal(FUNCTIONID);
  }

  /**Sets the attribute value for the number attribute FunctionId
   */
  public void setFunctionId(Number value) {
    setAttributeInternal(FUNCTIONID, value);
  }

  /**Gets the attribute value for the String attribute Description
   */
  public String getDescription() {
    return (String)getAttributeInternal(DESCRIPTION);
  }

  /**Sets the attribute value for the String attribute Description
   */
  public void setDescription(String value) {
    setAttributeInternal(DESCRIPTION, value);
  }

  /**Gets the attribute value for the String attribute Type
   */
  public String getType() {
    return (String)getAttributeInternal(TYPE);
  }

  /**Sets the attribute value for the String attribute Type
   */
  public void setType(String value) {
    setAttributeInternal(TYPE, value);
  }

  /**getAttrInvokeAccessor: Used to get the value of attribute at specified index
   */
  protected Object getAttrInvokeAccessor(int index,
                                         AttributeDefImpl attrDef) throws Exception {
    switch (index) {
    case FUNCTIONID:
      return getFunctionId();
    case FUNCTIONCODE:
      return getFunctionCode();
    case NAME:
      return getName();
    case DESCRIPTION:
      return getDescription();
    case TYPE:
      return getType();
    case MENUCODE:
      return getMenuCode();
    case MENUID:
      return getMenuId();
    case SELECTFLAG:
      return getSelectFlag();
    // Submenus yields a RowIterator rather than a scalar value, so callers of the index read must
    // expect an iterator.
    case SUBMENUS:
      return getSubmenus();
    default:
      return super.getAttrInvokeAccessor(index, attrDef);
    }
  }

  /**setAttrInvokeAccessor: Used to set the value of attribute at specified index
   */
  protected void setAttrInvokeAccessor(int index, Object value,
                                       AttributeDefImpl attrDef) throws Exception {
    // Only six of the nine indexes have a case. MENUCODE, MENUID and SUBMENUS fall to the
    // superclass, so index-based writes to them never go through setMenuCode or setMenuId.
    switch (index) {
    case FUNCTIONID:
      setFunctionId((Number)value);
      return;
    case FUNCTIONCODE:
      setFunctionCode((String)value);
      return;
    case NAME:
      setName((String)value);
      return;
    case DESCRIPTION:
      setDescription((String)value);
      return;
    case TYPE:
      setType((String)value);
      return;
    case SELECTFLAG:
      setSelectFlag((String)value);
      return;
    default:
      super.setAttrInvokeAccessor(index, value, attrDef);
      return;
    }
  }

  /**Gets the attribute value for the String attribute FunctionCode
   */
  public String getFunctionCode() {
    return (String)getAttributeInternal(FUNCTIONCODE);
  }

  /**Sets the attribute value for the String attribute FunctionCode
   */
  public void setFunctionCode(String value) {
    setAttributeInternal(FUNCTIONCODE, value);
  }

  /**Gets the attribute value for the String attribute Name
   */
  public String getName() {
    return (String)getAttributeInternal(NAME);
  }

  /**Sets the attribute value for the String attribute Name
   */
  public void setName(String value) {
    setAttributeInternal(NAME, value);
  }

  /**Gets the attribute value for the String attribute MenuCode
   */
  public String getMenuCode() {
    return (String)getAttributeInternal(MENUCODE);
  }

  /**Sets the attribute value for the String attribute MenuCode
   */
  public void setMenuCode(String value) {
    setAttributeInternal(MENUCODE, value);
  }

  /**Gets the attribute value for the number attribute MenuId
   */
  public Number getMenuId() {
    return (Number)getAttributeInternal(MENUID);
  }

  /**Sets the attribute value for the number attribute MenuId
   */
  public void setMenuId(Number value) {
    setAttributeInternal(MENUID, value);
  }

  /**Gets the accessor <code>RowIterator</code> Submenus.
   */
  public RowIterator getSubmenus() {
    // Read through getAttributeInternal like any attribute, but this class has no matching setter.
    return (RowIterator)getAttributeInternal(SUBMENUS);
  }

  /**Gets the attribute value for the String attribute SelectFlag
   */
  public String getSelectFlag() {
    return (String)getAttributeInternal(SELECTFLAG);
  }

  /**Sets the attribute value for the String attribute SelectFlag
   */
  public void setSelectFlag(String value) {
    setAttributeInternal(SELECTFLAG, value);
  }


  public static final String RCS_ID =
    "$Header: FunctionsHGridVORowImpl.java 115.3 2004/01/12 11:03:42 jsmith noship $";
  /**
   * Evaluated when the class initializes, so the version is recorded once per class load.
   */
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.menufunction.server");
}
