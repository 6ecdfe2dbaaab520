package oracle.apps.fnd.security.objects.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewRowImpl;
import oracle.apps.fnd.schema.security.objects.server.ObjectVlEOImpl;
import oracle.jbo.domain.Number;
import oracle.jbo.domain.RowID;
import oracle.jbo.server.AttributeDefImpl;

public class ObjectsEditVORowImpl extends OAViewRowImpl
{
   public static final String RCS_ID = "$Header: ObjectsEditVORowImpl.java 115.0 2004/02/10 09:25:19 devuser noship $";
   /**
    * Registered at class load so the version of this class can be looked up at run time.
    */
   public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.objects.server");

   /**
    * Attribute indexes for identifying attributes and accessors.
    */
   protected static final int ROWID1 = 0;
   /**
    * The indexes run from ROWID1 = 0 up to APPLICATIONNAME = 17, each one more than the last. They
    * must match the attribute order of the view object, because getAttributeInternal reads by
    * position.
    */
   protected static final int OBJECTID = ROWID1 + 1;
   protected static final int CODE = OBJECTID + 1;
   protected static final int APPLICATIONID = CODE + 1;
   protected static final int DATABASEOBJECT = APPLICATIONID + 1;
   /**
    * The key column names occupy 5 to 9. Reordering them changes which key each accessor reads.
    */
   protected static final int PK1COLUMNNAME = DATABASEOBJECT + 1;
   protected static final int PK2COLUMNNAME = PK1COLUMNNAME + 1;
   protected static final int PK3COLUMNNAME = PK2COLUMNNAME + 1;
   protected static final int PK4COLUMNNAME = PK3COLUMNNAME + 1;
   protected static final int PK5COLUMNNAME = PK4COLUMNNAME + 1;
   /**
    * The key column types occupy 10 to 14. Each type index is its name index plus 5, so
    * PK3COLUMNTYPE is 12 and PK3COLUMNNAME is 7.
    */
   protected static final int PK1COLUMNTYPE = PK5COLUMNNAME + 1;
   protected static final int PK2COLUMNTYPE = PK1COLUMNTYPE + 1;
   protected static final int PK3COLUMNTYPE = PK2COLUMNTYPE + 1;
   protected static final int PK4COLUMNTYPE = PK3COLUMNTYPE + 1;
   protected static final int PK5COLUMNTYPE = PK4COLUMNTYPE + 1;
   /**
    * NAME is 15, DESCRIPTION is 16 and APPLICATIONNAME is 17. An attribute added earlier in the
    * list shifts all three.
    */
   protected static final int NAME = PK5COLUMNTYPE + 1;
   protected static final int DESCRIPTION = NAME + 1;
   protected static final int APPLICATIONNAME = DESCRIPTION + 1;

   /**
    * This is the default constructor.
    */
   public ObjectsEditVORowImpl() {
   }

   /**
    * Gets ObjectVlEO entity object.
    */
   public ObjectVlEOImpl getObjectVlEO() {
      // Index 0 is the first entity usage of this row. Changes made through the row are held in
      // ObjectVlEOImpl.
      return (ObjectVlEOImpl)getEntity(0);
   }

   /**
    * Gets the attribute value for RowId1.
    * @return the RowId1
    */
   public RowID getRowId1() {
      // RowId1 is the attribute at index 0. The cast expects an oracle.jbo.domain.RowID.
      return (RowID)getAttributeInternal(ROWID1);
   }

   /**
    * Sets <code>value</code> as attribute value for RowId1.
    * @param value value to set the RowId1
    */
   public void setRowId1(RowID value) {
      setAttributeInternal(ROWID1, value);
   }

   /**
    * Gets the attribute value for ObjectId.
    * @return the ObjectId
    */
   public Number getObjectId() {
      // ObjectId and ApplicationId are oracle.jbo.domain.Number. A value of another type fails the
      // cast.
      return (Number)getAttributeInternal(OBJECTID);
   }

   /**
    * Sets <code>value</code> as attribute value for ObjectId.
    * @param value value to set the ObjectId
    */
   public void setObjectId(Number value) {
      setAttributeInternal(OBJECTID, value);
   }

   /**
    * Gets the attribute value for ApplicationId.
    * @return the ApplicationId
    */
   public Number getApplicationId() {
      return (Number)getAttributeInternal(APPLICATIONID);
   }

   /**
    * Sets <code>value</code> as attribute value for ApplicationId.
    * @param value value to set the ApplicationId
    */
   public void setApplicationId(Number value) {
      setAttributeInternal(APPLICATIONID, value);
   }

