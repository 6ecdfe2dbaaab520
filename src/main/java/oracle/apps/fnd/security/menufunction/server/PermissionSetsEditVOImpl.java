/*
 * View object for permission set rows whose query initQuery reruns with a single bind value.
 */
package oracle.apps.fnd.security.menufunction.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;

public class PermissionSetsEditVOImpl extends OAViewObjectImpl {
    public static final String RCS_ID = "$Header: PermissionSetsEditVOImpl.java 115.4 2004/02/11 14:26:03 jdoe noship $";
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion("$Header: PermissionSetsEditVOImpl.java 115.4 2004/02/11 14:26:03 jdoe noship $",
                                                                                                        "oracle.apps.fnd.security.menufunction.server");
    /**
     * Default constructor.
     */
    public PermissionSetsEditVOImpl() {
    }

    /**
     * A null or whitespace-only value runs no query and leaves the current results in place.
     */
    public void initQuery(String whereClause) {
        // Only query when a non-blank parameter is given.
        if ((whereClause != null) && (!"".equals(whereClause.trim()))) {
            // Clearing all bind values first means only the new value at index 0 is bound.
            setWhereClauseParams(null);
            setWhereClauseParam(0, whereClause);
            executeQuery();
        }
    }

}
