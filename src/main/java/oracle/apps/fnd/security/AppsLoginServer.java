/*
 * Decides where a browser goes when it needs to log in, and builds the URLs and page fragments for
 * that. A GET to the servlet is sent straight to the SSO login URL. The static displayLogin entry
 * points read the APPS_PORTAL and APPS_MAINTENANCE_MODE profiles from the WebAppsContext and pick
 * a destination through generateRedirect, getLoginURL and getPortalLogoutURL. They then either
 * send an HTTP redirect or write script into the response. displayLogin and printLoginHTML take
 * the context's JDBC connection at their start and release it in a finally block, while setSession
 * creates or converts a session and sets its cookie.
 */
package oracle.apps.fnd.security;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.apps.fnd.common.Message;
import oracle.apps.fnd.common.ResourceStore;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.common.WebAppsContext;
import oracle.apps.fnd.common.WebRequestUtil;
import oracle.apps.fnd.sso.SSOManager;
import oracle.jdbc.driver.OracleCallableStatement;

/**
 * The servlet entry points do little; most of the work is in static helpers that other request
 * handlers can call with their own request, response and context.
 */
public class AppsLoginServer
  extends HttpServlet
{

// debug info
  public static final String RCS_ID="$Header: AppsLoginServer.java 115.6 2003/05/16 18:25:36 devone noship $";
  /**
   * Evaluated once at class initialisation, so the version string is registered with VersionInfo
   * as soon as the class loads.
   */
  public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security");

// private vars
  private static final String APPS_LOGIN_SERVER_CLASS = "oracle.apps.fnd.security.AppsLoginServer";
  /**
   * Resolved against the JSP agent prefix. A POST with no destination sends the user back to this
   * page after login, with domain and reload parameters added for IE.
   */
  private static final String CLOSE_JSP = "jsp/fnd/close.jsp";


  public AppsLoginServer() {
  }

  public void doGet(HttpServletRequest req, HttpServletResponse res )
    throws ServletException, IOException {

    // Every GET is redirected to the SSO login URL whatever its parameters; nothing is written to
    // the body.
    res.sendRedirect(SSOManager.getLoginUrl());
  }

  public void doPost(HttpServletRequest req, HttpServletResponse res )
    throws ServletException, IOException {
  }


/**
 * setSession -
 * Set a session cookie.
 * If session is not null, try to convert and reuse the passed in session,
 * otherwise create a new session.
 * @return sessionID
 */
  public static String setSession(HttpServletRequest req, HttpServletResponse res,
                                                WebAppsContext ctx, String sessionID, String userName) throws IOException {
    // With no session ID a new session is created and its cookie is set on the response. With an
    // ID, the existing session is only checked and converted, and no cookie is written.
    if (sessionID == null) {
      // A null user name gives an anonymous session. Otherwise the name is upper-cased first, so
      // "abc" and "ABC" reach createSession as the same user.
      boolean status = true;
    // Create New Session
      if (userName == null) {
    // Anonymous Login
        status = ctx.createAnonymousSession();
      } else {
    // User Login
        status = ctx.createSession(userName.toUpperCase());
      }

      if (status) {
        String name = ctx.getSessionCookieName();
    // Reset the cookie.
        String value = ctx.getSessionCookieValue();
        // Name and value are read from the context after the session was created, so the value
        // returned below is exactly what the browser will send back.
        Cookie cookie = new Cookie(name, value);

        String domain = WebRequestUtil.getSessionCookieDomain(req, ctx);
        // When no domain is found, the Domain attribute is left unset and the browser keeps the
        // cookie for the exact host only.
        if(domain!=null) cookie.setDomain(domain);

        // Path "/" makes the cookie go with requests for every path on the host, not only the
        // servlet's path.
        cookie.setPath("/");
        res.addCookie(cookie);
        return value;
      } else {
        // Session creation failed, so no cookie is added and the caller gets null.
        return null;
      }
    } else {
    // verify the passed in session
      if (ctx.convertSession(sessionID, userName) == true) {
    // use this cookie
        return sessionID;
      } else {
        // convertSession rejected the passed ID for this user; the caller sees the same null as
        // for a failed creation.
        return null;
      }
    }
  }

/**
 * Display Login page based on FND_* settings.
 * If the FND is setup so that the login is invoked through SSO then send a redirect to SSO server
 * to perform validation.
 * Otherwise, post a login page.
 * @param username : set this to null if you don't have one (and password also).
 * @param loginFlag : set to true if this call is because of an expired session
 */
  public static void displayLogin(HttpServletRequest req, HttpServletResponse res,
                                WebAppsContext ctx, String username,
                                boolean loginFlag, String relativeURL) throws IOException{

    // Used only by generateRedirect in the SSO branch. The finally block releases it on every
    // exit, including the early return in maintenance mode.
    Connection conn = ctx.getJDBCConnection();
    try {
      // Stays null until something is written to the body. The final dispatch uses this to choose
      // between an HTTP redirect and a script redirect.
      PrintWriter out = null;

    // Destination after a successful login is determined in the following order:
    // 1. If relativeURL IS NOT specified, use getHomeURL()
    // 2. If getHomeURL() is not defined for user use APPS_PORTAL.

      boolean promptLogin = false;

      String method = req.getMethod();
      boolean SSOEnabled = ctx.isSSOEnabled();
      String homeURL = null;

      // A non-null APPS_PORTAL makes later branches wrap the destination in a portal logout URL.
      String appsPortalURL = ctx.getProfileStore().getProfile("APPS_PORTAL");

// In restricted mode, show the expired alert and redirect to the destination.

      String appsMaintMode = ctx.getProfileStore().getProfile("APPS_MAINTENANCE_MODE");

      // In any maintenance mode other than NORMAL, a named user whose session has not expired gets
      // the expired alert and skips the normal login flow.
      if( appsMaintMode!=null && !appsMaintMode.equals("NORMAL") && username!=null && !loginFlag) {
        out = res.getWriter();
        String destURL = ctx.getHomeURL();
        // If there is neither a home URL nor a portal, the destination is the servlet login URL.
        // Otherwise it is the home URL, falling back to the portal URL below.
        if(destURL == null && appsPortalURL == null) destURL = getLoginURL(ctx, relativeURL, username);
        if(appsPortalURL!=null) {
//      Support target destination after login going back to Portal in restricted mode
          if(destURL == null) destURL = appsPortalURL; 
          // getPortalLogoutURL returns destURL unchanged when the portal URL has no "home"
          // segment.
          destURL = getPortalLogoutURL(ctx, destURL);
        }
        showExpiredAlert(ctx,out);
        out.println("<script>");
        // The URL is passed through escapeJavaScript because it sits inside a double-quoted script
        // string, where a raw quote would end the literal.
        out.println(new StringBuffer("window.location.href=\"").append(escapeJavaScript(destURL))
                                                            .append("\";")
                                                            .toString());
        out.println("</script>");
        return;
      }

      // A POST with no explicit destination cannot be replayed after login. The destination
      // becomes the close page, and the prompt page is shown instead of a redirect.
      if(method.equals("POST") && relativeURL==null) {
// Handling POST requests:

         promptLogin =true;

         String jspAgent = ctx.getURLUtils().jspAgent();

      relativeURL = new StringBuffer(String.valueOf(jspAgent)).append(CLOSE_JSP
                                                                      )
                                                              .toString();

      // For IE the cookie domain goes into the query. Example: agent "A/" and domain ".d" give
      // homeURL "A/jsp/fnd/close.jsp?domain=.d", and relativeURL is that plus "&reload=yes". A
      // null domain is appended as the text "null".
      if(WebRequestUtil.isFromIE(req) ) {
        String sessionDomain = WebRequestUtil.getSessionCookieDomain(req, ctx);
        homeURL = new StringBuffer(String.valueOf(relativeURL)).append("?domain=")
                                                              .append(sessionDomain)
                                                               .toString();
        relativeURL = new StringBuffer(String.valueOf(homeURL)).append("&reload=yes")
                                                               .toString();
      } else {
        homeURL = relativeURL;
      }
      } else {
        // For a GET, or when a destination was given, a missing relativeURL becomes the current
        // request's URL, so the user comes back to the same page.
        if(relativeURL==null) relativeURL = WebRequestUtil.getRequestedURL(req);
    // users destination URL
        homeURL = ctx.getHomeURL();
    // portal url
        if (homeURL==null && appsPortalURL!=null) {
          homeURL = appsPortalURL;
        }
      }

      if(SSOEnabled) {
        String loginURL = generateRedirect(relativeURL, homeURL, conn, ctx.getSessionCookieName());

        // generateRedirect returns null on any database failure, so the servlet's own login page
        // URL is used instead.
        if ( loginURL == null)  {
    // failed to redirect to SSO.
          System.out.println("Unable to generate SSO redirect URL!  Using default login page");
          loginURL = getLoginURL(ctx, relativeURL, username);
        }

        // loginFlag true means the session only expired, so the cookie is kept. For a fresh login
        // it is removed first.
        if(!loginFlag) {
    // Since session has not timed out (i.e a new login page is needed)
          WebRequestUtil.removeSessionCookie(req, res, ctx);
    // if in portal and not time out then add portal logout info
          if(appsPortalURL!=null) {
            loginURL = getPortalLogoutURL(ctx, loginURL);
          }
        }
        // From here on homeURL holds the final target, not the user's home page.
        homeURL = loginURL;
      } else {
    // regular mode
        if(appsPortalURL!=null) {
    // portal mode,
          homeURL = getPortalLogoutURL(ctx, appsPortalURL);
          // Even a POST without destination is redirected here. A prompt=yes parameter checked
          // below can still turn the prompt page back on.
          promptLogin = false;   // portal mode always redirects
        } else {
          if(!loginFlag) {
            WebRequestUtil.removeSessionCookie(req, res, ctx);
          }
          homeURL = getLoginURL(ctx, relativeURL, username);
        }
      }

      // Writing the alert obtains the writer, which later forces a script redirect instead of
      // sendRedirect.
      if(loginFlag && username != null) {
// Print only if this is an expired request
       out = res.getWriter();
        showExpiredAlert(ctx, out);
      }

      String promptLoginFlag = req.getParameter("prompt");
      // The comparison ignores case, so "YES" also forces the launch page and overrides any
      // redirect chosen above.
      if("yes".equalsIgnoreCase(promptLoginFlag)) {
        promptLogin = true;
      }

      // sendRedirect is used only while the body is empty. Once the alert has been written,
      // navigation is done by script so the alert is seen first.
      if(!promptLogin && out == null) {
        res.sendRedirect(homeURL);
      } else if(!promptLogin) {
    // the expired alert is in the body, so the page goes on to homeURL after it
        out.println("<script>");
        out.println(new StringBuffer("window.location.href=\"").append(escapeJavaScript(homeURL))
                                                            .append("\";")
                                                            .toString());
        out.println("</script>");
      } else {
        // The writer is fetched here because in the prompt branch out may still be null.
        out = res.getWriter();
        if(WebRequestUtil.isFromIE(req) ) {
          String sessionDomain = WebRequestUtil.getSessionCookieDomain(req, ctx);
          // The cookie domain is passed only for IE, matching the domain parameter added to the
          // close page above.
          out.println(WebRequestUtil.getLaunchPage(homeURL,sessionDomain));
        } else {
          out.println(WebRequestUtil.getLaunchPage(homeURL));
        }
      }

    } finally {
      // Pairs with getJDBCConnection above, and runs even when the writer or redirect throws.
      ctx.releaseJDBCConnection();
    }
  }


  public static void displayLogin(HttpServletRequest req, HttpServletResponse res,
                                WebAppsContext ctx, String username,
                                boolean loginFlag) throws IOException
  {
    // With no destination given, a POST goes to the close page and anything else to the current
    // request URL, as described above.
    displayLogin(req, res, ctx, username, loginFlag, null);
  }


// call SSO Redirect function
  private static String generateRedirect(String relativeURL, String homeURL,
                            Connection conn, String sessionCookieName) {

    Object[] bindValues = null;
    OracleCallableStatement cstmt = null;

    try {
        // Calls the database function OracleSSWA.SSORedirect with relativeURL and homeURL as
        // inputs; its result is bound to the first parameter.
        cstmt = (OracleCallableStatement)
        conn.prepareCall("begin :1 := OracleSSWA.SSORedirect(:2, :3); end;");

        // The returned URL is read as VARCHAR, limited to 2024 characters.
        cstmt.registerOutParameter(1, java.sql.Types.VARCHAR, 0, 2024);

        cstmt.setString(2, relativeURL);
        cstmt.setString(3, homeURL);

        cstmt.execute();

        String loginURL = cstmt.getString(1);

        return loginURL;

    } catch (Exception e) {
        // Any failure in prepare, cast or execute is printed to standard output and reported as
        // null, which displayLogin treats as the signal to fall back.
        System.out.println("exception raised! - "+e);
        return null;
    } finally {
      try {
        // Closed in finally so the statement does not stay open on the context's shared
        // connection; errors from close are ignored.
        if(cstmt!=null) cstmt.close();
      } catch (Exception ignored) { }
    }
  }

// Generate Login URL
  private static String getLoginURL(WebAppsContext ctx, String relativeURL, String username) {
    String javaAgent = ctx.getProfileStore().getProfile("APPS_SERVLET_AGENT");

    // Without APPS_SERVLET_AGENT no login URL can be built, and the null goes back to the caller.
    if(javaAgent==null) return null;

    // Only the first "8503" is replaced by "8585": the four characters at idx are dropped and the
    // rest is kept. For example, "h:8503/s" becomes "h:8585/s".
    int idx= javaAgent.indexOf ("8503");
    if (idx!=-1) {
       javaAgent = new StringBuffer(String.valueOf(javaAgent.substring(0,idx))).append("8585")
                                                                               .append(javaAgent.substring(idx+4))
                                                                               .toString();
    }

    // Makes sure exactly one "/" separates the agent from the class name appended next.
    if(!javaAgent.endsWith("/")) {
      javaAgent = new StringBuffer(String.valueOf(javaAgent)).append("/")
                                                             .toString();
    }

    String loginURL = new StringBuffer(String.valueOf(javaAgent)).append(APPS_LOGIN_SERVER_CLASS
                                                                         )
                                                                 .toString();

    // "?" starts the query and "&" joins the second parameter. Example: agent "A/", relativeURL
    // "/x?y=1" and username "u" give
    // "A/oracle.apps.fnd.security.AppsLoginServer?i_direct=%2Fx%3Fy%3D1&username=u".
    if(relativeURL!=null) {
      // The one-argument URLEncoder.encode uses the platform's default charset.
      loginURL = new StringBuffer(String.valueOf(loginURL)).append("?i_direct=")
                                                           .append(URLEncoder.encode(relativeURL))
                                                            .toString();
      if(username!=null) {
        loginURL = new StringBuffer(String.valueOf(loginURL)).append("&username=")
                                                             .append(URLEncoder.encode(username))
                                                             .toString();
      }

    } else {
      if(username!=null) {
        loginURL = new StringBuffer(String.valueOf(loginURL)).append("?username=")
                                                             .append(URLEncoder.encode(username))
                                                             .toString();
      }
    }
    return loginURL;
  }
// Generate Portal Logout URL
  private static String getPortalLogoutURL(WebAppsContext ctx, String returnToURL) {
    String portalURL = ctx.getProfileStore().getProfile("APPS_PORTAL");
    // Every caller in this class calls this only when APPS_PORTAL was non-null, but the profile is
    // read again here.
    if(portalURL==null) return null;
    String lowerCasePortalURL = portalURL.toLowerCase();
    // Searching the lower-cased copy matches "HOME" or "Home"; lastIndexOf picks the final
    // occurrence.
    int homeIdx = lowerCasePortalURL.lastIndexOf("home");
    // no home page in the portal URL to put the logout in its place: go straight to returnToURL
    if(homeIdx<0) return returnToURL;

    // The four characters of "home" are replaced by the logout call, and any text after them is
    // kept after the encoded URL. Example: "P/portal/HOME" becomes
    // "P/portal/wwsec_app_priv.logout?p_done_url=" followed by the encoded returnToURL.
    String redirectURL = new StringBuffer(String.valueOf(portalURL.substring(0, homeIdx))).append("wwsec_app_priv.logout?p_done_url=")
                                                                                          .append(URLEncoder.encode(returnToURL))
                                                                                          .append(portalURL.substring(homeIdx+4))
                                                                                          .toString();
    return redirectURL;
  }

// Show the session expired alert
  private static void showExpiredAlert(WebAppsContext ctx, PrintWriter out){
    String msg = ctx.getResourceStore().getResourceText("FND", "FND_SESSION_ICX_EXPIRED");
    // The alert is written as its own script element, so it can be printed before the redirect
    // script or the launch page.
    out.println("<script>");
    out.println(new StringBuffer("alert(\"").append(msg)
                                            .append("\")")
                                            .toString());
    out.println("</script>");
  }

// Build the html code for the login page.
  private void printLoginHTML(HttpServletRequest req, HttpServletResponse res,
                                WebAppsContext ctx, String iDirectURL) throws IOException {
    // Needed only for getLoginPrompts, and released in the finally block at the end.
    Connection conn = ctx.getJDBCConnection();
    try {
      PrintWriter out = res.getWriter();

// get username from the request
      String username = req.getParameter("username");

      // The raw query string becomes the hidden form's action query, so parameters such as
      // i_direct and username survive the submit. It is HTML-escaped when written.
      String ja= req.getQueryString();

      // Entries 0 to 3 are the title, username, password and company prompts. On a database
      // failure fixed English defaults are returned, so the page still renders.
      String[] p = getLoginPrompts(conn);

    // app title to be displayed on the browser frame.
      String ptitle = p[0];

    // text prompts for username, password and company
      String username_text = p[1];
      String password_text = p[2];
      String company_text=p[3];

      // In hosted mode an extra company field is shown, and its value is copied into c_sec_grp_id
      // on submit.
      boolean hosted=ctx.isHosted();

// uppercase the username

    if (username != null) username = username.toUpperCase();


      out.println("<META Http-Equiv=Pragma Content=no-cache>");
      out.println(new StringBuffer("<TITLE>").append(ptitle)
                                             .append("</TITLE>")
                                             .toString());
      out.println("<IMG SRC=/OA_MEDIA/FNDLOGOS.gif BORDER=0>");

    // JS to submit the hidden form

      out.println("<SCRIPT LANGUAGE=\"JavaScript\">");
      // Each visible form holds one field. logon_submit copies the values into the hidden form
      // Logon0 and submits that, so the visible forms are never posted themselves.
      if (username == null) {
      out.println("function logon_submit() {");
      out.println(" document.Logon0.i_1.value = document.Logon1.i_1.value;");
      out.println(" document.Logon0.i_2.value = document.Logon2.i_2.value;");
      if (hosted){
      out.println(" document.Logon0.c_sec_grp_id.value = document.site.c_sec_grp_id.value; ");
}
      out.println(" document.Logon0.submit();");
      out.println("}");
  }
      else {
        ResourceStore r = ctx.getResourceStore();
        Message M = new Message("FND", "FND_LOGIN_AS_USER");
        M.setToken("USERNAME", username, false);
        String logon_msg = M.getMessageText(r);

        out.println("function logon_submit() {");
        // With a preset user, the typed name is upper-cased and compared to it. A mismatch shows
        // the FND_LOGIN_AS_USER message and submits nothing, and both strings are escaped for the
        // script literal.
        out.println(new StringBuffer("if ( document.Logon1.i_1.value.toUpperCase() != \"").append(escapeJavaScript(username))
                                                                                           .append("\") { alert(\"")
                                                                                           .append(escapeJavaScript(logon_msg))
                                                                                           .append("\"); }")
                                                                                           .toString());
        out.println(" else { ");
        out.println(" document.Logon0.i_1.value = document.Logon1.i_1.value;");
        out.println(" document.Logon0.i_2.value = document.Logon2.i_2.value;");
        out.println(" document.Logon0.submit();");
        out.println(" }");
        out.println("}");
      }
      out.println("</SCRIPT>");

      out.println("<HR>");

      // When given, iDirectURL is written as it is, above the forms.
      if(iDirectURL != null) {
        out.println(new StringBuffer(String.valueOf(iDirectURL)).append("<P>")
               .toString());
      }
    // hidden form for submission for validation
          out.println("<FORM NAME=Logon0 ACTION=\"oracle.apps.fnd.security.AppsLoginServer");
          if(ja!=null) {
            out.println(new StringBuffer("?").append(escapeHtml(ja))
                                               .toString());
          }
          out.println("\" METHOD=POST TARGET=\"_top\">");
          out.println("<INPUT TYPE=\"hidden\" NAME=\"i_1\" VALUE=\"\">");
          out.println("<INPUT TYPE=\"hidden\" NAME=\"i_2\" VALUE=\"\">");
          // Posted with a fixed value of 2 together with the copied credentials.
          out.println("<INPUT TYPE=\"hidden\" NAME=\"rmode\" VALUE=\"2\">");
          out.println("<INPUT TYPE=\"hidden\" NAME=\"c_sec_grp_id\">");
          out.println("</FORM>");

    // print the regular html form for UI
      if (hosted) {
        out.println("<TABLE>");
        out.println("<TR>");
        out.println(new StringBuffer("<TD ALIGN=RIGHT>").append(company_text)
                                                        .append("</TD>")
                                                        .toString());
        // Pressing Enter in a field submits its form, and the javascript: action moves focus to
        // the next field. In the password form it calls logon_submit instead.
        out.println("<FORM NAME=site ACTION=\"javascript:document.Logon1.i_1.focus();\" METHOD=POST>");
        out.println("<TD><INPUT TYPE=\"text\" NAME=\"c_sec_grp_id\" SIZE=30></TD>");
        out.println("</FORM>");
        out.println("<td></td>");
        out.println("</TR>");
        out.println("</TABLE>");
      }
      out.println("<TABLE >");
      out.println("<TR>");
    	out.println(new StringBuffer("<TD ALIGN=RIGHT>").append(username_text)
                                                      .append("</TD>")
                                                      .toString());
      out.println("<FORM NAME=Logon1 ACTION=\"javascript:document.Logon2.i_2.focus();\" METHOD=POST>");
      // A preset username was upper-cased above and is HTML-escaped here because it sits inside a
      // quoted attribute.
      if(username !=null) {
        out.println(new StringBuffer("<TD><INPUT TYPE=\"text\" NAME=\"i_1\" VALUE=\"")
                            .append(escapeHtml(username))
                            .append("\" SIZE=30></TD>")
                            .toString());
      } else {
        out.println("<TD><INPUT TYPE=\"text\" NAME=\"i_1\" SIZE=30></TD>");
      }
      out.println("</FORM>");
      out.println("<td></td></TR><TR>");
      out.println(new StringBuffer("<TD ALIGN=RIGHT>").append(password_text)
                                                      .append("</TD>")
                                                      .toString());
        out.println("<FORM NAME=Logon2 ACTION=\"javascript:logon_submit();\" METHOD=POST>");
        out.println("<TD><INPUT TYPE=password NAME=i_2 SIZE=30></TD>");
        out.println("</FORM>");
      out.println("<td>");
      out.println("<TABLE border=0 cellpadding=0 cellspacing=0 align=left>");
      // The button is a three-row table of images. The end caps, the icon and the text all link to
      // logon_submit.
      out.println("<TR><TD height=22 rowspan=3><A href=\"javascript:logon_submit()\" onMouseOver=\"window.status='Connect';return true\"><IMG src=/OA_MEDIA/FNDJLFRL.gif height=22 width=15 border=0 ></A></TD>");
      out.println("<TD height=1 bgcolor=#FFFFFF colspan=2><IMG src=/OA_MEDIA/FNDINVDT.gif height=1 width=1></TD>");
      out.println("<TD height=22 rowspan=3><A href=\"javascript:logon_submit()\" onMouseOver=\"window.status='Connect';return true\"><IMG src=/OA_MEDIA/FNDJLFRR.gif height=22 width=15 border=0></A></TD></TR>");

      // separate A elements for the image and the text
      out.println("<TR><TD height=20 bgcolor=#cccccc><A href=\"javascript:logon_submit()\" onMouseOver=\"window.status='Connect';return true\"><IMG src=/OA_MEDIA/FNDJLFOK.gif border=0></A></TD>");
      out.println("<TD height=20 align=center valign=center bgcolor=#cccccc nowrap><A href=\"javascript:logon_submit()\" style=\"text-decoration:none\" onMouseOver=\"window.status='Connect';return true\"><FONT size=2 face=\"Arial,Helvetica,Geneva\"  color=000000>Connect</FONT></A></TD></TR>");


      out.println("<TR><TD height=1 bgcolor=000000 colspan=2><IMG src=/OA_MEDIA/FNDINVDT.gif width=1 height=1></TD></TR>");
      out.println("</TABLE></td></TR>");

      out.println("</TABLE>");
      out.println("</FORM>");

    // JS for setting focus
      out.println("<SCRIPT LANGUAGE=\"JavaScript\"><!-- Hide from old Browsers\n"+
                      "document.Logon1.i_1.focus();// -->");
      // The focus script must follow the forms, because Logon1 does not exist until it has been
      // written.
      out.println("</SCRIPT>");

      } finally {
    // clean up everything
          ctx.releaseJDBCConnection();
    }
  }

  // Encode text for use inside an HTML attribute value or element content.
  private static String escapeHtml(String s) {
    // null is returned as null. Otherwise only the five characters below are replaced; for
    // example, "a<b" becomes "a&lt;b".
    if (s == null) return null;
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        // '&' is encoded as well, so text that already looks like an entity is shown literally
        // instead of being read as markup.
        case '&':  sb.append("&amp;");  break;
        case '<':  sb.append("&lt;");   break;
        case '>':  sb.append("&gt;");   break;
        case '"':  sb.append("&quot;"); break;
        case '\'': sb.append("&#39;");  break;
        default:   sb.append(c);
      }
    }
    return sb.toString();
  }

  // Encode text for use inside a double-quoted JavaScript string literal.
  private static String escapeJavaScript(String s) {
    if (s == null) return null;
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if ((c < 128 && Character.isLetterOrDigit(c)) || c == ' ') {
        sb.append(c);
      } else {
        String hex = Integer.toHexString(c);
        sb.append("\\u");
        for (int j = hex.length(); j < 4; j++) sb.append('0');
        sb.append(hex);
      }
    }
    return sb.toString();
  }

  // ========================================================================
  // Get the icx prompts for the application's title, username and password  =
  // ========================================================================
  private String[] getLoginPrompts(Connection conn) {
    // All four entries are set on either path: from the database (where a value may still be null)
    // or from the defaults in the catch block.
    String[] p=new String[4];
    //Prompt array
    // 0: (App.) Title   1: Username   2: Password   3: Company

     Connection c = conn;

    OracleCallableStatement cs= null;

    try {
      cs = (OracleCallableStatement) c.prepareCall
      ("DECLARE  "+
            "x_region_code  varchar2(30) := 'ICX_LOGIN'; "+
            "x_region_appl_id  number := 601; "+
            "x_icx_appl_id  number := 178;" +
        "BEGIN  "+
          "select NAME into :1 from AK_REGIONS_VL where REGION_APPLICATION_ID = x_region_appl_id   and REGION_CODE = x_region_code;"+
          " :2 := icx_util.getPrompt(x_region_appl_id, x_region_code,                           x_icx_appl_id, 'ICX_USERNAME');"+
          " :3 := icx_util.getPrompt(x_region_appl_id, x_region_code,                           x_icx_appl_id, 'ICX_PASSWORD');"+
          " :4 := icx_util.getPrompt(x_region_appl_id, x_region_code,                           x_icx_appl_id, 'ICX_COMPANY');"+
        " END;"
      );

      // Each prompt is read as VARCHAR, limited to 80 characters.
      cs.registerOutParameter(1,  java.sql.Types.VARCHAR, 0, 80);
      cs.registerOutParameter(2,  java.sql.Types.VARCHAR, 0, 80);
      cs.registerOutParameter(3,  java.sql.Types.VARCHAR, 0, 80);
      cs.registerOutParameter(4,  java.sql.Types.VARCHAR, 0, 80);

      cs.execute();

     // get application's title
      p[0]= cs.getString(1);
    // get user name prompt
      p[1]= cs.getString(2);
    // get password prompt
      p[2]= cs.getString(3);
      // get company prompt
      p[3]= cs.getString(4);
    } catch (Exception e) {
      System.out.println(new StringBuffer(String.valueOf(e)).append(" raised")
                 .toString());
      e.printStackTrace();
          // The defaults apply for any exception, including NO_DATA_FOUND when the select into
          // finds no region row.
          p[0]= "Please Login";
          p[1]= "Username";
          p[2]= "Password";
          p[3]= "Company";
    } finally {
      try {
        if(cs!=null) cs.close();
      } catch (Exception ignored) { }
    }
    return p;
  }

}
