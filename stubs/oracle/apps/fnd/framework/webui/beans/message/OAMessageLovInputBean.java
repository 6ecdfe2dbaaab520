/*
 * Stand-in for the page framework's list of values input bean (the framework and its renderer can't be had).
 */
package oracle.apps.fnd.framework.webui.beans.message;

import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.cabo.ui.beans.form.FormElementBean;

public class OAMessageLovInputBean extends FormElementBean implements OAWebBean
{
  public void setValue(OAPageContext pageContext, Object value)
  {
    setAttributeValue(VALUE_ATTR, value);
  }

  public Object getValue(OAPageContext pageContext)
  {
    return getAttributeValue(VALUE_ATTR);
  }
}
