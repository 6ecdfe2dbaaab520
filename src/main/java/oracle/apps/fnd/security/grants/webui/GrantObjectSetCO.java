package oracle.apps.fnd.security.grants.webui;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.apps.fnd.framework.webui.beans.layout.OAPageLayoutBean;

/**
 * Controller for Object Sets region
 *
 */
public class GrantObjectSetCO extends OAControllerImpl
{
  public static final String RCS_ID="$Header: GrantObjectSetCO.java 115.0 2004/06/24 21:12:44 jdoe noship $";
  public static final boolean RCS_ID_RECORDED = 
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.webui");
  
  public GrantObjectSetCO()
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
    // The title prefix comes from the transaction rather than the request, so it still applies on
    // steps whose request carries no "action".
    setTitle(pageContext, webBean);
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
    Object action = pageContext.getTransactionValue("action");
    if(action != null)
    {
      
      // The stored value must be a String. For example, "CREATE" gives
      // FND_GRANTS_GNT_CREATE_LABEL.
      String key = "FND_GRANTS_GNT_" + ((String)action) + "_LABEL";
      String title1 = pageContext.getMessage("FND", key, null);
      // The cast requires this controller to be attached to a page layout bean.
      String title2 = ((OAPageLayoutBean)webBean).getTitle();
      String fullTitle = title1 + " " + title2;
      ((OAPageLayoutBean)webBean).setTitle(fullTitle);
    }
  }
}
