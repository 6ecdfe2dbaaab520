/*
 * Runs the grants query filtered by a single id column. Each public method skips a null or blank
 * id, clears the earlier where clause and bind values, sets a one-column condition on bind :1,
 * binds the id and executes, so the latest call replaces any earlier filter.
 */
package oracle.apps.fnd.security.menufunction.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;

/*
 * 
 * Grants Map Query View Object
 *
 */
public class GrantsMapVOImpl extends OAViewObjectImpl {
	public void getGrantsByMenuId(String menuId) {
		// A null or whitespace-only id returns before anything changes, so the previous filter and
		// bind value stay as they were.
		if (menuId == null || "".equals(menuId.trim()))
			return;

		setWhereClause(null);
		setWhereClauseParams(null);
		setWhereClause("menu_id = :1");
		// Position 0 is the bind for the :1 placeholder.
		setWhereClauseParam(0, menuId);
		executeQuery();
	  }

	public void getGrantsByObjectId(String objectId) {
		if (objectId == null || "".equals(objectId.trim()))
			return;

		setWhereClause(null);
		setWhereClauseParams(null);
		setWhereClause("object_id = :1");
		setWhereClauseParam(0, objectId);
		executeQuery();
	  }
  
  public void getGrantsByInstanceSetId(String instanceSetId) {
	if (instanceSetId == null || "".equals(instanceSetId.trim()))
		return;

	setWhereClause(null);
	setWhereClauseParams(null);
	setWhereClause("instance_set_id = :1");
	setWhereClauseParam(0, instanceSetId);
	executeQuery();
  }
  
    /**
    *
    * This is the default constructor (do not remove)
    */
    public GrantsMapVOImpl() {
    }
    
    public static final String RCS_ID =
      "$Header: GrantsMapVOImpl.java 115.5 2004/06/02 13:59:53 jsmith noship $";
    public static final boolean RCS_ID_RECORDED =
      VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.menufunction.server");
}
