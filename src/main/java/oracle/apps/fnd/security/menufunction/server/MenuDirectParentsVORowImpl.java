/*
 * Holds one row of a view object that pairs menu-entry attributes (prompt, entry sequence,
 * description, submenu and function ids) with the parent menu's id, code and name, backed by a
 * MenuEntryEOImpl entity. Typed getters and setters read and write numbered attribute slots
 * through getAttributeInternal and setAttributeInternal. The two index-based accessors route the
 * framework's by-number calls to those same typed methods, so each constant must match its
 * attribute's position in the view definition. The read-only state is not read from a stored slot
 * but worked out from whether the row has a row id.
 */
package oracle.apps.fnd.security.menufunction.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewRowImpl;
import oracle.apps.fnd.schema.server.MenuEntryEOImpl;
import oracle.jbo.domain.Number;
import oracle.jbo.domain.RowID;
import oracle.jbo.server.AttributeDefImpl;

/**
 * Extends OAViewRowImpl, which supplies getAttributeInternal, setAttributeInternal and getEntity,
 * and whose index accessors serve as the fallback for any slot number not handled here.
 */
public class MenuDirectParentsVORowImpl extends OAViewRowImpl {
   /**
    * Slot numbers for the row's attributes, used by both switch statements and every typed
    * accessor, so reordering the view's attributes means renumbering these in step.
    */
   protected static final int ROWID = 0;
   protected static final int PROMPT = 1;
   protected static final int ENTRYSEQUENCE = 2;
   protected static final int DESCRIPTION = 3;
   protected static final int PARENTMENUID = 4;
   protected static final int SELECTFLAG = 5;
   protected static final int READONLY = 6;
   protected static final int PARENTMENUCODE = 7;
   protected static final int PARENTMENUNAME = 8;
   protected static final int TYPE = 9;
   protected static final int SUBMENUID = 10;
   protected static final int FUNCTIONID = 11;
   public static final String RCS_ID =
      "$Header: MenuDirectParentsVORowImpl.java 115.5 2004/04/06 00:10:49 devuser noship $";
   /**
    * Evaluated once when the class is initialized, passing the header string and package name to
    * VersionInfo.recordClassVersion; the returned flag is kept only as this constant.
    */
   public static final boolean RCS_ID_RECORDED =
      VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.menufunction.server");

   /**
    * This is the default constructor.
    */
   public MenuDirectParentsVORowImpl() {
   }
   
   /**
    * Rows that already have a rowid are read-only.
    */
   public Boolean getReadOnly() {
       // Computed on every call from the ROWID slot: a non-null row id yields TRUE and a null one
       // yields FALSE.
       if (this.getRowId() != null)
           return Boolean.TRUE;
       return Boolean.FALSE;
   }

   /**
    * Gets Menu entry entity object.
    */
   public MenuEntryEOImpl getMenuEntryEO() {
      // Index 0 is the first entity usage behind this row; the cast throws ClassCastException if
      // that entity is not a MenuEntryEOImpl.
      return (MenuEntryEOImpl)getEntity(0);
   }

   /**
    * Gets the attribute value by index.
    */
   protected Object getAttrInvokeAccessor(int index, AttributeDefImpl attrDef)
      throws Exception {
      // Maps each known slot number to its typed getter, so a read by index gives the same value
      // as the named getter; for example index 6 goes to getReadOnly and returns the flag derived
      // from the row id. Any index not listed falls through to the superclass.
      switch (index) {
      case ROWID:
         return getRowId();
      case PROMPT:
         return getPrompt();
      case ENTRYSEQUENCE:
         return getEntrySequence();
      case DESCRIPTION:
         return getDescription();
      case PARENTMENUID:
         return getParentMenuId();
      case SELECTFLAG:
         return getSelectFlag();
      case READONLY:
          return getReadOnly();
      case PARENTMENUCODE:
          return getParentMenuCode();
      case PARENTMENUNAME:
         return getParentMenuName();
      case TYPE:
         return getType();
      case SUBMENUID:
         return getSubMenuId();
      case FUNCTIONID:
         return getFunctionId();         
      default:
         return super.getAttrInvokeAccessor(index, attrDef);
      }
   }

