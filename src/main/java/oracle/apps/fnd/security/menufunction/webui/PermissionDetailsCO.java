/*
 * Shows a permission's details and handles its deletion. Each render drops pending changes, titles
 * the page with the Code request value, loads the permission and its parent permission sets by
 * function id, and lets a utility adjust the delete button. A DeleteMe submit only posts a warning
 * naming the code. The DeleteYesButton submit then removes the row, commits, posts a confirmation
 * and forwards to the permission search function.
 */
package oracle.apps.fnd.security.menufunction.webui;

import java.io.Serializable;

import oracle.apps.fnd.common.MessageToken;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.OAException;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.apps.fnd.security.menufunction.server.PermissionsEditVORowImpl;
import oracle.jbo.ApplicationModule;
import oracle.jbo.RowIterator;

public class PermissionDetailsCO extends OAControllerImpl
{
  public static final String RCS_ID=
      "$Header: PermissionDetailsCO.java 115.7 2004/03/10 18:03:33 yuxu noship $";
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

    //rollback
    am.invokeMethod("rollback");

    // The title takes the Code request parameter, not the loaded row.
    Utils.setTitle(pageContext, webBean, pageContext.getParameter("Code"));

    // Prepare the query here
    String parameterValue = Utils.getAttrValue( pageContext, webBean, "FunctionId", "PermissionsEditVO");

    Serializable[] parameters = { parameterValue };
    am.invokeMethod("initPermissionsEditVO", parameters);
    // Both queries get the same FunctionId argument, and both run before deleteButtonInPermission
    // receives the application module.
    am.invokeMethod("getParentsByFunctionId", parameters);

    Utils.deleteButtonInPermission(webBean, am);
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

    RowIterator vo = ((ApplicationModule)am).findViewObject("PermissionsEditVO");
    // The code is read from the first row before any branch. The warning and the delete
    // confirmation therefore both name the permission as it was loaded.
    String code = ((PermissionsEditVORowImpl)vo.first()).getCode();

    if (pageContext.getParameter("DeleteMe") != null)
    {
      Utils.addDeleteWarning( pageContext, code);
    }
    else if (pageContext.getParameter("DeleteYesButton") != null)
    {
        // Removing the first row, the permission loaded for this function, and committing deletes
        // the permission.
        vo.first().remove();
        am.invokeMethod("commit");

        MessageToken message =  new MessageToken("OBJECT",code);
        OAException confirmMessage = new OAException("FND", "FND_CONFIRM_DELETE",
                                                new MessageToken[] { message},
                                                OAException.CONFIRMATION,null);

        pageContext.putDialogMessage(confirmMessage);


      // The forward sits inside the DeleteYesButton branch, so a DeleteMe submit stays on the page
      // with its warning.
      pageContext.forwardImmediately ("FND_PERMISSION_SEARCH",
                                            (byte) 3,
                                            null,
                                            null,
                                            true, // retain AM
                                            "N");
    }
  }
}
