/*
 * Like java.lang.Runnable, except run may throw any Exception, leaving callers to handle a task's
 * failure themselves.
 */
package oracle.apps.fnd.util;

import oracle.apps.fnd.common.VersionInfo;

public interface ExceptionalRunnable {
  public static final String RCS_ID = "$Header: ExceptionalRunnable.java 115.1 2002/11/24 03:46:37 bjones noship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo
      .recordClassVersion(RCS_ID, "oracle.apps.fnd.util");

  public void run() throws Exception;
}
