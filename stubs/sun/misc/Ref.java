/*
 * Stand-in for sun.misc.Ref, which is gone from the JDK: a softly held
 * referent that the garbage collector may clear, rebuilt on demand by the
 * subclass's reconstitute().
 */
package sun.misc;

import java.lang.ref.SoftReference;

public abstract class Ref
{
  private SoftReference<Object> thing;

  public Ref()
  {
  }

  /** The referent, or null when it has been cleared; never rebuilds it. */
  public synchronized Object check()
  {
    return thing == null ? null : thing.get();
  }

  /** The referent, rebuilt through reconstitute() when it has been cleared. */
  public synchronized Object get()
  {
    Object o = check();
    if (o == null)
    {
      o = reconstitute();
      setThing(o);
    }
    return o;
  }

  public synchronized void setThing(Object obj)
  {
    thing = obj == null ? null : new SoftReference<Object>(obj);
  }

  public abstract Object reconstitute();
}
