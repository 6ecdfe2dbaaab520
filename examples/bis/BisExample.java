package bis;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.apps.bis.pmv.common.CSVFileFndVector;
import oracle.apps.bis.pmv.common.CSVFileToDB;
import oracle.apps.bis.pmv.common.CSVFileVector;
import oracle.apps.bis.pmv.common.ExportUtil;
import oracle.apps.bis.pmv.common.FndLobsHelper;
import oracle.apps.bis.pmv.common.GlobalMenu;
import oracle.apps.bis.pmv.common.MultiPart;
import oracle.apps.bis.pmv.common.MultiPartToFnd;
import oracle.apps.bis.pmv.common.PMVNLSServices;
import oracle.apps.bis.pmv.common.ParametersUtil;
import oracle.apps.bis.pmv.parameters.Parameters;
import oracle.apps.fnd.common.WebAppsContext;
import oracle.jdbc.stub.plsql.BisTables;
import oracle.sql.DATE;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.HandlerList;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * The bis part's example: does a report page's part with the PMV helpers on the database stand-in. It
 * loads a CSV file (the one given, else a small sample) into rows, into a table and into FND_LOBS and
 * back, reads the page's saved parameters and computes its dates, uploads a CSV file through a page
 * served by Jetty on loopback into a directory and into FND_LOBS, formats dates and numbers for a user,
 * and builds the export tags and the global menu texts. Args: [csvFile].
 */
public class BisExample
{
  private static final String SAMPLE = "REGION,PRODUCT,AMOUNT\nNorth,Widgets,1200\nSouth,\"Gears, large\",850\n";

  public static void main(String[] args) throws Exception
  {
    if (System.getProperty("oracle.jdbc.stub.url") == null)
      System.setProperty("oracle.jdbc.stub.url", "jdbc:h2:mem:bis;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE");
    String url = "jdbc:oracle:thin:@localhost:1521:bis";
    System.setProperty("bis.csv.connect", System.getProperty("bis.csv.connect", url));
    Class.forName("oracle.jdbc.OracleDriver");
    Connection conn = DriverManager.getConnection(url);
    BisTables.create(conn);
    seed(conn);

    File csv;
    if (args.length > 0)
      csv = new File(args[0]);
    else
    {
      csv = File.createTempFile("bis-example", ".csv");
      csv.deleteOnExit();
      FileWriter out = new FileWriter(csv);
      out.write(SAMPLE);
      out.close();
    }

    System.out.println("== CSV loading: " + csv);
    CSVFileVector rows = new CSVFileVector(csv.getPath());
    rows.parseFile();
    System.out.println(rows.getNumColumns() + " columns, rows: " + rows.getRows());

    Statement st = conn.createStatement();
    StringBuffer columns = new StringBuffer("C1"), types = new StringBuffer("C1 VARCHAR2(2000)");
    for (int i = 2; i <= rows.getNumColumns(); i++)
    {
      columns.append(", C").append(i);
      types.append(", C").append(i).append(" VARCHAR2(2000)");
    }
    st.execute("CREATE TABLE BIS_EXAMPLE_LOAD (" + types + ")");
    new CSVFileToDB(csv.getPath(), "BIS_EXAMPLE_LOAD (" + columns + ")").parseFile();
    ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM BIS_EXAMPLE_LOAD");
    rs.next();
    System.out.println("table BIS_EXAMPLE_LOAD holds " + rs.getInt(1) + " rows");

    st.execute("INSERT INTO FND_LOBS (FILE_ID, FILE_NAME, FILE_CONTENT_TYPE, UPLOAD_DATE) VALUES (501, '"
               + csv.getName().replace("'", "''") + "', 'text/csv', SYSDATE)");
    FndLobsHelper.SaveBytesToDB(Files.readAllBytes(csv.toPath()), conn, "501");
    CSVFileFndVector stored = new CSVFileFndVector("501", conn);
    stored.parseFile();
    System.out.println("from FND_LOBS file 501: " + stored.getRows());

    System.out.println("== Page parameters of user 1001, page P1");
    print(ParametersUtil.getPageParameters(conn, "1001", "P1", false));
    Map dates = ParametersUtil.updateParametersForComputedDates(new HashMap(), conn, "1001", "P1", "BIS_EXAMPLE_FN",
        "TIME_COMPARISON_TYPE+SEQUENTIAL", new DATE(java.sql.Date.valueOf("2004-08-17")), "17/08/2004", "TIME+MONTH");
    System.out.println("computed dates for as-of 17/08/2004, level TIME+MONTH:");
    print(dates);
    System.out.println("ranking level of ORGANIZATION: " + ParametersUtil.getRankingParam(conn, "ORGANIZATION"));

    System.out.println("== Uploads through a page in Jetty (127.0.0.1)");
    upload(conn);

    System.out.println("== NLS for a user with NLS_LANG AMERICAN_AMERICA, dates DD-MON-RRRR, numbers ,.");
    WebAppsContext user = new WebAppsContext(conn);
    user.getEnvStore().setEnv("NLS_LANG", "AMERICAN_AMERICA.UTF8");
    user.getEnvStore().setEnv("NLS_DATE_FORMAT", "DD-MON-RRRR");
    user.getEnvStore().setEnv("NLS_NUMERIC_CHARACTERS", ",.");
    PMVNLSServices nls = new PMVNLSServices(user, conn);
    java.util.Date asOf = java.sql.Date.valueOf("2004-08-17");
    System.out.println("locale " + nls.getUserLocale() + ", decimal '" + nls.getUserDecimalSeparator() + "', grouping '"
                       + nls.getUserGroupingSeparator() + "', 17 Aug 2004 as " + nls.dateToString(asOf)
                       + ", read back as " + nls.stringToDate(nls.dateToString(asOf)));
    System.out.println("12:00 GMT is " + nls.convertTimezone(new java.util.Date(12 * 3600 * 1000L), "GMT", "America/New_York")
                       .getTime() / 3600000 + ":00 in America/New_York on 1 Jan 1970");

    System.out.println("== Export and menu");
    System.out.print(ExportUtil.exportTitleData("Sales by region") + "\n");
    System.out.print(ExportUtil.getTagWithIndexedAttribute(1, "<rack"));
    System.out.println(ExportUtil.getPdfTableHeaderCell("label", "Amount", "N", 1, 1));
    System.out.println(ExportUtil.getLastUpdateString(false, "Data Last Updated:", "BIS_EXAMPLE", conn));
    GlobalMenu menu = new GlobalMenu();
    System.out.println("menu icon: " + menu.getMenuAlt(conn) + " / " + menu.getMenuDesc(conn));
    System.out.println("help icon: " + menu.getHelpAlt(conn) + " / " + menu.getHelpDesc(conn));
    System.out.println("help script: " + menu.getHelpScript(conn, "BIS_EXAMPLE_FN"));
    conn.close();
  }

