// Stand-in for the vendor JDBC driver's oracle.sql.BLOB: a binary large object. The stand-in holds the content
// in memory; it is bound to H2 as bytes, and an H2 BLOB read through the stand-in's result sets arrives as a
// BLOB. Its locator is a copy of the content, so setLocator(other.getLocator()) takes over the other's content.
// A BLOB selected from a table's column writes each change into that row (LobOrigin).
package oracle.sql;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import oracle.jdbc.stub.LobOrigin;

public class BLOB extends Datum implements Blob {
  private final Connection connection;
  private transient LobOrigin origin;

  public BLOB(Connection connection) throws SQLException {
    super(new byte[0]);
    this.connection = connection;
  }

  public Connection getConnection() throws SQLException { return connection; }

  public byte[] getLocator() { return LobOrigin.locator(origin, getBytes().clone()); }

  public void setLocator(byte[] locator) throws SQLException {
    if (LobOrigin.of(locator) != null) origin = LobOrigin.of(locator);
    setBytes(locator.clone());
    written();
  }

  /** The row and column this BLOB was selected from: its changes are written there. */
  public void setOrigin(LobOrigin origin) { this.origin = origin; }

  private void written() throws SQLException {
    if (origin != null) origin.write(getBytes());
  }

  /** Writes b at pos (from 1), growing the content as needed; returns the count written. */
  public int putBytes(long pos, byte[] b) throws SQLException { return setBytes(pos, b, 0, b.length); }

  @Override public long length() { return getBytes().length; }

  @Override public byte[] getBytes(long pos, int length) throws SQLException {
    byte[] d = getBytes();
    int from = start(pos, d.length);
    return Arrays.copyOfRange(d, from, from + Math.max(0, Math.min(length, d.length - from)));
  }

  @Override public InputStream getBinaryStream() { return new ByteArrayInputStream(getBytes()); }

  @Override public InputStream getBinaryStream(long pos, long length) throws SQLException {
    return new ByteArrayInputStream(getBytes(pos, (int) length));
  }

  @Override public long position(byte[] pattern, long start) throws SQLException {
    byte[] d = getBytes();
    for (int i = start(start, d.length); i + pattern.length <= d.length; i++)
      if (Arrays.equals(d, i, i + pattern.length, pattern, 0, pattern.length)) return i + 1;
    return -1;
  }

  @Override public long position(Blob pattern, long start) throws SQLException {
    return position(pattern.getBytes(1, (int) pattern.length()), start);
  }

  @Override public int setBytes(long pos, byte[] b) throws SQLException { return putBytes(pos, b); }

  @Override public int setBytes(long pos, byte[] b, int offset, int len) throws SQLException {
    byte[] d = getBytes();
    int from = start(pos, d.length);
    byte[] n = Arrays.copyOf(d, Math.max(d.length, from + len));
    System.arraycopy(b, offset, n, from, len);
    setBytes(n);
    written();
    return len;
  }

  @Override public OutputStream setBinaryStream(long pos) throws SQLException {
    start(pos, getBytes().length);
    return new OutputStream() {
      long at = pos;

      @Override public void write(int b) throws java.io.IOException { write(new byte[] {(byte) b}, 0, 1); }

      @Override public void write(byte[] b, int off, int len) throws java.io.IOException {
        try { at += setBytes(at, b, off, len); } catch (SQLException e) { throw new java.io.IOException(e); }
      }
    };
  }

  @Override public void truncate(long len) throws SQLException {
    setBytes(Arrays.copyOf(getBytes(), (int) Math.min(len, length())));
    written();
  }

  @Override public void free() { setBytes(new byte[0]); }

  @Override public String stringValue() { return new String(getBytes(), java.nio.charset.StandardCharsets.ISO_8859_1); }

  /** pos (from 1) as an index; one past the end is allowed. */
  private static int start(long pos, int length) throws SQLException {
    if (pos < 1 || pos > length + 1L) throw new SQLException("LOB offset out of range: " + pos);
    return (int) pos - 1;
  }
}
