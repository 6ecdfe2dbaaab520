// Stand-in for the diagnostics tool's responsibility list of values (see QAManager): the input shows the
// responsibilities to choose from; until one is chosen the input has no usable value.
package oracle.apps.jtf.regress.qatool;

public class RespLovImpl {
  public String toString() { return "<choose a responsibility id>"; }
}
