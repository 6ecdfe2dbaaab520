/*
 * Stand-in for the page framework's page layout bean (the framework and its renderer can't be had).
 */
package oracle.apps.fnd.framework.webui.beans.layout;

import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.beans.layout.PageLayoutBean;
import oracle.cabo.ui.beans.nav.LinkBean;

public class OAPageLayoutBean extends PageLayoutBean implements OAWebBean
{
  public static final AttributeKey RETURN_NAVIGATION_ATTR = new AttributeKey("returnNavigation");

  public void setReturnNavigation(LinkBean link)
  {
    setAttributeValue(RETURN_NAVIGATION_ATTR, link);
  }
}
