// Stand-in for the diagnostics tool's test base class (see QAManager): a test's inputs, mode and version record.
package oracle.apps.jtf.regress.qatool;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class QATestImpl implements QATestInterface {
  protected int mode;
  protected QAVersion version = new QAVersion();
  private final Map<String, QATestInput> inputs = new LinkedHashMap<>();

  public void addInput(QATestInput input) { inputs.put(input.getName(), input); }

  public Object getInputValue(String name) {
    QATestInput input = inputs.get(name);
    return input == null ? null : input.getValue();
  }

  /** Sets an input's value; false if the test has no input of the name. */
  public boolean setInputValue(String name, Object value) {
    QATestInput input = inputs.get(name);
    if (input == null) return false;
    input.setValue(value);
    return true;
  }

  public Map<String, QATestInput> getInputs() { return inputs; }
}
