package oracle.jbo.server;

import java.sql.ResultSet;

/**
 * Formats the result of DBTransaction.dumpQueryResult; named there by class.
 */
public interface QueryDump
{
  /**
   * Returns the header text, or an error message.
   */
  public String initialize(String query, String[] data);

  public String dumpQueryResult(ResultSet rs, String[] data) throws java.sql.SQLException;
}
