package oracle.apps.fnd.schema.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;

/**
 * The highest entry sequence of a menu's entries (null for a menu without entries).
 */
public class MaxMenuEntrySeqNumVVOImpl extends OAViewObjectImpl
{
  public static final String RCS_ID = "$Header: MaxMenuEntrySeqNumVVOImpl.java $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.schema.server");

  public MaxMenuEntrySeqNumVVOImpl()
  {
  }

  public void initQuery(oracle.jbo.domain.Number menuId)
  {
    setWhereClauseParams(null);
    setWhereClauseParam(0, menuId);
    executeQuery();
  }
}
