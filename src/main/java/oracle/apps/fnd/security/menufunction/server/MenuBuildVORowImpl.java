package oracle.apps.fnd.security.menufunction.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewRowImpl;
import oracle.apps.fnd.schema.server.MenuEntryEOImpl;
import oracle.jbo.domain.RowID;
import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.OAJboViewRowImpl;
import oracle.jbo.server.ViewRowImpl;

/**
 * View row for a menu entry whose read-only state is derived from its RowId. Each index constant
 * must match the position of its attribute in the view definition, because getAttributeInternal
 * and both accessor switches look attributes up by these numbers.
 */
public class MenuBuildVORowImpl extends OAViewRowImpl
{
  

  // Globally defined constants:
  protected static final int MENUID = 0;
  protected static final int ENTRYSEQUENCE = 1;
  protected static final int PROMPT = 2;
  protected static final int DESCRIPTION = 3;
  protected static final int SUBMENUID = 4; 
  protected static final int FUNCTIONID = 5;
  protected static final int ROWID = 6;
  protected static final int GRANTFLAG = 7;
  protected static final int FUNCTIONCODE = 8;
  protected static final int FUNCTIONNAME = 9;
  protected static final int SUBMENUCODE = 10;
  protected static final int SUBMENUNAME = 11;
  protected static final int FUNCTIONTYPE = 12;
  protected static final int SELECTFLAG = 13;
  protected static final int READONLY = 14;
  protected static final int SUBMENUTYPE = 15;
  protected static final int CODE = 16;
  protected static final int CHILDDISPLAY = 17;
  
  public final static String RCS_ID = "$Header: MenuBuildVORowImpl.java 115.7 2004/05/19 14:08:38 devuser noship $";
  public static final boolean RCS_ID_RECORDED =
       VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.menufunction.server");
  
  /**
  * Returns TRUE when the row has a rowid, FALSE otherwise.
  */
  public Boolean getReadOnly()
  {
    Boolean readOnly = Boolean.FALSE;
    // The stored ReadOnly value is ignored; the flag always follows whether RowId is set, so a
    // null RowId gives FALSE.
    if (getRowId()!=null)
    {
      readOnly = Boolean.TRUE;
    }
    return readOnly;

  }//getReadOnly


   public MenuEntryEOImpl getMenuEntryEO() {
      // Entity usage 0 of this row must be the menu entry entity, or the cast fails.
      return (MenuEntryEOImpl)
        ((ViewRowImpl) this).getEntity(0);
   }

   // START OF DERIVED ACCESSOR METHODS
   protected Object getAttrInvokeAccessor(int index, AttributeDefImpl attrType) throws Exception
   {
     // Generic attribute reads go through the getters, so ReadOnly is reported from RowId and not
     // from what setReadOnly stored.
     switch (index) {
       case MENUID : return getMenuId();
       case ENTRYSEQUENCE : return getEntrySequence();
       case PROMPT : return getPrompt();
       case DESCRIPTION : return getDescription();
       case SUBMENUID : return getSubMenuId();
       case FUNCTIONID : return getFunctionId();
       case ROWID : return getRowId();
       case GRANTFLAG : return getGrantFlag();
       case FUNCTIONCODE : return getFunctionCode();
       case FUNCTIONNAME : return getFunctionName();
       case SUBMENUCODE : return getSubMenuCode();
       case SUBMENUNAME : return getSubMenuName();
       case FUNCTIONTYPE : return getFunctionType();
       case SELECTFLAG : return getSelectFlag();
       case SUBMENUTYPE : return getSubMenuType();
       case READONLY : return getReadOnly();

       case CODE : return getCode();
       case CHILDDISPLAY : return getChildDisplay();

       default: return super.getAttrInvokeAccessor(index, attrType);
     }
   } // getAttrInvokeAccessor

