/*
 * Accepts a value found in a list that validateValue reads through getList, which the SQL and view
 * object subclasses override to supply query rows.
 */
package oracle.jbo.server.rules;

import java.util.Vector;

/**
 * Validates that a value is one of a list of values (compared as text).
 */
public class JboListValidator extends JboBaseValidator
{
  protected Vector mList;

  public JboListValidator(boolean inverse, Vector list)
  {
    super(inverse);
    mList = list;
  }

  public boolean validateValue(Object value)
  {
    return inList(getList(), value);
  }

  protected Vector getList()
  {
    return mList;
  }

  static boolean inList(Vector list, Object value)
  {
    for (int i = 0; i < list.size(); i++)
    {
      Object o = list.elementAt(i);
      // Null matches only a null element; other values use the EQUALTO compare, so the numbers 1
      // and 1.0 match.
      if (value == null ? o == null : (o != null && JboCompareValidator.compare(JboCompareValidator.EQUALTO, value, o)))
        return true;
    }
    return false;
  }
}
