// Stand-in for the diagnostics tool's version record of a test (see QAManager): the classes whose versions
// the host shows with the test's report.
package oracle.apps.jtf.regress.qatool;

import java.util.ArrayList;
import java.util.List;

public class QAVersion {
  private final List<String> classNames = new ArrayList<>();

  public void setClass(Object test) { classNames.add(0, test.getClass().getName()); }

  public void addClassName(String className) { classNames.add(className); }

  public List<String> getClassNames() { return classNames; }
}
