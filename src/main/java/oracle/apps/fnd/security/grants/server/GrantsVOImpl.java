package oracle.apps.fnd.security.grants.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;

/**
 * View object of grants filtered by the single bind passed to initQuery.
 */
public class GrantsVOImpl extends OAViewObjectImpl
{
  public static final String RCS_ID="$Header: GrantsVOImpl.java 115.1 2003/03/18 00:47:27 jdoe noship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.server");


  /************************************************************************
   *
   * This is the default constructor (do not remove)
   */
  public GrantsVOImpl()
  {
  }



  /************************************************************************
   *
   * This method binds the first where clause parameter at runtime
   * and executes the query
   *
   */
  public void initQuery (String grantName)
  {
		//populate primary bind

		this.setWhereClauseParams(null);
		// Clearing first drops binds left from an earlier call, so only index 0 carries a value
		// when the query runs.
		this.setWhereClauseParam(0,grantName);

    //Execute the Query
		this.executeQuery();

	}  //initQuery


}
