/*
 * Wraps an implementation prepared statement whose SQL is prepared once, during construction. Each
 * setter either binds its value at once through bind or, for ASCII and binary streams, declares
 * the parameter and keeps the stream in a table keyed by parameter index. Executing calls run,
 * which resets warnings and the statement's reused result set, executes, and then reads each kept
 * stream the implementation asks for. Parameters must therefore be set before execute, and kept
 * streams must stay readable until then. setObject picks a typed setter by the value's class.
 */
package oracle.lite.poljdbc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Hashtable;

/**
 * Prepared statement over a LiteJDBCPrepStmt: the SQL is prepared when the statement is made,
 * each set method binds one value with the binding code of its class, and execute runs the
 * statement with all of them. ASCII and binary streams are sent after execute, when the
 * implementation asks for them.
 */
public class POLJDBCPreparedStatement extends OracleStatement implements PreparedStatement
{
  /**
   * The same object as the inherited impStmt, cast once in prepare so the parameter calls need no
   * cast.
   */
  LiteJDBCPrepStmt prep;
  /** the parameter count; the implementation reports no types */
  protected int paramCount;
  /**
   * Maps a parameter index (Integer) to {Short stream kind, InputStream, Integer length}.
   * setStream fills it, run reads it and clearParameters empties it; a second stream set on the
   * same index replaces the first.
   */
  private Hashtable streams = new Hashtable();

  POLJDBCPreparedStatement(OracleConnection c, String sql) throws SQLException
  {
    // The implementation statement comes from the connection's factory and native connection, and
    // the shared constructor then prepares it.
    this(c, c.impFactory.createPreparedStatement(c.impConn, sql));
  }

  POLJDBCPreparedStatement(OracleConnection c, String sql, int rsType, int rsConcur, int holdability)
    throws SQLException
  {
    this(c, c.impFactory.createPreparedStatement(c.impConn, sql), rsType, rsConcur, holdability);
  }

  POLJDBCPreparedStatement(OracleConnection c, LiteJDBCStmt stmt) throws SQLException
  {
    super(c, stmt);
    // Must follow super, which stores the statement in impStmt, the field prepare casts.
    prepare();
  }

  POLJDBCPreparedStatement(OracleConnection c, LiteJDBCStmt stmt, int rsType, int rsConcur,
                           int holdability) throws SQLException
  {
    super(c, stmt, rsType, rsConcur, holdability);
    prepare();
  }

  private void prepare() throws SQLException
  {
    prep = (LiteJDBCPrepStmt) impStmt;
    // Only the array's length is used; a null array counts as no parameters.
    int[] types = prep.prepare();
    paramCount = types == null ? 0 : types.length;
  }

  private void checkOpen() throws SQLException
  {
    // Error 18, "Statement is closed"; every setter and every execution checks this first.
    if (closed)
      POLJDBCErrMsg.throwSQLException(18);
  }

  /** Runs the statement, then sends the stream parameters while the implementation asks for them. */
  protected void run() throws SQLException
  {
    checkOpen();
    clearWarnings();
    // The result set object is reused for each execution, so the previous rows are ended before
    // the new ones arrive.
    closeResultSet();
    if (prep.execute())
    {
      int param;
      // Each positive return is the index of a parameter whose data is wanted; zero or less ends
      // the loop, so the loop runs once per request.
      while ((param = prep.paramData(null)) > 0)
      {
        Object[] s = (Object[]) streams.get(new Integer(param));
        // A requested parameter with no kept stream raises error 16 with its index, e.g.
        // "Parameter not set: 3".
        if (s == null)
          POLJDBCErrMsg.throwSQLException(16, String.valueOf(param));
        // Unpacks the three-element entry in the order setStream stored it.
        sendStream(((Short) s[0]).shortValue(), (InputStream) s[1], ((Integer) s[2]).intValue());
      }
    }
  }

