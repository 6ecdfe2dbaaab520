/*
 * Declares one method mapping a byte array to another byte array; unlike Decoder.decode, it
 * declares no exception.
 */
package oracle.apps.fnd.util;

import oracle.apps.fnd.common.VersionInfo;

public interface Encoder {
  public static final String RCS_ID = "$Header: Encoder.java 115.0 2003/12/24 13:01:08 cwhite noship $";

  public static final boolean RCS_ID_RECORDED = VersionInfo
      .recordClassVersion(RCS_ID, "oracle.apps.fnd.util");

  public byte[] encode(byte[] data);
}
