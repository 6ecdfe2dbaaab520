/*
 * Hands each manager a Pool chosen by the overridable getPoolClass, defaulting to GenericPool. The
 * constructor calls setPool, which resolves the class through getPoolInstance. That method
 * reflectively calls the class's static getInstance and caches the result in a static table shared
 * by every manager, so all managers asking for one pool class receive the same Pool. getPool
 * retries the lookup whenever no pool is held yet.
 */
package oracle.apps.fnd.common.pool;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

import oracle.apps.fnd.common.Pool;
import oracle.apps.fnd.common.VersionInfo;

public class PoolManager 
{
  public static final String  RCS_ID = 
                VersionInfo.recordVersion("$Header: PoolManager.java 115.0 2003/08/08 18:53:50 devuser noship $", PoolManager.class);

 /** name of the static factory method invoked on the pool class
  */                             
  private final static String 
  s_poolInstanceGetter = "getInstance";                           

 /** Hashtable to keep track of the pools already made, keyed by
  *  pool class. One pool of each type is obtained.
  */                                                   
  private static Hashtable
  s_pools = new Hashtable(4);


  /**
   * Stays null when getPoolClass names a class that is not a Pool, and getPool then retries on
   * each call.
   */
  private Pool mPool = null;

 /** Default constructor
  */                                                   
  public PoolManager()
  {
    // A subclass override of getPoolClass runs here, before the subclass's own field initializers
    // have run.
    setPool();
  }

  public final Pool getPool()
  {
    if (null == this.mPool)
    {
      this.setPool();
    }
    return this.mPool;
  }

  /**
   * Synchronized on this manager so concurrent getPool calls resolve the pool once per manager,
   * and later calls return the held pool.
   */
  protected final synchronized Pool setPool()
  {
    if (null != this.mPool)
    {
      return this.mPool;
    } 

    this.mPool = getPoolInstance(getPoolClass());
    return this.mPool;
  }


 /** Returns the shared Pool instance of the given class, obtaining it
  *  through its static getInstance() method on first use.
  *  Returns null if the class is not a Pool.
  */
  private Pool getPoolInstance(Class poolable)
  {
    // Non-Pool classes yield null instead of an exception, leaving mPool unset.
    if(!Pool.class.isAssignableFrom(poolable))
    {
      return null;
    }
 
    try
    {                                                                                                              
      // Locking on the Class object makes the check-then-put atomic per pool class, so two threads
      // cannot both call getInstance for the same class through this method.
      synchronized(poolable)
      { 
        Pool pool = (Pool) s_pools.get(poolable);

        if (null != pool) 
        {
          return pool;
        } 
        else
        { 
          // Looks up the public no-argument getInstance, and invoking it with a null target works
          // only because that method is static.
          Method method = poolable.getMethod(s_poolInstanceGetter, null);                                                                     
          pool = (Pool) 
          method.invoke(null, null);
          s_pools.put(poolable, pool);
          return pool;
        }
      }  
    }                                                                                                           
    catch (Exception e)                                                                                           
    {                                                                                                         
      // Every failure, including a getInstance result that is not a Pool, becomes a
      // RuntimeException whose message names the class and method, adds a reason for the three
      // reflective cases and ends with the cause's message. For a missing method the text reads
      // "...GenericPool.getInstance(): does not exist. " followed by that message.
      String errMsg =  
        new StringBuffer("Problem obtaining Pool instance calling ").
        append(poolable.getName()).append(".").append(s_poolInstanceGetter).append("()").toString(); 
                                                                                                                              
      if (e instanceof NoSuchMethodException)
      {
        errMsg = errMsg + ": does not exist";
      }  
      else if (e instanceof InvocationTargetException)                                                                     
      {                                                                                                                    
        errMsg = errMsg + ": raised an Exception";                                                                         
      }                                                                                                                    
      else if (e instanceof IllegalAccessException)                                                                        
      {                                                                                                                    
        errMsg = errMsg + ": is not accessible from " + getClass().getName();                                              
      }                                                                                                                    
                                                                                                                             
      errMsg = errMsg + ". ";                                                                                                 
      throw new RuntimeException(errMsg+e.getMessage());                                                         
    }                                                                                                                             
  }                                                                                                                               

  protected  Class getPoolClass()
  {   
    return GenericPool.class;
  }   
         
  public String toString()                  
  {                                                                 
    StringBuffer buffer = new StringBuffer();
    buffer.append("[").append(PoolManager.class.getName());  
    buffer.append("@").append(Integer.toHexString(this.hashCode())); 
    buffer.append(" ]");                                    
    return buffer.toString(); 
  }  
}
