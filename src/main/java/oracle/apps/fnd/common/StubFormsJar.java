package oracle.apps.fnd.common;

// Placeholder class that only records its version.
public class StubFormsJar {
  public final static String RCS_ID =
  "$Header: StubFormsJar.java 115.3 99/07/17 00:26:22 dev03 ship  $";

  /**
   * Recorded when the class loads, through static field initialization.
   */
  public final static boolean RCS_ID_RECORDED =
  VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");
}
