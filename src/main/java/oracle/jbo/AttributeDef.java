/*
 * Describes one attribute: its kind, name, column names, array index, Java and SQL types, scale,
 * precision and key, query, update and mandatory flags.
 */
package oracle.jbo;

public interface AttributeDef extends Properties
{
    // Attribute Kinds
    public static final byte ATTR_PERSISTENT = 0;
    /**
     * The attribute kind codes run from 0 to 6 as bytes, the type that getAttributeKind returns.
     */
    public static final byte ATTR_SQL_DERIVED = 1;
    public static final byte ATTR_ASSOCIATED_ROW = 2;
    public static final byte ATTR_TRANSIENT = 3;
    public static final byte ATTR_DYNAMIC = 4;
    public static final byte ATTR_ENTITY_DERIVED = 5;
    public static final byte ATTR_ASSOCIATED_ROWITERATOR = 6;

    // Updateable flags
    public static final byte READONLY = 0;
    /**
     * The update flag codes run from 0 to 2 as bytes, the type that getUpdateableFlag returns.
     */
    public static final byte UPDATEABLE_WHILE_NEW = 1;
    public static final byte UPDATEABLE = 2;

    public byte getAttributeKind();

    public String getName();

    public String getColumnName();

    public String getColumnNameForQuery();

    public int getIndex();  // index into the array of attributes

    public Class getJavaType();

    public int getSQLType();

    public int getScale();

    public int getPrecision();

    public boolean isQueriable();

    public boolean isPrimaryKey();

    public byte getUpdateableFlag();

    public boolean isMandatory();
}
