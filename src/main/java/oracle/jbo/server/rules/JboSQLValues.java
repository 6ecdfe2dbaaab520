package oracle.jbo.server.rules;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import oracle.jbo.JboException;
import oracle.jbo.Row;
import oracle.jbo.ViewObject;
import oracle.jbo.server.DBTransaction;
import oracle.jbo.server.EntityImpl;

/**
 * Reads the values the SQL and view object validators compare with: the first column of a query's
 * rows, or the first attribute of the rows of a view object, through the validated entity's
 * transaction.
 */
class JboSQLValues
{
  static Vector queryValues(Object source, String sql)
  {
    Vector v = new Vector();
    DBTransaction txn = ((EntityImpl) source).getDBTransaction();
    Statement st = txn.createStatement(1);
    try
    {
      ResultSet rs = st.executeQuery(sql);
      while (rs.next())
        v.addElement(rs.getObject(1));
      rs.close();
    }
    catch (java.sql.SQLException e)
    {
      throw new JboException(e);
    }
    finally
    {
      try { st.close(); } catch (java.sql.SQLException e) { }
    }
    return v;
  }

  static Vector viewObjectValues(Object source, String voDefName)
  {
    Vector v = new Vector();
    DBTransaction txn = ((EntityImpl) source).getDBTransaction();
    ViewObject vo = txn.createViewObject(voDefName);
    try
    {
      vo.executeQuery();
      for (Row r = vo.first(); r != null; r = vo.next())
        v.addElement(r.getAttribute(0));
    }
    finally
    {
      vo.remove();
    }
    return v;
  }
}
