package oracle.jbo.server.rules;

import java.util.Vector;

import oracle.jbo.server.EntityDefImpl;
import oracle.jbo.server.util.PropertyChangeEvent;

/**
 * Validates that a value compares by the operator with the first column of a SQL query's rows, read through the validated
 * entity's transaction (the first row's value).
 */
public class JboSQLCompareValidator extends JboCompareValidator
{
  private String msql;
  private Object mSource;

  public JboSQLCompareValidator(boolean inverse, int oper, EntityDefImpl def, String sql)
  {
    super(inverse, oper, null);
    msql = sql;
  }

  public void vetoableChange(PropertyChangeEvent e)
  {
    mSource = e.getSource();
    super.vetoableChange(e);
  }

  public boolean validateValue(Object value)
  {
    Vector v = JboSQLValues.queryValues(mSource, msql);
    return compare(mOper, value, v.isEmpty() ? null : v.elementAt(0));
  }
}
