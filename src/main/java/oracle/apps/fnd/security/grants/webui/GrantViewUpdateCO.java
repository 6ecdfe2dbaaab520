package oracle.apps.fnd.security.grants.webui;

import java.io.Serializable;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.OAException;
import oracle.apps.fnd.framework.OAViewObject;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.apps.fnd.framework.webui.beans.layout.OAPageLayoutBean;
import oracle.apps.fnd.framework.webui.beans.nav.OALinkBean;
import oracle.jbo.ApplicationModule;
import oracle.jbo.AttributeList;
import oracle.jbo.Row;
import oracle.jbo.RowIterator;

/**
 * **************************************************************************
 * PURPOSE Controller for Grant View Detail Content Region
 * **************************************************************************
 */
public class GrantViewUpdateCO extends OAControllerImpl
{
  public static final String RCS_ID = 
    "$Header: GrantViewUpdateCO.java 115.2 2004/02/24 21:22:49 jdoe noship $";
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
    // With grantID, GrantsVO is queried for that grant and its first row becomes current. Without
    // it, whatever row is already current is shown.
    String grantID = pageContext.getParameter("grantID");
    if (grantID != null)
    {
      OAApplicationModule oam = 
        pageContext.getApplicationModule(webBean);
      OAViewObject vo = 
        (OAViewObject)((ApplicationModule)oam).findViewObject("GrantsVO");
      vo.invokeMethod("initQuery", 
                                    new Serializable[]{grantID});
      // A grant id that matches no grant stops the page with a message.
      if (((RowIterator)vo).first() == null)
        throw new OAException("FND", "FND_GRANTS_RECORD_NOT_FOUND");
      oam.invokeMethod("initGrantPVO");
    }

    // The title becomes "<title>: <name>". For example, "Grant" and name G1 give "Grant: G1". A
    // null name leaves the title unchanged.
    String name = this.getName(pageContext, webBean);
    if (name != null)
    {
      String titleStr = ((OAPageLayoutBean)webBean).getTitle();
      titleStr += ": " + name;
      ((OAPageLayoutBean)webBean).setTitle(titleStr);
    }
    
    // Handle the return link
    String targetUrl = relativeUrl(pageContext.getParameter("TARGET_URL"));
    // The default return keeps the AM (retainAM=Y), unlike the update page's cancel.
    if (targetUrl == null) 
      targetUrl = "OA.jsp?OAFunc=FND_GRANTS_SUMMARY&retainAM=Y";
    // The link is optional. Its destination is set only when the region contains it.
    OALinkBean returnLink = 
      (OALinkBean)webBean.findChildRecursive("ReturnLink");
    if (returnLink != null)
      returnLink.setDestination(targetUrl);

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
  }
  
  /**
   * Returns the url if it is relative to the current site, otherwise null.
   */
  private String relativeUrl(String url)
  {
    // Checks run on a trimmed copy with tabs and line breaks removed but return the untrimmed
    // original. Rejects "//", "/\" and "\"
    // prefixes, and any colon before the first '/', '?' or '#'.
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
    // Without a current row in GrantsVO there is no grant to show, and the page stops with a
    // message.
    OAViewObject vo = (OAViewObject)am.findViewObject("GrantsVO");
    Row currRow = vo.getCurrentRow();
    if (currRow == null)
      throw new OAException("FND", "FND_GRANTS_RECORD_NOT_FOUND");
    return (String)((AttributeList)currRow).getAttribute("Name");
  }
}
