/*
 * Stand-in for the UI bean toolkit's page layout bean (the toolkit itself can't be had): keeps the
 * page title.
 */
package oracle.cabo.ui.beans.layout;

import oracle.cabo.ui.beans.BaseWebBean;

public class PageLayoutBean extends BaseWebBean
{
  public void setTitle(String title)
  {
    setAttributeValue(TITLE_ATTR, title);
  }

  public String getTitle()
  {
    return (String)getAttributeValue(TITLE_ATTR);
  }
}
