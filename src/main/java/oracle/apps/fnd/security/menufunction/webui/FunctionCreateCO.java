package oracle.apps.fnd.security.menufunction.webui;

import java.io.Serializable;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.jbo.ApplicationModule;

public class FunctionCreateCO extends OAControllerImpl
{
  public static final String RCS_ID="$Header: FunctionCreateCO.java 115.7 2006/01/06 03:40:06 asmith noship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, 
                                                                "oracle.apps.fnd.security.menufunction.webui");

  /**
   * Layout and page setup logic for a region.
   * @param pageContext the current OA page context
   * @param webBean the web bean corresponding to the region
   */
  public void processRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processRequest(pageContext, webBean);

    String Duplicate = pageContext.getParameter("Duplicate");
    // Duplicate is passed on even when it is null.
    Utils.replaceCreateTitleToDuplicate(pageContext,webBean,Duplicate);

    // Setup runs only when duplicating or when INITQUERY is exactly "Y". On any other render
    // nothing is rolled back, so pending edits survive a redisplay.
    if (Duplicate != null || "Y".equals(pageContext.getParameter("INITQUERY")))  {

      OAApplicationModule am = pageContext.getApplicationModule(webBean);
      // The rollback must come before createFunction. Otherwise an uncommitted row from an earlier
      // visit would stay in the transaction alongside the new one.
      am.invokeMethod("rollback");
      am.invokeMethod("initMenuFunctionPVO");
      // Duplicate is null here when the setup was triggered only by INITQUERY.
      Serializable[] params = {Duplicate};
      am.invokeMethod("createFunction", params);
      am.invokeMethod("initFndLookupContextDepsVO");
      am.invokeMethod("initFndLookupMaintModesVO");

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

    // Discards all pending changes in the transaction before leaving, so an unsaved new function
    // is never kept.
    if(pageContext.getParameter("Cancel") != null) {
      OAApplicationModule am = pageContext.getApplicationModule(webBean);
      ((ApplicationModule)am).getTransaction().rollback();

      // Keeps the application module, so the search page keeps its state.
      pageContext.forwardImmediately(
         "OA.jsp?page=/oracle/apps/fnd/security/menufunction/webui/FunctionSearchPG&retainAM=Y", 
         null,
         (byte) 0,
         null,
         null,
         true, // Retain AM
         "Y");    
    }

  }

}
