/*
 * Stand-in for the page framework's table bean (the framework and its renderer can't be had).
 */
package oracle.apps.fnd.framework.webui.beans.table;

import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.beans.BaseWebBean;

public class OATableBean extends BaseWebBean implements OAWebBean
{
  public void setWidth(String width)
  {
    setAttributeValue(WIDTH_ATTR, width);
  }

  public static final AttributeKey SELECTION_TEXT_ATTR = new AttributeKey("tableSelectionText");

  public void setTableSelectionText(String text)
  {
    setAttributeValue(SELECTION_TEXT_ATTR, text);
  }
}
