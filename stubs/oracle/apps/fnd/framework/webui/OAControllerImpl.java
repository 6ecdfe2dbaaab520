/*
 * Stand-in for the page framework's controller base class (the framework can't be had): the host
 * calls processRequest when a page is shown and processFormData, then processFormRequest when it
 * is submitted, on each bean that names a controller, parents first.
 */
package oracle.apps.fnd.framework.webui;

import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;

public class OAControllerImpl implements OAWebBeanConstants
{
  public OAControllerImpl()
  {
  }

  public void processRequest(OAPageContext pageContext, OAWebBean webBean)
  {
  }

  public void processFormData(OAPageContext pageContext, OAWebBean webBean)
  {
  }

  public void processFormRequest(OAPageContext pageContext, OAWebBean webBean)
  {
  }

  /** The module of the bean (see OAPageContext.getApplicationModule). */
  public OAApplicationModule getApplicationModule(OAPageContext pageContext, OAWebBean webBean)
  {
    return pageContext.getApplicationModule(webBean);
  }

  /** A new bean of the given style (NAVIGATION_BAR, LINK_BEAN or a bean class name). */
  public OAWebBean createWebBean(OAPageContext pageContext, String style)
  {
    return OAWebBeanFactory.createWebBean(style, null);
  }

  public OAWebBean createWebBean(OAPageContext pageContext, String style, String id)
  {
    return OAWebBeanFactory.createWebBean(style, id);
  }
}
