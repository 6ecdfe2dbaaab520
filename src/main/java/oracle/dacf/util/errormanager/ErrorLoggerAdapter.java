package oracle.dacf.util.errormanager;

/**
 * This abstract class is a default implementation of the ErrorLogger
 * interface.
 *
 * @see oracle.dacf.util.errormanager.ErrorLogger
 */
public abstract class ErrorLoggerAdapter implements ErrorLogger
{
  /**
   * Adds the given ErrorMessage to this error logger.
   * @param message ErrorMessage
   */
  public void addError(ErrorMessage message)
  {
  }

  /**
   * Removes the given ErrorMessage from this error logger.
   * @param message ErrorMessage
   */
  public void removeError(ErrorMessage message)
  {
  }

  /**
   * Returns all ErrorMessages from this logger that were logged.
   * from the source specified
   * @param source Error message source
   * @return array of ErrorMessage objects
   */
  public ErrorMessage[] findErrors(Object source)
  {
    // Returns null, not an empty array, so callers must check for null when a subclass keeps this
    // default.
    return null;
  }

  /**
   * Returns all ErrorMessages from this logger that were logged.
   * with the given severity and type.
   * @param severity Error message severity
   * @param type Error message type
   * @return array of ErrorMessage objects
   */
  public ErrorMessage[] findErrors(ErrorSeverity severity, ErrorType type)
  {
    // Also null by default; a subclass that stores errors must override this for filtering to
    // work.
    return null;
  }

  /**
   * Returns all ErrorMessages from this logger.
   * @return array of ErrorMessage objects
   */
  public ErrorMessage[] findAllErrors()
  {
    // Also null by default.
    return null;
  }

  /**
   * Removes all ErrorMessages from this logger.
   */
  public void removeAllErrors()
  {
  }

  /**
   * Provides the behavior for how interactive components should use this
   * logger.  If it wishes errors from this error logger to be buffered by
   * interactive components, then return true.  Otherwise, if this logger has a
   * more direct way of indicating errors to the user that makes buffering
   * unnecessary then return false.
   * @return true if buffered
   */
  public boolean isBuffered()
  {
    // Non-buffered by default, so ErrorManager.getBufferedErrorLoggers(false) includes every
    // subclass that keeps this default.
    return false;
  }

  /**
   * Returns the name that identifies this ErrorLogger.
   * (The name of all ErrorLoggers managed by the ErrorManager must be unique.)
   * @return name
   */
  public abstract String getName();


}
