package oracle.lite.poljdbc;

import java.sql.SQLWarning;

/**
 * This interface unifies the way objects are able to 
 * pass a warning up to a resultset or statement.
 **/
interface POLJDBCWarningInterface
{
  /**
   * Called by an object to add a warning to the statement or result set that owns it.
   */
  void appendWarning(SQLWarning w);
}
