package oracle.apps.fnd.schema.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OADBTransaction;
import oracle.jbo.AttributeList;
import oracle.jbo.server.EntityImpl;

/**
 * Entity of a menu or permission set (FND_MENUS_VL).
 */
public class MenuEOImpl extends EntityImpl
{
  public static final String RCS_ID = "$Header: MenuEOImpl.java $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.schema.server");

  public MenuEOImpl()
  {
  }

  /**
   * A new row takes its MenuId from the sequence FND_MENUS_S.
   */
  protected void create(AttributeList attributeList)
  {
    super.create(attributeList);
    setAttribute("MenuId", ((OADBTransaction)getDBTransaction()).getSequenceValue("FND_MENUS_S"));
  }
}
