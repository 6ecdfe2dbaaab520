/*
 * Drives an edit page keyed by a function id, mirroring the permission-set page. On render it
 * initialises PermissionsEditVO and the function's parents, titles the page with the code, and
 * clears the parent choice. On submit, DeleteMap removes the rows selected in MenuDirectParentsVO.
 * Apply may add a menu-to-function mapping, then commits everything pending, including those
 * deletions, confirms and forwards to the search page with the application module retained. No
 * Cancel branch exists here, so any other submit stays on the page.
 */
package oracle.apps.fnd.security.menufunction.webui;

import java.io.Serializable;

import oracle.apps.fnd.common.MessageToken;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.OAException;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.OAWebBeanConstants;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.apps.fnd.framework.webui.beans.message.OAMessageLovInputBean;

public class PermissionUpdateCO extends OAControllerImpl
{
  public PermissionUpdateCO()
  {
  }

    public void processRequest(OAPageContext pageContext, OAWebBean webBean)
    {
        super.processRequest(pageContext, webBean);
        OAApplicationModule am = pageContext.getApplicationModule(webBean);

        // A non-empty FunctionId request parameter wins; otherwise the current or first row of
        // PermissionsEditVO supplies it.
        String functionId = Utils.getAttrValue(pageContext, webBean, "FunctionId", "PermissionsEditVO");
        Serializable[] pars = { functionId };
        // Initialisation comes first, so a missing Code parameter falls back to the row just
        // loaded when titling the page.
        am.invokeMethod("initPermissionsEditVO", pars);
        am.invokeMethod("getParentsByFunctionId", pars);
        Utils.setTitle(pageContext, webBean, Utils.getAttrValue(pageContext, webBean, "Code", "PermissionsEditVO"));        
        OAMessageLovInputBean item = (OAMessageLovInputBean)(webBean.findIndexedChildRecursive("PermissionSet"));
        if(item != null) {
            item.setValue(pageContext, "");
        }
        // The MenuIdParent parameter is blanked together with the PermissionSet input, so a fresh
        // render carries no parent choice.
        pageContext.putParameter("MenuIdParent", "");
    }

    public void processFormRequest(OAPageContext pageContext, OAWebBean webBean)
    {
        super.processFormRequest(pageContext, webBean);
        OAApplicationModule am = pageContext.getApplicationModule(webBean);

        // deal with deletes
        boolean deleteClicked = (pageContext.getParameter("DeleteMap") == null ? false : true);
        if (deleteClicked) {
            // The view object is named by string for the application module to act on. No commit
            // happens in this branch; only the Apply branch below commits.
            Serializable[] params =
                { "MenuDirectParentsVO" };
            am.invokeMethod("deleteSelectedRecords", params);
        }

    boolean applyClicked = (pageContext.getParameter("Apply") == null ? false : true);
    if (applyClicked) {
      // CREATE MAPPING
      String menuIdParent = pageContext.getParameter("MenuIdParent");

      String permissionSetId = pageContext.getParameter("PermissionSet");
      // A mapping is made only when both values are non-blank after trimming. The PermissionSet
      // value is only tested, and MenuIdParent and FunctionId form the mapping.
      if ((permissionSetId != null) && (!"".equals(permissionSetId.trim())) &&
          (menuIdParent != null) && (!"".equals(menuIdParent.trim()))) {
          String functionId = pageContext.getParameter("FunctionId");
          Serializable[] pars = { menuIdParent, functionId };
          am.invokeMethod("createMenuToFunctionMap", pars);
      }

      // A commit failure is not caught, so it propagates out before the confirmation and the
      // forward.
      am.invokeMethod("commit");


      String name = pageContext.getParameter("Code");
      MessageToken[] tokens = { new MessageToken("OBJECT", name) };
      OAException message = new OAException("FND", "FND_CONFIRM_UPDATE", tokens, OAException.CONFIRMATION, null);

      pageContext.putDialogMessage(message);

       // The forward happens only on Apply, after the confirmation has been queued for the search
       // page.
       pageContext.forwardImmediately("FND_PERMISSION_SEARCH",
                              (byte)0,
                              null,
                              null,
                              true, // retain AM
                              OAWebBeanConstants.ADD_BREAD_CRUMB_NO);
    }
  }

  public final static String RCS_ID="$Header: PermissionUpdateCO.java 115.13 2004/11/19 20:45:50 asmith noship $";
  /**
   * Records the version header with VersionInfo when the class loads.
   */
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.menufunction.webui");
}
