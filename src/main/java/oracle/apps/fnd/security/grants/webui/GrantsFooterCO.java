/*
 * Controller for a footer region that is itself a table layout: each render stretches it to full
 * width, and form submissions go only to the superclass.
 */
package oracle.apps.fnd.security.grants.webui;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.apps.fnd.framework.webui.beans.layout.OATableLayoutBean;

public class GrantsFooterCO extends OAControllerImpl
{
  public static final String RCS_ID="$Header: GrantsFooterCO.java 115.0 2003/01/19 08:50:27 devuser1 noship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.webui");

  /**
   * The cast below requires this controller to be attached to a table layout bean.
   */
  public void processRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processRequest(pageContext, webBean);

    ((OATableLayoutBean)webBean).setWidth("100%");
  }

  public void processFormRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processFormRequest(pageContext, webBean);
  }

}
