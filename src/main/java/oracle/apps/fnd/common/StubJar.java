package oracle.apps.fnd.common;

// Placeholder class that only records its version.
public class StubJar {
  public final static String RCS_ID =
  "$Header: StubJar.java 115.1 99/07/17 00:26:27 dev03 ship  $";

  /**
   * Recorded when the class loads, through static field initialization.
   */
  public final static boolean RCS_ID_RECORDED =
  VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");
}
