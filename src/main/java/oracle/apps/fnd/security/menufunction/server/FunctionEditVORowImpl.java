package oracle.apps.fnd.security.menufunction.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewRowImpl;
import oracle.jbo.domain.Date;
import oracle.jbo.domain.Number;
import oracle.jbo.server.AttributeDefImpl;

/*
 * 
 * Function View Row Implement
 *
 */
public class FunctionEditVORowImpl extends OAViewRowImpl {
  /**
   * Each constant is an attribute's position in this row. getAttributeInternal,
   * setAttributeInternal and both switch statements go by these numbers, so they must stay in step
   * with the row's attribute order. Renumbering one without the others makes an accessor read or
   * write a different attribute.
   */
  protected static final int FUNCTIONID = 0;
  protected static final int CODE = 1;
  protected static final int USERFUNCTIONNAME = 2;
  protected static final int TYPE = 3;
  protected static final int DESCRIPTION = 4;
  protected static final int CREATIONDATE = 5;
  protected static final int LASTUPDATEDATE = 6;
  protected static final int WEBHOSTNAME = 7;
  protected static final int WEBAGENTNAME = 8;
  protected static final int WEBHTMLCALL = 9;
  protected static final int WEBENCRYPTPARAMETERS = 10;
  protected static final int WEBSECURED = 11;
  protected static final int WEBICON = 12;
  protected static final int APPLICATIONID = 13;
  protected static final int FORMID = 14;
  protected static final int PARAMETERS = 15;
  protected static final int OBJECTID = 16;
  protected static final int REGIONAPPLICATIONID = 17;
  protected static final int REGIONCODE = 18;
  protected static final int MAINTENANCEMODESUPPORT = 19;
  protected static final int CONTEXTDEPENDENCE = 20;
  protected static final int JRADREFPATH = 21;
  /**
   * Indexes 22 to 25 carry on the same run with no gaps. A repeated value would give two case
   * labels the same constant, and Java rejects that at compile time.
   */
  protected static final int APPLICATIONNAME = 22;
  protected static final int FORMNAME = 23;
  protected static final int OBJECTNAME = 24;
  protected static final int REGIONAPPLICATION = 25;

  /**getter for FunctionEO
   */
  public oracle.apps.fnd.schema.server.FunctionEOImpl getFunctionEO() {
    // Entity usage 0 is cast to FunctionEOImpl. A ClassCastException follows if this row's first
    // entity is of another type.
    return (oracle.apps.fnd.schema.server.FunctionEOImpl)getEntity(0);
  }

  /**Gets the attribute value for the number attribute FunctionId
   */
  public Number getFunctionId() {
    // A null attribute value passes the cast and is returned as null. Every getter in this class
    // follows the same pattern.
    return (Number)getAttributeInternal(FUNCTIONID);
  }

