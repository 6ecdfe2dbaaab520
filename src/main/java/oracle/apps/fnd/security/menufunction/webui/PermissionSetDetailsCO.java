/*
 * Shows a permission set's details and routes its delete and update actions. Each render drops
 * pending changes and loads the set for its MenuId, then its build entries unless the request
 * carries Duplicate, then its parent sets and grants. It then titles the page with the set's code
 * and lets a utility adjust the delete button. On submit, DeleteMe posts a warning, and
 * DeleteYesButton removes the set, commits and forwards to the permission set search. Update
 * forwards to the update page with the set's MenuId and Code.
 */
package oracle.apps.fnd.security.menufunction.webui;

import java.util.HashMap;

import java.io.Serializable;

import oracle.apps.fnd.common.MessageToken;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.OAException;
import oracle.apps.fnd.framework.OAViewObject;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.jbo.ApplicationModule;

public class PermissionSetDetailsCO extends OAControllerImpl
{
  public static final String RCS_ID=
     "$Header: PermissionSetDetailsCO.java 115.13 2004/08/11 13:33:15 yuxu noship $";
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

    // Prepare the query here
    String parameterValue = Utils.getAttrValue( pageContext, webBean, "MenuId",  "PermissionSetsEditVO");

    Serializable[] parameters = { parameterValue };
    am.invokeMethod("initPermissionSetsEditVO", parameters);

    // Any Duplicate parameter, even an empty one, skips loading the build entries. The parent and
    // grant queries run either way, with the same MenuId argument.
    String parentObjectId = pageContext.getParameter("Duplicate");
    if (parentObjectId == null )
    {
        am.invokeMethod("initMenuBuildVO", parameters);
    }
    am.invokeMethod("getParentsByMenuId", parameters);
    am.invokeMethod("getGrantsByMenuId", parameters);
    Utils.setTitle(pageContext, webBean, Utils.getAttrValueOnly( pageContext, webBean, "Code",  "PermissionSetsEditVO"));

    Utils.deleteButtonInMenu(webBean, am);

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

    OAViewObject vo = (OAViewObject) (((ApplicationModule)am).findViewObject("PermissionSetsEditVO"));

    // Code is read before any removal, so the warning and the delete confirmation can still name
    // the set after its row is gone.
    String strCode = Utils.getAttrValue( pageContext, webBean, "Code",  "PermissionSetsEditVO");
    boolean isDelete = (pageContext.getParameter("DeleteYesButton") != null);


    if (pageContext.getParameter("DeleteMe") != null)
    {
        Utils.addDeleteWarning(pageContext, strCode);
    }
    else if ( isDelete)
    {
        // Removing the first PermissionSetsEditVO row, the set loaded for this MenuId, and
        // committing deletes the set.
        vo.first().remove();
        am.invokeMethod("commit");
        MessageToken message =  new MessageToken("OBJECT", strCode);
        OAException confirmMessage = new OAException("FND", "FND_CONFIRM_DELETE",
                                                new MessageToken[] { message},
                                                OAException.CONFIRMATION,null);

        pageContext.putDialogMessage(confirmMessage);
    }

    // A DeleteMe submit without Update matches neither forward, so it stays on this page with its
    // warning.
    if(isDelete)
    {
      // setForwardURL records the forward for the framework to perform after this method returns,
      // so the confirmation put above is already queued.
      pageContext.setForwardURL ("FND_PERMISSION_SET_SEARCH",
                                  (byte) 0,
                                  null,
                                  null,
                                  true, // retain AM
                                  "Y",
                                  (byte) 99);

    }
    else if (pageContext.getParameter("Update") != null)
    {
        // The update page receives MenuId and Code as URL parameters, both read from
        // PermissionSetsEditVO, so it opens on the same set shown here.
        HashMap hashMap = new HashMap(2);
        String strMenuId = Utils.getAttrValue( pageContext, webBean, "MenuId",  "PermissionSetsEditVO");
        hashMap.put("MenuId", strMenuId);
        hashMap.put("Code", strCode);
        //opening page in the same window:
        pageContext.setForwardURL("OA.jsp?page=/oracle/apps/fnd/security/menufunction/webui/PermissionSetUpdatePG",
                                  null,
                                  (byte) 0,
                                  null,
                                  hashMap,
                                  true, // retain AM
                                  "Y",
                                  (byte) 99);

    }
  }
}
