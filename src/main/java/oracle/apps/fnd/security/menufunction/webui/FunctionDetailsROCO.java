package oracle.apps.fnd.security.menufunction.webui;

import java.io.Serializable;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;

public class FunctionDetailsROCO extends OAControllerImpl
{
  public static final String RCS_ID="$Header: FunctionDetailsROCO.java 115.3 2004/08/11 13:32:43 jdoe noship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, 
                                                             "oracle.apps.fnd.security.menufunction.webui" );

  /**
   * Layout and page setup logic for a region.
   * @param pageContext the current OA page context
   * @param webBean the web bean corresponding to the region
   */
  public void processRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processRequest(pageContext, webBean);
    // Reads Type from the current FunctionEditVO row.
    String strType = Utils.getAttrValue(pageContext,webBean,"Type","FunctionEditVO");
    OAApplicationModule am = pageContext.getApplicationModule(webBean);
    Serializable params[] = {strType};
    // Runs on every render of this read-only region, so the result always follows the current Type
    // value.
    am.invokeMethod("handleFunctionTypeChangeEvent",params);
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
   
}
