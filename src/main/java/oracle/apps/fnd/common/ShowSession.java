/*
 * A servlet whose GET handler writes an HTML page describing the current applications session.
 * show refuses the request unless the session attribute aoljtest is exactly "true". It then has
 * WebRequestUtil prepare the DBC and validate a WebAppsContext. With a valid context it writes
 * three sections in order: the icx_sessions row for the current session id, every environment name
 * and value in the context, and the profile values. Each section fetches the writer again through
 * getWriter, and the last two end with the context's error text. The context is freed once the
 * page is written.
 */
package oracle.apps.fnd.common;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.apps.fnd.util.SessionAttributeWrapper;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleStatement;

public class ShowSession extends HttpServlet
{
    public static final String RCS_ID =
    "$Header: ShowSession.java 115.18 2007/02/27 06:32:49 bjones ship $";
    public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(
    "$Header: ShowSession.java 115.18 2007/02/27 06:32:49 bjones ship $",
    "oracle.apps.fnd.common");

    /**
     * GET is the only HTTP method mapped here; it delegates straight to show.
     */
    public void doGet(HttpServletRequest req, HttpServletResponse resp)
    throws ServletException, IOException
    {
        show(req,resp);
    }

    public void show(HttpServletRequest req, HttpServletResponse resp)
        throws ServletException, IOException
    {
        // Set before anything is written, so the page is served as HTML.
        resp.setContentType("text/html");
        PrintWriter out = this.getWriter(resp);
        out.flush();

        // Try to prevent direct access
        if (!"true".equals(SessionAttributeWrapper.getAttribute("aoljtest", req))) {
            // Reached when the aoljtest attribute is absent or is anything but the exact string
            // true. The response then holds only this message.
            out.println("<font color=red>ERROR:  This page can only be accessed "+
                        "through <a href=\"/OA_HTML/jsp/fnd/aoljtest.jsp\" "+
                        "target=\"_top\">aoljtest.jsp</a>.</font>"+"<br>");
            return;
        }

        // Must run before validateContext; its return value, if any, is ignored.
        WebRequestUtil.getDBC(req,resp);
 
        // A null result sends control to the else branch, which prints only WebRequestUtil's error
        // text for the context.
        WebAppsContext wctx = WebRequestUtil.validateContext(req,resp);
        if(wctx != null) {
            out.println("<!doctype html public "+
                         "\"-//W3C//DTD HTML 4.0 Transitional//EN\">");
            out.println("<html>");
            out.println("<head>");
            out.println("<title>Current session settigs</title>");
            out.println("<link rel=\"stylesheet\" "+
			"href=\"/OA_HTML/jsp/fnd/aolj_test_style.jsp\" "+
			"type=\"text/css\" />");
			out.println("</head>");
			out.println("<body class=\"std\">"); 

            // The database section releases the JDBC connection in its finally. The two sections
            // after it read only the environment and profile stores.
            getInformationFromDB(wctx,resp);
            getInfoFromWAC(wctx,resp);

            // Get info from either session or user profiles
            getProfiles(wctx,req,resp);

            out.println("</body>");
            out.println("</html>");
		}
		else
			out.println(WebRequestUtil.getErrors(wctx));
		
        // The context is freed only when one was obtained.
        if(wctx != null)
			wctx.freeWebAppsContext();

		out.flush();
    }
	