  private void sendStream(short type, InputStream in, int length) throws SQLException
  {
    byte[] buf = new byte[2048];
    int left = length;
    try
    {
      while (left > 0)
      {
        // Reads at most 2048 bytes and never past the declared length: a length of 5000 goes out
        // in chunks of 2048, 2048 and 904.
        int n = in.read(buf, 0, Math.min(buf.length, left));
        // End of stream stops sending, even when fewer than length bytes have gone out.
        if (n < 0)
          break;
        prep.setRTStreamVal(type, buf, n);
        left -= n;
      }
    }
    catch (IOException e)
    {
      // An I/O failure becomes error 4 carrying the stream's message.
      POLJDBCErrMsg.throwSQLException(4, e.getMessage());
    }
  }

  public ResultSet executeQuery() throws SQLException
  {
    run();
    // The statement's shared result set object, now over the new rows.
    return result;
  }

  public int executeUpdate() throws SQLException
  {
    run();
    int count = impStmt.rowCount();
    // A negative count from the implementation is reported as 0.
    return count < 0 ? 0 : count;
  }

  public boolean execute() throws SQLException
  {
    run();
    // True when the result has at least one column, that is, when the statement produced rows.
    return result.getMetaData().getColumnCount() > 0;
  }

  public void clearParameters() throws SQLException
  {
    checkOpen();
    // Kept streams are dropped along with the implementation's bindings, so the next execute reads
    // none of the old streams.
    streams.clear();
    prep.reset(false);
  }

  // Binding

  private void bind(int i, int bindingType, int sqlType, Object x) throws SQLException
  {
    checkOpen();
    // Null goes to setNull with the JDBC type unconverted; a value goes to setVal with its binding
    // code and the type converted to its ODBC code.
    if (x == null)
      prep.setNull(i, (short) sqlType);
    else
      prep.setVal(i, bindingType, POLJDBCSqlmacros.jSQLType2ODBCSQLType(sqlType), 0, x);
  }

  public void setNull(int i, int sqlType) throws SQLException
  {
    // setNull uses no binding code, so 0 is passed.
    bind(i, 0, sqlType, null);
  }

  public void setNull(int i, int sqlType, String typeName) throws SQLException
  {
    // The type name plays no part; only the JDBC type is bound.
    setNull(i, sqlType);
  }

  public void setBoolean(int i, boolean x) throws SQLException
  {
    // Each typed setter boxes its primitive and names the matching JDBC type, e.g. setInt binds as
    // INTEGER and setFloat as REAL.
    bind(i, POLJDBCSqlmacros.BIND_BOOLEAN, Types.BIT, Boolean.valueOf(x));
  }

  public void setByte(int i, byte x) throws SQLException
  {
    bind(i, POLJDBCSqlmacros.BIND_BYTE, Types.TINYINT, new Byte(x));
  }

  public void setShort(int i, short x) throws SQLException
  {
    bind(i, POLJDBCSqlmacros.BIND_SHORT, Types.SMALLINT, new Short(x));
  }

  public void setInt(int i, int x) throws SQLException
  {
    bind(i, POLJDBCSqlmacros.BIND_INT, Types.INTEGER, new Integer(x));
  }

  public void setLong(int i, long x) throws SQLException
  {
    bind(i, POLJDBCSqlmacros.BIND_LONG, Types.BIGINT, new Long(x));
  }

  public void setFloat(int i, float x) throws SQLException
  {
    bind(i, POLJDBCSqlmacros.BIND_FLOAT, Types.REAL, new Float(x));
  }

  public void setDouble(int i, double x) throws SQLException
  {
    bind(i, POLJDBCSqlmacros.BIND_DOUBLE, Types.DOUBLE, new Double(x));
  }

  public void setBigDecimal(int i, BigDecimal x) throws SQLException
  {
    bind(i, POLJDBCSqlmacros.BIND_BIGDECIMAL, Types.NUMERIC, x);
  }

  public void setString(int i, String x) throws SQLException
  {
    bind(i, POLJDBCSqlmacros.BIND_STRING, Types.VARCHAR, x);
  }

  public void setBytes(int i, byte[] x) throws SQLException
  {
    bind(i, POLJDBCSqlmacros.BIND_BYTES, Types.VARBINARY, x);
  }

