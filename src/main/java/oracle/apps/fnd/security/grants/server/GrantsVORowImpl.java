package oracle.apps.fnd.security.grants.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAException;
import oracle.apps.fnd.framework.server.OAViewRowImpl;
import oracle.apps.fnd.schema.security.grants.server.GrantEOImpl;
import oracle.jbo.domain.Date;
import oracle.jbo.domain.Raw;
import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.OAJboViewRowImpl;
import oracle.jbo.server.ViewRowImpl;

/**
 * This row implementation for Grants is based on GrantEO.
 * - Reports "ALL" as the type for context IDs and the object ID when the ID is -1.
 * - Resolves grantee, instance and function set type meanings through lookups.
 * - Has helpers that clear the PK values and the parameter values.
 **/
public class GrantsVORowImpl extends OAViewRowImpl
{
  /**
   * Each constant is the attribute index passed to getAttributeInternal and setAttributeInternal,
   * and it is also a case label in the two accessor switches. Values must stay unique, because
   * duplicate case labels do not compile. Each value must also keep selecting the same attribute
   * slot; shifting one makes its getter and setter work on a different attribute.
   */
  protected static final int GRANTGUID               = 0;
  protected static final int GRANTEETYPE             = 1;
  protected static final int GRANTEEKEY              = 2;
  protected static final int MENUID                  = 3;
  protected static final int STARTDATE               = 4;
  protected static final int ENDDATE                 = 5;
  protected static final int OBJECTID                = 6;
  protected static final int INSTANCETYPE            = 7;
  protected static final int INSTANCESETID           = 8;
  protected static final int INSTANCEPK1VALUE        = 9;
  protected static final int INSTANCEPK2VALUE        = 10;
  protected static final int INSTANCEPK3VALUE        = 11;
  protected static final int INSTANCEPK4VALUE        = 12;
  protected static final int INSTANCEPK5VALUE        = 13;
  protected static final int PROGRAMNAME             = 14;
  protected static final int PROGRAMTAG              = 15;
  protected static final int CREATEDBY               = 16;
  protected static final int CREATIONDATE            = 17;
  protected static final int LASTUPDATEDBY           = 18;
  protected static final int LASTUPDATEDATE          = 19;
  protected static final int LASTUPDATELOGIN         = 20;
  protected static final int CTXSECGRPID             = 21;
  protected static final int CTXRESPID               = 22;
  protected static final int CTXRESPAPPLID           = 23;
  protected static final int CTXORGID                = 24;


  /**
   * Indexes 25 to 34 hold the ten parameters that clearParameterValues resets.
   */
  protected static final int PARAMETER1              = 25;
  protected static final int PARAMETER2              = 26;
  protected static final int PARAMETER3              = 27;
  protected static final int PARAMETER4              = 28;
  protected static final int PARAMETER5              = 29;
  protected static final int PARAMETER6              = 30;
  protected static final int PARAMETER7              = 31;
  protected static final int PARAMETER8              = 32;
  protected static final int PARAMETER9              = 33;
  protected static final int PARAMETER10             = 34;

  /**
   * MenuName, MenuDesc and MenuCode sit at 35 to 37, between the parameters and the names read
   * from related rows.
   */
  protected static final int MENUNAME                = 35;

  protected static final int MENUDESC               = 36;
  protected static final int MENUCODE               = 37;
  protected static final int RESPONSIBILITYNAME      = 38;
  protected static final int ORGANIZATIONNAME        = 39;
  protected static final int OBJECTNAME              = 40;

  /**
   * Indexes are not grouped by meaning. The first two PK column names sit at 41 and 42, the three
   * type attributes at 43 to 45, and the remaining PK column names at 46 to 48.
   */
  protected static final int PK1COLUMNNAME           = 41;
  protected static final int PK2COLUMNNAME           = 42;

  /**
   * These three are read through getters that report "ALL" when the stored value is null and the
   * matching id is -1.
   */
  protected static final int RESPTYPE                = 43;
  protected static final int ORGTYPE                 = 44;
  protected static final int OBJTYPE                 = 45;

  protected static final int PK3COLUMNNAME           = 46;
  protected static final int PK4COLUMNNAME           = 47;
  protected static final int PK5COLUMNNAME           = 48;

  /**
   * The five PK column types at 49 to 53 follow the PK column names. clearPKValues leaves both
   * groups untouched.
   */
  protected static final int PK1COLUMNTYPE           = 49;
  protected static final int PK2COLUMNTYPE           = 50;
  protected static final int PK3COLUMNTYPE           = 51;
  protected static final int PK4COLUMNTYPE           = 52;
  protected static final int PK5COLUMNTYPE           = 53;

  protected static final int INSTANCESETNAME         = 54;
  protected static final int INSTANCESETDESC         = 55;
  protected static final int PREDICATE               = 56;
  protected static final int GROUPOFUSER             = 57;
  /**
   * InsType, GrType and PsetType at 58 to 60, and GranteeName at 62, have getters that compute
   * their result from other attributes through lookups.
   */
  protected static final int INSTYPE                 = 58;
  protected static final int GRTYPE                  = 59;
  protected static final int PSETTYPE                = 60;
  protected static final int SINGLEUSER              = 61;
  protected static final int GRANTEENAME             = 62;

  /**
   * SetType at 63 is the code that getPsetType resolves through FND_GRANTS_FUNCSET_TYPES.
   */
  protected static final int SETTYPE                 = 63;
  protected static final int NAME                    = 64;
  protected static final int DESCRIPTION             = 65;

  public static final String RCS_ID="$Header: GrantsVORowImpl.java 115.8 2004/06/15 16:40:15 devuser noship $";
  /**
   * This is computed during static initialisation, so the header is recorded with VersionInfo when
   * the class is first loaded.
   */
  public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.server");


  /**
   * The constructor takes no arguments and does no setup of its own. All attribute values are
   * reached through the indexes above.
   */
  public GrantsVORowImpl()
  {
  }

  /**
  * This method clears all PK values
  **/
  public void clearPKValues()
  {
    // Only the five instance key values are cleared. The PK column names and column types at
    // indexes 41 to 53 are left as they are. Each value goes through its public setter, so any
    // logic added to those setters also runs here.
    setInstancePk1Value(null);
    setInstancePk2Value(null);
    setInstancePk3Value(null);
    setInstancePk4Value(null);
    setInstancePk5Value(null);

  }

