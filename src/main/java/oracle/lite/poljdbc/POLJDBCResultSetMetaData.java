package oracle.lite.poljdbc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * this class contains metadata info for the <code>POLResultSet</code> class.
 *<p>User instances are usually created only by the <code>getMetaData</code>
 *method of the <code>POLResultSet</code>.</p>
 *@see oracle.lite.poljdbc.POLJDBCResultSet#getMetaData
 */
class POLJDBCResultSetMetaData implements ResultSetMetaData
{
  //JDBC column indices start at 1

  private POLJDBCResultSet resultset;
  private int   numResultCols;
  private int[] columnType;
  private String[] columnTypeName;
  private String[] columnName;

  /**
   * Column metadata is fetched lazily from rs on first use; nothing is read here, and the caches
   * stay empty until a getter fills them.
   */
  POLJDBCResultSetMetaData(POLJDBCStatement st, POLJDBCResultSet rs)
  {
    resultset    = rs;
    numResultCols= -1;
    columnType   = null;
    columnName   = null;
  }

  /**
   * Returns the number of columns in this <code>POLResultSet</code> object.
   *
   * @return the number of columns
   * @exception SQLException if a database-access error occurs
   */
  public int getColumnCount() throws SQLException
  {
    // -1 means the count has not been fetched yet. The first call asks the result set and every
    // later call returns the cached value.
    if(numResultCols == -1)
      numResultCols = resultset.imp.getColumnCount();
    return numResultCols;
  }

  /**
   * Returns <code>true</code> if the designated column is an autoincrement
   * field; <code>false</code> if not.
   *
   * @param column the first column is <code>1</code>, the second is <code>
   * 2</code>,...
   * @return <code>true</code> if so; <code>false</code> otherwise
   * @exception SQLException if a database-access error occurs
   */
  public boolean isAutoIncrement(int column) throws SQLException
  {
    return ((Boolean) resultset.imp.getColAttribute(
          (short) 11, column)).booleanValue();
  }

  /**
   * Returns <code>true</code> if the case of the designated column matters; 
   * <code>false</code> if not.
   *
   * @param column the first column is <code>1</code>, the second is <code>
   * 2</code>,...
   * @return <code>true</code> if so; <code>false</code> otherwise
   * @exception SQLException if a database-access error occurs
   */
  public boolean isCaseSensitive(int column) throws SQLException
  {
    return ((Boolean) resultset.imp.getColAttribute(
          (short) 12, column)).booleanValue();
  }

  /**
   * Returns <code>true</code> if you can use the designated column in a where 
   * clause; <code>false</code> if not.
   *
   * @param column the first column is <code>1</code>, the second is <code>
   * 2</code>,...
   * @return <code>true</code> if so; <code>false</code> otherwise
   * @exception SQLException if a database-access error occurs
   */
  public boolean isSearchable(int column) throws SQLException
  {
    // Only an attribute value of exactly 3 counts as searchable; every other value returns false.
    return (((Integer) resultset.imp.getColAttribute(
          (short) 13, column))
        .intValue() == 3);
  }

  /**
   * Returns <code>true</code> if the designated column is a cash value;
   * <code>false</code> if not.
   *
   * @param column the first column is <code>1</code>, the second is <code>
   * 2</code>,...
   * @return <code>true</code> if so; <code>false</code> otherwise
   * @exception SQLException if a database-access error occurs
   */
  public boolean isCurrency(int column) throws SQLException
  {
    return ((Boolean) resultset.imp.getColAttribute(
          (short) 9, column)).booleanValue();
  }

  /**
   * Returns the nullability status of the designated column.
   *
   * @param column the first column is <code>1</code>, the second is <code>
   * 2</code>,...
   * @return the nullability status, one of the following constants:
   * <code>
   * ResultSetMetaData.columnNoNulls, ResultSetMetaData.columnNullable or </code>
   * <code>ResultSetMetaData.columnNullableUnknown</code>
   * @exception SQLException if a database-access error occurs
   */
  public int isNullable(int column) throws SQLException
  {
    int nullable =
      ((Integer) resultset.imp.getColAttribute(
       (short) 7, column)).intValue();

    // Values other than 1 and 0 map to columnNullableUnknown rather than raising an error.
    if(nullable == 1)
      return ResultSetMetaData.columnNullable;
    else
      if(nullable == 0)
        return ResultSetMetaData.columnNoNulls;
    else
      return ResultSetMetaData.columnNullableUnknown;
  }

