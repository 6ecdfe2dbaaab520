/*
 * View object subclass adding no logic of its own; initializing the class records its header
 * string with VersionInfo, filed under the common server package.
 */
package oracle.apps.fnd.common.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;

public class OAScrLoggingOptionsVOImpl extends OAViewObjectImpl
{

  static final public String RCS_ID = "$Header: OAScrLoggingOptionsVOImpl.java 115.1 2004/03/17 03:11:20 devusera noship $";
  static final public boolean RCS_ID_RECORDED = 
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common.server");
  /**This is the default constructor (do not remove)
   */
  public OAScrLoggingOptionsVOImpl()
  {
  }
}
