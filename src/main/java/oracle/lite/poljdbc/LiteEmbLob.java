/*
 * Holds a native LOB handle tied to a connection and reads or writes it as bytes, splitting any
 * transfer longer than JNILIMIT into native calls of at most JNILIMIT bytes each. CLOB access goes
 * through the same byte methods and converts characters with the connection's database encoding.
 * Most methods re-read the connection handle before the native call, so a closed connection yields
 * error 17.
 */
package oracle.lite.poljdbc;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.sql.SQLException;

class LiteEmbLob implements LiteJDBCLob
{
  private LiteEmbJDBCConnection conn;
  private int jhdbc = 0;
  private int jhlob = 0;
  /**
   * Upper bound on the bytes moved by one native transfer, 32767.
   */
  private static int JNILIMIT = Short.MAX_VALUE;
  
  private static native int jniCreateBlob(int jhdbc) throws SQLException;
  private static native int jniGetBlobVal(int jhdbc, int jhlob, long offset, 
                                          int length, byte[] bytes) 
    throws SQLException;
  private static native int jniSetBlobVal(int jhdbc, int jhlob, long offset, 
                                          int length, byte[] bytes) 
    throws SQLException;
  private static native long jniGetBlobSize(int jhdbc, int jhlob) 
    throws SQLException;
  private static native void jniSetBlobSize(int jhdbc, int jhlob, long size) 
    throws SQLException;

  /**
   * Allocates a new native LOB on the connection; the second constructor instead adopts an
   * existing locator.
   */
  LiteEmbLob(LiteEmbJDBCConnection conn) throws SQLException
  {
    this.conn = conn;
    jhdbc = conn.getConnectionHdl();
    if (jhdbc == 0)
      POLJDBCErrMsg.throwSQLException(17);

    jhlob = jniCreateBlob(jhdbc);
  }

  LiteEmbLob(LiteEmbJDBCConnection conn, int jhlob) throws SQLException
  {
    this.conn = conn;
    jhdbc = conn.getConnectionHdl();
    if (jhdbc == 0)
      POLJDBCErrMsg.throwSQLException(17);
    
    this.jhlob = jhlob;
  }

  /**
   * Reads at most the smaller of length and buffer.length bytes into buffer from index 0, starting
   * at the LOB offset. For example, 70000 bytes with full chunks take two reads of 32767, leaving
   * 4466 for one final read, for a total of 70000. A -1 from a chunk stops the read and returns
   * what was already copied.
   */
  public int getBlobVal(long offset, int length, byte[] buffer)
    throws SQLException 
  {
    jhdbc = conn.getConnectionHdl();
    if (jhdbc == 0)
      POLJDBCErrMsg.throwSQLException(17);

    int ret_val = 0;
    int blen = buffer.length;
    int nread = blen > length ? length : blen;
    int total_read = 0;
    if (nread <= JNILIMIT) {
       return jniGetBlobVal(jhdbc, jhlob, offset, nread, buffer);
    }
    else   //bytes requested exceed JNILIMIT, read in chunks
    {
      int target_offset = 0;
      long db_offset = offset;
      byte[] b = new byte[JNILIMIT];
      do
      {
        int ret = jniGetBlobVal(jhdbc, jhlob, db_offset,  
                                JNILIMIT, b);
        if (ret == -1)
          return total_read;
        System.arraycopy(b, 0, buffer, target_offset, JNILIMIT);
        db_offset += ret;
        target_offset += ret;
        total_read += ret;
        nread -= ret; 
      } while (nread > JNILIMIT);
      
      if (nread > 0)
      {
        ret_val = jniGetBlobVal(jhdbc, jhlob, db_offset,  
                                nread, b);
        if (ret_val == -1)
          return total_read;
        System.arraycopy(b, 0, buffer, target_offset, nread);
        total_read += ret_val;
      }
    }
    return total_read;
  }