   // START OF DERIVED MUTATOR METHODS
   protected void setAttrInvokeAccessor(int index, Object value, AttributeDefImpl attrType) throws Exception
   {
     // Every index of this class has a case here, and each value must already be of the cast type
     // or a ClassCastException is thrown.
     switch (index) {
       case MENUID :
          setMenuId((oracle.jbo.domain.Number)value);return;
       case ENTRYSEQUENCE  :
          setEntrySequence((oracle.jbo.domain.Number)value);return;
       case PROMPT  :
          setPrompt((String)value);return;
       case DESCRIPTION  :
          setDescription((String)value);return;
       case SUBMENUID  :
          setSubMenuId((oracle.jbo.domain.Number)value);return;
       case FUNCTIONID  :
          setFunctionId((oracle.jbo.domain.Number)value);return;
       case ROWID  :
          setRowId((RowID)value);return;
       case GRANTFLAG  :
          setGrantFlag((String)value);return;
       case FUNCTIONCODE  :
          setFunctionCode((String)value);return;
       case FUNCTIONNAME  :
          setFunctionName((String)value);return;
       case SUBMENUCODE  :
          setSubMenuCode((String)value);return;
       case SUBMENUNAME  :
          setSubMenuName((String)value);return;
       case FUNCTIONTYPE  :
          setFunctionType((String)value);return;
       case SELECTFLAG  :
          setSelectFlag((String)value);return;
       case SUBMENUTYPE  :
          setSubMenuType((String)value);return;
       case READONLY  :
          // The value is stored, but neither getReadOnly nor a generic read returns it, since both
          // derive read-only from RowId.
          setReadOnly((Boolean)value);return;

       case CODE : 
          setCode((String)value);return;     
       case CHILDDISPLAY : 
          setChildDisplay((String)value);return;     
       default : super.setAttrInvokeAccessor(index, value, attrType);return;
      }
   } // setAttrInvokeAccessor

  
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
      
      
  /**
   * 
   * Gets EntrySequence attribute.
   * @return the EntrySequence for the ViewObject      
   */
   public oracle.jbo.domain.Number getEntrySequence() {
   
       return (oracle.jbo.domain.Number)getAttributeInternal(ENTRYSEQUENCE);
    
   }
    
      
  /**
   * 
   * Sets <code>value</code> as the attribute value for EntrySequence.
   * @param value value to set the EntrySequence
   */
   public void setEntrySequence(oracle.jbo.domain.Number value) {
       // reorderRows in MenuBuildVOImpl matches rows on this value's string form and leaves it on
       // each row while it moves the other entry values.
       setAttributeInternal(ENTRYSEQUENCE, value);
   }
      
      
  /**
   * 
   * Gets SubMenuId attribute.
   * @return the SubMenuId for the ViewObject      
   */
   public oracle.jbo.domain.Number getSubMenuId() {
   
       return (oracle.jbo.domain.Number)getAttributeInternal(SUBMENUID);
    
   }
    
      
  /**
   * 
   * Sets <code>value</code> as the attribute value for SubMenuId.
   * @param value value to set the SubMenuId
   */
   public void setSubMenuId(oracle.jbo.domain.Number value) {
       setAttributeInternal(SUBMENUID, value);
   }
      
      
  /**
   * 
   * Gets RowId attribute.
   * @return the RowId for the ViewObject      
   */
   public oracle.jbo.domain.RowID getRowId() {
   
       // A null result makes getReadOnly report FALSE; any non-null RowId makes it report TRUE.
       return (oracle.jbo.domain.RowID)getAttributeInternal(ROWID);
    
   }
    
      
  /**
   * 
   * Sets <code>value</code> as the attribute value for RowId.
   * @param value value to set the RowId
   */
   public void setRowId(oracle.jbo.domain.RowID value) {
       // Setting or clearing RowId changes what getReadOnly reports for this row.
       setAttributeInternal(ROWID, value);
   }
      
  /**
   * 
   * Gets FunctionId attribute.
   * @return the FunctionId for the ViewObject      
   */
   public oracle.jbo.domain.Number getFunctionId() {
   
       return (oracle.jbo.domain.Number)getAttributeInternal(FUNCTIONID);
    
   }
    
      
  /**
   * 
   * Sets <code>value</code> as the attribute value for FunctionId.
   * @param value value to set the FunctionId
   */
   public void setFunctionId(oracle.jbo.domain.Number value) {
       setAttributeInternal(FUNCTIONID, value);
   }
      
      
  /**
   * 
   * Gets Prompt attribute.
   * @return the Prompt for the ViewObject      
   */
   public String getPrompt() {
   
       return (String)getAttributeInternal(PROMPT);
    
   }
    
      
  /**
   * 
   * Sets <code>value</code> as the attribute value for Prompt.
   * @param value value to set the Prompt
   */
   public void setPrompt(java.lang.String value) {
       setAttributeInternal(PROMPT, value);
   }
      
  /**
    * 
    * Gets Description attribute.
    * @return the Description for the ViewObject      
    */
   public String getDescription() {
   
       return (String)getAttributeInternal(DESCRIPTION);
    
   }
    
      
  /**
    * 
    * Sets <code>value</code> as the attribute value for Description.
    * @param value value to set the Description
    */
   public void setDescription(java.lang.String value) {
       setAttributeInternal(DESCRIPTION, value);
   }
      
