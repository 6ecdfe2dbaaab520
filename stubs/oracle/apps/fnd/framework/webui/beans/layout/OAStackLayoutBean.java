/*
 * Stand-in for the page framework's layout region bean (the framework and its renderer can't be had).
 */
package oracle.apps.fnd.framework.webui.beans.layout;

import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.cabo.ui.beans.BaseWebBean;

public class OAStackLayoutBean extends BaseWebBean implements OAWebBean
{
  public void setWidth(String width)
  {
    setAttributeValue(WIDTH_ATTR, width);
  }
}
