/*
 * Static and instance helpers for the BIS reporting pages: they read translated BIS messages,
 * render localized button images through a file-system image cache, read profile-based agent URLs
 * ending in a single slash, look up cookies and request parameters, and build a WebAppsContext for
 * a request. validateContext returns a context only when the request yields a database connection
 * descriptor and a session cookie that validates, and it frees the context otherwise.
 * setAppsContext looks up the application and security group for a user and responsibility and
 * pushes them into a given context's session. The button and query helpers print caught exceptions
 * and fall back to empty results.
 */
package oracle.apps.bis.pmv.common;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.apps.fnd.common.Message;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.common.WebAppsContext;
import oracle.apps.fnd.common.WebRequestUtil;
import oracle.bali.share.nls.LocaleUtils;
import oracle.cabo.image.ImageConstants;
import oracle.cabo.image.ImageContextImpl;
import oracle.cabo.image.ImageProvider;
import oracle.cabo.image.cache.ButtonKey;
import oracle.cabo.image.cache.FileSystemImageCache;
import oracle.cabo.share.agent.Agent;
import oracle.cabo.share.agent.HttpAgents;
import oracle.cabo.share.config.ConfigurationImpl;
import oracle.cabo.share.error.BaseErrorLog;
import oracle.cabo.share.error.ServletErrorLog;
import oracle.cabo.share.nls.LocaleContext;
import oracle.jdbc.driver.OracleStatement;

public class GenericUtil

{

    public static final String RCS_ID="$Header: GenericUtil.java 115.4 2003/05/12 05:49:57 auser noship $";
    /**
     * Evaluated during class initialization, so the header string above is registered with
     * VersionInfo when the class is first initialized.
     */
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.bis.pmv.common" );

   /**
    * Looks up the named message in the BIS application and returns its text as resolved by the
    * resource store of the given context.
    */
   public static String getMessage(String Messagename, WebAppsContext context) {
       Message message = new Message("BIS", Messagename);
       String result = message.getMessageText(context.getResourceStore());
       return(  result );
   }

   /**
    * Same lookup as the one-argument form, but tokenValue is substituted for the token tokenName
    * before the text is resolved.
    */
   public static String getMessage( String messageName, String tokenName, String tokenValue, WebAppsContext context) {
      Message message= new Message("BIS",messageName);
      message.setToken(tokenName, tokenValue, false);
      return message.getMessageText(context.getResourceStore());
    }

    /**
     * Returns the web path of a generated, enabled button image with label as its text. A locale
     * is built from the context's current language code and the NLS territory of that language,
     * read over the context's JDBC connection. Together with the request's user agent, a servlet
     * error log and the PMFConfig configuration, that locale forms the image context. The shared
     * image cache rooted at the web application's real path supplies the image, and its URI is
     * prefixed with /OA_HTML/.
     */
    public String getButtonGifName( String label, WebAppsContext ctx,
                            ServletContext sct,HttpServletRequest req, HttpServletResponse response) {
      // A null label is rendered as a button with empty text.
      if  ( label== null ) label="";

      try {
        // Image files for the cache live under the web application's root directory on disk.
        String imageDirectoryPath = sct.getRealPath("/");
	Connection conn =  ctx.getJDBCConnection();
	ImageProvider imgProvider = FileSystemImageCache.getSharedCache(imageDirectoryPath);
	String language= ctx.getNLSLang();
        String languageCode= ctx.getCurrLangCode();
	String languageName= ctx.getNLSLanguage(languageCode);
	ctx.getCurrLangInfo();
	String dialect=ctx.getLangInfo(languageCode, languageName, conn).getNLSTerritory();
        // The Java locale pairs the language code with that territory, and its reading direction
        // is set from the locale so the image context knows the text direction.
        Locale locale = new Locale(languageCode, dialect);
        LocaleContext localectx= new LocaleContext(locale); 

        localectx.setReadingDirection(LocaleUtils.getReadingDirectionForLocale(locale));

        new  BaseErrorLog();
        Agent agent =  HttpAgents.getAgent(req);

	ServletErrorLog serv = new ServletErrorLog(sct);
	ConfigurationImpl configImpl = new ConfigurationImpl("PMFConfig");
	ImageContextImpl imageContext = new ImageContextImpl(localectx, agent,serv, configImpl);
	ButtonKey     key;
	Hashtable    properties = new Hashtable(11);
	// Only the text and the disabled state go into the key's properties.
	properties.put(ImageConstants.TEXT_KEY, label);
	properties.put(ImageConstants.DISABLED_KEY,Boolean.FALSE);
	key = new ButtonKey(imageContext, properties);
    	String imageName=imgProvider.getImage(imageContext, key).getImageURI();
        // The returned URI is prefixed with /OA_HTML/, so an image name such as x.gif comes back
        // as /OA_HTML/x.gif.
        return(new StringBuffer("/OA_HTML/").append(imageName).toString());

      } catch (Exception ex) {
          // Any failure, from the connection lookup to rendering, is printed and reported as an
          // empty string, so callers must handle a blank image path.
          ex.printStackTrace();
          return("");
      }

    }

