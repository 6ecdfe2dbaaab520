package oracle.apps.fnd.security.menufunction.webui;

import java.util.HashMap;

import java.io.Serializable;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;

public class MenuGrantsCO extends OAControllerImpl {
    public static final String RCS_ID = "$Header: MenuGrantsCO.java 115.3 2004/06/02 14:21:12 asmith noship $";
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, 
                                                                                 "oracle.apps.fnd.security.menufunction.webui");

    public MenuGrantsCO() {
    }

    /**
     * Layout and page setup logic for a region.
     * @param pageContext the current OA page context
     * @param webBean the web bean corresponding to the region
     */
    public void processRequest(OAPageContext pageContext, OAWebBean webBean) {
        super.processRequest(pageContext, webBean);

        // No null check here. Every region using this controller must contain an item named "Set",
        // or page setup throws.
        webBean.findIndexedChildRecursive("Set").setRendered(false);
    }

    /**
     * Procedure to handle form submissions for form elements in
     * a region.
     * @param pageContext the current OA page context
     * @param webBean the web bean corresponding to the region
     */
    public void processFormRequest(OAPageContext pageContext, OAWebBean webBean) {
        super.processFormRequest(pageContext, webBean);


        //see if Create Grant button is pushed
        if (pageContext.getParameter("CreateGrant") != null) {

            HashMap params = new HashMap(4);
            params.put("grantsStep", "1");

            // A missing MenuId is put as null and appended as the text "null" in the target URL
            // below.
            String strMenuId = pageContext.getParameter("MenuId");

            params.put("SEARCH_SOURCE", "MENUS");

            params.put("MENU_ID", strMenuId);

            //setup target URL to return to after the grant is defined
            StringBuffer targeURL = new StringBuffer(64);
            targeURL.append("OA.jsp?page=/oracle/apps/fnd/security/menufunction/webui/");

            // Only MenuType "SECURITY" returns to the permission set page. Any other value,
            // including null, returns to menu details.
            if ("SECURITY".equals(pageContext.getParameter("MenuType"))) {
                targeURL.append("PermissionSetDetailsPG&OASF=FND_PERMISSION_SET_SEARCH");
            } else {
                targeURL.append("MenuDetailsPG&OASF=FND_MENU_SEARCH");
            }

            // Example: MenuType SECURITY, MenuId 1001 gives
            // "OA.jsp?page=/oracle/apps/fnd/security/menufunction/webui/PermissionSetDetailsPG&OASF=FND_PERMISSION_SET_SEARCH&addBreadCrumb=Y&MenuId=1001".
            targeURL.append("&addBreadCrumb=Y&MenuId=").append(strMenuId);

            params.put("TARGET_URL", targeURL.toString());


            pageContext.setForwardURL("FND_GRANT_DEFINE", (byte) 3, null, params, false, "N", 
                                      (byte) 99);


        } //end Create Grant

        //see if Delete Grants button is pushed
        if (pageContext.getParameter("DeleteGrants") != null) {
            // This is checked separately from CreateGrant, so both actions run if both parameters
            // are posted.
            pageContext.getApplicationModule(webBean).invokeMethod("deleteSelectedRecords", new Serializable[] {"GrantsMapVO"});
        }

    }

}
