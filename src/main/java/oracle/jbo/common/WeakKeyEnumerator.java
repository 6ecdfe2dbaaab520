package oracle.jbo.common;

import java.util.Enumeration;
import java.util.NoSuchElementException;

//--------------------------------------------------------------------------

/**
 *  This class is used to enumerate the WeakKeyEntries in a hashtable.
 *  It implements the Enumeration interface.
 */
class WeakKeyEnumerator implements Enumeration
{

//@members
  WeakKeyHashtableImpl hashtab;
  boolean keys;
  int index;
  WeakKeyEntry table[];            //  Current iteration Entry and Table row.
  WeakKeyEntry entry = null;
  WeakKeyEntry prevEntry = null;

//@constructor

  WeakKeyEnumerator(WeakKeyHashtableImpl hashtab, WeakKeyEntry table[], 
                    boolean keys)
  {
    this.hashtab = hashtab;
    this.table = table;
    this.keys = keys;
    // index starts one past the last bucket; buckets are walked from the end toward 0.
    index = table.length;
  }

//@methods

  /**
   *  hasMoreElements
   */
  public boolean hasMoreElements()
  {
    while (index >= 0)
    {
      while (entry != null)
      {
        // Entries with collected keys are unlinked as they are passed, so enumerating also shrinks
        // the table.
        if (entry.check() != null) return true;
        // collected key: unlink the entry under the table's lock, unless a put, get or remove has
        // unlinked it or put an entry before it since this walk reached it
        synchronized (hashtab)
        {
          if ((prevEntry == null ? table[index] : prevEntry.next) != entry)
          {
            entry = entry.next;
            continue;
          }
          if (prevEntry == null)
          {
            table[index] = entry.next;
            entry = entry.next;
          }
          else
          {
            prevEntry.next = entry.next;
            entry = entry.next;
          }
          // count is package-private in WeakKeyHashtableImpl so the table's size stays in step with
          // this unlinking.
          hashtab.count--;
        }
      }
      // A new bucket starts with no predecessor, so an unlink there must update the bucket head.
      prevEntry = null;
      while (--index >= 0 && (entry = table[index]) == null) ;
    }
    return false;
  }

  /**
   *  nextElement
   */
  public Object nextElement()
  {
    WeakKeyEntry e;
    while (index >= 0)
    {
      if (entry == null)
        while (--index >= 0 && (entry = table[index]) == null) ;
      if (entry != null)
      {
        e = entry;
        entry = e.next;
        if (e.check() != null)
        {
          prevEntry = e;
          return ((keys) ? e.check() : e.val);
        }
        else
        {
          // unlinked under the table's lock, and only if the link still leads to e (as above)
          synchronized (hashtab)
          {
            if ((prevEntry == null ? table[index] : prevEntry.next) == e)
            {
              if (prevEntry == null)
              {
                table[index] = e.next;
              }
              else
              {
                prevEntry.next = e.next;
              }
              hashtab.count--;
            }
          }
          continue;
        }
      }
      prevEntry = null;
    }
    throw new NoSuchElementException("WeakKeyEnumerator");
  }

} /* class WeakKeyEnumerator */
