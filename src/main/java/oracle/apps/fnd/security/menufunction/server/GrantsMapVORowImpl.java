package oracle.apps.fnd.security.menufunction.server;

import oracle.apps.fnd.common.AppsContext;
import oracle.apps.fnd.common.Lookups;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.server.OADBTransactionImpl;
import oracle.apps.fnd.framework.server.OAViewRowImpl;
import oracle.apps.fnd.schema.security.grants.server.GrantEOImpl;
import oracle.jbo.domain.Date;
import oracle.jbo.domain.Raw;
import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.OAJboViewRowImpl;
import oracle.jbo.server.ViewRowImpl;

/**
 * View row for a grant, with lookup codes shown as display meanings and a fallback name for
 * unnamed grants. Each index constant below must match the position of its attribute in the view
 * definition, because getAttributeInternal and both accessor switches look attributes up by these
 * numbers.
 */
public class GrantsMapVORowImpl extends OAViewRowImpl 
{

    protected static final int GRANTGUID = 0;
    protected static final int GRANTEETYPE = 1;
    protected static final int GRANTEEKEY = 2;
    protected static final int MENUID = 3;
    protected static final int OBJECTID = 4;
    protected static final int INSTANCETYPE = 5;
    protected static final int NAME = 6;
    protected static final int LASTUPDATEDATE = 7;
    protected static final int INSTANCESETID = 8;
    protected static final int STARTDATE = 9;
    protected static final int ENDDATE = 10;
    protected static final int GRANTEENAME = 11;
    protected static final int OBJECTNAME = 12;
    protected static final int INSTANCESETNAME = 13;
    protected static final int MENUNAME = 14;
    protected static final int MENUTYPE = 15;
    protected static final int SELECTFLAG = 16;
    protected static final int GRANTNAME = 17;

    public static final String RCS_ID="$Header: GrantsMapVORowImpl.java 115.7 2004/08/11 13:50:49 devuser noship $";
    /**
     * Evaluated once, when the class is loaded, so the version is recorded as soon as the class is
     * first used.
     */
    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.menufunction.server");

    /**
     * getGrantName shows this in place of a null or empty Name; the stored Name itself is never
     * changed to it.
     */
    private static final String _ANONYMOUS_GRANT = "Anonymous";
    
    /**
     * Helper function that translates a persisted lookup code to its display name
     * for the session's locale.
     */
    private String getMeaning(String lookupType, String lookupCode) {
      // A new Lookups object is built on every call, so each read of a translated attribute does
      // one lookup through the transaction's context.
      OAApplicationModule oaa = (OAApplicationModule)((ViewRowImpl) this).getApplicationModule();
      OADBTransactionImpl tran = (OADBTransactionImpl)oaa.getOADBTransaction();
      AppsContext appsContext = tran.getAppsContext();
      // The code is looked up within lookupType, and the meaning of that lookup object is returned
      // instead of the code.
      return new Lookups(appsContext).getLookupObject(lookupType, lookupCode).getMeaning();
    }

    /**
     * Gets the grant name from the Name attribute.
     * @return the Name, or "Anonymous" when the Name is null or empty
     */
    public String getGrantName() {
          String grantName = (String)getAttributeInternal(NAME);
          // Only a null or exactly empty Name is replaced; a Name made of spaces is returned as it
          // is.
          if ((grantName == null) || grantName.equals("")) {
            grantName = _ANONYMOUS_GRANT;
          }
          return grantName; 
    }
    
  /**
   * Helper function that translates a persisted grantee type code to its display
   * name for the session's locale.
   * @return a grantee type in the session's locale.
   * @see #setGranteeType
   */
  public String getGranteeType() {
    // translate the granteeType from the persisted format to the display format
    String granteeType = (String)getAttributeInternal(GRANTEETYPE);
    // A null code stays null and is not looked up, so an unset grantee type shows as blank.
    if (granteeType != null) granteeType = getMeaning("FND_GRANTS_GR_TYPES", granteeType);
    return granteeType;
  }
  