    /**
     * Same as the five-argument version, but the disabled flag picks the button state: exactly N
     * gives an enabled button, and any other value, Y or lower-case n included, gives a disabled
     * one.
     */
    public String getButtonGifName( String label, WebAppsContext ctx,
                            ServletContext sct,HttpServletRequest req, HttpServletResponse response,String disabled ) {
      if  ( label== null ) label="";

      try {
        String imageDirectoryPath = sct.getRealPath("/");
	Connection conn =  ctx.getJDBCConnection();
	ImageProvider imgProvider = FileSystemImageCache.getSharedCache(imageDirectoryPath);
	String language= ctx.getNLSLang();
        String languageCode= ctx.getCurrLangCode();
	String languageName= ctx.getNLSLanguage(languageCode);
	ctx.getCurrLangInfo();
	String dialect=ctx.getLangInfo(languageCode, languageName, conn).getNLSTerritory();
        Locale locale = new Locale(languageCode, dialect);
        LocaleContext localectx= new LocaleContext(locale); 

        localectx.setReadingDirection(LocaleUtils.getReadingDirectionForLocale(locale));

        new  BaseErrorLog();
        Agent agent =  HttpAgents.getAgent(req);

	ServletErrorLog serv = new ServletErrorLog(sct);
	ConfigurationImpl configImpl = new ConfigurationImpl("PMFConfig");
	ImageContextImpl imageContext = new ImageContextImpl(localectx, agent,serv, configImpl);
	ButtonKey     key;
	Hashtable    properties = new Hashtable(11);
	properties.put(ImageConstants.TEXT_KEY, label);
        // A null flag throws here, inside the try, so it yields an empty string like any other
        // failure.
        if(disabled.equals("N")){
	  properties.put(ImageConstants.DISABLED_KEY,Boolean.FALSE);
        }else{
	  properties.put(ImageConstants.DISABLED_KEY,Boolean.TRUE);
        }
	key = new ButtonKey(imageContext, properties);
    	String imageName=imgProvider.getImage(imageContext, key).getImageURI();
        return(new StringBuffer("/OA_HTML/").append(imageName).toString());

      } catch (Exception ex) {
          ex.printStackTrace();
          return("");
      }

    }

    /**
     * Returns true when MSIE appears anywhere in the User-Agent header, compared in upper case, so
     * msie or MSIE both match; any other agent string returns false.
     */
    public static boolean isRequestFromIE( HttpServletRequest req){
      boolean isIE = false;
      String agent= req.getHeader("User-Agent").toUpperCase();
      if(agent.indexOf("MSIE") !=-1){
        isIE=true;
      }
      return isIE;
    }
    /**
     * Normalizes a path to end in exactly one slash: the loop strips every trailing slash, then
     * one is appended. So a//, a/ and a all become a/, and an empty or all-slash path becomes /.
     */
    public  String trail_slash(String path) {
         String result;
        for( result = path; result.endsWith("/"); result = result.substring(0, result.length() - 1));
        result =  new StringBuffer(result).append("/").toString();
        return result;
    }

    /**
     * Reads the APPS_SERVLET_AGENT profile from the context and returns it with exactly one
     * trailing slash, ready for page names to be appended.
     */
    public String getJspAgent(WebAppsContext ctx){
      String     applServlet = "";
      applServlet = ctx.getProfileStore().getProfile("APPS_SERVLET_AGENT");
      applServlet = trail_slash(applServlet);
      return applServlet;
    }

    /**
     * Same as getJspAgent but for the APPS_WEB_AGENT profile.
     */
    public String getPlsqlAgent(WebAppsContext ctx){
      String     plsqlServlet = "";
      plsqlServlet = ctx.getProfileStore().getProfile("APPS_WEB_AGENT");
      plsqlServlet = trail_slash(plsqlServlet);
      return plsqlServlet;
    }


