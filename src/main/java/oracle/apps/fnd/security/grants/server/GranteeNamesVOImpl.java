package oracle.apps.fnd.security.grants.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;

// ---------------------------------------------------------------------
// ---    File: GranteeNamesVOImpl
// ---------------------------------------------------------------------
public class GranteeNamesVOImpl extends OAViewObjectImpl {
    /**
     * This is the default constructor.
     */
    public GranteeNamesVOImpl() {
    }

  /**
   * Earlier bind values are cleared before bindVal is set as the first bind parameter, index 0.
   * The query is then executed and first() moves to the first row.
   */
  public void initQuery (String bindVal)
    {
      setWhereClauseParams (null);
      setWhereClauseParam (0, bindVal);
      executeQuery ();
      first ();
    }

    /**  Oracle Applications version information.
      */
    public static final String RCS_ID="$Header: GranteeNamesVOImpl.java 115.1 2003/11/03 05:20:55 devuser noship $";
    public static final boolean RCS_ID_RECORDED =
          VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.server");

}
