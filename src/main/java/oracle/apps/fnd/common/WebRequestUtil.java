package oracle.apps.fnd.common;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.apps.fnd.functionSecurity.Function;
import oracle.apps.fnd.functionSecurity.FunctionSecurity;
import oracle.apps.fnd.oam.sdk.launchMode.restricted.OAMRestrictedModeUtil;
import oracle.apps.fnd.oam.sdk.launchMode.restricted.WarningInfo;
import oracle.apps.fnd.security.CSS;
import oracle.apps.fnd.sso.SSOManager;
import oracle.apps.fnd.util.JDBC;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;

public class WebRequestUtil
{
  public static final String RCS_ID="$Header: WebRequestUtil.java 115.58 2007/02/26 20:56:58 jdoe ship $";
  /**
   * Evaluated once at class initialisation, which registers the header string with VersionInfo.
   */
  public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");


  /** The following constant can be used to add additional text to an
 * error message when the session in invalid.
 */
 public static String INVALID_SESSION =
 "Invalid session, please try to login again.<BR>";

  /** The following ServletRequest attribute is used to display
 * text which prepends the login redirect page when the session is in a
 * launch state.
 */
  public static final String PRE_LAUNCH_TEXT = "PRE_LAUNCH_TEXT";

  /** The following ServletRequest attribute is used to display
 * text which appends the login redirect page when the session is in a
 * launch state.
 */
  public static final String POST_LAUNCH_TEXT = "POST_LAUNCH_TEXT";

  /** The following ServletRequest attribute is used to display
 * text which is printed right before the launch page.
 */
  public static final String LAUNCH_TEXT = "LAUNCH_TEXT";


  /**
   * Request parameter read by verifyTransaction. The form carries the context's transaction id
   * under this name.
   */
  public static final String TRANSACTIONID = "transactionid";


  /**
   * Request attribute for a session id created during this request. It is read before the session
   * cookie.
   */
  private static final String ICX_SESSION_ID = "ICX_SESSION_ID";


  /** Debug parameter */
  private static final String DEBUG_PARAM = "fnddebug";



  /** Used to validate the SSO hint session.*/
  private static final String SSO_HINT_SESSION = "SSO_HINT_SESSION";


  /**
   * Relative to the context's JSP agent URL. The launch page flow ends on this page.
   */
  private static final String CLOSE_JSP = "jsp/fnd/close.jsp";



  /*** RETURN CODES from displayLogin:
   * These are only used to decide what URL we should go to upon successful login.
   */
  final public static int REAUTHENTICATE_LOGIN = 0;
  final public static int CONVERT_GUEST_LOGIN = 1;
  final public static int SESSION_INVALID_LOGIN = 2;
  final public static int NEW_USER_LOGIN = 3;
  /**
   * SSO_AUTHENTICATE_LOGIN selects the SSO verify URL in displayLogin. SESSION_INVALID and
   * NEW_USER go to the home page login, and the rest use the plain login URL.
   */
  final public static int SSO_AUTHENTICATE_LOGIN = 4;


  /*** PUBLIC STATIC METHODS **/



  /** Returns the value of the given cookie name.
  * @param request the servlet request object
  * @param response the servlet response object
  * @param name the cookie name to look for
  */
  public static String getCookieValue(HttpServletRequest request,
              HttpServletResponse response, String name) throws IOException
  {
    String retValue = null;
    PrintWriter writer = null;

    // Debug output needs fnddebug=on and a non-null response. getSessionCookie passes a null
    // response, so its lookups never print.
    boolean debug = "on".equalsIgnoreCase(request.getParameter(DEBUG_PARAM)) &&
                    (response != null);

    Cookie[] cookies = request.getCookies();

    // only get a writer when debugging
    if (debug)
    {
      writer = getWriter(response);
      writer.println("<P>");
    }

    boolean done = false;
    // Stops at the first cookie whose name matches exactly, case-sensitively. Later duplicates are
    // ignored, and a request with no cookies gives null.
    for (int i = 0; (cookies != null) && (i < cookies.length) && !done; i++)
    {
      Cookie cookie = cookies[i];

      if (cookie.getName().equals(name))
      {
        done = true;
        retValue = cookie.getValue();

        if (debug)
          writer.println(CSS.process("getCookieValue: " + name + "=" +
                         retValue + "<BR>"));
      }
    }

    return retValue;
  }


  /** Returns the right DBC depending upon, in the following order:
   * 1) If there's a dbc parameter in the request, use that;
   * 2) If there's a dbc cookie, use that;
   * 3) Otherwise ask DBC for the file name and parse that to return the dbc
   * extension.
   */
  public static String getDBC(HttpServletRequest request, HttpServletResponse response)
              throws IOException
  {
    // A request parameter overrides the dbc cookie, which overrides the name of the server's DBC
    // file.
    String dbcValue = request.getParameter("dbc");

    if (dbcValue == null)
      dbcValue = getCookieValue(request,response,"dbc");

    if (dbcValue == null)
      dbcValue = parseDBC(DBC.getFileName());

    return dbcValue;
  }

  /** Validates a WebAppsContext.
   * In addition to context validation, Will validate a session or create an anonymous
   * one if necessary.
   * Note: If the context is valid and if a session already exists it will
   * always be validated (as opposed to just checking for the
   * presence of a session).
   * Upon failure to validate the context, the function
   * prints the errors via printMessage and returns null,
   * therefore no other callable method needs to be used by
   * the JSP.
   * All this API takes care of validating the context, loading up the
   * object, and returning it if the context is valid.
   *
   * @param request The servlet request object.
   * @param response The servlet response object.
   * @return A valid WebAppsContext object or null.
   */
  public static WebAppsContext validateContext(HttpServletRequest request,
                              HttpServletResponse response) throws IOException
  {

    // Get DBC from request, cookie or DBC class
    String dbc = getDBC(request,response);

    if (dbc == null)
    {
      printMessage(request,response,null,"No DBC file specified.<BR>" + INVALID_SESSION);
      return null;
    }

    String host = request.getServerName();
    String port = new Integer(request.getServerPort()).toString();

    // Instantiate the context
    WebAppsContext context = new WebAppsContext(host, port, dbc);

    // Resolves to the three-argument overload: regular session, no function check.
    String retValue = validateContext(request,response,context);

    if (Const.VALID.equals(retValue))
    {
      return context;
    }
    else
    {
      // Only null and INVALID print the error stack. Every other non-valid code returns null with
      // nothing more written here.
      if ((retValue == null) || (retValue.equals(Const.INVALID)))
      {
        printMessage(request,response,context,getErrors(context));
      }

    }

    // Every non-valid outcome frees the context. On success the context is returned without being
    // freed.
    context.freeWebAppsContext();
    return null;
  }

  /** Validates a user's security.
  * Simple convenience method to create the WebAppsContext and call the
  * validate methods.
  * It will call the appropriates methods and then returns the initialized
  * WebAppsContext object, or null.
  * On failure the errors are written to the response.
  **/
  public static WebAppsContext validateSecurity(HttpServletRequest request,
      HttpServletResponse response) throws IOException
  {
    WebAppsContext context = createWebAppsContext(request,response);
    if (context == null)
    {
      getWriter(response).println(getErrors(context));
      return null;
    }
    String retValue = validateContext(request,response,context);

    if (Const.VALID.equals(retValue))
    {
      return context;
    }
    else
    {
      if ((retValue == null) || (retValue.equals(Const.INVALID)))
      {
        // Errors go straight to the writer, not through printMessage, so no forms launch page is
        // used.
        getWriter(response).println(getErrors(context));
      }
    }
    context.freeWebAppsContext();
    return null;
  }

