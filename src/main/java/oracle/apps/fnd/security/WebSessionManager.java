/*
 * Acts as a CGI-style entry point that reads URL-encoded NAME=value arguments, builds a context
 * from the server host, port and instance, and dispatches on V_METHOD to one session manager call.
 * main fetches every value through getArgument, which relies on URLDecode and hexToLong. It writes
 * an HTML header, then the boolean result, then the new user name after a successful CREATE_USER,
 * and the context's encoded error messages whenever the result is false.
 */
package oracle.apps.fnd.security;

import oracle.apps.fnd.common.Context;
import oracle.apps.fnd.common.WebAppsContext;

/**
 * This class is invoked presumably by web pages when validating the username
 * and password, creating a user, changing a password, or upgrading a
 * password.
 */
public class WebSessionManager
{
  public static final String RCS_ID =
    "$Header: WebSessionManager.java 115.6 2000/04/14 10:53:56 jdoe ship      $";

  /**
   * Reads URL-encoded NAME=value arguments, runs the operation named by
   * V_METHOD through the session manager and prints the result as HTML.
   * @param argv arguments in the form NAME=value
   */
  public static void main(String[] argv)
  {
    // The header and its blank line are printed before anything else, so every later print becomes
    // part of the HTML body.
    System.out.println("Content-type:text/html\n\n");

    String serverHostname = getArgument(argv, "V_SERVER_HOST_NAME");
    String port = getArgument(argv, "V_PORT");
    String instance = getArgument(argv, "V_DB_HOST_INSTANCE");
    String method = getArgument(argv, "V_METHOD");
    String userID;
    String password;

    // Stays false when no session manager is returned or the method is not recognised, so those
    // cases print false followed by any queued errors.
    boolean returnValue = false;

    Context context = new WebAppsContext(serverHostname,
                                         port,
                                         instance);
    SessionManager sessionManager = context.getSessionManager();

    // createUser fills this buffer, and it is printed only after a successful CREATE_USER.
    StringBuffer userName = new StringBuffer();

    if (sessionManager != null)
    {
      userID = getArgument(argv, "V_USER");
      password = getArgument(argv, "V_PASSWORD");

      // Method names are compared exactly and case-sensitively, and only the first matching branch
      // runs.
      if (method.equals("VALIDATE_LOGIN"))
      {
        returnValue = sessionManager.validateLogin(userID, password);
      }
      else if (method.equals("VALIDATE_RESPONSIBILITY_LOGIN"))
      {
        returnValue =
          sessionManager.validateLogin(userID,
                                       password,
                                       getArgument(argv, "V_APPLICATION"),
                                       getArgument(argv, "V_RESPONSIBILITY"));
      }
      else if (method.equals("VALIDATE_ICX_LOGIN"))
      {
        returnValue =
          sessionManager.validateIcxLogin(userID,
                                          password,
                                          getArgument(argv, "V_ENC_FND_PWD"),
                                          getArgument(argv, "V_ENC_USER_PWD"));
      }
      else if (method.equals("CHANGE_PASSWORD"))
      {
        returnValue =
          sessionManager.changePassword(
                                        userID,
                                        password,
                                        getArgument(argv, "V_NEW_PASSWORD1"),
                                        getArgument(argv, "V_NEW_PASSWORD2"));
      }
      else if (method.equals("CREATE_USER"))
      {
        returnValue = sessionManager.createUser(userID, password, userName);
      }
      else if (method.equals("UPGRADE_WEB_PASSWORD"))
      {
        returnValue =
          sessionManager.upgradeWebPassword(
                                        userID,
                                        getArgument(argv, "V_ENC_WEB_PASSWORD"),
                                        getArgument(argv, "V_NEW_PASSWORD1"));
      }
      else
      {
        // An unknown method adds an error to the stack, which is printed below because returnValue
        // stays false.
        context.getErrorStack().addMessage("FND", "CONC-INVALID ARGUMENTS");
      }
    }
    System.out.println("<P>" + returnValue + "</P>");
    System.out.println("<P>");

    if (method.equals("CREATE_USER") && returnValue)
    {
      System.out.println("USERID=" + userName + "<BR>");
    }

    System.out.println("</P>");
    System.out.println("<P>");

    if (!returnValue)
    {
      // Each pass takes the next encoded message until the stack's message count is reached.
      for (int i = 0; i < context.getErrorStack().getMessageCount(); i++)
      {
        System.out.println((context.getErrorStack().nextEncodedMessage())
                           + "<BR>");
      }
    }

    System.out.println("</P>");
  }

  /**
   * Builds the value from leading hex digits and stops at the first character outside the accepted
   * ranges. For example, "4A" gives 16*4+10 = 74, and "2z" gives 2.
   */
  private static long hexToLong(String s)
  {
    char c;
    int i;
    long n = 0;

    for (i = 0; i < s.length(); i++)
    {
      c = s.charAt(i);

      if ((c >= '0') && (c < '@'))
      {
        n = 16 * n + c - '0';
      }
      else if ((c >= 'A') && (c < 'G'))
      {
        n = 16 * n + c - 'A' + 10;
      }
      else if ((c >= 'a') && (c < 'g'))
      {
        n = 16 * n + c - 'a' + 10;
      }
      else
      {
        break;
      }
    }
    return n;
  }

  /**
   * Turns '+' into a space and '%' plus the next two characters into one char. For example,
   * "a%41+b" traces to 'a', then "41" = 65 = 'A', then ' ', then 'b', giving "aA b".
   */
  private static String URLDecode(String s)
  {
    StringBuffer dup = new StringBuffer(s.length());
    int i = 0;
    int j = 0;

    while (i < s.length())
    {
      char c = s.charAt(i++);

      if (c == '+')
      {
        c = ' ';
      }
      else if (c == '%')
      {
        c = (char) hexToLong(s.substring(i, i + 2));
        i += 2;
      }
      dup.append(c);
      j++;
    }
    return (new String(dup));
  }

  /**
   * The '=' in the prefix keeps V_USER from matching an argument such as V_USERX. The decoded
   * value of the first match is returned, or null when no argument matches.
   */
  private static String getArgument(String[] args, String name)
  {
    String tmp = name + "=";

    for (int i = 0; i < args.length; i++)
    {
      if (args[i].startsWith(tmp))
      {
        return URLDecode(args[i].substring(tmp.length()));
      }
    }
    return null;
  }
}
