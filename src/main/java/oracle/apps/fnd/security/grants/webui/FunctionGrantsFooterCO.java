package oracle.apps.fnd.security.grants.webui;

import java.util.HashMap;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAStaticStyledTextBean;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.apps.fnd.framework.webui.beans.layout.OATableLayoutBean;

public class FunctionGrantsFooterCO extends OAControllerImpl
{
  public static final String RCS_ID="$Header: FunctionGrantsFooterCO.java 115.2 2003/08/21 22:59:14 jdoe noship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.webui");

  /**
   *
   * This is the default constructor (do not remove)
   */
  public FunctionGrantsFooterCO()
  {
  }

  /**
   *
   * This method is invoked on every HTTP Get operation.
   * @param OAPageContext - the OA Page Context containing the request data such as
   * parameters, session objects etc.
   * @param OAWebBean - the UI Bean containing the rendered values referenced by the
   * request
   */
  public void processRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processRequest(pageContext, webBean);

    OATableLayoutBean layoutBean = (OATableLayoutBean) webBean;
    layoutBean.setWidth("100%");
    String returnURL = pageContext.getParameter("TARGET_URL");
    // A missing TARGET_URL, or one that is not http, https or relative, is replaced by the grants
    // summary page.
    if (returnURL == null || !isHttpOrRelativeUrl(returnURL))
      returnURL = "OA.jsp?akRegionCode=" +
			      "FND_GRANTSUI_SUMMARY_PAGE&akRegionApplicationId=0&retainAM=Y";

    //setting the destination
    OAStaticStyledTextBean link =
      (OAStaticStyledTextBean) webBean.findIndexedChildRecursive("ReturnToGrantsLink");
    link.setDestination(returnURL);

  }

  /**
   *
   * This method is invoked on every HTTP Post operation.
   * @param OAPageContext - the OA Page Context containing the request data such as
   * parameters, session objects etc.
   * @param OAWebBean - the UI Bean containing the rendered values referenced by the
   * request
   */
  public void processFormRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processFormRequest(pageContext, webBean);

    // Reacts to the same DataFooterUpdateButton name as the data grants footer. Only the target
    // page and GRANT_TYPE differ.
    if (pageContext.getParameter("DataFooterUpdateButton") != null)
    {
      String returnURL = pageContext.getParameter("TARGET_URL");
      HashMap parameters = new HashMap();

      parameters.put("TARGET_URL", returnURL);
      parameters.put("ACTION", "UPDATE");
      parameters.put("grantID",
		     pageContext.getParameter("grantID"));

      parameters.put("GRANT_TYPE", "FUNCTION_GRANT");
      parameters.put("grantsStep", "1");

      // Retains the application module so the update flow starts at step 1 with the grant in
      // grantID.
      pageContext.setForwardURL("FND_GRANTS_CFG_G",
                                (byte) 0,
                                null,
                                parameters,
                                true, // Retain AM
                                "N",
                                (byte) 99);
    }

  }

  /**
   * A URL with no colon, or with a colon after '/', '?' or '#', counts as relative. Otherwise the
   * scheme, trimmed and lower-cased, must be http or https.
   */
  private static boolean isHttpOrRelativeUrl(String url)
  {
    int colon = url.indexOf(':');
    if (colon < 0) return true;
    String head = url.substring(0, colon);
    if (head.indexOf('/') >= 0 || head.indexOf('?') >= 0 || head.indexOf('#') >= 0)
      return true;
    String scheme = head.trim().toLowerCase();
    return "http".equals(scheme) || "https".equals(scheme);
  }

}
