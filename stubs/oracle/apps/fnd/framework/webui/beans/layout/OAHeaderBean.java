/*
 * Stand-in for the page framework's header bean (the framework and its renderer can't be had).
 */
package oracle.apps.fnd.framework.webui.beans.layout;

import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.cabo.ui.beans.BaseWebBean;

public class OAHeaderBean extends BaseWebBean implements OAWebBean
{
  public void setText(String text)
  {
    setAttributeValue(TEXT_ATTR, text);
  }

  public String getText()
  {
    return (String)getAttributeValue(TEXT_ATTR);
  }

  public void setText(OAPageContext pageContext, String text)
  {
    setText(text);
  }
}
