/*
 * Runs the object query, optionally narrowed to one object: initQuery(String) clears any
 * positional where-clause parameters, passes an ObjectId bind only when the id is non-empty, hands
 * that map to the inherited initQuery and then executes the query.
 */
package oracle.apps.fnd.security.objects.server;

import java.util.Hashtable;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;

public class ObjectsVlVOImpl extends OAViewObjectImpl
{
  /**Sample exportable method.
   */
  public void sampleObjectsVlVOImplExportable()
  {
  }

  /**Sample exportable method.
   */
  public void sampleObjectsVlVOImplExportable1(String p1)
  {
  }

  public void initQuery(String p_objId)
  {
      Hashtable bvars = new Hashtable(1);

      // Cleared first so that parameters from an earlier query are not reused.
      this.setWhereClauseParams(null);
      // A null or empty id leaves the map empty, so no ObjectId bind value is passed.
      if (p_objId != null && p_objId.length() > 0) {
        bvars.put("ObjectId", p_objId);
      }

      initQuery(bvars);
      executeQuery();
  }




    /**************************************************************************
     *
     * Version information for this file appears below.
     * Do not modify this code.
     *
     **************************************************************************/
    public static final String RCS_ID =
        "$Header: ObjectsVlVOImpl.java 115.0 2003/01/19 09:22:02 devuser noship $";
    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion("$Header: ObjectsVlVOImpl.java 115.0 2003/01/19 09:22:02 devuser noship $",
                                       "oracle.apps.fnd.security.objects.server");
}
