/*
 * Interface that adds no methods to CryptoKey; its only members record its version string when
 * loaded.
 */
package oracle.apps.fnd.security;

import oracle.apps.fnd.common.VersionInfo;

public interface SessionKey extends CryptoKey
{
  public static final String RCS_ID="$Header: SessionKey.java 115.0 2004/04/02 15:30:52 devalpha noship $";
  public static final boolean RCS_ID_RECORDED =
  VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security" );

}