  /** Validate a WebAppsContext for a user session.
  * Note: The request object should be the request
  * sent by the JSP to allow
  * the context to obtain session data about the user.
  * See documentation of validateSession in WebAppsContext.
  * If no session exists, check whether Guest is allowed (and create a Guest session)
  * or if we should go to Login.
  * <P> In case of error, this is returned to the client to display
  * with the printMessage API.  The routine will print no output.
  * <P>
  * The return code directly matches the return code in WebAppsContext
  *
  * @param request The servlet request object.
  * @param response is the servlet response object.
  * @param context WebAppsContext to use to validate the session.
  * @return A return code:
  *  <pre>
  *    Const.VALID
  *    Const.INVALID
  *    Const.EXPIRED
  *    Const.INVALID_PUBLIC
  *    Const.EXPIRED_PUBLIC
  *    See documentation of WebAppsContext for more details on each return code.
  * </pre>
  */
  public static String validateContext(HttpServletRequest request, HttpServletResponse response,
                WebAppsContext context) throws IOException
  {
    // Regular session with no function: a failed session is never tested for guest access of a
    // function.
    return validateContextPrivate(request,response,context,false,null);
  }

  /** Validate a WebAppsContext for a user session
  * and also checks if the current
  * user can execute the function passed in.
  *
  * Note: The request object should be the request
  * sent by the JSP to allow
  * the context to obtain session data about the user.
  * See documentation of validateSession in WebAppsContext.
  * If no session exists, check whether Guest is allowed (and create a Guest session)
  * or if we should go to Login.
  * <P> In case of error, this is returned to the client to display
  * with the printMessage API.  The routine will print no output.
  * <P>
  * The return code directly matches the return code in WebAppsContext
  *
  * @param request The servlet request object.
  * @param response is the servlet response object.
  * @param context WebAppsContext to use to validate the session.
  * @param function The function to check security for.
  * @return A return code:
  *  <pre>
  *    Const.VALID
  *    Const.INVALID
  *    Const.EXPIRED
  *    Const.INVALID_PUBLIC
  *    Const.EXPIRED_PUBLIC
  *    See documentation of WebAppsContext for more details on each return code.
  * </pre>
  */
  public static String validateContext(HttpServletRequest request, HttpServletResponse response,
                   WebAppsContext context, Function function) throws IOException
  {
    return validateContextPrivate(request,response,context,false,function);
  }

  /** Validate a WebAppsContext for a user portal session
  * Note: The request object should be the request
  * sent by the JSP to allow
  * the context to obtain portal session data about the user.
  * See documentation of validatePortalSession in WebAppsContext.
  * If no portal session exists, we will check if Guest is allowed (and create a Guest session)
  * or if we should go to Login.
  * <P> In case of error, this is returned to the client to display
  * with the printMessage API.  The routine will print no output.
  * <P>
  * NOTE: You should only call this for a Portal Page.
  * <P>
  * The return code directly matches the return code in WebAppsContext
  *
  * @param request The servlet request object.
  * @param response is the servlet response object.
  * @param context WebAppsContext to use to validate the session.
  * @return A return code:
  *  <pre>
  *    Const.VALID
  *    Const.INVALID
  *    Const.EXPIRED
  *    Const.INVALID_PUBLIC
  *    Const.EXPIRED_PUBLIC
  *    See documentation of WebAppsContext for more details on each return code.
  * </pre>
  */
  public static String validatePortalContext(HttpServletRequest request, HttpServletResponse response,
                WebAppsContext context) throws IOException
  {
    // Portal session: checkPortalSession is used instead of checkSession on failure.
    return validateContextPrivate(request,response,context,true,null);
  }


  /** Validate a WebAppsContext for a user session.
  * If no session exists, we will check if Guest is allowed (and create a Guest session)
  * or if we should go to Login.
  * <P>
  * NOTE: This is the private call for the generic session case.
  * If portal is true, the portal session is validated, otherwise
  * the regular session.
  * <P>If a function object is passed in we will also check security
  * against that function.
  * <P>
  * The return code directly matches the return code in WebAppsContext
  *
  * @param request The servlet request object.
  * @param response is the servlet response object.
  * @param context WebAppsContext to use to validate the session.
  * @param portal is true if we are validating a portal path, false for regular.
  * @param function is a function to check security for.
  * @return A return code:
  *  <pre>
  *    Const.VALID
  *    Const.INVALID
  *    Const.EXPIRED
  *    Const.INVALID_PUBLIC
  *    Const.EXPIRED_PUBLIC
  *    See documentation of WebAppsContext for more details on each return code.
  * </pre>
  */
  private static String validateContextPrivate(HttpServletRequest request, HttpServletResponse response,
                   WebAppsContext context, boolean portal, Function function) throws IOException
  {
    String sessionCookie = getSessionCookie(request,response, context);
     // A cookie value of "-1" is handled the same as no cookie at all.
     if ( (sessionCookie == null) || (sessionCookie.equals("-1")) )
     {
       // Check if we are Authenticated by SSO.
       if (SSOManager.isSSOAuthenticated(context, request))
       {
         // An SSO-authenticated user with no applications session is sent to SSO verification
         // instead of getting a guest session. REDIRECT tells the caller the response has already
         // been written.
         displayLogin(request,response,context,SSO_AUTHENTICATE_LOGIN, null,null);
         return Const.REDIRECT;
       }
       else
       {
         // Without SSO, an anonymous guest session is created. Its id is also stored as a request
         // attribute, so later lookups in this request find it.
         sessionCookie = setGuestSession(request,response,context);

         if (sessionCookie == null)
         {
           // Null makes the public validateContext print the error stack, which now carries this
           // message.
           context.getErrorStack().addMessage("FND","FND_ANONYMOUS_SESSION_FAILED");
           return null;
         }
       }

     }

       boolean validSession;
       if (portal)
       {
         validSession = context.validatePortalSession(sessionCookie);
       }
       else
       {
         validSession = context.validateSession(sessionCookie);
       }

       if (validSession)
       {
         // A session that validates but belongs to user id -1 is treated as invalid and sent to
         // the login page.
         if(context.getUserId() == -1)
         {
            context.getLog().write(new String("WebRequestUtil"),
               "Validate failed - invalid userID -1", Log.EVENT);
            displayLogin(request,response,context,SESSION_INVALID_LOGIN,null,null);
            return Const.INVALID;
         }

         // Even if we have a valid session, if we are a SSO Authenticed
         // Guest User we should still ask the user to login again.
         if (Guest.isGuest(context.getUserId()) &&
             SSOManager.isSSOAuthenticated(context, request))
         {
           // Only the hint value "FAILURE" lets an SSO-authenticated guest keep the guest session.
           // Null or any other value redirects to SSO verification.
           String ssoHint = context.getSessionAttribute(SSO_HINT_SESSION);
           if ( (ssoHint == null) || !ssoHint.equals("FAILURE"))
           {
             displayLogin(request,response,context, SSO_AUTHENTICATE_LOGIN,null,null);
             return Const.REDIRECT;
           }
         }

         context.getLog().write(new String("WebRequestUtil"),"validateSession completed.", Log.STATEMENT);
         return Const.VALID;
      }
      else
      { // failed validate case

        // Validation failed, so the lighter check decides between expired, invalid and
        // guest-accessible. It shows the login page itself where one is needed.
        String retValue = checkContextPrivate(request, response, context, sessionCookie,
                        portal,function);

        // The check says VALID although validateSession already failed. Null makes the public
        // validateContext print the context's errors.
        if (Const.VALID.equalsIgnoreCase(retValue))
        {
            // must be invalid session.
           context.getLog().write(new String("WebRequestUtil"),"validateSession failed but checkContext returned " + retValue, Log.EXCEPTION);
           return null; // shows that validateSession failed.
        }
        else if (Const.INVALID_PUBLIC.equalsIgnoreCase(retValue))
        {
         // Create a guest session
         // The JSP session is now invalid for using this request,
         // we need to redisplay the page.
           setGuestSession(request,response,context);
           // The caller must redisplay the page so it validates against the new guest session. The
           // result of setGuestSession is not checked here.
           return retValue;
        }
        else
        {
           return retValue;
         }
     }
  }


