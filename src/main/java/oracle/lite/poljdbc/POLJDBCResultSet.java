/*
 * Reads the rows of a statement's executed SQL and keeps its own row counter alongside the
 * implementation cursor. Forward-only statements move with fetch and others with the scroll fetch,
 * and scroll reads the position back from the statement. Every getter goes through getVal or
 * getStream, which record whether the last value read was NULL; the primitive getters then turn
 * NULL into 0 or false. Name-based getters resolve the column with findColumn, which builds a new
 * description on each call. checkOpen and isClosed look only at the owning statement.
 */
package oracle.lite.poljdbc;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

/**
 * Result set over the LiteJDBCResultSet of a statement. A statement keeps one result set and
 * reuses it for each execution: close() ends the current rows only. Values are fetched column by
 * column in the JDBC type asked for; SQL NULL comes back as POLJDBCNullException and is reported
 * through wasNull. The rows are read-only.
 */
public class POLJDBCResultSet implements ResultSet
{
  /**
   * The owning statement, whose type, options and closed state drive the positioning and checks
   * here.
   */
  protected OracleStatement stmt;
  /**
   * All fetches and value reads go through this implementation cursor.
   */
  LiteJDBCResultSet imp;
  /**
   * Taken from the statement to reach the implementation factory and to hand to the LOB wrappers.
   */
  private POLJDBCConnection conn;
  /**
   * Set by each value or stream read and describes only the most recent one.
   */
  private boolean wasNull = false;
  /** 0 before the first row; -1 after the last. */
  private int row = 0;

  POLJDBCResultSet(OracleStatement stmt) throws SQLException
  {
    this.stmt = stmt;
    conn = stmt.conn;
    // Bound to the statement's implementation statement, so it sees whatever that statement last
    // executed.
    imp = conn.impFactory.createResultSet(stmt.impStmt);
  }

  private void checkOpen() throws SQLException
  {
    // Error 18 is "Statement is closed"; this object has no closed flag of its own.
    if (stmt.isClosed())
      POLJDBCErrMsg.throwSQLException(18);
  }

  private boolean scrollable() throws SQLException
  {
    // Any type other than forward-only counts as scrollable.
    return stmt.getResultSetType() != ResultSet.TYPE_FORWARD_ONLY;
  }

  // Positioning

  public boolean next() throws SQLException
  {
    checkOpen();
    // The counter is incremented here rather than read from the statement. From before-first,
    // three successful calls give row 3, and the first failing call sets -1 to mark after-last.
    boolean found = scrollable() ? imp.extendedFetch(1, 0) : imp.fetch();
    if (found)
      row++;
    else
      row = -1;
    return found;
  }

  /**
   * Positions with the scroll fetch: 1 next, 2 first, 3 last, 4 prior, 5 absolute, 6 relative.
   * The row number is the statement's option 14, asked after each move.
   */
  private boolean scroll(int orientation, int offset) throws SQLException
  {
    checkOpen();
    // A forward-only result set rejects every move except next with error 3.
    if (!scrollable())
      POLJDBCErrMsg.throwSQLException(3, "Result set is forward only");
    boolean found = imp.extendedFetch(orientation, offset);
    // On success the row number is read back from the statement. On failure a backward move
    // (prior, or a negative offset) sets the counter to 0 and any other move sets it to -1, so
    // relative(-10) from row 4 gives 0 and absolute(99) over 5 rows gives -1.
    row = found ? ((Integer) stmt.impStmt.getOption((short) 14)).intValue()
        : (orientation == 4 || offset < 0 ? 0 : -1);
    return found;
  }

  public boolean previous() throws SQLException
  {
    // Orientation 4, prior; if no row is found the counter becomes 0.
    return scroll(4, 0);
  }

  public boolean first() throws SQLException
  {
    return scroll(2, 0);
  }

  public boolean last() throws SQLException
  {
    return scroll(3, 0);
  }

  public boolean absolute(int r) throws SQLException
  {
    // r is passed as the absolute offset; see scroll for the counter when no such row exists.
    return scroll(5, r);
  }

