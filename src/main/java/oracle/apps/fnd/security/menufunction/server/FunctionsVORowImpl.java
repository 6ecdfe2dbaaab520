package oracle.apps.fnd.security.menufunction.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewRowImpl;
import oracle.jbo.domain.Date;
import oracle.jbo.domain.Number;
import oracle.jbo.server.AttributeDefImpl;

/*
 * 
 *  Functions query RowImpl
 *
 */
public class FunctionsVORowImpl extends OAViewRowImpl {
  /**
   * The order differs from the other row classes: CODE is 0 and FUNCTIONID is 1 here. An index
   * that is valid in one row class names a different attribute in this one.
   */
  protected static final int CODE = 0;
  protected static final int FUNCTIONID = 1;
  protected static final int WEBHTMLCALL = 2;
  protected static final int TYPE = 3;
  protected static final int NAME = 4;
  protected static final int LASTUPDATEDATE = 5;
  protected static final int DESCRIPTION = 6;

  /**Gets the attribute value for the number attribute FunctionId
   */
  public Number getFunctionId() {
    // Number is the imported oracle.jbo.domain.Number, which shadows java.lang.Number in this
    // file.
    return (Number)getAttributeInternal(FUNCTIONID);
  }

  /**Sets the attribute value for the number attribute FunctionId
   */
  public void setFunctionId(Number value) {
    setAttributeInternal(FUNCTIONID, value);
  }

  /**Gets the attribute value for the String attribute WebHtmlCall
   */
  public String getWebHtmlCall() {
    return (String)getAttributeInternal(WEBHTMLCALL);
  }

  /**Sets the attribute value for the String attribute WebHtmlCall
   */
  public void setWebHtmlCall(String value) {
    setAttributeInternal(WEBHTMLCALL, value);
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

  /**Gets the attribute value for the Date attribute LastUpdateDate
   */
  public Date getLastUpdateDate() {
    // Date is the imported oracle.jbo.domain.Date, not java.util.Date.
    return (Date)getAttributeInternal(LASTUPDATEDATE);
  }

  /**Sets the attribute value for the Date attribute LastUpdateDate
   */
  public void setLastUpdateDate(Date value) {
    setAttributeInternal(LASTUPDATEDATE, value);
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

  /**getAttrInvokeAccessor: Used to get the value of attribute at specified index
   */
  protected Object getAttrInvokeAccessor(int index,
                                         AttributeDefImpl attrDef) throws Exception {
    // All seven indexes, 0 to 6, have a case, so only higher indexes reach the superclass.
    switch (index) {
    case CODE:
      return getCode();
    case FUNCTIONID:
      return getFunctionId();
    case WEBHTMLCALL:
      return getWebHtmlCall();
    case TYPE:
      return getType();
    case NAME:
      return getName();
    case LASTUPDATEDATE:
      return getLastUpdateDate();
    case DESCRIPTION:
      return getDescription();
    default:
      return super.getAttrInvokeAccessor(index, attrDef);
    }
  }

  /**setAttrInvokeAccessor: Used to set the value of attribute at specified index
   */
  protected void setAttrInvokeAccessor(int index, Object value,
                                       AttributeDefImpl attrDef) throws Exception {
    // Every index readable above is also writable here. The casts throw ClassCastException for a
    // value of the wrong type, while null passes.
    switch (index) {
    case CODE:
      setCode((String)value);
      return;
    case FUNCTIONID:
      setFunctionId((Number)value);
      return;
    case WEBHTMLCALL:
      setWebHtmlCall((String)value);
      return;
    case TYPE:
      setType((String)value);
      return;
    case NAME:
      setName((String)value);
      return;
    case LASTUPDATEDATE:
      setLastUpdateDate((Date)value);
      return;
    case DESCRIPTION:
      setDescription((String)value);
      return;
    default:
      super.setAttrInvokeAccessor(index, value, attrDef);
      return;
    }
  }

  /**Gets the attribute value for the String attribute Code
   */
  public String getCode() {
    return (String)getAttributeInternal(CODE);
  }

  /**Sets the attribute value for the String attribute Code
   */
  public void setCode(String value) {
    setAttributeInternal(CODE, value);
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


  public static final String RCS_ID =
    "$Header: FunctionsVORowImpl.java 115.2 2003/12/14 00:30:32 jsmith noship $";
  /**
   * Evaluated when the class initializes, so the version is recorded once per class load.
   */
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.menufunction.server");
}
