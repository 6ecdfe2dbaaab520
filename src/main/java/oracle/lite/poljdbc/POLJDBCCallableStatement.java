/*
 * Wraps the implementation's callable statement in the JDBC CallableStatement interface for
 * parameters addressed by index. registerOutParameter binds the out slot in the implementation and
 * records its JDBC type; after execute each getter fetches the value through out, which keeps
 * wasNull current, and converts it to the type asked for. Numeric getters accept any Number, a
 * Boolean or numeric text, and primitive getters give 0 or false for SQL NULL while object getters
 * give null. Every parameter-name variant, and the Ref, Array, URL, RowId, NClob, SQLXML, NString
 * and character-stream getters, only call POLJDBCConnection.unimp.
 */
package oracle.lite.poljdbc;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

/**
 * Callable statement over a LiteJDBCCallableStmt: out parameters are registered with their JDBC
 * type and read after execute in the class of that type; SQL NULL is reported through wasNull.
 */
public class POLJDBCCallableStatement extends OraclePreparedStatement implements CallableStatement
{
  /**
   * Set by every out call: true after the last read met SQL NULL, false after a value; a read that
   * fails with any other exception leaves it as it was.
   */
  private boolean wasNull = false;
  /**
   * Parameter index to the JDBC type last registered for it; a second registration overwrites the
   * entry. Only getObject reads it, to tell a CLOB from a BLOB.
   */
  private final Map outTypes = new java.util.HashMap();

  POLJDBCCallableStatement(OracleConnection c, String sql) throws SQLException
  {
    // The implementation statement comes from the connection's factory, built on its
    // implementation connection, and the superclass keeps it as impStmt.
    super(c, c.impFactory.createCallableStatement(c.impConn, sql));
  }

  POLJDBCCallableStatement(OracleConnection c, String sql, int rsType, int rsConcur, int holdability)
    throws SQLException
  {
    super(c, c.impFactory.createCallableStatement(c.impConn, sql), rsType, rsConcur, holdability);
  }

  /**
   * The cast holds because both constructors obtain impStmt from createCallableStatement.
   */
  private LiteJDBCCallableStmt call()
  {
    return (LiteJDBCCallableStmt) impStmt;
  }

  public void registerOutParameter(int i, int sqlType) throws SQLException
  {
    // A closed statement fails with code 18 before anything reaches the implementation.
    if (closed)
      POLJDBCErrMsg.throwSQLException(18);
    // With the thin implementation the index is checked against the prepared count, and a value
    // already set stays on as an in-out parameter, so registering before or after a setter both
    // leave an INOUT binder.
    call().bindOutParam(i, sqlType, POLJDBCSqlmacros.jSQLType2ODBCSQLType(sqlType));
    outTypes.put(new Integer(i), new Integer(sqlType));
  }

  public void registerOutParameter(int i, int sqlType, int scale) throws SQLException
  {
    registerOutParameter(i, sqlType);
  }

  public void registerOutParameter(int i, int sqlType, String typeName) throws SQLException
  {
    registerOutParameter(i, sqlType);
  }

  public boolean wasNull() throws SQLException
  {
    return wasNull;
  }

  /**
   * Central read for every index getter: checks closed (code 18), asks the implementation with the
   * getter's JDBC type, and maps POLJDBCNullException to null with wasNull true. Any other
   * SQLException passes up unchanged.
   */
  private Object out(int i, int jtype) throws SQLException
  {
    if (closed)
      POLJDBCErrMsg.throwSQLException(18);
    try
    {
      Object v = call().getVal(i, jtype);
      wasNull = false;
      return v;
    }
    catch (POLJDBCNullException e)
    {
      wasNull = true;
      return null;
    }
  }

  /**
   * Brings any out value to a Number: Numbers pass as they are, TRUE and FALSE become 1 and 0, and
   * anything else is parsed from its trimmed text, so " 42 " gives 42 and "abc" fails with code 5.
   */
  private Number number(int i, int jtype) throws SQLException
  {
    Object v = out(i, jtype);
    if (v == null || v instanceof Number)
      return (Number) v;
    if (v instanceof Boolean)
      return new Integer(((Boolean) v).booleanValue() ? 1 : 0);
    try
    {
      return new BigDecimal(v.toString().trim());
    }
    catch (NumberFormatException e)
    {
      POLJDBCErrMsg.throwSQLException(5, e.getMessage());
      return null;
    }
  }

  public String getString(int i) throws SQLException
  {
    Object v = out(i, Types.VARCHAR);
    // Any class is turned into text: an Integer 7 gives "7", a Boolean true gives "true".
    return v == null ? null : v.toString();
  }

