/*
 * Walks the Vector shared with WeakVectorImpl, returning live objects and removing gone slots from
 * it as it passes them.
 */
package oracle.jbo.common;

import java.util.Enumeration;
import java.util.Vector;

import sun.misc.Ref;

/**
 *  This class is used to enumerate the WeakVectorImplRefs in a WeakVectorImpl.
 */
class WeakVectorImplEnumerator implements Enumeration
{
  Vector mList;
  int mIndex = 0;

  /**
   *  Constructor
   */
  WeakVectorImplEnumerator(Vector list)
  {
    mList = list;
  }

  /**
   *  hasMoreElements()
   */
  public synchronized boolean hasMoreElements()
  {
    // Peeks by calling nextElement and then steps mIndex back by one; any gone slots skipped along
    // the way are already removed, so the step lands on the element found.
    boolean hasMore = null != nextElement();
    if (hasMore)
      mIndex--;
    return hasMore;
  } /* hasMoreElements() */
  
  /**
   *  nextElement()
   */
  public synchronized Object nextElement()
  {
    Ref ref;
    Object Value = null;

    while (mIndex < mList.size())
    {
      ref = (Ref)mList.elementAt(mIndex);
      Value = ref == null ? null : ref.check();
      if (ref != null && Value != null)
      {
        ++mIndex;
        break;
      }
      else
      {
        mList.removeElementAt(mIndex);
      }
    }
    // Past the end this returns null rather than throwing NoSuchElementException.
    return Value;
  } /* nextElement() */   

} /* class WeakVectorImplEnumerator */
