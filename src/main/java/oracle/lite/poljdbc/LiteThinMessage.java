package oracle.lite.poljdbc;

/*
 * L" THINMESSAGE " - Represents a message.
 */
abstract class LiteThinMessage
implements LiteThinMessageConstants
{
  /**
   * Length of the complete message.
   */
  protected int total_length;

  /**
   * Message Header. 
   */
  protected LiteThinMsgHdr msg_Hdr;

  /**
   * Constructs the LiteThinMessage
   */
  protected LiteThinMessage()
  {
    // No header exists until setHeader is called.
    total_length  = 0;
    msg_Hdr = null;
  }

  /**
   * Reset the object
   */
  protected void reset()
  {
    // The header object is kept and reset in place; a message without a header skips that step.
    total_length = 0;
    if (msg_Hdr != null)
    {
      msg_Hdr.reset ();
    }
  }

  /**
   * Set the Message Header in the message.
   */
  public void setHeader (LiteThinMsgHdr msg_Hdr)
  {
    this.msg_Hdr = msg_Hdr;
  }

  /**
   * Returns the total length of the message.
   */
  public int getTotalLength()
  {
    return total_length;
  }
}
