package oracle.apps.fnd.common;

/**
 * Defines a mechanism for displaying log statements.
 * An implementation of this interface should be able to display a log message in
 * whatever fashion is specified.  For example, an implementation might print to
 * standard output, or might print the message on the user's screen, or via an aol
 * message.
 */
public interface LogDisplay
{
  public final static String RCS_ID=
    "$Header: LogDisplay.java 115.2 2001/12/26 16:51:03 pkm ship $";
  /**
   * Initializing this constant registers the header with VersionInfo under the package name.
   */
  public  final static boolean RCS_ID_RECORDED =
  VersionInfo.recordClassVersion(RCS_ID,"oracle.apps.fnd.common");
  /**
   * Show this message.
   * @param message the message to show.
   */
  public void show(String message);
}
