package oracle.jbo.server.rules;

import java.util.Vector;

import oracle.jbo.server.EntityDefImpl;
import oracle.jbo.server.util.PropertyChangeEvent;

/**
 * Validates that a value is one of the first attribute of the rows of a view object (by definition name), read through the validated entity's transaction.
 */
public class JboVOListValidator extends JboListValidator
{
  private String mvoDefName;
  private Object mSource;

  public JboVOListValidator(boolean inverse, EntityDefImpl def, String voDefName)
  {
    super(inverse, null);
    mvoDefName = voDefName;
  }

  public void vetoableChange(PropertyChangeEvent e)
  {
    mSource = e.getSource();
    super.vetoableChange(e);
  }

  protected Vector getList()
  {
    return JboSQLValues.viewObjectValues(mSource, mvoDefName);
  }
}
