package oracle.apps.fnd.security.grants.webui;

import java.io.Serializable;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.OAViewObject;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.apps.fnd.framework.webui.beans.layout.OADefaultSingleColumnBean;

/*#
 * Controller for the object region.
 * In processRequest(),  pageContext.getParameter() for both the create and update modes
 * are added to the pageContext as transaction values, so that subsequent pages can retrieve them.
 * Additionally for the create mode, the application module is asked to create a data grant.
 * @rep:scope public
 */
public  class GrantsObjectCO extends OAControllerImpl
{

  public static final String RCS_ID="$Header: GrantsObjectCO.java 115.3 2003/08/21 22:44:34 devuser1 noship $";
  public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.webui");

 /*#
  * Performs the control during a get.
  * @param pageContext The page context.
  * @param webBean The current bean.
  * @rep:callbackevent submit get
  */

  public void processRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processRequest(pageContext, webBean);
    String action = pageContext.getParameter("ACTION");
    pageContext.putTransactionValue("ACTION", action);
    // These are stored as transaction values so that later pages in the flow can read them.
    pageContext.putTransactionValue("GRANT_TYPE", pageContext.getParameter(
                                    "GRANT_TYPE"));
    String targetUrl = pageContext.getParameter("TARGET_URL");
    pageContext.putTransactionValue("TARGET_URL", pageContext.getParameter(
                                    "TARGET_URL"));
    // Every request that renders this region with ACTION=CREATE prefixes the create label and asks
    // the application module for a new data grant.
    if (("CREATE").equals(action))
    {
      String pageTitle = pageContext.getMessage("FND", "FND_GRANTS_GNT_CREATE_LABEL", null);
      String existingTitle = ((OADefaultSingleColumnBean)webBean).getText();
      ((OADefaultSingleColumnBean)webBean).setText(pageTitle+" "+existingTitle);
      OAApplicationModule am = pageContext.getApplicationModule(webBean);

      // The order is fixed by createDataGrant: the key goes first, then the type. Both are null
      // unless the request carries them.
      Serializable[] parameters = new Serializable[2];
      String granteeKey = pageContext.getParameter("GRANTEE_KEY");

      parameters[0] = granteeKey;
      String granteeType = pageContext.getParameter("GRANTEE_TYPE");
      parameters[1] = granteeType;
      am.invokeMethod("createDataGrant", parameters);

    }
    else
    {
      String pageTitle = pageContext.getMessage("FND", "FND_GRANTS_GNT_UPDATE_LABEL", null);
      String existingTitle = ((OADefaultSingleColumnBean)webBean).getText();
      ((OADefaultSingleColumnBean)webBean).setText(pageTitle+" "+existingTitle);

    }

    String grantId = pageContext.getParameter("grantID");
    // Without a grantID, GrantsVO keeps whatever query it already holds.
    if (grantId != null)
    {
        OAApplicationModule am = pageContext.getApplicationModule(webBean);
        OAViewObject vo = (OAViewObject)am.findViewObject("GrantsVO");
        Serializable[] parameters = new Serializable[1];
        parameters[0] = grantId;
        // Unlike GrantsGranteeCO, this requery runs for every grant type.
        vo.invokeMethod("initQuery",parameters);

    }
  }


}
