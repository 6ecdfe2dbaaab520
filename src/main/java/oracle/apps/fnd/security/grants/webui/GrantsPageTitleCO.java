package oracle.apps.fnd.security.grants.webui;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.apps.fnd.framework.webui.beans.layout.OADefaultSingleColumnBean;

/*#
 * Controller for the page header region. It changes the page header depending on
 * whether the user has opted to create or update a grant.
 * @rep:scope public
 */
public  class GrantsPageTitleCO extends OAControllerImpl
{

  public static final String RCS_ID="$Header: GrantsPageTitleCO.java 115.2 2003/03/18 03:05:38 devuser1 noship $";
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

    // ACTION is read from the transaction, not the request. It is present only once
    // GrantsGranteeCO or GrantsObjectCO has stored it in this transaction.
    String action = (String)pageContext.getTransactionValue("ACTION");
    // A null or non-CREATE action gets the update label.
    if (("CREATE").equals(action))
    {
        String createString = pageContext.getMessage("FND", "FND_GRANTS_GNT_CREATE_LABEL", null);
        // The label is prefixed to the heading already defined, so label L and heading H give "L
        // H".
        String pageTitle = ((OADefaultSingleColumnBean)webBean).getText();
        ((OADefaultSingleColumnBean)webBean).setText(createString+" "+pageTitle);
    }
    else
    {
        String updateString = pageContext.getMessage("FND", "FND_GRANTS_GNT_UPDATE_LABEL", null);
        String pageTitle = ((OADefaultSingleColumnBean)webBean).getText();
        ((OADefaultSingleColumnBean)webBean).setText(updateString+" "+pageTitle);
    }

  }

/*#
 * Performs the control during a HTTP post.
 * @param pageContext The page context.
 * @param webBean The current bean.
 * @rep:callbackevent submit post
 */
  public void processFormRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processFormRequest(pageContext, webBean);



  }



}
