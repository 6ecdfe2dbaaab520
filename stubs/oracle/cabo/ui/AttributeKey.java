/*
 * Stand-in for the UI bean toolkit's attribute key (the toolkit itself can't be had): a named key
 * under which a bean keeps an attribute value.
 */
package oracle.cabo.ui;

public class AttributeKey
{
  private final String _name;

  public AttributeKey(String name)
  {
    _name = name;
  }

  public String getAttributeName()
  {
    return _name;
  }

  public String toString()
  {
    return _name;
  }
}
