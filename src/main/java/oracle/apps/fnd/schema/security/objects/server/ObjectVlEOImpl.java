package oracle.apps.fnd.schema.security.objects.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OADBTransaction;
import oracle.jbo.AttributeList;
import oracle.jbo.server.EntityImpl;

/**
 * Entity of a securable object (FND_OBJECTS_VL).
 */
public class ObjectVlEOImpl extends EntityImpl
{
  public static final String RCS_ID = "$Header: ObjectVlEOImpl.java $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.schema.security.objects.server");

  public ObjectVlEOImpl()
  {
  }

  /**
   * A new row takes its ObjectId from the sequence FND_OBJECTS_S.
   */
  protected void create(AttributeList attributeList)
  {
    super.create(attributeList);
    setAttribute("ObjectId", ((OADBTransaction)getDBTransaction()).getSequenceValue("FND_OBJECTS_S"));
  }
}
