/*
 * Declares one byte-array transformation whose implementations may reject their input by throwing
 * DataVerificationException instead of returning the transformed bytes.
 */
package oracle.apps.fnd.util;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.security.DataVerificationException;

public interface Decoder {
  public static final String RCS_ID = "$Header: Decoder.java 115.0 2003/12/24 13:01:09 cwhite noship $";

  public static final boolean RCS_ID_RECORDED = VersionInfo
      .recordClassVersion(RCS_ID, "oracle.apps.fnd.util");

  public byte[] decode(byte[] data) throws DataVerificationException;
}