  public void setDate(int i, Date x) throws SQLException
  {
    bind(i, POLJDBCSqlmacros.BIND_DATE, Types.DATE, x);
  }

  public void setTime(int i, Time x) throws SQLException
  {
    bind(i, POLJDBCSqlmacros.BIND_TIME, Types.TIME, x);
  }

  public void setTimestamp(int i, Timestamp x) throws SQLException
  {
    bind(i, POLJDBCSqlmacros.BIND_TIMESTAMP, Types.TIMESTAMP, x);
  }

  public void setDate(int i, Date x, Calendar cal) throws SQLException
  {
    setDate(i, x);
  }

  public void setTime(int i, Time x, Calendar cal) throws SQLException
  {
    setTime(i, x);
  }

  public void setTimestamp(int i, Timestamp x, Calendar cal) throws SQLException
  {
    setTimestamp(i, x);
  }

  public void setBlob(int i, Blob x) throws SQLException
  {
    // Only LOB objects of this driver can be bound; any other Blob fails with error 2, while null
    // binds SQL NULL.
    if (x != null && !(x instanceof BLOB))
      POLJDBCErrMsg.throwSQLException(2, "not a BLOB of this driver");
    bind(i, POLJDBCSqlmacros.BIND_BLOB, Types.BLOB, x);
  }

  public void setClob(int i, Clob x) throws SQLException
  {
    if (x != null && !(x instanceof CLOB))
      POLJDBCErrMsg.throwSQLException(2, "not a CLOB of this driver");
    bind(i, POLJDBCSqlmacros.BIND_CLOB, Types.CLOB, x);
  }

  private void setStream(int i, short type, InputStream x, int length) throws SQLException
  {
    checkOpen();
    if (x == null)
    {
      // A null stream binds SQL NULL, as LONGVARBINARY for kind 2 and as LONGVARCHAR otherwise.
      setNull(i, type == 2 ? Types.LONGVARBINARY : Types.LONGVARCHAR);
      return;
    }
    // Only declares the parameter and its length now; the bytes are read later in run, so the
    // stream must stay open until execute.
    prep.bindStreamParam(i, (short) 1, type, length);
    streams.put(new Integer(i), new Object[] { new Short(type), x, new Integer(length) });
  }

  public void setAsciiStream(int i, InputStream x, int length) throws SQLException
  {
    // Kind 0 is what setAsciiStream passes; setBinaryStream passes 2.
    setStream(i, (short) 0, x, length);
  }

  public void setBinaryStream(int i, InputStream x, int length) throws SQLException
  {
    setStream(i, (short) 2, x, length);
  }

  public void setUnicodeStream(int i, InputStream x, int length) throws SQLException
  {
    // Unlike the ASCII and binary streams, the bytes are read at once and decoded as UTF-16BE, two
    // bytes per character. A length of 6 gives at most three characters, which are bound as a
    // string.
    setString(i, x == null ? null : new String(readAll(x, length), java.nio.charset.StandardCharsets.UTF_16BE));
  }

  public void setCharacterStream(int i, Reader reader, int length) throws SQLException
  {
    if (reader == null)
    {
      setNull(i, Types.LONGVARCHAR);
      return;
    }
    // The buffer holds length characters. Reading stops at that count or when read returns zero or
    // less, and only the characters actually read are bound, as a string.
    char[] buf = new char[length];
    int n = 0;
    try
    {
      int r;
      while (n < length && (r = reader.read(buf, n, length - n)) > 0)
        n += r;
    }
    catch (IOException e)
    {
      POLJDBCErrMsg.throwSQLException(4, e.getMessage());
    }
    setString(i, new String(buf, 0, n));
  }