  public boolean relative(int r) throws SQLException
  {
    // Moves r rows from the current one; a failing negative r sets the counter to 0 and a failing
    // positive r sets it to -1.
    return scroll(6, r);
  }

  public void beforeFirst() throws SQLException
  {
    // Absolute 0 places the cursor before the first row, but scroll reports no row and sets -1 for
    // a zero offset, so the counter is corrected to 0 afterwards.
    scroll(5, 0);
    row = 0;
  }

  public void afterLast() throws SQLException
  {
    // Moves to the last row and then one step past it, where no row is found; the counter is then
    // fixed at -1, which also covers an empty result.
    scroll(3, 0);
    scroll(1, 0);
    row = -1;
  }

  public boolean isBeforeFirst() throws SQLException
  {
    // Judged only from the counter: true after an execution and after a backward move off the
    // front.
    return row == 0;
  }

  public boolean isAfterLast() throws SQLException
  {
    // -1 follows a next that runs off the end, a failed forward scroll, or afterLast.
    return row == -1;
  }

  public boolean isFirst() throws SQLException
  {
    // Row 1 is set either by the first next or by a value read back from the statement.
    return row == 1;
  }

  /** On a row, true if moving to the last row gives the same row number; the row is then taken again. */
  public boolean isLast() throws SQLException
  {
    // Before the first row or after the last, no row is last and the cursor is not moved.
    if (row <= 0)
      return false;
    int at = row;
    scroll(3, 0);
    // At row 3 of 5, last reports row 5, so the answer is false and absolute(3) brings the cursor
    // back to row 3.
    boolean last = row == at;
    // Restoring the position also resets the counter from the statement.
    scroll(5, at);
    return last;
  }

  public int getRow() throws SQLException
  {
    // Hides the -1 marker, so after the last row this reports 0, as it does before the first.
    return row > 0 ? row : 0;
  }

  /** Ends the current rows; the statement's next execution fills this object again. */
  public void close() throws SQLException
  {
    // The implementation cursor is closed only while the statement is open. The counter and the
    // null flag are reset in both cases so the next execution starts before the first row.
    if (!stmt.isClosed())
      imp.close();
    row = 0;
    wasNull = false;
  }

  public boolean wasNull() throws SQLException
  {
    return wasNull;
  }

  // Values

  /** The value of a column in the given JDBC type, or null for SQL NULL. */
  Object getVal(int columnIndex, int sqlType) throws SQLException
  {
    checkOpen();
    try
    {
      // The implementation converts the column to the requested JDBC type; SQL NULL arrives as
      // POLJDBCNullException, which is caught here.
      Object v = imp.getVal(columnIndex, sqlType);
      // Cleared only after a successful read, so a read that fails with another exception leaves
      // the earlier flag in place.
      wasNull = false;
      return v;
    }
    catch (POLJDBCNullException e)
    {
      wasNull = true;
      return null;
    }
  }

  public String getString(int columnIndex) throws SQLException
  {
    // NULL comes back as null, and wasNull becomes true.
    return (String) getVal(columnIndex, Types.VARCHAR);
  }

  public boolean getBoolean(int columnIndex) throws SQLException
  {
    Boolean v = (Boolean) getVal(columnIndex, Types.BIT);
    // NULL reads as false; wasNull tells it apart from a stored false.
    return v != null && v.booleanValue();
  }

  public byte getByte(int columnIndex) throws SQLException
  {
    Byte v = (Byte) getVal(columnIndex, Types.TINYINT);
    // NULL reads as 0, as in each numeric primitive getter below.
    return v == null ? 0 : v.byteValue();
  }

  public short getShort(int columnIndex) throws SQLException
  {
    Short v = (Short) getVal(columnIndex, Types.SMALLINT);
    return v == null ? 0 : v.shortValue();
  }

  public int getInt(int columnIndex) throws SQLException
  {
    Integer v = (Integer) getVal(columnIndex, Types.INTEGER);
    return v == null ? 0 : v.intValue();
  }

