/*
 * Declares a single clear() operation; RCS_ID records the version header when initialized.
 */
package oracle.apps.fnd.common;

public interface Locale
{
  public final static String RCS_ID = VersionInfo.recordVersion(
          "$Header: Locale.java 115.0 2003/08/08 18:52:32 rnix noship $",
          "oracle.apps.fnd.common");

  public void clear();
}
