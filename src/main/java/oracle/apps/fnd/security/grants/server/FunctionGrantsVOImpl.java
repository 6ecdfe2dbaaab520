/*
 * Queries the FunctionGrants view object for one user. initQuery clears any earlier where-clause
 * bind values, binds the user name as the first parameter and then executes the query, so each
 * call replaces the previous result rows.
 */
package oracle.apps.fnd.security.grants.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;

// ---------------------------------------------------------------------------
// ---    View Object: FunctionGrants
// ---------------------------------------------------------------------------

public class FunctionGrantsVOImpl extends OAViewObjectImpl
{
  public static final String RCS_ID="$Header: FunctionGrantsVOImpl.java 115.1 2003/03/18 00:49:29 asmith noship $";
  public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.server" );

  /**This is the default constructor (do not remove)
   */
  public FunctionGrantsVOImpl() {
  }
  
  /**
   * The order matters: clearing the binds before setting parameter 0 keeps values from an earlier
   * call out of the new query.
   */
  public void initQuery(String userName) {
      setWhereClauseParams(null);  // Always reset for bind variables!
      setWhereClauseParam(0, userName);
      executeQuery();
  }  

  
}
