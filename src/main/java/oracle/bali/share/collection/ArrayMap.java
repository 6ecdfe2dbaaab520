/*
 * Stores key-value pairs in a single Object array, each key followed by its value, and scans it
 * linearly on each lookup. The instance methods track how many pairs are in use with a counter and
 * leave spare null slots at the end of the array. The static methods work on a bare array with no
 * counter, so callers must keep the returned array, since growing or shrinking replaces it.
 * Enumerations walk the array backwards in steps of two.
 */
package oracle.bali.share.collection;

import java.util.Dictionary;
import java.util.Enumeration;

/**
 * An implementation of the Dictionary class that is optimized for small
 * sets of key-value pairs.  The default behavior is to use equality
 * for comparisons, rather then identity (==).  This behaviour may be
 * changed if the class is subclass.
 */
public class ArrayMap extends Dictionary
  implements Cloneable
{
  /**
   * Pairs sit at even index 2i (key) and 2i+1 (value); slots past 2 * _size are null when spare.
   */
  private Object[]  _array;
  /**
   * Number of pairs in use, so the next free key slot is 2 * _size.
   */
  private int       _size;
  private int       _increment;
  
  public ArrayMap()
  {
    this(0,1);
  }

  public ArrayMap(int capacity)
  {
    this(capacity, 1);
  }

  public ArrayMap(int capacity, int increment)
  {
    if (increment < 1 || capacity < 0)
      throw new IllegalArgumentException();
    
    // Keys and values are stored interleaved, so two slots per entry
    if (capacity > 0)
      _array    = new Object[2 * capacity];

    _increment  = 1;
  }

  public ArrayMap(Dictionary dictionary)
  {
    if (dictionary != null)
    {
      int size  = dictionary.size();

      if (size > 0)
      {
        _array    = new Object[size * 2];
        _size     = size;

        Enumeration enumerator = dictionary.keys();

        for (int i = 0; enumerator.hasMoreElements(); )
        {
          Object key = enumerator.nextElement();

          _array[i++] = key;
          _array[i++] = dictionary.get(key);
        }
      }
      
      _increment  = 1;
    }
  }

  /**
   * Returns a new array with the new pair at slots 0 and 1 and the old contents shifted up by two.
   * For example, [a,1,b,2] with increment 1 becomes [k,v,a,1,b,2]; every extra increment adds one
   * more pair of null slots at the end.
   */
  static private Object[] _addToArray(Object[] array,
                                      Object   key,
                                      Object   value,
                                      int      increment)
  {
    Object[] newArray = null;

    if (array != null)
    {
      int length = array.length;
      newArray = new Object[length + (increment * 2)];
      System.arraycopy(array, 0, newArray, 2, length);
    }
    else
      newArray = new Object[2 * increment];

    newArray[0] = key;
    newArray[1] = value;

    return newArray;
  }
  
  // ----- Public Methods ---------------------------------------------------

  public Object clone()
  {
    try
    {
      ArrayMap dict = (ArrayMap)super.clone();

      if (_array != null)
        dict._array = _array.clone();
      dict._size = _size;
      dict._increment = _increment;
      
      return dict;
    }
    catch (CloneNotSupportedException e)
    {
      return null;
    }
  }

  public Enumeration elements()
  {
    // Starts at the last used value slot and steps down by two, so values come back last to first;
    // an empty map yields null rather than an empty enumeration.
    return (_size == 0) ? null : new EveryOther(_array, _size * 2 - 1);
  }

  public boolean equals(Object o)
  {
    if (o == this)
      return true;

    if (!(o instanceof Dictionary))
      return false;

    // Compare sizes
    Dictionary oDictionary = (Dictionary)o;
    int size = size();

    if (oDictionary.size() != size)
      return false;

    // Compare keys and values
    Object[] oArray = _array;

    for (int i = 0; i < size; i++)
    {
      Object key    = _array[i * 2];
      Object value  = _array[(i * 2) + 1];
      Object oValue = oDictionary.get(key);

      // Values match if both are the same reference, or if the non-null value equals the other
      // one.
      if (value != oValue && (value == null || !value.equals(oValue)))
        return false;
    }

    return true;
  }
  
  public Object get(Object key)
  {
    return getByEquality(_array, key);
  }

  /**
   * Tries a reference match over the whole array first and falls back to equals only when that
   * finds nothing or maps to null.
   */
  static public Object get(Object[] array, Object key)
  {
    Object value = getByIdentity(array, key);

    if (value == null)
      value = getByEquality(array, key);

    return value;
  }
  
  static public Object getByEquality(Object[] array, Object key)
  {
    Object element = null;

    if (array != null)
    {
      int length = array.length;

      for (int i = 0; i < length; i += 2)
      {
        // A null key marks the start of the spare slots, so the scan stops there instead of
        // calling equals on null.
        if (array[i] == null)
        {
          element = null;
          break;
        }

        if (array[i].equals(key))
        {
          element = array[i + 1];
          break;
        }
      }
    }

    return element;
  }

  static public Object getByIdentity(Object[] array, Object key)
  {
    Object element = null;

    if (array != null)
    {
      int length = array.length;

      for (int i = 0; i < length; i += 2)
      {
        if (array[i] == key)
        {
          element = array[i + 1];
          break;
        }
      }
    }

    return element;
  }

  static public Enumeration getKeys(Object[] array)
  {
    // Starts at the last even slot of the whole array, so any spare slots at the end come back as
    // null keys.
    return (array == null) ? null : new EveryOther(array, array.length - 2);
  }

  static public Enumeration getValues(Object[] array)
  {
    return (array == null) ? null : new EveryOther(array, array.length - 1);
  }

  public int hashCode()
  {
    Object[] array = _array;
    
    if (array == null)
      return 0;
      
    int size = size();
    int hashCode = 0;

    // Sums key hash XOR value hash over the used pairs only, so spare capacity does not change the
    // result.
    for (int i = 0; i < size * 2; i += 2)
    {
      Object key   = array[i];
      Object value = array[i + 1];

      hashCode += ((key   == null) ? 0 : key.hashCode()) ^
                  ((value == null) ? 0 : value.hashCode());
    }
    
    return hashCode;
  }

  public boolean isEmpty()
  {
    return (_size == 0);
  }

  public Enumeration keys()
  {
    return (_size == 0) ? null : new EveryOther(_array, (_size - 1) * 2);
  }

  public  Object put(Object key, Object value)
  {
    synchronized (this)
    {
      Object[] array = _array;
      Object old = getByEquality(array, key);

      // A missing key appends the pair; a key mapped to null also lands here and is appended
      // again.
      if (old == null)
      {
        int size = _size * 2;

        // With _size 2 and array length 4, size is 4, so the array grows and the pair goes to the
        // front; with length 6 it is written at slots 4 and 5.
        if (array == null || size >= array.length)
          _array = _addToArray(array, key, value, _increment);
        else
        {
          array[size] = key;
          array[size + 1] = value;
        }

        _size++;
      }
      else
        _array = put(array, key, value);

      return old;
    }
  }

  /**
   * Replaces the value of the first equal key in place; otherwise prepends the pair and grows the
   * array by exactly one pair.
   */
  static public Object[] put(Object[] array, Object key, Object value)
  {
    if (array != null)
    {
      int length = array.length;

      for (int i = 0; i < length; i += 2)
      {
        if (array[i].equals(key))
        {
          array[i + 1] = value;
          return array;
        }
      }
    }

    return _addToArray(array, key, value, 1);
  }

  public Object remove(Object key)
  {
    synchronized (this)
    {
      Object[] array = _array;
      Object old = get(array, key);

      if (old != null)
      {
        // Removes in place so the array keeps its length and the freed pair becomes spare slots at
        // the end.
        remove(array, key, false);
        _size--;
      }

      return old;
    }
  }

  static public Object[] remove(Object[] array, Object key)
  {
    return remove(array, key, true);
  }

  static public Object[] remove(Object[] array, Object key, boolean shrink)
  {
    if (array != null)
    {
      int length = array.length;

      for (int i = 0; i < length; i += 2)
      {
        if (array[i].equals(key))
        {
          Object[] newArray = (shrink) ? new Object[length - 2] : array;

          System.arraycopy(array, 0, newArray, 0, i);
          System.arraycopy(array, i + 2, newArray, i, length - i - 2);

          // In place, the tail has been shifted down by two, so the last pair is cleared to keep
          // the spare slots null.
          if (!shrink)
          {
            array[length - 1] = null;
            array[length - 2] = null;
          }

          return newArray;
        }
      }
    }

    return array;
  }

  public int size()
  {
    return _size;
  }

  static private class EveryOther implements Enumeration
  {
    private Object[]  _array;
    private int       _index;

    public EveryOther(Object[] array)
    {
      this(array, 0);
    }

    public EveryOther(Object[] array, int index)
    {
      _array = array;
      _index = index;
    }

    public boolean hasMoreElements()
    {
      return (_index >= 0);
    }

    /**
     * Moves the cursor down by two before returning, so hasMoreElements becomes false once it
     * drops below zero.
     */
    public Object nextElement()
    {
      int index = _index;

      _index = index - 2;

      return _array[index];
    }
  }
}
