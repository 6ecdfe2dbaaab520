/*
 * Stand-in for the page framework's bean factory (the framework can't be had): makes a bean from
 * a style or from the simple name of a bean class of this stand-in, as page definitions name them.
 */
package oracle.apps.fnd.framework.webui;

import oracle.apps.fnd.framework.OAException;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;

public class OAWebBeanFactory
{
  private static final String[] PACKAGES =
  {
    "oracle.apps.fnd.framework.webui.beans.",
    "oracle.apps.fnd.framework.webui.beans.layout.",
    "oracle.apps.fnd.framework.webui.beans.message.",
    "oracle.apps.fnd.framework.webui.beans.nav.",
    "oracle.apps.fnd.framework.webui.beans.form.",
    "oracle.apps.fnd.framework.webui.beans.table."
  };

  public static OAWebBean createWebBean(String style, String id)
  {
    String className = style;
    if (OAWebBeanConstants.NAVIGATION_BAR.equals(style))
      className = "OANavigationBarBean";
    else if (OAWebBeanConstants.LINK_BEAN.equals(style))
      className = "OALinkBean";
    for (int i = 0; i < PACKAGES.length; i++)
    {
      Class<?> cls;
      try
      {
        cls = Class.forName(PACKAGES[i] + className);
      }
      catch (ClassNotFoundException e)
      {
        continue;
      }
      try
      {
        OAWebBean bean = (OAWebBean)cls.getDeclaredConstructor().newInstance();
        bean.setID(id);
        return bean;
      }
      catch (ReflectiveOperationException e)
      {
        throw new OAException(e.toString());
      }
    }
    throw new OAException("Unknown bean style: " + style);
  }
}
