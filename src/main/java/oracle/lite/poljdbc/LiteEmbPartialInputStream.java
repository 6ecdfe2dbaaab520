package oracle.lite.poljdbc;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * Streams one column of the current row in pieces through the result set's native partial getters.
 */
class LiteEmbPartialInputStream extends InputStream
{
  static final short ASCIISTREAM   = 0;
  static final short UNICODESTREAM = 1;
  static final short BINARYSTREAM  = 2;

  private int        jhdbc;
  private int        jhstmt;
  private int        columnIndex;
  private short      kind;
  private int        available;
  private LiteEmbResultSet resultset;

  LiteEmbPartialInputStream(LiteEmbResultSet resultset, int col, short kind)
    throws SQLException
  {
    this.resultset = resultset;
    /* Check connection error */
    jhdbc = this.resultset.getConnectionHdl();
    if (jhdbc == 0)
      POLJDBCErrMsg.throwSQLException(17);
    /* Get statement handler */
    jhstmt = this.resultset.getStatementHdl();
    columnIndex = col;
    this.kind = kind;
    // The native call gets a flag set only for binary streams, and -1 from it means SQL NULL.
    available = this.resultset.jniGetStreamLength(jhdbc, jhstmt, columnIndex,
                                                  BINARYSTREAM == kind);
    // -1 signals SQL NULL
    if (available == -1)
      throw new POLJDBCNullException();
    // For unicode calculate length in bytes.
    if (kind == UNICODESTREAM)
      available *= 2;
  }

  /**
   * Returns available bytes.
   */
  public int available() throws IOException
  {
    // Set at construction and reduced as data is read.
    return available;
  }

  public int read() throws IOException
  {
    byte[] tmp = null;
    int int_value;

    // Unicode strings are represented by two bytes per character.
    if (kind == UNICODESTREAM) {
      tmp = new byte[2];
      int rc = read(tmp, 0, 2);
      if (rc < 0) return rc;
      int_value = ((tmp[0] << 8) & 0xff00) | (tmp[1] & 0xff);
    }
    // One byte per value; EOF is -1, so the sign bit is masked off.
    else {
      tmp = new byte[1];
      int rc = read(tmp, 0, 1);
      if (rc < 0) return rc;
      int_value = (tmp[0] & 0xff);
    }
    return int_value;
  }

  /**
   * Reads variable length bytes.
   */
  public int read(byte[] buf, int off, int maxLen)
    throws IOException
  {
    int i;
    int len;
    byte[] tmp;
    String unicode;
    char[]  out;

    /* Check connection error */
    jhdbc = resultset.getConnectionHdl();
    if (jhdbc == 0)
      throw new IOException();

    try {
      switch (kind) {
        case ASCIISTREAM:
          {
            // Each call asks the native side for the next piece of up to maxLen units and stores it
            // from off on.
            tmp = resultset.jniGetPartialAscii(jhdbc, jhstmt, columnIndex, maxLen);
            len = tmp.length;
            available -= len;
            for (i=0; i<len; i++) {
              buf[off + i] = tmp[i];
            }
            return len;
          }
        case UNICODESTREAM:
          {
            // maxLen / 2 chars are requested, and each returned char becomes two bytes, high byte first,
            // so "AB" fills 4 bytes and 4 is returned.
            unicode = resultset.jniGetPartialUnicode(jhdbc, jhstmt, columnIndex, maxLen / 2);
            out = unicode.toCharArray();
            for (i=0; i<out.length; i++) {
              buf[off + 2*i]   = (byte) (out[i] >> 8); 
              buf[off + 2*i+1] = (byte) (out[i] & 0xff); 
            }
            available -= unicode.length() * 2;
            return unicode.length() * 2;
          }
        case BINARYSTREAM:
          {
            tmp = resultset.jniGetPartialBinary(jhdbc, jhstmt, columnIndex, maxLen);
            len = tmp.length;
            available -= len;
            for (i=0; i<len; i++) {
              buf[off + i] = tmp[i];
            }
            return len;
          }
        default:
          POLJDBCErrMsg.throwIOException(3);
      }
      return -1;
    } catch (POLJDBCNullException nullExc) {
      // A NULL from the native side is treated as end of stream.
      return -1;
    } catch (SQLException e) {
      // Other SQL errors become an IOException that carries the original message.
      POLJDBCErrMsg.throwIOException(4, e.getMessage());
      return -1;
    }
  }
}
