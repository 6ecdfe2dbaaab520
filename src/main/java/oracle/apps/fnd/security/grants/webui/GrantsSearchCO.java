package oracle.apps.fnd.security.grants.webui;

import java.io.Serializable;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.OAViewObject;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;

/*#
 * Controller for the search region. This controller contains code
 * to search on the input criteria, as a result carries out the query on the EO (using view object code).
 * It also stores the value "Y" as a String, in the GRANT_SEARCHED transaction attribute,
 * which will be used by the other page controllers to determine
 * what message to display in the page title header.
 * @rep:scope public
 */
public  class GrantsSearchCO extends OAControllerImpl
{

  public static final String RCS_ID="$Header: GrantsSearchCO.java 115.2 2003/02/21 00:17:50 devuser2 noship $";
  public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.webui");


  public void processRequest(OAPageContext pageContext, OAWebBean webBean)
  {
      super.processRequest(pageContext, webBean);


  }

  /*#
   * Performs the control during an HTTP post.
   * @param pageContext The page context.
   * @param webBean The current bean.
   * @rep:callbackevent submit post
   */
  public void processFormRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processFormRequest(pageContext, webBean);


    // GrantsResultsTableCO reacts to the same button through doSearch.
    if (pageContext.getParameter("FndGoButton") != null)
    {
        String objectName = pageContext.getParameter("ObjectName");
        // Only the GranteeKey search field is used here. A GRANTEE_KEY request parameter is not
        // considered.
        String granteeKey = pageContext.getParameter("GranteeKey");
        String functionSet = pageContext.getParameter("FunctionSet");
        String orgName = pageContext.getParameter("OrganizationName");
        String orgId = pageContext.getParameter("OrganizationId");
        String responsibilityName = pageContext.getParameter("ResponsibilityName");
        String grantType = pageContext.getParameter("FndGrantDataSetType");
        OAApplicationModule am = pageContext.getApplicationModule(webBean);

        OAViewObject grantVO =  (OAViewObject)am.findViewObject("GrantsSummaryEOVO");

        Serializable[] parameters = null;

        // The order must match initQuery: object, grantee key, function set, grant type,
        // organization name, organization id, responsibility.
        parameters = new Serializable[7];
        parameters[0] = objectName;
        parameters[1] = granteeKey;
        parameters[2] = functionSet;
        parameters[3] = grantType;
        parameters[4] = orgName;
        parameters[5] = orgId;
        parameters[6] = responsibilityName;

        grantVO.invokeMethod("initQuery",parameters);

        // GrantsResultsCO reads this flag to show the results heading.
        pageContext.putTransactionValue("GRANT_SEARCHED", "Y");
        // do forward to the same page, so that the refresh occurs without the need for the form param
        pageContext.setForwardURLToCurrentPage(null,true,"N",(byte)99);

     }
  }

 }
