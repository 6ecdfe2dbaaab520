// Example of oracle.apps.fnd: the page's part of the web request helpers, in a servlet run in Jetty on a free loopback
// port, on the database stand-in made by FndSetup. The web server serves /OA_HTML/env.txt (FND_TOP, a temporary
// directory whose secure/ holds a copy of the .dbc file), as the helpers find the .dbc file through it. The example
// then requests the pages in turn, carrying the cookies along: login (FNDLogin), the responsibilities, the
// responsibility's context, its functions, a function's privilege and URL, the JSP ping, the diagnostics session
// check, a signed URL, the forms applet launch, the browser and download file name, the session's end, a function open
// to guests and one that is not after it, a guest session and the login page (WebRequestUtil).
//   java ... fnd.FndPages <dbc file>
package fnd;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import oracle.apps.fnd.common.AoljDiagValidator;
import oracle.apps.fnd.common.FNDLogin;
import oracle.apps.fnd.common.FunctionObj;
import oracle.apps.fnd.common.Ping;
import oracle.apps.fnd.common.RespInfo;
import oracle.apps.fnd.common.URLTools;
import oracle.apps.fnd.common.WebAppsContext;
import oracle.apps.fnd.common.WebRequestUtil;
import oracle.apps.fnd.functionSecurity.FunctionSecurity;
import oracle.apps.fnd.util.AppletLauncher;
import oracle.apps.fnd.util.BrowserDetector;
import oracle.apps.fnd.util.FileNameUtil;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * The Page servlet answers every /fnd/ request in the Jetty server that main starts. main drives
 * it through get, which keeps the cookies between calls, so each page sees the session that the
 * earlier pages set up.
 */
