/*
 * Holds the descriptive values of one attribute in plain fields and returns them through the
 * AttributeDef getters. Values come from the full constructors or from the setters after the
 * no-argument constructor. Only the property bag is left to subclasses; getProperty looks names up
 * in it.
 */
package oracle.jbo.common;

import java.util.Hashtable;

import oracle.jbo.AttributeDef;

/**
 * Attribute definition held on the client: the descriptive values of an attribute, set through
 * the constructor or the setters. Subclasses supply the property bag.
 */
public abstract class AttributeDefHelper implements AttributeDef
{
    /**
     * The no-argument constructor sets none of these fields, so each starts at its declared
     * default until a setter runs.
     */
    private String mName;
    private String mLabel;
    private String mDescription;
    /**
     * No constructor sets the column name; it stays null until setColumnName is called.
     */
    private String mColumnName;
    private byte mKind;
    private Class mJavaType;
    private int mSQLType;
    /**
     * The defaults UPDATEABLE and queriable true hold only after the no-argument constructor,
     * because both full constructors overwrite them.
     */
    private byte mUpdateable = UPDATEABLE;
    private boolean mMandatory;
    private int mPrecision;
    private boolean mPrimaryKey;
    private boolean mQueriable = true;
    private int mLength;
    private int mScale;
    /**
     * No constructor sets the index, so it is 0 until setIndex is called.
     */
    private int mIndex;

    public AttributeDefHelper()
    {
    }

    /**
     * Loads the Java type by name with Class.forName before delegating; an unknown name raises
     * ClassNotFoundException and no object is built.
     */
    public AttributeDefHelper(String name, String label, String description, int kind, String javaTypeName,
                              int sqlKind, byte updateable, boolean mandatory, byte precision,
                              boolean primaryKey, boolean queryable, int length, int scale)
        throws ClassNotFoundException
    {
        this(name, label, description, kind, Class.forName(javaTypeName), sqlKind, updateable, mandatory,
             precision, primaryKey, queryable, length, scale);
    }

    public AttributeDefHelper(String name, String label, String description, int kind, Class javaType,
                              int sqlKind, byte updateable, boolean mandatory, byte precision,
                              boolean primaryKey, boolean queryable, int length, int scale)
    {
        mName = name;
        mLabel = label;
        mDescription = description;
        // kind is narrowed to a byte, so values outside -128 to 127 wrap; for example 200 is
        // stored as -56.
        mKind = (byte) kind;
        mJavaType = javaType;
        mSQLType = sqlKind;
        mUpdateable = updateable;
        mMandatory = mandatory;
        // precision arrives as a byte and is widened to the int field, so it can only hold -128 to
        // 127.
        mPrecision = precision;
        mPrimaryKey = primaryKey;
        mQueriable = queryable;
        mLength = length;
        mScale = scale;
    }

    public abstract Hashtable getProperties();

    /**
     * Returns null both when the bag lacks the name and when getProperties returns null.
     */
    public Object getProperty(String name)
    {
        Hashtable h = getProperties();
        return (h != null) ? h.get(name) : null;
    }

    public byte getAttributeKind() { return mKind; }
    public void setAttributeKind(byte kind) { mKind = kind; }
    public String getName() { return mName; }
    public void setName(String name) { mName = name; }
    public String getLabel() { return mLabel; }
    public String getDescription() { return mDescription; }
    public String getColumnName() { return mColumnName; }
    public void setColumnName(String name) { mColumnName = name; }
    /**
     * Returns the same value as getColumnName.
     */
    public String getColumnNameForQuery() { return mColumnName; }
    public int getIndex() { return mIndex; }
    public void setIndex(int index) { mIndex = index; }
    public Class getJavaType() { return mJavaType; }
    /**
     * Changes the class that getJavaType returns.
     */
    public void setObjectClass(Class cls) { mJavaType = cls; }
    public int getSQLType() { return mSQLType; }
    /**
     * Sets the value that getSQLType returns.
     */
    public void setType(int sqlType) { mSQLType = sqlType; }
    public int getScale() { return mScale; }
    public int getPrecision() { return mPrecision; }
    public int getLength() { return mLength; }
    public boolean isQueriable() { return mQueriable; }
    public boolean isPrimaryKey() { return mPrimaryKey; }
    public byte getUpdateableFlag() { return mUpdateable; }
    public void setUpdateable(byte flag) { mUpdateable = flag; }
    public boolean isMandatory() { return mMandatory; }
}
