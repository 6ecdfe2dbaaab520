package oracle.jbo.client.remote;

import java.util.Hashtable;

import oracle.jbo.common.AttributeDefHelper;

/**
 * Remote client implementation of AttributeDef.  The attribute's properties
 * are fetched from the application module.
 *
 *
*/
public class AttributeDefImpl extends AttributeDefHelper
{
  /**
   * The view id and the application module together are the lookup key for getProperties.
   */
  int viewId;
  ApplicationModuleImpl am;
  /**
   * Sets only the lookup keys. None of the descriptive attribute fields reach the base class
   * through this constructor.
   */
  AttributeDefImpl( ApplicationModuleImpl am, int viewId)
  {
    this.am = am;
    this.viewId = viewId;
  }
  /**
   * This constructor accepts a string for the Java Type
   * @param am used to get at the Properties which are stored on the Server Side
   * @param name the Java name of the attribute
   * @param columnName the column of the attribute
   * @param index the position of the attribute in its view object
   * @param javaTypeName the java type of the attribute
   * @param kind the attribute kind
   * @param queryable is this field queryable
   * @param primaryKey is part of the primary key
   * @param mandatory is this attribute a required field
   * @param precision used to denote fixed point attribute size
   * @param scale number of digits to the right of the decimal
   */
  AttributeDefImpl(ApplicationModuleImpl am, int viewId, String name, String columnName, String columnNameForQuery,
                   int index, String javaTypeName, int sqlKind, byte kind,
                   boolean queryable, byte updateable, boolean primaryKey, boolean mandatory,
                   int precision, int scale) throws ClassNotFoundException
  {
    // This variant declares ClassNotFoundException because the Java type is supplied as a name
    // rather than a Class. Its arguments come in the order of rAttributeDescription, as
    // StructureDefImpl passes them.
    super(name, name, null, kind, javaTypeName, sqlKind, updateable, mandatory, (byte)precision,
          primaryKey, queryable, precision, scale);
    setIndex(index);
    setColumnName(columnName);
    this.am = am;
    this.viewId = viewId;
  }
  /**
   * This constructor accepts the Java Type as a Class
   * @param am used to get at the Properties which are stored on the Server Side
   * @param name the Java name of the attribute
   * @param label The user readable type
   * @param description the real description of this attribute
   * @param javaType the java type of the attribute
   * @param mandatory is this attribute a required field
   * @param precision used to denote fixed point attribute size
   * @param primaryKey is part of the primary key
   * @param queryable is this field queryable
   * @param length length in characters of the attribute
   * @param scale number of digits to the right of the decimal
   */
  public AttributeDefImpl(ApplicationModuleImpl am, int viewId, String name, String label, String description,
                          int kind, Class javaType, int sqlKind, byte updateable,
                          boolean mandatory, byte precision, boolean primaryKey, boolean queryable,
                          int length, int scale)
  {
    super(name, label, description, kind, javaType, sqlKind, updateable, mandatory, precision,
          primaryKey, queryable, length, scale);
    // Same lookup keys as the other constructors, so getProperties behaves identically whichever
    // one built the object.
    this.am = am;
    this.viewId = viewId;
  }
  /**
   * get the property bag for this attribute.
   */
  public Hashtable getProperties()
  {
    // Nothing is cached here. Every call asks the application module, keyed by viewId and this
    // attribute's index, so the index must already be set.
    return am.getPropertiesForVOAttr(viewId, getIndex());
  }
}