   /**
    * Gets the attribute value for Pk1ColumnName.
    * @return the Pk1ColumnName
    */
   public String getPk1ColumnName() {
      // Each PkN column name pairs with the PkN column type five indexes later. Both must be
      // changed together when a key slot is edited.
      return (String)getAttributeInternal(PK1COLUMNNAME);
   }

   /**
    * Sets <code>value</code> as attribute value for Pk1ColumnName.
    * @param value value to set the Pk1ColumnName
    */
   public void setPk1ColumnName(String value) {
      setAttributeInternal(PK1COLUMNNAME, value);
   }

   /**
    * Gets the attribute value for Pk2ColumnName.
    * @return the Pk2ColumnName
    */
   public String getPk2ColumnName() {
      return (String)getAttributeInternal(PK2COLUMNNAME);
   }

   /**
    * Sets <code>value</code> as attribute value for Pk2ColumnName.
    * @param value value to set the Pk2ColumnName
    */
   public void setPk2ColumnName(String value) {
      setAttributeInternal(PK2COLUMNNAME, value);
   }

   /**
    * Gets the attribute value for Pk3ColumnName.
    * @return the Pk3ColumnName
    */
   public String getPk3ColumnName() {
      return (String)getAttributeInternal(PK3COLUMNNAME);
   }

   /**
    * Sets <code>value</code> as attribute value for Pk3ColumnName.
    * @param value value to set the Pk3ColumnName
    */
   public void setPk3ColumnName(String value) {
      setAttributeInternal(PK3COLUMNNAME, value);
   }

   /**
    * Gets the attribute value for Pk4ColumnName.
    * @return the Pk4ColumnName
    */
   public String getPk4ColumnName() {
      return (String)getAttributeInternal(PK4COLUMNNAME);
   }

   /**
    * Sets <code>value</code> as attribute value for Pk4ColumnName.
    * @param value value to set the Pk4ColumnName
    */
   public void setPk4ColumnName(String value) {
      setAttributeInternal(PK4COLUMNNAME, value);
   }

   /**
    * Gets the attribute value for Pk5ColumnName.
    * @return the Pk5ColumnName
    */
   public String getPk5ColumnName() {
      return (String)getAttributeInternal(PK5COLUMNNAME);
   }

   /**
    * Sets <code>value</code> as attribute value for Pk5ColumnName.
    * @param value value to set the Pk5ColumnName
    */
   public void setPk5ColumnName(String value) {
      setAttributeInternal(PK5COLUMNNAME, value);
   }

   /**
    * Gets the attribute value for Pk1ColumnType.
    * @return the Pk1ColumnType
    */
   public String getPk1ColumnType() {
      // The type is held as a String, like the name it pairs with.
      return (String)getAttributeInternal(PK1COLUMNTYPE);
   }

   /**
    * Sets <code>value</code> as attribute value for Pk1ColumnType.
    * @param value value to set the Pk1ColumnType
    */
   public void setPk1ColumnType(String value) {
      setAttributeInternal(PK1COLUMNTYPE, value);
   }

   /**
    * Gets the attribute value for Pk2ColumnType.
    * @return the Pk2ColumnType
    */
   public String getPk2ColumnType() {
      return (String)getAttributeInternal(PK2COLUMNTYPE);
   }

   /**
    * Sets <code>value</code> as attribute value for Pk2ColumnType.
    * @param value value to set the Pk2ColumnType
    */
   public void setPk2ColumnType(String value) {
      setAttributeInternal(PK2COLUMNTYPE, value);
   }

   /**
    * Gets the attribute value for Pk3ColumnType.
    * @return the Pk3ColumnType
    */
   public String getPk3ColumnType() {
      return (String)getAttributeInternal(PK3COLUMNTYPE);
   }

   /**
    * Sets <code>value</code> as attribute value for Pk3ColumnType.
    * @param value value to set the Pk3ColumnType
    */
   public void setPk3ColumnType(String value) {
      setAttributeInternal(PK3COLUMNTYPE, value);
   }

   /**
    * Gets the attribute value for Pk4ColumnType.
    * @return the Pk4ColumnType
    */
   public String getPk4ColumnType() {
      return (String)getAttributeInternal(PK4COLUMNTYPE);
   }

   /**
    * Sets <code>value</code> as attribute value for Pk4ColumnType.
    * @param value value to set the Pk4ColumnType
    */
   public void setPk4ColumnType(String value) {
      setAttributeInternal(PK4COLUMNTYPE, value);
   }

   /**
    * Gets the attribute value for Pk5ColumnType.
    * @return the Pk5ColumnType
    */
   public String getPk5ColumnType() {
      return (String)getAttributeInternal(PK5COLUMNTYPE);
   }