  /**
  * This method clears all parameters
  **/
  public void clearParameterValues()
  {
    // All ten parameters are set to null through their setters, and no other attribute is touched.
    // Example: after this call, getParameter1 through getParameter10 all return null.
    setParameter1(null);
    setParameter2(null);
    setParameter3(null);
    setParameter4(null);
    setParameter5(null);
    setParameter6(null);
    setParameter7(null);
    setParameter8(null);
    setParameter9(null);
    setParameter10(null);

  }


  /**
   *
   * Gets underlying Entity object, which is GrantEO.
   */
  public GrantEOImpl getGrantEO()
  {
    // The cast assumes the first entity usage, at index 0, is a GrantEOImpl; any other entity
    // class throws ClassCastException.
    return (GrantEOImpl) ((ViewRowImpl)this).getEntity(0);
  }

  /**
   *
   * Gets the attribute value for GRANT_GUID using the alias name GrantGuid
   */
  public Raw getGrantGuid()
  {
    return (Raw)getAttributeInternal(GRANTGUID);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for GRANT_GUID using the alias name GrantGuid
   */
  public void setGrantGuid(Raw value)
  {
    setAttributeInternal(GRANTGUID, value);
  }

  /**
   *
   * Gets the attribute value for GRANTEE_TYPE using the alias name GranteeType
   */
  public String getGranteeType()
  {
    return (String)getAttributeInternal(GRANTEETYPE);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for GRANTEE_TYPE using the alias name GranteeType
   */
  public void setGranteeType(String value)
  {
    // Setting the type does not revisit GranteeKey, so a key stored before the type became GLOBAL
    // is kept as it was. Set the type first and the key second if the GLOBAL rule in setGranteeKey
    // is to apply.
    setAttributeInternal(GRANTEETYPE, value);
  }

  /**
   *
   * Gets the attribute value for GRANTEE_KEY using the alias name GranteeKey
   */
  public String getGranteeKey()
  {
    return (String)getAttributeInternal(GRANTEEKEY);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for GRANTEE_KEY using the alias name GranteeKey
   */
  public void setGranteeKey(String value)
  {
    // When the grantee type is already GLOBAL, whatever value is passed, null included, is
    // replaced by the literal "GLOBAL". The check reads the GranteeType currently on the row, so
    // the type has to be set before the key. If the key is set first and the type is switched to
    // GLOBAL afterwards, the earlier key stays in place. "GLOBAL".equals is written this way round
    // so that a null type simply skips the rule instead of failing.
    if ("GLOBAL".equals(getGranteeType()))value="GLOBAL";
    setAttributeInternal(GRANTEEKEY, value);
  }

  /**
   *
   * Gets the attribute value for MENU_ID using the alias name MenuId
   */
  public oracle.jbo.domain.Number getMenuId()
  {
    return (oracle.jbo.domain.Number)getAttributeInternal(MENUID);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for MENU_ID using the alias name MenuId
   */
  public void setMenuId(oracle.jbo.domain.Number value)
  {
    setAttributeInternal(MENUID, value);
  }

  /**
   *
   * Gets the attribute value for START_DATE using the alias name StartDate
   */
  public Date getStartDate()
  {
    return (Date)getAttributeInternal(STARTDATE);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for START_DATE using the alias name StartDate
   */
  public void setStartDate(Date value)
  {
    setAttributeInternal(STARTDATE, value);
  }

  /**
   *
   * Gets the attribute value for END_DATE using the alias name EndDate
   */
  public Date getEndDate()
  {
    return (Date)getAttributeInternal(ENDDATE);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for END_DATE using the alias name EndDate
   */
  public void setEndDate(Date value)
  {
    setAttributeInternal(ENDDATE, value);
  }

  /**
   *
   * Gets the attribute value for OBJECT_ID using the alias name ObjectId
   */
  public oracle.jbo.domain.Number getObjectId()
  {
    return (oracle.jbo.domain.Number)getAttributeInternal(OBJECTID);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for OBJECT_ID using the alias name ObjectId
   */
  public void setObjectId(oracle.jbo.domain.Number value)
  {
    setAttributeInternal(OBJECTID, value);
  }

  /**
   *
   * Gets the attribute value for INSTANCE_TYPE using the alias name InstanceType
   */
  public String getInstanceType()
  {
    return (String)getAttributeInternal(INSTANCETYPE);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for INSTANCE_TYPE using the alias name InstanceType
   */
  public void setInstanceType(String value)
  {
    setAttributeInternal(INSTANCETYPE, value);
  }

  /**
   *
   * Gets the attribute value for INSTANCE_SET_ID using the alias name InstanceSetId
   */
  public oracle.jbo.domain.Number getInstanceSetId()
  {
    return (oracle.jbo.domain.Number)getAttributeInternal(INSTANCESETID);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for INSTANCE_SET_ID using the alias name InstanceSetId
   */
  public void setInstanceSetId(oracle.jbo.domain.Number value)
  {
    setAttributeInternal(INSTANCESETID, value);
  }

  /**
   *
   * Gets the attribute value for INSTANCE_PK1_VALUE using the alias name InstancePk1Value
   */
  public String getInstancePk1Value()
  {
    return (String)getAttributeInternal(INSTANCEPK1VALUE);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for INSTANCE_PK1_VALUE using the alias name InstancePk1Value
   */
  public void setInstancePk1Value(String value)
  {
    setAttributeInternal(INSTANCEPK1VALUE, value);
  }

  /**
   *
   * Gets the attribute value for INSTANCE_PK2_VALUE using the alias name InstancePk2Value
   */
  public String getInstancePk2Value()
  {
    return (String)getAttributeInternal(INSTANCEPK2VALUE);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for INSTANCE_PK2_VALUE using the alias name InstancePk2Value
   */
  public void setInstancePk2Value(String value)
  {
    setAttributeInternal(INSTANCEPK2VALUE, value);
  }

  /**
   *
   * Gets the attribute value for INSTANCE_PK3_VALUE using the alias name InstancePk3Value
   */
  public String getInstancePk3Value()
  {
    return (String)getAttributeInternal(INSTANCEPK3VALUE);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for INSTANCE_PK3_VALUE using the alias name InstancePk3Value
   */
  public void setInstancePk3Value(String value)
  {
    setAttributeInternal(INSTANCEPK3VALUE, value);
  }

  /**
   *
   * Gets the attribute value for INSTANCE_PK4_VALUE using the alias name InstancePk4Value
   */
  public String getInstancePk4Value()
  {
    return (String)getAttributeInternal(INSTANCEPK4VALUE);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for INSTANCE_PK4_VALUE using the alias name InstancePk4Value
   */
  public void setInstancePk4Value(String value)
  {
    setAttributeInternal(INSTANCEPK4VALUE, value);
  }

  /**
   *
   * Gets the attribute value for INSTANCE_PK5_VALUE using the alias name InstancePk5Value
   */
  public String getInstancePk5Value()
  {
    return (String)getAttributeInternal(INSTANCEPK5VALUE);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for INSTANCE_PK5_VALUE using the alias name InstancePk5Value
   */
  public void setInstancePk5Value(String value)
  {
    setAttributeInternal(INSTANCEPK5VALUE, value);
  }

  /**
   *
   * Gets the attribute value for PROGRAM_NAME using the alias name ProgramName
   */
  public String getProgramName()
  {
    return (String)getAttributeInternal(PROGRAMNAME);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for PROGRAM_NAME using the alias name ProgramName
   */
  public void setProgramName(String value)
  {
    setAttributeInternal(PROGRAMNAME, value);
  }

  /**
   *
   * Gets the attribute value for PROGRAM_TAG using the alias name ProgramTag
   */
  public String getProgramTag()
  {
    return (String)getAttributeInternal(PROGRAMTAG);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for PROGRAM_TAG using the alias name ProgramTag
   */
  public void setProgramTag(String value)
  {
    setAttributeInternal(PROGRAMTAG, value);
  }

  /**
   *
   * Gets the attribute value for CREATED_BY using the alias name CreatedBy
   */
  public oracle.jbo.domain.Number getCreatedBy()
  {
    return (oracle.jbo.domain.Number)getAttributeInternal(CREATEDBY);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for CREATED_BY using the alias name CreatedBy
   */
  public void setCreatedBy(oracle.jbo.domain.Number value)
  {
    setAttributeInternal(CREATEDBY, value);
  }

  /**
   *
   * Gets the attribute value for CREATION_DATE using the alias name CreationDate
   */
  public Date getCreationDate()
  {
    return (Date)getAttributeInternal(CREATIONDATE);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for CREATION_DATE using the alias name CreationDate
   */
  public void setCreationDate(Date value)
  {
    setAttributeInternal(CREATIONDATE, value);
  }

  /**
   *
   * Gets the attribute value for LAST_UPDATED_BY using the alias name LastUpdatedBy
   */
  public oracle.jbo.domain.Number getLastUpdatedBy()
  {
    return (oracle.jbo.domain.Number)getAttributeInternal(LASTUPDATEDBY);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for LAST_UPDATED_BY using the alias name LastUpdatedBy
   */
  public void setLastUpdatedBy(oracle.jbo.domain.Number value)
  {
    setAttributeInternal(LASTUPDATEDBY, value);
  }

  /**
   *
   * Gets the attribute value for LAST_UPDATE_DATE using the alias name LastUpdateDate
   */
  public Date getLastUpdateDate()
  {
    return (Date)getAttributeInternal(LASTUPDATEDATE);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for LAST_UPDATE_DATE using the alias name LastUpdateDate
   */
  public void setLastUpdateDate(Date value)
  {
    setAttributeInternal(LASTUPDATEDATE, value);
  }

  /**
   *
   * Gets the attribute value for LAST_UPDATE_LOGIN using the alias name LastUpdateLogin
   */
  public oracle.jbo.domain.Number getLastUpdateLogin()
  {
    return (oracle.jbo.domain.Number)getAttributeInternal(LASTUPDATELOGIN);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for LAST_UPDATE_LOGIN using the alias name LastUpdateLogin
   */
  public void setLastUpdateLogin(oracle.jbo.domain.Number value)
  {
    setAttributeInternal(LASTUPDATELOGIN, value);
  }

  /**
   *
   * Gets the attribute value for CTX_SECGRP_ID using the alias name CtxSecgrpId
   */
  public oracle.jbo.domain.Number getCtxSecgrpId()
  {
    return (oracle.jbo.domain.Number)getAttributeInternal(CTXSECGRPID);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for CTX_SECGRP_ID using the alias name CtxSecgrpId
   */
  public void setCtxSecgrpId(oracle.jbo.domain.Number value)
  {
    setAttributeInternal(CTXSECGRPID, value);
  }

  /**
   *
   * Gets the attribute value for CTX_RESP_ID using the alias name CtxRespId
   */
  public oracle.jbo.domain.Number getCtxRespId()
  {
    return (oracle.jbo.domain.Number)getAttributeInternal(CTXRESPID);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for CTX_RESP_ID using the alias name CtxRespId
   */
  public void setCtxRespId(oracle.jbo.domain.Number value)
  {
    setAttributeInternal(CTXRESPID, value);
  }

  /**
   *
   * Gets the attribute value for CTX_RESP_APPL_ID using the alias name CtxRespApplId
   */
  public oracle.jbo.domain.Number getCtxRespApplId()
  {
    return (oracle.jbo.domain.Number)getAttributeInternal(CTXRESPAPPLID);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for CTX_RESP_APPL_ID using the alias name CtxRespApplId
   */
  public void setCtxRespApplId(oracle.jbo.domain.Number value)
  {
    setAttributeInternal(CTXRESPAPPLID, value);
  }

  /**
   *
   * Gets the attribute value for CTX_ORG_ID using the alias name CtxOrgId
   */
  public oracle.jbo.domain.Number getCtxOrgId()
  {
    return (oracle.jbo.domain.Number)getAttributeInternal(CTXORGID);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for CTX_ORG_ID using the alias name CtxOrgId
   */
  public void setCtxOrgId(oracle.jbo.domain.Number value)
  {
    setAttributeInternal(CTXORGID, value);
  }



  /**
   *
   * Gets the attribute value for PARAMETER1 using the alias name Parameter1
   */
  public String getParameter1()
  {
    return (String)getAttributeInternal(PARAMETER1);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for PARAMETER1 using the alias name Parameter1
   */
  public void setParameter1(String value)
  {
    setAttributeInternal(PARAMETER1, value);
  }

  /**
   *
   * Gets the attribute value for PARAMETER2 using the alias name Parameter2
   */
  public String getParameter2()
  {
    return (String)getAttributeInternal(PARAMETER2);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for PARAMETER2 using the alias name Parameter2
   */
  public void setParameter2(String value)
  {
    setAttributeInternal(PARAMETER2, value);
  }

  /**
   *
   * Gets the attribute value for PARAMETER3 using the alias name Parameter3
   */
  public String getParameter3()
  {
    return (String)getAttributeInternal(PARAMETER3);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for PARAMETER3 using the alias name Parameter3
   */
  public void setParameter3(String value)
  {
    setAttributeInternal(PARAMETER3, value);
  }

  /**
   *
   * Gets the attribute value for PARAMETER4 using the alias name Parameter4
   */
  public String getParameter4()
  {
    return (String)getAttributeInternal(PARAMETER4);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for PARAMETER4 using the alias name Parameter4
   */
  public void setParameter4(String value)
  {
    setAttributeInternal(PARAMETER4, value);
  }

  /**
   *
   * Gets the attribute value for PARAMETER5 using the alias name Parameter5
   */
  public String getParameter5()
  {
    return (String)getAttributeInternal(PARAMETER5);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for PARAMETER5 using the alias name Parameter5
   */
  public void setParameter5(String value)
  {
    setAttributeInternal(PARAMETER5, value);
  }

  /**
   *
   * Gets the attribute value for PARAMETER6 using the alias name Parameter6
   */
  public String getParameter6()
  {
    return (String)getAttributeInternal(PARAMETER6);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for PARAMETER6 using the alias name Parameter6
   */
  public void setParameter6(String value)
  {
    setAttributeInternal(PARAMETER6, value);
  }

  /**
   *
   * Gets the attribute value for PARAMETER7 using the alias name Parameter7
   */
  public String getParameter7()
  {
    return (String)getAttributeInternal(PARAMETER7);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for PARAMETER7 using the alias name Parameter7
   */
  public void setParameter7(String value)
  {
    setAttributeInternal(PARAMETER7, value);
  }

  /**
   *
   * Gets the attribute value for PARAMETER8 using the alias name Parameter8
   */
  public String getParameter8()
  {
    return (String)getAttributeInternal(PARAMETER8);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for PARAMETER8 using the alias name Parameter8
   */
  public void setParameter8(String value)
  {
    setAttributeInternal(PARAMETER8, value);
  }

  /**
   *
   * Gets the attribute value for PARAMETER9 using the alias name Parameter9
   */
  public String getParameter9()
  {
    return (String)getAttributeInternal(PARAMETER9);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for PARAMETER9 using the alias name Parameter9
   */
  public void setParameter9(String value)
  {
    setAttributeInternal(PARAMETER9, value);
  }

  /**
   *
   * Gets the attribute value for PARAMETER10 using the alias name Parameter10
   */
  public String getParameter10()
  {
    return (String)getAttributeInternal(PARAMETER10);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for PARAMETER10 using the alias name Parameter10
   */
  public void setParameter10(String value)
  {
    setAttributeInternal(PARAMETER10, value);
  }

  /**
   *
   * Gets the attribute value for MENU_NAME using the alias name MenuName
   */
  public String getMenuName()
  {
    return (String)getAttributeInternal(MENUNAME);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for MENU_NAME using the alias name MenuName
   */
  public void setMenuName(String value)
  {
    setAttributeInternal(MENUNAME, value);
  }


  /**
   *
   * Gets the attribute value for RESPONSIBILITY_NAME using the alias name ResponsibilityName
   */
  public String getResponsibilityName()
  {
    return (String)getAttributeInternal(RESPONSIBILITYNAME);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for RESPONSIBILITY_NAME using the alias name ResponsibilityName
   */
  public void setResponsibilityName(String value)
  {
    setAttributeInternal(RESPONSIBILITYNAME, value);
  }

  /**
   *
   * Gets the attribute value for ORGANIZATION_NAME using the alias name OrganizationName
   */
  public String getOrganizationName()
  {
    return (String)getAttributeInternal(ORGANIZATIONNAME);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for ORGANIZATION_NAME using the alias name OrganizationName
   */
  public void setOrganizationName(String value)
  {
    setAttributeInternal(ORGANIZATIONNAME, value);
  }

  /**
   *
   * Gets the attribute value for OBJECT_NAME using the alias name ObjectName
   */
  public String getObjectName()
  {
    return (String)getAttributeInternal(OBJECTNAME);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for OBJECT_NAME using the alias name ObjectName
   */
  public void setObjectName(String value)
  {
    setAttributeInternal(OBJECTNAME, value);
  }

  /**
   *
   * Gets the attribute value for INSTANCE_SET_NAME using the alias name InstanceSetName
   */
  public String getInstanceSetName()
  {
    return (String)getAttributeInternal(INSTANCESETNAME);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for INSTANCE_SET_NAME using the alias name InstanceSetName
   */
  public void setInstanceSetName(String value)
  {
    setAttributeInternal(INSTANCESETNAME, value);
  }

  /**
   *
   * Gets the attribute value for RESP_TYPE using the alias name RespType
   */
  public String getRespType()
  {
    // The stored value always wins. Only when it is null and CtxRespId is exactly -1 does this
    // report "ALL". The derived value is returned but not written back, so the attribute itself
    // stays null. CtxRespApplId is not consulted. Example: a null RespType with CtxRespId -1 gives
    // "ALL", while CtxRespId 5 or null gives null.
    String respType = (String)getAttributeInternal(RESPTYPE);
    if (respType == null)
    {
      oracle.jbo.domain.Number ctxRespId = getCtxRespId();
      // The null check comes first so that a row with no responsibility id returns null rather
      // than calling intValue on null.
      if (ctxRespId != null && ctxRespId.intValue() == -1)
      {
        respType = "ALL";
      }
    }
    return respType;

  }

  /**
   *
   * Sets <code>value</code> as attribute value for RESP_TYPE using the alias name RespType
   */
  public void setRespType(String value)
  {
    setAttributeInternal(RESPTYPE, value);
  }

  /**
   *
   * Gets the attribute value for ORG_TYPE using the alias name OrgType
   */
  public String getOrgType()
  {
    // This uses the same rule as getRespType, keyed by CtxOrgId. A null stored value with CtxOrgId
    // -1 reports "ALL" without storing it, and any non-null stored OrgType is returned as is.
    String orgType = (String)getAttributeInternal(ORGTYPE);
    if (orgType == null)
    {
      oracle.jbo.domain.Number ctxOrgId = getCtxOrgId();
      if (ctxOrgId != null && ctxOrgId.intValue() == -1)
      {
        orgType = "ALL";
      }
    }
    return orgType;
  }

  /**
   *
   * Sets <code>value</code> as attribute value for ORG_TYPE using the alias name OrgType
   */
  public void setOrgType(String value)
  {
    setAttributeInternal(ORGTYPE, value);
  }

  /**
   *
   * Gets the attribute value for OBJ_TYPE using the alias name ObjType
   */
  public String getObjType()
  {
    // This uses the same rule, keyed by ObjectId. A null ObjType with ObjectId -1 reads as "ALL",
    // and any other ObjectId, or a stored ObjType, leaves the result unchanged.
    String objType = (String)getAttributeInternal(OBJTYPE);
    if (objType == null)
    {
      oracle.jbo.domain.Number objectId = getObjectId();
      if (objectId != null && objectId.intValue() == -1)
      {
        objType = "ALL";
      }
    }
    return objType;
  }

  /**
   *
   * Sets <code>value</code> as attribute value for OBJ_TYPE using the alias name ObjType
   */
  public void setObjType(String value)
  {
    setAttributeInternal(OBJTYPE, value);
  }


  /**
   * getAttrInvokeAccessor: generated method. Do not modify.
   * @param index index
   * @param attrDef attrDef
   * @return attribute value
   * @throws Exception
   */
  protected Object getAttrInvokeAccessor(int index, AttributeDefImpl attrDef) throws Exception
  {
    // Reads by index go through the typed getters. As a result, index-based access sees the
    // derived values of RespType, OrgType, ObjType, GranteeName, InsType, GrType and PsetType, not
    // the raw stored ones. Indexes not listed fall through to the superclass.
    switch (index)
      {
      case GRANTGUID:
        return getGrantGuid();
      case GRANTEETYPE:
        return getGranteeType();
      case GRANTEEKEY:
        return getGranteeKey();
      case MENUID:
        return getMenuId();
      case STARTDATE:
        return getStartDate();
      case ENDDATE:
        return getEndDate();
      case OBJECTID:
        return getObjectId();
      case INSTANCETYPE:
        return getInstanceType();
      case INSTANCESETID:
        return getInstanceSetId();
      case INSTANCEPK1VALUE:
        return getInstancePk1Value();
      case INSTANCEPK2VALUE:
        return getInstancePk2Value();
      case INSTANCEPK3VALUE:
        return getInstancePk3Value();
      case INSTANCEPK4VALUE:
        return getInstancePk4Value();
      case INSTANCEPK5VALUE:
        return getInstancePk5Value();
      case PROGRAMNAME:
        return getProgramName();
      case PROGRAMTAG:
        return getProgramTag();
      case CREATEDBY:
        return getCreatedBy();
      case CREATIONDATE:
        return getCreationDate();
      case LASTUPDATEDBY:
        return getLastUpdatedBy();
      case LASTUPDATEDATE:
        return getLastUpdateDate();
      case LASTUPDATELOGIN:
        return getLastUpdateLogin();
      case CTXSECGRPID:
        return getCtxSecgrpId();
      case CTXRESPID:
        return getCtxRespId();
      case CTXRESPAPPLID:
        return getCtxRespApplId();
      case CTXORGID:
        return getCtxOrgId();
      case PARAMETER1:
        return getParameter1();
      case PARAMETER2:
        return getParameter2();
      case PARAMETER3:
        return getParameter3();
      case PARAMETER4:
        return getParameter4();
      case PARAMETER5:
        return getParameter5();
      case PARAMETER6:
        return getParameter6();
      case PARAMETER7:
        return getParameter7();
      case PARAMETER8:
        return getParameter8();
      case PARAMETER9:
        return getParameter9();
      case PARAMETER10:
        return getParameter10();
      case MENUNAME:
        return getMenuName();
      case MENUDESC:
        return getMenuDesc();
      case MENUCODE:
        return getMenuCode();
      case RESPONSIBILITYNAME:
        return getResponsibilityName();
      case ORGANIZATIONNAME:
        return getOrganizationName();
      case OBJECTNAME:
        return getObjectName();
      case PK1COLUMNNAME:
        return getPk1ColumnName();
      case PK2COLUMNNAME:
        return getPk2ColumnName();
      case RESPTYPE:
        return getRespType();
      case ORGTYPE:
        return getOrgType();
      case OBJTYPE:
        return getObjType();
      case PK3COLUMNNAME:
        return getPk3ColumnName();
      case PK4COLUMNNAME:
        return getPk4ColumnName();
      case PK5COLUMNNAME:
        return getPk5ColumnName();
      case PK1COLUMNTYPE:
        return getPk1ColumnType();
      case PK2COLUMNTYPE:
        return getPk2ColumnType();
      case PK3COLUMNTYPE:
        return getPk3ColumnType();
      case PK4COLUMNTYPE:
        return getPk4ColumnType();
      case PK5COLUMNTYPE:
        return getPk5ColumnType();
      case INSTANCESETNAME:
        return getInstanceSetName();
      case INSTANCESETDESC:
        return getInstanceSetDesc();
      case PREDICATE:
        return getPredicate();
      case GROUPOFUSER:
        return getGroupOfUser();
      case INSTYPE:
        return getInsType();
      case GRTYPE:
        return getGrType();
      case PSETTYPE:
        return getPsetType();
      case SINGLEUSER:
        return getSingleUser();
      case GRANTEENAME:
        return getGranteeName();
      case SETTYPE:
        return getSetType();
      case NAME:
        return getName();
      case DESCRIPTION:
        return getDescription();
      default:
        return super.getAttrInvokeAccessor(index, attrDef);
      }
  }

  /**
   * setAttrInvokeAccessor: generated method. Do not modify.
   * @param index index
   * @param value value to set
   * @param attrDef attrDef
   * @throws Exception
   */
  protected void setAttrInvokeAccessor(int index, Object value,
                                       AttributeDefImpl attrDef) throws Exception
  {
    // Writes by index go through the typed setters, so the GLOBAL rule in setGranteeKey also
    // applies to values set this way. Each value is cast to the Java type of its attribute, and a
    // value of another type throws ClassCastException before anything is stored. Indexes not
    // listed are passed to the superclass.
    switch (index)
      {
      case GRANTGUID:
        setGrantGuid((Raw)value);
        return;
      case GRANTEETYPE:
        setGranteeType((String)value);
        return;
      case GRANTEEKEY:
        setGranteeKey((String)value);
        return;
      case MENUID:
        setMenuId((oracle.jbo.domain.Number)value);
        return;
      case STARTDATE:
        setStartDate((Date)value);
        return;
      case ENDDATE:
        setEndDate((Date)value);
        return;
      case OBJECTID:
        setObjectId((oracle.jbo.domain.Number)value);
        return;
      case INSTANCETYPE:
        setInstanceType((String)value);
        return;
      case INSTANCESETID:
        setInstanceSetId((oracle.jbo.domain.Number)value);
        return;
      case INSTANCEPK1VALUE:
        setInstancePk1Value((String)value);
        return;
      case INSTANCEPK2VALUE:
        setInstancePk2Value((String)value);
        return;
      case INSTANCEPK3VALUE:
        setInstancePk3Value((String)value);
        return;
      case INSTANCEPK4VALUE:
        setInstancePk4Value((String)value);
        return;
      case INSTANCEPK5VALUE:
        setInstancePk5Value((String)value);
        return;
      case PROGRAMNAME:
        setProgramName((String)value);
        return;
      case PROGRAMTAG:
        setProgramTag((String)value);
        return;
      case CREATEDBY:
        setCreatedBy((oracle.jbo.domain.Number)value);
        return;
      case CREATIONDATE:
        setCreationDate((Date)value);
        return;
      case LASTUPDATEDBY:
        setLastUpdatedBy((oracle.jbo.domain.Number)value);
        return;
      case LASTUPDATEDATE:
        setLastUpdateDate((Date)value);
        return;
      case LASTUPDATELOGIN:
        setLastUpdateLogin((oracle.jbo.domain.Number)value);
        return;
      case CTXSECGRPID:
        setCtxSecgrpId((oracle.jbo.domain.Number)value);
        return;
      case CTXRESPID:
        setCtxRespId((oracle.jbo.domain.Number)value);
        return;
      case CTXRESPAPPLID:
        setCtxRespApplId((oracle.jbo.domain.Number)value);
        return;
      case CTXORGID:
        setCtxOrgId((oracle.jbo.domain.Number)value);
        return;
      case PARAMETER1:
        setParameter1((String)value);
        return;
      case PARAMETER2:
        setParameter2((String)value);
        return;
      case PARAMETER3:
        setParameter3((String)value);
        return;
      case PARAMETER4:
        setParameter4((String)value);
        return;
      case PARAMETER5:
        setParameter5((String)value);
        return;
      case PARAMETER6:
        setParameter6((String)value);
        return;
      case PARAMETER7:
        setParameter7((String)value);
        return;
      case PARAMETER8:
        setParameter8((String)value);
        return;
      case PARAMETER9:
        setParameter9((String)value);
        return;
      case PARAMETER10:
        setParameter10((String)value);
        return;
      case MENUNAME:
        setMenuName((String)value);
        return;
      case MENUDESC:
        setMenuDesc((String)value);
        return;
      case MENUCODE:
        setMenuCode((String)value);
        return;
      case RESPONSIBILITYNAME:
        setResponsibilityName((String)value);
        return;
      case ORGANIZATIONNAME:
        setOrganizationName((String)value);
        return;
      case OBJECTNAME:
        setObjectName((String)value);
        return;
      case PK1COLUMNNAME:
        setPk1ColumnName((String)value);
        return;
      case PK2COLUMNNAME:
        setPk2ColumnName((String)value);
        return;
      case RESPTYPE:
        setRespType((String)value);
        return;
      case ORGTYPE:
        setOrgType((String)value);
        return;
      case OBJTYPE:
        setObjType((String)value);
        return;
      case PK3COLUMNNAME:
        setPk3ColumnName((String)value);
        return;
      case PK4COLUMNNAME:
        setPk4ColumnName((String)value);
        return;
      case PK5COLUMNNAME:
        setPk5ColumnName((String)value);
        return;
      case PK1COLUMNTYPE:
        setPk1ColumnType((String)value);
        return;
      case PK2COLUMNTYPE:
        setPk2ColumnType((String)value);
        return;
      case PK3COLUMNTYPE:
        setPk3ColumnType((String)value);
        return;
      case PK4COLUMNTYPE:
        setPk4ColumnType((String)value);
        return;
      case PK5COLUMNTYPE:
        setPk5ColumnType((String)value);
        return;
      case INSTANCESETNAME:
        setInstanceSetName((String)value);
        return;
      case INSTANCESETDESC:
        setInstanceSetDesc((String)value);
        return;
      case PREDICATE:
        setPredicate((String)value);
        return;
      case GROUPOFUSER:
        setGroupOfUser((String)value);
        return;
      case INSTYPE:
        setInsType((String)value);
        return;
      case GRTYPE:
        setGrType((String)value);
        return;
      case PSETTYPE:
        setPsetType((String)value);
        return;
      case SINGLEUSER:
        setSingleUser((String)value);
        return;
      case GRANTEENAME:
        setGranteeName((String)value);
        return;
      case SETTYPE:
        setSetType((String)value);
        return;
      case NAME:
        setName((String)value);
        return;
      case DESCRIPTION:
        setDescription((String)value);
        return;
      default:
        super.setAttrInvokeAccessor(index, value, attrDef);
        return;
      }
  }

  private String getTranslatedMessage(String messageName)
  {
    // "FND" is the application short name under which messageName is resolved. The exception is
    // built only to obtain its message text and is never thrown from here.
    OAException oaException = new OAException("FND", messageName);
    // The application module is attached before getMessage is called, so the text is produced with
    // this row's module in place.
    oaException.setApplicationModule(((ViewRowImpl)this).getApplicationModule());
    return oaException.getMessage();
  }

  private String getMeaning(String lookupType, String lookupCode)
  {
    // The casts assume the application module is an OAApplicationModule whose transaction is an
    // OADBTransactionImpl; any other type throws ClassCastException. A new Lookups object is
    // created on every call, and nothing is cached in the row. Each read of GranteeName, InsType,
    // GrType or PsetType that reaches a lookup therefore resolves it again.
    oracle.apps.fnd.common.AppsContext appsContext = ((oracle.apps.fnd.framework.server.OADBTransactionImpl)((oracle.apps.fnd.framework.OAApplicationModule)((oracle.apps.fnd.framework.server.OAViewRowImpl)this).getApplicationModule()).getOADBTransaction()).getAppsContext();
    // The meaning is read straight off the object returned for the type and code pair.
    return new oracle.apps.fnd.common.Lookups(appsContext).getLookupObject(lookupType, lookupCode).getMeaning();
  }

  /**
   *
   * Gets the attribute value for INSTANCE_SET_DESC using the alias name InstanceSetDesc
   */
  public String getInstanceSetDesc()
  {
    return (String)getAttributeInternal(INSTANCESETDESC);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for INSTANCE_SET_DESC using the alias name InstanceSetDesc
   */
  public void setInstanceSetDesc(String value)
  {
    setAttributeInternal(INSTANCESETDESC, value);
  }

  /**
   *
   * Gets the attribute value for PREDICATE using the alias name Predicate
   */
  public String getPredicate()
  {
    return (String)getAttributeInternal(PREDICATE);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for PREDICATE using the alias name Predicate
   */
  public void setPredicate(String value)
  {
    setAttributeInternal(PREDICATE, value);
  }

  /**
   *
   * Gets the attribute value for GROUP_OF_USER using the alias name GroupOfUser
   */
  public String getGroupOfUser()
  {
    return (String)getAttributeInternal(GROUPOFUSER);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for GROUP_OF_USER using the alias name GroupOfUser
   */
  public void setGroupOfUser(String value)
  {
    setAttributeInternal(GROUPOFUSER, value);
  }

  /**
   *
   * Gets the attribute value for SINGLE_USER using the alias name SingleUser
   */
  public String getSingleUser()
  {
    return (String)getAttributeInternal(SINGLEUSER);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for SINGLE_USER using the alias name SingleUser
   */
  public void setSingleUser(String value)
  {
    setAttributeInternal(SINGLEUSER, value);
  }

  /**
   *
   * Gets the attribute value for PK1_COLUMN_NAME using the alias name Pk1ColumnName
   */
  public String getPk1ColumnName()
  {
    return (String)getAttributeInternal(PK1COLUMNNAME);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for PK1_COLUMN_NAME using the alias name Pk1ColumnName
   */
  public void setPk1ColumnName(String value)
  {
    setAttributeInternal(PK1COLUMNNAME, value);
  }

  /**
   *
   * Gets the attribute value for PK2_COLUMN_NAME using the alias name Pk2ColumnName
   */
  public String getPk2ColumnName()
  {
    return (String)getAttributeInternal(PK2COLUMNNAME);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for PK2_COLUMN_NAME using the alias name Pk2ColumnName
   */
  public void setPk2ColumnName(String value)
  {
    setAttributeInternal(PK2COLUMNNAME, value);
  }

  /**
   *
   * Gets the attribute value for PK3_COLUMN_NAME using the alias name Pk3ColumnName
   */
  public String getPk3ColumnName()
  {
    return (String)getAttributeInternal(PK3COLUMNNAME);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for PK3_COLUMN_NAME using the alias name Pk3ColumnName
   */
  public void setPk3ColumnName(String value)
  {
    setAttributeInternal(PK3COLUMNNAME, value);
  }

  /**
   *
   * Gets the attribute value for PK4_COLUMN_NAME using the alias name Pk4ColumnName
   */
  public String getPk4ColumnName()
  {
    return (String)getAttributeInternal(PK4COLUMNNAME);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for PK4_COLUMN_NAME using the alias name Pk4ColumnName
   */
  public void setPk4ColumnName(String value)
  {
    setAttributeInternal(PK4COLUMNNAME, value);
  }

  /**
   *
   * Gets the attribute value for PK5_COLUMN_NAME using the alias name Pk5ColumnName
   */
  public String getPk5ColumnName()
  {
    return (String)getAttributeInternal(PK5COLUMNNAME);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for PK5_COLUMN_NAME using the alias name Pk5ColumnName
   */
  public void setPk5ColumnName(String value)
  {
    setAttributeInternal(PK5COLUMNNAME, value);
  }

  /**
   *
   * Gets the attribute value for PK1_COLUMN_TYPE using the alias name Pk1ColumnType
   */
  public String getPk1ColumnType()
  {
    return (String)getAttributeInternal(PK1COLUMNTYPE);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for PK1_COLUMN_TYPE using the alias name Pk1ColumnType
   */
  public void setPk1ColumnType(String value)
  {
    setAttributeInternal(PK1COLUMNTYPE, value);
  }

  /**
   *
   * Gets the attribute value for PK2_COLUMN_TYPE using the alias name Pk2ColumnType
   */
  public String getPk2ColumnType()
  {
    return (String)getAttributeInternal(PK2COLUMNTYPE);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for PK2_COLUMN_TYPE using the alias name Pk2ColumnType
   */
  public void setPk2ColumnType(String value)
  {
    setAttributeInternal(PK2COLUMNTYPE, value);
  }

  /**
   *
   * Gets the attribute value for PK3_COLUMN_TYPE using the alias name Pk3ColumnType
   */
  public String getPk3ColumnType()
  {
    return (String)getAttributeInternal(PK3COLUMNTYPE);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for PK3_COLUMN_TYPE using the alias name Pk3ColumnType
   */
  public void setPk3ColumnType(String value)
  {
    setAttributeInternal(PK3COLUMNTYPE, value);
  }

  /**
   *
   * Gets the attribute value for PK4_COLUMN_TYPE using the alias name Pk4ColumnType
   */
  public String getPk4ColumnType()
  {
    return (String)getAttributeInternal(PK4COLUMNTYPE);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for PK4_COLUMN_TYPE using the alias name Pk4ColumnType
   */
  public void setPk4ColumnType(String value)
  {
    setAttributeInternal(PK4COLUMNTYPE, value);
  }

  /**
   *
   * Gets the attribute value for PK5_COLUMN_TYPE using the alias name Pk5ColumnType
   */
  public String getPk5ColumnType()
  {
    return (String)getAttributeInternal(PK5COLUMNTYPE);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for PK5_COLUMN_TYPE using the alias name Pk5ColumnType
   */
  public void setPk5ColumnType(String value)
  {
    setAttributeInternal(PK5COLUMNTYPE, value);
  }

  /**
   *
   * Gets the attribute value for GRANTEE_NAME using the alias name GranteeName
   */
  public String getGranteeName()
  {
    // For GLOBAL grantees the stored GRANTEE_NAME is ignored, and the name becomes the meaning of
    // code "GLOBAL" in FND_GRANTS_GRANTEE_NAMES. Every other grantee type, null included, returns
    // the stored value unchanged.
    String gt = getGranteeType();
    String gn = (String)getAttributeInternal(GRANTEENAME);
    // The comparison is written with the literal first, so a null GranteeType falls through and
    // returns the stored name.
    if ("GLOBAL".equals(gt))gn = getMeaning("FND_GRANTS_GRANTEE_NAMES",gt);

    return gn;
  }

  /**
   *
   * Sets <code>value</code> as attribute value for GRANTEE_NAME using the alias name GranteeName
   */
  public void setGranteeName(String value)
  {
    setAttributeInternal(GRANTEENAME, value);
  }

  /**
   *
   * Gets the attribute value for INS_TYPE using the alias name InsType
   */
  public String getInsType()
  {
    // The result always comes from the FND_GRANTS_IS_TYPES lookup, keyed by InstanceType rather
    // than by the value held at INSTYPE. Example: InstanceType "SET" returns the meaning of code
    // "SET", and a null InstanceType returns the meaning of code "GLOBAL".
    String it = getInstanceType();
    String it0 = (String)getAttributeInternal(INSTYPE);
    // A null InstanceType is looked up under the code "GLOBAL" instead of returning null, so this
    // getter never skips the lookup.
    if (it != null)return getMeaning("FND_GRANTS_IS_TYPES",it);
    else return getMeaning("FND_GRANTS_IS_TYPES","GLOBAL");

  }

  /**
   *
   * Sets <code>value</code> as attribute value for INS_TYPE using the alias name InsType
   */
  public void setInsType(String value)
  {
    setAttributeInternal(INSTYPE, value);
  }

  /**
   *
   * Gets the attribute value for GR_TYPE using the alias name GrType
   */
  public String getGrType()
  {
    // This follows the same pattern as getInsType, but keyed by GranteeType against
    // FND_GRANTS_GR_TYPES. The result is always a lookup meaning, and a null grantee type is
    // looked up under the code "GLOBAL".
    String gt = getGranteeType();
    String gt0 = (String)getAttributeInternal(GRTYPE);
    if (gt != null)return getMeaning("FND_GRANTS_GR_TYPES",gt);
    else return  getMeaning("FND_GRANTS_GR_TYPES","GLOBAL");
  }

  /**
   *
   * Sets <code>value</code> as attribute value for GR_TYPE using the alias name GrType
   */
  public void setGrType(String value)
  {
    setAttributeInternal(GRTYPE, value);
  }

  /**
   *
   * Gets the attribute value for PSET_TYPE using the alias name PsetType
   */
  public String getPsetType()
  {
    // Unlike getInsType and getGrType, a null SetType does not trigger a GLOBAL lookup; the value
    // stored at PSETTYPE is returned instead. Only a non-null SetType replaces it with its meaning
    // from FND_GRANTS_FUNCSET_TYPES.
    String pt = getSetType();
    String pt0 = (String)getAttributeInternal(PSETTYPE);
    // The lookup result overwrites the stored value only when SetType is non-null. Example:
    // SetType null with a stored "X" returns "X".
    if (pt != null)pt0=getMeaning("FND_GRANTS_FUNCSET_TYPES",pt);
    return pt0;
  }

  /**
   *
   * Sets <code>value</code> as attribute value for PSET_TYPE using the alias name PsetType
   */
  public void setPsetType(String value)
  {
    setAttributeInternal(PSETTYPE, value);
  }

  /**
   *
   * Gets the attribute value for MENU_DESC using the alias name MenuDesc
   */
  public String getMenuDesc()
  {
    return (String)getAttributeInternal(MENUDESC);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for MENU_DESC using the alias name MenuDesc
   */
  public void setMenuDesc(String value)
  {
    setAttributeInternal(MENUDESC, value);
  }


  /**
   *
   * Gets the attribute value for MENU_CODE using the alias name MenuCode
   */
  public String getMenuCode()
  {
    return (String)getAttributeInternal(MENUCODE);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for MENU_CODE using the alias name MenuCode
   */
  public void setMenuCode(String value)
  {
    setAttributeInternal(MENUCODE, value);
  }


  /**
   *
   * Gets the attribute value for SET_TYPE using the alias name SetType
   */
  public String getSetType()
  {
    return (String)getAttributeInternal(SETTYPE);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for SET_TYPE using the alias name SetType
   */
  public void setSetType(String value)
  {
    setAttributeInternal(SETTYPE, value);
  }

  /**
   *
   * Gets the attribute value for NAME using the alias name Name
   */
  public String getName()
  {
    return (String)getAttributeInternal(NAME);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for NAME using the alias name Name
   */
  public void setName(String value)
  {
    setAttributeInternal(NAME, value);
  }

  /**
   *
   * Gets the attribute value for DESCRIPTION using the alias name Description
   */
  public String getDescription()
  {
    return (String)getAttributeInternal(DESCRIPTION);
  }

  /**
   *
   * Sets <code>value</code> as attribute value for DESCRIPTION using the alias name Description
   */
  public void setDescription(String value)
  {
    setAttributeInternal(DESCRIPTION, value);
  }


}
