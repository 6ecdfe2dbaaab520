// Example of oracle.apps.fnd: what a page does with the web request helpers and contexts of oracle.apps.fnd, on the
// database stand-in made by FndSetup. It logs a user in through the session manager, creates and validates a
// web session by its cookie, reads profiles, a message and lookups in the session's context, signs and checks a
// URL with the session's MAC key, encrypts data with the session key, stores a file through the generic file
// manager and reads it back, and ends the session. Then the library jobs: a database session's NLS settings,
// encryption (AolSecurity, its URL form, the block ciphers, WebSessionManagerProc), the HTML filter, a pool,
// StaticContext connections, an external schema's login, and a log entry's attachment.
//   java ... fnd.FndExample <dbc file> [user] [password]
package fnd;

import java.sql.Connection;
import java.util.Hashtable;
import oracle.apps.fnd.common.AppsContext;
import oracle.apps.fnd.common.AppsLog;
import oracle.apps.fnd.common.ExternalSchemaContext;
import oracle.apps.fnd.common.Poolable;
import oracle.apps.fnd.common.StaticContext;
import oracle.apps.fnd.common.logging.AttachmentWriter;
import oracle.apps.fnd.common.logging.DebugEventManager;
import oracle.apps.fnd.common.pool.GenericPool;
import oracle.apps.fnd.common.pool.GenericPoolObj;
import oracle.apps.fnd.security.AolSecurity;
import oracle.apps.fnd.security.ExternalSchema;
import oracle.apps.fnd.security.HTMLProcessor;
import oracle.apps.fnd.security.ServerEnvironmentStore;
import oracle.apps.fnd.security.WebSessionManagerProc;
import oracle.apps.fnd.security.crypto.Crypto;
import oracle.apps.fnd.security.crypto.Decrypt;
import oracle.apps.fnd.security.crypto.Encrypt;
import oracle.apps.fnd.common.GenericFileManager;
import oracle.apps.fnd.common.Lookups;
import oracle.apps.fnd.common.Message;
import oracle.apps.fnd.common.WebAppsContext;
import oracle.apps.fnd.security.HMAC;
import oracle.apps.fnd.security.SessionManager;
import oracle.apps.fnd.security.Utils;

/**
 * Uses three web contexts on the same .dbc file: web creates the session, request validates its
 * cookie and works inside it, and check confirms the session is ended; apps serves the login, the
 * NLS connection, the external schema and the log.
 */
