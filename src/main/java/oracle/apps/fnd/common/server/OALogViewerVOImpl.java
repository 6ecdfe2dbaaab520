/*
 * View object for the log viewer; beyond what OAViewObjectImpl gives, it only records its version
 * header under its package when the class loads.
 */
package oracle.apps.fnd.common.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;

/**
 * The log messages the log viewer lists (FND_LOG_MESSAGES).
 */
public class OALogViewerVOImpl extends OAViewObjectImpl
{
  static final public String RCS_ID = "$Header: OALogViewerVOImpl.java $";
  static final public boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common.server");

  public OALogViewerVOImpl()
  {
  }
}
