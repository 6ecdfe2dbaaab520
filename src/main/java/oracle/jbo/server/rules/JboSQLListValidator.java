package oracle.jbo.server.rules;

import java.util.Vector;

import oracle.jbo.server.EntityDefImpl;
import oracle.jbo.server.util.PropertyChangeEvent;

/**
 * Validates that a value is one of the first column of a SQL query's rows, read through the validated entity's transaction.
 */
public class JboSQLListValidator extends JboListValidator
{
  private String msql;
  private Object mSource;

  public JboSQLListValidator(boolean inverse, EntityDefImpl def, String sql)
  {
    super(inverse, null);
    msql = sql;
  }

  public void vetoableChange(PropertyChangeEvent e)
  {
    mSource = e.getSource();
    super.vetoableChange(e);
  }

  protected Vector getList()
  {
    return JboSQLValues.queryValues(mSource, msql);
  }
}
