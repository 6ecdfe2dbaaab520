/*
 * Poolable wrapper around a single object taken from the POOLABLE entry of an attribute Hashtable.
 * Usability, reusability and initialization cost all depend only on whether that object is still
 * set, so dispose turns a live wrapper into an unusable one. Borrower tracking and primary keys
 * are not kept.
 */
package oracle.apps.fnd.common.pool;

import java.util.Hashtable;

import oracle.apps.fnd.common.Poolable;
import oracle.apps.fnd.common.VersionInfo;

public class GenericPoolObj implements Poolable
{
  public static final String	RCS_ID =
				VersionInfo.recordVersion("$Header: GenericPoolObj.java 115.0 2003/08/08 18:53:42 devuser noship $", GenericPoolObj.class);

  private Object mObject;
  private Hashtable mAttributes;

  /**
   * attributes must be non-null, and a missing POOLABLE entry yields a wrapper that is unusable
   * from the start.
   */
  public GenericPoolObj(Hashtable attributes)
  {
    this.setAttributes(attributes);
    this.setObject(attributes.get("POOLABLE"));
  }

  public Object getObject()
  {
    return this.mObject;
  }

  public Object setObject(Object object)
  {
    this.mObject = object;
    return this.mObject;
  }

  public Hashtable getAttributes()
  {
    return this.mAttributes;
  }

  public Hashtable setAttributes(Hashtable attributes) 
  {
    this.mAttributes = attributes;
    return this.mAttributes;
  }

  public boolean initialize(Hashtable init) 
  {
    return true;
  }


  /**
   * Returns -1 when no object is held, for example after dispose, and 0 otherwise.
   */
  public int initializationCost(Hashtable init)
  {
    if (null == this.mObject) 
    {
      return -1;
    }  

    return 0;
  }


  public boolean isUsable () 
  {
    if (null == this.mObject) 
    {
      return false;
    }  
    else 
    {
      return true;
    }  
  }                         


  public boolean isReusable()
  {
    if (null == this.mObject) 
    {
      return false;
    }  
    else 
    {
      return true;
    }  
  }                         

  public Object primaryKey() 
  {
    return null;
  }                         

  public Object primaryKey(Hashtable context) 
  {
    return null;
  }  
                       
  public void setBorrowingThread(Thread borrower)
  {
    return;
  }

  public Thread getBorrowingThread()
  {
    return Thread.currentThread();
  }


  public void dispose() 
  {
    this.mObject = null;
  } 

  /**
   * Asks the argument to compare itself with the wrapped object: a wrapper holding "x" equals the
   * string "x" because "x".equals("x") is true.
   */
  public boolean equals (Object o)
  {
    Object p = getObject();

    if (null != o && o.equals(p)) 
    {
      return true;
    }  
    else 
    {
      return false;
    }  
  }  

  public String toString() 
  {
    StringBuffer buffer = new StringBuffer();

    buffer.append("[").append(GenericPoolObj.class.getName()).append("@");
    buffer.append(Integer.toHexString(this.hashCode()));

    // Appending the object calls its toString, and an exception there is swallowed so the closing
    // bracket is still written.
    try
    {                                                                            
      buffer.append(" {").append(this.mObject).append("}");
    }
    catch (Exception ignore)                                                   
    { }                                                                          

    buffer.append("]");
    return buffer.toString();
  }
}
