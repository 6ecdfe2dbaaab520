/*
 * Typed getters and setters over an inherited attribute map, each storing one value under a fixed
 * key such as DB_ID or APPS_LOG and casting it back on read. The ConnectionManager constructor
 * fills the manager, database id, environment store, log and error stack in one step.
 * ConnectionAttributes extends the same map with a connection.
 */
package oracle.apps.fnd.common.pool;

import oracle.apps.fnd.common.AppsLog;
import oracle.apps.fnd.common.Attributes;
import oracle.apps.fnd.common.Const;
import oracle.apps.fnd.common.EnvironmentStore;
import oracle.apps.fnd.common.ErrorStack;
import oracle.apps.fnd.common.Log;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.security.ConnectionManager;

public class SelectionAttributes extends Attributes implements Const, Cloneable
{
  public static final String	RCS_ID =
				VersionInfo.recordVersion("$Header: SelectionAttributes.java 115.0 2003/08/08 18:53:58 devuser noship $", SelectionAttributes.class);

  public SelectionAttributes()
  {
    super(8);
  }

  /**
   * manager must be non-null: it is stored first, and the call to getDatabaseId on a null manager
   * then throws.
   */
  public SelectionAttributes(ConnectionManager manager)  
  {
    this();
    this.setConnectionManager(manager);
    this.setDatabaseId(manager.getDatabaseId());
    this.setEnvironmentStore(manager.getEnvironmentStore());
    this.setLog(manager.getLog());
    this.setErrorStack(manager.getErrorStack());
  }  

  public ConnectionManager getConnectionManager()
  {
    return (ConnectionManager) this.get(CONNECTION_MANAGER);
  }

  /**
   * Private, so subclasses and callers cannot set the manager through this typed setter.
   */
  private SelectionAttributes setConnectionManager(ConnectionManager mgr)
  {
    return (SelectionAttributes) this.set(CONNECTION_MANAGER, mgr);
  }
      
  
  public EnvironmentStore getEnvironmentStore() 
  { 
    return (EnvironmentStore) this.get(ENVIRONMENT_STORE); 
  }  

  public SelectionAttributes setEnvironmentStore(EnvironmentStore store) 
  { 
    return (SelectionAttributes) this.set(ENVIRONMENT_STORE, store);
  }
  
  public Log getLog() 
  { 
    return (Log) this.get(APPS_LOG);  
  } 

  /**
   * Returns null both when no log is stored and when the stored log is a plain Log rather than an
   * AppsLog.
   */
  public AppsLog getAppsLog() 
  { 
    Log appsLog = this.getLog();

    if (appsLog instanceof AppsLog)
    {
      return (AppsLog) appsLog;
    }

    else
    {
      return null;
    }
  }

  public SelectionAttributes setLog(Log log) 
  { 
    return (SelectionAttributes) this.set(APPS_LOG, log);
  }

  public ErrorStack getErrorStack()
  {
    return (ErrorStack) this.get(ERROR_STACK);
  }

  public SelectionAttributes setErrorStack(ErrorStack errorStack)
  {
    return (SelectionAttributes) this.set(ERROR_STACK, errorStack);
  }
  
  public String getDatabaseId()
  { 
    return (String) this.get(DB_ID);  
  }
  
  public SelectionAttributes setDatabaseId(String id)
  {
    return (SelectionAttributes) this.set(DB_ID, id);
  }

  public String getSessionId() 
  {
    return (String) this.get(SESSION_ID); 
  }
  
  public SelectionAttributes setSessionId(String id) 
  { 
    return (SelectionAttributes) this.set(SESSION_ID, id);
  }
  
  /**
   * Callers cast the returned Object back to SelectionAttributes or ConnectionAttributes.
   */
  public Object clone()
  { 
    return super.clone(); 
  }  
}
