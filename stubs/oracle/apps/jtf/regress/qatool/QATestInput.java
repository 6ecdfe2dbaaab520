// Stand-in for the diagnostics tool's test input (see QAManager): a named input of a test with its value.
package oracle.apps.jtf.regress.qatool;

public class QATestInput {
  private final String name;
  private Object value;

  public QATestInput(String name, Object defaultValue) {
    this.name = name;
    this.value = defaultValue;
  }

  public String getName() { return name; }

  public Object getValue() { return value; }

  public void setValue(Object value) { this.value = value; }
}
