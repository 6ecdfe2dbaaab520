/*
 * Keeps objects in a Vector, each wrapped in a WeakVectorImplRef (a Ref); a null slot, or one
 * whose check() returns null, counts as gone. The scanning methods remove gone slots as they meet
 * them. size, capacity, elementAt and removeElementAt work on raw slots, so indexes shift whenever
 * a scan prunes.
 */
package oracle.jbo.common;

import java.util.Enumeration;
import java.util.Vector;

import sun.misc.Ref;

/**
 * This class implements a vector which retains weak
 * references to the objects it maps.
 * Only those methods necessary for Jbo are implemented.
 */
public class WeakVectorImpl
{
  /* members: */

  Vector mList;
  
  /* constructors */

  public WeakVectorImpl( int initialCapacity, int capacityIncrement )
  {
    mList = new Vector( initialCapacity, capacityIncrement );
  }

  public WeakVectorImpl( int initialCapacity )
  {
    mList = new Vector( initialCapacity );
  }

  public WeakVectorImpl()
  {
    mList = new Vector();
  }

  /* methods */

  public final void copyInto( Object[] obj )
  {
    int i=0, j=0;
    Ref r;
    Object o;

    // Example: slots [A, gone, B] with a two-element array copy A, remove the gone slot without
    // advancing j, then copy B, leaving obj [A, B] and the list [A, B]; a shorter array stops the
    // loop early and leaves the rest unpruned.
    while( i < obj.length && j < mList.size() )
    {
      r = (Ref)mList.elementAt(j);
      if (r != null && ((o=r.check()) != null))
      {
        obj[i] = o;
        i++;
        j++;
      }
      else
      {
        mList.removeElementAt(j);
      }
    }
  }

  public final void trimToSize()
  {
    int  i = 0;
    Ref r;

    while( i < mList.size() )
    {
      r = (Ref)mList.elementAt(i);
      if (r == null || (r.check() == null))
      {
        mList.removeElementAt(i);
      }
      else
      {
        i++;
      }
    }
    // Pruned first so the backing array shrinks to live entries only.
    mList.trimToSize();
  }

  public final void ensureCapacity( int cap )
  {
    mList.ensureCapacity(cap);
  }

  public final void setSize( int newSize )
  {
    // Growing pads the list with null slots, which later scans treat as gone and remove.
    mList.setSize(newSize);
  }

  public final int capacity()
  {
    return mList.capacity();
  }

  public final int size()
  {
    return mList.size();
  }

  public final boolean isEmpty()
  {
    return mList.isEmpty();
  }

  public final Enumeration elements()
  {
    return new WeakVectorImplEnumerator(mList);
  }

  public final boolean contains( Object elem )
  {
    int i = 0;
    Ref r;
    Object o = null;

    while (i < mList.size())
    {
      r = (Ref)mList.elementAt(i);
      if(r != null && (o=r.check())!=null && o.equals(elem))
      {
        return true;
      }
      else if (r != null && o!=null)
      {
        i++;
      }
      else
      {
        mList.removeElementAt(i);
      }
    }
    return false;
  }

  public final void addElement( Object obj )
  {
    Ref r;
    Object o = null;

    int i = 0;
    // Each add first sweeps the whole list for gone slots, so adding costs time linear in the
    // list's length.
    while (i < mList.size())
    {
      r = ((Ref)mList.elementAt(i));
      if(r == null || (o=r.check())==null)
      {
        mList.removeElementAt(i);
      }
      else
      {
        i++;
      }
    }
    r = new WeakVectorImplRef();
    r.setThing(obj);
    mList.addElement(r);
  }

  public final void removeElementAt( int index )
  {
    mList.removeElementAt(index);
  }

  public final boolean removeElement( Object elem )
  {
    int i = 0;
    Ref r;
    Object o;

    while (i < mList.size())
    {
      r = (Ref)mList.elementAt(i);
      if(r == null || (o=r.check())==null)
      {
        mList.removeElementAt(i);
      }
      else if(o.equals(elem))
      {
        // Only the first live match is removed; gone slots met before it are dropped as well.
        mList.removeElementAt(i);
        return true;
      }
      else
      {
        i++;
      }
    }
    return false;
  }

  public final void removeAllElements()
  {
    mList.removeAllElements();
  }

  public final String toString()
  {
    return mList.toString();
  }

  public final Object elementAt( int index )
  {
    Ref r = (Ref)mList.elementAt(index);
    return r == null ? null : r.check();
  }

}
