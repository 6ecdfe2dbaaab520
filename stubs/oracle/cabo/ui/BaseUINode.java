/*
 * Stand-in for the UI bean toolkit's node class (the toolkit itself can't be had): a named node
 * holding attribute values and an ordered list of indexed children.
 */
package oracle.cabo.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseUINode
{
  private String _id;
  private final Map<String, Object> _attrs = new HashMap<String, Object>();
  private final List<Object> _children = new ArrayList<Object>();

  public BaseUINode()
  {
  }

  public BaseUINode(String id)
  {
    _id = id;
  }

  public String getID()
  {
    return _id;
  }

  public void setID(String id)
  {
    _id = id;
  }

  public Object getAttributeValue(RenderingContext context, AttributeKey key)
  {
    return _attrs.get(key.getAttributeName());
  }

  public Object getAttributeValue(AttributeKey key)
  {
    return _attrs.get(key.getAttributeName());
  }

  public void setAttributeValue(AttributeKey key, Object value)
  {
    _attrs.put(key.getAttributeName(), value);
  }

  public void addIndexedChild(Object child)
  {
    _children.add(child);
  }

  public int getIndexedChildCount()
  {
    return _children.size();
  }

  /** The indexed children, in order. */
  public List<Object> getIndexedChildList()
  {
    return _children;
  }
}
