package oracle.apps.fnd.security.grants.webui;

import java.util.HashMap;

import java.io.Serializable;
import java.util.Hashtable;

import oracle.apps.fnd.common.MessageToken;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.OAException;
import oracle.apps.fnd.framework.OAViewObject;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OADialogPage;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.apps.fnd.framework.webui.beans.message.OAMessageStyledTextBean;
import oracle.jbo.AttributeList;

/*#
 * Controller for the results table region. The table region lists all the grants
 * found after the user has performed a search.
 * Additionally, there are links to view, update or delete grants. This controller activates the view, update or
 * delete functionality.
 * processFormRequest is used to perform the search when the Go button is pressed and to check which of the
 * links has been activated for the selected grant.
 * Checks to see if the user has performed the delete operation; if yes it displays a dialog so that the user can confirm this action.
 * @rep:scope public
 */

public class GrantsResultsTableCO extends OAControllerImpl{

  public static final String RCS_ID="$Header: GrantsResultsTableCO.java 115.5 2003/11/03 02:11:30 devuser1 noship $";
  public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.webui");




  /*#
   * Perform the control during a HTTP get. Performs the search for GRANTEE_TYPE transaction value and GRANTEE_KEY.
   * If the value of the TARGET_URL page context parameter is null, any call to the doSearch() procedure is skipped.
   * @param pageContext The page context.
   * @param webBean The current bean.
   * @rep:callbackevent submit get
   */
   public void processRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processRequest(pageContext, webBean);
    // Checking if we came here with a request for Delete Ok
    // If so, don't do the search
    String deleteOK = pageContext.getParameter("DeleteYesButton");
    // The dialog's Yes button posts DeleteYesButton back to this page. In that case the search is
    // skipped and processFormRequest performs the delete.
    if ((deleteOK == null))
    {
      String targetUrl = pageContext.getParameter("TARGET_URL");

      // A search on GET runs only when another page passed TARGET_URL. Otherwise results appear
      // only after Go.
      if (targetUrl != null)
      {
        doSearch(pageContext, webBean);

       // In this mode, the grantee key and type columns are hidden. A null lookup means the item
       // is not on the page.
       OAMessageStyledTextBean bean = (OAMessageStyledTextBean)webBean.findIndexedChildRecursive("FndGranteeKey");
       if (bean != null){
         bean.setRendered(false);
       }

       bean = (OAMessageStyledTextBean)webBean.findIndexedChildRecursive("FndGranteeType");
       if (bean != null){
         bean.setRendered(false);
       }


      }
    }

  }


 /*#
  * Performs the control during a HTTP post. Displays the search results based on input criteria.
  * When the Go button is pressed, sets the GRANT_SEARCHED flag to Y and redirects the control back to the current page.
  * When a user opts to view or update a grant from the summary table, the grantID and target_url are passed to the
  * next page as a hashmap to maintain state. For delete, a dialog box asks for confirmation; once the delete is
  * confirmed, the grant is deleted and a confirmation message is shown.
  * @param pageContext The page context.
  * @param webBean The current bean.
  * @rep:callbackevent submit post
  */
  public void processFormRequest(OAPageContext pageContext, OAWebBean webBean){

    String grantId = null;
    super.processFormRequest(pageContext, webBean);
    OAApplicationModule am = pageContext.getApplicationModule(webBean);

    OAViewObject grantVO =  (OAViewObject)am.findViewObject("GrantsSummaryEOVO");
    if (pageContext.getParameter("FndGoButton") != null)
     {
       // GrantsSearchCO also reacts to FndGoButton. Here the search goes through doSearch, which
       // may also use GRANTEE_KEY.
       doSearch(pageContext, webBean);
       // GrantsResultsCO reads this flag to choose the results heading.
       pageContext.putTransactionValue("GRANT_SEARCHED", "Y");
       // do forward to the same page, so that the refresh occurs without the need for the form param
       pageContext.setForwardURLToCurrentPage(null,true,"N",(byte)99);
     }

    Serializable[] parameters = null;
          // find out which row has been selected
    int responsibilityId = -1;
    String instanceType = null;
    String selectFlag= null;
    // The reset makes the loop start from the first row. Only rows already fetched are checked.
    grantVO.reset();
    for (int i=0; i < grantVO.getFetchedRowCount(); i++)
     {
     AttributeList attrList = grantVO.next();

     if (attrList.getAttribute("SelectFlag") != null){
      selectFlag = attrList.getAttribute("SelectFlag").toString();
     }
     if (selectFlag != null && "Y".equals(selectFlag)){
      // The first selected row wins. GrantGuid, ObjectId and InstanceType must be non-null on it,
      // and ObjectId must parse as an int, or this throws.
      grantId = attrList.getAttribute("GrantGuid").toString();
      responsibilityId = Integer.parseInt(attrList.getAttribute("ObjectId").toString());
      instanceType = attrList.getAttribute("InstanceType").toString();
      break;
     }
     }

    // A null or blank grantId means no row was selected, so no view, update or delete takes place.
    if (grantId != null && !grantId.trim().equals(""))
    {
      grantVO.reset();
      HashMap params = new HashMap();
      // The grantID and TARGET_URL parameters let the target page requery the grant and return to
      // the calling page.
      params.put("grantID",grantId);

      String targetUrl = (String)pageContext.getTransactionValue("TARGET_URL");
      params.put("TARGET_URL", targetUrl);

      if (pageContext.getParameter("Fndupdatecontrol") != null)
      {
        pageContext.setForwardURL("FND_GRANT_UPDATE",(byte)0,null,params,false,"N",(byte)99);
      }
     if (pageContext.getParameter("Fndviewcontrol") != null)
      {
         pageContext.setForwardURL("FND_GRANT_VIEW",(byte)0,null,params,false,"N",(byte)99);
     }

     if (pageContext.getParameter("Fnddeletecontrol") != null)
     {
         MessageToken[] tokens = { new MessageToken("grantID", grantId)};

         OAException confirmMessage = new OAException("FND", "FND_GRANTS_GNT_DELETE_WARN",tokens);
         // The dialog posts back to this page. grantID is sent as a form parameter, and Yes
         // arrives as DeleteYesButton.
         OADialogPage dialogPage = new OADialogPage((byte)1, confirmMessage, null, "", "");
         String yes = pageContext.getMessage("FND", "FND_GRANTS_GNT_YES", null);
         String no = pageContext.getMessage("FND", "FND_GRANTS_GNT_NO", null);

         dialogPage.setOkButtonItemName("DeleteYesButton");
         dialogPage.setOkButtonToPost(true);
         dialogPage.setNoButtonToPost(true);
         dialogPage.setPostToCallingPage(true);
         dialogPage.setOkButtonLabel(yes);
         dialogPage.setNoButtonLabel(no);
         Hashtable formParams = new Hashtable(1);
         formParams.put("grantID", grantId);
         dialogPage.setFormParameters(formParams);

         pageContext.redirectToDialogPage(dialogPage);

      }

      // The grant deleted here is the one selected in GrantsSummaryEOVO on this post, not the
      // grantID form parameter.
      if (pageContext.getParameter("DeleteYesButton") != null)
      {
         parameters = new Serializable[1];
         parameters[0] = grantId;

        am.invokeMethod("deleteGrant", parameters);
        MessageToken[] tokens = { new MessageToken("grantID", grantId)};
        OAException confirmMessage = new OAException("FND", "FND_GRANTS_GNT_DELETE_CONFIRM", tokens,(byte)3,null);
        pageContext.putDialogMessage(confirmMessage);

      }
   }

  }


  /**
   * Stores TARGET_URL, GRANTEE_KEY and GRANTEE_TYPE for later requests, then reruns initQuery on
   * GrantsSummaryEOVO with the seven search criteria.
   */
  private void doSearch(OAPageContext pageContext,
                          OAWebBean webBean)
  {
    // When neither Go nor TARGET_URL is present, the query still runs with every criterion as an
    // empty string.
    String objectName         = "";
    String granteeKey         = "";
    String functionSet        = "";
    String orgName            = "";
    String orgId              = "";
    String responsibilityName = "";
    String granttype          = "";
    Serializable[] parameters = null;

    String targetUrl = pageContext.getParameter("TARGET_URL");
    // This overwrites the stored TARGET_URL on every call, with null when the parameter is absent.
    pageContext.putTransactionValue("TARGET_URL",
                                    targetUrl);

    if (pageContext.getParameter("FndGoButton") != null || targetUrl != null)
    {

      objectName         = pageContext.getParameter("ObjectName");
      functionSet        = pageContext.getParameter("FunctionSet");
      orgName            = pageContext.getParameter("OrganizationName");
      orgId              = pageContext.getParameter("OrganizationId");
      responsibilityName = pageContext.getParameter("ResponsibilityName");
      granttype          = pageContext.getParameter("FndGrantDataSetType");
      // A GRANTEE_KEY passed by the calling page takes precedence over the GranteeKey search
      // field, and is stored only when present.
      granteeKey = pageContext.getParameter("GRANTEE_KEY");
      if (granteeKey != null)
        pageContext.putTransactionValue("GRANTEE_KEY",
                                        granteeKey);
      else
        granteeKey = pageContext.getParameter("GranteeKey");

      // GRANTEE_TYPE is stored even when it is null.
      pageContext.putTransactionValue("GRANTEE_TYPE",
                                      pageContext.getParameter("GRANTEE_TYPE"));
    }
    // Set the view object's state to capture the query parameters:
    parameters = new Serializable[7];
    // The order must match initQuery: object, grantee key, function set, grant type, organization
    // name, organization id, responsibility. GrantsSearchCO uses the same order.
    parameters[0] = objectName;
    parameters[1] = granteeKey;
    parameters[2] = functionSet;
    parameters[3] = granttype;
    parameters[4] = orgName;
    parameters[5] = orgId;
    parameters[6] = responsibilityName;

    OAViewObject grantVO =
      (OAViewObject)pageContext.getApplicationModule(webBean).
      findViewObject("GrantsSummaryEOVO");

    grantVO.invokeMethod("initQuery",
                          parameters);

   }


}
