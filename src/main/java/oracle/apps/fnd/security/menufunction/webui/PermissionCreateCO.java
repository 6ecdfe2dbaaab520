/*
 * Runs the create-or-duplicate page for a permission. Each render drops pending changes and has
 * the application module build a new permission row from the Duplicate request value, which is
 * null or empty on a plain create. It then clears the permission set LOV, and also the object LOV
 * on a plain create. On Apply it may first map the chosen parent permission set to the new
 * function, commits both together, posts a confirmation naming the new code and forwards to the
 * permission search function with the application module retained.
 */
package oracle.apps.fnd.security.menufunction.webui;

import java.io.Serializable;

import oracle.apps.fnd.common.MessageToken;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.OAException;
import oracle.apps.fnd.framework.OAViewObject;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.apps.fnd.framework.webui.beans.message.OAMessageLovInputBean;
import oracle.apps.fnd.security.menufunction.server.PermissionsEditVORowImpl;
import oracle.jbo.ApplicationModule;
import oracle.jbo.Row;

public class PermissionCreateCO extends OAControllerImpl
{
  public static final String RCS_ID=
      "$Header: PermissionCreateCO.java 115.9 2004/08/11 13:33:00 yuxu noship $";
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

    // Rolling back first discards any row left in the retained application module by an earlier
    // visit, so each render works on just the permission it creates next.
    am.invokeMethod("rollback");

    String parentObjectId = pageContext.getParameter("Duplicate");
    Utils.replaceCreateTitleToDuplicate(pageContext, webBean, parentObjectId);
    Serializable[] parameters = { parentObjectId};

    am.invokeMethod("createPermission", parameters);
    //reset the value of the permission set LOV
    OAMessageLovInputBean permissionSet = (OAMessageLovInputBean)webBean.findIndexedChildRecursive("PermissionSet");
    // The LOV beans are found by item name and may be absent from the region, hence the null
    // checks.
    if (permissionSet != null)
    {
        permissionSet.setValue(pageContext,"");
    }

    // Only a plain create, where Duplicate is null or empty, clears the object LOV. A duplicate
    // keeps the object it was given.
    if (parentObjectId == null ||"".equals(parentObjectId))
    {
        OAMessageLovInputBean object = (OAMessageLovInputBean)webBean.findIndexedChildRecursive("Object");
        if (object != null)
        {
            object.setValue(pageContext,"");
        }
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

    boolean isApply = (pageContext.getParameter("Apply") != null);

    if (isApply)
    {
        PermissionsEditVORowImpl viewObj = (PermissionsEditVORowImpl) ((OAViewObject)
                                     ((ApplicationModule)am).findViewObject("PermissionsEditVO")).getCurrentRow();

        String parentId = pageContext.getParameter("MenuIdParent");
        String permissionSet = pageContext.getParameter("PermissionSet");
        Row mapRow = null;
        // A mapping is made only when PermissionSet and MenuIdParent are both non-blank after
        // trimming. A value of only spaces counts as empty, and mapRow then stays null.
        if(permissionSet != null && !"".equals(permissionSet.trim()) && parentId != null && !"".equals(parentId.trim()))
        {
            // The new function's id comes from the current PermissionsEditVO row. It is passed as
            // a string, after the parent id.
            String currentFunctionId = viewObj.getFunctionId().toString();
            Serializable[] parameters = { parentId, currentFunctionId};

            //create MapRow by calling method in AppModule:
            am.invokeMethod("createMenuToFunctionMap", parameters);
            // The current MenuEntriesEditVO row after the call is kept as mapRow, so the catch
            // block can remove it if the commit fails.
            mapRow = ((ApplicationModule)am).findViewObject("MenuEntriesEditVO").getCurrentRow();
        }

        // The mapping and the new permission are committed together. A unique constraint failure
        // is reported as a duplicate row, any other failure with its own error; either stops
        // before the confirmation and the forward, and drops the mapping again, so that a retried
        // Apply makes it once.
        try{
            am.invokeMethod("commit");
        }
        catch( Exception e)
        {
            if (mapRow != null)
                mapRow.remove();
            if (Utils.isDuplicateRow(e))
                throw new OAException("FND", "DUPLICATE_ROW");
            throw OAException.wrapperException(e);
        }
        // The code is read after a successful commit and fills token OBJECT of FND_CONFIRM_CREATE.
        String attrVal = viewObj.getCode();
        MessageToken message =  new MessageToken("OBJECT",attrVal );
        OAException confirmMessage = new OAException("FND", "FND_CONFIRM_CREATE",
                                                new MessageToken[] { message},
                                                OAException.CONFIRMATION,null);

        pageContext.putDialogMessage(confirmMessage);

        // forwardImmediately ends processing of this request, so the dialog message has to be put
        // before it.
        pageContext.forwardImmediately ("FND_PERMISSION_SEARCH",
                                              (byte) 0,
                                              null,
                                              null,
                                              true, // retain AM
                                              "N");
    }
    return;
  }
}
