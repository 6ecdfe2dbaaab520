/*
 * Stand-in for the page framework's query region bean (the framework and its renderer can't be had).
 */
package oracle.apps.fnd.framework.webui.beans.layout;

import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.cabo.ui.AttributeKey;

public class OAQueryBean extends OAStackLayoutBean implements OAWebBean
{
  public static final AttributeKey SEARCH_PANEL_ATTR = new AttributeKey("currentSearchPanel");

  /** The search panel shown: "simpleSearch", "advancedSearch" or "customSearch". */
  public String getCurrentSearchPanel()
  {
    return (String)getAttributeValue(SEARCH_PANEL_ATTR);
  }

  public void setCurrentSearchPanel(String panel)
  {
    setAttributeValue(SEARCH_PANEL_ATTR, panel);
  }
}
