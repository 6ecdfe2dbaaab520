package oracle.apps.fnd.security.objects.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewRowImpl;
import oracle.apps.fnd.schema.security.objects.server.ObjectInstanceSetVlEOImpl;
import oracle.jbo.domain.Number;
import oracle.jbo.domain.RowID;
import oracle.jbo.server.AttributeDefImpl;

public class ObjectInstanceSetsEditVORowImpl extends OAViewRowImpl
{
   public static final String RCS_ID = "$Header: ObjectInstanceSetsEditVORowImpl.java 115.1 2004/03/19 22:51:17 devuser noship $";
   public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.objects.server");

   /**
    * Attribute indexes for identifying attributes and accessors.
    */
   protected static final int INSTANCESETID = 0;
   /**
    * Each index is one more than the previous one, so InstanceSetId through RowId are 0 to 7. The
    * order must match the attribute order of the view object, since every accessor reads by
    * position.
    */
   protected static final int INSTANCESETCODE = INSTANCESETID + 1;
   protected static final int NAME = INSTANCESETCODE + 1;
   protected static final int DESCRIPTION = NAME + 1;
   protected static final int PREDICATE = DESCRIPTION + 1;
   protected static final int OBJECTID = PREDICATE + 1;
   /**
    * ISSELECTED is 6 and ROWID is 7. Inserting an attribute before them shifts both.
    */
   protected static final int ISSELECTED = OBJECTID + 1;
   protected static final int ROWID = ISSELECTED + 1;

   /**
    * This is the default constructor.
    */
   public ObjectInstanceSetsEditVORowImpl() {
   }

   /**
    * Gets ObjectInstanceSetVlEO entity object.
    */
   public ObjectInstanceSetVlEOImpl getObjectInstanceSetVlEO() {
      // Index 0 is the first entity usage of this row. Updates go through
      // ObjectInstanceSetVlEOImpl.
      return (ObjectInstanceSetVlEOImpl)getEntity(0);
   }

   /**
    * Gets the attribute value for InstanceSetId.
    * @return the InstanceSetId
    */
   public Number getInstanceSetId() {
      // The cast fails with a ClassCastException if the attribute holds anything other than an
      // oracle.jbo.domain.Number.
      return (Number)getAttributeInternal(INSTANCESETID);
   }

   /**
    * Sets <code>value</code> as attribute value for InstanceSetId.
    * @param value value to set the InstanceSetId
    */
   public void setInstanceSetId(Number value) {
      setAttributeInternal(INSTANCESETID, value);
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
    * Gets the attribute value for Predicate.
    * @return the Predicate
    */
   public String getPredicate() {
      return (String)getAttributeInternal(PREDICATE);
   }

   /**
    * Sets <code>value</code> as attribute value for Predicate.
    * @param value value to set the Predicate
    */
   public void setPredicate(String value) {
      setAttributeInternal(PREDICATE, value);
   }

   /**
    * Gets the attribute value for ObjectId.
    * @return the ObjectId
    */
   public Number getObjectId() {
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
    * Gets the attribute value for isSelected.
    * @return the isSelected
    */
   public String getisSelected() {
      // The lowercase "is" in the accessor names follows the attribute name isSelected.
      return (String)getAttributeInternal(ISSELECTED);
   }

   /**
    * Sets <code>value</code> as attribute value for isSelected.
    * @param value value to set the isSelected
    */
   public void setisSelected(String value) {
      setAttributeInternal(ISSELECTED, value);
   }

   /**
    * Gets the attribute value for RowId.
    */
   public RowID getRowId() {
      return (RowID)getAttributeInternal(ROWID);
   }

   /**
    * Sets <code>value</code> as attribute value for RowId.
    */
   public void setRowId(RowID value) {
      setAttributeInternal(ROWID, value);
   }

   /**
    * Dispatches attribute reads to the typed getters.
    */
   protected Object getAttrInvokeAccessor(int index, AttributeDefImpl attrDef) throws Exception {
      // Maps each index to its typed getter. An index past ROWID (7) goes to the superclass.
      switch (index) {
         case INSTANCESETID:
            return getInstanceSetId();
         case INSTANCESETCODE:
            // The InstanceSetCode accessors are defined further down, but only the index order
            // matters, not where the methods appear.
            return getInstanceSetCode();
         case NAME:
            return getName();
         case DESCRIPTION:
            return getDescription();
         case PREDICATE:
            return getPredicate();
         case OBJECTID:
            return getObjectId();
         case ISSELECTED:
            return getisSelected();
         case ROWID:
            return getRowId();
         default:
            return super.getAttrInvokeAccessor(index, attrDef);
      }
   }

   /**
    * Dispatches attribute writes to the typed setters.
    */
   protected void setAttrInvokeAccessor(int index, Object value, AttributeDefImpl attrDef) throws Exception {
      // Each value is cast to the attribute's type before the setter runs. A value of the wrong
      // type raises a ClassCastException and leaves the attribute unchanged.
      switch (index) {
         case INSTANCESETID:
            // InstanceSetId and ObjectId take oracle.jbo.domain.Number, not java.lang.Number.
            setInstanceSetId((Number)value);
            return;
         case INSTANCESETCODE:
            setInstanceSetCode((String)value);
            return;
         case NAME:
            setName((String)value);
            return;
         case DESCRIPTION:
            setDescription((String)value);
            return;
         case PREDICATE:
            setPredicate((String)value);
            return;
         case OBJECTID:
            setObjectId((Number)value);
            return;
         case ISSELECTED:
            setisSelected((String)value);
            return;
         case ROWID:
            setRowId((RowID)value);
            return;
         default:
            // Indexes not listed here are handled by the superclass.
            super.setAttrInvokeAccessor(index, value, attrDef);
            return;
      }
   }



   /**
    * Gets the attribute value for InstanceSetCode.
    * @return the InstanceSetCode
    */
   public String getInstanceSetCode() {
      return (String)getAttributeInternal(INSTANCESETCODE);
   }

   /**
    * Sets <code>value</code> as attribute value for InstanceSetCode.
    * @param value value to set the InstanceSetCode
    */
   public void setInstanceSetCode(String value) {
      setAttributeInternal(INSTANCESETCODE, value);
   }
}
