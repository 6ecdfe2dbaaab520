/*
 * Stand-in for the UI bean toolkit's form element bean (the toolkit itself can't be had).
 */
package oracle.cabo.ui.beans.form;

import oracle.cabo.ui.beans.BaseWebBean;

public class FormElementBean extends BaseWebBean
{
  public void setOnBlur(String script)
  {
    setAttributeValue(ON_BLUR_ATTR, script);
  }

  public void setReadOnly(boolean readOnly)
  {
    setAttributeValue(READ_ONLY_ATTR, Boolean.valueOf(readOnly));
  }

  public boolean isReadOnly()
  {
    return Boolean.TRUE.equals(getAttributeValue(READ_ONLY_ATTR));
  }
}
