package oracle.apps.fnd.common;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AoljDiagValidator
{
   public static final String RCS_ID =
      "$Header: AoljDiagValidator.java 115.1 2004/07/27 21:05:28 gjimenez noship $";

   public static final int VALID_USER_SESSION = 0;

   public static final int INVALID_SESSION = 1;

   public static final int ACCESS_NOT_GRANTED = 2;


   /**
    *  Validates user session and profile option value, if any.
    *
    *  @return VALID_USER_SESSION, if this is a valid user session
    *                              and the profile is set to "Y"
    *          ACCESS_NOT_GRANTED, if user does not have access to this page
    *          INVALID_SESSION,    if there is no valid user session
    */
   public static int validateSession(HttpServletRequest request,
                                     HttpServletResponse response)
   {
      int validSessionId = VALID_USER_SESSION;
      WebAppsContext context = null;

      try
      {
         context = WebRequestUtil.createWebAppsContext(request, response);

         String sessionId =
            (context != null) ? WebRequestUtil.getSessionCookie(request, response, context)
                              : null;

         if (context != null)
         {
            // The session is validated only when a cookie id was found; the profile check below
            // runs only for a validated session.
            if ((sessionId == null) ||
                (!context.validateSession(sessionId, true)) )
            {
               // not a valid session or null id

               validSessionId = INVALID_SESSION;

               // create a "normal" context before displaying login page
               context.freeWebAppsContext();
               // The session context was freed just above, so a fresh context built from the
               // JTFDBCFILE system property is used to render the login page.
               context = new WebAppsContext(System.getProperty("JTFDBCFILE"));
               WebRequestUtil.displayLogin(request, response, context, null, false);
            }
            else
            {
               // check profile value
               if (!"Y".equals(context.getProfileStore().getProfile("FND_DIAGNOSTICS")))
               {
                  // Any profile value other than exactly "Y", including null or "y", denies
                  // access.
                  validSessionId = ACCESS_NOT_GRANTED;
               }
            }
            context.freeWebAppsContext();
         } // context != null
      }
      catch (IOException ioee)
      {
         // Any IOException from the calls above, such as writing the login page to the response,
         // is reported as an invalid session.
         validSessionId = INVALID_SESSION;
      }
      finally
      {
         if (context != null) context.freeWebAppsContext();
      }

      return (validSessionId);
   } // validateSession


   /**
    *  Prepare message to show in page when profile is not set.
    */
   public static String showNotEnabledMessage()
   {
      // Returns an HTML fragment without closing tags; linkToReferer supplies the closing body and
      // html tags.
      return "<p><b>\"FND: Diagnostics\"</b> profile option is disabled. "+
             "Contents of this page will not be shown\r\n";
   }


   /**
    *  Wraps up HTML code, adding link to optional referer.
    */
   public static String linkToReferer(String referer)
   {
      // With a null referer only the closing tags are returned; otherwise the referer is escaped
      // before it is placed in the href attribute.
      return (referer != null)
               ? (new StringBuffer(""))
                     .append("<br /><a href=\"").append(escapeAttribute(referer)).append("\">Back</a><br />\r\n")
                     .append("</body>\r\n")
                     .append("</html>\r\n")
                     .toString()
               : ("</body>\r\n</html>\r\n");
   }


   /**
    *  Encodes a value for use inside a double-quoted HTML attribute.
    */
   private static String escapeAttribute(String value)
   {
      // Only called with a non-null value. The extra 16 characters leave room for entity
      // expansion, and StringBuffer grows past that if needed. For example, a"b<c becomes
      // a&quot;b&lt;c.
      StringBuffer buf = new StringBuffer(value.length() + 16);
      for (int i = 0; i < value.length(); i++)
      {
         char c = value.charAt(i);
         switch (c)
         {
            case '&':  buf.append("&amp;");  break;
            case '<':  buf.append("&lt;");   break;
            case '>':  buf.append("&gt;");   break;
            case '"':  buf.append("&quot;"); break;
            case '\'': buf.append("&#39;");  break;
            default:   buf.append(c);
         }
      }
      return buf.toString();
   }
}
