package oracle.apps.fnd.security.menufunction.webui;

import java.util.HashMap;

import java.io.Serializable;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.apps.fnd.security.menufunction.server.MenuEditVORowImpl;
import oracle.jbo.ApplicationModule;

/**
 * Controller for the menu entries region. It loads entries, deletes selected ones, opens the
 * reorder page and records the menu id when rows are added.
 */
public class MenuBuildCO extends OAControllerImpl {
    public static final String RCS_ID = "$Header: MenuBuildCO.java 115.6 2004/02/25 14:58:20 asmith noship $";
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, 
                                                                                 "oracle.apps.fnd.security.menufunction.webui");

    public MenuBuildCO() {
    }

    /**
     * Layout and page setup logic for a region.
     * @param pageContext the current OA page context
     * @param webBean the web bean corresponding to the region
     */
    public void processRequest(OAPageContext pageContext, OAWebBean webBean) {
        super.processRequest(pageContext, webBean);

        OAApplicationModule am = pageContext.getApplicationModule(webBean);

        String viewInstanceName = "MenuEditVO";
        String keyName = "MenuId";

        String menuId = Utils.getAttrValue(pageContext, webBean, keyName, viewInstanceName);

        //do not init buildMenuVO when coming from duplication 
        String duplicateMode = pageContext.getParameter("Duplicate");
        // A Duplicate parameter with any value, even an empty one, skips this query. MenuBuildVO
        // then keeps the rows prepared by the duplicate flow.
        if (duplicateMode == null) {
            am.invokeMethod("initMenuBuildVO", new Serializable[] {menuId});
        }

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

        //see if DeleteMenuEntry button is selected 
        boolean isDeleteMode = pageContext.getParameter("DeleteMenuEntry") != null;
        // Deletion runs before the Reorder and addRows checks, so both act on the reduced entry
        // list in the same request.
        if (isDeleteMode) {
            am.invokeMethod("deleteSelectedRecords", new Serializable[] {"MenuBuildVO"});
        }


        String event = pageContext.getParameter("event");

        //see if ReOrder button is selected 
        if (pageContext.getParameter("Reorder") != null) {
            String code = pageContext.getParameter("Code");
            //remember the current page to return to
            String s = pageContext.getCurrentUrl();
            // The current URL must contain "OA.jsp", or indexOf gives -1 and substring throws.
            // Example: ".../OA_HTML/OA.jsp?page=X&MenuId=5" gives "OA.jsp?page=X&MenuId=5".
            int index = s.indexOf("OA.jsp");
            String fromURL = s.substring(index);

            HashMap parameters = new HashMap(3);
            parameters.put("MenuId", pageContext.getParameter("MenuId"));
            parameters.put("Code", code);

            // The reorder page uses FromURL to come back here on cancel, and to pick its
            // confirmation message.
            parameters.put("FromURL", fromURL);
            pageContext.setForwardURL("OA.jsp?page=/oracle/apps/fnd/security/menufunction/webui/MenuReorderPG", 
                                      null, (byte) 0, 
                                      null, // menu name
                                      parameters, true, // retain AM
                                      "Y", (byte) 99);
        }

        if ("addRows".equals(event)) {
            // Get MenuId from the request or current VO
            String strMenuId = pageContext.getParameter("MenuId");
            oracle.jbo.domain.Number menuId = null;
            // A missing or blank MenuId means the menu is not yet saved, so the id is taken from
            // the current MenuEditVO row instead.
            if (strMenuId == null || "".equals(strMenuId.trim())) {
                // Create Mode
                // Get Menu Id in from MenuEditVO
                String viewInstanceName = "MenuEditVO";
	              OAViewObjectImpl vo = (OAViewObjectImpl)((ApplicationModule)am).findViewObject(viewInstanceName);
                MenuEditVORowImpl row = (MenuEditVORowImpl)vo.getCurrentRow();
                if (row != null) {
                    menuId = row.getMenuId();
                }
            } else {
                // A non-numeric MenuId leaves menuId null, so nothing is stored below.
                try {
                    menuId = new oracle.jbo.domain.Number(strMenuId);
                } catch (Exception ex) {
                    // not a valid number, leave menuId unset
                }
            }
            // Valid Menu Id
            if (menuId != null) {
                // Stored only when an id was found. On a null id, any earlier value under this key
                // in the transaction stays as it was.
                pageContext.putTransactionTransientValue("MENU_ID_FOR_BUILD_MENU", menuId);
            }
        } // event addRows

    }

}
