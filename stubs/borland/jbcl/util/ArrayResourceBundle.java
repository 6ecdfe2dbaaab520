// Stand-in for the UI library's borland.jbcl.util.ArrayResourceBundle: a resource bundle whose strings are an array
// read by position; the keys are the positions as decimal strings.
package borland.jbcl.util;

import java.util.Collections;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

public abstract class ArrayResourceBundle extends ResourceBundle {
  private Object[] contents;

  protected abstract Object[] getContents();

  private synchronized Object[] contents() {
    if (contents == null)
      contents = getContents();
    return contents;
  }

  public final Object getObject(int index) {
    return contents()[index];
  }

  public final String getString(int index) {
    return (String) getObject(index);
  }

  protected Object handleGetObject(String key) {
    try {
      int i = Integer.parseInt(key);
      return i >= 0 && i < contents().length ? contents()[i] : null;
    } catch (NumberFormatException e) {
      return null;
    }
  }

  public Enumeration<String> getKeys() {
    Vector<String> keys = new Vector<>();
    for (int i = 0; i < contents().length; i++)
      keys.add(String.valueOf(i));
    return Collections.enumeration(keys);
  }
}