  private static void print(Map params)
  {
    for (Iterator i = new TreeMap(params).entrySet().iterator(); i.hasNext(); )
    {
      Map.Entry e = (Map.Entry)i.next();
      Parameters p = (Parameters)e.getValue();
      System.out.println("  " + e.getKey() + " = " + p.getParameterValue()
                         + (p.getPeriod() == null ? "" : " (" + p.getPeriod().dateValue() + ")"));
    }
  }

  /** The page: stores a multipart upload in the BIS_CSV_FILE_PATH directory, or with fnd=Y in FND_LOBS. */
  public static class UploadPage extends HttpServlet
  {
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
      try
      {
        if ("Y".equals(request.getParameter("fnd")))
          new MultiPartToFnd(request, response);
        else
          new MultiPart(request, response);
        response.getWriter().println("stored");
      }
      catch (Exception e)
      {
        response.sendError(500, e.toString());
      }
    }
  }

  /**
   * Signs SYSADMIN on (the fnd tables and .dbc file of fnd.FndSetup), serves the page and the env.txt that
   * leads the page to the .dbc file, and posts a CSV file to it both ways.
   */
  private static void upload(Connection conn) throws Exception
  {
    File dir = Files.createTempDirectory("bis-upload").toFile();
    File csvDir = new File(dir, "csv");
    new File(dir, "web/OA_HTML").mkdirs();
    new File(dir, "top/secure").mkdirs();
    csvDir.mkdirs();
    FileWriter env = new FileWriter(new File(dir, "web/OA_HTML/env.txt"));
    env.write("FND_TOP=" + new File(dir, "top") + "\n");
    env.close();
    String dbc = new File(dir, "top/secure/bis.dbc").getPath();
    fnd.FndSetup.setup(conn);
    fnd.FndSetup.writeDbc(dbc);
    Statement st = conn.createStatement();
    st.execute("INSERT INTO FND_PROFILE_OPTIONS VALUES (100, 'BIS_CSV_FILE_PATH', 'Y', 'Y', 'Y', 'Y', 'Y')");
    PreparedStatement ps = conn.prepareStatement("INSERT INTO FND_PROFILE_OPTION_VALUES VALUES (100, 10001, NULL, NULL, ?)");
    ps.setString(1, csvDir.getPath() + File.separator);
    ps.executeUpdate();
    st.execute("INSERT INTO BIS_SCHEDULE_PREFERENCES VALUES (7, 0, 'P1', NULL)");

    WebAppsContext web = new WebAppsContext(dbc);
    web.createSession("SYSADMIN");
    String cookie = web.getSessionCookieName() + "=" + web.getSessionCookieValue();

    Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
    ResourceHandler files = new ResourceHandler();
    files.setResourceBase(new File(dir, "web").getPath());
    ServletContextHandler pages = new ServletContextHandler();
    pages.setContextPath("/bis");
    pages.addServlet(new ServletHolder(new UploadPage()), "/upload");
    HandlerList handlers = new HandlerList();
    handlers.addHandler(files);
    handlers.addHandler(pages);
    server.setHandler(handlers);
    server.start();
    try
    {
      int port = server.getConnectors()[0].getLocalPort();
      String body = "--XyZ\r\nContent-Disposition: form-data; name=\"pScheduleId\"\r\n\r\n7\r\n"
        + "--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"C:\\data\\sales.csv\"\r\n"
        + "Content-Type: text/csv\r\n\r\n" + SAMPLE.replace("\n", "\r\n") + "--XyZ--\r\n";
      String[] modes = { "", "&fnd=Y" };
      for (int i = 0; i < modes.length; i++)
      {
        HttpURLConnection post = (HttpURLConnection)
          new URL("http://127.0.0.1:" + port + "/bis/upload?dbc=bis" + modes[i]).openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Cookie", cookie);
        post.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        post.getOutputStream().write(body.getBytes("UTF-8"));
        System.out.println("POST /bis/upload?dbc=bis" + modes[i] + ": " + post.getResponseCode());
      }
    }
    finally
    {
      server.stop();
    }
    System.out.println("files in " + csvDir + ": " + Arrays.asList(csvDir.list()));
    ResultSet rs = st.executeQuery("SELECT L.FILE_ID, L.FILE_NAME, L.FILE_DATA FROM FND_LOBS L, BIS_SCHEDULE_PREFERENCES S"
                                   + " WHERE L.FILE_ID = S.FILE_ID AND S.SCHEDULE_ID = 7");
    if (rs.next())
      System.out.println("schedule 7 reads FND_LOBS file " + rs.getString(1) + " (" + rs.getString(2) + "): "
                         + new String(rs.getBytes(3), "UTF-8").trim().replace("\n", " | "));
    st.close();
  }

  private static void seed(Connection conn) throws Exception
  {
    Statement st = conn.createStatement();
    st.execute("DELETE FROM BIS_USER_ATTRIBUTES");
    st.execute("INSERT INTO BIS_USER_ATTRIBUTES (USER_ID, PAGE_ID, FUNCTION_NAME, ATTRIBUTE_NAME, DIMENSION,"
               + " SESSION_VALUE, SESSION_DESCRIPTION, OPERATOR) VALUES"
               + " (1001, 'P1', 'BIS_EXAMPLE_FN', 'ORGANIZATION+ORG', 'ORGANIZATION', '''204''', 'North', '='),"
               + " (1001, 'P1', 'BIS_EXAMPLE_FN', 'TIME+MONTH_FROM', 'TIME', '2004-07', 'Jul-04', '='),"
               + " (1001, 'P1', 'BIS_EXAMPLE_FN', 'TIME+MONTH_TO', 'TIME', '2004-07', 'Jul-04', '=')");
    st.execute("DELETE FROM FND_LOOKUP_VALUES_VL");
    st.execute("INSERT INTO FND_LOOKUP_VALUES_VL VALUES ('BIS_TIME_LEVEL_VALUES', 'TIME+MONTH', 'Month', 'Month'),"
               + " ('BIS_GLOBAL_ICONS', 'NAVIGATOR', 'Menu', 'Go to the navigator'),"
               + " ('BIS_GLOBAL_ICONS', 'NEWHOME', 'Home', 'Return to the portal'),"
               + " ('BIS_GLOBAL_ICONS', 'LOGOUT', 'Logout', 'Sign out'),"
               + " ('BIS_GLOBAL_ICONS', 'NEWHELP', 'Help', 'Open the help')");
    st.execute("DELETE FROM BIS_LEVELS");
    st.execute("INSERT INTO BIS_LEVELS VALUES ('ORG', 'Organization', NULL, 'ORGANIZATION', 'Y')");
    st.execute("DELETE FROM BIS_REFRESH_DATES");
    st.execute("INSERT INTO BIS_REFRESH_DATES VALUES ('BIS_EXAMPLE', DATE '2004-08-16')");
    st.execute("DELETE FROM FND_LOBS");
    st.execute("DELETE FROM BIS_SCHEDULE_PREFERENCES");
    st.execute("DROP TABLE IF EXISTS BIS_EXAMPLE_LOAD");
    st.close();
  }
}
