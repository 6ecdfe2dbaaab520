package oracle.jbo.common;

import sun.misc.Ref;

/**
 * Bucket node of WeakHashtableImpl: the Ref referent is the value, key holds the key.
 */
class CacheEntry extends Ref
{
  int hash;
  Object key;
  CacheEntry next;

  public Object reconstitute()
  {
    return null;
  }
}
