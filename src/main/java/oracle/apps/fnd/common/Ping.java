/*
 * Builds small HTML diagnostic pages about an applications database connection. jspPing opens a
 * WebAppsContext from a DBC file path and takes its JDBC connection. It then appends a table of
 * database facts from getDBInfo and a table of four profile values from getProfileInfo. Each info
 * method gathers name/value pairs into a Hashtable through hashtablePut and renders them with
 * generateTable. executeQuery supplies the first column of the first row of a single query. Most
 * exceptions are swallowed, so callers get whatever HTML had been built when the failure happened.
 */
package oracle.apps.fnd.common;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

public class Ping {
	public static final String RCS_ID = "$Header: Ping.java 115.16 2007/02/26 20:54:47 jdoe ship $";
	/**
	 * Runs during class initialization, because it is a static final initializer; the boolean only
	 * holds the result of registering the header string.
	 */
	public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(
			"$Header: Ping.java 115.16 2007/02/26 20:54:47 jdoe ship $",
			"oracle.apps.fnd.common");

	/**
	 * Without a connection it returns early, with the page header and failure text but no closing
	 * body and html tags. Otherwise the result ends with the closing tags even if a step in
	 * between threw.
	 */
	public static String jspPing(String responsibilityApplicationId,
			 int responsibilityId, String dbcFile) {
		String jspName = "fndping.jsp";
		String out = "<!doctype html public \"-//W3C//DTD HTML 4.0 Transitional//EN\">" + "\n"  + "<html>" + "\n" + "<title>"+jspName+"</title>" + "\n" + "<body>" + "\n" + "<b>"+jspName+"</b><p>" + "\n";

		// connect to the database
		WebAppsContext wctx = null;
		String msg = null;
		try {
			// If this constructor or any later step throws, the empty catch keeps what was already
			// appended, and execution goes on to the cleanup below.
			wctx = new WebAppsContext(dbcFile);
			Connection cn = wctx.getJDBCConnection();
			if (cn == null) {
				msg = "JSP ping failed.<br>"
						+ "\n" + "DBC file may be invalid.<p>"
						+ "\n";
				out += msg;
				return out;
			} else {
                // Get general information from session
				out += getDBInfo(cn);
				// Separates the database table from the profile table.
				msg = "<br>" + "\n";
				out += msg;
				out += getProfileInfo(wctx);
			}
		} catch (Exception ex) {
			;
		} // will try to return what's been accumulated so far

		// The release has its own try, so a failure here cannot stop the closing tags from being
		// added. This includes wctx still being null because the constructor threw.
		try {
		    wctx.releaseJDBCConnection();
		} catch (Exception ex) { }
		

		out += "</body>" + "\n" + "</html>" + "\n";
		// wctx stays null when the WebAppsContext constructor threw.
		if (wctx != null)
		    wctx.freeWebAppsContext();
		return out;
	}


    /**
     * Gives the same failure text as jspPing for a null connection; otherwise it gives one table
     * with five rows. A query that fails on its own only leaves its cell empty, because
     * executeQuery swallows SQLException and hashtablePut turns null into "". Only other
     * exceptions reach the catch, and their text replaces the table.
     */
    public static String getDBInfo(Connection cn)
	{
		// Initialize out
		String out = "";
		if(cn == null) {
		    String msg = "JSP ping failed.<br>"+"\n"+"DBC file may be invalid.<p>"+"\n";
		    out += msg;
		    return out;
		}
		
        Hashtable hDBInfo = new Hashtable();

        // Database-related				
		try {
			hashtablePut(hDBInfo,"SYSDATE",
						 executeQuery(cn,"select to_char(sysdate, 'DD-MON-YYYY HH24:MI:SS') from dual"));
			// rownum=1 keeps only the first banner row of v$version.
			hashtablePut(hDBInfo,"DATABASE_VERSION",
						 executeQuery(cn,"select banner from v$version where rownum=1"));
			hashtablePut(hDBInfo,"DATABASE_ID",
						executeQuery(cn,"select FND_WEB_CONFIG.DATABASE_ID from DUAL"));
            hashtablePut(hDBInfo,"SCHEMA_NAME",
						 executeQuery(cn,"select user from dual"));
			hashtablePut(hDBInfo,"AOL_VERSION",
						 executeQuery(cn,"select product_version from fnd_product_installations where application_id=0"));

            out += generateTable(hDBInfo); 

		}
		catch(Exception ex) {
			out += ex.toString();
		} 

		return out;
	}