  private static byte[] readAll(InputStream in, int length) throws SQLException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[2048];
    try
    {
      int n;
      // Stops once length bytes are collected or the stream reports its end; each read is capped
      // at the bytes still missing.
      while (out.size() < length && (n = in.read(buf, 0, Math.min(buf.length, length - out.size()))) > 0)
        out.write(buf, 0, n);
    }
    catch (IOException e)
    {
      POLJDBCErrMsg.throwSQLException(4, e.getMessage());
    }
    return out.toByteArray();
  }

  /** Binds a value by the binding code of its class. */
  public void setObject(int i, Object x) throws SQLException
  {
    // Null binds as VARCHAR NULL, since no type is known. The java.sql date and time classes are
    // tested before java.util.Date, which they extend, so only a plain java.util.Date becomes a
    // Timestamp built from its milliseconds. Any other class fails with error 2 naming it.
    if (x == null)
      setNull(i, Types.VARCHAR);
    else if (x instanceof String)
      setString(i, (String) x);
    else if (x instanceof BigDecimal)
      setBigDecimal(i, (BigDecimal) x);
    else if (x instanceof Boolean)
      setBoolean(i, ((Boolean) x).booleanValue());
    else if (x instanceof Byte)
      setByte(i, ((Byte) x).byteValue());
    else if (x instanceof Short)
      setShort(i, ((Short) x).shortValue());
    else if (x instanceof Integer)
      setInt(i, ((Integer) x).intValue());
    else if (x instanceof Long)
      setLong(i, ((Long) x).longValue());
    else if (x instanceof Float)
      setFloat(i, ((Float) x).floatValue());
    else if (x instanceof Double)
      setDouble(i, ((Double) x).doubleValue());
    else if (x instanceof byte[])
      setBytes(i, (byte[]) x);
    else if (x instanceof Date)
      setDate(i, (Date) x);
    else if (x instanceof Time)
      setTime(i, (Time) x);
    else if (x instanceof Timestamp)
      setTimestamp(i, (Timestamp) x);
    else if (x instanceof BLOB)
      setBlob(i, (BLOB) x);
    else if (x instanceof CLOB)
      setClob(i, (CLOB) x);
    else if (x instanceof java.util.Date)
      setTimestamp(i, new Timestamp(((java.util.Date) x).getTime()));
    else
      POLJDBCErrMsg.throwSQLException(2, x.getClass().getName());
  }

  public void setObject(int i, Object x, int targetSqlType) throws SQLException
  {
    // The target type is used only for null; a non-null value is bound by its own class.
    if (x == null)
      setNull(i, targetSqlType);
    else
      setObject(i, x);
  }

  public void setObject(int i, Object x, int targetSqlType, int scale) throws SQLException
  {
    // A BigDecimal is rounded half up before binding, so 2.345 with scale 2 becomes 2.35; other
    // values pass unchanged.
    if (x instanceof BigDecimal)
      x = ((BigDecimal) x).setScale(scale, BigDecimal.ROUND_HALF_UP);
    setObject(i, x, targetSqlType);
  }

  /** Describes the columns the statement will return, from the prepared statement. */
  public ResultSetMetaData getMetaData() throws SQLException
  {
    checkOpen();
    // Builds the description from the statement's reused result set object.
    return result.getMetaData();
  }

  public void addBatch() throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setRef(int p0, java.sql.Ref p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setArray(int p0, java.sql.Array p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setURL(int p0, java.net.URL p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public java.sql.ParameterMetaData getParameterMetaData() throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public void setRowId(int p0, java.sql.RowId p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setNString(int p0, String p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setNCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setNClob(int p0, java.sql.NClob p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setClob(int p0, java.io.Reader p1, long p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setBlob(int p0, java.io.InputStream p1, long p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setNClob(int p0, java.io.Reader p1, long p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setSQLXML(int p0, java.sql.SQLXML p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setAsciiStream(int p0, java.io.InputStream p1, long p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setBinaryStream(int p0, java.io.InputStream p1, long p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setAsciiStream(int p0, java.io.InputStream p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setBinaryStream(int p0, java.io.InputStream p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setCharacterStream(int p0, java.io.Reader p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setNCharacterStream(int p0, java.io.Reader p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setClob(int p0, java.io.Reader p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setBlob(int p0, java.io.InputStream p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void setNClob(int p0, java.io.Reader p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }
}