  /**
   * Returns <code>true</code> if values in the designated column are signed 
   * numbers; <code>false</code> if not.
   *
   * @param column the first column is <code>1</code>, the second is <code>
   * 2</code>,...
   * @return <code>true</code> if so; <code>false</code> otherwise
   * @exception SQLException if a database-access error occurs
   */
  public boolean isSigned(int column) throws SQLException
  {
    return !((Boolean) resultset.imp.getColAttribute(
      (short) 8, column)).booleanValue();
  }

  /**
   * Returns the normal maximum number of characters allowed as the width
   * of the designated column.
   *
   * @param column the first column is <code>1</code>, the second is <code>
   * 2</code>,...
   * @return the normal maximum number of characters allowed as the width
   * of the designated column
   * @exception SQLException if a database-access error occurs
   */
  public int getColumnDisplaySize(int column) throws SQLException
  {
    return ((Integer) resultset.imp.getColAttribute(
        (short) 6, column)).intValue();
  }

  /**
   * Returns the suggested column title for use in printouts and displays.
   *
   * @param column the first column is <code>1</code>, the second is <code>
   * 2</code>,...
   * @return the suggested column title
   * @exception SQLException if a database-access error occurs
   */
  public String getColumnLabel(int column) throws SQLException
  {
    return (String)resultset.imp
      .getColAttribute((short) 18, column);
  }

  /**
   * Get the designated column's name.
   *
   * @param column the first column is <code>1</code>, the second is <code>
   * 2</code>,...
   * @return column name
   * @exception SQLException if a database-access error occurs
   *
   */
  public String getColumnName(int column) throws SQLException
  {
    // The cache is sized from the column count on first use. setColumnName fills the same array,
    // so a name set there wins over the fetched one.
    if(columnName == null)
    {
      numResultCols = getColumnCount();
      columnName = new String[numResultCols];
    }

    // A null slot means not yet fetched, so a column whose fetched name is null is asked for again
    // on each call. A column outside 1..count raises ArrayIndexOutOfBoundsException, not
    // SQLException.
    if(columnName[column - 1] == null)
      columnName[column - 1] = (String)
        resultset.imp.getColAttribute((short) 1, column);

    return columnName[column - 1];
  }

  /**
   * Get the designated column's schema name.
   *
   * @param column the first column is <code>1</code>, the second is <code>
   * 2</code>,...
   * @return schemaName or "" if not applicable
   * @exception SQLException if a database-access error occurs
   */
  public String getSchemaName(int column) throws SQLException
  {
    return (String) resultset.imp
      .getColAttribute((short) 16, column);
  }

  /**
   * Get the designated column's precision.
   *
   * @param column the first column is <code>1</code>, the second is <code>
   * 2</code>,...
   * @return precision
   * @exception SQLException if a database-access error occurs
   */
  public int getPrecision(int column) throws SQLException
  {
    return ((Integer) resultset.imp.getColAttribute(
          (short) 4, column)).intValue();
  }

  /**
   * Get the designated column's scale.
   *
   * @param column the first column is <code>1</code>, the second is <code>
   * 2</code>,...
   * @return scale
   * @exception SQLException if a database-access error occurs
   */
  public int getScale(int column) throws SQLException
  {
    return ((Integer) resultset.imp.getColAttribute(
          (short) 5, column)).intValue();
  }

  /**
   * Gets the designated column's table name.
   *
   * @param column the first column is <code>1</code>, the second is <code>
   * 2</code>,...
   * @return table name or "" if not applicable
   * @exception SQLException if a database-access error occurs
   */
  public String getTableName(int column) throws SQLException
  {
    return (String) resultset.imp.getColAttribute(
            (short) 15, column);
  }

  /**
   * Gets the designated column's table's catalog name.
   *
   * @param column the first column is <code>1</code>, the second is <code>
   * 2</code>,...
   * @return catalog name
   * @exception SQLException if a database-access error occurs
   */
  public String getCatalogName(int column) throws SQLException
  {
    return (String) resultset.imp.getColAttribute(
            (short) 17, column);
  }

