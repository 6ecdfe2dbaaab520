/*
 * Stand-in for the page framework's page host (the framework, its servlet and its renderer can't
 * be had): builds a page's bean tree from its definition, a resource <page path>.xml:
 *
 *   <page>
 *     <bean id="PageRN" class="OAPageLayoutBean" controller="pkg.SomeCO" title="...">
 *       <bean id="Name" class="OAMessageStyledTextBean"/> ...
 *     </bean>
 *   </page>
 *
 * (class: a bean class of this stand-in, simple name; controller: the bean's controller; amInstance:
 * a nested module instance of the root module; viewName and viewAttr: the view object attribute the
 * bean shows; other attributes are kept as bean attributes), and runs a request on it:
 * processRequest on each controller when the page is shown, then the rows of the current range of
 * each view object a bean shows whole (viewName without viewAttr, e.g. a table) are fetched, once
 * its query was executed (a field of an executed one with no current row shows its first row); when
 * it is submitted, each posted value
 * of a bean with a view attribute goes into the current row of its view object, then processFormData
 * and processFormRequest run, parents first (a query region runs its search on Go before its
 * controller); an OAException a controller throws ends the request and is kept as the page's
 * message. A list of values window (renderLov) gets the criteria
 * of its base page and runs the queries of the view objects its tables show. It holds the root application
 * module, transaction values, session values and profiles across requests. Nothing is rendered:
 * the page context records the forward, redirect, dialog page and messages asked for.
 */
