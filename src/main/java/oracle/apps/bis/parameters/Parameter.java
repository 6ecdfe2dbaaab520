package oracle.apps.bis.parameters;

/**
 * A portal parameter value: the id that is passed on and the name that is shown.
 */
public class Parameter
{
  private String m_valueId;
  private String m_valueName;

  public Parameter(String valueId, String valueName)
  {
    m_valueId = valueId;
    m_valueName = valueName;
  }

  public String getValueId()
  {
    return m_valueId;
  }

  public String getValueName()
  {
    return m_valueName;
  }
}
