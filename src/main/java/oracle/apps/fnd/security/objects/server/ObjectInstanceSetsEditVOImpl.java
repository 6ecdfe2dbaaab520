/*
 * Queries the instance sets of one object, either all of them or narrowed to one set; each
 * overload resets earlier filter state, so the two can alternate.
 */
package oracle.apps.fnd.security.objects.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;

public class ObjectInstanceSetsEditVOImpl extends OAViewObjectImpl {
   public static final String RCS_ID = "$Header: ObjectInstanceSetsEditVOImpl.java 115.2 2004/03/19 22:51:12 devuser noship $";
   public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.objects.server");
   /**
    * This is the default constructor.
    */

   public ObjectInstanceSetsEditVOImpl() {
   }

   /**
    * initialize the queries
    */
public void initQuery(String objectId) {
  // A null or blank id returns early, leaving the previous query results in place.
  if(objectId == null || "".equals(objectId.trim())){
    return;
  }
    // Drops the instance-set filter a two-argument call may have left, so every set of the object
    // is returned.
    setWhereClause(null);
    setWhereClauseParams(null);
    setWhereClauseParam(0, objectId);
    executeQuery();
}

   /**
    * restricts the query to one instance set of the object
    */
public void initQuery(String objectId, String instanceSetId) {
  if(objectId == null || "".equals(objectId.trim())){
    return;
  }
  if(instanceSetId == null || "".equals(instanceSetId.trim())){
    return;
  }
    // Index 1 binds :2, while index 0 keeps the object id.
    setWhereClause("instance_set_id = :2");
    setWhereClauseParams(null);
    setWhereClauseParam(0, objectId);
    setWhereClauseParam(1, instanceSetId);
    executeQuery();
}
}
