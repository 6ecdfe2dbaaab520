/*
 * Holds one row of a view object over menu entries, backed by a MenuEntryEOImpl entity, carrying
 * the menu, entry sequence, submenu and function ids, grant flag, creation and update details,
 * prompt, description and row id. Typed getters and setters read and write the thirteen numbered
 * slots through getAttributeInternal and setAttributeInternal. The two index-based switches send
 * the framework's by-number reads and writes to those typed methods and pass any other index to
 * the superclass, so each constant must stay equal to its attribute's position in the view
 * definition.
 */
package oracle.apps.fnd.security.menufunction.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewRowImpl;
import oracle.apps.fnd.schema.server.MenuEntryEOImpl;
import oracle.jbo.domain.Date;
import oracle.jbo.domain.Number;
import oracle.jbo.domain.RowID;
import oracle.jbo.server.AttributeDefImpl;

/**
 * Extends OAViewRowImpl, which supplies the internal slot access, the entity lookup and the
 * fallback for unknown indexes.
 */
public class MenuEntriesEditVORowImpl extends OAViewRowImpl
{
  /**
   * Slots 0 through 12; ROWID is last at 12 here, while MenuDirectParentsVORowImpl puts it at 0,
   * so slot numbers cannot be shared between these row classes.
   */
  protected static final int MENUID = 0;
  protected static final int ENTRYSEQUENCE = 1;
  protected static final int SUBMENUID = 2;
  protected static final int FUNCTIONID = 3;
  protected static final int GRANTFLAG = 4;
  protected static final int LASTUPDATEDATE = 5;
  protected static final int LASTUPDATEDBY = 6;
  protected static final int LASTUPDATELOGIN = 7;
  protected static final int CREATIONDATE = 8;
  protected static final int CREATEDBY = 9;
  protected static final int PROMPT = 10;
  protected static final int DESCRIPTION = 11;
  protected static final int ROWID = 12;
  public static final String RCS_ID =
    "$Header: MenuEntriesEditVORowImpl.java 115.3 2004/06/02 13:59:35 devuser noship $";
  /**
   * Evaluated once when the class is initialized, passing the header string and package name to
   * VersionInfo.recordClassVersion.
   */
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID,
                                   "oracle.apps.fnd.security.menufunction.server");

  /**
   * This is the default constructor.
   */
  public MenuEntriesEditVORowImpl()
  {
  }

  /**
   * Gets Menu entry entity object.
   */
  public MenuEntryEOImpl getMenuEntryEO()
  {
    // Index 0 is the first entity usage behind this row; the cast throws ClassCastException if
    // that entity is not a MenuEntryEOImpl.
    return (MenuEntryEOImpl)getEntity(0);
  }

  /**
   * Gets menuId attribute value.
   */
  public Number getMenuId()
  {
    return (Number)getAttributeInternal(MENUID);
  }

  /**
   * Sets menuId attribute value.
   */
  public void setMenuId(Number value)
  {
    setAttributeInternal(MENUID, value);
  }

  /**
   * Gets entrySequence attribute value.
   */
  public Number getEntrySequence()
  {
    return (Number)getAttributeInternal(ENTRYSEQUENCE);
  }

  /**
   * Sets entrySequence attribute value.
   */
  public void setEntrySequence(Number value)
  {
    setAttributeInternal(ENTRYSEQUENCE, value);
  }

  /**
   * Gets subMenuId attribute value.
   */
  public Number getSubMenuId()
  {
    return (Number)getAttributeInternal(SUBMENUID);
  }

  /**
   * Sets subMenuId attribute value.
   */
  public void setSubMenuId(Number value)
  {
    setAttributeInternal(SUBMENUID, value);
  }

  /**
   * Gets functionId attribute value.
   */
  public Number getFunctionId()
  {
    return (Number)getAttributeInternal(FUNCTIONID);
  }

  /**
   * Sets functionId attribute value.
   */
  public void setFunctionId(Number value)
  {
    setAttributeInternal(FUNCTIONID, value);
  }

  /**
   * Gets grantFlag attribute value.
   */
  public String getGrantFlag()
  {
    // The grant flag is held as a String, so setAttrInvokeAccessor casts values for GRANTFLAG to
    // String.
    return (String)getAttributeInternal(GRANTFLAG);
  }

  /**
   * Sets grantFlag attribute value.
   */
  public void setGrantFlag(String value)
  {
    setAttributeInternal(GRANTFLAG, value);
  }

  /**
   * Gets lastUpdateDate attribute value.
   */
  public Date getLastUpdateDate()
  {
    return (Date)getAttributeInternal(LASTUPDATEDATE);
  }

  /**
   * Sets lastUpdateDate attribute value.
   */
  public void setLastUpdateDate(Date value)
  {
    setAttributeInternal(LASTUPDATEDATE, value);
  }

  /**
   * Gets lastUpdatedBy attribute value.
   */
  public Number getLastUpdatedBy()
  {
    // Numeric like the id slots; setAttrInvokeAccessor casts values for LASTUPDATEDBY,
    // LASTUPDATELOGIN and CREATEDBY to Number.
    return (Number)getAttributeInternal(LASTUPDATEDBY);
  }

  /**
   * Sets lastUpdatedBy attribute value.
   */
  public void setLastUpdatedBy(Number value)
  {
    setAttributeInternal(LASTUPDATEDBY, value);
  }

  /**
   * Gets lastUpdateLogin attribute value.
   */
  public Number getLastUpdateLogin()
  {
    return (Number)getAttributeInternal(LASTUPDATELOGIN);
  }

  /**
   * Sets lastUpdateLogin attribute value.
   */
  public void setLastUpdateLogin(Number value)
  {
    setAttributeInternal(LASTUPDATELOGIN, value);
  }

  /**
   * Gets creationDate attribute value.
   */
  public Date getCreationDate()
  {
    return (Date)getAttributeInternal(CREATIONDATE);
  }

  /**
   * Sets creationDate attribute value.
   */
  public void setCreationDate(Date value)
  {
    setAttributeInternal(CREATIONDATE, value);
  }

  /**
   * Gets createdBy attribute value.
   */
  public Number getCreatedBy()
  {
    return (Number)getAttributeInternal(CREATEDBY);
  }

  /**
   * Sets createdBy attribute value.
   */
  public void setCreatedBy(Number value)
  {
    setAttributeInternal(CREATEDBY, value);
  }

  /**
   * Gets prompt attribute value.
   */
  public String getPrompt()
  {
    return (String)getAttributeInternal(PROMPT);
  }

  /**
   * Sets prompt attribute value.
   */
  public void setPrompt(String value)
  {
    setAttributeInternal(PROMPT, value);
  }

  /**
   * Gets description attribute value.
   */
  public String getDescription()
  {
    return (String)getAttributeInternal(DESCRIPTION);
  }

  /**
   * Sets description attribute value.
   */
  public void setDescription(String value)
  {
    setAttributeInternal(DESCRIPTION, value);
  }

  /**
   * Gets the attribute value by index.
   */
  protected Object getAttrInvokeAccessor(int index,
                                         AttributeDefImpl attrDef) throws Exception
  {
    // Each case returns its typed getter's result; for example index 12 returns getRowId(), and
    // index 13 or above is answered by the superclass.
    switch (index)
    {
    case MENUID:
      return getMenuId();
    case ENTRYSEQUENCE:
      return getEntrySequence();
    case SUBMENUID:
      return getSubMenuId();
    case FUNCTIONID:
      return getFunctionId();
    case GRANTFLAG:
      return getGrantFlag();
    case LASTUPDATEDATE:
      return getLastUpdateDate();
    case LASTUPDATEDBY:
      return getLastUpdatedBy();
    case LASTUPDATELOGIN:
      return getLastUpdateLogin();
    case CREATIONDATE:
      return getCreationDate();
    case CREATEDBY:
      return getCreatedBy();
    case PROMPT:
      return getPrompt();
    case DESCRIPTION:
      return getDescription();
    case ROWID:
      return getRowId();
    default:
      return super.getAttrInvokeAccessor(index, attrDef);
    }
  }

  /**
   * Sets the attribute value by index.
   */
  protected void setAttrInvokeAccessor(int index, Object value,
                                       AttributeDefImpl attrDef) throws Exception
  {
    // Casts the Object to the slot's type before calling the setter: the two date slots take
    // oracle.jbo.domain.Date, the ids and the LASTUPDATEDBY, LASTUPDATELOGIN and CREATEDBY slots
    // take Number, GRANTFLAG, PROMPT and DESCRIPTION take String, and ROWID takes RowID; a
    // mismatched value fails with ClassCastException before anything is stored.
    switch (index)
    {
    case MENUID:
      setMenuId((Number)value);
      return;
    case ENTRYSEQUENCE:
      setEntrySequence((Number)value);
      return;
    case SUBMENUID:
      setSubMenuId((Number)value);
      return;
    case FUNCTIONID:
      setFunctionId((Number)value);
      return;
    case GRANTFLAG:
      setGrantFlag((String)value);
      return;
    case LASTUPDATEDATE:
      setLastUpdateDate((Date)value);
      return;
    case LASTUPDATEDBY:
      setLastUpdatedBy((Number)value);
      return;
    case LASTUPDATELOGIN:
      setLastUpdateLogin((Number)value);
      return;
    case CREATIONDATE:
      setCreationDate((Date)value);
      return;
    case CREATEDBY:
      setCreatedBy((Number)value);
      return;
    case PROMPT:
      setPrompt((String)value);
      return;
    case DESCRIPTION:
      setDescription((String)value);
      return;
    case ROWID:
      setRowId((RowID)value);
      return;
    default:
      super.setAttrInvokeAccessor(index, value, attrDef);
      return;
    }
  }

  /**
   * Gets rowid attribute value.
   */
  public RowID getRowId()
  {
    // Returns the raw ROWID slot, which is null until a row id has been set or fetched.
    return (RowID)getAttributeInternal(ROWID);
  }

  /**
   * Sets rowid attribute value.
   */
  public void setRowId(RowID value)
  {
    setAttributeInternal(ROWID, value);
  }
}
