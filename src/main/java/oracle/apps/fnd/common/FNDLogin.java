/*
 * Servlet-side helpers that log a user in, list the user's responsibilities, set the session's
 * application, responsibility and security group, list and test functions, and redirect to
 * function URLs. Apart from login, each entry point first gets a WebAppsContext from
 * WebRequestUtil.validateContext. It does its work through that context or a FunctionManager built
 * on it, and prints WebRequestUtil.getErrors output to the response writer on failure. Once a
 * context was obtained, it calls freeWebAppsContext before returning. Caller-supplied nextpage
 * values are only followed as redirects after isLocalUrl accepts them, and values echoed into HTML
 * attributes pass through escapeHtml.
 */
package oracle.apps.fnd.common;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FNDLogin
{

/**
* RCS_ID
*/
  public static final String RCS_ID = "$Header: FNDLogin.java 115.14 2007/02/26 20:53:22 dhughes ship $";
/**
* RCS_ID_RECORDED
*/
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion( "$Header: FNDLogin.java 115.14 2007/02/26 20:53:22 dhughes ship $", "oracle.apps.fnd.common" );
  public FNDLogin()
  {
  }
  /**
   * Logs the user into Oracle Applications. On success the user is redirected
   * to the page given by the "nextpage" parameter when it is relative or on
   * this server, or, when the "debug" parameter is "on", a link to that page
   * is printed instead.
   */
  public boolean login (HttpServletRequest req, HttpServletResponse res)
    							throws IOException
  {
	// Login outcome decides everything below; on failure nothing is written and the writer is only
	// closed.
	boolean isLoggedIn=WebRequestUtil.login(req, res);
    	String url=((ServletRequest)req).getParameter("nextpage");
  	PrintWriter out= getWriter(res);
	String debug=((ServletRequest)req).getParameter("debug");
  	if (isLoggedIn)
	{
		// Debug mode prints a clickable link instead of redirecting, so the target can be
		// inspected before following it.
		if (debug!=null && debug.equals("on"))
		{
			// The URL is escaped because it sits inside a double-quoted href; a missing nextpage
			// renders as the text null, since escapeHtml goes through String.valueOf.
			out.println("<a href=\""+escapeHtml(url)+"\"> Next </a>");
		}
		else if (isLocalUrl(url, req))
		{
			// Only relative or same-host URLs are followed; any other nextpage is silently ignored
			// and the user stays on an empty response.
			res.sendRedirect(url);
		}
	}
    	out.close();
	return isLoggedIn;
  }
  /**
   * This function returns the user's responsibilities, or null if they
   * could not be retrieved.
   */
  public RespInfo[] getResponsibilities(HttpServletRequest req, HttpServletResponse res)
    									throws IOException
  {
    	// A null context means validation failed, so the method reports errors and returns null
    	// without anything to free.
    	WebAppsContext ctx=WebRequestUtil.validateContext(req, res);
    	if (ctx==null)
	{
	      	getWriter(res).println(WebRequestUtil.getErrors(ctx));
	      	return null;
    	}
	ctx.getLog().write(this, "getResponsibilities", Log.STATEMENT);
  	RespInfo resp[]= ctx.getSessionManager().getResponsibilities();
	if (resp!=null)
	{
		// The context is freed on both the success and failure branches once responsibilities have
		// been requested.
		ctx.freeWebAppsContext();
		return resp;
	}
	else
	{
		ctx.getLog().write(this, "getResponsibilities failed", Log.ERROR);
		getWriter(res).println(WebRequestUtil.getErrors(ctx));
		ctx.freeWebAppsContext();
	}
	return null;
  }
  /**
   * Update the applications, responsibility and security group id of the context object
   * in the web apps context.
   */
  public boolean assignContext(HttpServletRequest req, HttpServletResponse res)
  						throws IOException
  {
    	WebAppsContext ctx=WebRequestUtil.validateContext(req, res);
	PrintWriter out= getWriter(res);
	if (ctx==null)
	{
	      	out.println(WebRequestUtil.getErrors(ctx));
	      	out.close();
	      	return false;
    	}

	boolean debug=false;
	String debug_str=((ServletRequest)req).getParameter("debug");
	if (debug_str!=null && debug_str.equals("on"))
		debug=true;

  	// Each id parameter is parsed with new Integer, so a missing or non-numeric appid, respid or
  	// secgpid throws NumberFormatException before the session is touched.
  	int appsId=(new Integer (((ServletRequest)req).getParameter("appid"))).intValue();
	int respId=(new Integer (((ServletRequest)req).getParameter("respid"))).intValue();
	int secGrpId=(new Integer(((ServletRequest)req).getParameter("secgpid"))).intValue();
	String url=((ServletRequest)req).getParameter("nextpage");

	ctx.getLog().write(this, "assignContext", Log.STATEMENT);
	// Failure prints the accumulated errors, frees the context and returns false without
	// redirecting.
	if (!ctx.updateSessionContext(appsId, respId, secGrpId))
	{

		out.println("UpdateSessionContext failed.<br>");
		out.println(WebRequestUtil.getErrors(ctx));
		ctx.freeWebAppsContext();
		return false;
	}

	if (debug)
		out.println("assignContext completed succesfully.<br>");

	// As in login, debug shows a link to nextpage while normal mode redirects only when isLocalUrl
	// accepts the URL.
	if (debug)
		out.println("<p><p><br><a href=\""+escapeHtml(url)+"\">Next (Functions)</a><br>");
	else if (isLocalUrl(url, req))
		res.sendRedirect(url);

	out.close();
	ctx.freeWebAppsContext();

	return true;
  }

  public FunctionObj[] getFunctionList(HttpServletRequest req, HttpServletResponse res)
  						throws IOException
  {
    	WebAppsContext ctx=WebRequestUtil.validateContext(req, res);
	PrintWriter out= getWriter(res);
	if (ctx==null)
	{
		out.println("validateContext failed to return a valid context.");
		out.println(WebRequestUtil.getErrors(ctx));
	      	return null;
    	}
	boolean debug=false;
	String debug_str=((ServletRequest)req).getParameter("debug");
	if (debug_str!=null && debug_str.equals("on"))
		debug=true;
	// FunctionManager is built on the validated context, so it works with that session's
	// responsibility and security group.
	FunctionManager funcMgr=new FunctionManager(ctx);

	ctx.getLog().write(this, "getFunctionList", Log.STATEMENT);
	FunctionObj funcList[]=funcMgr.getDisplayableFunctionList();
	// A null list signals failure; errors are printed but the null is still returned to the caller
	// after the context is freed.
	if (funcList==null)
	{
		ctx.getLog().write(this, "getFunctionList failed", Log.ERROR);
		out.println(WebRequestUtil.getErrors(ctx));
	}
	ctx.freeWebAppsContext();
	return funcList;
  }

  /**
   * This function tests if the current user has privilege against the function Id
   */
  public boolean testFunc(HttpServletRequest req, HttpServletResponse res) throws IOException
  {
	WebAppsContext ctx=WebRequestUtil.validateContext(req, res);
	PrintWriter out= getWriter(res);
	if (ctx==null)
	{
		out.println("ValidateContext failed.");
		return false;
	}
	ctx.getLog().write(this, "testFunc", Log.STATEMENT);
	FunctionManager funcMgr=new FunctionManager(ctx);

	boolean debug=false;
	String debug_str=((ServletRequest)req).getParameter("debug");
	if (debug_str!=null && debug_str.equals("on"))
		debug=true;

	// A missing or non-numeric funcid throws NumberFormatException here.
	int funcId=(new Integer(((ServletRequest)req).getParameter("funcid"))).intValue();
	String validUrl=((ServletRequest)req).getParameter("valid");
	// When valid is "true" the privilege test is skipped and the user is sent straight to the
	// function URL; the method returns false on this path.
	if ("true".equals(validUrl))
	{

		// getURL validates and frees its own context, separate from ctx held by this method.
		String url= getURL(funcId, req, res);
		if (url!=null)
			res.sendRedirect(url);
		else
			out.println("Failed to get url from ICX<br>");
		ctx.freeWebAppsContext();
		return false;
	}
	// The privilege check result picks between the confirm page with run and retry links and the
	// denied page with a back link.
	boolean passed=funcMgr.testFunc(funcId);
	out= getWriter(res);
	if (passed)
	{
		ctx.getLog().write(this, "Privilege on function "+funcId+" confirmed.", Log.STATEMENT);
		out.println("Privilege on function "+funcId+" confirmed. <br>");
  		String url=getURL(funcId, req, res);
		if (url==null)
		{
			out.println("Failed to get URL.<p>");
			out.println(WebRequestUtil.getErrors(ctx));
		}
		else
		{
			out.println("<a href="+url+"> Run this function. </a><p>");
			out.println("<a href=func.jsp> Try another function. </a><p>");
		}
		out.close();
		ctx.freeWebAppsContext();
		return true;
	}
	else
	{
		ctx.getLog().write(this, "Privilege on function "+funcId+" denied.", Log.STATEMENT);
		out.println("<h2>Privilege on function "+funcId+" denied.<br></h2>");
		out.println("<a href=func.jsp>Back</a>");
		out.close();
		ctx.freeWebAppsContext();
		return false;
	}
  }

  /**
   * Static, so it validates its own context per call and logs under the literal source name
   * FNDLogin in place of an instance.
   */
  public static String getURL(int funcId, HttpServletRequest req, HttpServletResponse res) throws IOException
  {
	WebAppsContext ctx=WebRequestUtil.validateContext(req, res);
	PrintWriter out= getWriter(res);
	if (ctx==null)
	{
		out.println("ValidateContext failed.");
		return null;
	}
	ctx.getLog().write(new String("FNDLogin"), "getURL", Log.STATEMENT);
  	FunctionManager funcMgr=new FunctionManager(ctx);
	// A null URL means the lookup failed; the errors are printed and null is returned after the
	// context is freed.
	String url= funcMgr.getURL(funcId);
	if (url==null)
	{
		ctx.getLog().write(new String("FNDLogin"), "getURL failed", Log.ERROR);
		out.println(WebRequestUtil.getErrors(ctx));
	}
	ctx.freeWebAppsContext();
	return url;
  }


  /**
   * Handles the "runFunc" action by redirecting to the URL of the function
   * given by the "funcid" parameter.
   */
  public void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException
  {
  	// Only the runFunc action does anything; a null or any other action returns without writing to
  	// the response.
  	String action = ((ServletRequest)req).getParameter("action");
	if (action == null)
	{
		return;
    	}
	else if (action.equals("runFunc"))
	{
		// Same flow as testFunc's valid path: resolve the function URL and redirect, or print a
		// failure line.
		String url=getURL((new Integer(((ServletRequest)req).getParameter("funcid"))).intValue(), req, res);
		if (url != null)
			res.sendRedirect(url);
		else
	      		getWriter(res).println("Failed to get url from ICX<br>");
		return;
	}
	return;
  }

  public void init(HttpServletRequest req, HttpServletResponse res)
  {
  }

  /*
   * Get a print writer to which we may write
   *
   * @param HttpServletRespone to write to
   * @return writer object
   */
  private static PrintWriter getWriter( HttpServletResponse res )
  {
    PrintWriter out = null;
    try
    {
      // Any exception from obtaining the writer is rethrown as an unchecked RuntimeException, so
      // callers never receive a null writer.
      out = WebRequestUtil.getWriter( res );
    }
    catch( Exception e )
    {
      throw new RuntimeException( "Failed to obtain writer object" );
    }

    return out;
  }

  /*
   * Returns true if the url is relative or points to this server.
   */
  private static boolean isLocalUrl( String url, HttpServletRequest req )
  {
    if ( url == null )
      return false;
    try
    {
      URI uri = new URI( url );
      String scheme = uri.getScheme();
      // No scheme and no authority means a relative reference, e.g. /OA_HTML/page.jsp gives true;
      // a leading //host has an authority and falls through to the absolute check, where its null
      // scheme gives false. Backslashes are rejected outright.
      if ( scheme == null && uri.getRawAuthority() == null )
        return url.indexOf( '\\' ) < 0;
      return ( "http".equalsIgnoreCase( scheme ) || "https".equalsIgnoreCase( scheme ) )
        && uri.getHost() != null && uri.getHost().equalsIgnoreCase( req.getServerName() );
    }
    catch ( URISyntaxException e )
    {
      // Unparseable URLs are treated as non-local, so no redirect happens.
      return false;
    }
  }

  /*
   * Escapes a value for use inside a quoted HTML attribute.
   */
  private static String escapeHtml( String value )
  {
    // String.valueOf turns null into the text null, so the loop always has a string to scan.
    String s = String.valueOf( value );
    StringBuffer buf = new StringBuffer( s.length() );
    for ( int i = 0; i < s.length(); i++ )
    {
      char c = s.charAt( i );
      switch ( c )
      {
        // These five replacements cover the characters that can end a quoted attribute or start
        // markup; every other character is copied unchanged.
        case '&': buf.append( "&amp;" ); break;
        case '<': buf.append( "&lt;" ); break;
        case '>': buf.append( "&gt;" ); break;
        case '"': buf.append( "&quot;" ); break;
        case '\'': buf.append( "&#39;" ); break;
        default: buf.append( c );
      }
    }
    return buf.toString();
  }
}