  /** Checks the validity of a WebAppsContext.
   * This is a lightweight call to check if
   * context/session are valid (as opposed to validateContext).
   * The main difference is that this call will not validate the session
   * so the call to verify the transaction will not work.
   *
   * @param request The servlet request object.
   * @param response The servlet response object.
   * @param context The WebAppsContext to check for.
   * @return returns a string describing the route to take:
   *  <pre>
   *  Const.VALID if no issue to validate the context.
   *  Const.INVALID if the context was invalid (as well as session)
   *  Const.EXPIRED if the session was expired
   *  </pre>
   * Will return null if there was a failure.
   */
  public static String checkContext(HttpServletRequest request, HttpServletResponse response,
         WebAppsContext context) throws IOException
  {
     return checkContextPrivate(request,response,context,null,false,null);
  }

 /**  Checks the validity of a WebAppsContext against the given session.
  * This is a lightweight call to check if context/session.
  * The main difference is that this call will not validate the session
  * so the call to verify the transation will not work, and it will not validate
  * the responsibility/application either.

  * @param request The servlet request object.
  * @param response is the The servlet response object.
  * @param context The WebAppsContext to check for.
  * @param sessionCookie The session cookie to validate.
  * @return Will return a string describing the route to take:
  *  <pre>
  *  Const.VALID if no issue to validate the context.
  *  Const.INVALID if the context was invalid
  *  Const.EXPIRED if the session was expired but we can go to Login
  *  </pre>
  */
  public static String checkContext(HttpServletRequest request, HttpServletResponse response,
         WebAppsContext context, String sessionCookie) throws IOException
  {
     return checkContextPrivate(request,response,context,sessionCookie,false,null);
  }

  /**
   * Checks the validity of a WebAppsContext against the given session
   * and also checks if the function passed in is available to guests.
   *
   * @param request The servlet request object.
   * @param response is the servlet response object.
   * @param context WebAppsContext to use to validate the session.
   * @param sessionCookie The session cookie to validate.
   * @param function The function to check security for.
   * @return A return code:
   * <pre>
   *    Const.VALID
   *    Const.INVALID
   *    Const.EXPIRED
   *    Const.INVALID_PUBLIC
   *    Const.EXPIRED_PUBLIC
   *    See documentation of WebAppsContext for more details on each return code.
   * </pre>
   */
  public static String checkContext(HttpServletRequest request, HttpServletResponse response,
                   WebAppsContext context, String sessionCookie, Function function) throws IOException
  {
    return checkContextPrivate(request,response,context,sessionCookie,false,function);
  }

  /** Checks the validity of a session against a user session or portal session.
   * The check normally does not validate the responsibility or application,
   * therefore allowing us to use this call in cases where we have not
   * chosen a reponsbility yet.
   * <P>
   * If the sessionCookie is passed in as null, we will fetch the session
   * ID from the cookie in the request.
   *
   * @param request The servlet request object.
   * @param response is the servlet response object.
   * @param context The WebAppsContext to check for.
   * @param sessionCookie The session cookie to validate.
   * @return Will return a string describing the route to take:
   * <pre>
   *    Const.VALID if no issue to validate the context.
   *    Const.INVALID if the context was invalid
   *    Const.EXPIRED if the session was expired (but still valid) and
   * caller is allowed to display the login page.
   *    Const.EXPIRED_PUBLIC if the session was expired and the function
   *     is available to guests.
   *    Const.INVALID_PUBLIC if the session was invalid and the function
   *     is available to guests.
   * </pre>
   */
  private static String checkContextPrivate(HttpServletRequest request, HttpServletResponse response,
                           WebAppsContext context, String sessionCookie, boolean portal, Function function)
               throws IOException
  {
        // A null argument means the session id is read from the request attribute or the cookie.
        if (sessionCookie == null)
        {
          sessionCookie = getSessionCookie(request,response,context);
        }

        if (sessionCookie == null)
        {
          // no session cookie could be obtained.
          return null;
        }

       String retCode;
       if (portal)
       {
          retCode = context.checkPortalSession(sessionCookie);
       }
       else
       {
          retCode = context.checkSession(sessionCookie);
       }

        // A null code from the context is passed straight back as failure.
        if (retCode == null)
        {
          return null;
         }

       context.getLog().write(new String("WebRequestUtil"),"checkContext returns " + retCode,
                       Log.STATEMENT);
       if (retCode.equalsIgnoreCase(Const.VALID))
       {
         // Even if we have a valid session, if we are a SSO Authenticed
         // Guest User we should still ask the user to login again.
         if (Guest.isGuest(context.getUserId()) &&
             SSOManager.isSSOAuthenticated(context, request))
         {
           String ssoHint = context.getSessionAttribute(SSO_HINT_SESSION);
           if ( (ssoHint == null) || !ssoHint.equals("FAILURE"))
           {
             displayLogin(request,response,context, SSO_AUTHENTICATE_LOGIN,null,null);
             return Const.REDIRECT;
           }
         }
         return retCode;
       }
       else
       {
         // check if the function is available to guests.
         boolean bShowLogin;
         // first check if we are a public function

         bShowLogin = false;
         // Without a function, bShowLogin stays false, so an expired or invalid session always
         // goes to the login page.
         if (function != null)
         {
           FunctionSecurity fn_sec = new FunctionSecurity(context);
           // True when guests may run the function. The _PUBLIC codes are then returned and no
           // login page is shown.
           bShowLogin = fn_sec.testFunctionGuest(function, null, null);
         }

         // Any code other than VALID and EXPIRED is handled as invalid.
         if (retCode.equalsIgnoreCase(Const.EXPIRED))
         {
            if (bShowLogin)
                 return Const.EXPIRED_PUBLIC;

            displayLogin(request,response,context,REAUTHENTICATE_LOGIN,
                                context.getUserFromSession(sessionCookie),null);
            return retCode;
         }
         else
         {
            if (bShowLogin)
                 return Const.INVALID_PUBLIC;

            displayLogin(request,response,context,SESSION_INVALID_LOGIN,null,null);
            return retCode;
         }
       }
  }