  public long getLong(int columnIndex) throws SQLException
  {
    Long v = (Long) getVal(columnIndex, Types.BIGINT);
    return v == null ? 0 : v.longValue();
  }

  public float getFloat(int columnIndex) throws SQLException
  {
    Float v = (Float) getVal(columnIndex, Types.FLOAT);
    // FLOAT is requested and the result cast to Float, the same request getObject makes for REAL
    // columns.
    return v == null ? 0 : v.floatValue();
  }

  public double getDouble(int columnIndex) throws SQLException
  {
    Double v = (Double) getVal(columnIndex, Types.DOUBLE);
    return v == null ? 0 : v.doubleValue();
  }

  public BigDecimal getBigDecimal(int columnIndex) throws SQLException
  {
    return (BigDecimal) getVal(columnIndex, Types.NUMERIC);
  }

  public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
  {
    BigDecimal v = getBigDecimal(columnIndex);
    // Rounded half up, so 1.255 with scale 2 gives 1.26; NULL stays null.
    return v == null ? null : v.setScale(scale, BigDecimal.ROUND_HALF_UP);
  }

  public byte[] getBytes(int columnIndex) throws SQLException
  {
    return (byte[]) getVal(columnIndex, Types.VARBINARY);
  }

  public Date getDate(int columnIndex) throws SQLException
  {
    // Each date, time and timestamp getter requests its own JDBC type and casts the result to the
    // matching class.
    return (Date) getVal(columnIndex, Types.DATE);
  }

  public Time getTime(int columnIndex) throws SQLException
  {
    return (Time) getVal(columnIndex, Types.TIME);
  }

  public Timestamp getTimestamp(int columnIndex) throws SQLException
  {
    return (Timestamp) getVal(columnIndex, Types.TIMESTAMP);
  }

  /**
   * The calendar is not applied; the value is the one the plain getter returns.
   */
  public Date getDate(int columnIndex, Calendar cal) throws SQLException
  {
    return getDate(columnIndex);
  }

  public Time getTime(int columnIndex, Calendar cal) throws SQLException
  {
    return getTime(columnIndex);
  }

  public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException
  {
    return getTimestamp(columnIndex);
  }

  public Blob getBlob(int columnIndex) throws SQLException
  {
    LiteJDBCLob lob = (LiteJDBCLob) getVal(columnIndex, Types.BLOB);
    // The implementation LOB is wrapped together with the connection; NULL yields null.
    return lob == null ? null : new BLOB(conn, lob);
  }

  public Clob getClob(int columnIndex) throws SQLException
  {
    LiteJDBCLob lob = (LiteJDBCLob) getVal(columnIndex, Types.CLOB);
    return lob == null ? null : new CLOB(conn, lob);
  }

  private InputStream getStream(int columnIndex, short kind) throws SQLException
  {
    checkOpen();
    try
    {
      // The connection's factory builds the stream over this cursor and column. The kind is 0, 1
      // or 2 as passed by the ASCII, Unicode and binary methods.
      InputStream in = conn.impFactory.createPartialInputStream(imp, columnIndex, kind);
      wasNull = false;
      return in;
    }
    catch (POLJDBCNullException e)
    {
      wasNull = true;
      return null;
    }
  }

  public InputStream getAsciiStream(int columnIndex) throws SQLException
  {
    return getStream(columnIndex, (short) 0);
  }

  public InputStream getUnicodeStream(int columnIndex) throws SQLException
  {
    return getStream(columnIndex, (short) 1);
  }

  public InputStream getBinaryStream(int columnIndex) throws SQLException
  {
    return getStream(columnIndex, (short) 2);
  }

  public Reader getCharacterStream(int columnIndex) throws SQLException
  {
    // Reads the whole value as a string first, and that read sets wasNull.
    String s = getString(columnIndex);
    return s == null ? null : new StringReader(s);
  }

