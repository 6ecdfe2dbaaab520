/*
 * Gives one list API over two stores, chosen once at construction: a plain java.util.Vector when
 * JboEnvUtil.isApplet() is true, otherwise a WeakVectorImpl that holds each element through a Ref.
 * mUseVector records the choice, and every method casts mImpl to match it and forwards the call.
 * In the Vector case elements are held strongly and never drop out on their own.
 */
package oracle.jbo.common;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class implements a vector which retains weak
 * references to the objects it maps.
 * Only those methods necessary for Jbo are implemented.
 */
public class WeakVector
{
  /* members: */

  boolean mUseVector = false;
  /**
   * Holds either a Vector or a WeakVectorImpl; its type must match mUseVector, or the casts below
   * throw ClassCastException.
   */
  Object mImpl;

  /* constructors */

  public WeakVector( int initialCapacity, int capacityIncrement )
  {
    if (JboEnvUtil.isApplet())
    {
      mImpl = new Vector(initialCapacity, capacityIncrement );
      mUseVector = true;
    }
    else
    {
      mImpl = new WeakVectorImpl(initialCapacity, capacityIncrement );
    }
  }

  public WeakVector( int initialCapacity )
  {
    if (JboEnvUtil.isApplet())
    {
      mImpl = new Vector( initialCapacity );
      mUseVector = true;
    }
    else
    {
      mImpl = new WeakVectorImpl( initialCapacity );
    }
  }

  public WeakVector()
  {
    if (JboEnvUtil.isApplet())
    {
      mImpl = new Vector();
      mUseVector = true;
    }
    else
    {
      mImpl = new WeakVectorImpl();
    }
  }

  /* methods */

  public final void copyInto( Object[] obj )
  {
    if (mUseVector)
    {
      ((Vector)mImpl).copyInto( obj );
    }
    else
    {
      ((WeakVectorImpl)mImpl).copyInto( obj );
    }
  }

  public final void trimToSize()
  {
    if (mUseVector)
    {
      ((Vector)mImpl).trimToSize();
    }
    else
    {
      ((WeakVectorImpl)mImpl).trimToSize();
    }
  }

  public final void ensureCapacity( int cap )
  {
    if (mUseVector)
    {
      ((Vector)mImpl).ensureCapacity(cap);
    }
    else
    {
      ((WeakVectorImpl)mImpl).ensureCapacity(cap);
    }
  }

  public final void setSize( int newSize )
  {
    if (mUseVector)
    {
      ((Vector)mImpl).setSize(newSize);
    }
    else
    {
      ((WeakVectorImpl)mImpl).setSize(newSize);
    }
  }

  public final int capacity()
  {
    return mUseVector ? ((Vector)mImpl).capacity() :
                        ((WeakVectorImpl)mImpl).capacity();
  }

  public final int size()
  {
    // In the weak case this counts stored slots, including slots whose object has been collected,
    // so it can exceed the number of objects that elementAt or elements() will yield.
    return mUseVector ? ((Vector)mImpl).size() :
                        ((WeakVectorImpl)mImpl).size();
  }

  public final boolean isEmpty()
  {
    return mUseVector ? ((Vector)mImpl).isEmpty() :
                        ((WeakVectorImpl)mImpl).isEmpty();
  }

  public final Enumeration elements()
  {
    return mUseVector ? (((Vector)mImpl).elements()) : 
                   (((WeakVectorImpl)mImpl).elements());
  }

  public final boolean contains( Object elem )
  {
    return mUseVector ? (((Vector)mImpl).contains(elem)) : 
                   (((WeakVectorImpl)mImpl).contains(elem));
  }

  public final void addElement( Object obj )
  {
    // In the weak case, adding first drops every collected slot, so size() afterwards can be less
    // than the old size plus one.
    if (mUseVector)
    {
      ((Vector)mImpl).addElement(obj);
    }
    else
    {
      ((WeakVectorImpl)mImpl).addElement(obj);
    }
  }

  public final void removeElementAt( int index )
  {
    if (mUseVector)
    {
      ((Vector)mImpl).removeElementAt(index);
    }
    else
    {
      ((WeakVectorImpl)mImpl).removeElementAt(index);
    }
  }

  public final boolean removeElement( Object elem )
  {
    return mUseVector ? (((Vector)mImpl).removeElement(elem)) : 
                   (((WeakVectorImpl)mImpl).removeElement(elem));
  }

  public final void removeAllElements()
  {
    if (mUseVector)
    {
      ((Vector)mImpl).removeAllElements();
    }
    else
    {
      ((WeakVectorImpl)mImpl).removeAllElements();
    }
  }

  public final String toString()
  {
    return mImpl.toString();
  }

  public final Object elementAt( int index )
  {
    // Indexes count raw slots; in the weak case a collected or null slot yields null instead of an
    // object.
    return mUseVector ? (((Vector)mImpl).elementAt(index)) 
                      : (((WeakVectorImpl)mImpl).elementAt(index));
  }
}
