/*
 * Controller for the instance-data grant region. On each render it takes the grantID request
 * parameter and asks InstanceGrantsVO, looked up in the region's application module, to run
 * initQuery with it. Form submissions are handed straight to the superclass.
 */
package oracle.apps.fnd.security.grants.webui;

import java.io.Serializable;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAViewObject;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.jbo.ApplicationModule;

public class GrantsDataInstanceMainRegionCO extends OAControllerImpl
{
  public static final String RCS_ID="$Header: GrantsDataInstanceMainRegionCO.java 115.0 2003/01/19 08:53:51 devuser1 noship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.webui");

  public void processRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processRequest(pageContext, webBean);

    String sGrantId = pageContext.getParameter("grantID");
    
    ApplicationModule oam = pageContext.getApplicationModule(webBean);  
    OAViewObject instDataVo = (OAViewObject)oam.findViewObject("InstanceGrantsVO");
    // The id goes through unchanged, so a missing grantID reaches initQuery as null.
    instDataVo.invokeMethod("initQuery", new Serializable[]{sGrantId});
  }

  public void processFormRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processFormRequest(pageContext, webBean);
  }

}
