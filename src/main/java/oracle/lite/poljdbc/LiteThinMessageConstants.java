package oracle.lite.poljdbc;

/**
 * General constants applicable to complete message processing.
 */
interface LiteThinMessageConstants
{
  /**
   * Size in number of bytes to store Length of the message.
   */
  short MSG_LENGTH_FIELD_SIZE = 4;

  /**
   * Size in number of bytes to store Length of the message header.
   */
  short MSG_HDR_LENGTH_FIELD_SIZE = 4;
}
