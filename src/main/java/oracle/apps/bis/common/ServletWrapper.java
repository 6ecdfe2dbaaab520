package oracle.apps.bis.common;

import javax.servlet.jsp.PageContext;

/**
 * Reads and writes values kept in the HTTP session of a JSP page. Outside a page (no page context)
 * nothing is kept: reads give null and writes are dropped.
 */
public class ServletWrapper
{
  public static Object getSessionValue(PageContext pageContext, String name)
  {
    if (pageContext == null)
      return null;
    return pageContext.getAttribute(name, PageContext.SESSION_SCOPE);
  }

  public static void putSessionValue(PageContext pageContext, String name, Object value)
  {
    if (pageContext != null)
      pageContext.setAttribute(name, value, PageContext.SESSION_SCOPE);
  }
}
