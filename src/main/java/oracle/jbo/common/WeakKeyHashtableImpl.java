package oracle.jbo.common;

import java.util.Dictionary;
import java.util.Enumeration;

/**
 *  This class implements a hashtable, which <b>retains a weak
 *  reference to the Keys it maps to the objects</b>.
 *  It inherits from Dictionary.
 */
public class WeakKeyHashtableImpl extends Dictionary
{

//@members

  //@fields
  private WeakKeyEntry table[]; //  The hash table data.
  
  /**
   * Package-private so WeakKeyEnumerator can decrement it; it counts collected entries until a
   * walk unlinks them.
   */
  int count;  //  The total number of WeakKeyEntry in the hash table.
  private int threshold;       //  Rehashes the table when 
                               //  count exceeds this threshold.
  private float loadFactor;    //  The load factor for the hashtable.

  //@methods

  private void init(int initcap, float ldfactor)
  {
    // Both arguments must be positive; threshold is truncated, e.g. 101 * 0.75 gives 75.
    if (initcap<=0 || ldfactor<=0.0)
    {
      throw new IllegalArgumentException();
    }
    loadFactor = ldfactor;
    table = new WeakKeyEntry[initcap];
    threshold = (int)(initcap * ldfactor);
  }



  /**
   *  Constructs a new WeakKeyHashtable with the specified
   *  capacity and the
   *  specified load factor. 
   *  The new hashtable will have "initialCapacity" capacity
   *  and "loadFactor" load factor.
   */
  public WeakKeyHashtableImpl(int initcap, float ldfactor)
  {
    init(initcap, ldfactor);
  }



  /**
   *  Constructs a new WeakKeyHashtable with the specified 
   *  capacity and a default
   *  load factor, which is 0.75.
   */
  public WeakKeyHashtableImpl(int initcap)
  {
    init(initcap, (float)0.75);
  }



  /**
   *  Constructs a new WeakKeyHashtable with a default capacity and load
   *  factor, which is (101, 0.75).
   */
  public WeakKeyHashtableImpl()
  {
    try
    {
      init(101, (float)0.75);
    }
    catch (IllegalArgumentException e)
    {
      //  Cannot happen with these arguments
      throw new Error("panic");
    }
  }


  /**
   *  size()
   */
  public int size()
  {
    return count;
  }

  /**
   *  isEmpty()
   */
  public boolean isEmpty()
  {
    return count==0;
  }

  /**
   *  keys()
   */
  public synchronized Enumeration keys()
  {
    return new WeakKeyEnumerator(this, table, true);
  }

  /**
   *  elements()
   */
  public synchronized Enumeration elements()
  {
    return new WeakKeyEnumerator(this, table, false);
  }

  /**
   *  get(key)
   */
  public synchronized Object get(Object key)
  {
    WeakKeyEntry e;
    WeakKeyEntry p = null;
    int index;
    Object refObj;

    //  Finds the index in the table of WeakKeyEntry
    int code = key.hashCode();
    WeakKeyEntry[] tab = table;
    // The sign bit is masked so a negative hash code still gives a non-negative index.
    index = (code & 0x7fffffff) % tab.length;
    e = tab[index];
    while (e != null)
    {
      // The walk unlinks entries whose keys were collected; p stays on the last live entry so
      // unlinking keeps the chain intact.
      refObj = e.check();
      if (refObj == null)         // Garbage Collected, delete
      {
        if (p == null)
        {
          tab[index] = e.next;
        }
        else
        {
          p.next = e.next;
        }
        count--;
      }
      else
      {
        // The stored hash is compared first, so equals runs only on likely matches.
        if (e.hash == code && refObj.equals(key))
          return e.val;
        p = e;
      }
      e = e.next;
    }
    return null;
  }



