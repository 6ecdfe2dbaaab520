package oracle.apps.fnd.security;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import oracle.apps.fnd.common.ConnectionContainer;
import oracle.apps.fnd.common.Const;
import oracle.apps.fnd.common.PoolException;
import oracle.apps.fnd.common.Poolable;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.common.pool.GenericPoolObj;

public class GenericConnObj extends GenericPoolObj implements ConnectionContainer, Poolable {
  public static final String RCS_ID = VersionInfo.recordVersion ("$Header: GenericConnObj.java 115.0 2003/08/08 18:55:09 devone noship $", (GenericConnObj.genericConnObjClass != null) ? GenericConnObj.genericConnObjClass :
		(GenericConnObj.genericConnObjClass = classForName ("oracle.apps.fnd.security.GenericConnObj")));

   /* Private state */
  private ConnectionManager mConnMgr;
  /**
   * A connection passed in the CONNECTION attribute is used directly and then removed from attr.
   * Otherwise CONNECTION_MANAGER and USER_PWD are both required, and a new connection is opened
   * with dbConnect. A missing one throws NullPointerException.
   */
  public GenericConnObj(Hashtable attr) throws PoolException {
    super(attr);
    Connection conn = (Connection) attr.get(Const.CONNECTION);

    if (conn == null) {
      mConnMgr = (ConnectionManager) attr.get(Const.CONNECTION_MANAGER);
      if (mConnMgr == null)
		throw new NullPointerException("null CONNECTION_MANAGER attribute");

      String userPwd = (String) attr.get(Const.USER_PWD);
      if (userPwd == null)
		throw new NullPointerException("null USER_PWD attribute");

      conn = mConnMgr.dbConnect(userPwd);
    } else {
      // remove the connection from the attributes
      attr.remove(Const.CONNECTION);
    }
    setConnection(conn);
  }

   /**
   * Initialize this Object.
   *
   * @param attr the specified attributes that can be used to initialize.
   *
   * @return true if the object successfully initialized itself; false if not.
   */
  public boolean initialize(Hashtable attr) {
    return super.initialize(attr);
  }

  /**
   * Determine the affinity of this PoolObj to the specified attributes.
   *
   * @param attr the specified attributes that can be used to initialize.
   *
   * @return the affinity of this poolable object to the specified attributes.
   */
  public int initializationCost(Hashtable attr) {
    // DB connection is available only if username and password are matching.

    // Affinity less than zero is bad.
    int cost = super.initializationCost(attr);
    // A negative base cost rejects the request before any attribute comparison.
    if (cost < 0)
      return -1;

    // User name and password should match.
    String name = (String) getAttributes().get(Const.USER_PWD);
    // USER_PWD must be present in the request and match ignoring case, or the cost is -1.
    String reqName = (String) attr.get(Const.USER_PWD);
    if (reqName == null || !reqName.equalsIgnoreCase(name))
     return -1;


    // Check for database instance name
    String dbid = (String) getAttributes().get(Const.DB_ID);
    // DB_ID is checked the same way, so the only results are -1 and 0.
    String reqDB = (String) attr.get(Const.DB_ID);
    if (reqDB == null || !reqDB.equalsIgnoreCase(dbid))
      return -1;
    
    // Affinity zero is good but user name and DB name matter.
    return 0;
  }

  /**
   * Determine if this Poolable object is usable.
   *
   * @return true if the object is reusable.
   */
  public boolean isUsable() {
    Connection conn = getConnection();

    // Usable if the connection is not null and is currently open.
    try {
      // A SQLException from isClosed counts as unusable.
      return (conn != null) && !conn.isClosed();
    } catch (SQLException e) {
     return false;
    }

  }

  /**
   * Determine if this Poolable object is reusable.
   *
   * @return true if the object is reusable.
   */
  public boolean isReusable() {
    return isUsable(); // same as usable
  }

  /**
   * Obtain a key for pooling this Poolable object.
   *
   * @return the key for pooling this Poolable object.
   */
  public Object primaryKey() {
    // Both primaryKey forms always return null.
    return null;
  }

  /**
   * Obtain a key for pooling this Poolable object.
   *
   * @param attr the specified attributes that can be used to initialize.
   *
   * @return the key for pooling this Poolable object.
   */
  public Object primaryKey(Hashtable attr) {
    return null;
  }

  /**
   * Disposes this Poolable object.
   */
  public void dispose() {
    Connection conn = getConnection();

    if (conn != null) {
      // Close errors are ignored. The object is cleared only when a connection existed, so a
      // second dispose does nothing.
      try { conn.close(); } catch (SQLException e) { }
      setObject(null);
    }
  }

  /**
   * Retrieves the connection object.
   *
   * @return the connection object.
   */
  public Connection getConnection() {
    return (Connection) getObject();
  }

  /**
   * Sets the connection object.
   *
   * @param c the connection being contained.
   */
  public void setConnection(Connection c) {
    setObject(c);
  }

  /**
   * Returns the string representation of this object.
   *
   * @return the String representation of this object.
   */
  public String toString() {
    StringBuffer buf = new StringBuffer();

    buf.append('[').append(((genericConnObjClass != null) ? genericConnObjClass :
		(genericConnObjClass = classForName ("oracle.apps.fnd.security.GenericConnObj"))).getName());
    buf.append('@').append(Integer.toHexString(hashCode()));
    buf.append(" extends ").append(super.toString());
    try { buf.append(" {").append(String.valueOf(mConnMgr)).append('}'); }
    catch(Exception e) { }
    buf.append(']');

    return buf.toString();
  }


  static Class genericConnObjClass;

  static Class classForName (String name) {
    try {
      return Class.forName (name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError (e.getMessage ());
    }
  }
}
