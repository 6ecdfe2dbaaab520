package oracle.jbo.server;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * The default format of DBTransaction.dumpQueryResult: a line of column names, then one line per
 * row, values separated by tabs. Names given in data (one per column) replace the column names.
 */
public class QueryDumpTab implements QueryDump
{
  public QueryDumpTab()
  {
  }

  public String initialize(String query, String[] data)
  {
    return null;
  }

  public String dumpQueryResult(ResultSet rs, String[] data) throws SQLException
  {
    ResultSetMetaData md = rs.getMetaData();
    int n = md.getColumnCount();
    StringBuffer sb = new StringBuffer();
    for (int i = 1; i <= n; i++)
    {
      if (i > 1)
        sb.append('\t');
      sb.append((data != null && data.length == n) ? data[i - 1] : md.getColumnLabel(i));
    }
    sb.append('\n');
    while (rs.next())
    {
      for (int i = 1; i <= n; i++)
      {
        if (i > 1)
          sb.append('\t');
        sb.append(rs.getString(i));
      }
      sb.append('\n');
    }
    return sb.toString();
  }
}
