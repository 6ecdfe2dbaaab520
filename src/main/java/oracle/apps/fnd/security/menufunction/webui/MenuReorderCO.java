package oracle.apps.fnd.security.menufunction.webui;

import java.util.HashMap;

import java.io.Serializable;

import oracle.apps.fnd.common.MessageToken;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.OAException;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.apps.fnd.framework.webui.beans.form.OADefaultListBean;
import oracle.apps.fnd.framework.webui.beans.form.OADefaultShuttleBean;

/**
 * Controller for reordering menu entries with a shuttle. Save stores the new order and commits,
 * and any other submit returns to the calling page.
 */
public class MenuReorderCO extends OAControllerImpl {
    public static final String RCS_ID = "$Header: MenuReorderCO.java 115.3 2004/03/10 18:03:53 asmith noship $";
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, 
                                                                                 "oracle.apps.fnd.security.menufunction.webui");

    public MenuReorderCO() {
    }

    /**
     * Layout and page setup logic for a region.
     * @param pageContext the current OA page context
     * @param webBean the web bean corresponding to the region
     */
    public void processRequest(OAPageContext pageContext, OAWebBean webBean) {
        super.processRequest(pageContext, webBean);

        //disable cache for model to refresh entire vo
        ((OADefaultListBean)webBean.findChildRecursive("MenuEntryList")).setListCacheEnabled(false);

        //set Title
        String code = Utils.getAttrValue(pageContext, webBean, "Code", "MenuEditVO");
        Utils.setTitle(pageContext, webBean, code);

    }

    /**
     * Procedure to handle form submissions for form elements in
     * a region.
     * @param pageContext the current OA page context
     * @param webBean the web bean corresponding to the region
     */
    public void processFormRequest(OAPageContext pageContext, OAWebBean webBean) {
        super.processFormRequest(pageContext, webBean);

        // Here Code comes from MenuBuildVO, while processRequest reads it from MenuEditVO.
        String code = Utils.getAttrValue(pageContext, webBean, "Code", "MenuBuildVO");
        
        
     
        HashMap params = new HashMap(2);
        params.put("MenuId", pageContext.getParameter("MenuId"));
        params.put("Code", code);
          
        // FromURL is the "OA.jsp..." tail of the calling page's URL, set by the menu entries
        // region.
        String forwardFrom = pageContext.getParameter("FromURL");
 
        //if save is hit
        if (pageContext.getParameter("Apply") != null) {

            //entries in their new order
            String[] movedKeys =
                ((OADefaultShuttleBean)webBean.findChildRecursive("MenuReorderShuttle")).getLeadingListOptionValues(pageContext, 
                                                                                                 webBean);

            Serializable[] objs = {movedKeys};
            // The parameter type is given explicitly, so the call resolves to an AM method taking
            // a String[] and the array is not spread into separate arguments.
            Class[] args = {movedKeys.getClass()};

	                       
            OAApplicationModule am = pageContext.getApplicationModule(webBean);   
                     
            // The new order is applied before the commit, so the commit saves it.
            am.invokeMethod("reorderMenuEntries", objs, args);

            

            //save
            am.invokeMethod("commit");

	           //text for dialog msg
	           String dialogMsg = "FND_CONFIRM_UPDATE";
	           //fromURL is the create menu page: create message, else update
	           if(forwardFrom != null && forwardFrom.indexOf("Create")>0){
			            // Any "Create" after position 0 counts. For example, a FromURL of
			            // "OA.jsp?page=/.../MenuCreatePG" gives FND_CONFIRM_CREATE.
			            dialogMsg = "FND_CONFIRM_CREATE"; 
	           }
            
            OAException message = new OAException("FND", dialogMsg, 
				                       new MessageToken[] { new MessageToken("OBJECT", code) }, (byte) 3, 
						      null);
            pageContext.putDialogMessage(message); 
			                 
	           //return to menu details page
			pageContext.forwardImmediately("FND_MENU_DETAILS",
							 (byte) 0, null, params,
							 true, "N"); 

          }else{  //cancel: return to fromURL or default to details page
            // Any submit other than Apply lands here. With no FromURL, it returns to the menu
            // details page.
            if (forwardFrom == null){
				 forwardFrom = "OA.jsp?page=/oracle/apps/fnd/security/menufunction/webui/MenuDetailsPG";
            }

            pageContext.setForwardURL(forwardFrom, null, 
                                                       (byte) 0, null, params, true, "Y", 
                                                       (byte) 99); 
           }

         
            
    }

}