   /**
    * Sets <code>value</code> as attribute value for Pk5ColumnType.
    * @param value value to set the Pk5ColumnType
    */
   public void setPk5ColumnType(String value) {
      setAttributeInternal(PK5COLUMNTYPE, value);
   }

   /**
    * Gets the attribute value for Description.
    * @return the Description
    */
   public String getDescription() {
      return (String)getAttributeInternal(DESCRIPTION);
   }

   /**
    * Sets <code>value</code> as attribute value for Description.
    * @param value value to set the Description
    */
   public void setDescription(String value) {
      setAttributeInternal(DESCRIPTION, value);
   }

   /**
    * Dispatches attribute reads to the typed getters.
    */
   protected Object getAttrInvokeAccessor(int index, AttributeDefImpl attrDef) throws Exception {
      // Maps every index from 0 to 17 to its typed getter. Any other index goes to the superclass.
      switch (index) {
         case ROWID1:
            return getRowId1();
         case OBJECTID:
            return getObjectId();
         case CODE:
            // Code, DatabaseObject, Name and ApplicationName have their accessors further down.
            // Only the index order ties them to their attributes.
            return getCode();
         case APPLICATIONID:
            return getApplicationId();
         case DATABASEOBJECT:
            return getDatabaseObject();
         case PK1COLUMNNAME:
            return getPk1ColumnName();
         case PK2COLUMNNAME:
            return getPk2ColumnName();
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
         case NAME:
            return getName();
         case DESCRIPTION:
            return getDescription();
         case APPLICATIONNAME:
            return getApplicationName();
         // The superclass handles indexes this class does not define.
         default:
            return super.getAttrInvokeAccessor(index, attrDef);
      }
   }

   /**
    * Dispatches attribute writes to the typed setters.
    */
   protected void setAttrInvokeAccessor(int index, Object value, AttributeDefImpl attrDef) throws Exception {
      // Each value is cast to the attribute's declared type before the setter runs. A mismatched
      // type throws a ClassCastException and the attribute keeps its old value.
      switch (index) {
         case ROWID1:
            // RowId1 takes an oracle.jbo.domain.RowID.
            setRowId1((RowID)value);
            return;
         case OBJECTID:
            // ObjectId and ApplicationId take oracle.jbo.domain.Number, not java.lang.Number.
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
         case PK1COLUMNNAME:
            setPk1ColumnName((String)value);
            return;
         case PK2COLUMNNAME:
            setPk2ColumnName((String)value);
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
            // The type setters for slots 1 to 5 use indexes 10 to 14.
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
         case NAME:
            setName((String)value);
            return;
         case DESCRIPTION:
            setDescription((String)value);
            return;
         case APPLICATIONNAME:
            setApplicationName((String)value);
            return;
         default:
            // Indexes outside 0 to 17 are passed to the superclass.
            super.setAttrInvokeAccessor(index, value, attrDef);
            return;
      }
   }



   /**
    * Gets the attribute value for ApplicationName.
    * @return the ApplicationName
    */
   public String getApplicationName() {
      // ApplicationName is the last index, 17. An attribute appended after it needs a new constant
      // and cases in both switches.
      return (String)getAttributeInternal(APPLICATIONNAME);
   }

   /**
    * Sets <code>value</code> as attribute value for ApplicationName.
    * @param value value to set the ApplicationName
    */
   public void setApplicationName(String value) {
      setAttributeInternal(APPLICATIONNAME, value);
   }

   /**
    * Gets the attribute value for Code.
    * @return the Code
    */
   public String getCode() {
      // Code is index 2, between ObjectId and ApplicationId.
      return (String)getAttributeInternal(CODE);
   }

   /**
    * Sets <code>value</code> as attribute value for Code.
    * @param value value to set the Code
    */
   public void setCode(String value) {
      setAttributeInternal(CODE, value);
   }

   /**
    * Gets the attribute value for Name.
    * @return the Name
    */
   public String getName() {
      return (String)getAttributeInternal(NAME);
   }

   /**
    * Sets <code>value</code> as attribute value for Name.
    * @param value value to set the Name
    */
   public void setName(String value) {
      setAttributeInternal(NAME, value);
   }

   /**
    * Gets the attribute value for DatabaseObject.
    * @return the DatabaseObject
    */
   public String getDatabaseObject() {
      // DatabaseObject is index 4, just before the key column names.
      return (String)getAttributeInternal(DATABASEOBJECT);
   }

   /**
    * Sets <code>value</code> as attribute value for DatabaseObject.
    * @param value value to set the DatabaseObject
    */
   public void setDatabaseObject(String value) {
      setAttributeInternal(DATABASEOBJECT, value);
   }
}
