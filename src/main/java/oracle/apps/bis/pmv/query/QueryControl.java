package oracle.apps.bis.pmv.query;

import java.util.Vector;

/**
 * The result of a report query: one Hashtable per row, keyed by column label.
 */
public class QueryControl
{
  private Vector m_rows;

  public QueryControl(Vector rows)
  {
    m_rows = rows;
  }

  public Vector getRows()
  {
    return m_rows;
  }
}
