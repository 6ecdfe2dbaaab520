package oracle.apps.bis.pmv.metadata;

/**
 * Properties of a dimension level: the view or table its values come from.
 */
public class DimLevelProperties
{
  private String m_dataSource;

  public DimLevelProperties(String dataSource)
  {
    m_dataSource = dataSource;
  }

  public String getDataSource()
  {
    return m_dataSource;
  }
}
