package oracle.apps.fnd.security.grants.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;

/**
 * A view object to list the Global Data grants to a user. 
 */
public class GlobalDataGrantsVOImpl extends OAViewObjectImpl
{
  public static final String RCS_ID="$Header: GlobalDataGrantsVOImpl.java 115.1 2003/03/18 00:51:28 asmith noship $";
  public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.server" );

  /**This is the default constructor (do not remove)
   */
  public GlobalDataGrantsVOImpl() {
  }
  
  /**
   * Re-queries for one user, clearing earlier bindings first.
   */
  public void initQuery(String userName) {
      setWhereClauseParams(null);  // Always reset for bind variables!
      // The user name fills the where clause's first bind variable, index 0.
      setWhereClauseParam(0, userName);
      executeQuery();
  }  

  
}
