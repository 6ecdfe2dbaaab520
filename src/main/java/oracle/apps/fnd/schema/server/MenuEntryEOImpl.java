package oracle.apps.fnd.schema.server;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OADBTransaction;
import oracle.jbo.AttributeList;
import oracle.jbo.JboException;
import oracle.jbo.domain.Number;
import oracle.jbo.server.EntityImpl;

/**
 * Entity of a menu entry (FND_MENU_ENTRIES_VL). A new entry belongs to the menu the module put in
 * the transaction under MENU_ID_FOR_BUILD_MENU before creating it, and goes after the entries the
 * menu has.
 */
public class MenuEntryEOImpl extends EntityImpl
{
  public static final String RCS_ID = "$Header: MenuEntryEOImpl.java $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.schema.server");

  public static final String MENU_ID_FOR_BUILD_MENU = "MENU_ID_FOR_BUILD_MENU";

  public MenuEntryEOImpl()
  {
  }

  /**
   * Takes the menu id from the transaction value MENU_ID_FOR_BUILD_MENU and the next entry
   * sequence of that menu: one more than the highest one stored or given out in this transaction.
   */
  protected void create(AttributeList attributeList)
  {
    super.create(attributeList);
    OADBTransaction tx = (OADBTransaction)getDBTransaction();
    Number menuId = (Number)tx.getTransientValue(MENU_ID_FOR_BUILD_MENU);
    if (menuId == null)
      return;
    setAttribute("MenuId", menuId);
    long next = 1;
    try
    {
      PreparedStatement st = tx.createPreparedStatement(
        "SELECT MAX(ENTRY_SEQUENCE) FROM FND_MENU_ENTRIES WHERE MENU_ID = ?", 1);
      try
      {
        st.setLong(1, menuId.longValue());
        ResultSet rs = st.executeQuery();
        if (rs.next())
          next = rs.getLong(1) + 1;
      }
      finally
      {
        st.close();
      }
    }
    catch (SQLException e)
    {
      throw new JboException(e);
    }
    String givenKey = MENU_ID_FOR_BUILD_MENU + ":" + menuId;
    Number given = (Number)tx.getTransientValue(givenKey);
    if (given != null && given.longValue() >= next)
      next = given.longValue() + 1;
    Number seq = new Number(next);
    tx.putTransientValue(givenKey, seq);
    setAttribute("EntrySequence", seq);
  }
}