  /** Creates a WebAppsContext object.
  * Instantiate a WebAppsContext using the request and response to
  * the given servlet.
  * Set the encoding of the page to be the one required by the context.
  * Use the the DBC passed in the request if present, otherwise
  * it will fetch it from the DBC class.
  * The function fails if no DBC could be obtained.
  *
  * @param request The servlet request object.
  * @param response The servlet response object.
  * @return An initialized WebAppsContext object.
  */
 public static WebAppsContext createWebAppsContext(HttpServletRequest request
                                       , HttpServletResponse response) throws IOException
  {
    String hostName = request.getServerName();
    String port = String.valueOf(request.getServerPort());


    String dbcValue = getDBC(request,response);

    if (dbcValue == null)
      return null;

    WebAppsContext context = new WebAppsContext(hostName,port,dbcValue);

    // Sets the content type on a fresh response so the charset applies to later output.
    setClientEncoding(response,context);

    return context;
  }




  /** Verifies that a transaction has been done.

   * This should be used to re-validate a session for sensitive data.
   * It will look for a session cookie on the request using
   * getSessionCookie, and then look for the parameter 'transactionid'
   * to check.  You must obtain the transactionID from the context object
   * after a successful validation and set a hidden field in the form.

   *
   * @param request The servlet request object.
   * @param response The servlet response object.
   * @param context is the WebAppsContext, already valid.
   * @return Returns one of the following, see WebAppsContext for return codes:
   *  <pre>
   *  Const.TXN_VALID
   *  Const.TXN_INVALID
   *  Const.TXN_EXPIRED
   *  </pre>
   */
  public static int verifyTransaction(HttpServletRequest request,
                 HttpServletResponse response, WebAppsContext context) throws IOException
  {
    String sessionCookie = getSessionCookie(request,response,context);
    // -1 is returned when there is no session cookie.
    if (sessionCookie == null)
       return -1;

    String tranId = request.getParameter(TRANSACTIONID);
    // A missing or non-numeric transactionid stays -1 and is still passed to the context.
    int    transactionID = -1;

    if (tranId != null)
    {
        try {
        transactionID = Integer.parseInt(tranId);
        }
        catch (NumberFormatException nfe)
        {
        }
    }

    return context.verifyTransaction(sessionCookie,
                      transactionID);
  }

  /** Returns the session id from the request attribute or the cookie.
  * Returns the cookie value for the given cookie name or null.
  * The difference between this function and getSessionCookie is that
  * the given function doesn't have a dependency on the existence of
  * an initialized WebAppsContext.

  * @param request is the servlet request object.
  * @param cookieName is the name of the cookie to search for.
  * @return The session cookie or null.
  */
 public static String getSessionCookie(HttpServletRequest request,
            String cookieName) throws IOException
  {

    // A valid session may have already been set
    String sessionCookie = (String)request.getAttribute(ICX_SESSION_ID);
    // The request attribute wins over the cookie. A session created earlier in this request, as by
    // setGuestSession, exists only in the response cookie, not yet in the request.
    if (sessionCookie != null)
      return sessionCookie;

    // Search for the cookie.
    sessionCookie = getCookieValue(request,null,cookieName);

    if (sessionCookie != null)
       return sessionCookie;


    return null;
  }

  /** Pulls the session cookie from the request.
   * This is a convenience method that uses the other getSessionCookie call.
   * Prints an error if there is an error.
   *
   * @param request The servlet request object.
   * @param response The servlet response object.
   * @param context The WebAppsContext object.
   * @return returns the session cookie value from the request
   */
  public static String getSessionCookie(HttpServletRequest request,
                   HttpServletResponse response,
                   WebAppsContext context) throws IOException
  {
    String session_cookie = null;
    try
    {
        // An IOException from the lookup is printed into the response and reported as no session.
        session_cookie = getSessionCookie(request,context.getSessionCookieName());
    }
    catch (IOException ex)
    {
        getWriter(response).println(ex + "<P>");
        return null;
    }
    return session_cookie;

  }

  /** Sets the response encoding.
 * Sets the encoding of the page to be the one required by the
 * context. This must be done for forms to get the parameters correctly.
 * Fails if the charset cannot be obtained from the context
 * The method must be called after a response to a servlet is created !
 * @param response The servlet response object.
 * @param context The WebAppsContext.
 * @return True is a charset was found, false otherwise.
 */
public static boolean setClientEncoding(HttpServletResponse response,
               WebAppsContext context)
 {
   String charset = context.getClientEncoding();

   if (charset != null)
   {
     // The servlet API ignores a charset set after the response writer is obtained, so this must
     // run before any output. A context encoding of UTF-8 gives "text/html; charset=UTF-8".
     response.setContentType("text/html; charset=" + charset);
     return true;
   }
   else
     return false;

 }


  /** Allows an application not using a session cookie to convert
 * a ticket stored in the request for the Portal into a session cookie.
 *
 * It will look for the ticket request parameter and
 * look if the icx_session_attributes table holds data from a previous
 * session.  The attribute value is compared to the passed ticket value.
 * If there is a match, the attribute is then removed from the table
 * and the session ID is reset as a cookie. This allows
 * an application not supporting a session cookie to be launched from the portal
 * with the ticket as a parameter.
 *
 * @param request is the servlet request object.
 * @param response is the servlet response object.
 * @param context is the WebAppsContext object
 * @return true if we converted the ticket to a cookie.
 */
public static boolean convertTicketToCookie(HttpServletRequest request, HttpServletResponse response,
           WebAppsContext context) throws IOException
{
    OracleCallableStatement  statement = null;
    boolean                  retCode = false;

    // fetch the ticket from the request
    String ticketValue = request.getParameter(Const.PORTAL_REDIRECT);
    if (ticketValue == null)
       return false;

    Connection connection = context.getJDBCConnection();

    if (connection != null)
    {
      try
      {
        // The block binds :1 to the ticket and :2 to the attribute name, and returns the first
        // matching session's xsid in :3. On a match it deletes the rows holding this ticket value,
        // so a ticket converts only once. :3 stays null when nothing matches.
        statement = (OracleCallableStatement)connection.prepareCall(
                    "DECLARE                                   " +
                    " sesscookie VARCHAR2(32);                 " +
                    " attrValue VARCHAR2(4000) := :1;          " +
                    " cursor c1 is                             " +
                    "   select ses.xsid                        " +
                    "   from icx_session_attributes sa, icx_sessions ses " +
                    "   where ses.session_id = sa.session_id   " +
                    "   and sa.name = :2 and sa.value = attrValue; " +
                    "BEGIN                                     " +
                    " open c1;                                 " +
                    " fetch c1 into sesscookie;                " +
                    " if ( c1%found ) then                     " +
                    "   delete from icx_session_attributes     " +
                    "   where value = attrValue;               " +
                    " end if;                                  " +
                    ":3 := sesscookie;                         " +
                    " close c1;                                " +
                    "END;");
        statement.setString(1, ticketValue);
        statement.setString(2, Const.PORTAL_TICKET_SESSION_ATTRIBUTE);
        // The out parameter is sized to 32 characters, matching sesscookie VARCHAR2(32) in the
        // block.
        statement.registerOutParameter(3, OracleTypes.VARCHAR, 0, 32);

        statement.execute();
        // return the value.
        String cookie = statement.getString(3);

        if (cookie == null)
            retCode =  false;
        else
        {
          // set the session cookie.
          String sessionCookieName = context.getSessionCookieName();
          Cookie sessionCookie = new Cookie(sessionCookieName,cookie);
          String domain = getSessionCookieDomain(request, context);
          if (domain != null)
            sessionCookie.setDomain(domain);
          // Path "/" and the shared cookie domain are the same as for the other session cookies
          // set in this class.
          sessionCookie.setPath("/");
          response.addCookie(sessionCookie);

          // Launch page to SSO
          response.sendRedirect(SSOManager.getLoginUrl(getRequestedURL(request), ""));
          retCode = true;
        }
      }
      catch (SQLException e)
      {
        // SQL error.
        ErrorStack stack = context.getErrorStack();
        stack.addMessage("FND","SQL_PLSQL_ERROR");
         stack.addToken("ERRNO",e.getErrorCode());
        stack.addToken("REASON",e.toString());
        stack.addMessage("FND", "CONVERT_TICKET_TO_COOKIE_FAILED");
        stack.addStackTrace(e);
        // On an SQL error the stack gets both the PL/SQL error and the conversion failure, and
        // nothing is written to the response.
        return false;
      }
      finally
      {
        // Closes the statement on every path, including the return from the catch block.
        JDBC.close(statement);
      }
    }
    else
    {
      ErrorStack stack = context.getErrorStack();
      stack.addMessage("FND", "NO CONNECTION");
      stack.addToken("ROUTINE","convertTicketToCookie");
      return false;
    }
    return retCode;

  }


