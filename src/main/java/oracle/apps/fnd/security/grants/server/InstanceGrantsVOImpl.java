package oracle.apps.fnd.security.grants.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;

/**
 * View object queried by one grant id. Each call to initQuery rebinds and re-executes it.
 */
public class InstanceGrantsVOImpl extends OAViewObjectImpl
{
  public static final String RCS_ID="$Header: InstanceGrantsVOImpl.java 115.1 2003/03/18 00:54:41 jdoe noship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.server");


  /************************************************************************
   *
   * This is the default constructor (do not remove)
   */
  public InstanceGrantsVOImpl()
  {
  }



  /************************************************************************
   *
   * This method binds the first where clause parameter at runtime
   * and executes the query
   */
  public void initQuery (String grantID)
  {
		//populate primary bind

    this.setWhereClauseParams(null);
		// Index 0 is the only bind set. Any others from an earlier call were cleared on the line
		// above.
		this.setWhereClauseParam(0,grantID);

    //Execute the Query
		this.executeQuery();

	}  //initQuery


}