  /** The value in the class of its column type. */
  public Object getObject(int columnIndex) throws SQLException
  {
    // Chooses the read by the type reported in a newly built description.
    int type = getMetaData().getColumnType(columnIndex);
    switch (type)
    {
      case Types.BLOB:
        return getBlob(columnIndex);
      case Types.CLOB:
        return getClob(columnIndex);
      case Types.REAL:
        // A REAL column is read by asking for FLOAT, which returns a Float, and a FLOAT column by
        // asking for DOUBLE, which returns a Double, matching the Java classes JDBC gives these
        // types.
        return getVal(columnIndex, Types.FLOAT);
      case Types.FLOAT:
        return getVal(columnIndex, Types.DOUBLE);
      default:
        // Every other type is requested as itself, so the implementation decides the returned
        // class.
        return getVal(columnIndex, type);
    }
  }

  public Object getObject(int columnIndex, Map map) throws SQLException
  {
    // The type map is not consulted.
    return getObject(columnIndex);
  }

  // By name

  public int findColumn(String columnName) throws SQLException
  {
    ResultSetMetaData md = getMetaData();
    int n = md.getColumnCount();
    // Columns are numbered from 1 and compared ignoring case, and with duplicate names the first
    // match wins. Each call builds a new description, so repeated by-name reads repeat this scan.
    for (int i = 1; i <= n; i++)
      if (columnName.equalsIgnoreCase(md.getColumnName(i)))
        return i;
    // Error 14 with the name, e.g. "Invalid column name: PRICE"; the return after it is only there
    // for the compiler.
    POLJDBCErrMsg.throwSQLException(14, columnName);
    return 0;
  }

  public String getString(String columnName) throws SQLException
  {
    // Each by-name getter resolves the index first, so an unknown name fails with error 14 before
    // any value is read or wasNull changes.
    return getString(findColumn(columnName));
  }

  public boolean getBoolean(String columnName) throws SQLException
  {
    return getBoolean(findColumn(columnName));
  }

  public byte getByte(String columnName) throws SQLException
  {
    return getByte(findColumn(columnName));
  }

  public short getShort(String columnName) throws SQLException
  {
    return getShort(findColumn(columnName));
  }

  public int getInt(String columnName) throws SQLException
  {
    return getInt(findColumn(columnName));
  }

  public long getLong(String columnName) throws SQLException
  {
    return getLong(findColumn(columnName));
  }

  public float getFloat(String columnName) throws SQLException
  {
    return getFloat(findColumn(columnName));
  }

  public double getDouble(String columnName) throws SQLException
  {
    return getDouble(findColumn(columnName));
  }

  public BigDecimal getBigDecimal(String columnName) throws SQLException
  {
    return getBigDecimal(findColumn(columnName));
  }

  public BigDecimal getBigDecimal(String columnName, int scale) throws SQLException
  {
    return getBigDecimal(findColumn(columnName), scale);
  }

  public byte[] getBytes(String columnName) throws SQLException
  {
    return getBytes(findColumn(columnName));
  }

  public Date getDate(String columnName) throws SQLException
  {
    return getDate(findColumn(columnName));
  }

  public Time getTime(String columnName) throws SQLException
  {
    return getTime(findColumn(columnName));
  }

  public Timestamp getTimestamp(String columnName) throws SQLException
  {
    return getTimestamp(findColumn(columnName));
  }

  public Date getDate(String columnName, Calendar cal) throws SQLException
  {
    // As with the index versions, the calendar is not applied.
    return getDate(findColumn(columnName));
  }

  public Time getTime(String columnName, Calendar cal) throws SQLException
  {
    return getTime(findColumn(columnName));
  }

  public Timestamp getTimestamp(String columnName, Calendar cal) throws SQLException
  {
    return getTimestamp(findColumn(columnName));
  }

  public Blob getBlob(String columnName) throws SQLException
  {
    return getBlob(findColumn(columnName));
  }

  public Clob getClob(String columnName) throws SQLException
  {
    return getClob(findColumn(columnName));
  }

  public InputStream getAsciiStream(String columnName) throws SQLException
  {
    return getAsciiStream(findColumn(columnName));
  }