  /** Sends the user to the login page. This method is used to log someone back in
   * so they can continue the transaction.
   * It should be the last method call in the route to closing the servlet.
   * <P>
   * If the site is in maintenance mode, a warning page is displayed instead.
   * <P>
   * If the request was posted (and no successPage was given) or comes from forms,
   * a launch page is printed which opens the login in a new window and
   * goes back to close.jsp. Otherwise the response is redirected to the login page.
   *
   * <P>
   * On output:
   *  <pre>
   *  <tt>REAUTHENTICATE_LOGIN</tt>
   *  Means the session has expired but you can proceed with
   * requesting the same page. <br>
   * <p>
   *  <tt>CONVERT_GUEST_LOGIN</tt>
   *  We displayed a login page because the user clicked on a protected page
   * as a GUEST.
   * <p>
   *  <tt>NEW_USER_LOGIN</tt>
   *   The user just logged in and the session is valid.
   * </pre>
   * @param request is the servlet request object.
   * @param response is the servlet response object
   * @param context is the WebAppsContext object.
   * @param loginRedirectCode is the loginRedirectCode.
   * @param failedPage is the page on which failure first occurred; it is not used.
   * @param successPage is the page to go to if login is successful.  If null, then we use the current page.
   * @see WebRequestUtil#REAUTHENTICATE_LOGIN
   * @see WebRequestUtil#CONVERT_GUEST_LOGIN
   * @see WebRequestUtil#SESSION_INVALID_LOGIN
   * @see WebRequestUtil#NEW_USER_LOGIN
   */
  public static void displayLogin(HttpServletRequest request,
             HttpServletResponse response,
             WebAppsContext context,
             int loginRedirectCode,
             String failedPage,
             String successPage) throws IOException
   {
     // In maintenance mode, redirect to a warning page instead of the login page.
     String maintenanceMode = context.getProfileStore().getProfile(
             "APPS_MAINTENANCE_MODE");
     // Any profile value other than "NORMAL" counts as maintenance mode. An unset profile does
     // not.
     if ((maintenanceMode != null) && (!(maintenanceMode.equals(
             "NORMAL"))))
     {
       // now send the warning page
       String msg = null;
       try
       {
         // A SQLException here is ignored, and the generic maintenance message page is used.
         WarningInfo warning = OAMRestrictedModeUtil.getWarningMessage(context);
         if (warning != null)
         {
           msg = warning.getCommentsText();
         }
       }
       catch (SQLException e){}

       String jspAgent = context.getURLUtils().jspAgent();
       String page = (msg == null)
                     ? jspAgent + "jsp/fnd/fnderror.jsp?msg_app=FND&msg_name="
                        + "OAM_APP_MODE_MAINT_WARNING_MSG"
                     : jspAgent + "jsp/fnd/fnderror.jsp?text=" + URLEncoder.encode(msg, "UTF-8");
        response.sendRedirect(page);
       return;
     }

     String requestedPage = null;
     boolean bLaunchPage = false;
     boolean bLogin = false;
     String returnURL = null;

     String method = request.getMethod();
     boolean formsLink = "yes".equalsIgnoreCase(request.getParameter("formsLink"));
     String langCode = request.getParameter("lang_code");      // Get optional language code
     // Invalid-session and new-user logins land on the applications home page, not back on the
     // current page. formsLink still forces the launch page.
     if (   (loginRedirectCode == SESSION_INVALID_LOGIN)
         || (loginRedirectCode == NEW_USER_LOGIN))
     {
       // we went to login page explicitly.
       bLogin = true;
       if (formsLink)
         bLaunchPage = true;
       requestedPage = null;
     }

     else if (((method.equals("POST")) && (successPage == null)) || (formsLink))
      {
        // A POST without a successPage cannot be replayed by a redirect. The login therefore opens
        // in a new window, and this window ends on close.jsp.
        bLaunchPage = true;
        // with formsLink, requestedPage is jsp/fnd/close.jsp

        String jspAgent = context.getURLUtils().jspAgent();
        requestedPage = jspAgent + CLOSE_JSP;

        if (isFromIE(request))
        {
            // Both return and destination are close jsps.
            // The requested page carries the reload parameter,
            // the return URL does not.
            String domain = getSessionCookieDomain(request, context);
            // Drops the first character, the leading dot, because close.jsp gets a bare domain. No
            // domain gives an empty value.
            if (domain != null)
              domain = domain.substring(1);       // remove the preceeding dot (.) in the domain.
            else
              domain = "";

            // With domain ".example.com", returnURL is
            // "<jspAgent>jsp/fnd/close.jsp?domain=example.com" and requestedPage is the same plus
            // "&reload=yes".
            returnURL = requestedPage + "?domain=" + domain;
            requestedPage = requestedPage + "?domain=" + domain + "&reload=yes";
        }
        else
        {
            String userAgent = request.getHeader("user-agent");

            // Only Netscape uses the 'reload' parameter, because it can't refresh
            //properly with the same close.jsp url.
            returnURL = requestedPage;
            // Only a user agent containing "NETSCAPE", in any case, gets reload=yes. Other
            // browsers get the bare close.jsp URL for both the requested page and the return URL.
            if (   (userAgent != null)
                && (userAgent.toUpperCase().indexOf("NETSCAPE") != -1))
              requestedPage = requestedPage + "?reload=yes";
          }
      }
      else
      {
        // The user returns to the exact URL requested, query string included, unless a successPage
        // is given.
        requestedPage = (successPage == null ? getRequestedURL(request) : successPage);

        returnURL = context.getHomeURL();
        // SSO is given an empty string instead of null when the context has no home URL.
        if (returnURL == null)
            returnURL = "";

      }

      String loginURL = null;
      // Call the SSO APIs to generate the login URL.
      if (bLogin)
      {
        // Explicit logins ignore requestedPage and returnURL and target the home page.
        loginURL = SSOManager.getLoginUrl("APPSHOMEPAGE","", langCode);
      }
      else if (loginRedirectCode == SSO_AUTHENTICATE_LOGIN)
      {
        // SSO-authenticated users go through the verify URL with the same page and return
        // arguments.
        loginURL = SSOManager.getLoginVerifyUrl(requestedPage, returnURL, langCode);
      }
      else
      {
        loginURL = SSOManager.getLoginUrl(requestedPage, returnURL, langCode);
      }

      String errCode = null;

      if (loginRedirectCode == REAUTHENTICATE_LOGIN)
        errCode = "FND_SESSION_ICX_EXPIRED";
      else if (loginRedirectCode == SESSION_INVALID_LOGIN)
        errCode = "FND_SESSION_FAILED";

      if (errCode != null)
      {
        // Joins with '?' or '&' depending on whether the URL already has a query. REAUTHENTICATE
        // gives errCode=FND_SESSION_ICX_EXPIRED and SESSION_INVALID gives
        // errCode=FND_SESSION_FAILED. Other codes add nothing.
        loginURL = (loginURL.indexOf("?") != -1) ? loginURL +"&" :
                                                 loginURL+"?";

        loginURL =  loginURL + "errCode=" + errCode;
      }




     if (bLaunchPage)
      {
       PrintWriter writer = getWriter(response);

       boolean bIe = isFromIE(request);
       String domain = null;
       // document.domain is only set for IE. Other browsers get the launch page without it.
       if (bIe)
       {
         domain = getSessionCookieDomain(request, context);
         if (domain != null)
           domain = domain.substring(1);
      }

       String preMessage  = (String)request.getAttribute(PRE_LAUNCH_TEXT);
       String postMessage = (String)request.getAttribute(POST_LAUNCH_TEXT);
       String launchMessage = (String)request.getAttribute(LAUNCH_TEXT);

       // The default reload message applies only to REAUTHENTICATE_LOGIN, and only when no
       // LAUNCH_TEXT attribute was set.
       if ( (launchMessage == null) && (loginRedirectCode == REAUTHENTICATE_LOGIN))
       {
           launchMessage = getMessage(context,"FND_SESSION_ICX_EXPIRED_RELOAD") + "<P>";
       }


       // Output order is pre-text, launch text, launch script, post-text. The attribute texts are
       // printed as given.
       if (preMessage != null)
         writer.println(preMessage);

       if (launchMessage != null)
         writer.println(launchMessage);

       writer.println(getLaunchPage(loginURL,domain));

       if (postMessage != null)
         writer.println(postMessage);

       // Flushes so the launch page reaches the browser whichever writer getWriter returned.
       writer.flush();
     }
      else
      {
        /** Redirect the client to the login page */
        response.sendRedirect(loginURL);
      }

   }

