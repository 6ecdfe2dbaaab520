package oracle.apps.bis.delegations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.PageContext;

import oracle.apps.bis.common.ServletWrapper;

/**
 * Keeps, for one HTTP session, the delegation lists and the access results already worked out, so
 * that they are not looked up again on every request.
 */
public class DataSecurityManager
{
  private static final String SESSION_KEY = "oracle.apps.bis.delegations.DataSecurityManager";

  private HashMap m_delegations = new HashMap(11);
  private HashMap m_access = new HashMap(11);

  /**
   * The manager of the page's session, made on first use. Without a page context there is none
   * and null is returned.
   */
  public static DataSecurityManager getInstance(PageContext pageContext)
  {
    if (pageContext == null)
      return null;
    synchronized (DataSecurityManager.class)
    {
      DataSecurityManager manager =
        (DataSecurityManager)ServletWrapper.getSessionValue(pageContext, SESSION_KEY);
      if (manager == null)
      {
        manager = new DataSecurityManager();
        ServletWrapper.putSessionValue(pageContext, SESSION_KEY, manager);
      }
      return manager;
    }
  }

  public Map getDelegationsMap()
  {
    return m_delegations;
  }

  public void addDelegationList(String key, ArrayList delegations)
  {
    m_delegations.put(key, delegations);
  }

  public Map getAccessMap()
  {
    return m_access;
  }

  public void addAccessInfo(String key, boolean access)
  {
    m_access.put(key, Boolean.valueOf(access));
  }
}