    /**
     * Reads the icx_sessions row whose session_id equals the context's current session id. Fields
     * keep their defaults of 0 and "" when no row matches, so a missing session prints zeros and
     * blanks. A SQLException prints its text, and the display below still shows whatever was
     * fetched before the failure. Without a connection it only logs and prints the context's
     * errors.
     */
    private void getInformationFromDB(WebAppsContext wctx,
                                      HttpServletResponse resp)
        throws IOException
    {
        wctx.getLog().write(this,"getInformationFromDB",Log.STATEMENT);
		
        int sessionID = 0;
        int userID = 0;
        int respID = 0;
        int appID = 0;
        int secgpID = 0;
        int menuID = 0;
        int funcID = 0;
        String functionType = "";
        String nlsLanguage = "";
        String languageCode = "";
        String dateFormat = "";
        String dateLang = "";
        String numericChar = "";
        String nlsTerritory = "";

        PrintWriter out = this.getWriter(resp);
        Connection cn = wctx.getJDBCConnection();

		OraclePreparedStatement stmt = null;
		ResultSet rset = null;
		// Read before the connection check and bound as positional parameter :1.
		int currentSessionId = wctx.getCurrentSessionId();
		if (cn != null) {
		    try {
			    stmt = (OraclePreparedStatement)
					cn.prepareStatement("select SESSION_ID, USER_ID, RESPONSIBILITY_ID, "+
										"RESPONSIBILITY_APPLICATION_ID, SECURITY_GROUP_ID, "+
										"MENU_ID, FUNCTION_ID, FUNCTION_TYPE, "+
										"NLS_LANGUAGE, LANGUAGE_CODE, "+
										"DATE_FORMAT_MASK, NLS_DATE_LANGUAGE, "+
										"NLS_NUMERIC_CHARACTERS, "+
										"NLS_TERRITORY from icx_sessions where session_id = :1");

				// define columns
				stmt.defineColumnType(1, Types.NUMERIC);
				// defineColumnType is an Oracle JDBC extension that declares each column's fetch
				// type before execution. The VARCHAR columns also get a maximum length: 100 for
				// the date format mask and 30 for the others.
				stmt.defineColumnType(2, Types.NUMERIC);
				stmt.defineColumnType(3, Types.NUMERIC);
				stmt.defineColumnType(4, Types.NUMERIC);
				stmt.defineColumnType(5, Types.NUMERIC);
				stmt.defineColumnType(6, Types.NUMERIC);
				stmt.defineColumnType(7, Types.NUMERIC);
				stmt.defineColumnType(8, Types.VARCHAR, 30);
				stmt.defineColumnType(9, Types.VARCHAR, 30);
				stmt.defineColumnType(10, Types.VARCHAR, 30);
				stmt.defineColumnType(11, Types.VARCHAR, 100);
				stmt.defineColumnType(12, Types.VARCHAR, 30);
				stmt.defineColumnType(13, Types.VARCHAR, 30);
				stmt.defineColumnType(14, Types.VARCHAR, 30);

				stmt.setInt(1, currentSessionId);
				rset = stmt.executeQuery();
				
				// i walks columns 1 to 14 in select-list order. Adding a column means putting its
				// define call and its fetch at the same position.
				int i=1; // fetches are 1 based
				if (rset.next()) { 
					sessionID = rset.getInt(i++);
					// getInt yields 0 for a SQL NULL column, so an unset id prints as 0, while a
					// NULL string column prints as "null".
					userID = rset.getInt(i++);
					respID = rset.getInt(i++);
					appID = rset.getInt(i++);
					secgpID = rset.getInt(i++);
					menuID = rset.getInt(i++);
					funcID = rset.getInt(i++);
					functionType = rset.getString(i++);
					nlsLanguage = rset.getString(i++);
					if (nlsLanguage != null) nlsLanguage = nlsLanguage.toUpperCase();
					languageCode = rset.getString(i++);
					dateFormat = rset.getString(i++);
					dateLang = rset.getString(i++);
					numericChar = rset.getString(i++);
					nlsTerritory = rset.getString(i++);
				}
				rset.close();				
			}
			catch(SQLException e) {
				wctx.getLog().write(this,"getInformationFromDB failed:SQLException.",
			                        Log.ERROR);
				out.println("getInformationFromDB failed:<BR>");
				out.println(e.toString());
			}
			finally {
			    // Failures while closing or releasing are swallowed, so the display below runs
			    // whether or not the query succeeded.
			    try {
				    if (stmt != null) stmt.close();
					if (rset != null) rset.close();
				    wctx.releaseJDBCConnection();
				}
				catch(Exception e) { }
			}

			// Now display the data that was fetched
			
			out.println("<h2> Setting of Current Session: </h2>");
		    out.println("sessionID =    "+sessionID+"<BR>");
			out.println("userID =       "+userID+"<BR>");
			out.println("respID =       "+respID+"<BR>");
			out.println("appID =        "+appID+"<BR>");
			out.println("secgpID =      "+secgpID+"<BR>");
			out.println("menuID =       "+menuID+"<BR>");
			out.println("funcID =       "+funcID+"<BR>");
			out.println("functionType = "+functionType+"<BR>");
			out.println("nlsLanguage =  "+nlsLanguage+"<BR>");
			out.println("languageCode = "+languageCode+"<BR>");
			out.println("dateFormat =   "+dateFormat+"<BR>");
			out.println("dateLang =     "+dateLang+"<BR>");
			out.println("numericChar =  "+numericChar+"<BR>");
			out.println("nlsTerritory = "+nlsTerritory+"<BR>");
			out.println("<HR>");
		}
		else {
			wctx.getLog().write(this,"getInformationFromDB failed to get Connection.", 
				                Log.ERROR);
			out.println(WebRequestUtil.getErrors(wctx));
		}
    }

