package oracle.apps.bis.pmv.session;

import java.sql.Connection;

import javax.servlet.jsp.PageContext;

import oracle.apps.bis.pmv.common.PMVNLSServices;
import oracle.apps.bis.pmv.metadata.AKRegion;
import oracle.apps.fnd.common.WebAppsContext;

/**
 * The state of one user's report request: the applications context, its connection, the AK region
 * of the report and the JSP page context (null outside a page).
 */
public class UserSession
{
  private WebAppsContext m_webAppsContext;
  private Connection m_connection;
  private AKRegion m_akRegion;
  private PageContext m_pageContext;
  private PMVNLSServices m_nlsServices;

  public UserSession(WebAppsContext webAppsContext, Connection connection, AKRegion akRegion,
                     PageContext pageContext)
  {
    m_webAppsContext = webAppsContext;
    m_connection = connection;
    m_akRegion = akRegion;
    m_pageContext = pageContext;
  }

  public WebAppsContext getWebAppsContext()
  {
    return m_webAppsContext;
  }

  public Connection getConnection()
  {
    return m_connection;
  }

  public AKRegion getAKRegion()
  {
    return m_akRegion;
  }

  public PageContext getPageContext()
  {
    return m_pageContext;
  }

  /**
   * Made on first use for this user, so formatting follows the user's preferences.
   */
  public PMVNLSServices getNLSServices()
  {
    if (m_nlsServices == null)
      m_nlsServices = new PMVNLSServices(m_webAppsContext, m_connection);
    return m_nlsServices;
  }
}
