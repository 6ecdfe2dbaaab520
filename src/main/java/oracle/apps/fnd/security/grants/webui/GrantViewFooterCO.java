package oracle.apps.fnd.security.grants.webui;

import java.util.HashMap;

import java.io.Serializable;
import java.util.Hashtable;

import oracle.apps.fnd.common.MessageToken;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAException;
import oracle.apps.fnd.framework.OAViewObject;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OADialogPage;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.jbo.ApplicationModule;
import oracle.jbo.AttributeList;
import oracle.jbo.Row;

/**
 * **************************************************************************
 * PURPOSE Controller for the footer region
 * **************************************************************************
 */
public class GrantViewFooterCO extends OAControllerImpl
{
  public static final String RCS_ID = 
    "$Header: GrantViewFooterCO.java 115.4 2004/03/02 00:15:08 jdoe noship $";
  public static final boolean RCS_ID_RECORDED = 
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.webui");
  /**
   * Layout and page setup logic for a region.
   * @param pageContext the current OA page context
   * @param webBean the web bean corresponding to the region
   */
  public void processRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processRequest(pageContext, webBean);
  }

  /**
   * Procedure to handle form submissions for form elements in
   * a region.
   * @param pageContext the current OA page context
   * @param webBean the web bean corresponding to the region
   */
  public void processFormRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    // grantID, name and the filtered target are read on every submit, before the button checks. So
    // getName needs a current row even when no button was pressed.
    super.processFormRequest(pageContext, webBean);
    String grantID = pageContext.getParameter("grantID");
    String name = this.getName(pageContext, webBean);
    String targetUrl = relativeUrl(pageContext.getParameter("TARGET_URL"));
    if (pageContext.getParameter("UpdateButton") != null )
    {
      HashMap urlParams = new HashMap();
      // Only the filtered target is passed on, so the update page gets a relative URL or null.
      urlParams.put("TARGET_URL", targetUrl);
      urlParams.put("GRANTEE_KEY", pageContext.getParameter("GRANTEE_KEY"));
      urlParams.put("GRANTEE_TYPE",pageContext.getParameter("GRANTEE_TYPE"));
      // The true argument keeps the AM, and with it the current GrantsVO row, for the update page.
      // The summary forwards pass false.
      pageContext.setForwardURL("FND_GRANT_UPDATE",
                                (byte)0,
                                null,
                                urlParams,
                                true,
                                "N",
                                (byte)99);
    }
    else if (pageContext.getParameter("DeleteButton") != null )
    {
      // Unlike the confirmation below, name is not defaulted here and may be null.
      MessageToken tokens[] = {new MessageToken("GRANT_NAME", name)};
      OAException confirmMessage = new OAException("FND",
                                                   "FND_GRANTS_GNT_DELETE_WARN",
                                                   tokens);
      OADialogPage dialogPage =
        new OADialogPage((byte)1, confirmMessage, null, "", "");
      String yesStr = pageContext.getMessage("FND", 
                                             "FND_GRANTS_GNT_YES", null);
      String noStr = pageContext.getMessage("FND", 
                                            "FND_GRANTS_GNT_NO", null);
      // Yes posts back to this page as DeleteYesButton, carrying grantID as a form parameter. That
      // post reaches the delete branch below. No also posts back, but nothing here handles it.
      dialogPage.setOkButtonItemName("DeleteYesButton");
      dialogPage.setOkButtonToPost(true);
      dialogPage.setNoButtonToPost(true);
      dialogPage.setPostToCallingPage(true);
      dialogPage.setOkButtonLabel(yesStr);
      dialogPage.setNoButtonLabel(noStr);
      // Set the grant to be deleted
      Hashtable formParams = new Hashtable(1);
      // Hashtable rejects null values. A missing grantID parameter throws NullPointerException
      // here.
      formParams.put("grantID",grantID);
      dialogPage.setFormParameters(formParams);

      // Redirect to the appropriate dialog page
     
      pageContext.redirectToDialogPage(dialogPage);
    }

    // A separate if, not else-if, because it is reached by the dialog's post on a later request.
    if (pageContext.getParameter("DeleteYesButton") != null )
    {
      // Fire off the delete
      Serializable args[] = {grantID};
      pageContext.getApplicationModule(webBean).invokeMethod("deleteGrant",
                                                             args);
      if (targetUrl == null)
      {
        // Forward to the grants summary page
        HashMap urlParams = new HashMap(2);
        urlParams.put("GRANT_DELETED", "Y");
        // name was read before deleteGrant ran, so it still holds the deleted grant's name.
        urlParams.put("name", name);
        pageContext.setForwardURL("FND_GRANTS_SUMMARY",
                                        (byte)0,
                                        "",
                                        urlParams,
                                        false,
                                        "S",
                                        (byte)3);
      }
      else
      {
        if (name == null) name = "";
        String messageName = "FND_GRANTS_GNT_DELETE_CONFIRM";
        MessageToken tokens[] = 
          {new MessageToken("GRANT_NAME", name)};
        OAException grantMsg = new OAException("FND",
                                               messageName, tokens);
        OADialogPage dialogPage =
          new OADialogPage((byte)3, grantMsg, null, targetUrl, null);
        // The root AM is released before the redirect to the dialog page.
        pageContext.releaseRootApplicationModule();
        pageContext.redirectToDialogPage(dialogPage);
      }
      
    } // end if
  }

  /**
   * Returns the url if it is relative to the current site, otherwise null.
   */
  private String relativeUrl(String url)
  {
    // Checks run on a trimmed copy with tabs and line breaks removed but return the original.
    // Rejects "//", "/\" and "\" prefixes, and any colon that comes before the first '/', '?' or '#'.
    if (url == null)
      return null;
    String u = url.trim().replaceAll("[\\t\\n\\r]", "");
    if (u.startsWith("//") || u.startsWith("/\\") || u.startsWith("\\"))
      return null;
    int colon = u.indexOf(':');
    if (colon >= 0)
    {
      int end = u.length();
      int slash = u.indexOf('/');
      int query = u.indexOf('?');
      int hash = u.indexOf('#');
      if (slash >= 0 && slash < end) end = slash;
      if (query >= 0 && query < end) end = query;
      if (hash >= 0 && hash < end) end = hash;
      if (colon < end)
        return null;
    }
    return url;
  }

  /**
   * Retrieves the grant name of the current row
   */
  private String getName(OAPageContext pageContext, OAWebBean webBean)
  {
    // Get the grant from the view object
    ApplicationModule am = 
      (ApplicationModule)pageContext.getApplicationModule(webBean);
    // GrantsVO must have a current row, or getAttribute throws NullPointerException.
    OAViewObject vo = (OAViewObject)am.findViewObject("GrantsVO");
    Row currRow = vo.getCurrentRow();

    return (String)((AttributeList)currRow).getAttribute("Name");
  }
}
