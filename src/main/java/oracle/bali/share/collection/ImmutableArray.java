package oracle.bali.share.collection;

import java.util.Enumeration;
import java.util.Vector;

/**
 * An array that can't be changed once made: its elements are copied in and only read after.
 */
public class ImmutableArray
{
  private final Object[] _elements;

  public ImmutableArray()
  {
    _elements = new Object[0];
  }

  public ImmutableArray(Object[] elements)
  {
    _elements = elements.clone();
  }

  public ImmutableArray(Enumeration elements)
  {
    this(_toVector(elements));
  }

  public ImmutableArray(Vector elements)
  {
    _elements = elements.toArray();
  }

  public int size()
  {
    return _elements.length;
  }

  public Object get(int index)
  {
    return _elements[index];
  }

  private static Vector _toVector(Enumeration elements)
  {
    Vector v = new Vector();
    while (elements.hasMoreElements())
      v.addElement(elements.nextElement());
    return v;
  }
}
