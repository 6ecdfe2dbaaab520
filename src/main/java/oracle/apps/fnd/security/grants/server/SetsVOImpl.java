package oracle.apps.fnd.security.grants.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;

/**
 * View object of sets for one object id.
 */
public class SetsVOImpl extends OAViewObjectImpl
{
  public static final String RCS_ID="$Header: SetsVOImpl.java 115.1 2004/02/07 00:38:42 jdoe noship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.server");


  /************************************************************************
   *
   * This is the default constructor (do not remove)
   */
  public SetsVOImpl()
  {
  }

  /************************************************************************
   *
   * This method binds the first where clause parameter at runtime
   * and moves to the first row
   *
   */
  public void initQuery (String objectId)
  {
		//populate primary bind

		this.setWhereClauseParams(null);
		// Earlier binds are cleared first. This one calls executeQuery() and then
		// first().
		this.setWhereClauseParam(0,objectId);

    //Execute the Query
    executeQuery();
    first();

	}  //initQuery


}
