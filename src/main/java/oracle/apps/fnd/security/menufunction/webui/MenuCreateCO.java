package oracle.apps.fnd.security.menufunction.webui;

import java.io.Serializable;

import java.sql.SQLException;

import oracle.apps.fnd.common.MessageToken;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.OAException;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.apps.fnd.security.menufunction.server.MenuEditVORowImpl;
import oracle.jbo.ApplicationModule;
import oracle.jbo.JboException;
import oracle.jbo.TooManyObjectsException;

/**
 * Creation and initialization for a new menu
 */
public class MenuCreateCO extends OAControllerImpl {
    public static final String RCS_ID = "$Header: MenuCreateCO.java 115.5 2004/03/19 22:05:23 asmith noship $";
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, 
                                                                                 "oracle.apps.fnd.security.menufunction.webui");

    public MenuCreateCO() {
    }

    /**
     * Layout and page setup logic for a region.
     * @param pageContext the current OA page context
     * @param webBean the web bean corresponding to the region
     */
    public void processRequest(OAPageContext pageContext, OAWebBean webBean) {
        super.processRequest(pageContext, webBean);


        // Initialize parameters and create new menu
        OAApplicationModule am = pageContext.getApplicationModule(webBean);
        
        
       // The rollback discards pending changes in the shared transaction, so each render starts
       // from one fresh menu row.
       am.invokeMethod("rollback");

        String ptagString = pageContext.getParameter("Duplicate");
        // A null Duplicate means a plain create. Any other value goes to createMenu and also
        // switches the title.
        am.invokeMethod("createMenu", new Serializable[] {ptagString});
        
        //now change Title_text to Duplicate if Duplicate is passed        
        Utils.replaceCreateTitleToDuplicate(pageContext, webBean, ptagString);
  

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


        //see if SAVE button is selected
        if (pageContext.getParameter("Apply") != null) {
            OAViewObjectImpl vo = (OAViewObjectImpl)((ApplicationModule)am).findViewObject("MenuEditVO");
            
            // The row reference is taken before the commit. The code for the message is read from
            // this same row afterwards.
            MenuEditVORowImpl row = (MenuEditVORowImpl)vo.getCurrentRow();

            try {
                // The commit must stay inside this try. A duplicate key surfaces as the
                // DUPLICATE_ROW message; any other error is reported as it is.
                am.invokeMethod("commit");
            
            } catch (Exception ex) {
            //report a duplicate key as a duplicate row, anything else as itself
                if (isDuplicateKey(ex)) {
                    throw new OAException("FND", "DUPLICATE_ROW");
                }
                throw OAException.wrapperException(ex);
            }

             
            // The code is read after the commit, so the message shows the value as stored.
            String generatedMenuCode = row.getCode();

            //success message
            OAException message =
                new OAException("FND", "FND_CONFIRM_CREATE", new MessageToken[] {new MessageToken("OBJECT", 
                                                                                              generatedMenuCode)}, 
                                (byte) 3, null);

            pageContext.putDialogMessage(message);

            //return to search page and display the message
            pageContext.forwardImmediately("FND_MENU_SEARCH", 
                                           (byte) 0, null, 
                                           null, true, "N");
        }

    }

    private static boolean isDuplicateKey(Throwable t) {
        while (t != null) {
            if (t instanceof TooManyObjectsException) {
                return true;
            }
            // ORA-00001: unique constraint violated
            if (t instanceof SQLException && ((SQLException)t).getErrorCode() == 1) {
                return true;
            }
            if (t instanceof JboException) {
                Object[] details = ((JboException)t).getDetails();
                for (int i = 0; details != null && i < details.length; i++) {
                    if (details[i] != t && details[i] instanceof Throwable && isDuplicateKey((Throwable)details[i])) {
                        return true;
                    }
                }
            }
            t = t.getCause();
        }
        return false;
    }

}
