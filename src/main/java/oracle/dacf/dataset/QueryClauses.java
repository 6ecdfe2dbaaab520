package oracle.dacf.dataset;

//
// Defines the WHERE clause(s) used to limit the
// range of data that is retrieved by a ResultSet.
//
public abstract class QueryClauses extends Query
{
  /**
   * Null means no clause has been set. Clause text is stored as given, with no checking.
   */
  protected String _where = null;
  protected String _orderby = null;

  public String getWhereClause()
  {
    return _where;
  }

  public void setWhereClause(String where)
  {
    _where = where;
  }

  public String getOrderByClause()
  {
    return _orderby;
  }

  public void setOrderByClause(String orderBy)
  {
    _orderby = orderBy;
  }

// Debugging//{{{
  private static final boolean _DEBUG = true;
  private static void _debug(String msg)
  { 
    System.out.println("QueryClauses: " + msg); 
  }//}}}
}
