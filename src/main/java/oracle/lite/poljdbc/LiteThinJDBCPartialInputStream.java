/*
 * Streams one column of the current result-set row to the caller by sending repeated SQL_GET_DATA
 * requests over the request and result objects it shares with the result set. The constructor
 * first asks for the column's length, throwing POLJDBCNullException for a null value, and keeps it
 * in available as a byte count. Each read then fetches up to len bytes through thinGetPartialData
 * and unpacks them by kind: ASCII replies lose one trailing byte, unicode replies are decoded with
 * the database encoding and written as two bytes per char, and binary replies are copied
 * unchanged. Status 100 ends the stream, and every communication failure resets both request and
 * result objects.
 */
package oracle.lite.poljdbc;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Vector;

class LiteThinJDBCPartialInputStream extends InputStream
{
  private int jhdbc;                    // connection handle
  private int jhstmt;                   // stmt handle
  private int columnIndex;              // column index
  private short kind;					// 0- ascii. 1- unicode. 2- binary
  /**
   * Byte count still expected; for unicode it is twice the char length, and each read subtracts
   * what it returned.
   */
  private int available;				// stream length reported by thinGetStreamLength
  private LiteThinJDBCResultSet resultset;	// resultset handle
  private LiteThinRequest lt_req;       // request handler
  private LiteThinResult lt_res;        // result handler

  static final short ASCIISTREAM  = 0;
  static final short BINARYSTREAM = 2;
  static final short UNICODESTREAM = 1;



  LiteThinJDBCPartialInputStream(LiteThinJDBCResultSet resultset,
                                 int columnIndex, short kind) throws SQLException
  {
    this.resultset = resultset;
    jhdbc = this.resultset.getConnectionHdl();
    jhstmt = this.resultset.getStatementHdl();
    lt_req = this.resultset.getRequestObject();
    lt_res = this.resultset.getResultObject();
    this.columnIndex = columnIndex;
    this.kind = kind;
    available = thinGetStreamLength((kind == BINARYSTREAM)? true : false);
    if(available == -1)
      throw new POLJDBCNullException();
  // Unicode chars leave read as two bytes each, so a length of 10 chars becomes 20 available
  // bytes.
  if (kind == UNICODESTREAM)
      available *= 2;
  }

  public int read() throws java.io.IOException
  {
    int retval = 0;
    byte[] b = null;
    if (kind == UNICODESTREAM) {
      b = new byte[2];
      // A negative result from the array read, meaning end of stream, is passed back unchanged.
      if( (retval = read(b, 0, 2)) < 0)
    return retval;
      // b[0] becomes the high byte and b[1] the low byte, e.g. b[0]=0x00, b[1]=0x41 gives 0x0041.
      return ((int)b[0] << 8 & 0x0000FF00) | ((int)b[1] & 0x000000FF);
  } else {
      b = new byte[1];
      if( (retval = read(b, 0, 1)) < 0)
    return retval;
      return ((int)b[0] & 0x000000FF);
  }
  }

  public int read(byte b[], int off, int len) throws java.io.IOException 
  {
    int size = 0;
    byte x[] = null;
    char y[] = null;
    String str = null;
    int x_len = 0;
    
    // The slice b[off..off+len) must fit; for example b.length 10 with off 4 allows len up to 6,
    // so len 7 is rejected.
    if((b == null) || (off < 0) || (len < 0) || (len > b.length - off))
      POLJDBCErrMsg.throwIOException(3, "read: Invalid Argument");

    // len counts bytes the caller wants; thinGetPartialData turns that into the size to request
    // for each kind.
    x = thinGetPartialData(columnIndex, len, kind);    
    if (x == null)
      return -1;
    x_len = x.length;
    if(kind == ASCIISTREAM) {
      // The reply was sized len+1, and its last byte is left out of the copy, so a 6-byte reply
      // yields 5 bytes.
      System.arraycopy(x, 0, b, off, x_len-1);
      size = x_len-1;
  }
  else if(kind == UNICODESTREAM) {
      String encoding = resultset.conn.getDbCharEncoding();
      str = new String(x, encoding);
      y = str.toCharArray();
      byte y_msb, y_lsb;
      // The final decoded char, matching the extra unit requested, is not copied. For example len
      // 8 requests 5 chars, and 4 of them fill 8 bytes, high byte first.
      for(int i = 0; i < y.length - 1; i++) {
        y_msb = (byte)((y[i] >> 8) & 0x00FF);
        y_lsb = (byte)(y[i] & 0x00FF);
        b[off + (2*i)] = y_msb;
        b[off + (2*i) + 1] = y_lsb;
      }
      size = 2 * (y.length - 1);
    }
    else if(kind == BINARYSTREAM) {
        System.arraycopy(x, 0, b, off, x_len);
    size = x_len;
    }
    else {
      POLJDBCErrMsg.throwIOException(3, "Invalid Stream Kind");
    }
    available -= size;
    return size;
  }

  /**
   * Set at construction and reduced as data is read.
   */
  public int available() throws IOException
  {
    return available;
  }

