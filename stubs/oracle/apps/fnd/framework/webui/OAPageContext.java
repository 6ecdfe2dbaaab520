/*
 * Stand-in for the page framework's page context (the framework can't be had): what a controller
 * sees of one request: its parameters, the application modules, transaction and session values,
 * profiles, messages, and the forward, redirect or dialog page it asks for, recorded for the host
 * (OAPageHost) that runs the page.
 */
package oracle.apps.fnd.framework.webui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.apps.fnd.common.MessageToken;
import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.OAException;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.cabo.ui.RenderingContext;

/**
 * Each request gets one of these from OAPageHost. It holds that request's parameters and dialog
 * messages, and it records the forward, redirect, dialog page and retain-module flag that a
 * controller asks for. The host reads these back after its walk. Transaction values, session
 * values and profiles sit in the host's maps, so they outlast the request. Transient values and
 * messages go through the root module's transaction. The immediate calls store their target first
 * and then throw ImmediateForward, which the host catches to end the walk. The retain flag starts
 * true; if it ends false, the host rolls back and clears the transaction values.
 */
public class OAPageContext implements OAWebBeanConstants
{
  /** Thrown by the immediate forwards and redirects; the host ends the request on it. */
  public static class ImmediateForward extends RuntimeException
  {
    ImmediateForward()
    {
      super("forward");
    }
  }

  private final OAPageHost mHost;
  private final String mPagePath;
  private final Map<String, Object> mParameters = new HashMap<String, Object>();
  private final Hashtable mLovCriteria = new Hashtable();
  private final List<OAException> mDialogMessages = new ArrayList<OAException>();
  private final RenderingContext mRenderingContext = new RenderingContext() { };

  private String mForwardFunction;
  private HashMap mForwardParameters;
  private boolean mForwardToCurrentPage;
  private boolean mRetainAM = true;
  private String mRedirectURL;
  private OADialogPage mDialogPage;

  OAPageContext(OAPageHost host, String pagePath, Map<String, ?> parameters)
  {
    mHost = host;
    mPagePath = pagePath;
    if (parameters != null)
      mParameters.putAll(parameters);
  }

  // ----- request parameters

  public String getParameter(String name)
  {
    Object value = mParameters.get(name);
    return value == null ? null : value.toString();
  }

  public Object getParameterObject(String name)
  {
    return mParameters.get(name);
  }

  public void putParameter(String name, Object value)
  {
    mParameters.put(name, value);
  }

  /** The criteria a list of values page was opened with: view attribute name to value. */
  public Hashtable getLovCriteriaViewAttrNames()
  {
    return mLovCriteria;
  }

  // ----- application modules

  public OAApplicationModule getRootApplicationModule()
  {
    return mHost.getRootApplicationModule();
  }

  /** The module of a bean: the nested instance its definition names, else the root module. */
  public OAApplicationModule getApplicationModule(OAWebBean webBean)
  {
    OAApplicationModule root = getRootApplicationModule();
    String instance = webBean == null ? null : (String)webBean.getAttributeValue(OAWebBean.AM_DEFINITION_ATTR);
    if (instance != null && root != null)
    {
      OAApplicationModule nested = (OAApplicationModule)root.findApplicationModule(instance);
      if (nested != null)
        return nested;
    }
    return root;
  }

  public void releaseRootApplicationModule()
  {
    mRetainAM = false;
  }

  // ----- transaction and session values

  public Object getTransactionValue(String name)
  {
    return mHost.getTransactionValues().get(name);
  }

  public void putTransactionValue(String name, Object value)
  {
    mHost.getTransactionValues().put(name, value);
  }

  public void removeTransactionValue(String name)
  {
    mHost.getTransactionValues().remove(name);
  }

  /** A transaction value that is not passivated; kept with the module's transaction. */
  public void putTransactionTransientValue(String name, Object value)
  {
    getRootApplicationModule().getOADBTransaction().putTransientValue(name, value);
  }

  public Object getTransactionTransientValue(String name)
  {
    return getRootApplicationModule().getOADBTransaction().getTransientValue(name);
  }

  public Object getSessionValue(String name)
  {
    return mHost.getSessionValues().get(name);
  }

  public void putSessionValue(String name, Object value)
  {
    mHost.getSessionValues().put(name, value);
  }

  public Object getProfile(String name)
  {
    return mHost.getProfiles().get(name);
  }

  // ----- messages

  public String getMessage(String appShortName, String messageName, MessageToken[] tokens)
  {
    return getRootApplicationModule().getOADBTransaction().getMessage(appShortName, messageName, tokens);
  }

  public void putDialogMessage(OAException message)
  {
    mDialogMessages.add(message);
  }

