package oracle.apps.fnd.common;

/**
 * This exception is used to wrap those problems which occur when some part of
 * framework support fails to initialize properly.
 */
public class InitializationException extends WrappedException
{

  /** RCS id */
  public static final String RCS_ID = VersionInfo.recordVersion(
    "$Header: InitializationException.java 115.0 2003/11/26 14:46:35 rnix noship $",
    InitializationException.class);

  /**
   * Creates a new framework initialization exception with a wrapped exception
   * @param wrappedException the wrapped exception
   */
  public InitializationException(Throwable wrappedException)
  {
    // The cause is kept by WrappedException; this type only marks framework start-up failures.
    super(wrappedException);
  }
}
