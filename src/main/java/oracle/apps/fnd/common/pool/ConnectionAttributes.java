/*
 * Typed view over the attribute map inherited from SelectionAttributes that adds a database
 * connection under the CONNECTION key. It can first seed the other selection attributes from a
 * ConnectionManager.
 */
package oracle.apps.fnd.common.pool;

import java.sql.Connection;

import oracle.apps.fnd.common.Const;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.security.ConnectionManager;

public class ConnectionAttributes extends SelectionAttributes implements Const, Cloneable
{
  public static final String RCS_ID =
                VersionInfo.recordVersion("$Header: ConnectionAttributes.java 115.0 2003/08/08 18:53:27 devuser noship $", ConnectionAttributes.class);

  public ConnectionAttributes()
  {
  }  

  /**
   * The superclass constructor copies the manager's settings before the connection is stored, so
   * manager must not be null.
   */
  public ConnectionAttributes(ConnectionManager connectionManager, Connection conn)
  { 
    super(connectionManager);  
    this.setConnection(conn);

  }  

  public ConnectionAttributes(Connection conn)
  { 
    this(); 
    this.setConnection(conn); 
  }  
  
  public Connection getConnection() 
  { 
    return (Connection) this.get(CONNECTION); 
  }  

  public ConnectionAttributes setConnection(Connection conn) 
  { 
    return (ConnectionAttributes) this.set(CONNECTION, conn);
  }
  
  public Object clone()
  {
    return super.clone();
  }
}
