// Stand-in for the diagnostics tool (a host program that runs the products' diagnostic tests): runs one test
// from the command line with its inputs as NAME=value, in a session of the user and responsibility the test
// switches to, and prints the versions, the report, warnings, errors and fixes.
//   java ... -DJTFDBCFILE=<dbc> oracle.apps.jtf.regress.qatool.QAManager <test class> [Input=value ...]
package oracle.apps.jtf.regress.qatool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import oracle.apps.fnd.common.WebAppsContext;
import oracle.apps.jtf.base.resources.Architecture;
import oracle.apps.jtf.base.resources.FrameworkException;
import oracle.apps.jtf.base.session.FWSession;
import oracle.apps.jtf.base.session.SessionManager;

public class QAManager {
  private QAManager() {}

  /**
   * Makes the current session one of the user with the responsibility of the application; the user must have
   * the responsibility (FND_USER_RESP_GROUPS).
   */
  public static void switchUserContext(String user, String appShortName, int respId) throws InadequatePrivilegeException {
    try {
      WebAppsContext ctx = (WebAppsContext) Architecture.createAppsContext();
      if (!ctx.createSession(user)) throw new InadequatePrivilegeException("No session for " + user);
      int appId = -1;
      Connection conn = ctx.getJDBCConnection();
      try (PreparedStatement ps = conn.prepareStatement("SELECT A.APPLICATION_ID FROM FND_APPLICATION A,"
          + " FND_USER_RESP_GROUPS G WHERE A.APPLICATION_SHORT_NAME = ? AND G.USER_ID = ? AND G.RESPONSIBILITY_ID = ?"
          + " AND G.RESPONSIBILITY_APPLICATION_ID = A.APPLICATION_ID")) {
        ps.setString(1, appShortName);
        ps.setInt(2, ctx.getUserId());
        ps.setInt(3, respId);
        try (ResultSet rs = ps.executeQuery()) {
          if (rs.next()) appId = rs.getInt(1);
        }
      } catch (SQLException e) {
        throw new InadequatePrivilegeException(e.toString());
      } finally {
        ctx.releaseJDBCConnection();
      }
      if (appId == -1)
        throw new InadequatePrivilegeException(user + " does not have responsibility " + respId + " of " + appShortName);
      ctx.setSecurityContext(-1, ctx.getUserId(), respId, appId, 0, -1, null);
      SessionManager.setSession(new FWSession(ctx));
    } catch (FrameworkException e) {
      throw new InadequatePrivilegeException(e.getMessage());
    }
  }

  public static void main(String[] args) throws Exception {
    if (args.length < 1) {
      System.out.println("Usage: QAManager <test class> [Input=value ...]");
      return;
    }
    QATestInterface test = (QATestInterface) Class.forName(args[0]).getDeclaredConstructor().newInstance();
    for (int i = 1; i < args.length; i++) {
      int eq = args[i].indexOf('=');
      if (eq > 0 && test instanceof QATestImpl) ((QATestImpl) test).setInputValue(args[i].substring(0, eq), args[i].substring(eq + 1));
    }
    System.out.println(test.getComponentName() + ": " + test.getTestName() + " - " + test.getTestDesc());
    if (test instanceof QATestImpl) System.out.println("Classes: " + ((QATestImpl) test).version.getClassNames());
    boolean ok = test.runTest();
    System.out.println("Result: " + (ok ? "passed" : "failed") + (test.isWarning() ? " with warnings" : ""));
    System.out.println("Report: " + test.getReport());
    if (test.getWarning() != null && test.getWarning().length() > 0) System.out.println("Warnings: " + test.getWarning());
    if (test.getError() != null && test.getError().length() > 0) System.out.println("Errors: " + test.getError());
    if (test.getFixInfo() != null && test.getFixInfo().length() > 0) System.out.println("Fix: " + test.getFixInfo());
  }
}
