package oracle.apps.fnd.security.grants.webui;

import java.util.HashMap;

import oracle.apps.fnd.common.MessageToken;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAException;
import oracle.apps.fnd.framework.OAViewObject;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OADialogPage;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.apps.fnd.framework.webui.beans.nav.OAButtonBean;
import oracle.jbo.ApplicationModule;
import oracle.jbo.AttributeList;
import oracle.jbo.Row;
import oracle.jbo.domain.Raw;

/**
 * **************************************************************************
 * PURPOSE Controller for the footer region
 * **************************************************************************
 */

public class GrantUpdateFooterCO extends OAControllerImpl
{
  public static final String RCS_ID = 
    "$Header: GrantUpdateFooterCO.java 115.3 2004/11/06 00:34:11 jdoe noship $";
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
    // Cancel goes to TARGET_URL only if relativeUrl accepts it. Otherwise it goes to the summary
    // with retainAM=N.
    String targetUrl = relativeUrl(pageContext.getParameter("TARGET_URL"));
    if (targetUrl == null)
      targetUrl = "OA.jsp?OAFunc=FND_GRANTS_SUMMARY&retainAM=N";
    ((OAButtonBean)(webBean.findIndexedChildRecursive("CancelButton"))).
      setDestination(targetUrl);    
  }

  /**
   * Procedure to handle form submissions for form elements in
   * a region.
   * @param pageContext the current OA page context
   * @param webBean the web bean corresponding to the region
   */
  public void processFormRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processFormRequest(pageContext, webBean);
    if(pageContext.getParameter("ApplyButton") != null )
    {
      // Do the commit
      ApplicationModule am = 
        (ApplicationModule)pageContext.getRootApplicationModule();
      // The commit runs before any navigation. If it throws, neither the forward nor the dialog
      // happens.
      am.getTransaction().commit();

      String targetUrl = relativeUrl(pageContext.getParameter("TARGET_URL"));
      // Without a target, the summary is shown with GRANT_UPDATED=Y and the grant name. With a
      // target, a confirmation dialog leads on to it.
      if (targetUrl == null)
      {
        HashMap urlParams = new HashMap(2);
        urlParams.put("GRANT_UPDATED", "Y");
        urlParams.put("name", this.getName(pageContext, webBean));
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
        String grantName = this.getName(pageContext, webBean);
        // A null name becomes empty so the GRANT_NAME token gets a value.
        if (grantName == null) grantName = "";
        String messageName = "FND_GRANTS_GNT_UPDATE_CONFIRM";
        MessageToken tokens[] = 
          {new MessageToken("GRANT_NAME", grantName)};
        OAException grantMsg = new OAException("FND",
                                               messageName, tokens);
        OADialogPage dialogPage =
          new OADialogPage((byte)3, grantMsg, null, targetUrl, null);
        // The root AM is released before the redirect to the dialog page.
        pageContext.releaseRootApplicationModule();
        pageContext.redirectToDialogPage(dialogPage);
      }

    }
  }

  /**
   * Returns the url if it is relative to the current site, otherwise null.
   */
  private String relativeUrl(String url)
  {
    // Checks run on a trimmed copy without tabs or line breaks, but the original is returned.
    if (url == null)
      return null;
    String u = url.replaceAll("[\\t\\n\\r]", "").trim();
    // Rejects "//host" and backslash forms, which browsers may resolve to another host.
    if (u.startsWith("//") || u.startsWith("/\\") || u.startsWith("\\"))
      return null;
    // A colon before the first '/', '?' or '#' marks a scheme and is rejected. "javascript:x" has
    // its colon at 10 and no separator, so end is 12 and it is rejected. "OA.jsp?a=b:c" has '?' at
    // 6 before the colon, so it is kept.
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
    // GrantsVO must have a current row. Otherwise currRow is null and getAttribute throws
    // NullPointerException.
    OAViewObject vo = (OAViewObject)am.findViewObject("GrantsVO");
    Row currRow = vo.getCurrentRow();

    return (String)((AttributeList)currRow).getAttribute("Name");
  }

  private String getGrantID(OAPageContext pageContext, OAWebBean webBean)
  {
    // Get the grant from the view object
    ApplicationModule am = 
      (ApplicationModule)pageContext.getApplicationModule(webBean);
    OAViewObject vo = (OAViewObject)am.findViewObject("GrantsVO");
    Row currRow = vo.getCurrentRow();

    // Throws NullPointerException if the row's GrantGuid is null.
    Raw grantIDRaw = (Raw)((AttributeList)currRow).
      getAttribute("GrantGuid");
    return grantIDRaw.toString();
  }
}
