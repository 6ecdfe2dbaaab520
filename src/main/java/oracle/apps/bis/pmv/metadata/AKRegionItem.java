package oracle.apps.bis.pmv.metadata;

/**
 * One parameter item of an AK region: its dimension, the privilege its delegations need, and the
 * view holding its values.
 */
public class AKRegionItem
{
  private String m_dimension;
  private String m_privilege;
  private String m_viewByTable;
  private DimLevelProperties m_dimLevelProperties;

  public AKRegionItem(String dimension, String privilege, String viewByTable,
                      DimLevelProperties dimLevelProperties)
  {
    m_dimension = dimension;
    m_privilege = privilege;
    m_viewByTable = viewByTable;
    m_dimLevelProperties = dimLevelProperties;
  }

  public String getDimension()
  {
    return m_dimension;
  }

  public String getPrivilege()
  {
    return m_privilege;
  }

  public String getViewByTable()
  {
    return m_viewByTable;
  }

  public DimLevelProperties getDimLevelProperties()
  {
    return m_dimLevelProperties;
  }
}
