package oracle.apps.fnd.poplist.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;

/**
 * The codes and meanings of one lookup type (FND_LOOKUPS), for a poplist.
 */
public class FndLookupsVOImpl extends OAViewObjectImpl
{
  public static final String RCS_ID = "$Header: FndLookupsVOImpl.java $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.poplist.server");

  public FndLookupsVOImpl()
  {
  }

  public void initQuery(String lookupType)
  {
    setWhereClauseParams(null);
    setWhereClauseParam(0, lookupType);
    executeQuery();
  }
}
