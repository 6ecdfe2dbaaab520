/*
 * Declares two distinct shared State instances, NORMAL and CREATE, which StateStack tells apart by
 * identity when pushing.
 */
package oracle.apps.fnd.common;

import oracle.apps.fnd.metadata.DatabaseClass;

public class State extends Constant implements DatabaseClass {
  public static final String RCS_ID =
    "$Header: State.java 115.0 2006/11/02 08:03:46 bjones noship $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");
  public static final State NORMAL = new State();
  public static final State CREATE = new State();
}
