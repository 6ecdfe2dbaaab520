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
}
