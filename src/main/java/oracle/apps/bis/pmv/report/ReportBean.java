package oracle.apps.bis.pmv.report;

import oracle.apps.bis.pmv.query.QueryControl;

/**
 * A report: the query control holding its rows and the labels of its columns, in order.
 */
public class ReportBean
{
  private QueryControl m_queryControl;
  private String[] m_columnLabels;

  public ReportBean(QueryControl queryControl, String[] columnLabels)
  {
    m_queryControl = queryControl;
    m_columnLabels = columnLabels;
  }

  public QueryControl getQueryControl()
  {
    return m_queryControl;
  }

  public String[] getColumnLabels()
  {
    return m_columnLabels;
  }
}