  public boolean getBoolean(int i) throws SQLException
  {
    // A Boolean is used directly; otherwise number reads the parameter a second time and any
    // nonzero value, such as 2 or the text "-1", is true. SQL NULL gives false.
    Object v = out(i, Types.BIT);
    if (v instanceof Boolean)
      return ((Boolean) v).booleanValue();
    return v != null && number(i, Types.BIT).intValue() != 0;
  }

  public byte getByte(int i) throws SQLException
  {
    Number n = number(i, Types.TINYINT);
    // Narrowing wraps rather than fails: an Integer 300 gives byteValue 44, since 300 - 256 = 44.
    // SQL NULL gives 0.
    return n == null ? 0 : n.byteValue();
  }

  public short getShort(int i) throws SQLException
  {
    Number n = number(i, Types.SMALLINT);
    return n == null ? 0 : n.shortValue();
  }

  public int getInt(int i) throws SQLException
  {
    Number n = number(i, Types.INTEGER);
    // As with the other primitive getters, SQL NULL gives 0 and only wasNull tells it apart from a
    // real zero.
    return n == null ? 0 : n.intValue();
  }

  public long getLong(int i) throws SQLException
  {
    Number n = number(i, Types.BIGINT);
    return n == null ? 0 : n.longValue();
  }

  public float getFloat(int i) throws SQLException
  {
    // Each primitive getter asks the implementation with its own JDBC type, REAL here and DOUBLE
    // below, before converting.
    Number n = number(i, Types.REAL);
    return n == null ? 0 : n.floatValue();
  }

  public double getDouble(int i) throws SQLException
  {
    Number n = number(i, Types.DOUBLE);
    return n == null ? 0 : n.doubleValue();
  }

  public BigDecimal getBigDecimal(int i) throws SQLException
  {
    Number n = number(i, Types.NUMERIC);
    // A Number that is not a BigDecimal is rebuilt from its text, so a Double 12.5 gives 12.5 and
    // an Integer 7 gives 7 with scale 0.
    return n == null || n instanceof BigDecimal ? (BigDecimal) n : new BigDecimal(n.toString());
  }

  public BigDecimal getBigDecimal(int i, int scale) throws SQLException
  {
    BigDecimal v = getBigDecimal(i);
    // Rounds half up: 2.345 with scale 2 gives 2.35, and 2.344 gives 2.34.
    return v == null ? null : v.setScale(scale, BigDecimal.ROUND_HALF_UP);
  }

  public byte[] getBytes(int i) throws SQLException
  {
    // The cast, like those of the date and time getters below, needs the implementation to hold
    // exactly that class; any other class makes it throw ClassCastException.
    return (byte[]) out(i, Types.VARBINARY);
  }

  public Date getDate(int i) throws SQLException
  {
    return (Date) out(i, Types.DATE);
  }

  public Time getTime(int i) throws SQLException
  {
    return (Time) out(i, Types.TIME);
  }

  public Timestamp getTimestamp(int i) throws SQLException
  {
    return (Timestamp) out(i, Types.TIMESTAMP);
  }

  public Date getDate(int i, Calendar cal) throws SQLException
  {
    return getDate(i);
  }

  public Time getTime(int i, Calendar cal) throws SQLException
  {
    return getTime(i);
  }

  public Timestamp getTimestamp(int i, Calendar cal) throws SQLException
  {
    return getTimestamp(i);
  }

  public Blob getBlob(int i) throws SQLException
  {
    LiteJDBCLob lob = (LiteJDBCLob) out(i, Types.BLOB);
    // The implementation's LOB handle is wrapped together with this statement's connection; SQL
    // NULL gives null.
    return lob == null ? null : new BLOB(conn, lob);
  }

  public Clob getClob(int i) throws SQLException
  {
    LiteJDBCLob lob = (LiteJDBCLob) out(i, Types.CLOB);
    return lob == null ? null : new CLOB(conn, lob);
  }

  public Object getObject(int i) throws SQLException
  {
    Object v = out(i, Types.OTHER);
    // A LOB handle becomes a CLOB only if the index was registered as Types.CLOB; a handle
    // registered under any other type, or never registered here, becomes a BLOB. Other values pass
    // through unwrapped.
    if (v instanceof LiteJDBCLob && new Integer(Types.CLOB).equals(outTypes.get(new Integer(i))))
      return new CLOB(conn, (LiteJDBCLob) v);
    if (v instanceof LiteJDBCLob)
      return new BLOB(conn, (LiteJDBCLob) v);
    return v;
  }

