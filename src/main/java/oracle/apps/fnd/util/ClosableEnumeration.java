/*
 * Adds a close method to java.util.Enumeration, so a caller can end an enumeration through the
 * same object it iterates.
 */
package oracle.apps.fnd.util;

import java.util.Enumeration;

import oracle.apps.fnd.common.VersionInfo;

public interface ClosableEnumeration extends Enumeration {
  public static final String RCS_ID = "$Header: ClosableEnumeration.java 115.1 2002/11/24 03:46:18 bjones noship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo
      .recordClassVersion(RCS_ID, "oracle.apps.fnd.util");

  public void close();
}