package oracle.apps.fnd.framework.webui;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.OAException;
import oracle.apps.fnd.framework.OAViewObject;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.apps.fnd.framework.webui.beans.layout.OAQueryBean;
import oracle.cabo.ui.AttributeKey;
import oracle.jbo.Row;
import oracle.jbo.ViewObject;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OAPageHost
{
  private OAApplicationModule mRootAM;
  private final Map<String, Object> mTransactionValues = new HashMap<String, Object>();
  private final Map<String, Object> mSessionValues = new HashMap<String, Object>();
  private final Map<String, Object> mProfiles = new HashMap<String, Object>();

  public OAPageHost(OAApplicationModule rootAM)
  {
    mRootAM = rootAM;
  }

  public OAApplicationModule getRootApplicationModule() { return mRootAM; }
  public Map<String, Object> getTransactionValues() { return mTransactionValues; }
  public Map<String, Object> getSessionValues() { return mSessionValues; }
  public Map<String, Object> getProfiles() { return mProfiles; }

  /** Shows a page: builds its bean tree and runs processRequest. */
  public OAPageContext render(String pagePath, Map<String, ?> parameters)
  {
    return run(pagePath, parameters, false);
  }

  /** Submits a page: builds its bean tree and runs processFormData, then processFormRequest. */
  public OAPageContext submit(String pagePath, Map<String, ?> parameters)
  {
    return run(pagePath, parameters, true);
  }

  /**
   * Shows a list of values window with the criteria its base page hands on (view attribute name
   * to value, see OAPageContext.getLovCriteriaViewAttrNames).
   */
  public OAPageContext renderLov(String pagePath, Map<String, ?> criteria, Map<String, ?> parameters)
  {
    mLovCriteria = criteria;
    try
    {
      return run(pagePath, parameters, false);
    }
    finally
    {
      mLovCriteria = null;
    }
  }

  private Map<String, ?> mLovCriteria;

  private OAPageContext run(String pagePath, Map<String, ?> parameters, boolean submit)
  {
    OAPageContext pageContext = new OAPageContext(this, pagePath, parameters);
    if (mLovCriteria != null)
      pageContext.getLovCriteriaViewAttrNames().putAll(mLovCriteria);
    OAWebBean root = loadPage(pagePath);
    try
    {
      if (submit)
      {
        walk(pageContext, root, OAWebBeanConstants.PROCESS_FORM_DATA);
        walk(pageContext, root, OAWebBeanConstants.PROCESS_FORM_REQUEST);
      }
      else
      {
        walk(pageContext, root, OAWebBeanConstants.PROCESS_REQUEST);
        fetchShownRows(pageContext, root);
      }
    }
    catch (OAPageContext.ImmediateForward e)
    {
      // the forward, redirect or dialog page is recorded in the page context
    }
    catch (OAException e)
    {
      // a controller's error stops the request; the page shows its message
      pageContext.putDialogMessage(e);
    }
    if (!pageContext.isRetainAM() && mRootAM != null)
    {
      mRootAM.getTransaction().rollback();
      mTransactionValues.clear();
    }
    return pageContext;
  }

  private void walk(OAPageContext pageContext, OAWebBean bean, String phase)
  {
    if (OAWebBeanConstants.PROCESS_FORM_DATA.equals(phase))
      applyPostedValue(pageContext, bean);
    else if (OAWebBeanConstants.PROCESS_FORM_REQUEST.equals(phase) && bean instanceof OAQueryBean)
      ((OAQueryBean)bean).processFormRequest(pageContext);
    String coName = (String)bean.getAttributeValue(OAWebBean.CONTROLLER_CLASS_ATTR);
    if (coName != null)
    {
      OAControllerImpl co;
      try
      {
        co = (OAControllerImpl)Class.forName(coName).getDeclaredConstructor().newInstance();
      }
      catch (ReflectiveOperationException e)
      {
        throw new OAException("Controller " + coName + ": " + e);
      }
      if (OAWebBeanConstants.PROCESS_REQUEST.equals(phase))
        co.processRequest(pageContext, bean);
      else if (OAWebBeanConstants.PROCESS_FORM_DATA.equals(phase))
        co.processFormData(pageContext, bean);
      else
        co.processFormRequest(pageContext, bean);
    }
    Object[] children = bean.getIndexedChildList().toArray();
    for (int i = 0; i < children.length; i++)
    {
      if (children[i] instanceof OAWebBean)
        walk(pageContext, (OAWebBean)children[i], phase);
    }
  }

  private static final AttributeKey VIEW_NAME = new AttributeKey("viewName");
  private static final AttributeKey VIEW_ATTR = new AttributeKey("viewAttr");

  /** The posted value of a bean with a view attribute, set on the current row of its view object. */
  private void applyPostedValue(OAPageContext pageContext, OAWebBean bean)
  {
    String viewName = (String)bean.getAttributeValue(VIEW_NAME);
    Object posted = pageContext.getParameterObject(bean.getID());
    if (viewName == null || posted == null)
      return;
    ViewObject vo = pageContext.getApplicationModule(bean).findViewObject(viewName);
    Row row = vo == null ? null : vo.getCurrentRow();
    if (row == null)
      return;
    String attr = (String)bean.getAttributeValue(VIEW_ATTR);
    Class type = vo.findAttributeDef(attr).getJavaType();
    Object value = posted;
    if ("".equals(posted))
      value = null;
    else if (posted instanceof String && type != String.class && type != Object.class)
    {
      try
      {
        value = type.getConstructor(new Class[] { String.class }).newInstance(new Object[] { posted });
      }
      catch (ReflectiveOperationException e)
      {
        throw new OAException("Value " + posted + " for " + attr + ": " + e);
      }
    }
    row.setAttribute(attr, value);
  }

  /**
   * Fetches the range of rows of the executed view objects that beans show whole, and makes the
   * first row current for the fields of an executed view object with no current row.
   */
  private void fetchShownRows(OAPageContext pageContext, OAWebBean bean)
  {
    String viewName = (String)bean.getAttributeValue(VIEW_NAME);
    if (viewName != null && bean.getAttributeValue(VIEW_ATTR) == null && bean.isRendered())
    {
      ViewObject vo = pageContext.getApplicationModule(bean).findViewObject(viewName);
      if (vo instanceof OAViewObject && mLovCriteria != null)
        vo.executeQuery(); // a list of values window runs its query
      if (vo instanceof OAViewObject && ((OAViewObject)vo).isPreparedForExecution())
        vo.getAllRowsInRange();
    }
    else if (viewName != null && bean.isRendered())
    {
      // a field shows the current row, the first one when the query left none current
      ViewObject vo = pageContext.getApplicationModule(bean).findViewObject(viewName);
      if (vo instanceof OAViewObject && ((OAViewObject)vo).isPreparedForExecution() && vo.getCurrentRow() == null)
        vo.first();
    }
    Object[] children = bean.getIndexedChildList().toArray();
    for (int i = 0; i < children.length; i++)
    {
      if (children[i] instanceof OAWebBean)
        fetchShownRows(pageContext, (OAWebBean)children[i]);
    }
  }

  /** The bean tree of a page definition, e.g. "oracle/apps/fnd/security/grants/webui/GrantSummaryPG". */
  public OAWebBean loadPage(String pagePath)
  {
    String resource = (pagePath.startsWith("/") ? pagePath.substring(1) : pagePath) + ".xml";
    InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(resource);
    if (in == null)
      throw new OAException("No page definition " + resource);
    try
    {
      Element page = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
      for (Node n = page.getFirstChild(); n != null; n = n.getNextSibling())
      {
        if (n instanceof Element)
          return build((Element)n);
      }
      throw new OAException("Empty page definition " + resource);
    }
    catch (OAException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new OAException("Page definition " + resource + ": " + e);
    }
    finally
    {
      try { in.close(); } catch (java.io.IOException e) { }
    }
  }

  private OAWebBean build(Element el)
  {
    OAWebBean bean = OAWebBeanFactory.createWebBean(el.getAttribute("class"), el.getAttribute("id"));
    NamedNodeMap attrs = el.getAttributes();
    for (int i = 0; i < attrs.getLength(); i++)
    {
      String name = attrs.item(i).getNodeName();
      String value = attrs.item(i).getNodeValue();
      if ("id".equals(name) || "class".equals(name))
        continue;
      if ("controller".equals(name))
        bean.setAttributeValue(OAWebBean.CONTROLLER_CLASS_ATTR, value);
      else if ("amInstance".equals(name))
        bean.setAttributeValue(OAWebBean.AM_DEFINITION_ATTR, value);
      else
        bean.setAttributeValue(new AttributeKey(name), value);
    }
    NodeList children = el.getChildNodes();
    for (int i = 0; i < children.getLength(); i++)
    {
      if (children.item(i) instanceof Element)
        bean.addIndexedChild(build((Element)children.item(i)));
    }
    return bean;
  }
}
