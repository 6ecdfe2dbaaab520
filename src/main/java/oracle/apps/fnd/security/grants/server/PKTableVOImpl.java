/*
 * Declares a view object that adds no query logic beyond the inherited behaviour and only records
 * its version header with VersionInfo when the class is loaded.
 */
package oracle.apps.fnd.security.grants.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;

public class PKTableVOImpl extends OAViewObjectImpl 
{

  /**
   * This is the default constructor (do not remove)
   */
  public PKTableVOImpl()
  {
  }

  public static final String RCS_ID="$Header: PKTableVOImpl.java 115.0 2004/04/07 19:51:35 jdoe noship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.server");
}