  public List<OAException> getDialogMessages()
  {
    return mDialogMessages;
  }

  // ----- forwards and redirects

  public void setForwardURL(String functionName, byte menuContextAction, String menuName,
                            HashMap parameters, boolean retainAM, String addBreadCrumb,
                            byte messagingLevel)
  {
    // This stub keeps only the target, the parameters and the retain flag. It ignores the menu
    // context, menu name, breadcrumb and messaging level arguments, which the framework applies to
    // the menu and breadcrumbs of the target page.
    mForwardFunction = functionName;
    mForwardParameters = parameters;
    mForwardToCurrentPage = false;
    mRetainAM = retainAM;
  }

  public void setForwardURL(String functionName, byte menuContextAction, String menuName,
                            HashMap parameters, boolean retainAM, String addBreadCrumb)
  {
    setForwardURL(functionName, menuContextAction, menuName, parameters, retainAM, addBreadCrumb,
                  IGNORE_MESSAGES);
  }

  /** A forward to a URL ("OA.jsp?page=..."), or to the function when one is given. */
  public void setForwardURL(String url, String functionName, byte menuContextAction, String menuName,
                            HashMap parameters, boolean retainAM, String addBreadCrumb,
                            byte messagingLevel)
  {
    setForwardURL(functionName != null ? functionName : url, menuContextAction, menuName, parameters,
                  retainAM, addBreadCrumb, messagingLevel);
  }

  public void forwardImmediately(String url, String functionName, byte menuContextAction,
                                 String menuName, HashMap parameters, boolean retainAM,
                                 String addBreadCrumb)
  {
    setForwardURL(url, functionName, menuContextAction, menuName, parameters, retainAM, addBreadCrumb,
                  IGNORE_MESSAGES);
    throw new ImmediateForward();
  }

  public void setForwardURLToCurrentPage(HashMap parameters, boolean retainAM, String addBreadCrumb,
                                         byte messagingLevel)
  {
    mForwardFunction = null;
    mForwardParameters = parameters;
    mForwardToCurrentPage = true;
    mRetainAM = retainAM;
  }

  public void forwardImmediately(String functionName, byte menuContextAction, String menuName,
                                 HashMap parameters, boolean retainAM, String addBreadCrumb)
  {
    setForwardURL(functionName, menuContextAction, menuName, parameters, retainAM, addBreadCrumb);
    throw new ImmediateForward();
  }

  public void setRedirectURL(String url)
  {
    mRedirectURL = url;
  }

  public void setRedirectURL(String url, boolean retainAM)
  {
    mRedirectURL = url;
    mRetainAM = retainAM;
  }

  public void redirectImmediately(String url)
  {
    mRedirectURL = url;
    throw new ImmediateForward();
  }

  public void redirectImmediately(String url, boolean retainAM)
  {
    mRetainAM = retainAM;
    redirectImmediately(url);
  }

  public void redirectImmediately(String url, boolean retainAM, String addBreadCrumb)
  {
    mRetainAM = retainAM;
    redirectImmediately(url);
  }

  public void sendRedirect(String url) throws IOException
  {
    // This stub only records the URL for the host, which matches setRedirectURL. The framework
    // instead sends the redirect on the response.
    mRedirectURL = url;
  }

  public void redirectToDialogPage(OADialogPage dialogPage)
  {
    mDialogPage = dialogPage;
    throw new ImmediateForward();
  }

  public String getApplicationJSP()
  {
    return "OA.jsp";
  }

  /** The URL of this request: the page and its parameters. */
  public String getCurrentUrl()
  {
    StringBuffer url = new StringBuffer(getApplicationJSP()).append("?page=/").append(mPagePath);
    for (Iterator<Map.Entry<String, Object>> i = mParameters.entrySet().iterator(); i.hasNext(); )
    {
      Map.Entry<String, Object> e = i.next();
      if (e.getValue() != null && !"page".equals(e.getKey()))
        url.append('&').append(e.getKey()).append('=').append(e.getValue());
    }
    return url.toString();
  }

  public String getCurrentUrlForRedirect()
  {
    return getCurrentUrl();
  }

  public RenderingContext getRenderingContext()
  {
    return mRenderingContext;
  }

  // ----- what the request asked for, read by the host

  public String getPagePath() { return mPagePath; }
  public String getForwardFunction() { return mForwardFunction; }
  public HashMap getForwardParameters() { return mForwardParameters; }
  public boolean isForwardToCurrentPage() { return mForwardToCurrentPage; }
  public boolean isRetainAM() { return mRetainAM; }
  public String getRedirectURL() { return mRedirectURL; }
  public OADialogPage getDialogPage() { return mDialogPage; }
}
