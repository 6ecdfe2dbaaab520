package oracle.apps.bis.pmv.metadata;

import java.util.HashMap;

/**
 * The AK region of a report: its items keyed by parameter name (attribute2, such as
 * "DIMENSION+LEVEL") and the parameter that controls delegated access.
 */
public class AKRegion
{
  private String m_delegationParameterDim;
  private HashMap m_items;

  public AKRegion(String delegationParameterDim, HashMap items)
  {
    m_delegationParameterDim = delegationParameterDim;
    m_items = items;
  }

  public HashMap getAKRegionItems()
  {
    return m_items;
  }

  /**
   * The delegation parameter with its dimension, such as "PERSON+MANAGER", or null.
   */
  public String getDelegationParameterDim()
  {
    return m_delegationParameterDim;
  }

  /**
   * The level part of the delegation parameter, after the "+", such as "MANAGER".
   */
  public String getDelegationParameter()
  {
    if (m_delegationParameterDim == null)
      return null;
    return m_delegationParameterDim.substring(m_delegationParameterDim.indexOf("+") + 1);
  }
}
