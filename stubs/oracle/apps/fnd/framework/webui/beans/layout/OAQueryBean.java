/*
 * Stand-in for the page framework's query region bean (the framework and its renderer can't be had).
 * Its results table is the table it holds (a bean with viewName); every other item in it that names
 * a view attribute (viewAttr) is a search criterion on that table's view object. On Go (a request
 * with the parameter Go) the posted criteria restrict the results: a text value matches the
 * attribute's values that start with it, in any case, another value matches equal values; then the
 * query runs.
 */
package oracle.apps.fnd.framework.webui.beans.layout;

import java.util.ArrayList;
import java.util.List;

import oracle.apps.fnd.framework.OAException;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.cabo.ui.AttributeKey;
import oracle.jbo.AttributeDef;
import oracle.jbo.ViewObject;

public class OAQueryBean extends OAStackLayoutBean implements OAWebBean
{
  public static final AttributeKey SEARCH_PANEL_ATTR = new AttributeKey("currentSearchPanel");
  private static final AttributeKey VIEW_NAME = new AttributeKey("viewName");
  private static final AttributeKey VIEW_ATTR = new AttributeKey("viewAttr");

  /** The search panel shown: "simpleSearch", "advancedSearch" or "customSearch". */
  public String getCurrentSearchPanel()
  {
    return (String)getAttributeValue(SEARCH_PANEL_ATTR);
  }

  public void setCurrentSearchPanel(String panel)
  {
    setAttributeValue(SEARCH_PANEL_ATTR, panel);
  }

  /** On Go, queries the results table's view object with the posted criteria. */
  public void processFormRequest(OAPageContext pageContext)
  {
    if (pageContext.getParameter("Go") == null)
      return;
    List<OAWebBean> items = new ArrayList<OAWebBean>();
    OAWebBean table = collect(this, items);
    if (table == null)
      throw new OAException("Query region " + getID() + " has no results table");
    ViewObject vo = pageContext.getApplicationModule(table).findViewObject((String)table.getAttributeValue(VIEW_NAME));
    StringBuilder where = new StringBuilder();
    List<Object> values = new ArrayList<Object>();
    for (OAWebBean item : items)
    {
      String posted = pageContext.getParameter(item.getID());
      if (posted == null || posted.trim().length() == 0)
        continue;
      AttributeDef def = vo.findAttributeDef((String)item.getAttributeValue(VIEW_ATTR));
      if (where.length() > 0)
        where.append(" AND ");
      if (def.getJavaType() == String.class)
      {
        where.append("UPPER(").append(def.getColumnNameForQuery()).append(") LIKE UPPER(:").append(values.size() + 1).append(')');
        values.add(posted.trim() + "%");
      }
      else
      {
        where.append(def.getColumnNameForQuery()).append(" = :").append(values.size() + 1);
        values.add(posted.trim());
      }
    }
    vo.setWhereClause(where.length() == 0 ? null : where.toString());
    vo.setWhereClauseParams(values.isEmpty() ? null : values.toArray());
    vo.executeQuery();
  }

  /** Gathers the criteria items below a bean; returns the results table found there. */
  private static OAWebBean collect(OAWebBean bean, List<OAWebBean> items)
  {
    OAWebBean table = null;
    for (Object child : bean.getIndexedChildList())
    {
      OAWebBean item = (OAWebBean)child;
      if (item.getAttributeValue(VIEW_NAME) != null && item.getAttributeValue(VIEW_ATTR) == null)
        table = item;
      else
      {
        if (item.getAttributeValue(VIEW_ATTR) != null)
          items.add(item);
        OAWebBean inner = collect(item, items);
        if (inner != null)
          table = inner;
      }
    }
    return table;
  }
}
