package oracle.apps.bis.pmv.lov;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import oracle.apps.bis.pmv.common.DelegationHelper;
import oracle.apps.bis.pmv.metadata.AKRegion;
import oracle.apps.bis.pmv.metadata.AKRegionItem;
import oracle.apps.bis.pmv.session.UserSession;
import oracle.apps.fnd.common.WebAppsContext;

/**
 * The list of values of one report parameter of a region and function. Its query reads the view
 * of the parameter's AK region item (columns ID and VALUE; START_DATE and END_DATE for a TIME
 * parameter; PARENT_ID, when the view has it, for an indented list) and, when asked, the number of
 * rows as the last column. A search narrows it to the values starting with the search value and
 * to the search id; the sort order, when given, replaces the order by value.
 */
public class Lov
{
  private WebAppsContext m_context;
  private String m_parameterName;
  private String m_regionCode;
  private String m_functionName;
  private String m_cube;
  private String m_searchValue;
  private String m_searchId;
  private String m_dimension;
  private AKRegion m_akRegion;
  private String m_orderBy;
  private String m_linkedDimensionTo;
  private boolean m_isLovCountRequired = false;
  private boolean m_isAllLov = false;
  private boolean m_isIndentedLov = false;
  private UserSession m_session;
  private String m_sql;
  private String[] m_bindValues;

  public Lov(WebAppsContext context, String parameterName, String regionCode, String functionName,
             String cube, String searchValue, String searchId, String dimension, AKRegion akRegion,
             String orderBy)
  {
    m_context = context;
    m_parameterName = parameterName;
    m_regionCode = regionCode;
    m_functionName = functionName;
    m_cube = cube;
    m_searchValue = searchValue;
    m_searchId = searchId;
    m_dimension = dimension;
    m_akRegion = akRegion;
    m_orderBy = orderBy;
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
   * bind values in order, then come the search value and id of a search. The view is the one of
   * the linked dimension's item when the list is for a TIME range linked to another parameter.
   * The list is an all list when neither a where clause nor a search narrows it.
   */
  public void setLovSQL(boolean isSearch, String whereClause, String[] bindNames, String[] bindValues)
  {
    String itemName = m_parameterName;
    if (m_linkedDimensionTo != null && m_linkedDimensionTo.length() > 0
        && m_akRegion.getAKRegionItems().get(m_linkedDimensionTo) != null)
      itemName = m_linkedDimensionTo;
    AKRegionItem item = (AKRegionItem)m_akRegion.getAKRegionItems().get(itemName);
    String viewName = DelegationHelper.getViewName(item);
    m_isIndentedLov = !"TIME".equals(m_dimension) && hasParentColumn(viewName);

    ArrayList conditions = new ArrayList();
    ArrayList binds = new ArrayList();
    if (whereClause != null && whereClause.trim().length() > 0)
    {
      conditions.add(whereClause);
      if (bindValues != null)
        for (int i = 0; i < bindValues.length; i++)
          binds.add(bindValues[i]);
    }
    if (isSearch && m_searchValue != null && m_searchValue.length() > 0)
    {
      conditions.add("UPPER(value) LIKE UPPER(:searchValue)");
      binds.add(m_searchValue + "%");
    }
    if (isSearch && m_searchId != null && m_searchId.length() > 0)
    {
      conditions.add("id = :searchId");
      binds.add(m_searchId);
    }
    m_isAllLov = conditions.isEmpty();

    StringBuffer sql = new StringBuffer(200);
    sql.append("SELECT id, value");
    if ("TIME".equals(m_dimension))
      sql.append(", start_date, end_date");
    else if (m_isIndentedLov)
      sql.append(", parent_id");
    if (m_isLovCountRequired)
      sql.append(", COUNT(*) OVER ()");
    sql.append(" FROM ").append(viewName);
    for (int i = 0; i < conditions.size(); i++)
      sql.append(i == 0 ? " WHERE (" : " AND (").append(conditions.get(i)).append(')');
    sql.append(" ORDER BY ");
    sql.append(m_orderBy != null && m_orderBy.trim().length() > 0 ? m_orderBy : "value");
    m_sql = sql.toString();
    m_bindValues = (String[])binds.toArray(new String[binds.size()]);
  }

  public boolean isAllLov()
  {
    return m_isAllLov;
  }

  public boolean isIndentedLov()
  {
    return m_isIndentedLov;
  }

  public PreparedStatement getPreparedStatement() throws SQLException
  {
    PreparedStatement stmt = getConnection().prepareStatement(m_sql);
    for (int i = 0; i < m_bindValues.length; i++)
      stmt.setString(i + 1, m_bindValues[i]);
    return stmt;
  }

  /** The session's connection, else the context's. */
  private Connection getConnection()
  {
    return m_session != null ? m_session.getConnection() : m_context.getJDBCConnection();
  }

  /** Whether the view has a PARENT_ID column, so that its values hang under each other. */
  private boolean hasParentColumn(String viewName)
  {
    Statement stmt = null;
    try
    {
      stmt = getConnection().createStatement();
      ResultSetMetaData meta = stmt.executeQuery("SELECT * FROM " + viewName + " WHERE 1 = 0").getMetaData();
      for (int i = 1; i <= meta.getColumnCount(); i++)
      {
        if ("PARENT_ID".equalsIgnoreCase(meta.getColumnName(i)))
          return true;
      }
    }
    catch (SQLException e)
    {
      // an unreadable view gives a plain list; its query reports the fault
    }
    finally
    {
      try
      {
        if (stmt != null)
          stmt.close();
      }
      catch (SQLException ignore)
      {
      }
    }
    return false;
  }
}