  /** Prints the login page. See full version of displayLogin for details.
   * @see WebRequestUtil#displayLogin(HttpServletRequest, HttpServletResponse, WebAppsContext,int,String,String)
   */
  public static void displayLogin(HttpServletRequest request,
             HttpServletResponse response,
             WebAppsContext context,
             String username,
             boolean sessionOK) throws IOException
  {
    displayLogin(request,response,context,username,sessionOK,null);
  }


  /** Prints the login page.
  * <P> This method is used to log someone back in
   * so he can continue on the transaction.
   * See full version of displayLogin.
   *
   * @param request is the servlet request object.
   * @param response is the servlet response object
   * @param context is the WebAppsContext object.
   * @param username is the currently obtained username or null.
   * @param sessionOK is true if we already have a valid session. If false
   *   then the session if indeed invalid and should not be re-used.
   * @param successPage allows you to send a success URL if this needs to be different
   * from the invalid URL.
   * @see WebRequestUtil#REAUTHENTICATE_LOGIN
   * @see WebRequestUtil#CONVERT_GUEST_LOGIN
   * @see WebRequestUtil#SESSION_INVALID_LOGIN
   * @see WebRequestUtil#displayLogin(HttpServletRequest, HttpServletResponse, WebAppsContext,int,String,String)
   */
  public static void displayLogin(HttpServletRequest request,
             HttpServletResponse response,
             WebAppsContext context,
             String username,
             boolean sessionOK,
             String successPage) throws IOException
  {
    // A false sessionOK takes precedence over the username. A null username with a valid session
    // is a guest converting to a real login.
    if (!sessionOK)
    {
      displayLogin(request,response,context,SESSION_INVALID_LOGIN,null,successPage);
    }
    else if (username == null)
    {
      // Guest Login
      displayLogin(request,response,context,CONVERT_GUEST_LOGIN,username,successPage);
    }
    else
    {
      // Authenticated Login
      displayLogin(request,response,context,REAUTHENTICATE_LOGIN,username,successPage);
    }
  }


/** Creates a guest session. This method is used by validateContext if the user
   * is not already logged-in.
   * It will create a guest session then generate a new cookie with
   * the new ID, and send it back to his web browser. It will also
   * add a request attribute ICX_SESSION_ID (to be used for a new JSP invocation)
   * so that subsequent calls to validateContext can still succeed.
   *
   * @param request The servlet request object.
   * @param response The servlet response object
   * @param context The WebAppsContext object.
   * @return the session cookie ID, or null on failure.
   */
  public static String setGuestSession(HttpServletRequest request,  HttpServletResponse response,
                   WebAppsContext context) throws IOException
  {
    // lang_code from the request, possibly null, is passed when creating the anonymous session.
    boolean created = context.createAnonymousSession(request.getParameter("lang_code"));

    if (created)
    {
      String sessionCookieName  = context.getSessionCookieName();
      String sessionCookieValue = context.getSessionCookieValue();

      Cookie newCookie = new Cookie(sessionCookieName, sessionCookieValue);
      String domain = getSessionCookieDomain(request, context);
      if (domain != null)
        newCookie.setDomain(domain);
      // Domain and path must match removeSessionCookie, which sends the same name, domain and "/"
      // path.
      newCookie.setPath("/");
      response.addCookie(newCookie);

      // We could just add the cookie on the response, in the
      // same transaction there is still no cookie, so we can't get it
      // from the request.  We then add a request attribute.
      URLTools.setRequestAttribute(request, ICX_SESSION_ID,
                sessionCookieValue);

      return sessionCookieValue;
    }
    else
    {
      // context already contains the error.
      return null;
    }
  }

  /** Checks if Request is from Internet Explorer.
  * This is the operation that determines how cookies are sent after a refresh.
   * This methods checks the user-agent in the header for 'MSIE'.
   *
   * @param request The servlet request.
   * @return Returns true if IE.
   */
  public static boolean isFromIE(HttpServletRequest request)
  {
    boolean bIE = false;
    String userAgent = request.getHeader("user-agent");

    // Case-sensitive match on "MSIE". A missing user-agent header counts as not IE.
    if ((userAgent != null) &&
      (userAgent.indexOf("MSIE") != -1))
      bIE = true;

    return bIE;
  }

