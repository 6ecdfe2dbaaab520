/*
 * View object over menu entries; it adds no behavior and only records its version header under its
 * package when the class loads.
 */
package oracle.apps.fnd.schema.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;

/**
 * Validation view of the menu entries (FND_MENU_ENTRIES_VL).
 */
public class MenuEntriesVVOImpl extends OAViewObjectImpl
{
  public static final String RCS_ID = "$Header: MenuEntriesVVOImpl.java $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.schema.server");

  public MenuEntriesVVOImpl()
  {
  }
}