public class FndExample {
  public static void main(String[] args) throws Exception {
    // Without a .dbc file nothing can connect, so only the usage is printed; user and password
    // both default to SYSADMIN.
    if (args.length < 1) {
      System.out.println("Usage: FndExample <dbc file> [user] [password]");
      return;
    }
    String dbc = args[0];
    String user = args.length > 1 ? args[1] : "SYSADMIN";
    String password = args.length > 2 ? args[2] : "SYSADMIN";

    AppsContext apps = new AppsContext(dbc);
    SessionManager sm = apps.getSessionManager();
    // The user id is read after the login call on the same context.
    System.out.println("login " + user + ": " + sm.validateLogin(user, password) + ", user id " + apps.getUserId());
    // Appending "x" makes the password wrong while keeping the same user.
    System.out.println("login with a wrong password: " + sm.validateLogin(user, password + "x"));

    WebAppsContext web = new WebAppsContext(dbc);
    boolean created = web.createSession(user);
    String cookie = web.getSessionCookieValue();
    System.out.println("session created: " + created + ", cookie " + web.getSessionCookieName() + "=" + cookie);

    // A fresh context that shares only the cookie string with web, so what it reports comes from
    // validating that cookie.
    WebAppsContext request = new WebAppsContext(dbc);
    System.out.println("session valid: " + request.validateSession(cookie) + ", user id " + request.getUserId()
        + ", session id " + request.getSessionId() + ", language " + request.getCurrLangCode());
    System.out.println("profile APPS_FRAMEWORK_AGENT = " + request.getProfileStore().getProfile("APPS_FRAMEWORK_AGENT"));
    System.out.println("jsp agent = " + request.getURLUtils().jspAgent());
    Message msg = new Message("FND", "SECURITY_APPL_LOGIN_FAILED");
    System.out.println("message: " + msg.getMessageText(request.getResourceStore()));
    System.out.println("lookup YES_NO/Y: " + new Lookups(request).getLookupObject("YES_NO", "Y").getMeaning());

    HMAC mac = request.getSessionMAC();
    // The URL is signed with the MAC of the session that request validated.
    String signed = Utils.processOutgoingURL("/OA_HTML/Page.jsp?item=42", mac);
    System.out.println("signed URL: " + signed);
    String enc = request.encrypt("secret data");
    System.out.println("encrypted with the session key: " + enc + " -> " + request.decrypt(enc));

    GenericFileManager gfm = new GenericFileManager(request);
    // fileCreate returns a handle used by the writes; fileClose returns the file id as a string,
    // which is parsed to an int for the download, so a non-numeric id would throw
    // NumberFormatException.
    String handle = gfm.fileCreate("notes.txt", "text/plain", "FND", "example");
    gfm.fileWriteLine(handle, "first line");
    gfm.fileWriteLine(handle, "second line");
    String fileId = gfm.fileClose(handle);
    Connection conn = request.getJDBCConnection();
    Object[] file = gfm.downloadBlobFromDB(conn, Integer.parseInt(fileId));
    // Index 2 holds the content bytes, which are decoded as UTF-8, trimmed, and printed with
    // newlines turned into '|'.
    System.out.println("file " + fileId + ": " + file[1] + " (" + file[0] + ") " + new String((byte[]) file[2], "UTF-8").trim().replace('\n', '|'));
    // Releases the connection taken from request three lines above.
    request.releaseJDBCConnection();

    WebAppsContext check = new WebAppsContext(dbc);
    // check is a separate context, so its validation of the cookie after disableUserSession tests
    // the session as stored.
    System.out.println("session ended: " + request.disableUserSession(cookie) + ", valid now: "
        + check.validateSession(cookie));
    check.free();

    Connection nls = apps.getJDBCConnection();
    // The German settings are applied to the nls connection, and ServerEnvironmentStore reads them
    // back from that same connection before it is released.
    apps.setLanguageContext("D", "GERMAN", "GERMANY", "DD.MM.RRRR", "GERMAN", ",.", nls);
    ServerEnvironmentStore server = new ServerEnvironmentStore(nls);
    System.out.println("database session: " + server.getEnv("NLS_LANGUAGE") + ", " + server.getEnv("NLS_TERRITORY")
        + ", dates " + server.getEnv("NLS_DATE_FORMAT") + ", numbers " + server.getEnv("NLS_NUMERIC_CHARACTERS"));
    apps.releaseJDBCConnection();

    AolSecurity sec = new AolSecurity();
    String sealed = sec.encrypt("card 4111-0000", "Key/Of/Mine");
    // encrypt takes the text and then the key, but decrypt takes the key first; the wrong key
    // shows what decrypt returns for a mismatch.
    System.out.println("encrypted: " + sealed + " -> " + sec.decrypt("Key/Of/Mine", sealed)
        + ", with a wrong key: " + sec.decrypt("Key/Of/Yours", sealed));
    String url = sec.URLEncrypt("user=7&resp=20420", "URLKEY");
    System.out.println("URL encrypted: " + url + " -> " + sec.URLDecrypt(url, "URLKEY"));
    // The key is 16 UTF-8 bytes, the length AES-128 requires.
    byte[] key = "sixteen byte key".getBytes("UTF-8");
    byte[] block = new Encrypt(Crypto.CRYPT_AES_CBC_PKCS5, key).encrypt("block cipher text");
    System.out.println("AES/CBC: " + block.length + " bytes -> " + new Decrypt(Crypto.CRYPT_AES_CBC_PKCS5, key).decryptString(block));
    // Unlike AolSecurity.decrypt, WebSessionManagerProc takes the text first and the key second in
    // both directions.
    String proc = WebSessionManagerProc.encrypt("from the web tier", "PROCKEY");
    System.out.println("WebSessionManagerProc: " + WebSessionManagerProc.decrypt(proc, "PROCKEY")
        + ", URL form: " + WebSessionManagerProc.URLDecrypt(WebSessionManagerProc.URLEncrypt("a=1&b=2", "PROCKEY"), "PROCKEY"));

    HTMLProcessor filter = new HTMLProcessor(HTMLProcessor.INSPECT);
    filter.process("<p onclick=\"steal()\">hello</p><script>alert(1)</script><b>bold</b>");
    System.out.println("HTML filter: " + filter.getBadTags().size() + " unsafe tags");

    // GenericPool is created through an empty anonymous subclass, with GenericPoolObj as the
    // pooled class and at most two objects.
    GenericPool pool = new GenericPool(GenericPoolObj.class) {};
    pool.setMaxNumberObjects(2);
    Hashtable attrs = new Hashtable();
    attrs.put("POOLABLE", "first");
    Poolable pooled = pool.borrowObject(attrs);
    int[] size = pool.getPoolSize();
    // The object is returned by passing the same attribute table used to borrow it, not the object
    // itself; the sizes are printed before and after.
    pool.returnObject(attrs);
    int[] after = pool.getPoolSize();
    System.out.println("pool: lent " + pooled + ", free/in use " + size[0] + "/" + size[1] + ", then " + after[0] + "/" + after[1]);

    Connection sc = StaticContext.getConnection(dbc);
    // try-with-resources closes the statement and result set, while the connection goes back
    // through StaticContext.release.
    try (java.sql.Statement st = sc.createStatement(); java.sql.ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM FND_USER")) {
      rs.next();
      System.out.println("StaticContext connection: " + rs.getInt(1) + " users");
    }
    StaticContext.release(sc);

    ExternalSchemaContext ext = new ExternalSchemaContext(apps, "APPS");
    System.out.println("external schema APPS: login " + ext.getLookupCode() + ", "
        + (ExternalSchema.getUserPwd(apps, "APPS") != null ? "password found" : "no password"));

    AppsLog log = apps.getAppsLog();
    log.write("fnd.example", "an entry with an attachment", AppsLog.UNEXPECTED);
    Connection lc = StaticContext.getConnection(dbc);
    try (java.sql.PreparedStatement last = lc.prepareStatement("SELECT MAX(LOG_SEQUENCE) FROM FND_LOG_MESSAGES WHERE MODULE = ?");
         java.sql.PreparedStatement content = lc.prepareStatement("SELECT CONTENT FROM FND_LOG_ATTACHMENTS WHERE LOG_SEQUENCE = ?")) {
      last.setString(1, "fnd.example");
      // MAX picks the newest entry for the module; if there is none, getInt turns the SQL NULL
      // into 0.
      java.sql.ResultSet rs = last.executeQuery();
      rs.next();
      int entry = rs.getInt(1);
      AttachmentWriter aw = new AttachmentWriter(entry, new DebugEventManager(apps, null));
      aw.println("attached text of my own");
      // The writer is closed before the attachment is queried, and "none" is printed when no row
      // exists for the entry.
      aw.close();
      content.setInt(1, entry);
      java.sql.ResultSet ra = content.executeQuery();
      System.out.println("log entry " + entry + ", attachment: " + (ra.next() ? new String(ra.getBytes(1), "UTF-8").trim() : "none"));
    }
    StaticContext.release(lc);
    // The contexts are freed last, once nothing still uses their connections.
    request.free();
    web.free();
    apps.free();
  }
}