      //FunctionCode
  /**
    * 
    * Gets FunctionCode attribute.
    * @return the FunctionCode for the ViewObject      
    */
    public String getFunctionCode() {
   
        return (String)getAttributeInternal(FUNCTIONCODE);
    
    }
    
      
  /**
    * 
    * Sets <code>value</code> as the attribute value for FunctionCode.
    * @param value value to set the FunctionCode
    */
    public void setFunctionCode(java.lang.String value) {
        setAttributeInternal(FUNCTIONCODE, value);
    }
      
      //FunctionName
  /**
    * 
    * Gets FunctionName attribute.
    * @return the FunctionName for the ViewObject      
    */
    public String getFunctionName() {
   
        return (String)getAttributeInternal(FUNCTIONNAME);
    
    }
    
      
  /**
    * 
    * Sets <code>value</code> as the attribute value for FunctionName.
    * @param value value to set the FunctionName
    */
    public void setFunctionName(java.lang.String value) {
        setAttributeInternal(FUNCTIONNAME, value);
    }
      
      //SubMenuCode
  /**
    * 
    * Gets SubMenuCode attribute.
    * @return the SubMenuCode for the ViewObject      
    */
    public String getSubMenuCode() {
   
        return (String)getAttributeInternal(SUBMENUCODE);
    
    }
    
      
  /**
    * 
    * Sets <code>value</code> as the attribute value for SubMenuCode.
    * @param value value to set the SubMenuCode
    */
    public void setSubMenuCode(java.lang.String value) {
        setAttributeInternal(SUBMENUCODE, value);
    }
      
      //SubMenuName
  /**
    * 
    * Gets SubMenuName attribute.
    * @return the SubMenuName for the ViewObject      
    */
    public String getSubMenuName() {
   
        return (String)getAttributeInternal(SUBMENUNAME);
    
    }
    
      
  /**
    * 
    * Sets <code>value</code> as the attribute value for SubMenuName.
    * @param value value to set the SubMenuName
    */
    public void setSubMenuName(java.lang.String value) {
        setAttributeInternal(SUBMENUNAME, value);
    }
      
      //FunctionType
  /**
    * 
    * Gets FunctionType attribute.
    * @return the FunctionType for the ViewObject      
    */
    public String getFunctionType() {
   
        return (String)getAttributeInternal(FUNCTIONTYPE);
    
    }
    
      
  /**
    * 
    * Sets <code>value</code> as the attribute value for FunctionType.
    * @param value value to set the FunctionType
    */
    public void setFunctionType(java.lang.String value) {
        setAttributeInternal(FUNCTIONTYPE, value);
    }

       //SubMenuType
  /**
    * 
    * Gets SubMenuType attribute.
    * @return the SubMenuType for the ViewObject      
    */
    public String getSubMenuType() {
   
        return (String)getAttributeInternal(SUBMENUTYPE);
    
    }
    
      
  /**
    * 
    * Sets <code>value</code> as the attribute value for SubMenuType.
    * @param value value to set the SubMenuType
    */
    public void setSubMenuType(java.lang.String value) {
        setAttributeInternal(SUBMENUTYPE, value);
    }
       
    //SelectFlag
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
       

    /** 
     * Sets <code>value</code> as the attribute value for ReadOnly.
     * @param value value to set the ReadOnly
     */
    public void setReadOnly(Boolean value) {
      // Has no effect on getReadOnly, which is derived from RowId alone.
      setAttributeInternal(READONLY, value);
    }

    public void setCode(java.lang.String value) {
        setAttributeInternal(CODE, value);
    }          

   
    public String getCode() {
   
        return (String)getAttributeInternal(CODE);
    
    }

    public void setChildDisplay(java.lang.String value) {
        setAttributeInternal(CHILDDISPLAY, value);
    }
   
    public String getChildDisplay() {
        return (String)getAttributeInternal(CHILDDISPLAY);
    }

      
  /**
   * 
   * Sets <code>value</code> as the attribute value for GrantFlag.
   * @param value value to set the GrantFlag
   */
   public void setGrantFlag(java.lang.String value) {
       setAttributeInternal(GRANTFLAG, value);
   }

   
  /**
   * 
   * Gets GrantFlag attribute.
   * @return the GrantFlag for the ViewObject      
   */
   public String getGrantFlag() {
   
       return (String)getAttributeInternal(GRANTFLAG);
    
   }
    

}
