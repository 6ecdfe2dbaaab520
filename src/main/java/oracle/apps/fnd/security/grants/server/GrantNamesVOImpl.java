package oracle.apps.fnd.security.grants.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;

/**
 * Controls behavior for Grant Names view object.
 *
 */
 public class GrantNamesVOImpl extends OAViewObjectImpl {

    public static  final String RCS_ID="$Header: GrantNamesVOImpl.java 115.0 2004/02/11 04:38:30 devuser noship $";

    public  static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.server");

    /** Creates a new instance of GrantNamesVOImpl */
    public GrantNamesVOImpl() {
    }

    /**
     * query based view criteria
     */
    public void initQuery(String granteeKey) {
        // Old bind values are cleared so that only the grantee key is bound, as parameter 0.
        this.setWhereClauseParams(null);
        this.setWhereClauseParam(0, granteeKey);
        this.executeQuery();
    }
 }
