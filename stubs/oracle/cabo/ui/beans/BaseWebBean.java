/*
 * Stand-in for the UI bean toolkit's base web bean (the toolkit and its renderer can't be had): a
 * node with an id, attribute values, indexed children and the rendered flag; nothing is drawn.
 */
package oracle.cabo.ui.beans;

import oracle.cabo.ui.BaseUINode;
import oracle.cabo.ui.UIConstants;

public class BaseWebBean extends BaseUINode implements UIConstants
{
  public BaseWebBean()
  {
  }

  public BaseWebBean(String id)
  {
    super(id);
  }

  public void setRendered(boolean rendered)
  {
    setAttributeValue(RENDERED_ATTR, Boolean.valueOf(rendered));
  }

  public boolean isRendered()
  {
    return !Boolean.FALSE.equals(getAttributeValue(RENDERED_ATTR));
  }

  public void setShortDesc(String shortDesc)
  {
    setAttributeValue(SHORT_DESC_ATTR, shortDesc);
  }

  public String getShortDesc()
  {
    return (String)getAttributeValue(SHORT_DESC_ATTR);
  }
}