  /**
   * = rehash =
   *
   * "Rehashes" or enlarges the hashtable.
   * The method is called internally to rehash the table whenever the
   * capacity is exceeded.
   */
  protected void rehash()
  {
    int i;
    int index;
    int oldCapacity = table.length;
    WeakKeyEntry oldTable[] = table;
    WeakKeyEntry E1, E2;

    // Capacity grows to 2n + 1, e.g. 101 becomes 203 with threshold 152.
    int newi = oldCapacity * 2 + 1;
    WeakKeyEntry newTable[] = new WeakKeyEntry[newi];

    threshold = (int)(newi * loadFactor);
    table = newTable;

    for (i = oldCapacity; i-- > 0;)
    {
      E1 = oldTable[i];
      while (E1 != null)
      {
        E2 = E1;
        E1 = E1.next;
        // Entries whose keys were collected are dropped rather than moved, so count can fall below
        // threshold.
        if (E2.check() == null)
        {
          count--;
        }
        else
        {
          index = (E2.hash & 0x7FFFFFFF) % newi;
          E2.next = newTable[index];
          newTable[index] = E2;
        }
      }
    }
  }



  /*
   * If the key is already in the hashtable, its old value is replaced
   * and returned. Otherwise, a reference is established between the
   * (key, new value) pair added to the hashtable, and null is returned.
   */
  public synchronized Object put(Object key, Object value)
  {
    WeakKeyEntry e;
    WeakKeyEntry p = null;
    int inx;       // Finds the index in the table to store the WeakKeyEntry
    int code;
    Object refObj;
    Object oldValue;

    //  Make sure the value is not null
    if (value == null)
    {
      throw new NullPointerException();
    }

    //  Makes sure the key is not already in the Hashtable.
    code = key.hashCode();
    WeakKeyEntry[] tab = table;

    //  Finds the index in the table to store the WeakKeyEntry
    inx = (code & 0x7fffffff) % tab.length;
    e = tab[inx];
    while (e != null)
    {
      // Collected entries in this bucket are purged on the way; a live match keeps its key
      // reference and only the value changes.
      refObj = e.check();
      if (refObj == null)
      {
        if (p == null)
        {
          tab[inx] = e.next;
        }
        else
        {
          p.next = e.next;
        }
        count--;
      }
      else if (e.hash == code && refObj.equals(key))
      {
        oldValue = e.val;
        e.val = value;
        return oldValue;
      }
      else
      {
        p = e;
      }
      e = e.next;
    }

    // Growth happens before inserting, and the call is retried because inx was computed for the
    // old table length.
    if (count >= threshold)
    {
      rehash();
      return put(key, value);
    }

    // New entries go at the head of their bucket.
    e = new WeakKeyEntry();
    e.next = table[inx];
    table[inx] = e;
    ++count;

    e.hash = code;
    e.val = value;
    // The key is held only through the Ref, but val is a strong reference, so a value that refers
    // to its key keeps that entry alive.
    e.setThing(key);

    return null;
  }



  /**
   *  remove(key)
   */
  public synchronized Object remove(Object key)
  {
    WeakKeyEntry e;
    WeakKeyEntry p;
    int inx;
    int code;
    Object refObj;

    //  Finds the index in the table of WeakKeyEntry
    code = key.hashCode();
    WeakKeyEntry[] tab = table;
    inx = (code & 0x7fffffff) % tab.length;
    e = tab[inx];
    p = null;
    while (e != null)
    {
      refObj = e.check();
      // Entries with collected keys are unlinked and the scan continues; p is not advanced past
      // them.
      if (refObj == null || (e.hash == code && refObj.equals(key)))
      {
        //  Deletes e from the list
        if (p != null)
          p.next = e.next;
        else
          table[inx] = e.next;
        // count drops for every unlinked entry, collected or matched.
        --count;
        if (refObj == null)
        {
          e = e.next;
          continue;
        }
        return e.val;
      }
      p = e;
      e = e.next;
    }
    return null;
  }

} /* class WeakKeyHashtableImpl */
