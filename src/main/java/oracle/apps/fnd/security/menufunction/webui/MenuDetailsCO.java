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
import oracle.jbo.Row;

/**
 * Controller for the menu details page. It re-queries the menu on every render, handles a two-step
 * delete and forwards to the update page.
 */
public class MenuDetailsCO extends OAControllerImpl {
    public static final String RCS_ID = "$Header: MenuDetailsCO.java 115.10 2004/08/11 13:32:55 asmith noship $";
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, 
                                                                                 "oracle.apps.fnd.security.menufunction.webui");

    public MenuDetailsCO() {
    }

    /**
     * Layout and page setup logic for a region.
     * @param pageContext the current OA page context
     * @param webBean the web bean corresponding to the region
     */

    public void processRequest(OAPageContext pageContext, OAWebBean webBean) {
        super.processRequest(pageContext, webBean);

        OAApplicationModule am = pageContext.getApplicationModule(webBean);
        // The rollback drops pending edits left in the shared AM by other pages before the
        // re-query.
        am.invokeMethod("rollback");

        String keyName = "MenuId";
        String menuId = Utils.getAttrValue(pageContext, webBean, keyName, "MenuEditVO");

        // Initialize Main Tab VO
        am.invokeMethod("initMenuEditVO", new Serializable[] {menuId});
        // All four queries use the same menuId, so the entries, parents and grants match the menu
        // shown.
        am.invokeMethod("initMenuBuildVO", new Serializable[] {menuId});
        am.invokeMethod("getParentsByMenuId", new Serializable[] {menuId});
        am.invokeMethod("getGrantsByMenuId", new Serializable[] {menuId});


        // The title uses Code from MenuEditVO as queried above, not a request parameter.
        Utils.setTitle(pageContext, webBean, Utils.getAttrValueOnly(pageContext, webBean, "Code", "MenuEditVO"));

        //now check to see if Menu is used by other functions/tops, if so, disable delete
        Utils.deleteButtonInMenu(webBean, am);
    }

    /**
     * Procedure to handle form submissions for form elements in
     * a region.
     * @param pageContext the current OA page context
     * @param webBean the web bean corresponding to the region
     */
    public void processFormRequest(OAPageContext pageContext, OAWebBean webBean) {
        super.processFormRequest(pageContext, webBean);
        OAApplicationModule am = pageContext.getApplicationModule(webBean);
        OAViewObject vo = (OAViewObject)((ApplicationModule)am).findViewObject("MenuEditVO");

        boolean isDeleteMode = pageContext.getParameter("DeleteMe") != null;
        boolean isConfirmOk = pageContext.getParameter("DeleteYesButton") != null;
        // The name is read before any delete, so it is still available for the confirmation
        // message after the row is removed.
        String objectName = Utils.getAttrValue(pageContext, webBean, "Code", "MenuEditVO");
        // Delete takes two steps. DeleteMe only shows the warning, and removal happens on a later
        // request carrying DeleteYesButton.
        if (isDeleteMode) {
            Utils.addDeleteWarning(pageContext, objectName);
        } else if (isConfirmOk) {
            // The first MenuEditVO row is the menu queried for menuId in processRequest.
            Row row2delete = vo.first();

            //delete the row 
            row2delete.remove();

            am.invokeMethod("commit");

            //success message 
            OAException message =
                new OAException("FND", "FND_CONFIRM_DELETE", new MessageToken[] {new MessageToken("OBJECT", 
                                                                                              objectName)}, 
                                (byte) 3, null);
            pageContext.putDialogMessage(message);
        }

        // The return stops the Update check below from replacing the forward to the search page
        // after a delete.
        if (isConfirmOk) {
            //set to MenuSearch page            
            pageContext.setForwardURL("FND_MENU_SEARCH", (byte) 0, 
                                      null, null, true, "Y", 
                                      (byte) 99);
            return;
        }

        //update, forward to the update page with MenuId and Code
        if (pageContext.getParameter("Update") != null) {
            HashMap parameters = new HashMap(2);
            // MenuId is passed on from the request, not from the VO.
            parameters.put("MenuId", pageContext.getParameter("MenuId"));
            parameters.put("Code", objectName);

            pageContext.setForwardURL("OA.jsp?page=/oracle/apps/fnd/security/menufunction/webui/MenuUpdatePG", 
                                      null, (byte) 0, 
                                      null, // menu name
                                      parameters, true, "Y", 
                                      (byte) 0);
        }

    }

}
