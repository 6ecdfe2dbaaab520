package oracle.apps.fnd.security.grants.server;

import java.util.Vector;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;

/**
 * View object for the grants summary search. Each call to initQuery rebuilds its where clause and
 * binds from nothing.
 */
public class GrantsSummaryVOImpl extends OAViewObjectImpl
{
  public static final String RCS_ID="$Header: GrantsSummaryVOImpl.java 115.2 2003/04/02 02:24:03 jdoe noship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.server");


  /************************************************************************
   *
   * This is the default constructor (do not remove)
   */
  public GrantsSummaryVOImpl()
  {
  }

  /************************************************************************
   *
   * This method builds the where clause and its bind parameters from the
   * given search values and executes the query. Null or blank values are
   * left out of the where clause.
   *
   * @param objName - the Name of the Object
   * @param dataSet - the grantee key
   * @param menuName - the menu name
   * @param instanceType - the instance type
   * @param org - the operating unit name
   * @param resp - the responsibility key
   *
   */
  public void initQuery (String objName, String dataSet, String menuName, String instanceType, String org, String resp)
  {
		StringBuffer buff = new StringBuffer(100);
		Vector paramV = new Vector(5);
		// paramIndex is the 1-based bind number and always equals paramV.size(), since every
		// clause adds exactly one element. counter tells whether a clause already precedes, so "
		// AND " goes only between clauses.
		int paramIndex=0;
		int counter=0;
		Object[] params = null;

		//We need to remove the where clause and the
		//bound query parameters from the VO, otherwise they
		//would remain even after the query is re-executed

		this.setWhereClauseParams(null);
		this.setWhereClause(null);


		//Set up the Object where clause based on the search criteria

		if ((objName != null) && !("".equals(objName.trim())))
		{
			// Example: with objName and menuName given and the rest blank, the clause reads "
			// object_id = (select ... obj_name = :1)  AND  menu_name = :2" and the binds are
			// [objName, menuName].
			buff.append(" object_id = (select object_id from fnd_objects where obj_name = :" );
			paramIndex++;
			buff.append(paramIndex);
			buff.append(") ");
			paramV.addElement(objName);
			counter++;
		}

		//Set up the grantee key where clause based on the search criteria

		if ((dataSet != null) && !("".equals(dataSet.trim())))
		{
			if(counter > 0)
			{
				buff.append(" AND ");
			}

			buff.append(" GRANTEE_KEY = :");
			paramIndex++;
			buff.append(paramIndex);
			paramV.addElement(dataSet);

			counter++;
		}

		//Set up the Menu name where clause based on the search criteria

		if ((menuName != null) && !("".equals(menuName.trim())))
		{
			if(counter > 0)
			{
				buff.append(" AND ");
			}

			buff.append(" menu_name = :");

			paramIndex++;
			buff.append(paramIndex);
			paramV.addElement(menuName);

			counter++;
		}

		//Set up the instance type where clause based on the search criteria

		if ((instanceType != null) && !("".equals(instanceType.trim())))
		{
			if(counter > 0)
			{
				buff.append(" AND ");
			}

			buff.append(" INSTANCE_TYPE = :");

			paramIndex++;
			buff.append(paramIndex);
			paramV.addElement(instanceType);

			counter++;
		}

		//Set up the Org where clause based on the search criteria

		if ((org != null) && !("".equals(org.trim())))
		{
			if(counter > 0)
			{
				buff.append(" AND ");
			}

			// Org and resp are matched by name and key through subqueries, not by id.
			buff.append(" ctx_org_id = (select organization_id from HR_OPERATING_UNITS" +
			       " where name = :");

			paramIndex++;
			buff.append(paramIndex);
			buff.append(")");
			paramV.addElement(org);

			counter++;
		}

		//Set up the Resp where clause based on the search criteria

		if ((resp != null) && !("".equals(resp.trim())))
		{
			if(counter > 0)
			{
				buff.append(" AND ");
			}

			buff.append(" CTX_RESP_ID = " +
				    "(select responsibility_id from fnd_responsibility " +
				    "where responsibility_key = :");

			paramIndex++;
			buff.append(paramIndex);
			buff.append(") ");

			paramV.addElement(resp);

			counter++;
		}

		// set the where clause

		this.setWhereClause(buff.toString());

		//now set the parameters check if there are any parameter to set


		if (paramIndex > 0)
		{

			// Binds :1..:n map to array indexes 0..n-1 in the order the clauses were appended.
			// With no criteria nothing is bound and the where clause is the empty string.
			params = new Object[paramIndex];
			paramV.copyInto(params);
			this.setWhereClauseParams(params);
		}

    //Execute the Query
		this.executeQuery();
	}  //initQuery

}
