package oracle.apps.fnd.security.grants.webui;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;

// ---------------------------------------------------------------------------- 
// | PURPOSE:                                                                   | 
// |  Controller for Global Head Region on Data Access - Grants Summary page    | 
// +----------------------------------------------------------------------------+ 
// -----------------------------------------------------------------------------  
/**
 * DA Controller for Data Access - Grants Summary Global HeadRegion.
 */
public class GrantsDataGlobalHeadRegionCO extends OAControllerImpl
{
  public static final String RCS_ID = 
    "$Header: GrantsDataGlobalHeadRegionCO.java 115.0 2003/01/19 08:52:14 asmith noship $";
  /**
   * The static initializer makes this registration run once, when the class is initialized.
   */
  public static final boolean RCS_ID_RECORDED = 
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.webui");
    
  /**
   * Layout and page setup logic for a region.
   * @param pageContext the current OA page context
   * @param webBean     the web bean corresponding to the region
   */
  public void processRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processRequest(pageContext, webBean);
    // HeadRegionDummy must exist in the region, or this throws NullPointerException. Its label is
    // set to one space, not an empty string, on every request.
    webBean.findIndexedChildRecursive("HeadRegionDummy").setLabel(" ");
  }

  /**
   * Procedure to handle form submissions for form elements in
   * a region.
   * @param pageContext the current OA page context
   * @param webBean     the web bean corresponding to the region
   */
  public void processFormRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processFormRequest(pageContext, webBean);
  }
}
