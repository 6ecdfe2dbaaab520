/*
 * Pool subclass whose members must implement Poolable, defaulting to GenericPoolObj, with a shared
 * instance that getInstance creates lazily. PoolManager reaches that instance reflectively through
 * getInstance and caches it per pool class.
 */
package oracle.apps.fnd.common.pool;

import oracle.apps.fnd.common.Pool;
import oracle.apps.fnd.common.Poolable;
import oracle.apps.fnd.common.VersionInfo;

public class GenericPool extends Pool 
{
  public static final String	RCS_ID =
				VersionInfo.recordVersion("$Header: GenericPool.java 115.0 2003/08/08 18:53:33 devuser noship $", GenericPool.class);

  private Class mPoolableClass = GenericPoolObj.class;
  private static GenericPool mInstance = null;

  protected GenericPool() 
  {
    this(GenericPoolObj.class);
  }  

  /**
   * A class that does not implement Poolable makes setPoolableClass return null, which becomes an
   * IllegalArgumentException. The object limit of Integer.MAX_VALUE leaves the count effectively
   * unbounded.
   */
  protected GenericPool(Class poolableClass) throws IllegalArgumentException
  {
    if (null == setPoolableClass(poolableClass) ) 
    {
      throw new IllegalArgumentException(""+poolableClass+" must implement Poolable");
    }  

    setSelectionPolicy(3);
    setMaxWaitTime(10000L);
    setMaxNumberObjects(Integer.MAX_VALUE);
    return;
  }  

  public Class getPoolableClass() throws NullPointerException
  {
    return this.mPoolableClass;
  }
  
  /**
   * Leaves the current class unchanged on rejection, and a null argument throws from
   * isAssignableFrom.
   */
  protected Class setPoolableClass(Class poolableClass) throws NullPointerException
  { 
    if (!Poolable.class.isAssignableFrom(poolableClass)) 
    {
      return null;
    }  
  
    this.mPoolableClass = poolableClass;
    return this.mPoolableClass;
  }  

  public static synchronized Pool getInstance() 
  {
    if (null == mInstance) 
    {
      mInstance = new GenericPool();
    }  

    return mInstance;
  }

  public String toString()
  {
    StringBuffer buffer = new StringBuffer();

    buffer.append("[").append(GenericPool.class.getName()).append("@");
    buffer.append(Integer.toHexString(this.hashCode()));
    buffer.append("]");

    return buffer.toString();
  }
}
