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
    assertEquals(0, ctx.getUserId());
    assertFalse(sm.validateLogin("SYSADMIN", "WRONG"));
    assertFalse(sm.validateLogin("NOBODY", "SYSADMIN"));
  }

  @Test public void createdUsersCanLogInAndChangeTheirPassword() {
    SessionManager sm = ctx.getSessionManager();
    StringBuffer id = new StringBuffer();
    assertTrue(sm.createUser("JDOE", "WELCOME1", id));
    assertTrue(ctx.getErrorStack().getAllMessages(), sm.validateLogin("JDOE", "WELCOME1"));
    assertTrue(sm.changePassword("JDOE", "WELCOME1", "WELCOME2", "WELCOME2"));
    assertFalse(sm.validateLogin("JDOE", "WELCOME1"));
    assertTrue(sm.validateLogin("JDOE", "WELCOME2"));
  }

  @Test public void logsInWithAResponsibilityTheEncryptedPasswordAndAnUpgradedWebPassword() throws Exception {
    SessionManager sm = ctx.getSessionManager();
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
    assertTrue(sm.validateIcxLogin("SYSADMIN", "SYSADMIN", stored, null));
    assertFalse(sm.validateIcxLogin("SYSADMIN", "WRONG", stored, null));
    String web = new AolSecurity().encrypt("WELCOME1", "APPS");
    assertFalse(sm.upgradeWebPassword("SYSADMIN", web, "WRONG"));
    assertTrue(sm.upgradeWebPassword("SYSADMIN", web, "APPS"));
    assertTrue(sm.validateLogin("SYSADMIN", "WELCOME1"));
  }
}
