/*
 * Runs the menu edit query for one user menu name, binding it as the first where-clause parameter
 * and executing only when the name is not blank.
 */
package oracle.apps.fnd.security.menufunction.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;

public class MenuEditVOImpl extends OAViewObjectImpl {
    public static final String RCS_ID = "$Header: MenuEditVOImpl.java 115.1 2004/02/11 14:32:23 devuser noship $";
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.menufunction.server");

    /**
     * This is the default constructor.
     */
    public MenuEditVOImpl() {
    }

    public void initQuery(String userMenuname) {
        // A null or all-whitespace name such as "  " returns before any parameter is touched,
        // leaving the earlier binds and rows as they were.
        if (userMenuname == null || "".equals(userMenuname.trim()))
            return;
        // Clears all earlier binds so only the new value at position 0 remains; the untrimmed name
        // is the value that gets bound.
        setWhereClauseParams(null);
        setWhereClauseParam(0, userMenuname);
        executeQuery();
    }
}
