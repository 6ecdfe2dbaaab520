package oracle.apps.fnd.security.grants.webui;

import java.io.Serializable;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;

/**
 * *****************************************************************************
 * PURPOSE
 * Controller for the content region of Security Context page for the Grants DA 
 * *****************************************************************************
 */
public class GrantSecurityContextCO extends OAControllerImpl
{
  public static final String RCS_ID = 
    "$Header: GrantSecurityContextCO.java 115.4 2004/06/01 18:59:07 jdoe noship $";
  public static final boolean RCS_ID_RECORDED = 
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.webui");
  /**
   * Layout and page setup logic for a region.
   * @param pageContext the current OA page context
   * @param webBean the web bean corresponding to the region
   */
  public void processRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    // Shows one of two sets of grantee items, depending on where the search came from.
    super.processRequest(pageContext, webBean);
    String granteeKey = pageContext.getParameter("GRANTEE_KEY");
    pageContext.getParameter("GRANTEE_TYPE");
    // A value stored in the transaction wins. The SEARCH_SOURCE request parameter is read only
    // when the transaction holds none.
    String searchSrc = (String)pageContext.
                                       getTransactionValue("SEARCH_SOURCE");
    if (searchSrc == null)
    {
       searchSrc = pageContext.getParameter("SEARCH_SOURCE");
    }
    // For a UMX search, GRANTEE_KEY fixes the grantee. The AM loads its name, and the
    // GranteeTypes, Group and User items are hidden. Any other source, including none, hides
    // GranteeType and Grantee instead.
    if ("UMX".equals(searchSrc))
    {
      OAApplicationModule am = pageContext.getApplicationModule(webBean);
      am.invokeMethod("initGranteeName", new Serializable[]{granteeKey});

      // Each item name must exist in the region. Otherwise setRendered is called on null and
      // throws NullPointerException.
      OAWebBean granteeTypes = webBean.findIndexedChildRecursive("GranteeTypes");
      granteeTypes.setRendered(false);
      OAWebBean groupName    = webBean.findIndexedChildRecursive("Group");
      groupName.setRendered(false);
      OAWebBean userName    = webBean.findIndexedChildRecursive("User");
      userName.setRendered(false);
    } 
    else 
    {
      OAWebBean granteeType     = webBean.findIndexedChildRecursive("GranteeType");
      granteeType.setRendered(false);
      OAWebBean grantee         = webBean.findIndexedChildRecursive("Grantee");
      grantee.setRendered(false);
    }
 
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
    OAApplicationModule am =    pageContext.getApplicationModule(webBean);
    String event = pageContext.getParameter("event");
    // Only granteeTypeChange is handled here. Other submits do nothing beyond the superclass call.
    if ("granteeTypeChange".equals(event))
    {
    	am.invokeMethod("handleGranteeTypeChangeEvent");
    }     
  }
}
