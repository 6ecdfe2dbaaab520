/*
 * Reloads this view object for one object id, bound at index 0.
 */
package oracle.apps.fnd.security.objects.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;

public class ObjectsEditVOImpl extends OAViewObjectImpl {
  public static final String RCS_ID = "$Header: ObjectsEditVOImpl.java 115.1 2004/02/10 09:25:39 devuser noship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.objects.server");
  /**
   * This is the default constructor.
   */

  public ObjectsEditVOImpl() {
  }

  /**
   * initialize the queries
   */
public void initQuery(String objectId) {
  // A null or blank id skips the query, so the rows already loaded stay current.
  if(objectId == null || "".equals(objectId.trim())){
    return;
  }
    // Clears earlier bind values before the new id is set.
    setWhereClauseParams(null);
    setWhereClauseParam(0, objectId);
    executeQuery();
}

}
