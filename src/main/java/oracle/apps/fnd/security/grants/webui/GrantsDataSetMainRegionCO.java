/*
 * Controller for the data-set grant region. On each render it reads grantID from the request and
 * calls initQuery with it on DataSetGrantsVO, found in the application module of this region. Form
 * submissions only reach the superclass.
 */
package oracle.apps.fnd.security.grants.webui;

import java.io.Serializable;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAViewObject;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.jbo.ApplicationModule;

public class GrantsDataSetMainRegionCO extends OAControllerImpl
{
  public static final String RCS_ID="$Header: GrantsDataSetMainRegionCO.java 115.0 2003/01/19 08:50:03 devuser1 noship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.webui");

  public void processRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processRequest(pageContext, webBean);
    
    String sGrantId = pageContext.getParameter("grantID");
    
    // The module bound to this region must define DataSetGrantsVO with an initQuery method taking
    // one argument.
    ApplicationModule oam = pageContext.getApplicationModule(webBean);  
    OAViewObject setDataVo = (OAViewObject)oam.findViewObject("DataSetGrantsVO");
    setDataVo.invokeMethod("initQuery", new Serializable[]{sGrantId});
  }

  public void processFormRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processFormRequest(pageContext, webBean);
  }

}
