// Stand-in for the vendor JDBC driver's oracle.sql.CLOB: a character large object. The stand-in holds the
// content in memory; it is bound to H2 as a string, and an H2 CLOB read through the stand-in's result sets
// arrives as a CLOB. Its locator is the content's UTF-8 bytes, so setLocator(other.getLocator()) takes over
// the other's content. A CLOB selected from a table's column writes each change into that row (LobOrigin).
package oracle.sql;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;
import oracle.jdbc.stub.LobOrigin;

public class CLOB extends Datum implements Clob {
  public static final int DURATION_SESSION = 10;

  private final Connection connection;
  private final StringBuilder text = new StringBuilder();
  private boolean temporary;
  private transient LobOrigin origin;

  public CLOB(Connection connection) throws SQLException { this.connection = connection; }

  public static CLOB createTemporary(Connection connection, boolean cache, int duration) throws SQLException {
    CLOB c = new CLOB(connection);
    c.temporary = true;
    return c;
  }

  public void freeTemporary() throws SQLException {
    if (!temporary) throw new SQLException("ORA-22275: the CLOB is not temporary");
    free();
  }

  /** The stand-in's LOBs need no opening: they are never open, and close() has nothing to do. */
  public boolean isOpen() { return false; }

  public void close() {}

  public Connection getConnection() throws SQLException { return connection; }

  public byte[] getLocator() { return LobOrigin.locator(origin, getBytes()); }

  public void setLocator(byte[] locator) throws SQLException {
    if (LobOrigin.of(locator) != null) origin = LobOrigin.of(locator);
    text.setLength(0);
    text.append(new String(locator, StandardCharsets.UTF_8));
    written();
  }

  /** The row and column this CLOB was selected from: its changes are written there. */
  public void setOrigin(LobOrigin origin) { this.origin = origin; }

  private void written() throws SQLException {
    if (origin != null) origin.write(stringValue());
  }

  /** Writes chars at pos (from 1), growing the content as needed; returns the count written. */
  public int putChars(long pos, char[] chars) throws SQLException { return setString(pos, new String(chars)); }

  @Override public long length() { return text.length(); }

  @Override public String getSubString(long pos, int length) throws SQLException {
    int from = start(pos);
    return text.substring(from, from + Math.max(0, Math.min(length, text.length() - from)));
  }

  @Override public int setString(long pos, String s) throws SQLException {
    int from = start(pos);
    text.replace(from, Math.min(text.length(), from + s.length()), s);
    written();
    return s.length();
  }

  @Override public int setString(long pos, String s, int offset, int len) throws SQLException {
    return setString(pos, s.substring(offset, offset + len));
  }

  @Override public Reader getCharacterStream() { return new StringReader(text.toString()); }

  @Override public Reader getCharacterStream(long pos, long length) throws SQLException {
    return new StringReader(getSubString(pos, (int) length));
  }

  @Override public InputStream getAsciiStream() {
    return new ByteArrayInputStream(text.toString().getBytes(StandardCharsets.US_ASCII));
  }

  @Override public long position(String pattern, long start) throws SQLException {
    int i = text.indexOf(pattern, start(start));
    return i < 0 ? -1 : i + 1;
  }

  @Override public long position(Clob pattern, long start) throws SQLException {
    return position(pattern.getSubString(1, (int) pattern.length()), start);
  }

  @Override public Writer setCharacterStream(long pos) throws SQLException {
    start(pos);
    return new Writer() {
      long at = pos;

      @Override public void write(char[] c, int off, int len) throws java.io.IOException {
        try { at += setString(at, new String(c, off, len)); } catch (SQLException e) { throw new java.io.IOException(e); }
      }

      @Override public void flush() {}

      @Override public void close() {}
    };
  }

  @Override public OutputStream setAsciiStream(long pos) throws SQLException {
    Writer w = setCharacterStream(pos);
    return new OutputStream() {
      @Override public void write(int b) throws java.io.IOException { w.write(b & 0x7f); }
    };
  }

  @Override public void truncate(long len) throws SQLException {
    text.setLength((int) Math.min(len, text.length()));
    written();
  }

  @Override public void free() { text.setLength(0); }

  @Override public String stringValue() { return text.toString(); }

  @Override public byte[] getBytes() { return stringValue().getBytes(StandardCharsets.UTF_8); }

  @Override public void setBytes(byte[] bytes) {
    text.setLength(0);
    text.append(new String(bytes, StandardCharsets.UTF_8));
  }

  @Override public Object toJdbc() { return stringValue(); }

  private int start(long pos) throws SQLException {
    if (pos < 1 || pos > text.length() + 1L) throw new SQLException("LOB offset out of range: " + pos);
    return (int) pos - 1;
  }
}
