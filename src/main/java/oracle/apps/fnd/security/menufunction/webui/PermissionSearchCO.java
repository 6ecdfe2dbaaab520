/*
 * Controls the permission search page. Each render sets the search header through Utils, and form
 * submits get only the superclass handling.
 */
package oracle.apps.fnd.security.menufunction.webui;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;

public class PermissionSearchCO extends OAControllerImpl
{
  public static final String RCS_ID=
      "$Header: PermissionSearchCO.java 115.3 2004/01/28 14:22:00 yuxu noship $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID,"oracle.apps.fnd.security.menufunction.webui");

  /**
   * Layout and page setup logic for a region.
   *
   */
  public void processRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processRequest(pageContext, webBean);

    Utils.setSearchHeader(webBean);

  }

  /**
   * Procedure to handle form submissions for form elements in
   * a region.
   *
   */
  public void processFormRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processFormRequest(pageContext, webBean);
    // A submit gets the superclass handling and nothing more; this controller neither forwards nor
    // calls the application module here.
    return;
  }
}