  /**
   * Builds a WebAppsContext for the request or returns null. The DBC comes from
   * WebRequestUtil.getDBC, and without one no context is created. The context is keyed by the
   * server name and port the request arrived on. Its session is validated with the value of the
   * cookie whose name the context reports. On success the context is handed to the caller unfreed.
   */
  public static WebAppsContext validateContext( HttpServletRequest req,
                                         HttpServletResponse res) throws IOException {

    String dbc;
    dbc = WebRequestUtil.getDBC(req, res);
    
    if (dbc == null) {
      return null;
    }
    String host = ((ServletRequest)req).getServerName();
    String port = (new Integer( ((ServletRequest)req).getServerPort())).toString();
    WebAppsContext ctx = new WebAppsContext(host, port, dbc);
    String icx_language = ctx.getProfileStore().getProfile("ICX_CLIENT_IANA_ENCODING");

    String sessionCookieFromCookie = getCookieValue(req, res, ctx.getSessionCookieName());
    String sessionCookieFromUrl = ((ServletRequest)req).getParameter("transactionid");

    boolean UsingTransactionId=false;

    // The session check uses only the cookie value; when no cookie matched, a null value is passed
    // to validateSession.
    boolean valSession = ctx.validateSession(sessionCookieFromCookie);

    // A context that fails validation is freed here because the caller never receives it.
    if (!valSession) {
      ctx.freeWebAppsContext();
      return null;
    } 

    return ctx;
  }

  /**
   * Returns the value of the first cookie whose name equals name exactly (case-sensitive), or null
   * when no cookie matches or none were sent.
   */
  public static String getCookieValue(HttpServletRequest req,
              HttpServletResponse res, String name) throws IOException {
    String temp = null;
    Cookie[] cookies = req.getCookies();
    // No cookies sent: nothing to look up
    if (cookies == null || cookies.length <= 0) return null;

    boolean found = false;
    // The found flag stops the loop at the first match, so with duplicate names the earliest
    // cookie in the request wins.
    for (int i = 0; i < cookies.length && !found; i++) {
      Cookie thisCookie = cookies[i];
      if (thisCookie.getName().equals(name)) {
        temp = thisCookie.getValue();
        found = true;
      }
    }
    return temp;
  }

  /**
   * Returns defaultValue only when the parameter is absent; a parameter sent empty comes back as
   * the empty string.
   */
  public  String getParameter(HttpServletRequest req,String name,String defaultValue){
    String value = ((ServletRequest)req).getParameter(name);
    return (value == null) ? defaultValue : value;
  }

  /**
   * Looks up the application and security group for a user's responsibility. When both are found,
   * it updates the context's session with the application id, responsibility id and security group
   * id, each parsed as an integer. A failed query is printed and leaves the session untouched;
   * when the join yields several rows, only the first is used.
   */
  static public void setAppsContext(WebAppsContext appsctx, String respId,
                                      String userId, Connection conn){

    String app_id = "";
    String group_id = "";
    String sql = " select application_id, ur.security_group_id " +
                 " from fnd_user_resp_groups ur, fnd_responsibility r " +
                 " where ur.user_id = :1 " +
                 " and r.responsibility_id = :2 " +
                 " and r.responsibility_id = ur.responsibility_id ";

    CallableStatement st = null;
    ResultSet rs = null;

    try {
      st = conn.prepareCall(sql);
      // Oracle column defines make the driver return both columns as VARCHAR of at most 20
      // characters, so numeric ids are read as strings.
      OracleStatement os = (OracleStatement)st;
      os.defineColumnType(1, Types.VARCHAR, 20);
      os.defineColumnType(2, Types.VARCHAR, 20);
      st.setString(1, userId);
      st.setString(2, respId);
      rs = st.executeQuery();
      if ( rs.next() ) {
        app_id = rs.getString(1);
        group_id = rs.getString(2);
      }
    }
    catch (SQLException sqlex) {
      sqlex.printStackTrace();
    }
    finally {
      try {
        // Both are closed in the finally block whatever the query outcome, and a failure while
        // closing is only printed.
        if ( st != null ) st.close();
        if ( rs != null ) rs.close();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    // The update runs only with a responsibility id and non-empty results; a null or empty column,
    // or a query that found no row, skips it. For example, application 191, responsibility 50000
    // and group 0 become updateSessionContext(191, 50000, 0).
    if ( respId != null && app_id != null && app_id.length() > 0
         && group_id != null && group_id.length() > 0 ) {
      appsctx.updateSessionContext(
            Integer.parseInt(app_id), Integer.parseInt(respId), Integer.parseInt(group_id));
    }
  }


}
