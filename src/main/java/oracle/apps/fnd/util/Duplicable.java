/*
 * Redeclares clone as public on a Cloneable subtype, so any Duplicable reference can be copied
 * without knowing its class.
 */
package oracle.apps.fnd.util;

import oracle.apps.fnd.common.VersionInfo;

public interface Duplicable extends Cloneable {
  public static final String RCS_ID = "$Header: Duplicable.java 115.6 2002/11/24 03:46:33 bjones ship $";

  public static final boolean RCS_ID_RECORDED = VersionInfo
      .recordClassVersion(RCS_ID, "oracle.apps.fnd.util");

  public Object clone();
}
