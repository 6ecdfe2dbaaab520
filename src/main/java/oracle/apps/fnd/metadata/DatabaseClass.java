/*
 * Interface declaring no methods; reading RCS_ID_RECORDED first records its header string with
 * VersionInfo under the metadata package.
 */
package oracle.apps.fnd.metadata;

import oracle.apps.fnd.common.VersionInfo;

public interface DatabaseClass
{
  public static final String RCS_ID = "$Header: DatabaseClass.java 115.3 2006/05/25 14:19:54 devuserb noship $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion( RCS_ID, "oracle.apps.fnd.metadata" );
}
