/*
 * Stand-in for the page framework's list bean (the framework and its renderer can't be had).
 */
package oracle.apps.fnd.framework.webui.beans.form;

import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.beans.form.FormElementBean;

public class OADefaultListBean extends FormElementBean implements OAWebBean
{
  public static final AttributeKey LIST_CACHE_ATTR = new AttributeKey("listCacheEnabled");

  public void setListCacheEnabled(boolean enabled)
  {
    setAttributeValue(LIST_CACHE_ATTR, Boolean.valueOf(enabled));
  }
}
