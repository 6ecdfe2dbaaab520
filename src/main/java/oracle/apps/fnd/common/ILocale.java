/*
 * Declares a single clear() operation; RCS_ID records the version header when initialized.
 */
package oracle.apps.fnd.common;

public interface ILocale
{
  public final static String RCS_ID = VersionInfo.recordVersion(
          "$Header: ILocale.java 115.0 2003/11/07 20:21:46 rnix noship $",
          "oracle.apps.fnd.common");

  public void clear();
}
