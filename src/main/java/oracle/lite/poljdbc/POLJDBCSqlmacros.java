/*
 * Converts between three type vocabularies: the driver's binding codes, JDBC codes from
 * java.sql.Types, and ODBC 2 SQL and C codes. bindType2jSQLType turns binding codes into JDBC
 * codes, and both methods that produce ODBC codes start with that step, so they accept either kind
 * of code. The reverse lookup from an ODBC SQL code and the lookup of a Java class name take plain
 * codes only. Every member is static, and the class keeps no state.
 */
package oracle.lite.poljdbc;

import java.sql.Types;

/**
 * Type codes of the driver and their mappings. The database speaks ODBC 2 SQL types (the same
 * numbers as java.sql.Types except DATE 9, TIME 10, TIMESTAMP 11, and BLOB/CLOB), and ODBC C
 * types for the buffers values are fetched into. The driver's own binding codes 36865 to 36879
 * name the Java class a value is carried in: String, Boolean, Byte, Short, Integer, Long, Float,
 * Double, BigDecimal, byte[], Date, Time, Timestamp, BLOB, CLOB.
 */
class POLJDBCSqlmacros
{
  /**
   * Only the codes where ODBC 2 differs from java.sql.Types are defined here. Types.DATE, TIME and
   * TIMESTAMP are 91, 92 and 93, so the mappings below translate them in both directions.
   */
  static final int SQL_DATE = 9;
  static final int SQL_TIME = 10;
  static final int SQL_TIMESTAMP = 11;
  static final int SQL_BLOB = -98;
  static final int SQL_CLOB = -99;

  static final int SQL_C_CHAR = 1;
  static final int SQL_C_LONG = 4;
  static final int SQL_C_SHORT = 5;
  static final int SQL_C_FLOAT = 7;
  static final int SQL_C_DOUBLE = 8;
  static final int SQL_C_DATE = 9;
  static final int SQL_C_TIME = 10;
  static final int SQL_C_TIMESTAMP = 11;
  static final int SQL_C_BINARY = -2;
  static final int SQL_C_BIT = -7;
  static final int SQL_C_TINYINT = -6;
  static final int SQL_C_BLOB_LOCATOR = 31;
  static final int SQL_C_CLOB_LOCATOR = 41;

  /**
   * The binding codes run from 36865 to 36879, far above any java.sql.Types value. This lets
   * bindType2jSQLType tell them apart from JDBC codes and return the JDBC codes untouched.
   */
  static final int BIND_STRING = 36865;
  static final int BIND_BOOLEAN = 36866;
  static final int BIND_BYTE = 36867;
  static final int BIND_SHORT = 36868;
  static final int BIND_INT = 36869;
  static final int BIND_LONG = 36870;
  static final int BIND_FLOAT = 36871;
  static final int BIND_DOUBLE = 36872;
  static final int BIND_BIGDECIMAL = 36873;
  static final int BIND_BYTES = 36874;
  static final int BIND_DATE = 36875;
  static final int BIND_TIME = 36876;
  static final int BIND_TIMESTAMP = 36877;
  static final int BIND_BLOB = 36878;
  static final int BIND_CLOB = 36879;

  /** Maps a binding code to the JDBC type of its values; other codes are returned unchanged. */
  static int bindType2jSQLType(int type)
  {
    switch (type)
    {
      case BIND_STRING:     return Types.VARCHAR;
      case BIND_BOOLEAN:    return Types.BIT;
      case BIND_BYTE:       return Types.TINYINT;
      case BIND_SHORT:      return Types.SMALLINT;
      case BIND_INT:        return Types.INTEGER;
      case BIND_LONG:       return Types.BIGINT;
      case BIND_FLOAT:      return Types.REAL;
      case BIND_DOUBLE:     return Types.DOUBLE;
      case BIND_BIGDECIMAL: return Types.NUMERIC;
      case BIND_BYTES:      return Types.VARBINARY;
      case BIND_DATE:       return Types.DATE;
      case BIND_TIME:       return Types.TIME;
      case BIND_TIMESTAMP:  return Types.TIMESTAMP;
      case BIND_BLOB:       return Types.BLOB;
      case BIND_CLOB:       return Types.CLOB;
      default:              return type;
    }
  }