  /**
   * Retrieves the designated column's SQL type.
   *
   * @param column the first column is <code>1</code>, the second is <code>
   * 2</code>,...
   * @return SQL type from java.sql.Types
   * @exception SQLException if a database-access error occurs
   */
  public int getColumnType(int column) throws SQLException
  {
    // The count is cached after the first fetch, so this only refreshes the field.
    numResultCols = getColumnCount();

    if(columnType == null)
    {
      columnType = new int[numResultCols];
      for(int xx = 0; xx < numResultCols; xx ++)
        columnType[xx] = 0;
    }

    // 0 marks an uncached slot, so a column whose mapped type is 0 is looked up again on every
    // call.
    if(columnType[column - 1] == 0)
      columnType[column - 1] = POLJDBCSqlmacros.ODBCSqlType2jSQLType(
        (Integer)resultset.imp.getColAttribute(
        (short) 2, column));

    return columnType[column - 1];
  }

  /**
   * Retrieves the designated column's database-specific type name.
   *
   * @param column the first column is <code>1</code>, the second is <code>
   * 2</code>, ...
   * @return database-specific type name
   * @exception SQLException if a database-access error occurs
   */
  public String getColumnTypeName(int column) throws SQLException
  {
    // Same lazy per-column cache as getColumnName, sized on first use.
    if(columnTypeName == null)
    {
      numResultCols = getColumnCount();
      columnTypeName = new String[numResultCols];
    }

      if(columnTypeName[column - 1] == null)
        columnTypeName[column - 1] = (String)resultset.imp
          .getColAttribute((short) 14, column);

      return columnTypeName[column - 1];
  }

  /**
   * Indicates whether the designated column is definitely not writable.
   *
   * @param column the first column is <code>1</code>, the second is <code>
   * 2</code>,...
   * @return <code>true</code> if so; <code>false</code> otherwise
   * @exception SQLException if a database-access error occurs
   */
  public boolean isReadOnly(int column) throws SQLException
  {
    // Derived from isWritable, so isReadOnly and isWritable always return opposite values for a
    // column.
    return !isWritable(column);
  }

  /**
   * Indicates whether the designated column is possibly writable.
   *
   * @param column the first column is <code>1</code>, the second is <code>
   * 2</code>,...
   * @return <code>true</code> if so; <code>false</code> otherwise
   * @exception SQLException if a database-access error occurs
   */
  public boolean isWritable(int column) throws SQLException
  {
    return ((Boolean) resultset.imp
     .getColAttribute((short) 10, column)).booleanValue();
  }

  /**
   * Indicates whether a write on the designated column will definitely succeed.
   *
   * @param column the first column is <code>1</code>, the second is <code>
   * 2</code>,...
   * @return <code>true</code> if so; <code>false</code> otherwise
   * @exception SQLException if a database-access error occurs
   */
  public boolean isDefinitelyWritable(int column) throws SQLException
  {
    // Returns the same answer as isWritable; no stronger check is made.
    return isWritable(column);
  }
  

  /** 
   * Gets a string with the full class name of the java class used for
   * internal mapping between the database type and java type.
   * 
   * <p> This mapping is used for the getObject() method of the
   * ResultSet.
   *
   * @param column the column number.
   * @return the classname for the column.
   */ 
  public String getColumnClassName(int column) throws SQLException
  {
    // Uses the same type mapping as getColumnType but reads the attribute directly, without
    // touching the columnType cache.
    return POLJDBCSqlmacros.jSQLType2ClassName(
         POLJDBCSqlmacros.ODBCSqlType2jSQLType(
         (Integer)resultset.imp.getColAttribute(
           (short) 2, column)));
  }

  /**
   * sets a columns name
   * this is a lite extension.
   * @param index  the first column is 1, the second is 2
   *
   * @exception SQLException if there's an error
   */
  public void setColumnName(int index, String name) throws SQLException
  {
    if(columnName == null)
    {
      numResultCols = getColumnCount();
      columnName = new String[numResultCols];
    }

    // Overrides only the cached name. Later getColumnName calls return it without asking the
    // result set.
    columnName[index - 1] = name;
  }

  public <T> T unwrap(Class<T> iface) throws SQLException
  {
    if (!iface.isInstance(this))
      POLJDBCErrMsg.throwSQLException(1, iface.getName());
    return iface.cast(this);
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException
  {
    return iface.isInstance(this);
  }
}