  public int getClobVal(long offset, int length, char[] buffer, int[] lendata) 
    throws SQLException {
    //Get the maxBytesPerChar to determine length of buffer needed to read chars
    CharsetEncoder dbCharsetEncoder= Charset.forName (conn.getDbCharEncoding()).newEncoder();
    // The encoder's per-char maximum sizes the byte buffer; with 2 bytes per char and a length of
    // 10, up to 20 bytes are read.
    int maxBytesPerChar = (new Float(dbCharsetEncoder.maxBytesPerChar())).intValue();
    byte[] b = new byte[length*maxBytesPerChar];
    int nRead =  getBlobVal(offset, length*maxBytesPerChar, b);
    if (nRead == -1) {
      return nRead;
    }
    try {
      String tmp = new String(b, 0, nRead, conn.getDbCharEncoding());
      int tmplen = tmp.length();
      int minlen = tmplen > length ? length : tmplen;
      tmp.getChars(0, minlen, buffer, 0);
      // When the bytes decode to more chars than fit, lendata[0] is the encoded size of only the
      // chars returned, so the caller learns how many bytes were consumed; otherwise it is every
      // byte read.
      if (tmplen > minlen) {
        lendata[0] = tmp.substring(0, minlen).getBytes(conn.getDbCharEncoding()).length;
      }
      else {
        lendata[0] = nRead;
      }
      return minlen;
    }
    catch (UnsupportedEncodingException e) {
      throw new SQLException ("Encoding not supported: " + conn.getDbCharEncoding());
    }
  }

  /**
   * Writes the smaller of lenin and buffer.length bytes; for example, 40000 bytes go as 32767 and
   * then 7233. Each chunk is copied into a fresh array because the native call takes no source
   * offset, and both offsets advance by the count the native side reports.
   */
  public int setBlobVal(long offset, int lenin, byte[] buffer)
    throws SQLException 
  {
    jhdbc = conn.getConnectionHdl();
    if (jhdbc == 0)
      POLJDBCErrMsg.throwSQLException(17);

    int ret_val = 0;
    int blen = buffer.length;
    int nwrite = blen > lenin ? lenin : blen;
    int total_write = 0;
    if (nwrite <= JNILIMIT) {
       return jniSetBlobVal(jhdbc, jhlob, offset, nwrite, buffer);
    }
    else   //bytes requested exceed JNILIMIT, write in chunks
    {
      ByteArrayOutputStream b = new ByteArrayOutputStream();
      int source_offset = 0;
      long db_offset = offset;
      do
      {
        b.write(buffer, source_offset, JNILIMIT);
        int ret = jniSetBlobVal(jhdbc, jhlob, db_offset,  
                                JNILIMIT, b.toByteArray());
        source_offset += ret;
        db_offset += ret;
        total_write += ret;
        nwrite -= ret; 
        b.reset();
      } while (nwrite > JNILIMIT);
      
      if (nwrite > 0)
      {
        b.write(buffer, source_offset, nwrite);
        ret_val = jniSetBlobVal(jhdbc, jhlob, db_offset,  
                                nwrite, b.toByteArray());
        total_write += ret_val;
      }
    }
    return total_write;
  }

  /**
   * Encodes all chars in the database encoding and returns the number of bytes written, which
   * differs from the char count for multi-byte text.
   */
  public int setClobVal(long offset, char[] charArr)
    throws SQLException {
      String tmp = new String(charArr);
      try {
          byte[] b = tmp.getBytes(conn.getDbCharEncoding());
          return setBlobVal(offset, b.length, b);
      }
      catch (UnsupportedEncodingException e) {
          throw new SQLException("Encoding not supported: " + conn.getDbCharEncoding());
      }
  }

  public long getLobSize()
    throws SQLException 
  {
    jhdbc = conn.getConnectionHdl();
    if (jhdbc == 0)
      POLJDBCErrMsg.throwSQLException(17);

    return jniGetBlobSize(jhdbc, jhlob);
  }

  /**
   * Unlike the other methods, this uses the handle cached by the last call without re-reading it.
   */
  public void setLobSize(long size)
    throws SQLException
  {
    jniSetBlobSize(jhdbc, jhlob, size);
  }
     
  public int getLocator()
    throws SQLException 
  {
    return jhlob;
  }

  public void setLocator(int jhlob)
    throws SQLException 
  {
    this.jhlob = jhlob;
  }
 }
