package oracle.jbo.common;

/**
 * Hashtable that holds its values weakly (see WeakHashtableImpl).
 */
public class WeakHashtable extends WeakHashtableImpl
{
  public WeakHashtable(int initialCapacity)
  {
    super(initialCapacity);
  }

  public WeakHashtable()
  {
    super();
  }

  /**
   * Removes all entries.
   */
  public synchronized void clear()
  {
    java.util.Vector keys = new java.util.Vector();
    for (java.util.Enumeration e = keys(); e.hasMoreElements();)
      keys.addElement(e.nextElement());
    for (int i = 0; i < keys.size(); i++)
      remove(keys.elementAt(i));
  }
}
