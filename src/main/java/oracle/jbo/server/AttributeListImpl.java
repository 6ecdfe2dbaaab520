/*
 * A name–value list kept in two parallel vectors with matching positions.
 */
package oracle.jbo.server;

import java.util.Vector;

import oracle.jbo.AttributeList;

public class AttributeListImpl implements AttributeList {
  Vector names;
  Vector values;
  public AttributeListImpl() {
    super();
    names = new Vector(1);
    values = new Vector(1);
  }
  public AttributeListImpl(int n) {
    super();
    names = new Vector(n);
    values = new Vector(n);
  }
  /**
   * An index at or past the end gives null.
   */
  public Object getAttribute(int i) {
    if (i < values.size())
      return values.elementAt(i);
    else
      return null;
  }
  public Object getAttribute(String s) {
    int i = names.indexOf(s);
    if (i > -1)
      return getAttribute(i);
    else
      return null;
  }
  /**
   * An index at or past the end is silently ignored.
   */
  public void setAttribute(int i, Object o) {
    if (i < names.size())
      values.setElementAt(o, i);
  }
  /**
   * An existing name keeps its position; a new name is appended with its value.
   */
  public void setAttribute(String s, Object o) {
    int i = names.indexOf(s);
    if (i > -1)
      values.setElementAt(o, i);
    else {
      names.addElement(s);
      values.addElement(o);
    }
  }
  public String[] getAttributeNames()
  {
    String[] ret = new String[names.size()];
    names.copyInto(ret);
    return ret;
  }

  public int getAttributeCount() {
    return names.size();
  }
  public int getAttributeIndexOf(String s) {
    return names.indexOf(s);
  }
}
