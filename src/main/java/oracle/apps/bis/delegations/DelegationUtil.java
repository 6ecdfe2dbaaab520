package oracle.apps.bis.delegations;

import java.util.ArrayList;
import java.util.Vector;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.apps.fnd.common.WebAppsContext;

/**
 * Database look-ups for delegated access: who the user is as an employee, which people delegated
 * a privilege on a parameter to him, and whether a selected person is within a manager's
 * hierarchy (BIS_PERSON_HIERARCHY holds every supervisor and subordinate pair, with its dates).
 */
public class DelegationUtil
{
  private static final String EMPLOYEE_SQL =
    "SELECT employee_id FROM fnd_user WHERE user_id = :1";

  private static final String PARAMETER_SQL =
    "SELECT level_values_view_name, name FROM bis_levels WHERE short_name = :1";

  private static final String DELEGATIONS_SQL =
    "SELECT delegator_id FROM bis_delegations"
    + " WHERE grantee_id = :1 AND privilege = :2 AND parameter_name = :3"
    + " AND start_date <= :4 AND (end_date IS NULL OR end_date >= :5)"
    + " ORDER BY delegator_id";

  private static final String HIERARCHY_SQL =
    "SELECT COUNT(*) FROM bis_person_hierarchy"
    + " WHERE supervisor_id = :1 AND person_id = :2"
    + " AND start_date <= :3 AND (end_date IS NULL OR end_date >= :4)";

  /**
   * The employee id of the session's user: the EMPLOYEE_ID of the session, else the user's row in
   * FND_USER. "" when neither has one.
   */
  public static String getEmployeeId(Connection conn, WebAppsContext context)
  {
    String employeeId = context.getEnvStore().getEnv("EMPLOYEE_ID");
    if (employeeId != null && employeeId.length() > 0)
      return employeeId;

    employeeId = "";
    PreparedStatement stmt = null;
    try
    {
      stmt = conn.prepareStatement(EMPLOYEE_SQL);
      stmt.setInt(1, context.getUserId());
      ResultSet rs = stmt.executeQuery();
      if (rs.next() && rs.getString(1) != null)
        employeeId = rs.getString(1);
      rs.close();
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
    finally
    {
      close(stmt);
    }
    return employeeId;
  }

  /**
   * For a parameter "DIMENSION+LEVEL": element 0 is the view holding the level's values, element
   * 1 the level's name. Empty when the level is not defined.
   */
  public static Vector getParameterInfo(Connection conn, String parameter) throws SQLException
  {
    Vector info = new Vector(2);
    PreparedStatement stmt = conn.prepareStatement(PARAMETER_SQL);
    try
    {
      stmt.setString(1, parameter.substring(parameter.indexOf("+") + 1));
      ResultSet rs = stmt.executeQuery();
      if (rs.next())
      {
        info.addElement(rs.getString(1));
        info.addElement(rs.getString(2));
      }
      rs.close();
    }
    finally
    {
      close(stmt);
    }
    return info;
  }

  /**
   * The people who delegated the privilege on the parameter to the employee, in force on the
   * date. Each entry is a list of the person's id and name; the name comes from the level's view
   * (columns ID and VALUE), and is the id itself when no view is given.
   */
  public static ArrayList getDelegations(Connection conn, String employeeId, String privilege,
                                         String parameter, Date asOfDate, String viewName)
    throws SQLException
  {
    ArrayList delegations = new ArrayList();
    PreparedStatement stmt = conn.prepareStatement(DELEGATIONS_SQL);
    try
    {
      stmt.setString(1, employeeId);
      stmt.setString(2, privilege);
      stmt.setString(3, parameter);
      stmt.setDate(4, asOfDate);
      stmt.setDate(5, asOfDate);
      ResultSet rs = stmt.executeQuery();
      while (rs.next())
      {
        ArrayList delegation = new ArrayList(2);
        String id = rs.getString(1);
        delegation.add(id);
        delegation.add(viewName == null || viewName.length() == 0 ? id : getName(conn, viewName, id));
        delegations.add(delegation);
      }
      rs.close();
    }
    finally
    {
      close(stmt);
    }
    return delegations;
  }

  private static String getName(Connection conn, String viewName, String id) throws SQLException
  {
    String name = id;
    PreparedStatement stmt = conn.prepareStatement("SELECT value FROM " + viewName + " WHERE id = :1");
    try
    {
      stmt.setString(1, id);
      ResultSet rs = stmt.executeQuery();
      if (rs.next())
        name = rs.getString(1);
      rs.close();
    }
    finally
    {
      close(stmt);
    }
    return name;
  }

  /**
   * True when the selected person is within the hierarchy of the user or of one of the people who
   * delegated to him, on the date.
   */
  public static boolean hasProxyAccess(Connection conn, WebAppsContext context, String selectedId,
                                       String paramDim, Date asOfDate, ArrayList delegations)
    throws SQLException
  {
    if (isInHierarchy(conn, getEmployeeId(conn, context), selectedId, asOfDate))
      return true;
    if (delegations != null)
    {
      for (int i = 0; i < delegations.size(); i++)
      {
        String delegatorId = (String)((ArrayList)delegations.get(i)).get(0);
        if (isInHierarchy(conn, delegatorId, selectedId, asOfDate))
          return true;
      }
    }
    return false;
  }

  /**
   * True when the manager is the selected person or has him in his hierarchy on the date (today
   * when no date is given), so the manager is the top of the selection.
   */
  public static boolean isSelectedTopManager(Connection conn, WebAppsContext context,
                                             String selectedId, String paramDim, Date asOfDate,
                                             String managerId)
    throws SQLException
  {
    if (asOfDate == null)
      asOfDate = new Date(System.currentTimeMillis());
    return isInHierarchy(conn, managerId, selectedId, asOfDate);
  }

  private static boolean isInHierarchy(Connection conn, String supervisorId, String personId,
                                       Date asOfDate)
    throws SQLException
  {
    if (supervisorId == null || supervisorId.length() == 0 || personId == null)
      return false;
    if (supervisorId.equals(personId))
      return true;
    boolean found = false;
    PreparedStatement stmt = conn.prepareStatement(HIERARCHY_SQL);
    try
    {
      stmt.setString(1, supervisorId);
      stmt.setString(2, personId);
      stmt.setDate(3, asOfDate);
      stmt.setDate(4, asOfDate);
      ResultSet rs = stmt.executeQuery();
      found = rs.next() && rs.getInt(1) > 0;
      rs.close();
    }
    finally
    {
      close(stmt);
    }
    return found;
  }

  private static void close(PreparedStatement stmt)
  {
    try
    {
      if (stmt != null)
        stmt.close();
    }
    catch (SQLException e)
    {
    }
  }
}
