package oracle.apps.fnd.common;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import oracle.apps.fnd.metadata.DatabaseClass;
import oracle.apps.fnd.security.HMAC;

/*
 *  Helper class for generating URLs that point to OA Framework
 *  secure pages.  Requires an <link>oracle.apps.fnd.security.HMAC</link> object.
 *
 *  <br>
 *
 *  Works with both regular Java URL objects and HttpServlet objects.
 */


public class URLTools implements DatabaseClass
{
    public static final String RCS_ID = "$Header: URLTools.java 115.14 2007/04/26 09:40:14 devuser ship $";
    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");


    //---------------------------------------------------------------------
    // PRIVATE MEMBERS
    //---------------------------------------------------------------------
    private static final String URL_MAC_CHECK = new String("URL_MAC_CHECK");

    // Cached reflective lookup of setAttribute(String, Object) on the request class
    private static Method s_methodSetAttribute = null;
    /**
     * These are the parameter types of setAttribute(String, Object). The class fields are filled
     * on first use.
     */
    private static Class[] s_setAttributeParams = {URLTools.stringClass != null ? URLTools.stringClass : (URLTools.stringClass = classForName("java.lang.String")), URLTools.objectClass != null ? URLTools.objectClass : (URLTools.objectClass = classForName("java.lang.Object"))};
    private static String MAC_EQ = Const.MAC_PARAMETER + "=";
    private static String AND_MAC_EQ = "&" + MAC_EQ;
    private static String QUES_MAC_EQ = "?" + MAC_EQ;
      
      
      
    //---------------------------------------------------------------------
    // PUBLIC methods
    //---------------------------------------------------------------------




   /**
    * Given a servlet request object, return a MAC-signed URL to the same path, with the
    * correct MAC parameter appended.
    * @param req HttpServletRequest from J2EE compliant servlet engine containing some
    *           dispatch to this OA Framework secure page.
    * @param ctx WebAppsContext for this user request.
    * @return String URL to the same path and parameters, but with a MAC (hash value of
    *     the same path and parameters) attached as a parameter.
    */
   public static String generateSecureURL(HttpServletRequest req, WebAppsContext ctx)
   {
      // Signs the request's URI and query string with the session HMAC.
      return generateSecureURL(getPath(req), ctx);
   }

   /**
    * @param url URL (an existing MAC parameter is replaced)
    * @return URL with the correct MAC parameter appended
    */
   public static URL generateSecureURL(URL url, WebAppsContext ctx)
     throws MalformedURLException
   {
     // The string is absolute, so it replaces url instead of being resolved against it.
     return new URL(url, generateSecureURL(url.toString(), ctx));
   }


   /**
    * Given some without-MAC URL, return back the same path with the MAC parameters
    * needed to view it in the current session.
    * @param url String URL to sign; an existing MAC parameter is replaced.
    * @return String URL with the MAC parameter of the right format.
    */
   public static String generateSecureURL(String url, WebAppsContext ctx)
   {
      // getHMAC throws on a null ctx before the null url check is reached.
      return generateSecureURL(url, getHMAC(ctx), ctx);
   }

