package oracle.apps.bis.pmv.common;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.StringTokenizer;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.common.WebAppsContext;

/**
 * Small helpers of the PMV pages: messages, agent URLs, parameter strings and report dates.
 */
public class PMVUtil
{
  public static final String RCS_ID="$Header: PMVUtil.java $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.bis.pmv.common");

  private static final String FUNCTION_PARAMETERS_SQL =
    "SELECT parameters FROM fnd_form_functions WHERE function_name = :1";

  private static final String LAST_REFRESH_SQL =
    "SELECT last_refresh_date FROM bis_refresh_dates WHERE region_code = :1";

  public static String getMessage(String messageName, WebAppsContext context)
  {
    return GenericUtil.getMessage(messageName, context);
  }

  /**
   * The PL/SQL agent URL of the APPS_WEB_AGENT profile, ending in one slash.
   */
  public static String getPlsqlAgent(WebAppsContext context)
  {
    return new GenericUtil().getPlsqlAgent(context);
  }

  /**
   * The servlet agent URL ending in one slash, so that a page name can follow; null stays null.
   */
  public static String getJspUrl(String servletAgent)
  {
    if (servletAgent == null)
      return null;
    return new GenericUtil().trail_slash(servletAgent);
  }

  /**
   * The URL of the report images, from the ICX_REPORT_IMAGES profile, ending in one slash.
   */
  public static String getImagesServer(WebAppsContext context, Connection conn)
  {
    String images = context.getProfileStore().getProfile("ICX_REPORT_IMAGES");
    return new GenericUtil().trail_slash(images == null ? "" : images);
  }

  /**
   * The dimension of a parameter named "DIMENSION+LEVEL"; a name without "+" is its own
   * dimension.
   */
  public static String getDimension(String parameterName)
  {
    int plus = parameterName.indexOf("+");
    return plus < 0 ? parameterName : parameterName.substring(0, plus);
  }

  /**
   * The value of name in a function parameter string such as "pRegionCode=R1&pFunctionName=F1",
   * or null when it is not there.
   */
  public static String getParameterValue(String parameters, String name)
  {
    StringTokenizer tokenizer = new StringTokenizer(parameters, "&");
    while (tokenizer.hasMoreTokens())
    {
      String pair = tokenizer.nextToken();
      int equals = pair.indexOf("=");
      if (equals > 0 && pair.substring(0, equals).trim().equals(name))
        return pair.substring(equals + 1).trim();
    }
    return null;
  }

  /**
   * The help target of a function: the pHelpTarget of its parameters, else the function name itself.
   */
  public static String getHelpTarget(Connection conn, String functionName)
  {
    String helpTarget = null;
    PreparedStatement stmt = null;
    try
    {
      stmt = conn.prepareStatement(FUNCTION_PARAMETERS_SQL);
      stmt.setString(1, functionName);
      ResultSet rs = stmt.executeQuery();
      if (rs.next() && !StringUtil.emptyString(rs.getString(1)))
        helpTarget = getParameterValue(rs.getString(1), "pHelpTarget");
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
    return StringUtil.emptyString(helpTarget) ? functionName : helpTarget;
  }

  /**
   * The prefix and the date the region's data was last refreshed (DD-MON-YYYY), or "" when it is
   * not known.
   */
  public static String getLastRefreshDateString(String regionCode, Connection conn, String prefix)
  {
    String result = "";
    PreparedStatement stmt = null;
    try
    {
      stmt = conn.prepareStatement(LAST_REFRESH_SQL);
      stmt.setString(1, regionCode);
      ResultSet rs = stmt.executeQuery();
      if (rs.next() && rs.getDate(1) != null)
      {
        String date = new SimpleDateFormat("dd-MMM-yyyy", java.util.Locale.US).format(rs.getDate(1)).toUpperCase();
        result = StringUtil.emptyString(prefix) ? date : prefix + " " + date;
      }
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
    return result;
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
