package oracle.apps.fnd.security.menufunction.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;

public class PermissionsEditVOImpl extends OAViewObjectImpl 
{

  public static final String RCS_ID="$Header: PermissionsEditVOImpl.java 115.3 2004/02/11 14:25:59 jdoe noship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.menufunction.server" );


  /**
   * This is the default constructor
   */
  public PermissionsEditVOImpl()  {

  }

    /**
     * binds the given value as the where clause parameter and executes the query
     */
  public void initQuery(String strWhere)
  {
    // A null, empty or all-blank value returns at once, so the earlier bind values and rows stay
    // as they were and no query runs.
    if (strWhere != null && !"".equals((strWhere.trim()))) {
      // Clears every earlier bind value so that only index 0 is bound for this query.
      setWhereClauseParams(null);
      setWhereClauseParam(0, strWhere);

      executeQuery();
    }

  }


}
