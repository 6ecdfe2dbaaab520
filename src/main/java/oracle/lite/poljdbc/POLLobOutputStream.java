package oracle.lite.poljdbc;

import java.io.IOException;
import java.sql.SQLException;

/**
 * The <code>POLLobOutputStream</code> class represents a byte-oriented data sink for a LOB object.<p>
 * 
More specifically it allows implementers to write directly to a LOB.
 */
public class POLLobOutputStream extends java.io.OutputStream
{
  private LiteJDBCLob lob;
  /**
   * Holds a 0-based offset, or -1 to append at the current LOB size.
   */
  long  _pos  = -1L;   // -1 means append at 'end'
  
  /**
   * Creates a stream that writes to the given LOB from its start.
   */
  public POLLobOutputStream(LiteJDBCLob lob)
  {
    this.lob  =lob;
    // The first write starts at the beginning of the LOB unless setPos changes it.
    _pos  = 0L;
  }  
      
  /**
   *  Writes at the position set by setPos, or at the end of the LOB
   */
  public synchronized void write (int b)
    throws java.io.IOException
  {
    b &= 0xFF;

    byte[] buf = new byte[1];
    buf[0] = (byte) b;
    write (buf, 0, 1);
  }


  /**
   *  Writes at the position set by setPos, or at the end of the LOB
   */
  public synchronized void write (byte[] buf)
    throws java.io.IOException
  {
    if (buf == null)
      throw new IllegalArgumentException ();
    write (buf, 0, buf.length);
  }

  /**
   *  Writes at the position set by setPos, or at the end of the LOB
   */
  public void write(byte[] b, int off, int len) 
      throws java.io.IOException
  {
    if (b == null)
      throw new NullPointerException ();
    if (off < 0 || len < 0 || off + len > b.length)
      throw new IndexOutOfBoundsException ();
    if (len == 0)
      return;
    
    try
    {
      // A whole array starting at 0 is passed straight through. A slice is copied first, because
      // setBlobVal is given the data from index 0.
      if(off == 0 && len >= b.length)
        lob.setBlobVal((_pos == -1L) ? lob.getLobSize() : _pos, len, b);
      else
      {
        byte[] tmp = new byte[len];
        System.arraycopy(b, off, tmp, 0, len);
        lob.setBlobVal((_pos == -1L) ? lob.getLobSize() : _pos, len, tmp);
      }
      
      // setPos affects only the next write. Later writes append at the LOB's end, not right after
      // the previous write.
      _pos = -1L;  // reset so the next call to write appends at the end
    }
    catch (SQLException e)
    {
      throw new IOException(e.getMessage());
    }
  }  
  
  // position is 1-based; _pos is 0-based
  void setPos(long position) throws IllegalArgumentException{
    if (position < 0) 
      throw new IllegalArgumentException();
    
    // Positions 0 and 1 both map to offset 0. Because negatives are rejected, setPos cannot select
    // append mode; only a completed write does.
    if(position>0)
      _pos = position-1;
    else
      _pos = position;
  }
}
