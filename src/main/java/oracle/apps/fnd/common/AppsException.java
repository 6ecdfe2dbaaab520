package oracle.apps.fnd.common;

public class AppsException
  extends RuntimeException
{
  public static final String RCS_ID =
    "$Header: AppsException.java 115.1 2003/10/10 17:35:37 rnix noship $";
  /**
   * Unlike the other classes, this records through recordVersion and stores a String. The class is
   * resolved once through appsExceptionClass.
   */
  public static final String RCS_ID_RECORDED =
    VersionInfo.recordVersion(RCS_ID, AppsException.appsExceptionClass!=null?AppsException.appsExceptionClass:(AppsException.appsExceptionClass=classForName("oracle.apps.fnd.common.AppsException")));

  private ErrorStack mErrorStack;
  /**
   * Kept in its own field; getCause returns only this, so a cause set through initCause is not
   * returned by getCause.
   */
  private Throwable  mCause;

  /**
   * Constructs an AppsException with no detail message. Built "from the inside".
   **/
  public AppsException()
  {
  }

  /**
   * Constructs an AppsException with the specified detail message. Built "from the inside".
   *
   * @param message  String detail message.
   **/
  public AppsException(String message)
  {
    super(message);
  }

  /**
   * Constructs an AppsException with the specified ErrorStack. Built "from the outside".
   *
   * @param message     String detail message.
   * @param errorStack  ErrorStack containing root error information.
   **/
  public AppsException(String message, ErrorStack errorStack)
  {
    super(message);
    setErrorStack(errorStack);
  }

  /**
   * Constructs an AppsException with the specified ErrorStack. Built "from the outside".
   *
   * @param errorStack  ErrorStack containing root error information.
   **/
  public AppsException(ErrorStack errorStack)
  {
    setErrorStack(errorStack);
  }

  /**
   * Constructs an AppsException with the specified root cause. Built "from the outside".
   *
   * @param message  String detail message.
   * @param cause    Root-cause Throwable.
   **/
  public AppsException(String message, Throwable cause)
  {
    super(message);
    setCause(cause);
  }

  /**
   * Constructs an AppsException with the specified root cause. Built "from the outside".
   *
   * @param cause  Root-cause Throwable.
   **/
  public AppsException(Throwable cause)
  {
    // The message is cause.toString(), or null when the cause is null.
    super((cause == null)
          ? null
          : cause.toString());
    setCause(cause);
  }

  /**
   * Sets the ErrorStack for the AppsException.
   *
   * @param errorStack  Error stack to be set.
   **/
  private ErrorStack setErrorStack(ErrorStack errorStack)
  {
    mErrorStack = errorStack;
    return mErrorStack;
  }

  /**
   * Returns the stored ErrorStack or null.
   **/
  public ErrorStack getErrorStack()
  {
    return mErrorStack;
  }

  /**
   * Sets the "root cause".
   *
   * @param cause  "Root cause" for the exception.
   **/
  private Throwable setCause(Throwable cause)
  {
    mCause = cause;
    return mCause;
  }

  public Throwable getCause()
  {
    return mCause;
  }


  /**
   * Turns ClassNotFoundException into NoClassDefFoundError, so a missing class fails static
   * initialization with an Error.
   */
  static Class classForName(String className) {
    try {
        return Class.forName(className);
    } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
    }
  }
  static Class appsExceptionClass;
}
