package oracle.dacf.util.errormanager;

/**
 * This object is used to communicate Errors in the system.
 */
public class ErrorMessage
{
  /**
   * Every field but the time stamp has a setter, so the other fields can change after a message is
   * added.
   */
  private Object _source;
  private ErrorTimeStamp _timeStamp;
  private ErrorType _type;
  private ErrorSeverity _severity;
  private ErrorMessageText _messageText;
  private ErrorMessageContext _messageContext;

  /**
   * Constructor.
   * @param source sourceobject
   * @param type error type
   * @param severity severity
   * @param messageText messageText
   */
  public ErrorMessage(Object source, ErrorType type, ErrorSeverity severity, ErrorMessageText messageText)
  {
    _source = source;
    // The time stamp records construction, not when the message reaches the ErrorManager, and it
    // has no setter.
    _timeStamp = new ErrorTimeStamp();
    _type = type;
    _severity = severity;
    _messageText = messageText;
    _messageContext = null;
  }

  /**
   * Constructor.
   * @param source sourceobject
   * @param type error type
   * @param severity severity
   * @param messageText messageText
   * @param context context
   */
  public ErrorMessage(Object source, ErrorType type, ErrorSeverity severity, ErrorMessageText messageText, ErrorMessageContext context)
  {
    // Runs the four-argument constructor first, which sets the context to null. The given context
    // then replaces it.
    this(source, type, severity, messageText);
    _messageContext = context;
  }

  /**
   * Returns the source.
   * @return source
   */
  public Object getSource()
  {
    return _source;
  }

  /**
   * Sets the source.
   * @param source source object
   */
  public void setSource(Object source)
  {
    _source = source;
  }

  /**
   * Returns timeStamp.
   * @return timeStamp
   */
  public ErrorTimeStamp getTimeStamp()
  {
    return _timeStamp;
  }

  /**
   * Returns errortype.
   * @return type
   */
  public ErrorType getType()
  {
    return _type;
  }

  /**
   * Sets errortype.
   * @param type error type
   */
  public void setType(ErrorType type)
  {
    _type = type;
  }

  /**
   * Returns severity.
   * @return severity
   */
  public ErrorSeverity getSeverity()
  {
    return _severity;
  }

  /**
   * Sets severity.
   * @param severity severity
   */
  public void setSeverity(ErrorSeverity severity)
  {
    _severity = severity;
  }

  /**
   * Returns text.
   * @return text
   */
  public ErrorMessageText getMessageText()
  {
    return _messageText;
  }

  /**
   * Sets message text.
   * @param messageText message text
   */
  public void setMessageText(ErrorMessageText messageText)
  {
    _messageText = messageText;
  }

  /**
   * Returns messageContext.
   * @return context
   */
  public ErrorMessageContext getErrorMessageContext()
  {
    return _messageContext;
  }

  /**
   * Sets messageContext.
   * @param messageContext messageContext
   */
  public void setErrorMessageContext(ErrorMessageContext messageContext)
  {
    _messageContext = messageContext;
  }

  /**
   * Returns added Error Attributes.
   * @return attributes
   */
  public ErrorAttribute[] getAddedErrorAttributes()
  {
    // Null when there is no context. The context may itself return null, so callers must handle
    // both cases.
    if (_messageContext == null)
      return null;

    return _messageContext.getAddedErrorAttributes();
  }

}
