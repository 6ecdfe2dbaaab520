/*
 * Lets a prepared statement act as a callable one: bindOutParam registers an output parameter with
 * the native layer, and after execution getVal reads it back. getVal picks a native getter by the
 * JDBC type code and wraps the result in a Java object. Both methods re-read the connection handle
 * first, so once that handle is 0 they throw error 17 instead of reaching native code.
 */
package oracle.lite.poljdbc;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

class LiteEmbCallableStmt extends LiteEmbPreparedStmt implements LiteJDBCCallableStmt
{
  /**
   * Each getter reads one output value; the BIGINT and NUMERIC/DECIMAL getters return text and
   * leave the numeric parse to getVal.
   */
  private native String jniGetStringOP(int jhstmt, int index)
    throws SQLException;
  private native byte jniGetByteOP(int jhstmt, int index)
    throws SQLException;
  private native short jniGetShortOP(int jhstmt, int index)
    throws SQLException;
  private native int jniGetIntOP(int jhstmt, int index)
    throws SQLException;
  private native String jniGetLongOP(int jhstmt, int index)
    throws SQLException;
  private native boolean jniGetBooleanOP(int jhstmt, int index)
    throws SQLException;
  private native float jniGetFloatOP(int jhstmt, int index)
    throws SQLException;
  private native double jniGetDoubleOP(int jhstmt, int index)
    throws SQLException;
  private native String jniGetBigDecimalOP(int jhstmt, int index, int scale)
    throws SQLException;
  private native byte[] jniGetBytesOP(int jhstmt, int index)
    throws SQLException;
  private native Date jniGetDateOP(int jhstmt, int index)
    throws SQLException;
  private native Time jniGetTimeOP(int jhstmt, int index)
    throws SQLException;
  private native Timestamp jniGetTimestampOP(int jhstmt, int index)
    throws SQLException;
  private native void jniBindOutParam(int jhdbc, int jhstmt, int paramBuffer, 
                                      int index, int sqlType, int length)
    throws SQLException;
  private native Blob jniGetBlobOP(int jhstmt, int index)
    throws SQLException;
  private native Clob jniGetClobOP(int jhstmt, int index)
    throws SQLException;

  /**
   * Declares no fields of its own; all setup is done by the prepared-statement constructor.
   */
  LiteEmbCallableStmt(LiteEmbJDBCConnection conn, String sql)
    throws SQLException
  {
    super(conn, sql);
  }
   
  /**
   * The JDBC type is translated to its ODBC code before binding; the third argument is ignored and
   * the length is always passed as 0.
   */
  public void bindOutParam(int idx, int jtype, int odbctype_dummy)
    throws SQLException
  {
    jhdbc = conn.getConnectionHdl();
    if (jhdbc == 0)
      POLJDBCErrMsg.throwSQLException(17);

    jniBindOutParam(jhdbc, jhstmt, paramBuffer, idx, 
                    POLJDBCSqlmacros.jSQLType2ODBCSQLType(jtype), 0);
  }

  public Object getVal(int idx, int jtype)
    throws SQLException
  {
    jhdbc = conn.getConnectionHdl();
    if (jhdbc == 0)
      POLJDBCErrMsg.throwSQLException(17);
  
    switch (jtype)
    {
      case Types.TINYINT:
        return new Byte(jniGetByteOP(paramBuffer, idx));
      case Types.SMALLINT:
        return new Short(jniGetShortOP(paramBuffer, idx));
      case Types.INTEGER:
        return new Integer(jniGetIntOP(paramBuffer, idx));
      case Types.BIGINT:
        // The native value arrives as a string, so the Long constructor parses it; text that is
        // not a decimal integer raises NumberFormatException.
        return new Long(jniGetLongOP(paramBuffer, idx));
      case Types.REAL:
        return new Float(jniGetFloatOP(paramBuffer, idx));
      // FLOAT is read at double precision, the same as DOUBLE.
      case Types.FLOAT:
        return new Double(jniGetDoubleOP(paramBuffer, idx));
      case Types.DOUBLE:
        return new Double(jniGetDoubleOP(paramBuffer, idx));
      case Types.NUMERIC:
      case Types.DECIMAL:
      {
        // Read as text with scale 0 and then parsed by BigDecimal; if the BigDecimal class cannot
        // be loaded, the same string is returned, so callers may receive either type.
        String str_lm = jniGetBigDecimalOP(paramBuffer, idx, 0);
        try
        {
          return new BigDecimal(str_lm);
        }
        catch (NoClassDefFoundError ex_dummy)
        {
          return (Object)str_lm;
        }
      }
      case Types.CHAR:
      case Types.VARCHAR:
      case Types.LONGVARCHAR:
        return jniGetStringOP(paramBuffer, idx);
      case Types.BINARY:
      case Types.VARBINARY:
      case Types.LONGVARBINARY:
        return jniGetBytesOP(paramBuffer, idx);
      case Types.DATE:
        return jniGetDateOP(paramBuffer, idx);
      case Types.TIME:
        return jniGetTimeOP(paramBuffer, idx);
      case Types.TIMESTAMP:
        return jniGetTimestampOP(paramBuffer, idx);
      // BIT returns the shared Boolean constants rather than new instances.
      case Types.BIT:
      {
        boolean b_lm = jniGetBooleanOP(paramBuffer, idx);
        if (b_lm)
          return (Object) Boolean.TRUE;
        else
          return (Object) Boolean.FALSE;
      }
      case Types.BLOB:
        return jniGetBlobOP(paramBuffer, idx);
      case Types.CLOB:
        return jniGetClobOP(paramBuffer, idx);
      // Type codes not listed above, such as ARRAY or OTHER, cannot be read here and throw error
      // 3.
      default:
        POLJDBCErrMsg.throwSQLException(3);
        return null; //make the compiler happy
    }
  }
}
