/*
 * Presents a LiteJDBCLob as a java.sql.Clob. getSubString and putString pass to the lob's
 * character calls with positions lowered by one, and readers, searches and ranged writes are built
 * on those two. The ascii streams work on the lob directly.
 */
package oracle.lite.poljdbc;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * A CLOB column value or a new CLOB of a connection, reached through its LOB locator. The text is
 * kept in the database encoding; JDBC positions count from 1, the implementation's from 0.
 */
public class CLOB implements Clob
{
  private POLJDBCConnection conn;
  LiteJDBCLob lob;

  CLOB(POLJDBCConnection conn, LiteJDBCLob lob)
  {
    this.conn = conn;
    this.lob = lob;
  }

  public POLJDBCConnection getConnection()
  {
    return conn;
  }

  public int getLocator() throws SQLException
  {
    return lob.getLocator();
  }

  public long length() throws SQLException
  {
    return lob.getLobSize();
  }

  public String getSubString(long pos, int length) throws SQLException
  {
    if (pos < 1 || length < 0)
      POLJDBCErrMsg.throwSQLException(1);
    char[] buf = new char[length];
    int[] bytesRead = new int[1];
    // The one-slot bytesRead array is passed to getClobVal and not read here. A negative character
    // count gives an empty string, and pos 1 with length 5 on a 3-character value gives those 3
    // characters.
    int n = lob.getClobVal(pos - 1, length, buf, bytesRead);
    return new String(buf, 0, Math.max(n, 0));
  }

  /** Writes str at pos and returns the number of positions written. */
  public int putString(long pos, String str) throws SQLException
  {
    if (pos < 1)
      POLJDBCErrMsg.throwSQLException(1);
    return lob.setClobVal(pos - 1, str.toCharArray());
  }

  public Reader getCharacterStream() throws SQLException
  {
    return new StringReader(getSubString(1, (int) length()));
  }

  public Reader getCharacterStream(long pos, long length) throws SQLException
  {
    return new StringReader(getSubString(pos, (int) length));
  }

  public InputStream getAsciiStream() throws SQLException
  {
    return new POLLobInputStream(lob);
  }

  public long position(String searchstr, long start) throws SQLException
  {
    // Reads the whole value, then String.indexOf searches from start-1 and treats a negative index
    // as 0. For "abcabc" with "ca" and start 1 it finds index 2, which is returned as 3.
    int i = getSubString(1, (int) length()).indexOf(searchstr, (int) start - 1);
    return i < 0 ? -1 : i + 1;
  }

  public long position(Clob searchstr, long start) throws SQLException
  {
    return position(searchstr.getSubString(1, (int) searchstr.length()), start);
  }

  public int setString(long pos, String str) throws SQLException
  {
    putString(pos, str);
    // Returns the string's length rather than the count putString gives back.
    return str.length();
  }

  public int setString(long pos, String str, int offset, int len) throws SQLException
  {
    // substring throws StringIndexOutOfBoundsException when offset + len runs past the end of str.
    return setString(pos, str.substring(offset, offset + len));
  }

  public OutputStream setAsciiStream(long pos) throws SQLException
  {
    // the stream writes from the start of the LOB
    if (pos != 1)
      POLJDBCConnection.unimp();
    return new POLLobOutputStream(lob);
  }

  public Writer setCharacterStream(long pos) throws SQLException
  {
    if (pos != 1)
      POLJDBCConnection.unimp();
    return new POLClobWriter(this);
  }

  public void truncate(long len) throws SQLException
  {
    lob.setLobSize(len);
  }

  public void free() throws SQLException
  {
  }
}
