package oracle.jbo.common;

/**
 * Hashtable that holds its keys weakly (see WeakKeyHashtableImpl).
 */
public class WeakKeyHashtable extends WeakKeyHashtableImpl
{
  public WeakKeyHashtable(int initialCapacity)
  {
    super(initialCapacity);
  }

  public WeakKeyHashtable()
  {
    super();
  }
}
