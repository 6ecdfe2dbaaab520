/*
 * Keeps a registry of type mappings, each linking an attribute type, a database column type with
 * optional size, a SQL type name, a Java type and a numeric SQL type id. The static block fills
 * the shared list through SQLBuilderFactory while bldList is true, so any JboTypeMap constructed
 * during that call is added to mapList. The static converters find an entry by one field with a
 * linear search, where the first match wins, and return another field of it, each with its own
 * fallback when nothing matches.
 */
package oracle.jbo.common;

import java.util.Vector;

import oracle.jbo.server.SQLBuilderFactory;

public class JboTypeMap
{
    String mAttrType;
    String mColumnType;
    String mSQLType;
    String mJavaType;
    int mSQLTypeId;
    String mSize;
    /**
     * Shared by the whole class; entries are appended only by the constructor and never removed.
     */
    static Vector mapList = new Vector();
    /**
     * True only while the static block runs, so instances created later, such as the fallback in
     * findBySQLType, stay out of mapList.
     */
    static boolean bldList;
    
    static
    {
        bldList = true;
        SQLBuilderFactory.create().populateJboTypeMapEntries();
        bldList = false;
    }
    
    /**
     * Creates a builder through the factory on each call and leaves the answer to it.
     */
    public static boolean isNumericType(int type)
    {
        return SQLBuilderFactory.create().isNumericType(type);
    }
    
    /**
     * map attribute-type, column-type, column-size, sql-type, java-type
     */
    public JboTypeMap(String attrType, String columnType, String sqlType, String javaType, int sqlTypeId, String size)
    {
        mAttrType = attrType;
        mColumnType = columnType;
        mSQLType = sqlType;
        mJavaType = javaType;
        mSQLTypeId = sqlTypeId;
        mSize = size;
        if (bldList)
        {
            mapList.addElement(this);
        }
    }
    
    public String getAttrType()
    {
        return mAttrType;
    }
    
    String getColumnTypeBase()
    {
        return mColumnType;
    }
    
    public String getSQLType()
    {
        return mSQLType;
    }
    
    public String getJavaType()
    {
        return mJavaType;
    }
    
    public int getSQLTypeId()
    {
        return mSQLTypeId;
    }
    
    public String getSize()
    {
        return mSize;
    }
    
    /**
     * Appends the size directly to the base column type with no separator added; with a null size
     * the base alone is returned.
     */
    public String getColumnType()
    {
        String retVal = mColumnType;
        
        if (mSize != null)
        {
            retVal = retVal + mSize;
        }
        return retVal;
    }
    
    private static JboTypeMap findByAttrType(String checkType)
    {
        for (int i = 0; i < mapList.size(); i++)
        {
            JboTypeMap typeMap = ((JboTypeMap) (mapList.elementAt(i)));
            
            if (checkType.equals(typeMap.getAttrType()))
            {
                return typeMap;
            }
        }
        
        return null;
    }
    
    private static JboTypeMap findByColumnType(String checkType)
    {
        // Any parenthesised suffix is cut and the rest uppercased, so "varchar2(30)" is matched as
        // "VARCHAR2" against the stored base column types.
        int lParen = checkType.indexOf('(');
        
        if (lParen >= 0)
            checkType = checkType.substring(0, lParen);
        checkType = checkType.toUpperCase();
        for (int i = 0; i < mapList.size(); i++)
        {
            JboTypeMap typeMap = ((JboTypeMap) (mapList.elementAt(i)));
            
            if (checkType.equals(typeMap.getColumnTypeBase()))
            {
                return typeMap;
            }
        }
        
        return null;
    }
    
    private static JboTypeMap findBySQLType(String checkType)
    {
        String defaultSQLType = null;
        
        // Only the search key is uppercased; stored SQL types are compared as they are. The search
        // never fails: when no entry matches, a new unregistered entry is returned with the given
        // text as both column and SQL type, a type id of 0 and nulls elsewhere.
        String upperType = checkType.toUpperCase();
        for (int i = 0; i < mapList.size(); i++)
        {
            JboTypeMap typeMap = ((JboTypeMap) (mapList.elementAt(i)));
            
            if (upperType.equals(typeMap.getSQLType()))
            {
                return typeMap;
            }
            
        }
        
        // If there isn't a match, just return and use the same type
        
        return new JboTypeMap(null, checkType, checkType, null, 0, null);
    }
    
