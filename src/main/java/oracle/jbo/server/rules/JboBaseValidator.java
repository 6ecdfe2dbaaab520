package oracle.jbo.server.rules;

import oracle.jbo.CSMessageBundle;
import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.ValidationBeanLoader;
import oracle.jbo.server.util.PropertyChangeEvent;

/**
 * Base of the validators. A change is rejected (by ValidationBeanLoader.raiseException, message
 * 27010) when validateValue fails, or, for an inverse validator, when it succeeds.
 */
public abstract class JboBaseValidator implements JbiValidator
{
  protected boolean mInverse;
  private String mDescription;
  private AttributeDefImpl mValidatingAttr;

  public JboBaseValidator()
  {
  }

  public JboBaseValidator(boolean inverse)
  {
    mInverse = inverse;
  }

  public boolean isInverse()
  {
    return mInverse;
  }

  public String getDescription()
  {
    return mDescription;
  }

  public void setDescription(String description)
  {
    mDescription = description;
  }

  public AttributeDefImpl getValidatingAttribute()
  {
    return mValidatingAttr;
  }

  public void setValidatingAttribute(AttributeDefImpl attr)
  {
    mValidatingAttr = attr;
  }

  /**
   * The value the event stands for: the new value, or for a row-level event (whose new value is
   * the row itself) the validating attribute's value in that row.
   */
  protected Object getValue(PropertyChangeEvent e)
  {
    Object v = e.getNewValue();
    if (v == e.getSource() && mValidatingAttr != null && v instanceof oracle.jbo.Row)
      return ((oracle.jbo.Row) v).getAttribute(mValidatingAttr.getIndex());
    return v;
  }

  public void vetoableChange(PropertyChangeEvent e)
  {
    boolean ok = validateValue(getValue(e));
    if (ok == mInverse)
    {
      ValidationBeanLoader.raiseException(CSMessageBundle.class, "27010", e.getSource(),
                                          e.getPropertyName(), e.getNewValue(), null, null);
    }
  }
}
