// Stand-in for the diagnostics tool's test interface (oracle.apps.jtf.regress.qatool, a host program): what a
// diagnostic test offers to the host that runs it (see QAManager).
package oracle.apps.jtf.regress.qatool;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface QATestInterface {
  /** The test runs from the browser and from the command line. */
  int BOTH_MODE = 3;

  String getTestName();

  String getTestDesc();

  String getComponentName();

  boolean runTest();

  boolean runTest(HttpServletRequest request, HttpServletResponse response);

  String getReport();

  String getError();

  String getWarning();

  String getFixInfo();

  boolean isFatal();

  boolean isWarning();
}
