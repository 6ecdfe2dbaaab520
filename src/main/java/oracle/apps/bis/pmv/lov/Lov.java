package oracle.apps.bis.pmv.lov;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.apps.bis.pmv.common.DelegationHelper;
import oracle.apps.bis.pmv.metadata.AKRegion;
import oracle.apps.bis.pmv.metadata.AKRegionItem;
import oracle.apps.bis.pmv.session.UserSession;
import oracle.apps.fnd.common.WebAppsContext;

/**
 * The list of values of one report parameter. Its query reads the view of the parameter's AK
 * region item (columns ID and VALUE; START_DATE and END_DATE for a TIME parameter) and, when asked,
 * the number of rows as the last column.
 */
public class Lov
{
  private String m_parameterName;
  private String m_dimension;
  private AKRegion m_akRegion;
  private String m_linkedDimensionTo;
  private boolean m_isLovCountRequired = false;
  private UserSession m_session;
  private String m_sql;
  private String[] m_bindValues;

  public Lov(WebAppsContext context, String parameterName, String regionCode, String functionName,
             String cube, String searchValue, String searchId, String dimension, AKRegion akRegion,
             String orderBy)
  {
    m_parameterName = parameterName;
    m_dimension = dimension;
    m_akRegion = akRegion;
  }

  public void setLinkedDimensionTo(String linkedDimensionTo)
  {
    m_linkedDimensionTo = linkedDimensionTo;
  }

  public void setIsLovCountRequired(boolean isLovCountRequired)
  {
    m_isLovCountRequired = isLovCountRequired;
  }

  public void setUserSession(UserSession session)
  {
    m_session = session;
  }

  /**
   * Builds the query. The where clause, when given, is added as is; its bind variables take the
   * bind values in order. The view is the one of the linked dimension's item when the list is for
   * a TIME range linked to another parameter.
   */
  public void setLovSQL(boolean isSearch, String whereClause, String[] bindNames, String[] bindValues)
  {
    String itemName = m_parameterName;
    if (m_linkedDimensionTo != null && m_linkedDimensionTo.length() > 0
        && m_akRegion.getAKRegionItems().get(m_linkedDimensionTo) != null)
      itemName = m_linkedDimensionTo;
    AKRegionItem item = (AKRegionItem)m_akRegion.getAKRegionItems().get(itemName);

    StringBuffer sql = new StringBuffer(200);
    sql.append("SELECT id, value");
    if ("TIME".equals(m_dimension))
      sql.append(", start_date, end_date");
    if (m_isLovCountRequired)
      sql.append(", COUNT(*) OVER ()");
    sql.append(" FROM ").append(DelegationHelper.getViewName(item));
    if (whereClause != null && whereClause.trim().length() > 0)
      sql.append(" WHERE ").append(whereClause);
    sql.append(" ORDER BY value");
    m_sql = sql.toString();
    m_bindValues = bindValues;
  }

  public boolean isAllLov()
  {
    return false;
  }

  public boolean isIndentedLov()
  {
    return false;
  }

  public PreparedStatement getPreparedStatement() throws SQLException
  {
    PreparedStatement stmt = m_session.getConnection().prepareStatement(m_sql);
    if (m_bindValues != null)
    {
      for (int i = 0; i < m_bindValues.length; i++)
        stmt.setString(i + 1, m_bindValues[i]);
    }
    return stmt;
  }
}
