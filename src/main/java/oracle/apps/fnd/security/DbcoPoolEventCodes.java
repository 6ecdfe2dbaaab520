package oracle.apps.fnd.security;

import oracle.apps.fnd.common.PoolEventCodes;
import oracle.apps.fnd.common.VersionInfo;

public class DbcoPoolEventCodes extends PoolEventCodes {
  /**
   * Standard RCS file identification String.
   */
  public static final String RCS_ID = "$Header: DbcoPoolEventCodes.java 115.0 2001/02/20 10:46:01 relmgr ship      $";

  /**
   * Permanent RCS file identification.
   */
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");

  /* Error conditions */
  public static final int CONTEXT_MISMATCH;
  public static final int CLOSED_CONNECTION;
  public static final int CONNECTION_NOT_USABLE;
  public static final int NUMBER_OF_EVENTS;

  /* Private state */
  private static int s_number;

  /* Static initialization */
  static {
    // Numbering continues after the base class's codes so the two sets never overlap. If the base
    // NUMBER_OF_EVENTS is 5, the new codes are 5, 6 and 7, and NUMBER_OF_EVENTS becomes 8.
    int i = PoolEventCodes.NUMBER_OF_EVENTS;
    s_number = i;

    CONTEXT_MISMATCH = s_number++;
    CLOSED_CONNECTION = s_number++;
    CONNECTION_NOT_USABLE = s_number++;

    NUMBER_OF_EVENTS = s_number;
  }

  /**
   * Returns the last valid code for Events.
   *
   * @return the last valid code for Events.
   */
  public int getMaximum() {
    // With the numbers above this returns 7.
    return NUMBER_OF_EVENTS - 1;
  }
}
