/*
 * Controller for the function-set step of the grant flow. When form data is applied it turns the
 * posted MenuName to upper case and writes it back as a request parameter. It then stores the id
 * returned by the root module's getMenuId method as MenuId, so later processing of the same post
 * sees both.
 */
package oracle.apps.fnd.security.grants.webui;

import java.io.Serializable;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;

public class GrantsFunctionSetCO extends OAControllerImpl
{
  public static final String RCS_ID="$Header: GrantsFunctionSetCO.java 115.0 2003/01/19 08:51:16 devuser1 noship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.webui");

  public void processFormData(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processFormData(pageContext, webBean);

    setMenuId(pageContext);
  }


  public void processRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processRequest(pageContext, webBean);
  }

  public void processFormRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processFormRequest(pageContext, webBean);
  }

  private void setMenuId(OAPageContext pageContext)
  {
    String sMenuName = pageContext.getParameter("MenuName");
    
    // Nothing to look up without a menu name.
    if (sMenuName == null ||
        "".equals(sMenuName.trim()))
    {
      // A missing or all-blank name leaves MenuName and MenuId as they were posted.
      return;
    }
    
    // Upper case just in case user types in lower-cases.
    sMenuName = sMenuName.toUpperCase();
    pageContext.putParameter("MenuName", sMenuName);
    
    OAApplicationModule oam = pageContext.getRootApplicationModule();  
    Object obj = oam.invokeMethod("getMenuId", new Serializable[]{sMenuName});
    // The cast means getMenuId must return a jbo Number or null.
    pageContext.putParameter("MenuId", (oracle.jbo.domain.Number)obj);
  }

}
