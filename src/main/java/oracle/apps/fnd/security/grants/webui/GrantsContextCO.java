package oracle.apps.fnd.security.grants.webui;

import java.io.Serializable;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;

/**
 * ***************************************************************************
 * PURPOSE: 
 * Controller for the grants context region
 * Uses the OA framework
 * **************************************************************************
 */
public class GrantsContextCO extends OAControllerImpl
{
  public static final String RCS_ID = "$Header: GrantsContextCO.java 115.0 2003/01/19 08:51:51 asmith noship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.webui");

  /**
   * Derives the context ids from the submitted organization name and
   * responsibility key:
   *  org id                    : CtxOrgId
   *  resp id                   : CtxRespId
   *  application id            : CtxRespApplId
   * @param pageContext the current OA page context
   * @param webBean     the web bean corresponding to the region
   */
  public void processFormData(OAPageContext pageContext, OAWebBean webBean)
  {
    // The ids are derived after the superclass call. They are put as request parameters, so
    // processFormRequest reads the derived values.
    super.processFormData(pageContext, webBean);
    setOrganizationId(pageContext);
    setResponsibilityId(pageContext);
  }

  /**
   * Layout and page setup logic for a region.
   * @param pageContext the current OA page context
   * @param webBean     the web bean corresponding to the region
   */
  public void processRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processRequest(pageContext, webBean);
  }

  /**
   * Procedure to handle form submissions for form elements in
   * a region.
   * @param pageContext the current OA page context
   * @param webBean     the web bean corresponding to the region
   */
  public void processFormRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processFormRequest(pageContext, webBean);
  }  
  
  private void setOrganizationId(OAPageContext pageContext)
  {
    String organizationName = pageContext.getParameter("OrganizationName");
    String ctxOrgId = pageContext.getParameter("CtxOrgId");
    
    // A null, empty or whitespace-only name counts as no organization.
    if (organizationName != null && !"".equals(organizationName.trim()))
    {
      // Looks the id up by name through the root AM. The cast assumes a Number or null, and the
      // result is put unchanged.
      oracle.jbo.domain.Number orgId = 
         (oracle.jbo.domain.Number)pageContext.getRootApplicationModule().
                                   invokeMethod("getOrganizationId",
                                                new Serializable[] {organizationName});
      pageContext.putParameter("CtxOrgId", orgId);
    } 
    else 
    {
      if (ctxOrgId != "-1")
      {
        // An empty name leaves CtxOrgId as Number -1.
        pageContext.putParameter("CtxOrgId", new oracle.jbo.domain.Number(-1));
      }
    }
  }

  private void setResponsibilityId(OAPageContext pageContext)
  {
    String responsibilityKey = pageContext.getParameter("ResponsibilityKey");
    String ctxRespId = pageContext.getParameter("CtxRespId");
    // A null, empty or whitespace-only key counts as no responsibility.
    if (responsibilityKey != null && !"".equals(responsibilityKey.trim()))
    {
      // The key is upper-cased before the lookups, so "abc" and "ABC" resolve the same.
      responsibilityKey = responsibilityKey.toUpperCase();
      oracle.jbo.domain.Number respId = 
        (oracle.jbo.domain.Number)pageContext.getRootApplicationModule().
                             invokeMethod("getResponsibilityId",
                                          new Serializable[] {responsibilityKey});
      // The application id is a second lookup with the same key. Both ids are put together, so
      // they always come from one key.
      oracle.jbo.domain.Number applId = 
        (oracle.jbo.domain.Number)pageContext.getRootApplicationModule().
                             invokeMethod("getApplicationId",
                                          new Serializable[] {responsibilityKey});

      pageContext.putParameter("CtxRespId", respId);
      pageContext.putParameter("CtxRespApplId", applId);
    } 
    else 
    {
      if (ctxRespId != "-1")
      {
        // Both ids are reset together, so neither keeps a value from an earlier key.
        pageContext.putParameter("CtxRespId", new oracle.jbo.domain.Number(-1));
        pageContext.putParameter("CtxRespApplId", new oracle.jbo.domain.Number(-1));
      }
    }    
    
  }
}
