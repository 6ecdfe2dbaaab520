package oracle.apps.fnd.security.menufunction.webui;

import java.util.HashMap;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;

/**
 * Search page controller for functions. Its only action is the Create button, which opens the
 * create page.
 */
public class FunctionSearchCO extends OAControllerImpl {
    public static final String RCS_ID = "$Header: FunctionSearchCO.java 115.5 2005/10/05 05:57:57 jdoe noship $";
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, 
                                                                                 "oracle.apps.fnd.security.menufunction.webui");

    public FunctionSearchCO() {
    }

    /*
     * Layout and page setup logic for a region with ControllerClass
     * property set to (this controller class).
     */
    public void processRequest(OAPageContext pageContext, OAWebBean webBean) {
        super.processRequest(pageContext, webBean);
        
        /** Setting searchHeader header properties **/
        Utils.setSearchHeader(webBean);
        //hide the Web HTML Call field
        OAWebBean wb = webBean.findIndexedChildRecursive("WebHtmlCall");
        // Not every region using this controller has this field. The null check keeps page setup
        // from failing where it is absent.
        if(wb != null){
          wb.setRendered(false);
        }
    }

    /*
     * Procedure to handle form submissions for form elements in
     * a region with ControllerClass property set to
     * (this controller class).
     */
    public void processFormRequest(OAPageContext pageContext, OAWebBean webBean) {

        super.processFormRequest(pageContext, webBean);

        if (pageContext.getParameter("Create") != null) {
            // Create opens the create page with createStep "1" and INITQUERY "Y". Other submits
            // only get the superclass handling.
            HashMap params = new HashMap(2);
            params.put("createStep", "1");
            params.put("INITQUERY", "Y");
            pageContext.setForwardURL("OA.jsp?page=/oracle/apps/fnd/security/menufunction/webui/FunctionCreatePG", 
                                      null, (byte) 0, null, params, true, "N", 
                                      (byte) 99);
        }

    } // end processFormRequest

}