    private static JboTypeMap findByJavaType(String checkType)
    {
        if (checkType == null)
        {
            return null;
        }
        
        for (int i = 0; i < mapList.size(); i++)
        {
            JboTypeMap typeMap = ((JboTypeMap) (mapList.elementAt(i)));
            
            if (checkType.equals(typeMap.getJavaType()))
            {
                return typeMap;
            }
        }
        
        return null;
    }
    
    private static JboTypeMap findBySQLTypeId(int checkType)
    {
        for (int i = 0; i < mapList.size(); i++)
        {
            JboTypeMap typeMap = ((JboTypeMap) (mapList.elementAt(i)));
            
            if (checkType == typeMap.getSQLTypeId())
            {
                return typeMap;
            }
        }
        
        return null;
    }
    
    public static String columnTypeToAttrType(String columnType)
    {
        JboTypeMap typeMap = findByColumnType(columnType);
        String attrType = null;
        
        if (typeMap != null)
        {
            attrType = typeMap.getAttrType();
        }
        return attrType;
    }
    
    public static String columnTypeToSQLType(String columnType)
    {
        JboTypeMap typeMap;
        String sqlType = null;
        
        // A REF type naming its target, such as "REF DEPT_T", is reduced to plain REF before the
        // lookup; a bare "REF " is left as it is.
        if (columnType.startsWith("REF ") && columnType.length() > 4)
            columnType = "REF";
        
        typeMap = findByColumnType(columnType);
        
        if (typeMap != null)
        {
            sqlType = typeMap.getSQLType();
        }
        return sqlType;
    }
    
    public static int columnTypeToSQLTypeId(String columnType, int def)
    {
        JboTypeMap typeMap;
        // The caller's default is returned unchanged when no entry matches the column type.
        int sqlTypeId = def;
        
        if (columnType.startsWith("REF ") && columnType.length() > 4)
            columnType = "REF";
        
        typeMap = findByColumnType(columnType);
        
        if (typeMap != null)
        {
            sqlTypeId = typeMap.getSQLTypeId();
        }
        return sqlTypeId;
    }
    
    public static String getDefaultColumnLength(String columnType)
    {
        JboTypeMap typeMap = findByColumnType(columnType);
        String defaultLength = null;
        
        if (typeMap != null)
        {
            defaultLength = typeMap.getSize();
        }
        return defaultLength;
    }
    
    public static String sqlTypeToColumnTypeBase(String sqlType)
    {
        // Since findBySQLType always returns an entry, an unknown SQL type comes back as the given
        // text itself.
        JboTypeMap typeMap = findBySQLType(sqlType);
        
        if (typeMap != null)
        {
            return typeMap.getColumnTypeBase();
        }
        else
            return sqlType;
    }
    
    public static int sqlTypeToSQLTypeId(String sqlType)
    {
        // An unknown SQL type yields 0, the type id of the fallback entry.
        JboTypeMap typeMap = findBySQLType(sqlType);
        
        if (typeMap != null)
        {
            return typeMap.getSQLTypeId();
        }
        else
            return 0;
    }
    
    public static String attrTypeToColumnType(String attrType)
    {
        // No match gives null, whereas attrTypeToJavaType and attrTypeToSQLType fall back to the
        // attribute type itself.
        JboTypeMap typeMap = findByAttrType(attrType);
        String columnType = null;
        
        if (typeMap != null)
        {
            columnType = typeMap.getColumnType();
        }
        return columnType;
    }
    
    public static String attrTypeToJavaType(String attrType)
    {
        JboTypeMap typeMap = findByAttrType(attrType);
        
        if (typeMap != null)
        {
            return typeMap.getJavaType();
        }
        else
        {
            return attrType;
        }
    }
    
    public static String attrTypeToSQLType(String attrType)
    {
        JboTypeMap typeMap = findByAttrType(attrType);
        String sqlType = attrType;
        
        if (typeMap != null)
        {
            sqlType = typeMap.getSQLType();
        }
        return sqlType;
    }
    
    public static String javaTypeToAttrType(String javaType)
    {
        // A null or unknown Java type is returned as given.
        JboTypeMap typeMap = findByJavaType(javaType);
        if (typeMap != null)
        {
            return (typeMap.getAttrType());
        }
        else
            return javaType;
    }
    
    public static String sqlTypeIdToSQLType(int sqlType)
    {
        // When several entries share a type id, the first registered one supplies the name; no
        // match gives null.
        JboTypeMap typeMap = findBySQLTypeId(sqlType);
        String sqlTypeName = null;
        
        if (typeMap != null)
        {
            sqlTypeName = typeMap.getSQLType();
        }
        return sqlTypeName;
    }
}