  public InputStream getUnicodeStream(String columnName) throws SQLException
  {
    return getUnicodeStream(findColumn(columnName));
  }

  public InputStream getBinaryStream(String columnName) throws SQLException
  {
    return getBinaryStream(findColumn(columnName));
  }

  public Reader getCharacterStream(String columnName) throws SQLException
  {
    return getCharacterStream(findColumn(columnName));
  }

  public Object getObject(String columnName) throws SQLException
  {
    return getObject(findColumn(columnName));
  }

  public Object getObject(String columnName, Map map) throws SQLException
  {
    return getObject(findColumn(columnName), map);
  }

  // Description

  /** A new description for each call, since the statement may have run other SQL since. */
  public ResultSetMetaData getMetaData() throws SQLException
  {
    checkOpen();
    // findColumn and getObject also come here, so each of those calls pays for a new description.
    return new OracleResultSetMetaData(stmt, (OracleResultSet) this);
  }

  public SQLWarning getWarnings() throws SQLException
  {
    // Warnings come from the implementation cursor, not from the statement.
    return imp.getWarnings();
  }

  public void clearWarnings() throws SQLException
  {
    imp.clearWarnings();
  }

  public String getCursorName() throws SQLException
  {
    return stmt.getCursorName();
  }

  public Statement getStatement() throws SQLException
  {
    return stmt;
  }

  public int getType() throws SQLException
  {
    // The statement's type also decides whether moves use fetch or the scroll fetch.
    return stmt.getResultSetType();
  }

  public int getConcurrency() throws SQLException
  {
    return stmt.getResultSetConcurrency();
  }

  public int getFetchDirection() throws SQLException
  {
    // Reports forward whatever direction was passed to setFetchDirection.
    return ResultSet.FETCH_FORWARD;
  }

  public void setFetchDirection(int direction) throws SQLException
  {
    // Direction and fetch size are the statement's settings, so changing them here affects its
    // later executions too.
    stmt.setFetchDirection(direction);
  }

  public int getFetchSize() throws SQLException
  {
    return stmt.getFetchSize();
  }

  public void setFetchSize(int rows) throws SQLException
  {
    stmt.setFetchSize(rows);
  }

  public int getHoldability() throws SQLException
  {
    return stmt.getResultSetHoldability();
  }

  public boolean isClosed() throws SQLException
  {
    // Follows the statement rather than close on this object: after close this still returns false
    // while the statement is open.
    return stmt.isClosed();
  }

  public boolean rowUpdated() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean rowInserted() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public boolean rowDeleted() throws SQLException
  {
    POLJDBCConnection.unimp(); return false;
  }

