package oracle.apps.bis.common;

import javax.servlet.jsp.PageContext;

/**
 * Reads and writes values kept in the HTTP session of a JSP page.
 */
public class ServletWrapper
{
  public static Object getSessionValue(PageContext pageContext, String name)
  {
    return pageContext.getAttribute(name, PageContext.SESSION_SCOPE);
  }

  public static void putSessionValue(PageContext pageContext, String name, Object value)
  {
    pageContext.setAttribute(name, value, PageContext.SESSION_SCOPE);
  }
}