  /**
   * Helper function that translates a persisted instance type code to its display
   * name for the session's locale.
   * @return an instance type name to display.
   * @see #setInstanceType
   */
  public String getInstanceType() {
    // translate the instance type from the persisted format to the display format
    String instanceType = (String)getAttributeInternal(INSTANCETYPE);
    // Unlike the grantee type, a null instance type is not left null but shown as the meaning of
    // the GLOBAL code.
    return (instanceType!=null)?getMeaning("FND_GRANTS_IS_TYPES", instanceType):
                                getMeaning("FND_GRANTS_IS_TYPES", "GLOBAL");
  }

  /**
   * Returns the value of the attribute at <code>index</code> through its getter.
   * @param index    index of the attribute
   * @param attrDef  definition of the attribute
   * @return Object  value of the attribute
   */
    protected Object getAttrInvokeAccessor(int index, AttributeDefImpl attrDef) throws Exception  {

    // Generic attribute reads go through the getters, so GranteeType and InstanceType come back as
    // display meanings and GrantName as the Name fallback, not as the stored values.
    switch (index) {         
    case GRANTGUID: return getGrantGuid();
    case GRANTEETYPE: return getGranteeType();
    case GRANTEEKEY: return getGranteeKey();
    case MENUID: return getMenuId();
    case OBJECTID: return getObjectId();

    case INSTANCETYPE: return getInstanceType();
    case NAME: return getName();
    case LASTUPDATEDATE: return getLastUpdateDate();
    case INSTANCESETID: return getInstanceSetId();
    case STARTDATE: return getStartDate();
    case ENDDATE: return getEndDate();
    case GRANTEENAME: return getGranteeName();
    case OBJECTNAME: return getObjectName();
    case INSTANCESETNAME: return getInstanceSetName();
    case MENUNAME: return getMenuName();
    case MENUTYPE: return getMenuType();
    case SELECTFLAG: return getSelectFlag();
    case GRANTNAME: return getGrantName();


      default: return super.getAttrInvokeAccessor(index, attrDef);
    }
  }

  /**
   * Sets the value of the attribute at <code>index</code> through its setter.
   * @param index    index of the attribute
   * @param value    value of the attribute
   * @param attrDef  definition of the attribute
   */
    protected void setAttrInvokeAccessor(int index, Object value, 
                                       AttributeDefImpl attrDef) throws Exception {
        
        // Only indexes with a case here use this class's setters; GranteeType, GranteeKey,
        // InstanceType, GranteeName, ObjectName and InstanceSetName fall through to the
        // superclass. A value of the wrong type throws ClassCastException.
        switch (index) {
        case GRANTGUID: setGrantGuid((oracle.jbo.domain.Raw)value);  return;
        case MENUID: setMenuId((oracle.jbo.domain.Number)value);  return;
        case OBJECTID: setObjectId((oracle.jbo.domain.Number)value);  return;
        
        case NAME: setName((String)value);  return;
        case LASTUPDATEDATE: setLastUpdateDate((Date)value);  return;
        case INSTANCESETID: setInstanceSetId((oracle.jbo.domain.Number)value);  return;
        case STARTDATE: setStartDate((Date)value);  return;
        case ENDDATE: setEndDate((Date)value);  return;

        case MENUNAME: setMenuName((String)value);  return;
        case MENUTYPE: setMenuType((String)value);  return;
        case SELECTFLAG: setSelectFlag((String)value);  return;
        case GRANTNAME: setGrantName((String)value);  return;

        default: super.setAttrInvokeAccessor(index, value, attrDef); return;
        }
    }


    //row level methods start here
      
    public GrantEOImpl getGrantEO() {
        // Entity usage 0 of this row must be the grant entity, or the cast fails.
        return (GrantEOImpl)
            ((ViewRowImpl) this).getEntity(0);
    }
    
 
  /**
    * 
    * Gets GrantGuid attribute.
    * @return the GrantGuid for the ViewObject      
    */
    public oracle.jbo.domain.Raw getGrantGuid() {
   
        return (oracle.jbo.domain.Raw)getAttributeInternal(GRANTGUID);
    
    }
    
      
  /**
    * 
    * Sets <code>value</code> as the attribute value for GrantGuid.
    * @param value value to set the GrantGuid
    */
    public void setGrantGuid(oracle.jbo.domain.Raw value) {
        setAttributeInternal(GRANTGUID, value);
    }
      
