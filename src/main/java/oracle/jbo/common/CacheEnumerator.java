/*
 * Walks every bucket chain of a weak cache table, yielding either keys or values, and skips
 * entries whose value is gone. hasMoreElements finds and holds the next live value; nextElement
 * hands it out and clears it, so the walk moves forward only on consumption.
 */
package oracle.jbo.common;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumerates the keys or values of a WeakHashtableImpl, skipping entries whose value was
 * collected.
 */
class CacheEnumerator implements Enumeration
{
  WeakHashtableImpl hashtab;
  boolean keys;
  int index;
  CacheEntry table[];
  CacheEntry entry = null;
  Object nextValue = null;

  CacheEnumerator(WeakHashtableImpl hashtab, CacheEntry table[], boolean keys)
  {
    this.hashtab = hashtab;
    this.table = table;
    this.keys = keys;
    // Buckets are visited from the last index down to 0.
    index = table.length;
  }

  public boolean hasMoreElements()
  {
    // A held value means the current entry is still unconsumed, so repeated calls do not advance.
    while (nextValue == null)
    {
      if (entry != null)
      {
        // Steps off the entry just consumed before looking further.
        entry = entry.next;
      }
      while (entry == null)
      {
        // Once the index drops below 0 every later call also returns false.
        if (--index < 0)
        {
          return false;
        }
        entry = table[index];
      }
      // check() gives the entry's value, or null once it is gone, in which case the loop moves to
      // the next entry.
      nextValue = entry.check();
    }
    return true;
  }

  public Object nextElement()
  {
    if (!hasMoreElements())
    {
      throw new NoSuchElementException("CacheEnumerator");
    }
    // In key mode the held value only proves the entry is live; the key is returned instead.
    Object ret = keys ? entry.key : nextValue;
    // Clearing the held value makes the next hasMoreElements move past this entry.
    nextValue = null;
    return ret;
  }
}
