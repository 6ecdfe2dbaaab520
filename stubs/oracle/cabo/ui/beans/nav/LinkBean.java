/*
 * Stand-in for the UI bean toolkit's link bean (the toolkit itself can't be had).
 */
package oracle.cabo.ui.beans.nav;

import oracle.cabo.ui.beans.BaseWebBean;

public class LinkBean extends BaseWebBean
{
  public void setDisabled(boolean disabled)
  {
    setAttributeValue(DISABLED_ATTR, Boolean.valueOf(disabled));
  }

  public boolean isDisabled()
  {
    return Boolean.TRUE.equals(getAttributeValue(DISABLED_ATTR));
  }

  public void setDestination(String destination)
  {
    setAttributeValue(DESTINATION_ATTR, destination);
  }

  public String getDestination()
  {
    return (String)getAttributeValue(DESTINATION_ATTR);
  }

  public void setText(String text)
  {
    setAttributeValue(TEXT_ATTR, text);
  }

  public String getText()
  {
    return (String)getAttributeValue(TEXT_ATTR);
  }
}
