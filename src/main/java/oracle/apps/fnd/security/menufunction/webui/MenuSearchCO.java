package oracle.apps.fnd.security.menufunction.webui;

import java.util.HashMap;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;

/**
 * Web application's controller class for Menu Search page.
 */

public class MenuSearchCO extends OAControllerImpl 
{
  public static final String RCS_ID= 
     "$Header: MenuSearchCO.java 115.2 2004/01/28 14:18:55 yuxu noship $";
  /**
   * Initialised at class load, so the header string is recorded once per loaded class rather than
   * on each request.
   */
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID,"oracle.apps.fnd.security.menufunction.webui");  

  /**
   * Layout and page setup logic for a region.
   * 
   */
  public void processRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processRequest(pageContext, webBean);

    Utils.setSearchHeader( webBean);
  }

  /**
   * Procedure to handle form submissions for form elements in
   * a region.
   * 
   */
  public void processFormRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processFormRequest(pageContext, webBean);

    // Only the Create button leads away from this page. Any other submit gets the default handling
    // and stays here.
    if (pageContext.getParameter("Create") != null)
    {
        //setting initial value in url for create step:
        HashMap hashMap = new HashMap(1);
        // The create page receives createStep as a URL parameter with the value "1".
        hashMap.put("createStep", "1");
        //opening page in the same window:
        pageContext.setForwardURL("OA.jsp?page=/oracle/apps/fnd/security/menufunction/webui/MenuCreatePG",
                                  null,
                                  (byte) 0,
                                  null,
                                  hashMap,
                                  true, // retain AM
                                  "N",
                                  (byte) 99);


    }
  }
}
