package oracle.apps.fnd.security.menufunction.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewRowImpl;
import oracle.apps.fnd.schema.server.MenuEOImpl;
import oracle.jbo.AttributeList;
import oracle.jbo.Row;
import oracle.jbo.RowIterator;
import oracle.jbo.RowSet;
import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.ViewRowImpl;

// ---------------------------------------------------------------------
// ---    File:  MenusHGridVORowImpl
// ---------------------------------------------------------------------
public class MenusHGridVORowImpl extends OAViewRowImpl
{


  /**
   * These indexes follow the attribute order of the view definition. An index that drifts maps
   * accessors to the wrong attribute.
   */
  protected static final int MENUID =0;
  protected static final int MENUCODE =MENUID + 1;
  protected static final int NAME =MENUCODE + 1;
  protected static final int TYPE =NAME + 1;
  protected static final int DESCRIPTION =TYPE + 1;
  protected static final int FUNCTIONCODE =DESCRIPTION+1;
  protected static final int SELECTFLAG =FUNCTIONCODE+1;
  protected static final int SUBMENUS =SELECTFLAG + 1;
  protected static final int FUNCTIONS = SUBMENUS + 1;


  public static final String RCS_ID="$Header: MenusHGridVORowImpl.java 115.7 2004/03/10 14:55:15 devusr2 noship $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.menufunction.server");

  /**This is the default constructor (do not remove)
   */
  public MenusHGridVORowImpl()
  {
  }


  /**
   * Gets Attribute value.
   * For SUBMENUS, the functions of this menu are appended to the submenu rows.
   * @param index the index identifying the attribute
   */
  protected Object getAttributeInternal(int index)
  {
    switch (index)
    {
    // When a menu has submenus, its functions are appended to the submenu row set as extra rows.
    // The tree then shows both kinds of children under one node.
    case SUBMENUS:
      RowSet rs = (RowSet)super.getAttributeInternal(SUBMENUS);

      if (rs.hasNext())
      {
        // Function rows appended by an earlier read are not appended again. The scan moves
        // through the row set itself, then puts it back before its first row.
        boolean merged = false;
        while (!merged && rs.hasNext())
        {
          String code = (String) rs.next().getAttribute("MenuCode");
          merged = (code == null || code.length() == 0);
        }
        rs.reset();
        if (merged) return rs;

        // Rows are created from the submenu view object so they have the submenu row shape.
        RowIterator rowSmenu = rs.getViewObject();
        RowIterator rowFunc = (RowSet)getFunctions();

        if (rowFunc != null)
        {
          while (rowFunc.hasNext())
          {
            AttributeList func = rowFunc.next();
            Row rowS = rowSmenu.createRow();

            // An empty MenuCode marks the appended row as a function rather than a submenu.
            rowS.setAttribute("MenuCode", "");
            String funcCode = (String) func.getAttribute("FunctionCode");
            // Only non-null function values are copied. All other attributes keep their defaults.
            if (funcCode != null) rowS.setAttribute("FunctionCode", funcCode);
            String type = (String) func.getAttribute("Type");
            if (type != null) rowS.setAttribute("Type", type);
            String name = (String) func.getAttribute("Name");
            if (name != null) rowS.setAttribute("Name", name);
            String desc = (String) func.getAttribute("Description");
            if (desc != null) rowS.setAttribute("Description", desc);

            // Display-only rows are kept out of the transaction.
            rowS.setNewRowState(Row.STATUS_INITIALIZED);
            rs.insertRow(rowS);

           
          }
          return rs;

        }
        else
        {
          return rs;
        }
      }
      else
      {
        // A menu with no submenus returns its functions row set in place of the submenu row set.
        return getFunctions( );
      }


    default:
      return super.getAttributeInternal(index);
    }

  }

  /**
   * Gets the underlying entity object.
   */
  public MenuEOImpl getMenuEO()
  {
    // Entity usage 0 is the menu entity.
    return (MenuEOImpl) ((ViewRowImpl)this).getEntity(0);
  }




  /**
   * getAttrInvokeAccessor: generated method. Do not modify.
   */
  protected Object getAttrInvokeAccessor(int index,
                                         AttributeDefImpl attrDef) throws Exception
  {
    switch (index)
    {
    case MENUID:
      return getMenuId();
    case MENUCODE:
      return getMenuCode();
    case NAME:
      return getName();
    case TYPE:
      return getType();
    case DESCRIPTION:
      return getDescription();
    case FUNCTIONCODE:
      return getFunctionCode();
    case SELECTFLAG:
      return getSelectFlag();
    // This goes through getSubmenus, so readers get the merged submenu and function rows.
    case SUBMENUS:
      return getSubmenus();
    case FUNCTIONS:
      return getFunctions();
    default:
      return super.getAttrInvokeAccessor(index, attrDef);
    }
  }

  /**
   * setAttrInvokeAccessor: generated method. Do not modify.
   */
  protected void setAttrInvokeAccessor(int index,
                                       Object value,
                                       AttributeDefImpl attrDef) throws Exception
  {
    // SUBMENUS and FUNCTIONS have no setter cases and fall through to the superclass.
    switch (index)
    {
    case MENUID:
      setMenuId((oracle.jbo.domain.Number)value);
      return;
    case MENUCODE:
      setMenuCode((String)value);
      return;
    case NAME:
      setName((String)value);
      return;
    case TYPE:
      setType((String)value);
      return;
    case DESCRIPTION:
      setDescription((String)value);
      return;
    case FUNCTIONCODE:
      setFunctionCode((String)value);
      return;
    case SELECTFLAG:
      setSelectFlag((String)value);
      return;
    default:
      super.setAttrInvokeAccessor(index, value, attrDef);
      return;
    }
  }




  /**
   * Gets the RowIterator with the specified attribute name.
   */
  public RowIterator getSubmenus()
  {

    // Reads through the getAttributeInternal override, not the raw accessor.
    return (RowIterator)getAttributeInternal(SUBMENUS);
  }

  /**
   * Gets the RowIterator with the specified attribute name.
   */
  public RowIterator getFunctions()
  {
     return (RowIterator)getAttributeInternal(FUNCTIONS);
  }


  /**
   * Gets the attribute value for the calculated attribute MenuId
   */
  public oracle.jbo.domain.Number getMenuId()
  {
    return (oracle.jbo.domain.Number)getAttributeInternal(MENUID);
  }

  /**
   * Sets <code>value</code> as the attribute value for the calculated 
   * attribute MenuId
   */
  public void setMenuId(oracle.jbo.domain.Number value)
  {
    setAttributeInternal(MENUID, value);
  }

  /**
   * Gets the attribute value for the calculated attribute Description
   */
  public String getDescription()
  {
    return (String)getAttributeInternal(DESCRIPTION);
  }

  /**
   * Sets <code>value</code> as the attribute value for the calculated 
   * attribute Description
   */
  public void setDescription(String value)
  {
    setAttributeInternal(DESCRIPTION, value);
  }
 
  
  /**
   * Gets the attribute value for the calculated attribute MenuCode
   */
  public String getMenuCode()
  {
    return (String)getAttributeInternal(MENUCODE);
  }

  /**
   * Sets <code>value</code> as the attribute value for the calculated 
   * attribute MenuCode
   */
  public void setMenuCode(String value)
  {
    setAttributeInternal(MENUCODE, value);
  }
 
 
    /**
     * Gets the attribute value for the calculated attribute Name
     */
    public String getName()
    {
      return (String)getAttributeInternal(NAME);
    }

    /**
     * Sets <code>value</code> as the attribute value for the calculated 
     * attribute Name
     */
    public void setName(String value)
    {
      setAttributeInternal(NAME, value);
    }
 

    /**
     * Gets the attribute value for the calculated attribute Type
     */
    public String getType()
    {
      return (String)getAttributeInternal(TYPE);
    }

    /**
     * Sets <code>value</code> as the attribute value for the calculated 
     * attribute Type
     */
    public void setType(String value)
    {
        setAttributeInternal(TYPE, value);
    }

    /**
     * Gets the attribute value for the calculated attribute FunctionCode
     */
    public String getFunctionCode()
    {
        return (String)getAttributeInternal(FUNCTIONCODE);
    }

    /**
     * Sets <code>value</code> as the attribute value for the calculated 
     * attribute FunctionCode
     */
    public void setFunctionCode(String value)
    {
        setAttributeInternal(FUNCTIONCODE, value);
    }
  
   /**
     * Gets the attribute value for the calculated attribute SelectFlag
     */
    public String getSelectFlag()
    {
        return (String)getAttributeInternal(SELECTFLAG);
    }

   /**
     * Sets <code>value</code> as the attribute value for the calculated 
     * attribute SelectFlag
     */
    public void setSelectFlag(String value)
    {
        setAttributeInternal(SELECTFLAG, value);
    }

}
