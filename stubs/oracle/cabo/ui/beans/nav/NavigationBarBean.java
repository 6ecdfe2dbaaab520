/*
 * Stand-in for the UI bean toolkit's step navigation bar (the toolkit itself can't be had): keeps
 * its name, current step and step range.
 */
package oracle.cabo.ui.beans.nav;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.beans.BaseWebBean;

public class NavigationBarBean extends BaseWebBean
{
  public static final AttributeKey FORM_SUBMITTED_ATTR = new AttributeKey("formSubmitted");
  public static final AttributeKey MIN_VALUE_ATTR = new AttributeKey("minValue");
  public static final AttributeKey MAX_VALUE_ATTR = new AttributeKey("maxValue");

  public void setFormSubmitted(boolean submitted)
  {
    setAttributeValue(FORM_SUBMITTED_ATTR, Boolean.valueOf(submitted));
  }

  public void setName(String name)
  {
    setAttributeValue(NAME_ATTR, name);
  }

  public String getName()
  {
    return (String)getAttributeValue(NAME_ATTR);
  }

  public void setValue(long value)
  {
    setAttributeValue(VALUE_ATTR, Long.valueOf(value));
  }

  public long getValue()
  {
    Object v = getAttributeValue(VALUE_ATTR);
    return v == null ? 0 : ((Long)v).longValue();
  }

  public void setMinValue(long value)
  {
    setAttributeValue(MIN_VALUE_ATTR, Long.valueOf(value));
  }

  public void setMaxValue(long value)
  {
    setAttributeValue(MAX_VALUE_ATTR, Long.valueOf(value));
  }

  public long getMaxValue()
  {
    Object v = getAttributeValue(MAX_VALUE_ATTR);
    return v == null ? 0 : ((Long)v).longValue();
  }
}
