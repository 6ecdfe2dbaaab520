package oracle.apps.bis.pmv.parameters;

import oracle.sql.DATE;

/**
 * A parameter of the TIME dimension: one end of a period range, with the label of its time level.
 */
public class TimeParameter extends Parameters
{
  private String m_periodFromDate;
  private String m_periodToDate;
  private DATE m_periodFrom;
  private DATE m_periodTo;
  private String m_label;

  public void setPeriodFromDate(String periodFromDate)
  {
    m_periodFromDate = periodFromDate;
  }

  public void setPeriodToDate(String periodToDate)
  {
    m_periodToDate = periodToDate;
  }

  public void setPeriodFrom(DATE periodFrom)
  {
    m_periodFrom = periodFrom;
  }

  public void setPeriodTo(DATE periodTo)
  {
    m_periodTo = periodTo;
  }

  public void setParameterLabel(String label)
  {
    m_label = label;
  }
}
