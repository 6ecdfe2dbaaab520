/*
 * Checks WebAppsContext and AppsContext against the FndTestDb database, which setUp opens for each
 * test and tearDown closes. It covers sessions made by createSession, guest function access, the
 * NLS settings of the database session, and messages and lookups in the context's language. Two
 * tests add their own rows. One test binds the H2 aliases USERENV and
 * FND_GLOBAL.LOOKUP_SECURITY_GROUP to the static methods of this class and puts USERENV back
 * afterwards.
 */
package oracle.apps.fnd.common;

import static org.junit.Assert.*;

import java.io.File;
import oracle.apps.fnd.FndTestDb;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WebAppsContextTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private String dbc;

  @Before public void setUp() throws Exception { dbc = FndTestDb.open(tmp.getRoot()).getPath(); }

  @After public void tearDown() { FndTestDb.close(); }

  @Test public void aCreatedSessionValidatesByItsCookieUntilItIsDisabled() throws Exception {
    WebAppsContext web = new WebAppsContext(dbc);
    assertTrue(web.createSession("SYSADMIN"));
    // The cookie value is all a second context needs to take up the session.
    String cookie = web.getSessionCookieValue();

    WebAppsContext request = new WebAppsContext(dbc);
    assertTrue(request.validateSession(cookie));
    // SYSADMIN's user id is 0 in the fresh installation.
    assertEquals(0, request.getUserId());
    assertEquals("secret", request.decrypt(request.encrypt("secret")));

    // An unknown cookie fails validation in a fresh context.
    assertFalse(new WebAppsContext(dbc).validateSession("NO_SUCH_COOKIE"));
    assertTrue(request.disableUserSession(cookie));
    // Once disabled, the same cookie no longer validates in a new context.
    assertFalse(new WebAppsContext(dbc).validateSession(cookie));
  }

  @Test public void onlyFunctionsOnTheGuestsMenusAreOpenToGuests() {
    WebAppsContext web = new WebAppsContext(dbc);
    oracle.apps.fnd.functionSecurity.FunctionSecurity fs = new oracle.apps.fnd.functionSecurity.FunctionSecurity(web);
    // FND_PUBLIC_PAGE is on the guest's menus; FND_FNDSCAUS is not.
    assertTrue(fs.testFunctionGuest(fs.getFunction("FND_PUBLIC_PAGE"), null, null));
    assertFalse(fs.testFunctionGuest(fs.getFunction("FND_FNDSCAUS"), null, null));
  }

  @Test public void theDatabaseSessionKeepsTheLanguageContextSet() throws Exception {
    AppsContext apps = new AppsContext(dbc);
    java.sql.Connection c = apps.getJDBCConnection();
    // The values are set on the database session of c, so a ServerEnvironmentStore over the same
    // connection reads them back.
    assertTrue(apps.setLanguageContext("D", "GERMAN", "GERMANY", "DD.MM.RRRR", "GERMAN", ",.", c));
    EnvironmentStore server = new oracle.apps.fnd.security.ServerEnvironmentStore(c);
    assertEquals("GERMAN", server.getEnv("NLS_LANGUAGE"));
    assertEquals("GERMANY", server.getEnv("NLS_TERRITORY"));
    assertEquals("DD.MM.RRRR", server.getEnv("NLS_DATE_FORMAT"));
    assertEquals(",.", server.getEnv("NLS_NUMERIC_CHARACTERS"));
    apps.free();
  }

  @Test public void unknownUsersGetNoSession() {
    WebAppsContext web = new WebAppsContext(dbc);
    // An unknown user name makes createSession return false.
    assertFalse(web.createSession("NOBODY"));
  }

  @Test public void messagesAndLookupsAreReadInTheContextsLanguage() {
    AppsContext ctx = new AppsContext(dbc);
    assertEquals("Login failed. Please verify your login information or contact the system administrator.",
        new Message("FND", "SECURITY_APPL_LOGIN_FAILED").getMessageText(ctx.getResourceStore()));
    // A message not found in FND_NEW_MESSAGES comes back as its own name.
    assertEquals("NO_SUCH_MESSAGE", new Message("FND", "NO_SUCH_MESSAGE").getMessageText(ctx.getResourceStore()));
    assertEquals("No", new Lookups(ctx).getLookupObject("YES_NO", "N").getMeaning());
    // A code that the lookup type does not contain gives null.
    assertNull(new Lookups(ctx).getLookupObject("YES_NO", "X"));
    ctx.free();
  }

  /**
   * Bound to FND_GLOBAL.LOOKUP_SECURITY_GROUP by the alias below; it answers security group 0 for
   * any lookup type and view application.
   */
  public static int lookupSecurityGroup(String type, int viewAppId) { return 0; }

  /** USERENV typed as the database's (text), for the FND_LOOKUP_VALUES query. */
  public static String userenv(java.sql.Connection c, String parameter) throws java.sql.SQLException {
    // FndTables.userenv returns an Integer; this method returns its text, or null when that
    // Integer is null.
    Integer id = oracle.jdbc.stub.plsql.FndTables.userenv(c, parameter);
    return id == null ? null : id.toString();
  }

  @Test public void lookupsLoadedInAnotherLanguageAreNotServedInTheContextsLanguage() throws Exception {
    try (java.sql.Connection c = FndTestDb.connect(); java.sql.Statement st = c.createStatement()) {
      // The table holds the same code in two languages, US 'No' and D 'Nein', under view
      // application 3 and security group 0.
      st.execute("CREATE TABLE FND_LOOKUP_VALUES (LOOKUP_TYPE VARCHAR2(30), LOOKUP_CODE VARCHAR2(30), MEANING VARCHAR2(80),"
          + " DESCRIPTION VARCHAR2(240), VIEW_APPLICATION_ID NUMBER, SECURITY_GROUP_ID NUMBER, LANGUAGE VARCHAR2(4),"
          + " ENABLED_FLAG VARCHAR2(1), START_DATE_ACTIVE DATE, END_DATE_ACTIVE DATE)");
      st.execute("INSERT INTO FND_LOOKUP_VALUES VALUES ('YES_NO', 'N', 'No', NULL, 3, 0, 'US', 'Y', NULL, NULL)");
      st.execute("INSERT INTO FND_LOOKUP_VALUES VALUES ('YES_NO', 'N', 'Nein', NULL, 3, 0, 'D', 'Y', NULL, NULL)");
      st.execute("CREATE SCHEMA FND_GLOBAL");
      // H2's CREATE ALIAS binds a SQL function name to a public static Java method, here the two
      // methods above.
      st.execute("CREATE ALIAS FND_GLOBAL.LOOKUP_SECURITY_GROUP FOR '" + getClass().getName() + ".lookupSecurityGroup'");
      st.execute("DROP ALIAS USERENV");
      st.execute("CREATE ALIAS USERENV FOR '" + getClass().getName() + ".userenv'");
      AppsContext ctx = new AppsContext(dbc);
      LookupCache cache = new LookupCache(ctx);
      // Loading in language D succeeds, yet Lookups for the context must still answer "No", not
      // the "Nein" loaded for D.
      assertTrue(cache.load(cache.buildKey("YES_NO", 3, ctx.getSecurityGroupID()), "D"));
      assertEquals("No", ((LookupObject) new Lookups(ctx).getLookupObjects("YES_NO", 3).get("N")).getMeaning());
      ctx.free();
      // USERENV is pointed back at FndTables so that tests that follow on the same database see
      // the usual function.
      st.execute("DROP ALIAS USERENV");
      st.execute("CREATE ALIAS USERENV FOR 'oracle.jdbc.stub.plsql.FndTables.userenv'");
    }
  }

  @Test public void aTranslatedTokenIsReadInTheMessagesDisplayLanguage() throws Exception {
    try (java.sql.Connection c = FndTestDb.connect(); java.sql.Statement st = c.createStatement()) {
      // Both the message and the message named as its token value have US and D texts.
      st.execute("INSERT INTO FND_NEW_MESSAGES VALUES (0, 'FND_OPEN_FORM', 'US', 'Open &FORM', 'NOTE', 1, NULL, NULL)");
      st.execute("INSERT INTO FND_NEW_MESSAGES VALUES (0, 'FND_OPEN_FORM', 'D', '&FORM oeffnen', 'NOTE', 1, NULL, NULL)");
      st.execute("INSERT INTO FND_NEW_MESSAGES VALUES (0, 'FND_USERS_FORM', 'US', 'Users', 'NOTE', 1, NULL, NULL)");
      st.execute("INSERT INTO FND_NEW_MESSAGES VALUES (0, 'FND_USERS_FORM', 'D', 'Benutzer', 'NOTE', 1, NULL, NULL)");
    }
    AppsContext ctx = new AppsContext(dbc);
    Message msg = new Message("FND", "FND_OPEN_FORM");
    // With the third argument true, the token value is a message name, and that message's text
    // replaces the token.
    msg.setToken("FORM", "FND_USERS_FORM", true);
    // Asked for in D, the token's text is also taken in D.
    assertEquals("Benutzer oeffnen", msg.getMessageText(ctx.getResourceStore(), "D"));
    // Without a language argument, both texts come from the context's language, which gives the US
    // texts here.
    assertEquals("Open Users", msg.getMessageText(ctx.getResourceStore()));
    ctx.free();
  }
}
