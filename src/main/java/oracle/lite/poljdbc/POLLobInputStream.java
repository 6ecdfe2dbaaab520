package oracle.lite.poljdbc;

import java.io.IOException;
import java.sql.SQLException;

/**
 * The <code>POLLobInputStream</code> class represents a byte-oriented data source from a LOB object.<p>
 * 
More specifically it allows implementers to read directly from a LOB.
 */
public class POLLobInputStream extends java.io.InputStream
{
  private LiteJDBCLob lob;
  /**
   * 0-based byte offset into the LOB for the next read.
   */
  long cursor=0L; 
  
  /**
   * Creates a stream that reads the given LOB from its start.
   */
  public POLLobInputStream(LiteJDBCLob lob)
  {
    this.lob  =lob;
    cursor=0L;
  }  
      
  public int read() throws java.io.IOException
  {
    byte[] b=new byte[1];
    int numread = this.read(b,0,1);
    if (numread <= 0)
      return -1;
    // Masked to 0..255 so a data byte 0xFF is not mistaken for the end-of-stream value -1.
    return b[0] & 0xff;
  }
  

  /**
    * Reads data into a byte array.
   */
  public int read(byte[] buf) throws java.io.IOException
  {
    if (buf == null) {
      throw new IllegalArgumentException();
    } 
    return read(buf, 0, buf.length);
  }

  /**
    * Reads data into a byte array.
   */
  
  public synchronized int read (byte[] b, int off, int len)
    throws java.io.IOException
  {
    if (b == null)
      throw new NullPointerException ();
    if (off < 0 || len < 0 || off + len > b.length)
      throw new IndexOutOfBoundsException ();
    
    if (len == 0)
      return 0;
    
    try
    {
      // The LOB is read into a fresh buffer from index 0, then copied to b at off. Only numread
      // bytes are copied.
      byte[] tmp = new byte[len];
      
      int numread = lob.getBlobVal(cursor, len, tmp); 
      // The cursor advances only on a positive read. Zero or negative results mean the end
      // of the LOB and are returned as -1.
      if (numread > 0) 
      {
        // Data was successfully read
        System.arraycopy(tmp, 0, b, off, numread);
        cursor+=numread;
      }
      return (numread > 0) ? numread : -1;
    }

    catch (SQLException e) 
    {
      throw new IOException(e.getMessage());
    }
  }

  /**
   * Returns an estimate of the number of bytes that can be read (or skipped over)
   * from this input stream without blocking by the next caller of a method for this input stream.  
   */
  
  public int available() throws java.io.IOException
  {
    try
    {
      // Remaining bytes from the cursor to the LOB size.
      return (int)(lob.getLobSize() - cursor);
    }
    catch (SQLException e) 
    {
      throw new IOException(e.getMessage());
    }
    
  }
  
  // position is 1-based; the cursor is 0-based
  void setPos(long position) throws IllegalArgumentException
  {
    if (position < 0) 
      throw new IllegalArgumentException();
    
    // Positions 0 and 1 both select the first byte, and 5 becomes cursor 4.
    if(position>0)
      cursor =position-1;
    else
      cursor=position;

  }  
}