  /**Sets the attribute value for the number attribute FunctionId
   */
  public void setFunctionId(Number value) {
    // Writes by index, the same path the index dispatch below takes for framework writes.
    setAttributeInternal(FUNCTIONID, value);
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

  /**Gets the attribute value for the Date attribute CreationDate
   */
  public Date getCreationDate() {
    // Date is the imported oracle.jbo.domain.Date, not java.util.Date, so callers must pass that
    // domain type.
    return (Date)getAttributeInternal(CREATIONDATE);
  }

  /**Sets the attribute value for the Date attribute CreationDate
   */
  public void setCreationDate(Date value) {
    setAttributeInternal(CREATIONDATE, value);
  }

  /**Gets the attribute value for the Date attribute LastUpdateDate
   */
  public Date getLastUpdateDate() {
    return (Date)getAttributeInternal(LASTUPDATEDATE);
  }

  /**Sets the attribute value for the Date attribute LastUpdateDate
   */
  public void setLastUpdateDate(Date value) {
    setAttributeInternal(LASTUPDATEDATE, value);
  }

  /**Gets the attribute value for the String attribute WebAgentName
   */
  public String getWebAgentName() {
    return (String)getAttributeInternal(WEBAGENTNAME);
  }

  /**Sets the attribute value for the String attribute WebAgentName
   */
  public void setWebAgentName(String value) {
    setAttributeInternal(WEBAGENTNAME, value);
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

  /**Gets the attribute value for the String attribute WebSecured
   */
  public String getWebSecured() {
    return (String)getAttributeInternal(WEBSECURED);
  }

  /**Sets the attribute value for the String attribute WebSecured
   */
  public void setWebSecured(String value) {
    setAttributeInternal(WEBSECURED, value);
  }

  /**Gets the attribute value for the String attribute WebIcon
   */
  public String getWebIcon() {
    return (String)getAttributeInternal(WEBICON);
  }

  /**Sets the attribute value for the String attribute WebIcon
   */
  public void setWebIcon(String value) {
    setAttributeInternal(WEBICON, value);
  }

  /**Gets the attribute value for the number attribute ApplicationId
   */
  public Number getApplicationId() {
    // Number is the imported oracle.jbo.domain.Number, which shadows java.lang.Number throughout
    // this file.
    return (Number)getAttributeInternal(APPLICATIONID);
  }

  /**Sets the attribute value for the number attribute ApplicationId
   */
  public void setApplicationId(Number value) {
    setAttributeInternal(APPLICATIONID, value);
  }

  /**Gets the attribute value for the number attribute FormId
   */
  public Number getFormId() {
    return (Number)getAttributeInternal(FORMID);
  }

  /**Sets the attribute value for the number attribute FormId
   */
  public void setFormId(Number value) {
    setAttributeInternal(FORMID, value);
  }

  /**Gets the attribute value for the String attribute MaintenanceModeSupport
   */
  public String getMaintenanceModeSupport() {
    return (String)getAttributeInternal(MAINTENANCEMODESUPPORT);
  }

  /**Sets the attribute value for the String attribute MaintenanceModeSupport
   */
  public void setMaintenanceModeSupport(String value) {
    setAttributeInternal(MAINTENANCEMODESUPPORT, value);
  }

  /**Gets the attribute value for the String attribute ContextDependence
   */
  public String getContextDependence() {
    return (String)getAttributeInternal(CONTEXTDEPENDENCE);
  }

  /**Sets the attribute value for the String attribute ContextDependence
   */
  public void setContextDependence(String value) {
    setAttributeInternal(CONTEXTDEPENDENCE, value);
  }

  /**Gets the attribute value for the String attribute JradRefPath
   */
  public String getJradRefPath() {
    return (String)getAttributeInternal(JRADREFPATH);
  }

  /**Sets the attribute value for the String attribute JradRefPath
   */
  public void setJradRefPath(String value) {
    setAttributeInternal(JRADREFPATH, value);
  }

  /**getAttrInvokeAccessor: Used to get the value of attribute at specified index
   */
  protected Object getAttrInvokeAccessor(int index,
                                         AttributeDefImpl attrDef) throws Exception {
    // Sends index-based reads from the framework to the typed getters. An override of any getter
    // therefore also applies when the framework reads by index.
    switch (index) {
    case FUNCTIONID:
      return getFunctionId();
    case CODE:
      return getCode();
    case USERFUNCTIONNAME:
      return getUserFunctionName();
    case TYPE:
      return getType();
    case DESCRIPTION:
      return getDescription();
    case CREATIONDATE:
      return getCreationDate();
    case LASTUPDATEDATE:
      return getLastUpdateDate();
    case WEBHOSTNAME:
      return getWebHostName();
    case WEBAGENTNAME:
      return getWebAgentName();
    case WEBHTMLCALL:
      return getWebHtmlCall();
    case WEBENCRYPTPARAMETERS:
      return getWebEncryptParameters();
    case WEBSECURED:
      return getWebSecured();
    case WEBICON:
      return getWebIcon();
    case APPLICATIONID:
      return getApplicationId();
    case FORMID:
      return getFormId();
    case PARAMETERS:
      return getParameters();
    case OBJECTID:
      return getObjectId();
    case REGIONAPPLICATIONID:
      return getRegionApplicationId();
    case REGIONCODE:
      return getRegionCode();
    case MAINTENANCEMODESUPPORT:
      return getMaintenanceModeSupport();
    case CONTEXTDEPENDENCE:
      return getContextDependence();
    case JRADREFPATH:
      return getJradRefPath();
    case APPLICATIONNAME:
      return getApplicationName();
    case FORMNAME:
      return getFormName();
    case OBJECTNAME:
      return getObjectName();
    case REGIONAPPLICATION:
      return getRegionApplication();
    // Every index from 0 to 25 has a case above, so only other indexes reach the superclass.
    default:
      return super.getAttrInvokeAccessor(index, attrDef);
    }
  }

  /**setAttrInvokeAccessor: Used to set the value of attribute at specified index
   */
  protected void setAttrInvokeAccessor(int index, Object value,
                                       AttributeDefImpl attrDef) throws Exception {
    // Mirrors the read dispatch. Each cast assumes the value already has the attribute's Java
    // type.
    switch (index) {
    case FUNCTIONID:
      // A value of another type throws ClassCastException here, while null passes the cast.
      setFunctionId((Number)value);
      return;
    case CODE:
      setCode((String)value);
      return;
    case USERFUNCTIONNAME:
      setUserFunctionName((String)value);
      return;
    case TYPE:
      setType((String)value);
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
    case WEBHOSTNAME:
      setWebHostName((String)value);
      return;
    case WEBAGENTNAME:
      setWebAgentName((String)value);
      return;
    case WEBHTMLCALL:
      setWebHtmlCall((String)value);
      return;
    case WEBENCRYPTPARAMETERS:
      setWebEncryptParameters((String)value);
      return;
    case WEBSECURED:
      setWebSecured((String)value);
      return;
    case WEBICON:
      setWebIcon((String)value);
      return;
    case APPLICATIONID:
      setApplicationId((Number)value);
      return;
    case FORMID:
      setFormId((Number)value);
      return;
    case PARAMETERS:
      setParameters((String)value);
      return;
    case OBJECTID:
      setObjectId((Number)value);
      return;
    case REGIONAPPLICATIONID:
      setRegionApplicationId((Number)value);
      return;
    case REGIONCODE:
      setRegionCode((String)value);
      return;
    case MAINTENANCEMODESUPPORT:
      setMaintenanceModeSupport((String)value);
      return;
    case CONTEXTDEPENDENCE:
      setContextDependence((String)value);
      return;
    case JRADREFPATH:
      setJradRefPath((String)value);
      return;
    case APPLICATIONNAME:
      setApplicationName((String)value);
      return;
    case FORMNAME:
      setFormName((String)value);
      return;
    case OBJECTNAME:
      setObjectName((String)value);
      return;
    case REGIONAPPLICATION:
      setRegionApplication((String)value);
      return;
    default:
      // As on the read side, indexes without a case are handled by the superclass.
      super.setAttrInvokeAccessor(index, value, attrDef);
      return;
    }
  }

  /**Gets the attribute value for the String attribute WebHostName
   */
  public String getWebHostName() {
    // Accessors are not declared in index order. Only the constants tie a method to its slot.
    return (String)getAttributeInternal(WEBHOSTNAME);
  }

  /**Sets the attribute value for the String attribute WebHostName
   */
  public void setWebHostName(String value) {
    setAttributeInternal(WEBHOSTNAME, value);
  }

  /**Gets the attribute value for the String attribute WebEncryptParameters
   */
  public String getWebEncryptParameters() {
    return (String)getAttributeInternal(WEBENCRYPTPARAMETERS);
  }

  /**Sets the attribute value for the String attribute WebEncryptParameters
   */
  public void setWebEncryptParameters(String value) {
    setAttributeInternal(WEBENCRYPTPARAMETERS, value);
  }

  /**Gets the attribute value for the String attribute Parameters
   */
  public String getParameters() {
    return (String)getAttributeInternal(PARAMETERS);
  }

  /**Sets the attribute value for the String attribute Parameters
   */
  public void setParameters(String value) {
    setAttributeInternal(PARAMETERS, value);
  }

  /**Gets the attribute value for the number attribute ObjectId
   */
  public Number getObjectId() {
    return (Number)getAttributeInternal(OBJECTID);
  }

  /**Sets the attribute value for the number attribute ObjectId
   */
  public void setObjectId(Number value) {
    setAttributeInternal(OBJECTID, value);
  }

  /**Gets the attribute value for the number attribute RegionApplicationId
   */
  public Number getRegionApplicationId() {
    return (Number)getAttributeInternal(REGIONAPPLICATIONID);
  }

  /**Sets the attribute value for the number attribute RegionApplicationId
   */
  public void setRegionApplicationId(Number value) {
    setAttributeInternal(REGIONAPPLICATIONID, value);
  }

  /**Gets the attribute value for the String attribute RegionCode
   */
  public String getRegionCode() {
    return (String)getAttributeInternal(REGIONCODE);
  }

  /**Sets the attribute value for the String attribute RegionCode
   */
  public void setRegionCode(String value) {
    setAttributeInternal(REGIONCODE, value);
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

  /**Gets the attribute value for the String attribute UserFunctionName
   */
  public String getUserFunctionName() {
    return (String)getAttributeInternal(USERFUNCTIONNAME);
  }

  /**Sets the attribute value for the String attribute UserFunctionName
   */
  public void setUserFunctionName(String value) {
    setAttributeInternal(USERFUNCTIONNAME, value);
  }

  /**Gets the attribute value for the String attribute ApplicationName
   */
  public String getApplicationName() {
    return (String)getAttributeInternal(APPLICATIONNAME);
  }

  /**Sets the attribute value for the String attribute ApplicationName
   */
  public void setApplicationName(String value) {
    setAttributeInternal(APPLICATIONNAME, value);
  }

  /**Gets the attribute value for the String attribute FormName
   */
  public String getFormName() {
    return (String)getAttributeInternal(FORMNAME);
  }

  /**Sets the attribute value for the String attribute FormName
   */
  public void setFormName(String value) {
    setAttributeInternal(FORMNAME, value);
  }

  /**Gets the attribute value for the String attribute RegionApplication
   */
  public String getRegionApplication() {
    return (String)getAttributeInternal(REGIONAPPLICATION);
  }

  /**Sets the attribute value for the String attribute RegionApplication
   */
  public void setRegionApplication(String value) {
    setAttributeInternal(REGIONAPPLICATION, value);
  }

  /**Gets the attribute value for the String attribute ObjectName
   */
  public String getObjectName() {
    return (String)getAttributeInternal(OBJECTNAME);
  }

  /**Sets the attribute value for the String attribute ObjectName
   */
  public void setObjectName(String value) {
    setAttributeInternal(OBJECTNAME, value);
  }


  public static final String RCS_ID =
    "$Header: FunctionEditVORowImpl.java 115.4 2004/03/10 14:55:12 jsmith noship $";
  /**
   * Evaluated when the class initializes, so the version is recorded once per class load.
   */
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.menufunction.server");
}
