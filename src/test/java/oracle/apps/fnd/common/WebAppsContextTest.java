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
    String cookie = web.getSessionCookieValue();

    WebAppsContext request = new WebAppsContext(dbc);
    assertTrue(request.validateSession(cookie));
    assertEquals(0, request.getUserId());
    assertEquals("secret", request.decrypt(request.encrypt("secret")));

    assertFalse(new WebAppsContext(dbc).validateSession("NO_SUCH_COOKIE"));
    assertTrue(request.disableUserSession(cookie));
    assertFalse(new WebAppsContext(dbc).validateSession(cookie));
  }

  @Test public void onlyFunctionsOnTheGuestsMenusAreOpenToGuests() {
    WebAppsContext web = new WebAppsContext(dbc);
    oracle.apps.fnd.functionSecurity.FunctionSecurity fs = new oracle.apps.fnd.functionSecurity.FunctionSecurity(web);
    assertTrue(fs.testFunctionGuest(fs.getFunction("FND_PUBLIC_PAGE"), null, null));
    assertFalse(fs.testFunctionGuest(fs.getFunction("FND_FNDSCAUS"), null, null));
  }

  @Test public void theDatabaseSessionKeepsTheLanguageContextSet() throws Exception {
    AppsContext apps = new AppsContext(dbc);
    java.sql.Connection c = apps.getJDBCConnection();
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
    assertFalse(web.createSession("NOBODY"));
  }

  @Test public void messagesAndLookupsAreReadInTheContextsLanguage() {
    AppsContext ctx = new AppsContext(dbc);
    assertEquals("Login failed. Please verify your login information or contact the system administrator.",
        new Message("FND", "SECURITY_APPL_LOGIN_FAILED").getMessageText(ctx.getResourceStore()));
    assertEquals("NO_SUCH_MESSAGE", new Message("FND", "NO_SUCH_MESSAGE").getMessageText(ctx.getResourceStore()));
    assertEquals("No", new Lookups(ctx).getLookupObject("YES_NO", "N").getMeaning());
    assertNull(new Lookups(ctx).getLookupObject("YES_NO", "X"));
    ctx.free();
  }

  @Test public void aTranslatedTokenIsReadInTheMessagesDisplayLanguage() throws Exception {
    try (java.sql.Connection c = FndTestDb.connect(); java.sql.Statement st = c.createStatement()) {
      st.execute("INSERT INTO FND_NEW_MESSAGES VALUES (0, 'FND_OPEN_FORM', 'US', 'Open &FORM', 'NOTE', 1, NULL, NULL)");
      st.execute("INSERT INTO FND_NEW_MESSAGES VALUES (0, 'FND_OPEN_FORM', 'D', '&FORM oeffnen', 'NOTE', 1, NULL, NULL)");
      st.execute("INSERT INTO FND_NEW_MESSAGES VALUES (0, 'FND_USERS_FORM', 'US', 'Users', 'NOTE', 1, NULL, NULL)");
      st.execute("INSERT INTO FND_NEW_MESSAGES VALUES (0, 'FND_USERS_FORM', 'D', 'Benutzer', 'NOTE', 1, NULL, NULL)");
    }
    AppsContext ctx = new AppsContext(dbc);
    Message msg = new Message("FND", "FND_OPEN_FORM");
    msg.setToken("FORM", "FND_USERS_FORM", true);
    assertEquals("Benutzer oeffnen", msg.getMessageText(ctx.getResourceStore(), "D"));
    assertEquals("Open Users", msg.getMessageText(ctx.getResourceStore()));
    ctx.free();
  }
}
