package oracle.apps.fnd.security.grants.webui;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.apps.fnd.framework.webui.beans.layout.OAPageLayoutBean;

/**
 * ***************************************************************************
 * PURPOSE Controller for Grants Review Page
 * **************************************************************************
 */
public class GrantReviewCO extends OAControllerImpl
{
  public static final String RCS_ID = 
    "$Header: GrantReviewCO.java 115.0 2004/06/24 21:11:47 jdoe noship $";
  public static final boolean RCS_ID_RECORDED = 
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.webui");
  /**
   * Layout and page setup logic for a region.
   * @param pageContext the current OA page context
   * @param webBean the web bean corresponding to the region
   */
  public void processRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processRequest(pageContext, webBean);
    setTitle(pageContext,webBean);
  }

  /**
   * Procedure to handle form submissions for form elements in
   * a region.
   * @param pageContext the current OA page context
   * @param webBean the web bean corresponding to the region
   */
  public void processFormRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processFormRequest(pageContext, webBean);
  }

  /**
   * Prefixes the page title with a label chosen by the transaction value "action". For example,
   * action X reads the message FND_GRANTS_GNT_X_LABEL.
   */
  private void setTitle(OAPageContext pageContext, OAWebBean webBean)
  {
    Object actionObj = pageContext.getTransactionValue("action");
    // When no action is stored in the transaction, the title is left as the region defines it.
    if(actionObj != null )
    {
      // The cast assumes the stored value is a String. Any other type throws ClassCastException.
      String action = (String)actionObj;
      String tokenName = "FND_GRANTS_GNT_" + action + "_LABEL";
      
      // Get the label from the message dictionary.
      String actionLabel = pageContext.getMessage("FND", tokenName, null);

      // webBean must be the page layout bean, or both casts fail. The label goes before the
      // existing title, with one space between them.
      String existingTitle = ((OAPageLayoutBean)webBean).getTitle();
      String titleStr = actionLabel + " " + existingTitle;
      ((OAPageLayoutBean)webBean).setTitle(titleStr);
    } // end if
  } // end method setTitle

} // end class