   private static String generateSecureURL(String url, HMAC mac, WebAppsContext ctx)
   {
      // be generous
      if (url == null || mac == null)
      {
         // A null url, or a session without a MAC, is returned unsigned.
         return url;
      }

      // Does this URL contain a query string?
      int qIndex = url.indexOf('?');

      if (qIndex == -1)
      {
         qIndex = url.length();
      }

      // Found the index of the slash immediately prior to "?" to extract the actual servlet path
      int slashIndex = url.lastIndexOf('/', qIndex);
      // Only the text after the last slash before the query is signed. With no slash, slashIndex
      // is -1 and the whole URL is used.
      String pathWithQueryString = url.substring(slashIndex + 1);

      /*********************************************************
       * Step 1
       * Purge out the parameter Const.MAC_PARAMETER from URL,
       * and generate another copy without MAC parameter.
       ********************************************************/
      int macIndex = pathWithQueryString.lastIndexOf(AND_MAC_EQ);
      if (macIndex == -1)
      {
        macIndex = pathWithQueryString.lastIndexOf(QUES_MAC_EQ);
      }

      if (macIndex != -1)
      {
        // This is '&' or '?'. It is put back only when parameters follow the MAC, so
        // "p?a=1&<mac>=X&b=2" becomes "p?a=1&b=2" and "p?<mac>=X&b=2" becomes "p?b=2".
        char macNotification = pathWithQueryString.charAt(macIndex);
        // The +1 skips the separator char in front of "<mac>=".
        String macStart = pathWithQueryString.substring(macIndex + MAC_EQ.length() + 1);
        pathWithQueryString = pathWithQueryString.substring(0, macIndex);

        int ampIndex = macStart.indexOf('&');
        if (ampIndex != -1)
        {
          pathWithQueryString = pathWithQueryString + macNotification + macStart.substring(ampIndex + 1);
        }
      }
      /********************************
       * End of Step 1
       ********************************/


      StringBuffer newURL = new StringBuffer(slashIndex + pathWithQueryString.length() + MAC_EQ.length() + 24 + 2);
      // The HMAC is computed over the URL-decoded path and query string.
      String decodedPathWithQueryString = URLTools.decode(ctx, pathWithQueryString);
      if(decodedPathWithQueryString == null)
      {
        // Fall back to the undecoded path if decoding fails.
        decodedPathWithQueryString = pathWithQueryString;
      }

      // The prefix up to the slash is copied unsigned, and the MAC always goes last, which is what
      // verification relies on.
      return newURL
        .append(url.substring(0, slashIndex + 1) )    // "http://server:port/pathToServlet/"
        .append(pathWithQueryString)                  // Everything after the last slash, without the MAC parameter
        .append(pathWithQueryString.indexOf('?') == -1 ? QUES_MAC_EQ : AND_MAC_EQ)
                                                      // '?<mac>=' or '&<mac>='
                                                      // depending on whether it is the first param or not.
        .append(mac.getHMAC(decodedPathWithQueryString, 2))
        .toString();
   }

   /**
    *  Convenience method for getting a defaulted HMAC object from the
    *    WebAppsContext object associated with the current session.
    */
   public static HMAC getHMAC(WebAppsContext ctx)
   {
      if(ctx != null)
      {
         return ctx.getSessionMAC();
      }

      throw new IllegalArgumentException("ctx must not be null.");
   }

   /**
    *  Verifies the parameters contained within the servlet request are the
    *   exact same parameters as those that were contained when the HTTP MAC parameter
    *   was applied (by generateSecureURL()) to the relative URL contained within
    *   the servlet request.  The result is cached as a request attribute, so
    *   repeated calls for the same request do not recompute it.
    * <p>
    * The Processing steps is:
    * <p><ul>
    * <li>Get the MAC parameter from request
    * <li>Re-Calculate the MAC over the path and query string without the MAC parameter
    * <li>Compare the Two MAC values and return the result base on they are same or not
    * </ul>
    * @param req HttpServletRequest from J2EE compliant servlet engine containing some application call to this OA Framework servlet.
    * @param ctx WebAppsContext for this user request.
    * @return boolean true if HTTP MAC verification succeeds.
    */
   public static boolean verifySecureURL(HttpServletRequest req, WebAppsContext ctx)
   {
      Boolean macIsOK = verifySecureURL(req, getHMAC(ctx), ctx);
      return macIsOK.booleanValue();
   }

   private static boolean verifySecureURL(HttpServletRequest req, HMAC mac, WebAppsContext ctx)
   {
      // be generous
      if (req == null || mac == null)
      {
         // A null req is ignored by setRequestAttribute, so only a null MAC is recorded as false.
         setURLMACCheck( req, false);
         return false;
      }

      // Has the URL_MAC_CHECK already been done?
      // If so, the return the status of the MAC check
      Boolean macChecked = (Boolean) ((ServletRequest)req).getAttribute( URL_MAC_CHECK);
      if ( macChecked != null)
      {
         return macChecked.booleanValue();
      }
      else
      {
         boolean isOACMACCorrect = verifySecureURL( URLTools.getPath(req), mac, ctx);

         setURLMACCheck( req, isOACMACCorrect);
         return isOACMACCorrect;
      }
   }

   /**
    * Checks whether the digests of the given URL when encrypted by the
    *  session HMAC object matches the MAC parameter it contains.
    */
   public static boolean verifySecureURL(URL url, WebAppsContext ctx)
   {
      String urlString = url.toString();
      return verifySecureURL(urlString, ctx);
   }

