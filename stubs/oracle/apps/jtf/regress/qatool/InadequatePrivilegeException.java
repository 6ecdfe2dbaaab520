// Stand-in for the diagnostics tool's exception (see QAManager): the user may not run diagnostics with the
// responsibility asked for.
package oracle.apps.jtf.regress.qatool;

public class InadequatePrivilegeException extends Exception {
  private static final long serialVersionUID = 1L;

  public InadequatePrivilegeException(String message) { super(message); }
}
