package oracle.apps.bis.pmv.parameters;

import java.util.HashMap;

/**
 * Holds the parameter values of the page being shown, keyed by parameter name.
 */
public class ParameterHelper
{
  private HashMap m_values;

  public ParameterHelper(HashMap values)
  {
    m_values = values;
  }

  public HashMap getParameterValues()
  {
    return m_values;
  }
}