  /**
   * The input is first normalised by bindType2jSQLType. The five differing codes are then
   * translated, and any other JDBC code is returned as is. Example: BIND_DATE 36875 becomes
   * Types.DATE 91 and then SQL_DATE 9, while BIND_INT becomes Types.INTEGER 4 and stays 4.
   */
  static int jSQLType2ODBCSQLType(int jtype)
  {
    switch (bindType2jSQLType(jtype))
    {
      case Types.DATE:      return SQL_DATE;
      case Types.TIME:      return SQL_TIME;
      case Types.TIMESTAMP: return SQL_TIMESTAMP;
      case Types.BLOB:      return SQL_BLOB;
      case Types.CLOB:      return SQL_CLOB;
      default:              return bindType2jSQLType(jtype);
    }
  }

  /**
   * Reverses the five translations of jSQLType2ODBCSQLType, e.g. SQL_TIMESTAMP 11 gives
   * Types.TIMESTAMP 93. Any other number, including a binding code, is returned unchanged.
   */
  static int ODBCSqlType2jSQLType(int odbcType)
  {
    switch (odbcType)
    {
      case SQL_DATE:      return Types.DATE;
      case SQL_TIME:      return Types.TIME;
      case SQL_TIMESTAMP: return Types.TIMESTAMP;
      case SQL_BLOB:      return Types.BLOB;
      case SQL_CLOB:      return Types.CLOB;
      default:            return odbcType;
    }
  }

  /**
   * Unboxing a null argument throws NullPointerException.
   */
  static int ODBCSqlType2jSQLType(Integer odbcType)
  {
    return ODBCSqlType2jSQLType(odbcType.intValue());
  }

  /**
   * Types with no dedicated C code in this switch, such as BIGINT, NUMERIC, DECIMAL and VARCHAR,
   * fall to SQL_C_CHAR and travel as text. So BIND_LONG gives Types.BIGINT and then SQL_C_CHAR,
   * while BIND_INT gives SQL_C_LONG 4.
   */
  static int jSQLType2ODBCCType(int jtype)
  {
    switch (bindType2jSQLType(jtype))
    {
      case Types.BIT:       return SQL_C_BIT;
      case Types.TINYINT:   return SQL_C_TINYINT;
      case Types.SMALLINT:  return SQL_C_SHORT;
      case Types.INTEGER:   return SQL_C_LONG;
      case Types.FLOAT:
      case Types.REAL:      return SQL_C_FLOAT;
      case Types.DOUBLE:    return SQL_C_DOUBLE;
      case Types.BINARY:
      case Types.VARBINARY:
      case Types.LONGVARBINARY: return SQL_C_BINARY;
      case Types.DATE:      return SQL_C_DATE;
      case Types.TIME:      return SQL_C_TIME;
      case Types.TIMESTAMP: return SQL_C_TIMESTAMP;
      case Types.BLOB:      return SQL_C_BLOB_LOCATOR;
      case Types.CLOB:      return SQL_C_CLOB_LOCATOR;
      default:              return SQL_C_CHAR;
    }
  }

  /**
   * Unlike the ODBC mappings, this method does not pass the code through bindType2jSQLType first.
   * A binding code therefore reaches default and yields java.lang.String, so callers must pass a
   * JDBC code.
   */
  static String jSQLType2ClassName(int jtype)
  {
    switch (jtype)
    {
      case Types.BIT:       return "java.lang.Boolean";
      case Types.TINYINT:   return "java.lang.Byte";
      case Types.SMALLINT:  return "java.lang.Short";
      case Types.INTEGER:   return "java.lang.Integer";
      case Types.BIGINT:    return "java.lang.Long";
      case Types.REAL:
      case Types.FLOAT:     return "java.lang.Float";
      case Types.DOUBLE:    return "java.lang.Double";
      case Types.NUMERIC:
      case Types.DECIMAL:   return "java.math.BigDecimal";
      case Types.BINARY:
      case Types.VARBINARY:
      // "[B" is the name Class.getName reports for byte[], so every result here can be passed to
      // Class.forName.
      case Types.LONGVARBINARY: return "[B";
      case Types.DATE:      return "java.sql.Date";
      case Types.TIME:      return "java.sql.Time";
      case Types.TIMESTAMP: return "java.sql.Timestamp";
      case Types.BLOB:      return "oracle.lite.poljdbc.BLOB";
      case Types.CLOB:      return "oracle.lite.poljdbc.CLOB";
      default:              return "java.lang.String";
    }
  }
}