    /**
     * Prints each environment name with its value, in the order the store enumerates them. The
     * cast throws ClassCastException out of show if the context's store is of another type.
     */
    private void getInfoFromWAC(WebAppsContext wctx, HttpServletResponse resp)
        throws IOException
    {
        wctx.getLog().write(this,"getInformationFromWAC",Log.STATEMENT);
		
        PrintWriter out = this.getWriter(resp);

        // Get information from WebAppsContext
		out.println("<h2> Current Status in WebAppsContext: </h2>");
		
		AppsEnvironmentStore envStore = (AppsEnvironmentStore)wctx.getEnvStore();
		Enumeration e = envStore.getEnvNames();
		String name,value;
		while(e.hasMoreElements()) {
			name = (String)e.nextElement();
			value = envStore.getEnv(name);
            out.println(name+" = "+value+"<BR>");
		}
		
		// this needs to be last in case something fails!
		out.println(WebRequestUtil.getErrors(wctx));
	}

    /**
     * The four fixed profiles print as they are, and a missing one prints as null. For the
     * optional pname lookup, the name and value are both escaped. String.valueOf turns a missing
     * value into "null" first, because escapeHtml cannot take null.
     */
    private void getProfiles(WebAppsContext wctx,HttpServletRequest req,
                             HttpServletResponse resp)
        throws IOException
    {
        wctx.getLog().write(this,"getProfiles",Log.STATEMENT);
		
        PrintWriter out = this.getWriter(resp);

        // Get Profiles
        out.println("<h2> Profiles: </h2>");
		String profAgent1 = wctx.getProfileStore().getProfile("APPS_FRAMEWORK_AGENT");
		String profAgent2 = wctx.getProfileStore().getProfile("APPS_SERVLET_AGENT");
		String profAgent3 = wctx.getProfileStore().getProfile("APPS_WEB_AGENT");
		String profAgent4 = wctx.getProfileStore().getProfile("HELP_WEB_AGENT");
        out.println("APPS_FRAMEWORK_AGENT = "+profAgent1+"<BR>");
        out.println("APPS_SERVLET_AGENT = "+profAgent2+"<BR>");
        out.println("APPS_WEB_AGENT = "+profAgent3+"<BR>");
        out.println("HELP_WEB_AGENT = "+profAgent4+"<BR>");

		// Lookup profile of any name
        String pname = req.getParameter("pname");
		if (pname != null) {				
			String profValue = wctx.getProfileStore().getProfile(pname);
            out.println(escapeHtml(pname)+" = "+escapeHtml(String.valueOf(profValue)));
        }


		// this needs to be last in case something fails!
		out.println(WebRequestUtil.getErrors(wctx));
    }

    // Escapes HTML special characters of text written to the page
    private static String escapeHtml(String s)
    {
        // The buffer starts at the input length, and each of &, <, >, " and ' grows into an
        // entity; for example a<b becomes a&lt;b. A null argument throws NullPointerException at
        // s.length().
        StringBuffer buf = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': buf.append("&amp;"); break;
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '"': buf.append("&quot;"); break;
                case '\'': buf.append("&#39;"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }


    /**
     * Turns any failure from WebRequestUtil.getWriter into an unchecked RuntimeException carrying
     * only a fixed message, so callers need not declare it.
     */
    private PrintWriter getWriter(HttpServletResponse resp)
    {
		try {
			return WebRequestUtil.getWriter(resp);		
		}
		catch(Exception e) {
			throw new RuntimeException("Failed to obtain writer.");
		}
	}

}
