package oracle.dacf.util.errormanager;

/**
 * A wrapper that represents textual information associated with an Error
 * Message. An ErrorMessageText typically contains an
 * attribute id and the error's message.
 *
 * @see oracle.dacf.util.errormanager.ErrorMessage
 * @see oracle.dacf.util.errormanager.ErrorAttribute
 */
public class ErrorMessageText implements ErrorAttribute
{
  /**
   * Both are built from plain strings in the constructor and may wrap null.
   */
  protected MessageId _id;
  protected MessageText _message;

  /**
   * Constructor.
   */
  private ErrorMessageText()
  {
  }

  /**
   * Constructor.
   * @param id id
   * @param message message
   */
  public ErrorMessageText(String id, String message)
  {
    _id = new MessageId(id);
    _message = new MessageText(message);
  }

  /**
   * Constructor.
   * @param message message
   */
  public ErrorMessageText(String message)
  {
    // A single-space id trims to empty, so toString treats it as absent and prints only the
    // message.
    this(" ", message);
  }

  /**
   * Returns text prefixed with the ID if it exists.
   * @return text
   */
  public String toString()
  {
    // Example: id "E12" with message "Bad value" gives "E12: Bad value"; id " " gives just "Bad
    // value".
    if (getId() == null || getId().toString() == null || getId().toString().trim().equals(""))
      return getMessage().toString();
    else
      return new String(getId().toString() + ": " + getMessage().toString());
  }

  /**
   * Returns label.
   * @return label
   */
  public String getLabel()
  {
    return Res.getString(Res.ERROR_MESSAGE_PREFIX);
  }

  /**
   * Returns messageID.
   * @return messageID
   */
  public MessageId getId()
  {
    return _id;
  }

  /**
   * Returns message.
   * @return messageText
   */
  public MessageText getMessage()
  {
    return _message;
  }

  /**
   * The internal class for MessageId.
   */
  public class MessageId implements ErrorAttribute
  {
    /**
     * An inner class, so each instance belongs to one ErrorMessageText. Its constructor is
     * package-private.
     */
    protected String _Sid;

    MessageId(String id)
    {
      _Sid = id;
    }

    /**
     * Returns message ID.
     * @return message ID
     */
    public String toString()
    {
      return _Sid;
    }

    /**
     * Returns message id label.
     * @return label
     */
    public String getLabel()
    {
      return Res.getString(Res.ERROR_MESSAGE_ID_PREFIX);
    }
  }

  /**
   * The internal class for MessageText.
   */
  public class MessageText implements ErrorAttribute
  {
    protected String _Smessage;

    MessageText(String message)
    {
      _Smessage = message;
    }
    public String toString()
    {
      return _Smessage;
    }
    public String getLabel()
    {
      return Res.getString(Res.ERROR_MESSAGE_TEXT_PREFIX);
    }
  }

}