   /**
    *  Verifies whether the given URL contains a valid MAC parameter.
    *  <p>
    * The Processing steps is:
    * <p><ul>
    * <li>Get the MAC parameter from supplied URL
    * <li>Re-Calculate the MAC over the path and query string preceding the MAC parameter
    * <li>Compare the Two MAC values and return the result base on they are same or not
    * </ul>
    *  @param url URL String that must be signed with an appropriate MAC
    *  @return True if the URL contains a valid MAC
    */
   public static boolean verifySecureURL(String url, WebAppsContext ctx)
   {
      return verifySecureURL(url, getHMAC(ctx), ctx);
   }

   private static boolean verifySecureURL(String url, HMAC mac, WebAppsContext ctx)
   {
      // be generous
      if (url == null || mac == null)
      {
         // nothing to verify - fail
         return false;
      }

      // Does this URL contain a query string?
      int qIndex = url.indexOf('?');

      if (qIndex == -1)
      {
         qIndex = url.length();
      }

      /************************************************************
       * Step 1: Get the MAC parameter from supplied URL
       ***********************************************************/
      int macIndex = url.lastIndexOf(AND_MAC_EQ);
      if (macIndex == -1)
      {
        macIndex = url.lastIndexOf(QUES_MAC_EQ);
      }

      String oacMacValu = null;
      // A match before '?' lies in the path, not the query. "?<mac>=" sits exactly at qIndex and
      // is accepted.
      if (macIndex == -1 || macIndex < qIndex)
      {
        // No MAC parameter in URL
        return false;
      }
      else
      {
        // Get the MAC parameter value from the URL
        oacMacValu = url.substring(macIndex + MAC_EQ.length() + 1);
      }

      /*************************************************
       * Step 2: Re-Calculate the MAC over the path
       * and query string preceding the MAC parameter
       **************************************************/

      int slashIndex = url.substring(0, qIndex).lastIndexOf('/');
      // This stops before the separator, giving the same text that generateSecureURL hashed after
      // removing the MAC.
      String url2verify = url.substring(slashIndex + 1, macIndex);

      // Calculate the expected MAC over the decoded path and query string
      String HTMLOaMacURL = URLTools.decode(ctx, url2verify);
      if(HTMLOaMacURL == null)
      {
         HTMLOaMacURL = url2verify;
      }
      // Compare the two MAC values
      boolean result;
      if ( result = oacMacValu.equals( mac.getHMAC(HTMLOaMacURL, 2)) )
      {
         return true;
      }
      return false;
   }

   /*
    *  Helper method for getting the path (request URI plus query string)
    *  from the HttpServletRequest object.
    */
   public static String getPath(HttpServletRequest req)
   {
      String path = req.getRequestURI();
      String param = req.getQueryString();

      if(param != null)
      {
         // String.valueOf turns a null URI into "null".
         path = new StringBuffer(String.valueOf(path)).append("?").append(param).toString();
      }

      return path;
   }


   //----------------------------------------------------------------
   /**
   * This method sets the MAC check flag on the request so that it can be used for future
   *  reference.
   * @param req - HttpServletRequest.
   * @param status - Status of MAC Check
   *                 (true - correct MAC exists, false - MAC absent or incorrect)
   */
   public static void setURLMACCheck( HttpServletRequest req, boolean status)
   {
      setRequestAttribute( req, URL_MAC_CHECK,
                        new Boolean(status));
   }


   //----------------------------------------------------------------
   public static void setRequestAttribute(HttpServletRequest req,
                                 String              property,
                                 Object              value)
   {
    if(req == null)
    {
     return;
    }

    try
    {
     Method setMethod = s_methodSetAttribute;

     if( setMethod == null)
     {
      // The Method is looked up on the ServletRequest interface and then reused for every later
      // request.
      setMethod = ServletRequest.class.getMethod( "setAttribute", s_setAttributeParams);
      s_methodSetAttribute = setMethod;
     }
     // Any failure is ignored, so the check may be recomputed on the next call.
     setMethod.invoke( req, property, value);
    }
    catch (Exception ex)
    {
    }
   }