public class FndPages {
  /** The pages: /fnd/NAME runs the helpers of the page NAME. */
  public static class Page extends HttpServlet {
    /**
     * Routes on the path after /fnd/. A name that matches no branch gets the text/html content
     * type and an empty body. Each branch that makes a WebAppsContext frees it before returning
     * normally.
     */
    public void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
      String page = req.getPathInfo().substring(1);
      // Set first, ahead of any writer that the branches obtain.
      res.setContentType("text/html");
      // A fresh FNDLogin is made for each request, so nothing kept in it reaches the next request.
      // Only the cookies that get sends link the pages.
      FNDLogin fnd = new FNDLogin();
      if (page.equals("login")) {
        fnd.login(req, res);
      } else if (page.equals("resps")) {
        RespInfo[] resps = fnd.getResponsibilities(req, res);
        PrintWriter out = WebRequestUtil.getWriter(res);
        // The null test in the loop condition makes a null result print nothing rather than fail.
        for (int i = 0; resps != null && i < resps.length; i++)
          out.println(resps[i].getAppId() + "/" + resps[i].getRespId() + " " + resps[i] + "<BR>");
      } else if (page.equals("assign")) {
        fnd.assignContext(req, res);
      } else if (page.equals("funcs")) {
        FunctionObj[] funcs = fnd.getFunctionList(req, res);
        PrintWriter out = WebRequestUtil.getWriter(res);
        for (int i = 0; funcs != null && i < funcs.length; i++)
          out.println(funcs[i].getFuncId() + " " + funcs[i].getFunctionName() + "<BR>");
      } else if (page.equals("testfunc")) {
        fnd.testFunc(req, res);
      } else if (page.equals("run")) {
        // runFunc with funcid goes through FNDLogin's own doGet, with the request's parameters
        // unchanged.
        fnd.doGet(req, res);
      } else if (page.equals("ping")) {
        // Reads back the .dbc path that main put in JTFDBCFILE. The null and 0 arguments are
        // passed as they stand.
        WebRequestUtil.getWriter(res).println(Ping.jspPing(null, 0, System.getProperty("JTFDBCFILE")));
      } else if (page.equals("diag")) {
        int status = AoljDiagValidator.validateSession(req, res);
        // Only the two statuses tested here produce text; any other status leaves the body empty.
        if (status == AoljDiagValidator.VALID_USER_SESSION) WebRequestUtil.getWriter(res).println("diagnostics: valid session");
        else if (status == AoljDiagValidator.ACCESS_NOT_GRANTED)
          WebRequestUtil.getWriter(res).println(AoljDiagValidator.showNotEnabledMessage());
      } else if (page.equals("sign")) {
        WebAppsContext ctx = WebRequestUtil.validateContext(req, res);
        // A null context ends the page, and this branch writes nothing more.
        if (ctx == null) return;
        // Signs a fixed URL, then verifies it twice: as signed, and with item=42 changed to
        // item=43. The output shows both results side by side.
        String signed = URLTools.generateSecureURL("/OA_HTML/Page.jsp?item=42", ctx);
        WebRequestUtil.getWriter(res).println("signed " + signed + ": " + URLTools.verifySecureURL(signed, ctx)
            + ", altered: " + URLTools.verifySecureURL(signed.replace("item=42", "item=43"), ctx));
        ctx.freeWebAppsContext();
      } else if (page.equals("applet")) {
        AppletLauncher.launch(req, res, null, "oracle.forms.engine.Main", "frmall.jar", "", "FND", "FND_FORMS_TITLE");
      } else if (page.equals("browser")) {
        BrowserDetector b = new BrowserDetector(req);
        // The detector sees the User-Agent that get sets to a Firefox string. The download name is
        // asked for a file name with non-ASCII letters, with file1 as the further argument.
        WebRequestUtil.getWriter(res).println("browser " + b.getBrowser() + " version " + b.getVersion() + " IE " + b.isIE()
            + " Firefox " + b.isFirefox() + ", download name "
            + FileNameUtil.getDownloadableFileName(req, "r\u00e9sum\u00e9.txt", "file1"));
      } else if (page.equals("guest")) {
        WebAppsContext ctx = WebRequestUtil.createWebAppsContext(req, res);
        // Whatever errors ctx holds are appended after the cookie value.
        WebRequestUtil.getWriter(res).println("guest session cookie " + WebRequestUtil.setGuestSession(req, res, ctx)
            + WebRequestUtil.getErrors(ctx));
        ctx.freeWebAppsContext();
      } else if (page.equals("logout")) {
        WebAppsContext ctx = WebRequestUtil.createWebAppsContext(req, res);
        WebRequestUtil.getWriter(res).println("session ended: "
            + ctx.disableUserSession(WebRequestUtil.getSessionCookie(req, res, ctx)));
        ctx.freeWebAppsContext();
      } else if (page.equals("public")) {
        WebAppsContext ctx = WebRequestUtil.createWebAppsContext(req, res);
        // The function is looked up by the name in the func parameter. main asks first for
        // FND_PUBLIC_PAGE, which is on the guest responsibility's menu in FndSetup, then for
        // FND_FNDSCAUS, which is on menu 500. Both requests come after logout.
        String code = WebRequestUtil.checkContext(req, res, ctx, null,
            new FunctionSecurity(ctx).getFunction(req.getParameter("func")));
        // If checkContext has already committed the response, nothing is added to it.
        if (!res.isCommitted()) WebRequestUtil.getWriter(res).println("without a session: " + code);
        ctx.freeWebAppsContext();
      } else if (page.equals("loginpage")) {
        WebAppsContext ctx = WebRequestUtil.createWebAppsContext(req, res);
        // null and false are passed as they stand; displayLogin writes the page itself.
        WebRequestUtil.displayLogin(req, res, ctx, null, false);
        ctx.freeWebAppsContext();
      }
    }
  }

  /**
   * Cookies carried from one get call to the next, name to value. Insertion order fixes their
   * order in the Cookie header.
   */
  private static final Map<String, String> cookies = new LinkedHashMap<String, String>();
  /**
   * Set in main once the server's port is known; get puts it in front of every page name.
   */
  private static String base;

  /**
   * Order matters here. The properties and the FND_TOP copy of the .dbc file must exist before the
   * server starts, and the later pages must follow the login and assign requests whose cookies
   * they depend on.
   */
  public static void main(String[] args) throws Exception {
    if (args.length != 1) {
      System.out.println("Usage: FndPages <dbc file>");
      return;
    }
    File dbc = new File(args[0]);
    System.setProperty("JTFDBCFILE", dbc.getAbsolutePath());
    // Declared final because the env.txt servlet below captures it.
    final File top = Files.createTempDirectory("fnd_top").toFile();
    System.setProperty("FND_TOP", top.getAbsolutePath());
    new File(top, "secure").mkdir();
    // Copies under the same file name, so fnd.dbc becomes FND_TOP/secure/fnd.dbc. Files.copy
    // throws if the target exists, which cannot happen in a freshly created temporary directory.
    Files.copy(dbc.toPath(), new File(top, "secure/" + dbc.getName()).toPath());

    Server server = new Server();
    SelectChannelConnector connector = new SelectChannelConnector();
    // Binds to the loopback address only. Port 0 lets the system pick a free port.
    connector.setHost("127.0.0.1");
    connector.setPort(0);
    server.addConnector(connector);
    // SESSIONS gives the context HTTP session support.
    ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
    context.setContextPath("/");
    context.addServlet(new ServletHolder(new HttpServlet() {
      public void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
        // Prints the same absolute path that the FND_TOP property holds, as one FND_TOP= line.
        WebRequestUtil.getWriter(res).println("FND_TOP=" + top.getAbsolutePath());
      }
    }), "/OA_HTML/env.txt");
    context.addServlet(new ServletHolder(new Page()), "/fnd/*");
    server.setHandler(context);
    server.start();
    // getLocalPort is read only after start, when the port chosen for 0 is known.
    base = "http://127.0.0.1:" + connector.getLocalPort() + "/fnd/";
    try {
      get("login?user=SYSADMIN&password=SYSADMIN&debug=on&nextpage=resps");
      get("login?user=SYSADMIN&password=WRONG&debug=on&nextpage=resps");
      get("resps");
      get("assign?appid=1&respid=20420&secgpid=0&debug=on&nextpage=funcs");
      get("funcs");
      get("testfunc?funcid=900&valid=false");
      get("testfunc?funcid=901&valid=false");
      get("run?action=runFunc&funcid=900");
      get("ping");
      get("diag");
      get("sign");
      get("applet");
      get("browser");
      get("logout");
      get("public?func=FND_PUBLIC_PAGE");
      get("public?func=FND_FNDSCAUS");
      // Dropping the FND cookie makes the last three requests arrive without it, whatever value
      // earlier Set-Cookie headers left under that name.
      cookies.remove("FND");
      get("diag");
      get("guest");
      get("loginpage");
    } finally {
      // Stops the server even when a request throws.
      server.stop();
    }
  }

  /** Requests the page with the cookies so far and prints the status, redirect, new cookies and the text. */
  private static void get(String page) throws IOException {
    HttpURLConnection c = (HttpURLConnection) new URL(base + page).openConnection();
    // Redirects are not followed, so a login's Location is printed, and main requests each next
    // page itself.
    c.setInstanceFollowRedirects(false);
    c.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; rv:102.0) Gecko/20100101 Firefox/102.0");
    StringBuilder cookie = new StringBuilder();
    // Joins the cookies as name=value pairs separated by "; ". For example, {FND=abc,
    // JSESSIONID=x} gives "FND=abc; JSESSIONID=x".
    for (Map.Entry<String, String> e : cookies.entrySet())
      cookie.append(cookie.length() == 0 ? "" : "; ").append(e.getKey()).append('=').append(e.getValue());
    // When the map is empty, no Cookie header is sent at all.
    if (cookie.length() > 0) c.setRequestProperty("Cookie", cookie.toString());
    // getResponseCode returns 4xx and 5xx statuses without throwing, so error pages are printed
    // like the rest.
    int status = c.getResponseCode();
    System.out.println("== " + page + ": " + status
        + (c.getHeaderField("Location") != null ? " -> " + c.getHeaderField("Location") : ""));
    List<String> set = c.getHeaderFields().get("Set-Cookie");
    for (int i = 0; set != null && i < set.size(); i++) {
      // Keeps only the name=value part before the first semicolon, dropping attributes such as
      // Path.
      String nv = set.get(i).split(";")[0];
      int eq = nv.indexOf('=');
      System.out.println("   cookie " + nv);
      // "FND=abc" has eq 3 and a value, so it is stored. "FND=" has eq at the last index, so the
      // cookie is forgotten. A header with nothing before = is printed but ignored.
      if (eq > 0 && eq < nv.length() - 1) cookies.put(nv.substring(0, eq), nv.substring(eq + 1));
      else if (eq > 0) cookies.remove(nv.substring(0, eq));
    }
    // Error bodies come from getErrorStream, which can return null; a null stream gives empty
    // text.
    InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
    String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
    // Drops tags, including ones that span lines, collapses runs of spaces and tabs, and indents
    // each following line by three spaces. For example, "<B>Hi</B>\n  there" becomes "Hi\n
    // there".
    text = text.replaceAll("(?s)<[^>]*>", " ").replaceAll("[ \t]+", " ").replaceAll("\\s*\n\\s*", "\n   ").trim();
    if (text.length() > 0) System.out.println("   " + text);
  }
}
