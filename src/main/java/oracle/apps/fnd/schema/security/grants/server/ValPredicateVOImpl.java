package oracle.apps.fnd.schema.security.grants.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;

/**
 * The predicate of an object instance set, found by its id (the InstanceSetId the data set page posts).
 */
public class ValPredicateVOImpl extends OAViewObjectImpl
{
  public static final String RCS_ID = "$Header: ValPredicateVOImpl.java $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.schema.security.grants.server");

  public ValPredicateVOImpl()
  {
  }

  public void initQuery(String instanceSetId)
  {
    setWhereClauseParams(null);
    setWhereClauseParam(0, instanceSetId);
    executeQuery();
  }
}