  public Object getObject(int i, Map map) throws SQLException
  {
    return getObject(i);
  }


  /**
   * From here on every method only calls POLJDBCConnection.unimp, returning null, false or 0 if
   * that call returns.
   */
  public java.sql.Ref getRef(int p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public java.sql.Array getArray(int p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  /**
   * Nothing is bound in the implementation or recorded in outTypes for a named parameter.
   */
  public void registerOutParameter(String p0, int p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void registerOutParameter(String p0, int p1, int p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void registerOutParameter(String p0, int p1, String p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public java.net.URL getURL(int p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public void setURL(String p0, java.net.URL p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setNull(String p0, int p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setBoolean(String p0, boolean p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setByte(String p0, byte p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setShort(String p0, short p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setInt(String p0, int p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setLong(String p0, long p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setFloat(String p0, float p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setDouble(String p0, double p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setBigDecimal(String p0, java.math.BigDecimal p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setString(String p0, String p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setBytes(String p0, byte[] p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setDate(String p0, java.sql.Date p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setTime(String p0, java.sql.Time p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setTimestamp(String p0, java.sql.Timestamp p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setAsciiStream(String p0, java.io.InputStream p1, int p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setBinaryStream(String p0, java.io.InputStream p1, int p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setObject(String p0, Object p1, int p2, int p3) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setObject(String p0, Object p1, int p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setObject(String p0, Object p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setCharacterStream(String p0, java.io.Reader p1, int p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setDate(String p0, java.sql.Date p1, java.util.Calendar p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setTime(String p0, java.sql.Time p1, java.util.Calendar p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setTimestamp(String p0, java.sql.Timestamp p1, java.util.Calendar p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setNull(String p0, int p1, String p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public String getString(String p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public boolean getBoolean(String p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public byte getByte(String p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return 0;
  }

  public short getShort(String p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return 0;
  }

  public int getInt(String p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return 0;
  }

  public long getLong(String p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return 0;
  }

  public float getFloat(String p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return 0;
  }

  public double getDouble(String p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return 0;
  }

  public byte[] getBytes(String p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public java.sql.Date getDate(String p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public java.sql.Time getTime(String p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public java.sql.Timestamp getTimestamp(String p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public Object getObject(String p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public java.math.BigDecimal getBigDecimal(String p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }


  public java.sql.Ref getRef(String p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public java.sql.Blob getBlob(String p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public java.sql.Clob getClob(String p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public java.sql.Array getArray(String p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public java.sql.Date getDate(String p0, java.util.Calendar p1) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public java.sql.Time getTime(String p0, java.util.Calendar p1) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public java.sql.Timestamp getTimestamp(String p0, java.util.Calendar p1) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public java.net.URL getURL(String p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public java.sql.RowId getRowId(int p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public java.sql.RowId getRowId(String p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public void setRowId(String p0, java.sql.RowId p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setNString(String p0, String p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setNCharacterStream(String p0, java.io.Reader p1, long p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setNClob(String p0, java.sql.NClob p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setClob(String p0, java.io.Reader p1, long p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setBlob(String p0, java.io.InputStream p1, long p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setNClob(String p0, java.io.Reader p1, long p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public java.sql.NClob getNClob(int p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public java.sql.NClob getNClob(String p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public void setSQLXML(String p0, java.sql.SQLXML p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public java.sql.SQLXML getSQLXML(int p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public java.sql.SQLXML getSQLXML(String p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public String getNString(int p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public String getNString(String p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public java.io.Reader getNCharacterStream(int p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public java.io.Reader getNCharacterStream(String p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public java.io.Reader getCharacterStream(int p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public java.io.Reader getCharacterStream(String p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public void setBlob(String p0, java.sql.Blob p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setClob(String p0, java.sql.Clob p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setAsciiStream(String p0, java.io.InputStream p1, long p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setBinaryStream(String p0, java.io.InputStream p1, long p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setCharacterStream(String p0, java.io.Reader p1, long p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setAsciiStream(String p0, java.io.InputStream p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setBinaryStream(String p0, java.io.InputStream p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setCharacterStream(String p0, java.io.Reader p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setNCharacterStream(String p0, java.io.Reader p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setClob(String p0, java.io.Reader p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setBlob(String p0, java.io.InputStream p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setNClob(String p0, java.io.Reader p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public <T> T getObject(int p0, Class<T> p1) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public <T> T getObject(String p0, Class<T> p1) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public Object getObject(String parameterName, Map map) throws SQLException
  {
    POLJDBCConnection.unimp();
    return null;
  }
}
