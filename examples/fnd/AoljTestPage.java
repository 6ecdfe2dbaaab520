// Stand-in for the host's test page /OA_HTML/jsp/fnd/aoljtest.jsp (the pages of the applications server are not
// part of this project): it does the page's part for the session display ShowSession. With the parameters
// username and password it logs the user in and sets the session cookie (AppsLoginServer.setSession); without
// them a request with no valid session cookie is sent to the login page (AppsLoginServer.displayLogin). With a
// valid session it marks the HTTP session as coming from the test page (attribute aoljtest) and links to
// ShowSession.
package fnd;

import java.io.IOException;
import java.io.PrintWriter;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import oracle.apps.fnd.common.WebAppsContext;
import oracle.apps.fnd.common.WebRequestUtil;
import oracle.apps.fnd.security.AppsLoginServer;

public class AoljTestPage extends HttpServlet {
  public void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
    WebAppsContext ctx = new WebAppsContext(req.getServerName(), String.valueOf(req.getServerPort()),
        WebRequestUtil.getDBC(req, res));
    try {
      String user = req.getParameter("username");
      String session = null;
      if (user != null) {
        if (ctx.getSessionManager().validateLogin(user, req.getParameter("password")))
          session = AppsLoginServer.setSession(req, res, ctx, null, user);
      } else {
        session = WebRequestUtil.getSessionCookie(req, ctx.getSessionCookieName());
        if (session != null && !ctx.validateSession(session))
          session = null;
        if (session == null) {
          AppsLoginServer.displayLogin(req, res, ctx, null, false);
          return;
        }
      }
      res.setContentType("text/html");
      PrintWriter out = res.getWriter();
      if (session == null) {
        out.println("Login failed.<BR>" + WebRequestUtil.getErrors(ctx));
        return;
      }
      req.getSession(true).setAttribute("aoljtest", "true");
      out.println("<a href=\"/oa_servlets/oracle.apps.fnd.common.ShowSession\">Show the session</a>");
    } finally {
      ctx.freeWebAppsContext();
    }
  }

  public void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException {
    doGet(req, res);
  }
}