	/**
	 * Looks up three environment names in the context's store. A missing value shows as an empty
	 * cell. If the store is not an AppsEnvironmentStore, the cast throws, the exception is
	 * swallowed and "" is returned.
	 */
	public static String getEnvInfo(Context ctx)
	{
		Hashtable hTmp;
		String out = "";

		// Database-related
		hTmp = new Hashtable();
		try {
			String[] names = { "DB_HOST","DB_PORT","TWO_TASK" };

			AppsEnvironmentStore envStore = (AppsEnvironmentStore)ctx.getEnvStore();
			for(int i=0; i<names.length; i++)			
				hashtablePut(hTmp,names[i],envStore.getEnv(names[i]));

            out += generateTable(hTmp);

			return out;
		} catch(Exception ex) {} 

		return out;
	}

	/**
	 * Unlike getEnvInfo, a missing profile shows as the literal text NULL rather than a blank
	 * cell, because the substitution happens before hashtablePut.
	 */
	public static String getProfileInfo(Context ctx)
	{
		Hashtable hTmp;				
		String out = "";						

		// Profile-related					
		hTmp = new Hashtable();	
		try {												
			String[] names = { "APPS_SERVLET_AGENT", "APPS_FRAMEWORK_AGENT",				
						"APPS_WEB_AGENT","HELP_WEB_AGENT" };					
						
			ProfileStore profStore = ctx.getProfileStore();				
			String value = null;

			for(int i=0; i<names.length; i++) {			
				value = profStore.getProfile(names[i]);
				if (value == null)
				  value = "NULL";

				hashtablePut(hTmp,names[i],value);	
			}

			

            out += generateTable(hTmp); 
		
			return out;
		} catch(Exception ex) {} 

		return out;
	}

	/**
	 * Returns null for a null argument, for a query that returns no rows, or for any SQLException.
	 * Closing the statement in finally also closes its result set under JDBC rules.
	 */
	private static String executeQuery(Connection conn, String query)
	{
		if (conn == null || query == null)
			return null;
		
		CallableStatement cs = null;
		String ret = null;
		try {
			cs = conn.prepareCall(query);
			ResultSet rset = cs.executeQuery();
			if(rset.next()) { 
				ret = rset.getString(1); 
			} 
		} catch(SQLException sqlex) {
		} finally {
			try {
				if (cs != null)
					cs.close();
			} catch (SQLException ex) { }
		}
		return ret;
	}

    /**
     * The header row has two empty th cells with ids name and value, and each td points back to
     * them through its headers attribute. Rows come out in Hashtable enumeration order, not in
     * insertion order.
     */
    private static String generateTable(Hashtable h)
	{
        Enumeration keys = h.keys();
		String name = null;
		String value = null;
        String msg = "<table summary=\"Ping\" border=\"1\" cellpadding=\"3\">"+"\n";
		msg +=  "<tr><th id=\"name\"></th><th id=\"value\"></th>"+"\n";
        while (keys.hasMoreElements()) {
            name = (String)keys.nextElement();
			value = (String)h.get(name);
			if (value == null)
			    value = "NULL";
            msg += "<tr><td headers=\"name\" align=\"left\">"+name+"</td>"
				+"<td headers=\"value\" align=\"left\">"+value+"</td></tr>"+"\n"; 
        }		
        msg += "</table>"+"\n";

        return msg;
	}					

	/**
	 * Silently ignores a null name or a null table. A null value is stored as "" because
	 * Hashtable.put throws NullPointerException on null values.
	 */
	private static void hashtablePut(Hashtable h, String name, String value)
	{
		if (name == null || h == null)
			return;

		if (value == null)
			value = "";

		h.put(name,value);
	}
}
