/*
 * Entity that sets the key of a new object instance set from a database sequence, just after the
 * framework creates the row.
 */
package oracle.apps.fnd.schema.security.objects.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OADBTransaction;
import oracle.jbo.AttributeList;
import oracle.jbo.server.EntityImpl;

/**
 * Entity of an object instance set (FND_OBJECT_INSTANCE_SETS_VL).
 */
public class ObjectInstanceSetVlEOImpl extends EntityImpl
{
  public static final String RCS_ID = "$Header: ObjectInstanceSetVlEOImpl.java $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.schema.security.objects.server");

  public ObjectInstanceSetVlEOImpl()
  {
  }

  /**
   * A new row takes its InstanceSetId from the sequence FND_OBJECT_INSTANCE_SETS_S.
   */
  protected void create(AttributeList attributeList)
  {
    // The base create runs first so the framework has set up the new row; the key is set only
    // after that.
    super.create(attributeList);
    // Each new row draws another sequence value, so a row that is created and then dropped leaves
    // a gap in the ids.
    setAttribute("InstanceSetId", ((OADBTransaction)getDBTransaction()).getSequenceValue("FND_OBJECT_INSTANCE_SETS_S"));
  }
}