 /** Returns server domain name, with the dot at the beginning.
  *
  * @param host is the host name
  * @return domain name with the dot at the beginning.
  */
  private static String getDomainName(String host)
  {

    int lastIndex = host.lastIndexOf('.');
    // With no dot, lastIndex is -1 and the search from -2 also gives -1, so a host with no dot
    // reaches the null branch without an exception.
    int indexOfTop = host.lastIndexOf('.', lastIndex-1);
    String domain = null;

    // If there are at least two dots, return the string
    // indexOfTop and up.
    if (indexOfTop != -1)
    {
      // return the last string after indexOfTop
      int index  = host.indexOf('.');
      // Third dot from the end. When there is none, the first dot is indexOfTop itself, so both
      // branches start at a dot.
      int index2 = host.lastIndexOf('.', indexOfTop-1);
      if (index2 != -1)
        domain = host.substring(index2);
      else
        domain = host.substring(index);
      return domain;
    }
    else
    {
      return null;
    }
  }

  /* Returns a launch page (Netscape/IE interoperability).
   * The page opens the login URL in a new window.
   * @param loginURL is the login URL.
   * @param domain is the document domain to set, or null.
   */
  public static String getLaunchPage(String loginURL,String domain)
  {

    // Opens the login URL in a window named "login_window", points its opener back at this page if
    // the browser left it null, and focuses it. The call below always passes "WWK", so the branch
    // that navigates in place is not taken from here.
    String page = "<script>"
            + "var login_window = new Object();"
            +   "login_window.open = false;"
            +   "function icx_login_window(mode, url, name){"
            +      "if (mode == \"WWK\") {"
            +         "attributes = \"status=yes,resizable=yes,scrollbars=" +
                       "yes,menubar=no,toolbar=no\";"
            +         "login_window.win = "
            +            "window.open(url, \"login_window\", attributes);"
            +         "if (login_window.win != null){"
            +            "if (login_window.win.opener == null)"
            +               "login_window.win.opener = self;"
            +            "login_window.win.focus();"
            +         "}"
            +      "}"
            +      "else {"
            +         "this.location = url;"
            +      "};"
            +   "};"
            + "icx_login_window(\"WWK\",\"" + escapeScriptString(loginURL) + "\",\"_Login_\");"
            + "</script>";

    // document.domain is set in its own script block ahead of the launch script. Callers pass the
    // domain with its leading dot already removed.
    if (domain != null)
      page =  "<script>document.domain=\"" + escapeScriptString(domain) + "\"" + "</script>" + page;

    return page;

  }

  /** Escapes a value for use inside a double-quoted JavaScript string
   * literal within a script element.
   * @param value is the text to escape.
   * @return the escaped text.
   */
  private static String escapeScriptString(String value)
  {
    // A null value becomes the text "null" instead of throwing.
    String s = String.valueOf(value);
    StringBuffer buf = new StringBuffer(s.length() + 16);
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      // Quotes and backslash would end or change the string literal. '<', '>' and '&' are escaped
      // so the value cannot close the surrounding script element. Controls below 0x20 and
      // U+2028/U+2029 cannot appear raw inside a JavaScript string literal.
      if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' ||
          c == '&' || c < 0x20 || c == '\u2028' || c == '\u2029')
      {
        String hex = Integer.toHexString(c);
        buf.append("\\u");
        for (int j = hex.length(); j < 4; j++)
          buf.append('0');
        buf.append(hex);
      }
      else
      {
        buf.append(c);
      }
    }
    return buf.toString();
  }

  /**  Returns a launch page (Netscape/IE interoperability) without a domain.
   * @param loginURL is the login URL.
   */
  public static String getLaunchPage(String loginURL)
  {
    return getLaunchPage(loginURL,null);
  }


  /** Returns the correct writer object.
   * This function will first try to get the OutputStream
   * and if it fails will fetch the Writer.  When the OutputStream
   * is available, the PrintWriter returned has autoflush enabled.
   *
   * @param response is the servlet response object.
   * @return the correct writer object for usage
   */
  public static PrintWriter getWriter(HttpServletResponse response)
                 throws IOException
  {
    try
    {
      // Autoflush is on, so each println is sent out. getOutputStream throws IllegalStateException
      // once getWriter has been used on this response, and that is when the fallback is taken.
      return new PrintWriter(response.getOutputStream(),true);
    }
    catch (IllegalStateException e)
    {
      return response.getWriter();
    }
  }

  /** Prints a simple message.
  * This is a useful method to print a simple message.
  * If forms output is requested it is shown through the error page
  * in a launch page, else it will print the message.
  * The error message String will be modified to filter
  * for HTML tags to use in the display (not for debug).
  * Your text can contain HTML tags, they will be displayed
  * not interpreted.
  *
  * @param error is a <it>String</it> to be returned to the user.
  * @param request is the parameter passed to the browser.
  * @param response is the parameter returned to the browser.
  * @param context is the WebAppsContext object.
  */
 public static void printMessage(HttpServletRequest request,
             HttpServletResponse response,
             WebAppsContext context, String error) throws IOException
  {
    PrintWriter writer = getWriter(response);
    // now process the string to filter out HTML tags
    String sOut;
    // Filtered before either branch, so the forms error page and plain output both get the
    // processed text.
    sOut = CSS.process(error);

    // check if we are in a forms case
    String formsOut = request.getParameter("formsLink");
    boolean bFormsOut = "yes".equalsIgnoreCase(formsOut);

    // if forms line only
    if (bFormsOut)
    {
      // in this particular case we can call the launchpage
      // with the error message
      // use "/" as jsp agent for special cases where the context is null
      // and there is no other way to know what those values are.
      String jspAgent="/";
      String domain = null;
      if (context != null)
      {
        jspAgent = context.getURLUtils().jspAgent();
        domain = getSessionCookieDomain(request, context);

        if (domain != null)
          domain = domain.substring(1);
      }
      else
      {
        // With no context the message goes to the anonymous log at level 4, when that level is
        // enabled.
        AppsLog log = AppsLog.getAnonymousLog();
        if (log.isEnabled(Log.EXCEPTION))
            log.write("WebRequestUtil",sOut,Log.EXCEPTION);
      }
      // The processed message is URL-encoded and appended to the error page URL.
      writer.println(getLaunchPage(jspAgent + "jsp/fnd/fnderror.jsp?text=" +
                         URLEncoder.encode(sOut, "UTF-8"), domain));
    }
    else
    {
      writer.println(sOut);
    }
    return;
  }


  /** Returns all the error messages from the context.
   * @param context The WebAppsContext object.
   * @return The error information.
   */
  public static String getErrors(WebAppsContext context)
  {
    String errorMesg;
    if (context != null)
    {
      errorMesg = context.getErrorStack().getAllMessages();
      // An empty stack returns "" without a PRE wrapper, so printing it adds nothing visible.
      if (!errorMesg.equals(""))
      {
        errorMesg = "<PRE>" + CSS.process(errorMesg) + "</PRE>";
      }
    }
    else
    {
      errorMesg = "Not in a valid WebAppsContext, error stack not available.<BR>";
    }
    return (errorMesg);
  }

