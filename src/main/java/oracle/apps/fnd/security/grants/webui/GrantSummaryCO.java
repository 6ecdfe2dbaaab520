package oracle.apps.fnd.security.grants.webui;

import java.io.Serializable;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;

/**
 * **************************************************************************
 * PURPOSE Controller for Grant Summary Content Region
 * **************************************************************************
 */
public class GrantSummaryCO extends OAControllerImpl
{
  public static final String RCS_ID = 
    "$Header: GrantSummaryCO.java 115.4 2004/02/04 20:46:12 jdoe noship $";
  public static final boolean RCS_ID_RECORDED = 
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.webui");

  /**
   * Resets the search fields that depend on a changed type.
   * @param pageContext the current OA page context
   * @param webBean the web bean corresponding to the region
   */
  public void processFormData(
    OAPageContext pageContext, 
    OAWebBean webBean)
  {
    // Runs before processFormRequest. The parameters put here replace what that method later reads
    // for the same names.
    super.processFormData(pageContext, webBean);
    String event = pageContext.getParameter("event");
    if (event != null)
    {
      // A new set type clears all three set searches, so a value picked under the old type is not
      // kept.
      if ("setTypeChange".equals(event))
      {
        pageContext.putParameter("MenuIdSearch","");
        pageContext.putParameter("NavMenuSearch","");
        pageContext.putParameter("PermissionSetSearch","");
      }
      // A new object type resets the object id to the string "-1" and clears the object name.
      if ("objTypeChange".equals(event))
      {
        pageContext.putParameter("ObjIdSearch","-1");
        pageContext.putParameter("ObjectSearch","");
      }     
    }
    // For all object types, make sure the ObjId attribute is a Number
    String objectType = pageContext.getParameter("ObjTypeSearch");
    // For ALL, the id becomes Number -1. This replaces the string "-1" put above when both apply.
    if ("ALL".equals(objectType))
    {
      pageContext.putParameter("ObjIdSearch",new oracle.jbo.domain.Number(-1));
    }
  }

  /**
   * Layout and page setup logic for a region.
   * @param pageContext the current OA page context
   * @param webBean the web bean corresponding to the region
   */
  public void processRequest(
    OAPageContext pageContext, 
    OAWebBean webBean)
  {
    super.processRequest(pageContext, webBean);
    OAApplicationModule am = pageContext.getApplicationModule(webBean);
    // The summary PVO is initialised on every render, not only the first one.
    am.invokeMethod("initGrantSummaryPVO");
  }

  /**
   * Procedure to handle form submissions for form elements in
   * a region.
   * @param pageContext the current OA page context
   * @param webBean the web bean corresponding to the region
   */
  public void processFormRequest(
    OAPageContext pageContext, 
    OAWebBean webBean)
  {    
    super.processFormRequest(pageContext, webBean);
    OAApplicationModule am =    pageContext.getApplicationModule(webBean);
    String event = pageContext.getParameter("event");
    // The event holds one value, so at most one branch runs. Each branch passes its own search
    // field's current value to the matching AM handler.
    if (event != null)
    {
      if ("granteeTypeChange".equals(event))
      {
        String granteeType = pageContext.getParameter("GranteeTypeSearch");
        am.invokeMethod("handleGranteeTypeChangeEvent",
                        new Serializable[]{granteeType});

      }
      if ("setTypeChange".equals(event))
      {
        String setType = pageContext.getParameter("SetTypeSearch");
        am.invokeMethod("handleSetTypeChangeEvent",
                        new Serializable[]{setType});

      }
      if ("objTypeChange".equals(event))
      {
        String objType = pageContext.getParameter("ObjTypeSearch");
        am.invokeMethod("handleObjTypeChangeEvent",
                        new Serializable[]{objType});

      }
    }
  }
}
