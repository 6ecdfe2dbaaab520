// Example of the fnd part: what a page does with the web request helpers and contexts of oracle.apps.fnd, on the
// database stand-in made by FndSetup. It logs a user in through the session manager, creates and validates a
// web session by its cookie, reads profiles, a message and lookups in the session's context, signs and checks a
// URL with the session's MAC key, encrypts data with the session key, stores a file through the generic file
// manager and reads it back, and ends the session.
//   java ... fnd.FndExample <dbc file> [user] [password]
package fnd;

import java.sql.Connection;
import oracle.apps.fnd.common.AppsContext;
import oracle.apps.fnd.common.GenericFileManager;
import oracle.apps.fnd.common.Lookups;
import oracle.apps.fnd.common.Message;
import oracle.apps.fnd.common.WebAppsContext;
import oracle.apps.fnd.security.HMAC;
import oracle.apps.fnd.security.SessionManager;
import oracle.apps.fnd.security.Utils;

public class FndExample {
  public static void main(String[] args) throws Exception {
    if (args.length < 1) {
      System.out.println("Usage: FndExample <dbc file> [user] [password]");
      return;
    }
    String dbc = args[0];
    String user = args.length > 1 ? args[1] : "SYSADMIN";
    String password = args.length > 2 ? args[2] : "SYSADMIN";

    AppsContext apps = new AppsContext(dbc);
    SessionManager sm = apps.getSessionManager();
    System.out.println("login " + user + ": " + sm.validateLogin(user, password) + ", user id " + apps.getUserId());
    System.out.println("login with a wrong password: " + sm.validateLogin(user, password + "x"));

    WebAppsContext web = new WebAppsContext(dbc);
    boolean created = web.createSession(user);
    String cookie = web.getSessionCookieValue();
    System.out.println("session created: " + created + ", cookie " + web.getSessionCookieName() + "=" + cookie);

    WebAppsContext request = new WebAppsContext(dbc);
    System.out.println("session valid: " + request.validateSession(cookie) + ", user id " + request.getUserId()
        + ", session id " + request.getSessionId() + ", language " + request.getCurrLangCode());
    System.out.println("profile APPS_FRAMEWORK_AGENT = " + request.getProfileStore().getProfile("APPS_FRAMEWORK_AGENT"));
    System.out.println("jsp agent = " + request.getURLUtils().jspAgent());
    Message msg = new Message("FND", "SECURITY_APPL_LOGIN_FAILED");
    System.out.println("message: " + msg.getMessageText(request.getResourceStore()));
    System.out.println("lookup YES_NO/Y: " + new Lookups(request).getLookupObject("YES_NO", "Y").getMeaning());

    HMAC mac = request.getSessionMAC();
    String signed = Utils.processOutgoingURL("/OA_HTML/Page.jsp?item=42", mac);
    System.out.println("signed URL: " + signed);
    String enc = request.encrypt("secret data");
    System.out.println("encrypted with the session key: " + enc + " -> " + request.decrypt(enc));

    GenericFileManager gfm = new GenericFileManager(request);
    String handle = gfm.fileCreate("notes.txt", "text/plain", "FND", "example");
    gfm.fileWriteLine(handle, "first line");
    gfm.fileWriteLine(handle, "second line");
    String fileId = gfm.fileClose(handle);
    Connection conn = request.getJDBCConnection();
    Object[] file = gfm.downloadBlobFromDB(conn, Integer.parseInt(fileId));
    System.out.println("file " + fileId + ": " + file[1] + " (" + file[0] + ") " + new String((byte[]) file[2], "UTF-8").trim().replace('\n', '|'));
    request.releaseJDBCConnection();

    System.out.println("session ended: " + request.disableUserSession(cookie) + ", valid now: "
        + new WebAppsContext(dbc).validateSession(cookie));
    apps.free();
  }
}