      //GranteeType
  /**
    * 
    * Sets <code>value</code> as the attribute value for GranteeType.
    * @param value value to set the GranteeType
    */
    public void setGranteeType(java.lang.String value) {
        // Stored as given, while getGranteeType translates what is stored, so callers must pass
        // the persisted code and not its display meaning.
        setAttributeInternal(GRANTEETYPE, value);
    }
      
      //GranteeKey
  /**
    * 
    * Gets GranteeKey attribute.
    * @return the GranteeKey for the ViewObject      
    */
    public String getGranteeKey() {
   
        return (String)getAttributeInternal(GRANTEEKEY);
    
    }
    
      
  /**
    * 
    * Sets <code>value</code> as the attribute value for GranteeKey.
    * @param value value to set the GranteeKey
    */
    public void setGranteeKey(java.lang.String value) {
        setAttributeInternal(GRANTEEKEY, value);
    }
      
      //MenuId
  /**
    * 
    * Gets MenuId attribute.
    * @return the MenuId for the ViewObject      
    */
    public oracle.jbo.domain.Number getMenuId() {
   
        return (oracle.jbo.domain.Number)getAttributeInternal(MENUID);
    
    }
    
      
  /**
    * 
    * Sets <code>value</code> as the attribute value for MenuId.
    * @param value value to set the MenuId
    */
    public void setMenuId(oracle.jbo.domain.Number value) {
        setAttributeInternal(MENUID, value);
    }
      
      //StartDate
  /**
    * 
    * Gets StartDate attribute.
    * @return the StartDate for the ViewObject      
    */
    public Date getStartDate()     {
   
        return (Date)getAttributeInternal(STARTDATE);
    
    }
    
      
  /**
    * 
    * Sets <code>value</code> as the attribute value for StartDate.
    * @param value value to set the StartDate
    */
    public void setStartDate(oracle.jbo.domain.Date value) {
        setAttributeInternal(STARTDATE, value);
    }
      
      //EndDate
  /**
    * 
    * Gets EndDate attribute.
    * @return the EndDate for the ViewObject      
    */
    public Date getEndDate() {
   
        return (Date)getAttributeInternal(ENDDATE);
    
    }
    
      
  /**
    * 
    * Sets <code>value</code> as the attribute value for EndDate.
    * @param value value to set the EndDate
    */
    public void setEndDate(oracle.jbo.domain.Date value) {
        setAttributeInternal(ENDDATE, value);
    }
      
      //ObjectId
  /**
    * 
    * Gets ObjectId attribute.
    * @return the ObjectId for the ViewObject      
    */
    public oracle.jbo.domain.Number getObjectId() {
   
        return (oracle.jbo.domain.Number)getAttributeInternal(OBJECTID);
    
    }
    
      
  /**
    * 
    * Sets <code>value</code> as the attribute value for ObjectId.
    * @param value value to set the ObjectId
    */
    public void setObjectId(oracle.jbo.domain.Number value) {
        setAttributeInternal(OBJECTID, value);
    }
      
      //InstanceType

  /**
    * 
    * Sets <code>value</code> as the attribute value for InstanceType.
    * @param value value to set the InstanceType
    */
    public void setInstanceType(java.lang.String value) {
        // Stored as given, while getInstanceType translates what is stored, so pass the persisted
        // code; a null here displays as the GLOBAL meaning.
        setAttributeInternal(INSTANCETYPE, value);
    }
      
      //InstanceSetId
  /**
    * 
    * Gets InstanceSetId attribute.
    * @return the InstanceSetId for the ViewObject      
    */
    public oracle.jbo.domain.Number getInstanceSetId() {
   
        return (oracle.jbo.domain.Number)getAttributeInternal(INSTANCESETID);
    
    }
    
      
  /**
    * 
    * Sets <code>value</code> as the attribute value for InstanceSetId.
    * @param value value to set the InstanceSetId
    */
    public void setInstanceSetId(oracle.jbo.domain.Number value) {
        setAttributeInternal(INSTANCESETID, value);
    }
      
      
      //LastUpdateDate
  /**
    * 
    * Gets LastUpdateDate attribute.
    * @return the LastUpdateDate for the ViewObject      
    */
    public Date getLastUpdateDate() {
   
        return (Date)getAttributeInternal(LASTUPDATEDATE);
    
    }
    
      
  /**
    * 
    * Sets <code>value</code> as the attribute value for LastUpdateDate.
    * @param value value to set the LastUpdateDate
    */
    public void setLastUpdateDate(oracle.jbo.domain.Date value) {
        setAttributeInternal(LASTUPDATEDATE, value);
    }
      
