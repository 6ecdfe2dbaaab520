/*
 * Presents a LiteJDBCLob as a java.sql.Blob. Reads and writes pass to the lob with each JDBC
 * position lowered by one, and searches copy the whole value into memory and scan it.
 */
package oracle.lite.poljdbc;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * A BLOB column value or a new BLOB of a connection, reached through its LOB locator. JDBC
 * positions count from 1; the implementation's offsets count from 0.
 */
public class BLOB implements Blob
{
  private POLJDBCConnection conn;
  LiteJDBCLob lob;

  BLOB(POLJDBCConnection conn, LiteJDBCLob lob)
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

  public byte[] getBytes(long pos, int length) throws SQLException
  {
    if (pos < 1 || length < 0)
      POLJDBCErrMsg.throwSQLException(1);
    byte[] buf = new byte[length];
    // getBlobVal returns the count read. A negative count becomes 0 and a short read is trimmed,
    // so pos 1 with length 10 on a 4-byte LOB returns 4 bytes.
    int n = lob.getBlobVal(pos - 1, length, buf);
    if (n < 0)
      n = 0;
    if (n == length)
      return buf;
    byte[] part = new byte[n];
    System.arraycopy(buf, 0, part, 0, n);
    return part;
  }

  public InputStream getBinaryStream() throws SQLException
  {
    return new POLLobInputStream(lob);
  }

  public InputStream getBinaryStream(long pos, long length) throws SQLException
  {
    return new java.io.ByteArrayInputStream(getBytes(pos, (int) length));
  }

  public long position(byte[] pattern, long start) throws SQLException
  {
    byte[] all = getBytes(1, (int) length());
    // Scans from start-1 and stops once the pattern can no longer fit. With all = {1,2,3,2,3},
    // pattern {2,3} and start 3, index 2 fails and index 3 matches, giving 4. Start 0 makes i =
    // -1, so the loop never runs and -1 is returned.
    for (int i = (int) start - 1; i >= 0 && i + pattern.length <= all.length; i++)
    {
      int j = 0;
      while (j < pattern.length && all[i + j] == pattern[j])
        j++;
      if (j == pattern.length)
        return i + 1;
    }
    return -1;
  }

  public long position(Blob pattern, long start) throws SQLException
  {
    return position(pattern.getBytes(1, (int) pattern.length()), start);
  }

  public int setBytes(long pos, byte[] bytes) throws SQLException
  {
    return setBytes(pos, bytes, 0, bytes.length);
  }

  public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException
  {
    if (pos < 1)
      POLJDBCErrMsg.throwSQLException(1);
    // Copies the slice so setBlobVal receives exactly len bytes starting at index 0, whatever
    // offset the caller used.
    byte[] part = new byte[len];
    System.arraycopy(bytes, offset, part, 0, len);
    return lob.setBlobVal(pos - 1, len, part);
  }

  public OutputStream setBinaryStream(long pos) throws SQLException
  {
    // the stream writes from the start of the LOB
    if (pos != 1)
      POLJDBCConnection.unimp();
    return new POLLobOutputStream(lob);
  }

  public void truncate(long len) throws SQLException
  {
    lob.setLobSize(len);
  }

  public void free() throws SQLException
  {
  }
}
