/*
 * Holds the description of one attribute in public fields that travel together as a serializable
 * object: names, Java and SQL type, kind, query and update flags, key and mandatory flags, and
 * precision and scale.
 */
package oracle.jbo.common.remote;

import java.io.Serializable;

public final class rAttributeDescription implements java.io.Serializable {
    public String name;
    public String columnName;
    public String columnNameForQuery;
    public String type;
    public int sqlType;
    public byte kind;
    public boolean isQueriable;
    public byte updateable;
    public boolean primarykey;
    public boolean mandatory;
    public int precision;
    public int scale;

    /**
     * Leaves every field at its Java default: null strings, zero numbers and false flags.
     */
    public rAttributeDescription()
    {
    }

    public rAttributeDescription(String attrName, String attrColumnName, String attrColumnNameForQuery, String attrType, int attrSqlType, byte attrKind, boolean attrQueriable, byte attrUpdateable, boolean attrPrimaryKey, boolean attrMandatory,
                                 int attrPrecision, int attrScale)
    {
        // The name and both column-name fields become "" when null, but type is stored as given
        // and can stay null.
        name        =   attrName      == null ? ""   : attrName;
        columnName  =   attrColumnName     == null ? ""   : attrColumnName;
        columnNameForQuery = attrColumnNameForQuery == null ? ""   : attrColumnNameForQuery;
        type        =   attrType;
        sqlType     =   attrSqlType;
        kind        =   attrKind;
        isQueriable =   attrQueriable;
        updateable  =   attrUpdateable;
        primarykey  =   attrPrimaryKey;
        mandatory   =   attrMandatory;
        precision   =   attrPrecision;
        scale       =   attrScale;
    }
}
