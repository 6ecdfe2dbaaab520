package oracle.apps.fnd.security.grants.webui;

import java.io.Serializable;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.OAViewObject;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.apps.fnd.framework.webui.beans.layout.OAPageLayoutBean;
import oracle.jbo.ApplicationModule;
import oracle.jbo.RowIterator;

/**
 * Controller for FND Grant Define region
 *
 */
public class GrantDefineCO extends OAControllerImpl
{
  public static final String RCS_ID="$Header: GrantDefineCO.java 115.6 2004/11/06 00:36:39 jdoe noship $";
  public static final boolean RCS_ID_RECORDED = 
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.webui");
  
  public GrantDefineCO()
  {
  }

  /**
   * Procedure to set up the region when the page is rendered
   *
   * @param pageContext The current OA page context
   * @param webBean The web bean corresponding to this region
   */
  public void processRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processRequest(pageContext, webBean);
    
    /*** Public Parameters ***/
    String searchSource = pageContext.getParameter("SEARCH_SOURCE"); 
    String targetURL = pageContext.getParameter("TARGET_URL");
    String grantId = pageContext.getParameter("grantID");
    
    // setTitle runs first because it also stores "action" in the transaction, where
    // GrantObjectSetCO reads it on later steps.
    setTitle(pageContext, webBean);
    if (searchSource != null) 
    {
      // TARGET_URL is stored only together with SEARCH_SOURCE, and is stored even when it is null.
      pageContext.putTransactionValue("SEARCH_SOURCE", searchSource);
      pageContext.putTransactionValue("TARGET_URL", targetURL);
    }
    
    /*** Get Application Module ***/

    OAApplicationModule am = pageContext.getApplicationModule(webBean);    
    // A non-empty grantID selects duplicate mode. A null or empty grantID falls through to create
    // mode.
    if ((grantId != null) && (!"".equals(grantId))) 
    {
      // Duplicate mode
      //
      // If no current row in the GrantsVO then set the bind variable,
      // execute the query and get the first row. 
      // Then call duplicateGrant to set the attribute defaults for duplicate mode
      //
      OAViewObject grantsVO = (OAViewObject) ((ApplicationModule) am).findViewObject("GrantsVO");        
      Serializable[] parameters = { grantId };
     
      // The query and duplicateGrant run only when GrantsVO has no current row, so re-rendering
      // within the same transaction keeps the values already duplicated or edited.
      if (((RowIterator) grantsVO).getCurrentRow() == null) 
      {  
        // Execute the query to get the row   
        grantsVO.invokeMethod("initQuery", parameters);
           
        //Get the row 
        ((RowIterator) grantsVO).first();
              
        // duplicateGrant depends on first() having made the queried row current.
        am.invokeMethod("duplicateGrant");
      }
   }
    else 
    {
      // Create Mode
      //
      // Create a new row in GrantsVO.
      // Retrieve parameters from pageContext
      String granteeKey = pageContext.getParameter("GRANTEE_KEY");
      String granteeType = pageContext.getParameter("GRANTEE_TYPE");
      String menuId = pageContext.getParameter("MENU_ID");
      
      // Any of these may be null when absent from the request. They are passed to createGrant as
      // they are.
      Serializable[] parameters = { granteeKey, granteeType, menuId };    
      am.invokeMethod("createGrant", parameters);
    }
   
    // In create and duplicate mode
    //
    // Populate the GrantPVO
    am.invokeMethod("initGrantPVO");
  }

  /**
   * Procedure to handle form submissions for form elements in
   * an OAWebBean (OAWebBean.PROCESS_FORM_REQUEST)
   *
   * @param pageContext The current OA page context
   * @param webBean The web bean corresponding to this region
   */
  public void processFormRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processFormRequest(pageContext, webBean);   
 }
 
  private void setTitle(OAPageContext pageContext, OAWebBean webBean) 
  {
    String action = pageContext.getParameter("action");
    if(action != null)
    {
      // Store the action for use in other regions
      //
      pageContext.putTransactionValue("action", action);
      
      // For example, action "DUPLICATE" gives the key FND_GRANTS_GNT_DUPLICATE_LABEL.
      String key = "FND_GRANTS_GNT_" + action + "_LABEL";
      String title1 = pageContext.getMessage("FND", key, null);
      // The cast requires this controller to be attached to a page layout bean. The title becomes
      // "<label> <existing title>".
      String title2 = ((OAPageLayoutBean)webBean).getTitle();
      String fullTitle = title1 + " " + title2;
      ((OAPageLayoutBean)webBean).setTitle(fullTitle);
    }
  }
  
}
