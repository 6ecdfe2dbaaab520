/*
 * Handles the region where a permission set's member entries are built. A render loads those
 * entries for the MenuId read from PermissionSetsEditVO, unless the request carries a Duplicate
 * parameter. A submit can delete the selected entries. On an addRows event it stores the menu id
 * as a transaction transient value under MENU_ID_FOR_BUILD_MENU, taken from the MenuId request
 * parameter or else from the current PermissionSetsEditVO row.
 */
package oracle.apps.fnd.security.menufunction.webui;

import java.io.Serializable;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.apps.fnd.security.menufunction.server.PermissionSetsEditVORowImpl;
import oracle.jbo.ApplicationModule;

public class PermissionSetBuildCO extends OAControllerImpl
{
  public static final String RCS_ID=
     "$Header: PermissionSetBuildCO.java 115.6 2004/03/19 22:05:33 yuxu noship $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID,"oracle.apps.fnd.security.menufunction.webui");

  /**
   * Layout and page setup logic for a region.
   *
   */
  public void processRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processRequest(pageContext, webBean);

    OAApplicationModule am = pageContext.getApplicationModule(webBean);

    String parameterValue = Utils.getAttrValue( pageContext, webBean, "MenuId",  "PermissionSetsEditVO");


    String parentObjectId = pageContext.getParameter("Duplicate");
    // Any Duplicate parameter, even an empty one, skips the load; only its absence runs
    // initMenuBuildVO.
    if (parentObjectId == null )
    {
        Serializable[] parameters = { parameterValue };
        am.invokeMethod("initMenuBuildVO", parameters);
    }
  }

  /**
   * Procedure to handle form submissions for form elements in
   * a region.
   *
   */
  public void processFormRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processFormRequest(pageContext, webBean);

    OAApplicationModule am = pageContext.getApplicationModule(webBean);

    // Deletion is checked apart from the event, so one request can both delete selected entries
    // and handle addRows.
    boolean isDeleteSelected = (pageContext.getParameter("DeleteMenuEntry") != null);
    //to delete a MenuBuild Entry

    if (isDeleteSelected)
    {
        Serializable[] parameters = {  "MenuBuildVO" };
        am.invokeMethod("deleteSelectedRecords", parameters);

    }
    String event  = pageContext.getParameter("event");
    if ("addRows".equals(event))
    {
        //retrieve the MENU_ID for the build page:
        String menuId = pageContext.getParameter("MenuId");
        oracle.jbo.domain.Number idNum =null;

        // A MenuId request value that is non-blank after trimming takes precedence over the
        // current row. If it fails to parse as a number, the exception is swallowed and idNum
        // stays null, and the current row is not consulted either.
        if(menuId != null && ! "".equals(menuId.trim()))
        {
            try
            {
                idNum = new oracle.jbo.domain.Number(menuId);
            }
            catch(Exception fe)
            {}
        }
        else
        {
            PermissionSetsEditVORowImpl currentRow = (PermissionSetsEditVORowImpl)((OAViewObjectImpl)(((ApplicationModule)am).findViewObject("PermissionSetsEditVO"))).getCurrentRow();
            if( currentRow != null)
            {
                idNum = currentRow.getMenuId();
            }
        }
        // Nothing is stored when no id was found. For example, a blank MenuId with no current
        // PermissionSetsEditVO row leaves idNum null.
        if ( idNum != null)
        {
            pageContext.putTransactionTransientValue("MENU_ID_FOR_BUILD_MENU", idNum);
        }
    }
    return;
  }
}