   /**
    * Sets the attribute value by index.
    */
   protected void setAttrInvokeAccessor(int index, Object value,
      AttributeDefImpl attrDef) throws Exception {
      // Mirrors the read dispatch but casts the incoming Object to the slot's type first, so a
      // value of the wrong class fails with ClassCastException before anything is stored; unlisted
      // indexes go to the superclass.
      switch (index) {
      case ROWID:
         setRowId((RowID)value);
         return;
      case PROMPT:
         setPrompt((String)value);
         return;
      case ENTRYSEQUENCE:
         setEntrySequence((Number)value);
         return;
      case DESCRIPTION:
         setDescription((String)value);
         return;
      case PARENTMENUID:
         setParentMenuId((Number)value);
         return;
      case SELECTFLAG:
         setSelectFlag((String)value);
         return;
      case READONLY:
          setReadOnly((Boolean)value);
          return;
      case PARENTMENUCODE:
          setParentMenuCode((String)value);
          return;
      case PARENTMENUNAME:
         setParentMenuName((String)value);
         return;
      case SUBMENUID:
         setSubMenuId((Number)value);
         return;
      case FUNCTIONID:
         setFunctionId((Number)value);
         return;
      default:
         super.setAttrInvokeAccessor(index, value, attrDef);
         return;
      }
   }

   /**
    * Gets rowId attribute value.
    */
   public RowID getRowId() {
      // Returns whatever the ROWID slot holds, which may be null; getReadOnly depends on that null
      // to report FALSE.
      return (RowID)getAttributeInternal(ROWID);
   }

   /**
    * Sets rowId attribute value.
    */
   public void setRowId(RowID value) {
      // Storing a non-null row id here makes later getReadOnly calls return TRUE, since that
      // getter reads this slot.
      setAttributeInternal(ROWID, value);
   }

   /**
    * Gets entrySequence attribute value.
    */
   public Number getEntrySequence() {
      return (Number)getAttributeInternal(ENTRYSEQUENCE);
   }

   /**
    * Sets entrySequence attribute value.
    */
   public void setEntrySequence(Number value) {
      setAttributeInternal(ENTRYSEQUENCE, value);
   }

   /**
    * Gets prompt attribute value.
    */
   public String getPrompt() {
      return (String)getAttributeInternal(PROMPT);
   }

   /**
    * Sets prompt attribute value.
    */
   public void setPrompt(String value) {
      setAttributeInternal(PROMPT, value);
   }

   /**
    * Gets description attribute value.
    */
   public String getDescription() {
      return (String)getAttributeInternal(DESCRIPTION);
   }

   /**
    * Sets description attribute value.
    */
   public void setDescription(String value) {
      setAttributeInternal(DESCRIPTION, value);
   }

   /**
    * Gets selectFlag attribute value.
    */
   public String getSelectFlag() {
      return (String)getAttributeInternal(SELECTFLAG);
   }

   /**
    * Sets selectFlag attribute value.
    */
   public void setSelectFlag(String value) {
      setAttributeInternal(SELECTFLAG, value);
   }
   
   public void setReadOnly(Boolean value) {
       setAttributeInternal(READONLY, value);
   }

   /**
    * Gets type attribute value.
    */
   public String getType() {
      return (String)getAttributeInternal(TYPE);
   }

   /**
    * Sets type attribute value.
    */
   public void setType(String value) {
      setAttributeInternal(TYPE, value);
   }
   
   /**
    * Gets parentMenuCode attribute value.
    */
   public String getParentMenuCode() {
       return (String)getAttributeInternal(PARENTMENUCODE);
   }

   /**
    * Sets parentMenuCode attribute value.
    */
   public void setParentMenuCode(String value) {
       setAttributeInternal(PARENTMENUCODE, value);
   }
   
   /**
    * Gets parentMenuName attribute value.
    */
   public String getParentMenuName() {
       return (String)getAttributeInternal(PARENTMENUNAME);
   }

   /**
    * Sets parentMenuName attribute value.
    */
   public void setParentMenuName(String value) {
       setAttributeInternal(PARENTMENUNAME, value);
   }

   /**
    * Gets subMenuId attribute value.
    */
   public Number getSubMenuId() {
      return (Number)getAttributeInternal(SUBMENUID);
   }

   /**
    * Sets subMenuId attribute value.
    */
   public void setSubMenuId(Number value) {
      setAttributeInternal(SUBMENUID, value);
   }

   /**
    * Gets functionId attribute value.
    */
   public Number getFunctionId() {
      return (Number)getAttributeInternal(FUNCTIONID);
   }

   /**
    * Sets functionId attribute value.
    */
   public void setFunctionId(Number value) {
      setAttributeInternal(FUNCTIONID, value);
   }

   /**
    * Gets parentMenuId attribute value.
    */
   public Number getParentMenuId() {
      return (Number)getAttributeInternal(PARENTMENUID);
   }

   /**
    * Sets parentMenuId attribute value.
    */
   public void setParentMenuId(Number value) {
      setAttributeInternal(PARENTMENUID, value);
   }
   
}
