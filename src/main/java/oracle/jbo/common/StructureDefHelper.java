/*
 * Holds a structure's attribute definitions twice, as a name-keyed table for findAttributeDef and
 * an index-ordered array for getAttributeDef, and keeps both in step when entries are appended or
 * removed. Appending works only at the end of the array, and the new entries come from
 * getNewAttributeDefHelper, whose result the add methods configure.
 */
package oracle.jbo.common;

import java.util.Hashtable;

import oracle.jbo.AttributeDef;
import oracle.jbo.InvalidDefNameException;
import oracle.jbo.NoDefException;
import oracle.jbo.RowIterator;
import oracle.jbo.StructureDef;

public class StructureDefHelper implements StructureDef {
  protected Hashtable attributes;
  protected AttributeDef[] attributeList = null;


  public AttributeDef[] getAttributeDefs() {
    return attributeList;
  }

  public int getAttributeCount() {
    return attributeList.length;
  }
  /**
   * Find an Attribute by name.
   * @param attrName The name of the Attribute to find.
   * @return The Attribute; throws NoDefException if the Attribute could not be found.
   */
  public AttributeDef findAttributeDef(String attrName) {
    // Checked first because Hashtable.get throws on a null key; both this failure and a missing
    // name report code 131.
    if (attrName == null) {
      throw new InvalidDefNameException(131, attrName);
    }

    AttributeDef attr = (AttributeDef)attributes.get(attrName);

    if (attr != null) { // Attribute was found
      return attr;
    }

    throw new NoDefException(131, attrName);
  }

  public AttributeDef getAttributeDef(int index){
    return attributeList[index];
  }

  /**
   * Returns null here, while both add methods call setters on its result straight away, so they
   * need an override that returns a fresh helper.
   */
  protected AttributeDefHelper getNewAttributeDefHelper(){
    return null;
  }

  public AttributeDef addDynamicAttribute(String name, int index) {

    // Only appending is allowed: with three attributes, index 3 is accepted and any other index
    // returns null with nothing changed.
    if (index != attributeList.length) {
      return null;
    }

    AttributeDefHelper[] newAttributeList = new AttributeDefHelper[attributeList.length + 1];

    AttributeDefHelper attr = getNewAttributeDefHelper();

    attr.setAttributeKind((byte)4);
    attr.setName(name);
    attr.setIndex(index);

    // The array is replaced rather than grown in place, so an array obtained earlier from
    // getAttributeDefs keeps the old contents.
    System.arraycopy(attributeList, 0, newAttributeList, 0, attributeList.length);
    newAttributeList[attributeList.length] = attr;
    attributeList = newAttributeList;
    attributes.put(name, attr);
    return attr;
  }

  public AttributeDef addViewLinkAccessor(String name, int index) {
    if (index != attributeList.length) {
      return null;
    }

    AttributeDefHelper[] newAttributeList = new AttributeDefHelper[attributeList.length + 1];

    AttributeDefHelper attr = getNewAttributeDefHelper();

    attr.setName(name);
    attr.setColumnName(name);
    attr.setIndex(index);
    attr.setObjectClass(RowIterator.class);
    attr.setAttributeKind((byte)6);
    attr.setType(-1);
    attr.setUpdateable((byte)0);

    System.arraycopy(attributeList, 0, newAttributeList, 0, attributeList.length);
    newAttributeList[attributeList.length] = attr;
    attributeList = newAttributeList;
    attributes.put(name, attr);
    return attr;
  }

  public void removeViewLinkAccessor(AttributeDef attribute) {
    int index = attribute.getIndex();
    // Later entries shift down one: removing index 2 of 5 copies 0–1, then 3–4 into 2–3. Their
    // getIndex values are updated to match.
    AttributeDefHelper[] newAttributeList = new AttributeDefHelper[attributeList.length - 1];
    // Entries are copied into an AttributeDefHelper array and re-indexed through setIndex, so each
    // stored entry must be an AttributeDefHelper.
    System.arraycopy(attributeList, 0, newAttributeList, 0, index);
    // When the removed entry is the last one, nothing follows it to copy.
    if(index + 1 < attributeList.length)
      System.arraycopy(attributeList, index + 1, newAttributeList, index, (attributeList.length - index) - 1);
    for (int i = index; i < newAttributeList.length; i++)
      newAttributeList[i].setIndex(i);
    attributeList = newAttributeList;
    attributes.remove(attribute.getName());
  }
}
