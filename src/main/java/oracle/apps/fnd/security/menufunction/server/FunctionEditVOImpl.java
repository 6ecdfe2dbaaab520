package oracle.apps.fnd.security.menufunction.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;

/*
 * 
 * Function View Object
 *
 */

public class FunctionEditVOImpl extends OAViewObjectImpl
{

	/**
	* Binds the given id as the first where clause parameter and runs the query;
	* does nothing for a null or blank id.
	*/
	public void initQuery(String menuId)
	{
		if (menuId == null || "".equals(menuId.trim()))
			return;

		// Clears the binds from any earlier call first, so only the new id is bound, at index 0.
		setWhereClauseParams(null);
		setWhereClauseParam(0, menuId);
		executeQuery();
	}

	/**
	*
	* This is the default constructor (do not remove)
	*/
	public FunctionEditVOImpl()
	{
	}

	public static final String RCS_ID =
		"$Header: FunctionEditVOImpl.java 115.1 2004/02/11 14:26:19 jsmith noship $";
	/**
	 * Evaluated when the class initializes, so the version is recorded once per class load.
	 */
	public static final boolean RCS_ID_RECORDED =
		VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.menufunction.server");
}
