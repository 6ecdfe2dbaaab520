package oracle.apps.fnd.security.menufunction.webui;

import java.io.Serializable;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.apps.fnd.framework.webui.beans.table.OAHGridBean;
import oracle.jbo.ApplicationModule;
import oracle.jbo.AttributeList;

/**
 * Controller class for Menu Grid View for
 * OAHGridBean
 */
public class MenuHGridCO extends OAControllerImpl {
    public static final String RCS_ID = "$Header: MenuHGridCO.java 115.6 2004/06/16 13:22:17 asmith noship $";
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, 
                                                                                 "oracle.apps.fnd.security.menufunction.webui");

    public MenuHGridCO() {
    }

    /**
     * Layout and page setup logic for a region.
     * @param pageContext the current OA page context
     * @param webBean the web bean corresponding to the region
     */
    public void processRequest(OAPageContext pageContext, OAWebBean webBean) {
        super.processRequest(pageContext, webBean);

        OAHGridBean hgridBean = (OAHGridBean)webBean;


        // Preparing the bean and then clearing its cache makes the tree rebuild from the VO
        // queried below, not from a tree shown earlier.
        hgridBean.prepareForRendering(pageContext);

        //clear the cached tree
        hgridBean.clearCache(pageContext);

        OAApplicationModule am = pageContext.getApplicationModule(webBean);

        String ptag = pageContext.getParameter("Code");

        // A missing or blank Code falls back to the first row's Code. That row comes from
        // MenuEditVO, or from PermissionSetsEditVO when the AM has no MenuEditVO, so this
        // controller serves both page types.
        if (ptag == null || "".equals(ptag.trim())) {
            OAViewObjectImpl vo = (OAViewObjectImpl)((ApplicationModule)am).findViewObject("MenuEditVO");
            if (vo == null) {
                vo = (OAViewObjectImpl)((ApplicationModule)am).findViewObject("PermissionSetsEditVO");
            }
            // One of the two VOs must exist, or vo is null here. If the VO has no rows, ptag stays
            // null or blank.
            AttributeList oalist = vo.first();
            if (oalist != null) {
                ptag = (String)oalist.getAttribute("Code");
            }
        }
        am.invokeMethod("initMenusHGridVO", new Serializable[] {ptag});


    }

    /**
     * Procedure to handle form submissions for form elements in
     * a region.
     * @param pageContext the current OA page context
     * @param webBean the web bean corresponding to the region
     */
    public void processFormRequest(OAPageContext pageContext, OAWebBean webBean) {
        super.processFormRequest(pageContext, webBean);
    }

}