   /**
    * Decode URL escapes ('+', %XX and %uXXXX) using the client encoding.
    * @param ctx current context used for the encoding and logging
    * @return the decoded string, or null if decoding fails
    */
   public static String decode(WebAppsContext ctx, String sIn)
    {
     AppsLog log = null;
     String encoding = null;

     if (ctx != null)
     {
       encoding = ctx.getClientEncoding();
       log = ctx.getAppsLog();
     }

     // If there is no client encoding, the JVM default is used. With neither, null is returned and
     // callers sign or check the undecoded text.
     if (encoding == null)
     {
      encoding = System.getProperty("file.encoding");
      if (encoding == null)
      {
        if( log != null && log.isEnabled(Log.EXCEPTION))
        {
          log.write(ctx, "decode " + sIn + " failed to obtain encoding", Log.EXCEPTION);
        }
        return null;
      }
     }

     StringBuffer sOut = null;
     for (int i = 0; i < sIn.length(); i++)
     {
         char c = sIn.charAt(i);
         switch (c)
         {
           case '+':
              // The buffer is created only at the first escape and copies the untouched prefix.
              // Input without escapes never allocates one.
              if(sOut == null)
              {
                sOut = new StringBuffer(sIn.length());
                sOut.append(sIn.substring(0, i));
              }

              sOut.append(' ');

              break;
           case '%':
              try
              {
                // check if character after % is u (a 4 char Hex encoded character)
                char nextChar = sIn.charAt(i + 1);
                if(nextChar == 'u')
                {
                  try
                  {
                    String substring = sIn.substring(i + 2, i + 6);
                    int    value     = Integer.parseInt(substring, 16);
                    Character  theChar   =  new Character((char) value);
                    // Bytes of the character in the target encoding, held as Latin 1 chars
                    byte[] bytes = theChar.toString().getBytes(encoding);
                    String newValue = new String(bytes, "8859_1");

                    if(sOut == null)
                    {
                      sOut = new StringBuffer(sIn.length());
                      sOut.append(sIn.substring(0, i));
                    }

                    sOut.append(newValue);
                    // Together with the loop increment, this skips all six chars of "%uXXXX".
                    i += 5;
                  }
                  catch(Exception Ex2)
                  {
                    if( log != null && log.isEnabled(Log.EXCEPTION))
                    {
                      log.write(ctx, "decode " + sIn + " raised " + Ex2, Log.EXCEPTION);
                    }
                    return null;
                  }
                }
                else
                {
                  if(sOut == null)
                  {
                    sOut = new StringBuffer(sIn.length());
                    sOut.append(sIn.substring(0, i));
                  }

                  // A plain %XX becomes the char with that byte value, to be decoded later with
                  // the other bytes.
                  String sIn2 = sIn.substring(i + 1, i + 3);
                  int value = Integer.parseInt(sIn2, 16);
                  c = (char) value;
                  sOut.append(c);
                  // Together with the loop increment, this skips all three chars of "%XX".
                  i += 2;
                }
              }
              catch (RuntimeException Ex)
              {
                if( log != null && log.isEnabled(Log.EXCEPTION))
                {
                  log.write(ctx, "decode " + sIn + " raised " + Ex, Log.EXCEPTION);
                }
                return null;
              }

              break;
           default:
              // Before the first escape there is no buffer, and the whole of sIn is used instead.
              if(sOut != null)
              {
                sOut.append(c);
              }
              break;
         }
     }

     String result =  null;
     try
     {
       byte[] bytes = null;
       if(sOut == null)
       {
         // No escapes were found, so the input is used as is.
         bytes = sIn.getBytes( "8859_1");
       }
       else
       {
         bytes = sOut.toString().getBytes( "8859_1");
       }
       // All bytes are decoded together in the client encoding, so "%C3%A9" under UTF-8 becomes
       // one é. An unsupported encoding leaves result null.
       result =  new String( bytes, encoding);
     }
     catch(Exception E)
     {
       if( log != null && log.isEnabled(Log.EXCEPTION))
       {
         log.write(ctx, "decode " + sIn + " raised " + E, Log.EXCEPTION);
       }
     }
     return result;
   }
   static Class classForName(String classname)
    {
       try
      {
         return Class.forName(classname);
      }
      catch (java.lang.ClassNotFoundException ex)
      {
         // An unresolvable core class is reported as an error, not a checked exception.
         throw new NoClassDefFoundError(ex.getMessage());
      }
   }
  static Class stringClass;
  static Class objectClass;
}