public static String getServerDomain(HttpServletRequest request, HttpServletResponse response)
          throws IOException
  {

    String serverDomain = "";
    String fullName =request.getServerName();

   try
    {
     int index = fullName.lastIndexOf(".",fullName.lastIndexOf(".")-1);
     serverDomain = fullName.substring(index, fullName.length());
    }

   catch(Exception e)
    {  PrintWriter writer = getWriter(response);
       // These diagnostics go into the response body, so the caller's page will contain them.
       writer.println("getServerName returned : " + request.getServerName() + "<BR>");
       writer.println("The server is probably not returning a correct server name, please contact the system administrator to notify them this problem.<p>");
       writer.println(e.toString() + "<BR>");
    }

   return  serverDomain;
 }

  /** METHOD FOR DEBUG PURPOSES ONLY
   *
   * Prints all cookies of the request to the response.
   *
   * @param request is the servlet request object.
   * @param response is the servlet response object.
   */
  public static void showAllCookies(HttpServletRequest request, HttpServletResponse response)
                   throws IOException
  {

   PrintWriter writer = getWriter(response);
   Cookie [] cookies = request.getCookies();
   // the request has no cookies at all
   if (cookies == null)
     cookies = new Cookie[0];

   writer.print("Browser currently has " + cookies.length + " cookies:<BR>");

   for (int i=0;i<cookies.length;i++)
   {
     Cookie cookie = cookies[i];
     writer.print(CSS.process(cookie.getName()) + " = ");
     writer.println(CSS.process(cookie.getValue()) + "<BR>");
   }
  }

  /** Parses the DBC to get the DBC filename, which is then used as
   * a parameter to WebAppsContext.
   *
   * @param dbc is the full pathname for the DBC file.
   * @return the DBC to be used as the parameter in a WebAppsContext.
   **/
  private static String parseDBC(String dbc)
  {
    if (dbc == null)
      return null;

    // Keeps the text after the last separator and drops a trailing ".dbc", so "dir/PROD.dbc" gives
    // "PROD" and "PROD" stays "PROD". The extension test is case-sensitive, so ".DBC" is kept.
    int idxSlash = dbc.lastIndexOf(File.separator);
    if (idxSlash == -1)
      idxSlash = 0;
    else
      idxSlash++;

    int idxEnd = dbc.length();
    if (dbc.endsWith(".dbc"))
    {
      // remove the .dbc extension
      idxEnd -= 4;
    }

    return dbc.substring(idxSlash,idxEnd);
  }

  /** Returns the requested URL from the web client.
  * This function returns the full URL from what you see
  * in the URL component of a web client.
  *
  * @param request is the request parameter.
  * @return the requested URL.
  */
  public static String getRequestedURL(HttpServletRequest request)
  {
    String url = request.getScheme() + "://" + request.getServerName() + ":" +
                 request.getServerPort() + request.getRequestURI();

    String queryString = request.getQueryString();
    if (queryString != null)
       url += "?" + queryString;

    return url;
  }



/** Removes the session cookie from the browser.
 * Removes the session cookie from the browser by
 * sending it as empty, and max-age=0.
 *
 * @param request is the servlet request object.
 * @param response is the servlet response object.
 * @param context is the WebAppsContext object.
 */
public static void removeSessionCookie(HttpServletRequest request, HttpServletResponse response,
                  WebAppsContext context)
  {

    String sessionCookieName = context.getSessionCookieName();
    String domain = getSessionCookieDomain(request, context);
    Cookie sessionCookie = new Cookie(sessionCookieName, "");
    // Max-age 0 tells the browser to delete the cookie. Name, domain and path must match the ones
    // it was set with, or the browser keeps the original.
    sessionCookie.setMaxAge(0);
    if (domain != null)
      sessionCookie.setDomain(domain);
    // same path as the session cookie was set with
    sessionCookie.setPath("/");
    response.addCookie(sessionCookie);
  }


/** Returns the session cookie domain name.
* Gets the correct domain from the context and if that is null
* get it from the server name.  Returns the correct domain.
*/
public static String getSessionCookieDomain(HttpServletRequest request, WebAppsContext context)
{
   // A domain configured on the context wins. Otherwise it is derived from the server name and may
   // be null, in which case callers set no domain.
   String domain = context.getSessionCookieDomain();
   if (domain == null)
   {
     domain = getDomainName(request.getServerName());
   }
   return domain;
}

  private static String getMessage(WebAppsContext context, String msgName)
  {
    ResourceStore store =  context.getResourceStore();
    // Without a resource store, the message name itself is returned as the text.
    if (store == null)
      return msgName;

    return store.getResourceText("FND", msgName);
  }

  /**
   * Logs in with the user and password request parameters, creates a session
   * and sets the dbc and session cookies.
   */
  public static boolean login(HttpServletRequest request,HttpServletResponse response) throws IOException
  {
    String username = request.getParameter("user");
    String password = request.getParameter("password");

    PrintWriter writer = getWriter(response);

    WebAppsContext context = null;

    // Instantiate the context
    String dbc = getDBC(request,response);
      String host = request.getServerName();
      String port = new Integer(request.getServerPort()).toString();
      context = new WebAppsContext(host, port, dbc);
      // The login handler

      if(context.getSessionManager().validateLogin(username, password))
      {

    context.getLog().write(new String("WebRequestUtil"),username +  " successfully logged in.", Log.STATEMENT);


    int user = context.getUserId();

    // Integer.valueOf(user).intValue() is the same int as user.
    if (!context.createSession(Integer.valueOf(user).intValue()))
    {
        context.getLog().write(new String("WebRequestUtil"),"Failed to create session for user " + user, Log.ERROR);
        writer.println("<b><font color=red>ERROR:</b></font>Failed to create session for user " + CSS.process(username) + "<BR>");
      writer.println(getErrors(context));
        context.freeWebAppsContext();
        return false;
    }

    context.getLog().write(new String("WebRequestUtil"),"Session created successfully for user " + user,Log.STATEMENT);

        // Set cookie name, DBC and ID in request.
    String sessionCookieName = context.getSessionCookieName();
    String sessionId = context.getSessionCookieValue();

    response.setContentType("text/html");
    // The dbc cookie lets later getDBC calls find this DBC when the request has no dbc parameter.
    Cookie userCookie = new Cookie("dbc", dbc);
    Cookie sessionCookie = new Cookie(sessionCookieName,sessionId);
    String domain = context.getSessionCookieDomain();
    // Without a configured domain, the fallback is getServerDomain: the last two labels with a
    // leading dot, or "" when the server name has fewer than two dots.
    if ( domain == null)
        domain = getServerDomain(request, response);
    userCookie.setDomain(domain);
    sessionCookie.setDomain(domain);
    userCookie.setPath("/");
    sessionCookie.setPath("/");
    response.addCookie(userCookie);
        response.addCookie(sessionCookie);

      // The context is freed on every path. Only the cookies carry the session forward.
      context.freeWebAppsContext();
    return true;
      }
      else
      {
        context.getLog().write(new String("WebRequestUtil"),"Invalid login: " + username,Log.ERROR);
        writer.println("<b><font color=red>ERROR:</b></font>validateLogin returned false: failed to login as " +
                CSS.process(String.valueOf(username)) + ", please try again. <BR>");
      writer.println(getErrors(context));
        context.freeWebAppsContext();
        return false;
      }
  }

}
