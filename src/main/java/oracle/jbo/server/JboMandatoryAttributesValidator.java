/*
 * Checks that none of the listed attributes of a row is null, either as a yes/no answer or by
 * raising message 27014 during a vetoable change.
 */
package oracle.jbo.server;

import oracle.jbo.server.rules.JboBaseValidator;
import java.util.Vector;

import oracle.jbo.CSMessageBundle;
import oracle.jbo.Row;
import oracle.jbo.server.util.PropertyChangeEvent;

/**
 * Row-level validator: every mandatory attribute of the row must have a value.
 */
public class JboMandatoryAttributesValidator extends JboBaseValidator
{
  private Vector mMandatory;

  public JboMandatoryAttributesValidator(Vector mandatoryAttrs)
  {
    mMandatory = mandatoryAttrs;
  }

  public boolean validateValue(Object value)
  {
    return missing((Row) value) == null;
  }

  private AttributeDefImpl missing(Row row)
  {
    // Scans in the Vector's order and stops at the first null, so the message names only that
    // attribute; an empty list passes every row.
    for (int i = 0; i < mMandatory.size(); i++)
    {
      AttributeDefImpl a = (AttributeDefImpl) mMandatory.elementAt(i);
      if (row.getAttribute(a.getIndex()) == null)
        return a;
    }
    return null;
  }

  public void vetoableChange(PropertyChangeEvent e)
  {
    // Changes whose new value is not a row are let through unchecked.
    if (!(e.getNewValue() instanceof Row))
      return;
    AttributeDefImpl a = missing((Row) e.getNewValue());
    if (a != null)
      ValidationBeanLoader.raiseException(CSMessageBundle.class, "27014", e.getSource(), a.getName(), null, null, null);
  }
}
