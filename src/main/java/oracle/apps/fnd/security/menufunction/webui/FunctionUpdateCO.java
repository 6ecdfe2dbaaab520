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
import oracle.apps.fnd.security.menufunction.server.FunctionEditVORowImpl;
import oracle.jbo.ApplicationModule;

/**
 * Controller for the function update page. It loads the function and its parent menus, reacts to a
 * type change, deletes selected parent links and saves.
 */
public class FunctionUpdateCO extends OAControllerImpl {
    public static final String RCS_ID = "$Header: FunctionUpdateCO.java 115.10 2004/11/19 20:44:45 asmith noship $";
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, 
                                                                                 "oracle.apps.fnd.security.menufunction.webui");

    public FunctionUpdateCO() {
    }

    /**
     * Layout and page setup logic for a region.
     * @param pageContext the current OA page context
     * @param webBean the web bean corresponding to the region
     */
    public void processRequest(OAPageContext pageContext, OAWebBean webBean) {
        super.processRequest(pageContext, webBean);
        
		OAApplicationModule am = pageContext.getApplicationModule(webBean);
		
		am.invokeMethod("initMenuFunctionPVO");
        
        am.invokeMethod("initFndLookupContextDepsVO");
        
        am.invokeMethod("initFndLookupMaintModesVO");

        String viewInstanceName = "FunctionEditVO";
        String key = "FunctionId";
        // The function id is looked up under key "FunctionId" against FunctionEditVO. The same
        // one-element array is passed to both AM calls below.
        String functionId = Utils.getAttrValue(pageContext, webBean, key, viewInstanceName);
        
        Serializable[] objs = {functionId};
        am.invokeMethod("initFunctionEditVO", objs);
        am.invokeMethod("getParentsByFunctionId", objs);
        
        //set Title
        String code = pageContext.getParameter("Code");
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

		OAApplicationModule am = pageContext.getApplicationModule(webBean);
         
        String event = pageContext.getParameter("event");
        String newFnType = pageContext.getParameter("FunctionType");
        // The AM handler runs only for the updateFunctionType event. newFnType is null when the
        // FunctionType field is not posted.
        if ("updateFunctionType".equals(event)) {
			am.invokeMethod("handleFunctionTypeChangeEvent", new Serializable[] {newFnType});
        }
        
        //see if Delete button is selected 
        boolean isDeleteMode = pageContext.getParameter("DeleteMap") != null;
        // Delete and Apply are checked separately, so a request carrying both parameters does
        // both, with the delete first.
        if(isDeleteMode){
			am.invokeMethod("deleteSelectedRecords", new Serializable[] {"MenuDirectParentsVO"});

        }

        //see if Apply button is selected 
        if (pageContext.getParameter("Apply") != null) {

            //get the function id of the current row before committing
            String viewInstanceName = "FunctionEditVO";
            OAViewObject vo = (OAViewObject)((ApplicationModule)am).findViewObject(viewInstanceName);

			// FunctionEditVO must have a current row with a non-null FunctionId, or the toString
			// call throws.
			FunctionEditVORowImpl orow = (FunctionEditVORowImpl)vo.getCurrentRow();
            String fnId = orow.getFunctionId().toString();
            
            am.invokeMethod("commit");
            
            
            //object name for the message
            String code = pageContext.getParameter("Code");
            
            
            //re-query the saved function
            am.invokeMethod("initFunctionEditVO1", new Serializable[] {fnId});
            // The saved row is read through a separate instance, FunctionEditVO1, queried by the
            // saved id. The type compared below is therefore the committed value, not the one held
            // in the edit VO.
            vo =(OAViewObject)((ApplicationModule)am).findViewObject("FunctionEditVO1");

            FunctionEditVORowImpl drow = (FunctionEditVORowImpl)vo.first();

            
            String newType = drow.getType();
            //now verify if the type of the function changed
            
            OAException message = null;
            // A null submitted type always takes the warning branch, even when the saved type is
            // also null.
            if (newFnType!= null && newFnType.equals(newType)) {
				//successful message

                message = new OAException("FND", "FND_CONFIRM_UPDATE", new MessageToken[] {new MessageToken("OBJECT", 
                                                                                              code)}, 
                                          (byte) 3, null);
                
            } else {
                // warn that the saved type differs from the submitted one
				message = new OAException("FND", "FND_SAVED_TYPE_CHANGED", new MessageToken[] { new MessageToken("OBJECT", 
						 code), new MessageToken("TYPE_ORIG", newFnType), new MessageToken("TYPE_NEW", newType)}, 
						 (byte) 1, null);
            }
            // The message must be queued before the forward so that the search page can show it.
            pageContext.putDialogMessage(message);
             
            
            //return to search page and display the message
            pageContext.forwardImmediately("FND_FUNCTION_SEARCH", 
                                           (byte) 0, null, 
                                           null, true, "N");
        }
    }

}