      //GranteeName
  /**
    * 
    * Gets GranteeName attribute.
    * @return the GranteeName for the ViewObject      
    */
    public String getGranteeName() {
   
        return (String)getAttributeInternal(GRANTEENAME);
    
    }
    
      
  /**
    * 
    * Sets <code>value</code> as the attribute value for GranteeName.
    * @param value value to set the GranteeName
    */
    public void setGranteeName(java.lang.String value) {
        setAttributeInternal(GRANTEENAME, value);
    }
      
      //ObjectName
  /**
    * 
    * Gets ObjectName attribute.
    * @return the ObjectName for the ViewObject      
    */
    public String getObjectName() {
   
        return (String)getAttributeInternal(OBJECTNAME);
    
    }
    
      
  /**
    * 
    * Sets <code>value</code> as the attribute value for ObjectName.
    * @param value value to set the ObjectName
    */
    public void setObjectName(java.lang.String value) {
        setAttributeInternal(OBJECTNAME, value);
    }
      
      //InstanceSetName
  /**
    * 
    * Gets InstanceSetName attribute.
    * @return the InstanceSetName for the ViewObject      
    */
    public String getInstanceSetName() {
   
        return (String)getAttributeInternal(INSTANCESETNAME);
    
    }
    
      
  /**
    * 
    * Sets <code>value</code> as the attribute value for InstanceSetName.
    * @param value value to set the InstanceSetName
    */
    public void setInstanceSetName(java.lang.String value) {
        setAttributeInternal(INSTANCESETNAME, value);
    }
      
      
  /**
    * 
    * Gets SelectFlag attribute.
    * @return the SelectFlag for the ViewObject      
    */
    public String getSelectFlag() {
   
        return (String)getAttributeInternal(SELECTFLAG);
    
    }
    
      
  /**
    * 
    * Sets <code>value</code> as the attribute value for SelectFlag.
    * @param value value to set the SelectFlag
    */
    public void setSelectFlag(java.lang.String value) {
        setAttributeInternal(SELECTFLAG, value);
    }
    public void setGrantName(java.lang.String value) {
        // Writes the GrantName slot, but getGrantName reads Name instead, so this value does not
        // come back through getGrantName or through a generic attribute read.
        setAttributeInternal(GRANTNAME, value);
    }
  /**
    * 
    * Gets Name attribute.
    * @return the Name for the ViewObject      
    */
    public String getName() {
   
        return (String)getAttributeInternal(NAME);
    
    }
    
      
  /**
    * 
    * Sets <code>value</code> as the attribute value for Name.
    * @param value value to set the Name
    */
    public void setName(java.lang.String value) {
        setAttributeInternal(NAME, value);
    }

       //MenuName
  /**
    * 
    * Gets MenuName attribute.
    * @return the MenuName for the ViewObject      
    */
    public String getMenuName() {
   
        return (String)getAttributeInternal(MENUNAME);
    
    }
    
      
  /**
    * 
    * Sets <code>value</code> as the attribute value for MenuName.
    * @param value value to set the MenuName
    */
    public void setMenuName(java.lang.String value) {
        setAttributeInternal(MENUNAME, value);
    }

    //MenuType
/**
 * 
 * Gets MenuType attribute.
 * @return the MenuType for the ViewObject      
 */
    public String getMenuType() {
   
        return (String)getAttributeInternal(MENUTYPE);
    
    }
    
      
  /**
    * 
    * Sets <code>value</code> as the attribute value for MenuType.
    * @param value value to set the MenuType
    */
    public void setMenuType(java.lang.String value) {
        setAttributeInternal(MENUTYPE, value);
    }
}