  /**
   * Sends SQL_GET_DATA with a buffer length of 0 for binary or 1 for char data, so the reply's int
   * is the column length. That length is -1 for a null value and 0 after status 100.
   */
  private int thinGetStreamLength(boolean bin)
      throws SQLException
  {
    int status;
    int retval = 0;

    Vector args = new Vector(4);

    args.addElement(new Integer(jhstmt));
    args.addElement(new Short((short) columnIndex));
    if (bin) {
      args.addElement(new Short((short) POLJDBCSqlmacros.SQL_C_BINARY));
      args.addElement(new Integer(0));
    } else {
      args.addElement(new Short((short) POLJDBCSqlmacros.SQL_C_CHAR));
      args.addElement(new Integer(1));
    }

    try {
      // This writes it to the output stream...
      if(!lt_req.prepareRequest(LiteThinFunctionIndex.SQL_GET_DATA, args))
  POLJDBCErrMsg.throwSQLException(3, "thinGetStreamLength: Prepare Request Failed");

      lt_req.sendRequest();

    } catch (IOException ioe) {
      lt_req.reset();
      lt_res.reset();
      POLJDBCErrMsg.throwSQLException(3,
              "thinGetStreamLength: Request Communication Failed");
    }

    try {
      // Process the reply...
      lt_res.readResult();

      status = lt_res.getStatus();


      // The length int is read for every status before the status is acted on, so the reply is
      // consumed in order.
      int t = lt_res.getInt();

      // status 0 is success, 1 is warning
      if ((status == 0) || (status == 1)) {
        if (t == -1) retval = -1;
        else retval = t;
      }

      // Status -1 hands the error to the connection, 1 appends a warning to the result set, and -2
      // and 2 throw.
      switch (status) {
          case -1:
              resultset.conn.thinSQLError(resultset.conn.jhenv, jhdbc, jhstmt);
              break;

          case 1:
              SQLWarning warn = resultset.conn.thinSQLWarning(resultset.conn.jhenv, jhdbc, jhstmt);
              resultset.appendWarning(warn);
              break;

          case 100:
              retval = 0;
              break;

          case -2:
              POLJDBCErrMsg.throwSQLException(3, "thinGetStreamLength: Invalid Handle");
              break;

          case 2:
              POLJDBCErrMsg.throwSQLException(3 ,"thinGetStreamLength: Still Executing");
              break;
      }
    } catch (IOException ioe) {
      lt_req.reset();
      lt_res.reset();
      POLJDBCErrMsg.throwSQLException(3,
              "thinGetStreamLength: Result Communication Failed");
    }
    return retval;
  }

  // Get partial binary/ascii (byte[] form) data from stream
private byte[] thinGetPartialData(int colIndex, int len, int streamKind)
  throws IOException
    {
      // strings built from unicode data should have even length
      int valueType = POLJDBCSqlmacros.SQL_C_CHAR;
    int data_len = 0;
    int status;
    byte[] retval = null;
    if( (colIndex < 0) || (len < 0))
      POLJDBCErrMsg.throwIOException(3,
              "thinGetPartialData: Invalid col index/length");

    // ASCII adds one byte to len for the trailing byte dropped in read. Unicode requests len/2+1
    // chars, so len 10 gives 6. Binary asks for exactly len.
    switch(streamKind) {
        case ASCIISTREAM:
      valueType = POLJDBCSqlmacros.SQL_C_CHAR;
      data_len = len+1;
            break;
        case UNICODESTREAM:
      valueType = POLJDBCSqlmacros.SQL_C_CHAR;
      data_len = len/2+1;
            break;
        case BINARYSTREAM:
      valueType = POLJDBCSqlmacros.SQL_C_BINARY;
            data_len = len;
            break;
        default:
            POLJDBCErrMsg.throwIOException(3,
                        "thinGetPartialData: Invalid Stream Kind");
    }

    Vector args = new Vector(4);

    // Add the arguments for the partial data request..

    // Add the statement handle
    args.addElement(new Integer(jhstmt));

    // Add the column index to the vector.
    args.addElement(new Short((short) colIndex));

    args.addElement(new Short((short)valueType));

    args.addElement(new Integer(data_len));

    try {
      // This writes it to the output stream...
      if(!lt_req.prepareRequest(LiteThinFunctionIndex.SQL_GET_DATA, args))
  POLJDBCErrMsg.throwIOException(3, "thinGetPartialData: Prepare Request Failed");

      lt_req.sendRequest();
    } catch (IOException ioe) {
      lt_req.reset();
      lt_res.reset();
      throw ioe;
    }

    try {
      // Process the reply...
      lt_res.readResult();

      // See if status is error or Warning for this method...
      status = lt_res.getStatus();


      int t = lt_res.getInt();
      // A -1 length marks a null value and leaves retval null, which makes read return -1.
      if (t != -1) {
    int array_len = lt_res.getInt();
    // The reply's array length must lie between 0 and the size requested, so the copy into retval
    // cannot outgrow it.
    if ((array_len < 0) || (array_len > data_len))
      POLJDBCErrMsg.throwIOException(3,
              "thinGetPartialData: Invalid data length");
    retval = new byte[array_len];
    lt_res.getBytes(retval);
      }

    } catch (IOException ioe) {
      lt_req.reset();
      lt_res.reset();
      throw ioe;
    }

    String sqlmsg;
    // Status is handled only after the whole reply has been read.
    switch (status) {
        case -1:
            try {
                // A SQLException from the error lookup is rethrown as an IOException carrying the
                // same message, since read may only throw IOException.
                resultset.conn.thinSQLError(resultset.conn.jhenv, jhdbc, jhstmt);
            } catch(SQLException e) {

              sqlmsg = e.getMessage();
              throw new IOException(sqlmsg);
            }
            break;

        case 1:
            SQLWarning warn = resultset.conn.thinSQLWarning(resultset.conn.jhenv, jhdbc, jhstmt);
            resultset.appendWarning(warn);
            break;

        case 100:
            // Status 100 ends the stream; null makes read return -1.
            return null;

        case -2:
            POLJDBCErrMsg.throwIOException(3, "thinGetStreamLength: Invalid Handle");

        case 2:
            POLJDBCErrMsg.throwIOException(3, "thinGetStreamLength: Still Executing");
    }
    return retval;
  }
}
