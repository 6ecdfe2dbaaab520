package oracle.apps.fnd.security;

import java.sql.Connection;
import java.util.Hashtable;

import oracle.apps.fnd.common.Const;
import oracle.apps.fnd.common.Pool;
import oracle.apps.fnd.common.PoolException;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.common.pool.GenericPool;

public class GenericConnPool extends GenericPool {
  public static final String RCS_ID = VersionInfo.recordVersion ("$Header: GenericConnPool.java 115.0 2003/08/08 18:55:16 devone noship $", (GenericConnPool.genericConnPoolClass != null) ? GenericConnPool.genericConnPoolClass :
		(GenericConnPool.genericConnPoolClass = classForName ("oracle.apps.fnd.security.GenericConnPool")));

  /**
   * Defaults to true; in this class the flag is only stored and shown in toString.
   */
  private boolean mUsableCheck = true;

  // protected constructor
  protected GenericConnPool(Class poolableClass) {
    // setPoolableClass returns null for a class that does not implement ConnectionContainer, and
    // the constructor turns that into IllegalArgumentException.
    super(poolableClass);

    if ( setPoolableClass (poolableClass) == null)
		throw new IllegalArgumentException(poolableClass +
				" must implement ConnectionContainer");
  
  }
  
  protected GenericConnPool () {
    this ((genericConnObjClass != null) ? genericConnObjClass :
		(genericConnObjClass = classForName ("oracle.apps.fnd.security.GenericConnObj")));
  }

  /**
   * Set the object class that this pool can manage.
   * @param poolableClass the new poolable class.
   * @return the previous poolable class.
   */
  protected Class setPoolableClass(Class poolableClass) {
  // The ConnectionContainer Class object is resolved once and cached.
  if (!((connectionContainerClass != null) ? connectionContainerClass :
		(connectionContainerClass = classForName ("oracle.apps.fnd.common.ConnectionContainer"))).
				isAssignableFrom(poolableClass))
      return null;

    return super.setPoolableClass(poolableClass);
  }
  
  // singleton instance
  private static GenericConnPool mInstance;
  
  // singleton accessor 
  public static synchronized Pool getInstance () {
    // Created lazily under the class lock, so all callers share one pool of GenericConnObj.
    if(mInstance == null)
      mInstance = new GenericConnPool();
    return mInstance;
  
  }

  // borrow a connection from this pool
  public Connection borrowConnection (Hashtable attr) throws PoolException {
    // The cast requires the pool to hand out GenericConnObj. A null from borrowObject gives a null
    // connection.
    GenericConnObj conn = (GenericConnObj)borrowObject (attr);
    if(conn != null)
      return conn.getConnection();
    else 
      return null;
  
  }

  /**
   * Return a connection to the pool.
   *
   * @param conn the connection to return.
   * @param attr the attributes being used as a primary key.
   *
   * @throws PoolException if a pool management error occurs.
   */
  public void returnConnection (Connection conn, Hashtable attr) throws PoolException {
    // A null connection is ignored. Otherwise the caller's attr table is changed: CONNECTION is
    // put into it before returnObject.
    if (conn != null) {
      attr.put (Const.CONNECTION, conn);
      returnObject (attr);
    }
  }

  /**
   * Set the usableCheck flag.
   */
  public void setUsableCheck (boolean usableCheck) {
    this.mUsableCheck = usableCheck;
  }

  /**
   * Retrieve usable check flag.
   */
  public boolean getUsableCheck () {
    return mUsableCheck;
  }

  /**
   * Returns the String representation of this object.
   *
   * @return the String representation of this object.
   */
  public String toString() {
    StringBuffer buf = new StringBuffer();

  buf.append('[').append(((genericConnPoolClass != null) ? genericConnPoolClass :
		(genericConnPoolClass = classForName ("oracle.apps.fnd.security.GenericConnPool"))).getName());
    buf.append('@').append(Integer.toHexString(hashCode()));
    try { buf.append(" {").append(mUsableCheck).append('}'); }
    catch(Exception e) { }
    buf.append(']');

    return buf.toString();
  }

  static Class genericConnPoolClass;

  static Class connectionContainerClass;

  static Class genericConnObjClass;

  static Class classForName (String name) {
    try {
      return Class.forName (name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError (e.getMessage ());
    }
  }
}
