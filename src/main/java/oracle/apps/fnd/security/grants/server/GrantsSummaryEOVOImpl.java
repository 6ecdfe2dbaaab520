/*
 * Builds a WHERE clause from up to six search values and runs the query. Each non-blank value adds
 * one condition with a numbered bind placeholder, and conditions are joined by AND. The bind
 * values are collected in a Vector in the same order as the placeholders, then copied into an
 * array and bound. Every call first clears the previous clause and its bind values.
 */
package oracle.apps.fnd.security.grants.server;

import java.util.Vector;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;

// ---------------------------------------------------------------------
// ---    File: GrantsSummaryEOVOImpl
// ---------------------------------------------------------------------
public class GrantsSummaryEOVOImpl extends OAViewObjectImpl {
    /**
     * This is the default constructor.
     */
    public GrantsSummaryEOVOImpl() {
    }

    /**
     * Builds a WHERE clause from the non-blank search values, binds them
     * as numbered parameters and executes the query.
     */
    public void initQuery(String grant_guid,
                          String grantee_key,
                          String menu_name,
                          String instance_type,
                          String org,
                          String org_id,
                          String resp) {
        // iq collects the clause text and v the bind values; nParams counts conditions so AND goes
        // in the right place, and param_num numbers the placeholders. Each condition adds exactly
        // one placeholder, so the two counts end up equal.
        StringBuffer iq = new StringBuffer(100);
        Vector v = new Vector(5);
        int	nParams = 0;
        int	param_num = 0;

        // clear all bindvars
        setWhereClauseParams(null);
        // reset the view object's query to the default view object query
        setWhereClause(null);

        // A value that is null or only whitespace is skipped; a non-blank value is bound as given,
        // without trimming.
        if ((grant_guid != null) && (!("").equals (grant_guid.trim ()))) {
            iq.append(" object_id = (select object_id from fnd_objects where upper (obj_name)"+
                      " = upper (:");
            // The pre-increment makes the first placeholder :1. For example, with only grantee_key
            // and resp given, the clause is upper (GRANTEE_KEY) = upper (:1) AND CTX_RESP_ID = ...
            // upper (:2), and v holds [grantee_key, resp].
            ++param_num;
            iq.append(param_num);
            iq.append(")) ");
            v.addElement(grant_guid);
            nParams++;
        }

        if ((grantee_key != null) && (!("").equals (grantee_key.trim ()))) {
            // AND is added only after an earlier condition, so the clause never starts with it.
            if (nParams > 0)
                iq.append(" AND ");
            iq.append(" upper (GRANTEE_KEY) = upper (:");
            ++param_num;
            iq.append(param_num);
            iq.append(") ");

            v.addElement(grantee_key);
            nParams++;
        }

        if ((menu_name != null) && (!("").equals (menu_name.trim ()))) {
            if (nParams > 0)
                iq.append(" AND ");
            iq.append(" upper (menu_name) = upper (:");
            ++param_num;
            iq.append(param_num);
            iq.append(") ");

            v.addElement(menu_name);
            nParams++;
        }

        if ((instance_type != null) && (!("").equals (instance_type.trim ()))) {
            if (nParams > 0)
                iq.append(" AND ");
            iq.append(" upper (INSTANCE_TYPE) = upper (:");
            ++param_num;
            iq.append(param_num);
            iq.append(") ");

            v.addElement(instance_type);
            nParams++;
        }

        // org must be non-blank before either organization condition applies, so an org_id given
        // without org is ignored.
        if ((org != null) && (!("").equals (org.trim ()))) {
            if (nParams > 0)
                iq.append(" AND ");

            // When both are given, the id is bound directly and the name is not used. The id
            // branch adds no trailing space, but the AND that may follow begins with a space.
            if ((org_id != null) && (!("").equals (org_id.trim ()))) {
              iq.append(" ctx_org_id = :");
              ++param_num;
              iq.append(param_num);
              // filter by the organization id
              v.addElement(org_id);
            }
            else {
              // Without an id, the organization is looked up by name, ignoring case.
              iq.append(" ctx_org_id = (select organization_id from HR_OPERATING_UNITS"+
                      " where upper (name) = upper (:");
              ++param_num;
              iq.append(param_num);
              iq.append(")) ");

              // look the organization up by name
              v.addElement(org);
            }
            // Counted once, whichever branch added the condition.
            nParams++;
        }

        if ((resp != null) && (!("").equals (resp.trim ()))) {
            if (nParams > 0)
                iq.append(" AND ");
            iq.append(" CTX_RESP_ID = (select responsibility_id from fnd_responsibility_vl"+
                      " where upper (responsibility_name) = upper (:");
            ++param_num;
            iq.append(param_num);
            iq.append(")) ");

            v.addElement(resp);
            nParams++;
        }

        // With no non-blank values, iq is empty and no bind values are set below.
        setWhereClause(iq.toString());

        // The array size equals v.size(), so copyInto fills it exactly; three conditions give an
        // Object[3] bound to :1 through :3.
        if (param_num > 0) {
        //place whereclause's bind parameter values
            Object[] bindObjs = new Object[param_num];
            v.copyInto(bindObjs);
            setWhereClauseParams(bindObjs);
        }

        // execute the view object's query
        executeQuery();
    }

    /**  Oracle Applications version information.
      */
    public static final String RCS_ID=
      "$Header: GrantsSummaryEOVOImpl.java 115.3 2003/04/02 02:23:30 devuser noship $";
    /**
     * Evaluated once when the class is initialized, which records this class's version string.
     */
    public static final boolean RCS_ID_RECORDED =
          VersionInfo.recordClassVersion(RCS_ID,
                                         "oracle.apps.fnd.security.grants.server");

}