  public void updateNull(int p0) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateBoolean(int p0, boolean p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateByte(int p0, byte p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateShort(int p0, short p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateInt(int p0, int p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateLong(int p0, long p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateFloat(int p0, float p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateDouble(int p0, double p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateBigDecimal(int p0, java.math.BigDecimal p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateString(int p0, String p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateBytes(int p0, byte[] p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateDate(int p0, java.sql.Date p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateTime(int p0, java.sql.Time p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateTimestamp(int p0, java.sql.Timestamp p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateAsciiStream(int p0, java.io.InputStream p1, int p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateBinaryStream(int p0, java.io.InputStream p1, int p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateCharacterStream(int p0, java.io.Reader p1, int p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateObject(int p0, Object p1, int p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateObject(int p0, Object p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateNull(String p0) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateBoolean(String p0, boolean p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateByte(String p0, byte p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateShort(String p0, short p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateInt(String p0, int p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateLong(String p0, long p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateFloat(String p0, float p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateDouble(String p0, double p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateBigDecimal(String p0, java.math.BigDecimal p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateString(String p0, String p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateBytes(String p0, byte[] p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateDate(String p0, java.sql.Date p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateTime(String p0, java.sql.Time p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateTimestamp(String p0, java.sql.Timestamp p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateAsciiStream(String p0, java.io.InputStream p1, int p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateBinaryStream(String p0, java.io.InputStream p1, int p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateCharacterStream(String p0, java.io.Reader p1, int p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateObject(String p0, Object p1, int p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateObject(String p0, Object p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void insertRow() throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateRow() throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void deleteRow() throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void refreshRow() throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void cancelRowUpdates() throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void moveToInsertRow() throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void moveToCurrentRow() throws SQLException
  {
    POLJDBCConnection.unimp();
  }


  public java.sql.Ref getRef(int p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public java.sql.Array getArray(int p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }


  public java.sql.Ref getRef(String p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public java.sql.Array getArray(String p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public java.net.URL getURL(int p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public java.net.URL getURL(String p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public void updateRef(int p0, java.sql.Ref p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateRef(String p0, java.sql.Ref p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateBlob(int p0, java.sql.Blob p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateBlob(String p0, java.sql.Blob p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateClob(int p0, java.sql.Clob p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateClob(String p0, java.sql.Clob p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateArray(int p0, java.sql.Array p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateArray(String p0, java.sql.Array p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public java.sql.RowId getRowId(int p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public java.sql.RowId getRowId(String p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public void updateRowId(int p0, java.sql.RowId p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateRowId(String p0, java.sql.RowId p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateNString(int p0, String p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateNString(String p0, String p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateNClob(int p0, java.sql.NClob p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateNClob(String p0, java.sql.NClob p1) throws SQLException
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

  public java.sql.SQLXML getSQLXML(int p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public java.sql.SQLXML getSQLXML(String p0) throws SQLException
  {
    POLJDBCConnection.unimp(); return null;
  }

  public void updateSQLXML(int p0, java.sql.SQLXML p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateSQLXML(String p0, java.sql.SQLXML p1) throws SQLException
  {
    POLJDBCConnection.unimp();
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

  public void updateNCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateNCharacterStream(String p0, java.io.Reader p1, long p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateAsciiStream(int p0, java.io.InputStream p1, long p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateBinaryStream(int p0, java.io.InputStream p1, long p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateAsciiStream(String p0, java.io.InputStream p1, long p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateBinaryStream(String p0, java.io.InputStream p1, long p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateCharacterStream(String p0, java.io.Reader p1, long p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateBlob(int p0, java.io.InputStream p1, long p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateBlob(String p0, java.io.InputStream p1, long p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateClob(int p0, java.io.Reader p1, long p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateClob(String p0, java.io.Reader p1, long p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateNClob(int p0, java.io.Reader p1, long p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateNClob(String p0, java.io.Reader p1, long p2) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateNCharacterStream(int p0, java.io.Reader p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateNCharacterStream(String p0, java.io.Reader p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateAsciiStream(int p0, java.io.InputStream p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateBinaryStream(int p0, java.io.InputStream p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateCharacterStream(int p0, java.io.Reader p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateAsciiStream(String p0, java.io.InputStream p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateBinaryStream(String p0, java.io.InputStream p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateCharacterStream(String p0, java.io.Reader p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateBlob(int p0, java.io.InputStream p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateBlob(String p0, java.io.InputStream p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateClob(int p0, java.io.Reader p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateClob(String p0, java.io.Reader p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateNClob(int p0, java.io.Reader p1) throws SQLException
  {
    POLJDBCConnection.unimp();
  }

  public void updateNClob(String p0, java.io.Reader p1) throws SQLException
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

  public <T> T unwrap(Class<T> iface) throws SQLException
  {
    // An interface this object does not implement fails with error 1 naming it; otherwise the
    // object itself is returned, cast.
    if (!iface.isInstance(this))
      POLJDBCErrMsg.throwSQLException(1, iface.getName());
    return iface.cast(this);
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException
  {
    // No wrapped object is consulted; only this object's own types count.
    return iface.isInstance(this);
  }
}
