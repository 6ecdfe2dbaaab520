/*
 * Tests login and user management through the session manager of an AppsContext built from a fresh
 * temporary database for each test. The cases cover password checks, creating users, changing
 * passwords, case handling of user names versus passwords, duplicate users, sign-on against an
 * in-memory LDAP directory, looking up a schema password, logins naming a responsibility, and the
 * login redirect to a portal. tearDown frees setUp's context before closing the database. Tests
 * that build a second context free it themselves.
 */
package oracle.apps.fnd.security;

import static org.junit.Assert.*;

import java.io.File;
import oracle.apps.fnd.FndTestDb;
import oracle.apps.fnd.common.AppsContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SessionManagerTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private AppsContext ctx;

  @Before public void setUp() throws Exception {
    File dbc = FndTestDb.open(tmp.getRoot());
    ctx = new AppsContext(dbc.getPath());
  }

  @After public void tearDown() {
    ctx.free();
    FndTestDb.close();
  }

  @Test public void validatesLoginsAgainstTheStoredPassword() {
    SessionManager sm = ctx.getSessionManager();
    assertTrue(sm.validateLogin("SYSADMIN", "SYSADMIN"));
    // A successful validateLogin also sets the context's user id; SYSADMIN has id 0 in the test
    // data.
    assertEquals(0, ctx.getUserId());
    assertFalse(sm.validateLogin("SYSADMIN", "WRONG"));
    assertFalse(sm.validateLogin("NOBODY", "SYSADMIN"));
  }

  @Test public void createdUsersCanLogInAndChangeTheirPassword() {
    SessionManager sm = ctx.getSessionManager();
    // createUser writes the new user's id into this buffer.
    StringBuffer id = new StringBuffer();
    assertTrue(sm.createUser("JDOE", "WELCOME1", id));
    // The error stack's messages become the failure text, so a failed login shows its reason.
    assertTrue(ctx.getErrorStack().getAllMessages(), sm.validateLogin("JDOE", "WELCOME1"));
    assertTrue(sm.changePassword("JDOE", "WELCOME1", "WELCOME2", "WELCOME2"));
    assertFalse(sm.validateLogin("JDOE", "WELCOME1"));
    assertTrue(sm.validateLogin("JDOE", "WELCOME2"));
  }

  @Test public void passwordsKeepTheirCase() {
    SessionManager sm = ctx.getSessionManager();
    assertTrue(sm.createUser("Alice", "Welcome1", new StringBuffer()));
    // User names match regardless of case, but passwords do not: the lower-case name finds the
    // user, while the upper-case password fails.
    assertTrue(ctx.getErrorStack().getAllMessages(), sm.validateLogin("alice", "Welcome1"));
    assertFalse(sm.validateLogin("ALICE", "WELCOME1"));
    assertTrue(sm.changePassword("ALICE", "Welcome1", "Spring22x", "Spring22x"));
    assertTrue(sm.validateLogin("Alice", "Spring22x"));
    assertFalse(sm.validateLogin("Alice", "SPRING22X"));
  }

  @Test public void aSecondUserOfTheSameNameIsRefusedWithTheDatabasesMessage() {
    SessionManager sm = ctx.getSessionManager();
    assertTrue(sm.createUser("BWONG", "Tulip77", new StringBuffer()));
    StringBuffer id = new StringBuffer();
    // A name that differs only in case counts as the same user; the refusal leaves -1 in the id
    // buffer.
    assertFalse(sm.createUser("bwong", "Other88", id));
    assertEquals("-1", id.toString());
    String messages = ctx.getErrorStack().getAllMessages();
    // Either the message code or a text naming the user is accepted.
    assertTrue(messages, messages.contains("FND_USER_EXISTS") || messages.contains("BWONG already exists"));
  }

  @Test public void directoryUsersSignOnByBindingToTheirEntry() throws Exception {
    // The directory listens on the loopback address at port 0, so a free port is chosen;
    // getListenPort reports it after startListening.
    com.unboundid.ldap.listener.InMemoryDirectoryServerConfig config =
        new com.unboundid.ldap.listener.InMemoryDirectoryServerConfig("dc=shop,dc=test");
    config.setListenerConfigs(com.unboundid.ldap.listener.InMemoryListenerConfig.createLDAPConfig(
        "loopback", java.net.InetAddress.getLoopbackAddress(), 0, null));
    com.unboundid.ldap.listener.InMemoryDirectoryServer ds = new com.unboundid.ldap.listener.InMemoryDirectoryServer(config);
    ds.add("dn: dc=shop,dc=test", "objectClass: domain", "dc: shop");
    ds.add("dn: uid=MKUMAR,dc=shop,dc=test", "objectClass: inetOrgPerson", "uid: MKUMAR", "cn: M Kumar", "sn: Kumar",
        "userPassword: Mango-42");
    ds.startListening();
    try {
      try (java.sql.Connection c = FndTestDb.connect(); java.sql.Statement st = c.createStatement()) {
        // The FND_USER row holds EXTERNAL in the password column; the password the login uses
        // exists only in the directory entry.
        st.execute("INSERT INTO FND_USER (USER_ID, USER_NAME, ENCRYPTED_USER_PASSWORD, START_DATE)"
            + " VALUES (77, 'MKUMAR', 'EXTERNAL', SYSDATE - 1)");
        // LDAP_URL is set to the directory's chosen port. LDAP_USER_DN is a pattern with the user
        // name at {0}, giving the entry added above.
        st.execute("UPDATE FND_PROFILE_OPTION_VALUES SET PROFILE_OPTION_VALUE = 'ldap://127.0.0.1:" + ds.getListenPort()
            + "' WHERE PROFILE_OPTION_ID = (SELECT PROFILE_OPTION_ID FROM FND_PROFILE_OPTIONS WHERE PROFILE_OPTION_NAME = 'LDAP_URL')");
        st.execute("UPDATE FND_PROFILE_OPTION_VALUES SET PROFILE_OPTION_VALUE = 'uid={0},dc=shop,dc=test'"
            + " WHERE PROFILE_OPTION_ID = (SELECT PROFILE_OPTION_ID FROM FND_PROFILE_OPTIONS WHERE PROFILE_OPTION_NAME = 'LDAP_USER_DN')");
      }
      // This context is built after the profile updates, from the same dbc file, and is freed at
      // the end of the try.
      AppsContext dirCtx = new AppsContext(tmp.getRoot() + "/fnd.dbc");
      SessionManager sm = dirCtx.getSessionManager();
      assertTrue(dirCtx.getErrorStack().getAllMessages(), sm.validateLogin("MKUMAR", "Mango-42"));
      assertEquals(77, dirCtx.getUserId());
      // A password in the wrong case and an empty password must both fail.
      assertFalse(sm.validateLogin("MKUMAR", "mango-42"));
      assertFalse(sm.validateLogin("MKUMAR", ""));
      dirCtx.free();
    } finally {
      // Stops the listener in finally so it does not outlive a failed assert.
      ds.shutDown(true);
    }
  }

  @Test public void anExternalSchemasPasswordIsFoundWithTheApplicationsPassword() {
    // The schema password is found through the applications password and comes back as user name
    // APPS and password APPS.
    UserPwd up = ExternalSchema.getUserPwd(ctx, "APPS");
    assertNotNull(ctx.getErrorStack().getAllMessages(), up);
    assertEquals("APPS", up.getUsername());
    assertEquals("APPS", up.getPassword());
  }

  @Test public void logsInWithAResponsibilityTheEncryptedPasswordAndAnUpgradedWebPassword() throws Exception {
    SessionManager sm = ctx.getSessionManager();
    // The four-argument form also names a responsibility key. On success the context's
    // responsibility id is set (20420 here), and an unknown key makes the whole login fail.
    assertTrue(ctx.getErrorStack().getAllMessages(),
        sm.validateLogin("SYSADMIN", "SYSADMIN", "SYSADMIN", "SYSTEM_ADMINISTRATOR"));
    assertEquals(20420, ctx.getRespId());
    assertFalse(sm.validateLogin("SYSADMIN", "SYSADMIN", "SYSADMIN", "NO_SUCH_RESP"));
    String stored;
    try (java.sql.Connection c = FndTestDb.connect(); java.sql.Statement st = c.createStatement();
         java.sql.ResultSet rs = st.executeQuery("SELECT ENCRYPTED_USER_PASSWORD FROM FND_USER WHERE USER_NAME = 'SYSADMIN'")) {
      rs.next();
      stored = rs.getString(1);
    }
    // The stored encrypted password is read straight from FND_USER, and the clear password is
    // checked against it.
    assertTrue(sm.validateIcxLogin("SYSADMIN", "SYSADMIN", stored, null));
    assertFalse(sm.validateIcxLogin("SYSADMIN", "WRONG", stored, null));
    // The new web password is encrypted under the key APPS. upgradeWebPassword accepts it only
    // when given that same key, and afterwards WELCOME1 is the login password.
    String web = new AolSecurity().encrypt("WELCOME1", "APPS");
    assertFalse(sm.upgradeWebPassword("SYSADMIN", web, "WRONG"));
    assertTrue(sm.upgradeWebPassword("SYSADMIN", web, "APPS"));
    assertTrue(sm.validateLogin("SYSADMIN", "WELCOME1"));
  }
  @Test public void aPortalWithoutAHomePageIsRedirectedToWithoutItsLogout() throws Exception {
    // A one-element array so the response proxy's lambda can record the redirect target.
    final String[] redirect = new String[1];
    // This request proxy answers "GET" to getMethod and null to every other call.
    javax.servlet.http.HttpServletRequest req = (javax.servlet.http.HttpServletRequest) java.lang.reflect.Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class[] {javax.servlet.http.HttpServletRequest.class},
        (proxy, method, args) -> method.getName().equals("getMethod") ? "GET" : null);
    javax.servlet.http.HttpServletResponse res = (javax.servlet.http.HttpServletResponse) java.lang.reflect.Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class[] {javax.servlet.http.HttpServletResponse.class},
        (proxy, method, args) -> {
          if (method.getName().equals("sendRedirect")) redirect[0] = (String) args[0];
          return null;
        });
    oracle.apps.fnd.common.WebAppsContext web = new oracle.apps.fnd.common.WebAppsContext(tmp.getRoot() + "/fnd.dbc");
    oracle.apps.fnd.common.NativeProfileStore profiles = (oracle.apps.fnd.common.NativeProfileStore) web.getProfileStore();
    profiles.setProfile("APPS_PORTAL", "http://127.0.0.1:7777/pls/portal/PORTAL.Home?site=1");
    AppsLoginServer.displayLogin(req, res, web, null, false, "/OA_HTML/Page.jsp");
    // For a portal URL ending in Home with a query, the redirect goes to the portal's logout.
    // p_done_url is the encoded portal URL, and the original query ?site=1 is repeated after it.
    assertEquals("http://127.0.0.1:7777/pls/portal/PORTAL.wwsec_app_priv.logout?p_done_url="
        + java.net.URLEncoder.encode("http://127.0.0.1:7777/pls/portal/PORTAL.Home?site=1") + "?site=1", redirect[0]);
    profiles.setProfile("APPS_PORTAL", "http://127.0.0.1:7777/pls/portal/PORTAL.page");
    AppsLoginServer.displayLogin(req, res, web, null, false, "/OA_HTML/Page.jsp");
    // A portal URL without Home is redirected to unchanged.
    assertEquals("http://127.0.0.1:7777/pls/portal/PORTAL.page", redirect[0]);
    web.free();
  }
}
