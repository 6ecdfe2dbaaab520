package oracle.lite.poljdbc;

/* 
 * LITETHINMSGHDR - represents the message header . 
 */
abstract class LiteThinMsgHdr
{

  /**
   * Length of the message header.
   */
  protected int hdr_length;

  /**
   * Constructs the Message header.
   */
  protected LiteThinMsgHdr()
  {
    // -1 marks the length as not yet set.
    hdr_length    = -1;

  }

  /**
   * Reset the object.
   */
  abstract void reset();

  /**
   * Sets the length of the message header.
   * @return boolean 
   *             true => Set operation successful.
   *             false => Set operation failed
   */
  boolean setHeaderLength(int hdr_len)
  {
    // Negative lengths are refused and the previous value is kept; zero is accepted.
    if(hdr_len < 0)
    {
      return false;
    }

    hdr_length = hdr_len; 
    return true;
  }

  /**
   * Returns the length of the message header.
   */
  int getHeaderLength()
  {
    return hdr_length;
  }
}
