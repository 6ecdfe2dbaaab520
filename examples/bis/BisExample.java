/*
 * Runs the PMV helper scenarios one after another from main over one JDBC connection, which is
 * passed to each helper that touches the database, so the rows seed writes are the ones later
 * steps read. The CSV file comes from the first argument or is written from SAMPLE. It is parsed,
 * loaded into a table built to its column count, stored as FND_LOBS file 501, and later posted to
 * the upload page. The upload steps must run in order: uploadSite prepares tables, profile,
 * schedule 7 and the .dbc file and starts Jetty, upload signs on from that .dbc file, and post
 * sends multipart bodies to the started port.
 */
package bis;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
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
import oracle.apps.bis.pmv.common.LookUp;
import oracle.apps.bis.pmv.common.LookUpHelper;
import oracle.apps.bis.pmv.common.MultiPart;
import oracle.apps.bis.pmv.common.MultiPartToFnd;
import oracle.apps.bis.pmv.common.PMVNLSServices;
import oracle.apps.bis.pmv.common.ParametersUtil;
import oracle.apps.bis.pmv.common.StringUtil;
import oracle.apps.bis.pmv.lov.Lov;
import oracle.apps.bis.pmv.metadata.AKRegion;
import oracle.apps.bis.pmv.metadata.AKRegionItem;
import oracle.apps.bis.pmv.metadata.DimLevelProperties;
import oracle.apps.bis.pmv.parameters.Parameters;
import oracle.apps.bis.pmv.session.UserSession;
import oracle.apps.fnd.common.WebAppsContext;
import oracle.jdbc.stub.plsql.BisTables;
import oracle.sql.DATE;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.HandlerList;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * The oracle.apps.bis example: does a report page's part with the PMV helpers on the database stand-in. It
 * loads a CSV file (the one given, else a small sample) into rows, into a table and into FND_LOBS and
 * back, reads the page's saved parameters and computes its dates, lists a parameter's values, uploads
 * the CSV file through a page served by Jetty on loopback into a directory and into FND_LOBS and then
 * replaces the schedule's file with the second file given (else the same), formats and reads dates and
 * numbers for an American and a German user, and builds the export tags and the global menu texts.
 * Args: [csvFile [newerCsvFile]].
 */
public class BisExample
{
  /**
   * Header plus two data rows; the last row quotes a value that contains a comma, so the value
   * must not be split at that comma.
   */
  private static final String SAMPLE = "REGION,PRODUCT,AMOUNT\nNorth,Widgets,1200\nSouth,\"Gears, large\",850\n";

