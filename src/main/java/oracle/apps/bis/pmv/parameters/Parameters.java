package oracle.apps.bis.pmv.parameters;

import oracle.sql.DATE;

/**
 * One report parameter of a PMV page: its name, value id, description, dimension, operator and,
 * for dates, the period as text and as a DATE.
 */
public class Parameters
{
  private String m_name;
  private String m_value;
  private String m_description;
  private String m_dimension;
  private String m_defaultFlag;
  private String m_operator;
  private String m_periodDate;
  private DATE m_period;

  public void setParameterName(String name)
  {
    m_name = name;
  }

  public void setParameterValue(String value)
  {
    m_value = value;
  }

  public String getParameterValue()
  {
    return m_value;
  }

  public void setParameterDescription(String description)
  {
    m_description = description;
  }

  public void setDimension(String dimension)
  {
    m_dimension = dimension;
  }

  public void setDefaultFlag(String defaultFlag)
  {
    m_defaultFlag = defaultFlag;
  }

  public void setOperator(String operator)
  {
    m_operator = operator;
  }

  public void setPeriodDate(String periodDate)
  {
    m_periodDate = periodDate;
  }

  public void setPeriod(DATE period)
  {
    m_period = period;
  }

  public DATE getPeriod()
  {
    return m_period;
  }
}
