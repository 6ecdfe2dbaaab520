package oracle.jbo.server.rules;

import java.util.Vector;

import oracle.jbo.server.EntityDefImpl;
import oracle.jbo.server.util.PropertyChangeEvent;

/**
 * Validates that a value compares by the operator with the first attribute of the rows of a view object (by definition name), read through the validated
 * entity's transaction (the first row's value).
 */
public class JboVOCompareValidator extends JboCompareValidator
{
  private String mvoDefName;
  private Object mSource;

  public JboVOCompareValidator(boolean inverse, int oper, EntityDefImpl def, String voDefName)
  {
    super(inverse, oper, null);
    mvoDefName = voDefName;
  }

  public void vetoableChange(PropertyChangeEvent e)
  {
    mSource = e.getSource();
    super.vetoableChange(e);
  }

  public boolean validateValue(Object value)
  {
    Vector v = JboSQLValues.viewObjectValues(mSource, mvoDefName);
    return compare(mOper, value, v.isEmpty() ? null : v.elementAt(0));
  }
}
