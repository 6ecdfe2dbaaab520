package oracle.apps.fnd.security.menufunction.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewRowImpl;
import oracle.apps.fnd.schema.server.FunctionEOImpl;
import oracle.jbo.domain.Date;
import oracle.jbo.server.AttributeDefImpl;

/**
 * Row class for the permissions edit view. Attributes are read and written by index, and the index
 * layout is the same as in PermissionsVORowImpl.
 */
public class PermissionsEditVORowImpl extends OAViewRowImpl 
{

  public static final String RCS_ID="$Header: PermissionsEditVORowImpl.java 115.6 2004/02/11 14:25:57 jdoe noship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.menufunction.server" );




    /** 
     * This is the default constructor
     */
    public PermissionsEditVORowImpl() 
    {
    }




    /**
     * Run time Entity accessor for the named entity usage EO
     */
    public FunctionEOImpl getFunctionEO()
    {
        // Entity usage 0 is the first entity usage of this view. The cast throws
        // ClassCastException if that usage is not a FunctionEOImpl.
        return (FunctionEOImpl)getEntity(0);
    }





    //  Generated method. Do not modify.
    protected static final int FUNCTIONID = 0; 
    /**
     * Indexes run from 0 to 7 with no gaps. The switches below route each of them to its typed
     * accessor, so adding or reordering an attribute means changing both switches and these
     * constants together.
     */
    protected static final int CODE = 1; 
    protected static final int USERFUNCTIONNAME = 2;
    protected static final int LASTUPDATEDATE = 3;
    protected static final int DESCRIPTION = 4;
    protected static final int TYPE = 5;
    protected static final int OBJECTID = 6;
    protected static final int OBJECTNAME = 7;

    /**
     * getAttrInvokeAccessor: generated method. Do not modify.
     */
    protected Object getAttrInvokeAccessor(int index, AttributeDefImpl attrDef) throws Exception
    { 
        // Each known index goes to its typed getter, so any logic added to a getter also applies
        // to reads by index.
        switch (index) 
        {
        case FUNCTIONID:
            return getFunctionId();
        case CODE:
            return getCode();
        case USERFUNCTIONNAME:
            return getUserFunctionName();
        case LASTUPDATEDATE:
            return getLastUpdateDate();
        case DESCRIPTION:
            return getDescription();
        case TYPE:
            return getType();
        case OBJECTID:
            return getObjectId();
        case OBJECTNAME:
            return getObjectName();
        default:
            // An index outside 0 to 7 is handled by the superclass.
            return super.getAttrInvokeAccessor(index, attrDef);
        }
    }

    /**
     * setAttrInvokeAccessor: generated method. Do not modify.
     */
    protected void setAttrInvokeAccessor(int index, Object value, AttributeDefImpl attrDef) throws Exception
    { 
        // Each cast throws ClassCastException when the value has the wrong type. A null value
        // passes the cast and is stored as null.
        switch (index) 
        {
        case FUNCTIONID:
            // FunctionId and ObjectId take oracle.jbo.domain.Number, not java.lang.Number.
            setFunctionId((oracle.jbo.domain.Number)value);
            return;
        case CODE:
            setCode((String)value);
            return;
        case USERFUNCTIONNAME:
            setUserFunctionName((String)value);
            return;
        case LASTUPDATEDATE:
            setLastUpdateDate((Date)value);
            return;
        case DESCRIPTION:
            setDescription((String)value);
            return;
        case TYPE:
            setType((String)value);
            return;
        case OBJECTID:
            setObjectId((oracle.jbo.domain.Number)value);
            return;
        case OBJECTNAME:
            setObjectName((String)value);
            return;
        default:
            super.setAttrInvokeAccessor(index, value, attrDef);
            return;
        }
    }

    /**
     * Gets the attribute value for FUNCTION_ID using the alias name FunctionId
     */
    public oracle.jbo.domain.Number getFunctionId()
    {
        // Returns null when the attribute has no value. The caller has to check for this before
        // using the result.
        return (oracle.jbo.domain.Number) getAttributeInternal(FUNCTIONID);
    }

    /**
     * Sets <code>value</code> as attribute value for FUNCTION_ID using the alias name FunctionId
     */
    public void setFunctionId(oracle.jbo.domain.Number value)
    {
        setAttributeInternal(FUNCTIONID, value);
    }

    /**
     * Gets the attribute value for the calculated attribute LastUpdateDate
     */
    public Date getLastUpdateDate()
    {
        return (Date) getAttributeInternal(LASTUPDATEDATE);
    }

    /**
     * Sets <code>value</code> as the attribute value for the calculated attribute LastUpdateDate
     */
    public void setLastUpdateDate(Date value)
    {
        setAttributeInternal(LASTUPDATEDATE, value);
    }

    /**
     * Gets the attribute value for the calculated attribute Description
     */
    public String getDescription()
    {
        return (String) getAttributeInternal(DESCRIPTION);
    }

    /**
     * Sets <code>value</code> as the attribute value for the calculated attribute Description
     */
    public void setDescription(String value)
    {
        setAttributeInternal(DESCRIPTION, value);
    }

    /**
     * Gets the attribute value for the calculated attribute ObjectId
     */
    public oracle.jbo.domain.Number getObjectId()
    {
        return (oracle.jbo.domain.Number) getAttributeInternal(OBJECTID);
    }

    /**
     * Sets <code>value</code> as the attribute value for the calculated attribute ObjectId
     */
    public void setObjectId(oracle.jbo.domain.Number value)
    {
        setAttributeInternal(OBJECTID, value);
    }

    /**
     * Gets the attribute value for the calculated attribute Type
     */
    public String getType()
    {
        return (String) getAttributeInternal(TYPE);
    }

    /**
     * Sets <code>value</code> as the attribute value for the calculated attribute Type
     */
    public void setType(String value)
    {
        setAttributeInternal(TYPE, value);
    }

    /**
     * Gets the attribute value for the calculated attribute Code
     */
    public String getCode()
    {
        return (String) getAttributeInternal(CODE);
    }

    /**
     * Sets <code>value</code> as the attribute value for the calculated attribute Code
     */
    public void setCode(String value)
    {
        setAttributeInternal(CODE, value);
    }

    /**
     * Gets the attribute value for the calculated attribute ObjectName
     */
    public String getObjectName()
    {
        return (String) getAttributeInternal(OBJECTNAME);
    }

    /**
     * Sets <code>value</code> as the attribute value for the calculated attribute ObjectName
     */
    public void setObjectName(String value)
    {
        setAttributeInternal(OBJECTNAME, value);
    }

    /**
     * Gets the attribute value for the calculated attribute UserFunctionName
     */
    public String getUserFunctionName()
    {
        return (String) getAttributeInternal(USERFUNCTIONNAME);
    }

    /**
     * Sets <code>value</code> as the attribute value for the calculated attribute UserFunctionName
     */
    public void setUserFunctionName(String value)
    {
        setAttributeInternal(USERFUNCTIONNAME, value);
    }
}