  public static void main(String[] args) throws Exception
  {
    // Only set when absent, so a value given with -D on the command line is kept; in the H2 URL,
    // DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections and
    // NON_KEYWORDS=VALUE lets the example views use VALUE as a column name.
    if (System.getProperty("oracle.jdbc.stub.url") == null)
      System.setProperty("oracle.jdbc.stub.url", "jdbc:h2:mem:bis;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE");
    String url = "jdbc:oracle:thin:@localhost:1521:bis";
    // Loading the driver class lets DriverManager find it for the URL on the next lines.
    Class.forName("oracle.jdbc.OracleDriver");
    Connection conn = DriverManager.getConnection(url);
    BisTables.create(conn);
    // seed empties the tables it fills and drops the example tables, so a second run against the
    // same database starts from the same rows and the CREATE TABLE statements below do not fail.
    seed(conn);

    File csv;
    if (args.length > 0)
      csv = new File(args[0]);
    else
    {
      // Without an argument the sample text goes to a temporary file that the JVM deletes on exit.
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
    // C1 is already in both buffers, so the loop starts at column 2; with 3 columns this builds
    // "C1, C2, C3" and "C1 VARCHAR2(2000), C2 VARCHAR2(2000), C3 VARCHAR2(2000)", and with 0 or 1
    // columns the table still gets C1.
    StringBuffer columns = new StringBuffer("C1"), types = new StringBuffer("C1 VARCHAR2(2000)");
    for (int i = 2; i <= rows.getNumColumns(); i++)
    {
      columns.append(", C").append(i);
      types.append(", C").append(i).append(" VARCHAR2(2000)");
    }
    // The table has to exist before CSVFileToDB is given its name with the column list,
    // "BIS_EXAMPLE_LOAD (C1, C2, C3)" in the three-column case.
    st.execute("CREATE TABLE BIS_EXAMPLE_LOAD (" + types + ")");
    new CSVFileToDB(csv.getPath(), "BIS_EXAMPLE_LOAD (" + columns + ")").parseFile();
    ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM BIS_EXAMPLE_LOAD");
    rs.next();
    System.out.println("table BIS_EXAMPLE_LOAD holds " + rs.getInt(1) + " rows");

    // Writes the metadata row for file 501 before its bytes are saved under the same id; quotes in
    // the name are doubled for the SQL literal, so O'Brien.csv becomes 'O''Brien.csv'.
    st.execute("INSERT INTO FND_LOBS (FILE_ID, FILE_NAME, FILE_CONTENT_TYPE, UPLOAD_DATE) VALUES (501, '"
               + csv.getName().replace("'", "''") + "', 'text/csv', SYSDATE)");
    FndLobsHelper.SaveBytesToDB(Files.readAllBytes(csv.toPath()), conn, "501");
    // Reads the same id 501 back out of FND_LOBS, so the output can be set beside the rows parsed
    // from disk.
    CSVFileFndVector stored = new CSVFileFndVector("501", conn);
    stored.parseFile();
    System.out.println("from FND_LOBS file 501: " + stored.getRows());

    System.out.println("== Page parameters of user 1001, page P1");
    // The parameters printed are the three BIS_USER_ATTRIBUTES rows seed stored for user 1001 and
    // page P1.
    print(ParametersUtil.getPageParameters(conn, "1001", "P1", false));
    // The as-of day is passed twice, as a DATE and as the text 17/08/2004; the level TIME+MONTH
    // matches the BIS_TIME_LEVEL_VALUES lookup row written by seed.
    Map dates = ParametersUtil.updateParametersForComputedDates(new HashMap(), conn, "1001", "P1", "BIS_EXAMPLE_FN",
        "TIME_COMPARISON_TYPE+SEQUENTIAL", new DATE(java.sql.Date.valueOf("2004-08-17")), "17/08/2004", "TIME+MONTH");
    System.out.println("computed dates for as-of 17/08/2004, level TIME+MONTH:");
    print(dates);
    // seed put ORGANIZATION into BIS_LEVELS, under the level ORG.
    System.out.println("ranking level of ORGANIZATION: " + ParametersUtil.getRankingParam(conn, "ORGANIZATION"));

    System.out.println("== Lists of values");
    listValues(conn);

    System.out.println("== Uploads through a page in Jetty (127.0.0.1)");
    // Without a second argument the same file serves as the replacement.
    upload(conn, csv, args.length > 1 ? new File(args[1]) : csv);

    // Under the NLS_NUMERIC_CHARACTERS convention, the first character ',' is the decimal
    // separator and the second '.' is the grouping separator.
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
    // each user: NLS_LANG, then dates as the user types them (the last one no date)
    String[][] users = { { "AMERICAN_AMERICA.UTF8", "05-MAR-21", "31-DEC-49", "01-JAN-50", "05-MAR-2021", "32-JAN-21" },
                         { "GERMAN_GERMANY.UTF8", "05-M\u00c4RZ-21", "31-DEZ-49", "01-JAN-50", "05-M\u00e4rz-2021", "05-MAR-21" } };
    // Each user gets a fresh context with DD-MON-RR, and the inner loop starts at 1 to skip the
    // NLS_LANG entry; 31-DEC-49 and 01-JAN-50 fall on either side of the RR two-digit-year century
    // boundary.
    for (int i = 0; i < users.length; i++)
    {
      WebAppsContext u = new WebAppsContext(conn);
      u.getEnvStore().setEnv("NLS_LANG", users[i][0]);
      u.getEnvStore().setEnv("NLS_DATE_FORMAT", "DD-MON-RR");
      PMVNLSServices n = new PMVNLSServices(u, conn);
      System.out.print(users[i][0] + ", DD-MON-RR: 10 Feb 2021 shows as " + n.dateToString(java.sql.Date.valueOf("2021-02-10")));
      for (int d = 1; d < users[i].length; d++)
        System.out.print(", " + users[i][d] + " reads as " + n.stringToDate(users[i][d]));
      System.out.println();
    }
    // 12 * 3600 * 1000 = 43,200,000 ms is 12:00 GMT on 1 January 1970; dividing the converted time
    // by 3,600,000 gives whole hours since the epoch, which reads as the hour of day only while
    // the result stays on that day.
    System.out.println("12:00 GMT is " + nls.convertTimezone(new java.util.Date(12 * 3600 * 1000L), "GMT", "America/New_York")
                       .getTime() / 3600000 + ":00 in America/New_York on 1 Jan 1970");

    System.out.println("== Export and menu");
    // The texts printed below rest on seed's rows: the BIS_GLOBAL_ICONS lookups for the menu and
    // help icons, and the BIS_REFRESH_DATES row for BIS_EXAMPLE on 2004-08-16.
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

  /**
   * The values of a parameter whose view hangs its values under each other (indented), of one whose view
   * doesn't, narrowed by a where clause, and a search in the second.
   */
  private static void listValues(Connection conn) throws Exception
  {
    // VALUE is usable as a column name here because of NON_KEYWORDS in the H2 URL.
    Statement st = conn.createStatement();
    st.execute("CREATE TABLE BIS_EXAMPLE_ORG_V (ID VARCHAR2(30), VALUE VARCHAR2(80), PARENT_ID VARCHAR2(30))");
    // Berlin and Lyon have PARENT_ID 1 (Europe) and Osaka has 2 (Asia), so the organization view
    // carries a parent hierarchy, which the product view lacks.
    st.execute("INSERT INTO BIS_EXAMPLE_ORG_V VALUES ('1', 'Europe', NULL), ('11', 'Berlin', '1'), ('12', 'Lyon', '1'),"
               + " ('2', 'Asia', NULL), ('21', 'Osaka', '2')");
    st.execute("CREATE TABLE BIS_EXAMPLE_PRODUCT_V (ID VARCHAR2(30), VALUE VARCHAR2(80))");
    st.execute("INSERT INTO BIS_EXAMPLE_PRODUCT_V VALUES ('P1', 'Widgets'), ('P2', 'Gears'), ('P3', 'Wheels')");
    st.close();
    HashMap items = new HashMap();
    // The map keys are the attribute names the lookups below ask for; the organization item names
    // its view directly, while the product item names it through DimLevelProperties.
    items.put("ORGANIZATION+ORG", new AKRegionItem("ORGANIZATION", null, "BIS_EXAMPLE_ORG_V", null));
    items.put("PRODUCT+ITEM", new AKRegionItem("PRODUCT", null, null, new DimLevelProperties("BIS_EXAMPLE_PRODUCT_V")));
    WebAppsContext context = new WebAppsContext(conn);
    UserSession session = new UserSession(context, conn, new AKRegion(null, items), null);

    LookUpHelper orgs = new LookUpHelper(context, "ORGANIZATION+ORG", "BIS_EXAMPLE", "BIS_EXAMPLE_FN", null, null,
                                         null, null, session);
    System.out.print("ORGANIZATION+ORG: indented " + orgs.isIndentedLov() + ", all " + orgs.isAllLov() + ", "
                     + orgs.getLovCount() + " values:");
    for (Iterator i = orgs.getLookUpValues().iterator(); i.hasNext(); )
    {
      LookUp value = (LookUp)i.next();
      // The parent is appended only when StringUtil.emptyString reports a non-empty parent id, so
      // top-level rows print their meaning alone.
      System.out.print(" " + value.getMeaning() + (StringUtil.emptyString(value.getParentId()) ? "" : " (under " + value.getParentId() + ")"));
    }
    System.out.println();

    // The where clause binds :1 to the value P2 for column ID, so P2 is to be left out of the
    // product values.
    LookUpHelper products = new LookUpHelper(context, "PRODUCT+ITEM", "BIS_EXAMPLE", "BIS_EXAMPLE_FN", null,
                                             "id <> :1", new String[] { "ID" }, new String[] { "P2" }, session);
    System.out.print("PRODUCT+ITEM without P2: indented " + products.isIndentedLov() + ", all " + products.isAllLov()
                     + ", values:");
    for (Iterator i = products.getLookUpValues().iterator(); i.hasNext(); )
      System.out.print(" " + ((LookUp)i.next()).getCode());
    System.out.println();

    // "wh" is the search text and "id DESC" the ordering, as the printed heading says.
    Lov search = new Lov(context, "PRODUCT+ITEM", "BIS_EXAMPLE", "BIS_EXAMPLE_FN", null, "wh", "", "",
                         new AKRegion(null, items), "id DESC");
    // The session is set and setLovSQL is called before getPreparedStatement, whose statement is
    // executed here; column 1 and column 2 of each row are printed as a pair.
    search.setUserSession(session);
    search.setLovSQL(true, null, null, null);
    ResultSet rs = search.getPreparedStatement().executeQuery();
    System.out.print("PRODUCT+ITEM search 'wh', newest id first: all " + search.isAllLov() + ", values:");
    while (rs.next())
      System.out.print(" " + rs.getString(1) + "=" + rs.getString(2));
    System.out.println();
  }

  private static void print(Map params)
  {
    // Copying into a TreeMap prints the entries in key order, which needs mutually comparable
    // keys; each value is cast to Parameters, and the period date is printed only when present.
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
    /**
     * The multipart helpers do their work in their constructors, so "stored" is written only when
     * construction threw nothing; any exception becomes a 500 response carrying its text.
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
      try
      {
        // The constant comes first in equals, so a missing fnd parameter simply selects the
        // directory upload.
        if ("Y".equals(request.getParameter("fnd")))
          new MultiPartToFnd(request, response);
        else
          new MultiPart(request, response);
        response.getWriter().println("stored");
      }
      catch (Exception e)
      {
        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.toString());
      }
    }
  }

  /**
   * The upload page's site in dir: the fnd tables and .dbc file of fnd.FndSetup, the CSV directory dir/csv named
   * by the profile BIS_CSV_FILE_PATH, schedule 7, and the env.txt that leads the page to the .dbc file; the page
   * and env.txt are served on a free loopback port by the returned, started server.
   */
  public static Server uploadSite(Connection conn, File dir) throws Exception
  {
    // Layout under dir: web/OA_HTML/env.txt names top as FND_TOP, top/secure holds the .dbc file
    // at siteDbc(dir), and csv receives directory uploads.
    File csvDir = new File(dir, "csv");
    new File(dir, "web/OA_HTML").mkdirs();
    new File(dir, "top/secure").mkdirs();
    csvDir.mkdirs();
    FileWriter env = new FileWriter(new File(dir, "web/OA_HTML/env.txt"));
    env.write("FND_TOP=" + new File(dir, "top") + "\n");
    env.close();
    fnd.FndSetup.setup(conn);
    fnd.FndSetup.writeDbc(siteDbc(dir));
    Statement st = conn.createStatement();
    // Profile option 100 is BIS_CSV_FILE_PATH; its value is the CSV directory with a trailing
    // separator.
    st.execute("INSERT INTO FND_PROFILE_OPTIONS VALUES (100, 'BIS_CSV_FILE_PATH', 'Y', 'Y', 'Y', 'Y', 'Y')");
    PreparedStatement ps = conn.prepareStatement("INSERT INTO FND_PROFILE_OPTION_VALUES VALUES (100, 10001, NULL, NULL, ?)");
    ps.setString(1, csvDir.getPath() + File.separator);
    ps.executeUpdate();
    // Schedule 7 is the row that post names in pScheduleId and that scheduleFile reads back.
    st.execute("INSERT INTO BIS_SCHEDULE_PREFERENCES VALUES (7, 0, 'P1', NULL)");
    st.close();

    // Port 0 lets the operating system pick a free port, bound only to loopback; upload reads the
    // real port from the connector after start.
    Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
    ResourceHandler files = new ResourceHandler();
    files.setResourceBase(new File(dir, "web").getPath());
    ServletContextHandler pages = new ServletContextHandler();
    pages.setContextPath("/bis");
    pages.addServlet(new ServletHolder(new UploadPage()), "/upload");
    // HandlerList tries the file handler first, which serves env.txt at /OA_HTML/env.txt, and then
    // the servlet context, which serves the page at /bis/upload.
    HandlerList handlers = new HandlerList();
    handlers.addHandler(files);
    handlers.addHandler(pages);
    server.setHandler(handlers);
    // The server is returned running, so the caller has to stop it, as upload does in its finally
    // block.
    server.start();
    return server;
  }

  /** The .dbc file of an upload site. */
  public static String siteDbc(File dir)
  {
    // The same path is used to write the .dbc file in uploadSite and to open the context in
    // upload.
    return new File(dir, "top/secure/bis.dbc").getPath();
  }

  /** Signs SYSADMIN on, serves the upload page and posts a CSV file to it both ways, then replaces it. */
  private static void upload(Connection conn, File csv, File newer) throws Exception
  {
    // Each run uses a new temporary directory, so files uploaded by earlier runs do not show in
    // the listing.
    File dir = Files.createTempDirectory("bis-upload").toFile();
    File csvDir = new File(dir, "csv");
    Server server = uploadSite(conn, dir);
    WebAppsContext web = new WebAppsContext(siteDbc(dir));
    web.createSession("SYSADMIN");
    // The cookie is sent as name=value on every post, so the page sees the SYSADMIN session.
    String cookie = web.getSessionCookieName() + "=" + web.getSessionCookieValue();
    Statement st = conn.createStatement();
    try
    {
      int port = server.getConnectors()[0].getLocalPort();
      // The first post goes to the CSV directory, and the second, with fnd=Y, goes to FND_LOBS;
      // the schedule's file id is read only after that second post.
      post(port, cookie, "", csv, null);
      post(port, cookie, "&fnd=Y", csv, null);
      String fileId = scheduleFile(st);
      System.out.println("schedule 7 reads FND_LOBS file " + fileId + "; replacing it with " + newer);
      // Passing the current id as pFileId makes this post the replacement of schedule 7's file.
      post(port, cookie, "&fnd=Y", newer, fileId);
      ResultSet rs = st.executeQuery("SELECT FILE_ID, FILE_NAME, EXPIRATION_DATE FROM FND_LOBS ORDER BY FILE_ID");
      while (rs.next())
        System.out.println("  FND_LOBS file " + rs.getString(1) + " (" + rs.getString(2) + ")"
                           + (rs.getTimestamp(3) == null ? "" : " expired " + rs.getTimestamp(3)));
    }
    finally
    {
      // Stopping in finally frees the port even when a post or query throws.
      server.stop();
    }
    System.out.println("files in " + csvDir + ": " + Arrays.asList(csvDir.list()));
    // Read again after the replacement, so the content printed is the file schedule 7 now points
    // to.
    String fileId = scheduleFile(st);
    PreparedStatement file = conn.prepareStatement("SELECT FILE_NAME, FILE_DATA FROM FND_LOBS WHERE FILE_ID = ?");
    file.setString(1, fileId);
    ResultSet rs = file.executeQuery();
    if (rs.next())
      System.out.println("schedule 7 reads FND_LOBS file " + fileId + " (" + rs.getString(1) + "): "
                         + new String(rs.getBytes(2), "UTF-8").trim().replace("\n", " | "));
    st.close();
  }

  /** Posts a CSV file to the page for schedule 7, with the id of the file it replaces when given. */
  private static void post(int port, String cookie, String mode, File csv, String previousFileId) throws Exception
  {
    // Line endings are first reduced to \n and later expanded to \r\n, so "a\r\nb\n" becomes
    // "a\r\nb\r\n" rather than doubling the existing \r.
    String text = new String(Files.readAllBytes(csv.toPath()), "UTF-8").replace("\r\n", "\n");
    // Parts are separated by --XyZ and closed by --XyZ--, matching the boundary in the
    // Content-Type header; the pFileId part is included only when replacing a file.
    String body = "--XyZ\r\nContent-Disposition: form-data; name=\"pScheduleId\"\r\n\r\n7\r\n"
      + (previousFileId == null ? ""
         : "--XyZ\r\nContent-Disposition: form-data; name=\"pFileId\"\r\n\r\n" + previousFileId + "\r\n")
      + "--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + csv.getName() + "\"\r\n"
      + "Content-Type: text/csv\r\n\r\n" + text.replace("\n", "\r\n") + "--XyZ--\r\n";
    HttpURLConnection post = (HttpURLConnection)
      new URL("http://127.0.0.1:" + port + "/bis/upload?dbc=bis" + mode).openConnection();
    // Enabling output lets the body be written, and HttpURLConnection then sends it as a POST.
    post.setDoOutput(true);
    post.setRequestProperty("Cookie", cookie);
    post.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
    try
    {
      OutputStream out = post.getOutputStream();
      try
      {
        out.write(body.getBytes("UTF-8"));
      }
      finally
      {
        // The stream is closed before getResponseCode, which waits for the page's reply.
        out.close();
      }
      System.out.println("POST " + csv.getName() + " to /bis/upload?dbc=bis" + mode
                         + (previousFileId == null ? "" : " with pFileId=" + previousFileId) + ": " + post.getResponseCode());
    }
    finally
    {
      post.disconnect();
    }
  }

  /**
   * Assumes schedule 7 exists, as uploadSite inserts it; the FILE_ID returned is a string.
   */
  private static String scheduleFile(Statement st) throws Exception
  {
    ResultSet rs = st.executeQuery("SELECT FILE_ID FROM BIS_SCHEDULE_PREFERENCES WHERE SCHEDULE_ID = 7");
    rs.next();
    return rs.getString(1);
  }

  private static void seed(Connection conn) throws Exception
  {
    Statement st = conn.createStatement();
    st.execute("DELETE FROM BIS_USER_ATTRIBUTES");
    // In the SQL literal '''204''' the doubled quotes make the stored SESSION_VALUE the text '204'
    // with its quotes.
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
    // The refresh date 2004-08-16 is the day before the as-of date used in main.
    st.execute("INSERT INTO BIS_REFRESH_DATES VALUES ('BIS_EXAMPLE', DATE '2004-08-16')");
    st.execute("DELETE FROM FND_LOBS");
    st.execute("DELETE FROM BIS_SCHEDULE_PREFERENCES");
    // DROP TABLE IF EXISTS does not fail on a fresh database, where the example tables do not
    // exist yet.
    st.execute("DROP TABLE IF EXISTS BIS_EXAMPLE_LOAD");
    st.execute("DROP TABLE IF EXISTS BIS_EXAMPLE_ORG_V");
    st.execute("DROP TABLE IF EXISTS BIS_EXAMPLE_PRODUCT_V");
    st.close();
  }
}
