/*
 * Stand-in for the UI bean toolkit's radio group bean (the toolkit itself can't be had).
 */
package oracle.cabo.ui.beans.message;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.beans.form.FormElementBean;

public class MessageRadioGroupBean extends FormElementBean
{
  public static final AttributeKey V_ALIGN_ATTR = new AttributeKey("vAlign");

  public void setVAlign(String vAlign)
  {
    setAttributeValue(V_ALIGN_ATTR, vAlign);
  }
}
