package oracle.apps.fnd.security.grants.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewRowImpl;
import oracle.jbo.server.AttributeDefImpl;

public class PKTableVORowImpl extends OAViewRowImpl 
{

  /**
   * Attribute indexes used with getAttributeInternal and the accessor switches below. They follow
   * the attribute order of the view object, so reordering attributes means renumbering here.
   */
  protected static final int PRIMARYKEY = 0;
  protected static final int VALUE = 1;

  /**
   * This is the default constructor (do not remove)
   */
  public PKTableVORowImpl()
  {
  }

  /**
   * Gets the attribute value for PrimaryKey
   * @return the PrimaryKey
   */
  public String getPrimaryKey()
  {
    return (String)getAttributeInternal(PRIMARYKEY);
  }

  /**
   * Sets <code>value</code> as attribute value for PrimaryKey
   * @param value value to sets the PrimaryKey
   */
  public void setPrimaryKey(String value)
  {
    setAttributeInternal(PRIMARYKEY, value);
  }

  /**
   * Gets the attribute value for Value
   * @return the Value
   */
  public String getValue()
  {
    return (String)getAttributeInternal(VALUE);
  }

  /**
   * Sets <code>value</code> as attribute value for Value
   * @param value value to sets the Value
   */
  public void setValue(String value)
  {
    setAttributeInternal(VALUE, value);
  }

  /**
   * getAttrInvokeAccessor: generated method. Used to get the value of the attribute at index,
   *
   * @param index index of the attribute whose value is required
   * @param attrDef The AttributeDefImpl for this attribute 
   * @return the value of the attribute
   * @throws java.lang.Exception
   */
  protected Object getAttrInvokeAccessor(int index, 
                                         AttributeDefImpl attrDef) throws Exception
  {
    // Index-based read path. Indexes other than these two are handled by the base class.
    switch (index)
    {
      case PRIMARYKEY:
        return getPrimaryKey();
      case VALUE:
        return getValue();
      default:
        return super.getAttrInvokeAccessor(index, attrDef);
    }
  }

  /**
   * setAttrInvokeAccessor: generated method. Used to set the value of the attribute at index,
   *
   * @param index index of the attribute whose value is required
   * @param value value to set the attribute to
   * @param attrDef The AttributeDefImpl for this attribute 
   * @throws java.lang.Exception
   */
  protected void setAttrInvokeAccessor(int index, Object value, 
                                       AttributeDefImpl attrDef) throws Exception
  {
    switch (index)
    {
      case PRIMARYKEY:
        // A non-String value fails this cast with ClassCastException before anything is stored.
        setPrimaryKey((String)value);
        return;
      case VALUE:
        setValue((String)value);
        return;
      default:
        super.setAttrInvokeAccessor(index, value, attrDef);
        return;
    }
  }

  public static final String RCS_ID="$Header: PKTableVORowImpl.java 115.0 2004/04/07 00:54:13 jdoe noship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.server");
}
