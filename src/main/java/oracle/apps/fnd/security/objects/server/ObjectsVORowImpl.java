package oracle.apps.fnd.security.objects.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewRowImpl;
import oracle.jbo.domain.Number;
import oracle.jbo.server.AttributeDefImpl;

/**
 * Row class for the objects view. Each attribute is read and written by its fixed index through
 * the framework's internal attribute store.
 */
public class ObjectsVORowImpl extends OAViewRowImpl
{
  /**
   * Indexes 0 to 7 are positions in the row's attribute list. Both accessor switches below branch
   * on these same constants, so adding, removing or reordering an attribute means changing the
   * constant and both switches together.
   */
  protected static final int OBJECTID = 0;
  protected static final int CODE = 1;
  protected static final int APPLICATIONID = 2;
  protected static final int DATABASEOBJECT = 3;
  protected static final int NAME = 4;
  protected static final int DESCRIPTION = 5;
  protected static final int LASTUPDATEDATE = 6;
  protected static final int APPLICATIONNAME = 7;

  /**
   * This is the default constructor (do not remove)
   */
  public ObjectsVORowImpl()
  {
  }

  /**
   * Gets the attribute value for ObjectId.
   * @return the ObjectId
   */
  public Number getObjectId()
  {
    // The cast holds only while the ObjectId attribute contains a Number. Any other type throws
    // ClassCastException here.
    return (Number)getAttributeInternal(OBJECTID);
  }

  /**
   * Sets <code>value</code> as attribute value for ObjectId.
   * @param value value to set the ObjectId
   */
  public void setObjectId(Number value)
  {
    setAttributeInternal(OBJECTID, value);
  }

  /**
   * Gets the attribute value for ApplicationId.
   * @return the ApplicationId
   */
  public Number getApplicationId()
  {
    return (Number)getAttributeInternal(APPLICATIONID);
  }

  /**
   * Sets <code>value</code> as attribute value for ApplicationId.
   * @param value value to set the  ApplicationId
   */
  public void setApplicationId(Number value)
  {
    setAttributeInternal(APPLICATIONID, value);
  }

  /**
   * Gets the attribute value for Description.
   * @return the Description
   */
  public String getDescription()
  {
    return (String)getAttributeInternal(DESCRIPTION);
  }

  /**
   * Sets <code>value</code> as attribute value for Description.
   * @param value value to set the  Description
   */
  public void setDescription(String value)
  {
    setAttributeInternal(DESCRIPTION, value);
  }

  /**
   * Gets the attribute value for LastUpdateDate.
   * @return the LastUpdateDate
   */
  public oracle.jbo.domain.Date getLastUpdateDate()
  {
    // Fully qualified to mean the framework Date domain type rather than java.util.Date.
    return (oracle.jbo.domain.Date)getAttributeInternal(LASTUPDATEDATE);
  }

  /**
   * Sets <code>value</code> as attribute value for LastUpdateDate.
   * @param value value to set the  LastUpdateDate
   */
  public void setLastUpdateDate(oracle.jbo.domain.Date value)
  {
    setAttributeInternal(LASTUPDATEDATE, value);
  }

  /**
   * Gets the attribute value for ApplicationName.
   * @return the ApplicationName
   */
  public String getApplicationName()
  {
    return (String)getAttributeInternal(APPLICATIONNAME);
  }

  /**
   * Sets <code>value</code> as attribute value for ApplicationName.
   * @param value value to set the  ApplicationName
   */
  public void setApplicationName(String value)
  {
    setAttributeInternal(APPLICATIONNAME, value);
  }

  /**
   * getAttrInvokeAccessor: generated method. Do not modify.
   */
  protected Object getAttrInvokeAccessor(int index, 
                                         AttributeDefImpl attrDef) throws Exception
  {
    // Maps an index to its typed getter. An index outside 0 to 7 is passed unchanged to the
    // superclass implementation.
    switch (index)
    {
      case OBJECTID:
        return getObjectId();
      case CODE:
        return getCode();
      case APPLICATIONID:
        return getApplicationId();
      case DATABASEOBJECT:
        return getDatabaseObject();
      case NAME:
        return getName();
      case DESCRIPTION:
        return getDescription();
      case LASTUPDATEDATE:
        return getLastUpdateDate();
      case APPLICATIONNAME:
        return getApplicationName();
      default:
        return super.getAttrInvokeAccessor(index, attrDef);
    }
  }

  /**
   * setAttrInvokeAccessor: generated method. Do not modify.
   */
  protected void setAttrInvokeAccessor(int index, Object value, 
                                       AttributeDefImpl attrDef) throws Exception
  {
    // Each case casts the untyped value to its setter's parameter type, so a value of the wrong
    // type throws ClassCastException before anything is stored. A null passes every cast.
    switch (index)
    {
      case OBJECTID:
        setObjectId((Number)value);
        return;
      case CODE:
        setCode((String)value);
        return;
      case APPLICATIONID:
        setApplicationId((Number)value);
        return;
      case DATABASEOBJECT:
        setDatabaseObject((String)value);
        return;
      case NAME:
        setName((String)value);
        return;
      case DESCRIPTION:
        setDescription((String)value);
        return;
      case LASTUPDATEDATE:
        setLastUpdateDate((oracle.jbo.domain.Date)value);
        return;
      case APPLICATIONNAME:
        setApplicationName((String)value);
        return;
      default:
        super.setAttrInvokeAccessor(index, value, attrDef);
        return;
    }
  }

  /**
   * Gets the attribute value for Code.
   * @return the Code
   */
  public String getCode()
  {
    return (String)getAttributeInternal(CODE);
  }

  /**
   * Sets <code>value</code> as attribute value for Code.
   * @param value value to set the  Code
   */
  public void setCode(String value)
  {
    setAttributeInternal(CODE, value);
  }

  /**
   * Gets the attribute value for Name.
   * @return the Name
   */
  public String getName()
  {
    return (String)getAttributeInternal(NAME);
  }

  /**
   * Sets <code>value</code> as attribute value for Name.
   * @param value value to set the  Name
   */
  public void setName(String value)
  {
    setAttributeInternal(NAME, value);
  }

  /**
   * Gets the attribute value for DatabaseObject.
   * @return the DatabaseObject
   */
  public String getDatabaseObject()
  {
    return (String)getAttributeInternal(DATABASEOBJECT);
  }

  /**
   * Sets <code>value</code> as attribute value for DatabaseObject.
   * @param value value to set the  DatabaseObject
   */
  public void setDatabaseObject(String value)
  {
    setAttributeInternal(DATABASEOBJECT, value);
  }


    /**************************************************************************
     *
     * Version information for this file appears below.
     * Do not modify this code.
     *
     **************************************************************************/
    public static final String RCS_ID =
        "$Header: ObjectsVORowImpl.java 115.1 2004/02/10 10:37:54 devuser noship $";
    /**
     * Evaluated once when the class is initialized. It registers the header string with
     * VersionInfo and keeps whatever boolean that call returns.
     */
    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion("$Header: ObjectsVORowImpl.java 115.1 2004/02/10 10:37:54 devuser noship $",
                                       "oracle.apps.fnd.security.objects.server");
}
