/*
 * Controller for the function-grant header region. Each render reads grantID from the request,
 * finds FunctionGrantsVO in this region's application module and makes it run initQuery with that
 * id. Form submissions only reach the superclass.
 */
package oracle.apps.fnd.security.grants.webui;

import java.io.Serializable;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAViewObject;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.jbo.ApplicationModule;

public class GrantsFunctionHeadRegionCO extends OAControllerImpl
{
  public static final String RCS_ID="$Header: GrantsFunctionHeadRegionCO.java 115.0 2003/01/19 08:50:50 devuser1 noship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.webui");

  public void processRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processRequest(pageContext, webBean);

    String sGrantId = pageContext.getParameter("grantID");
    // The view object comes from the module bound to this region, not the root module.
    ApplicationModule oam = pageContext.getApplicationModule(webBean);  
    OAViewObject fncHeadRegnVo = 
      (OAViewObject)oam.findViewObject("FunctionGrantsVO");
    fncHeadRegnVo.invokeMethod("initQuery", new Serializable[]{sGrantId});
  }

  public void processFormRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processFormRequest(pageContext, webBean);
  }

}
