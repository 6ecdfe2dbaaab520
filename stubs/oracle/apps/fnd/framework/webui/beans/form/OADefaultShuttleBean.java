/*
 * Stand-in for the page framework's shuttle bean (the framework and its renderer can't be had).
 */
package oracle.apps.fnd.framework.webui.beans.form;

import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.cabo.ui.beans.form.FormElementBean;

public class OADefaultShuttleBean extends FormElementBean implements OAWebBean
{
  /**
   * The values of the leading list as posted, in their order: the request parameter
   * "&lt;shuttle id&gt;:leading", a comma-separated list; null when none was posted.
   */
  public String[] getLeadingListOptionValues(OAPageContext pageContext, OAWebBean webBean)
  {
    String posted = pageContext.getParameter(getID() + ":leading");
    if (posted == null || "".equals(posted))
      return null;
    return posted.split(",");
  }
}
