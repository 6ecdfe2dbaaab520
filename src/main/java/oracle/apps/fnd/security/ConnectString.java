package oracle.apps.fnd.security;

import java.util.Hashtable;

import oracle.apps.fnd.common.Const;
import oracle.apps.fnd.common.EnvironmentStore;
import oracle.apps.fnd.common.VersionInfo;

/**
<p>Contains the JDBC connect string that is used to connect to the Oracle database.</p>
*/
public class ConnectString implements Cloneable
{
  public static final String RCS_ID = VersionInfo.recordVersion(
    "$Header: ConnectString.java 115.0 2003/08/08 18:54:24 devuser noship $", ConnectString.class);

  /**
  Key of the JDBC driver type, e.g. thin
  */
  protected String JDBC_DRIVER_TYPE() { return Const.JDBC_DRIVER_TYPE; }
  /**
  Key of the database host name, used by the thin driver
  */
  protected String DB_HOST() { return Const.DB_HOST; }
  /**
  Key of the database name (SID)
  */
  protected String DB_NAME() { return Const.DB_NAME; }
  /**
  Key of the database port number, used by the thin driver
  */
  protected String DB_PORT() { return Const.DB_PORT; }
  /**
  Key of the TWO_TASK connect descriptor
  */
  protected String TWO_TASK() { return Const.TWO_TASK; }
  /**
  Key of a full JDBC url, which takes precedence over the other values
  */
  protected String JDBC_URL() { return Const.JDBC_URL; }

  private String mConnectString;

  /**
  @param p_env hashtable with values keyed by JDBC_DRIVER_TYPE, DB_HOST,
  DB_NAME, DB_PORT, TWO_TASK and JDBC_URL
  */
  public ConnectString(Hashtable p_env)
  {
    initialize((String)p_env.get(JDBC_DRIVER_TYPE()),
    	(String)p_env.get(DB_HOST()),
    	(String)p_env.get(DB_NAME()),
    	(String)p_env.get(DB_PORT()),
    	(String)p_env.get(TWO_TASK()),
    	(String)p_env.get(JDBC_URL()));
  }

  /**
  @param p_env environment with values keyed by JDBC_DRIVER_TYPE, DB_HOST,
  DB_NAME, DB_PORT, TWO_TASK and JDBC_URL
  */
  public ConnectString(EnvironmentStore p_env)
  {
    initialize(p_env.getEnv(JDBC_DRIVER_TYPE()),
	p_env.getEnv(DB_HOST()),
	p_env.getEnv(DB_NAME()),
	p_env.getEnv(DB_PORT()),
	p_env.getEnv(TWO_TASK()),
	p_env.getEnv(JDBC_URL()));
  }

  private void initialize(String p_type, String p_host, String p_name,
	String p_port, String p_2task, String p_url)
  {
    if("THIN".equalsIgnoreCase(p_type) && p_url == null)
    {
      if(p_name == null) 
      {
	p_name = p_2task;
      }
      initialize(p_host, p_name, p_port);
    }
    else if(p_url != null)
    {
      initialize(p_url);
    }
    else if(p_2task != null)
    {
      initialize(p_2task);
    }
  }

  /**
  @param p_host host name
  @param p_name SID
  @param p_port port number
  */
  public ConnectString(String p_host, String p_name, String p_port)
  {
    initialize(p_host, p_name, p_port);
  }

  /**
  @param p_string connect string, TWO_TASK
  */
  public ConnectString(String p_string)
  {
    initialize(p_string);
  }

  /**
  Builds a thin driver connect string.
  */
  private void initialize(String p_host, String p_name, String p_port)
  {
    if(p_host == null || p_name == null || p_port == null)
    {
      throw new NullPointerException("Host ["+p_host+"], Name ["+
        p_name+"] and/or Port ["+p_port+"] is null");
    }

    mConnectString = "jdbc:oracle:thin:@"+p_host+":"+p_port+":"+p_name;
  }

  /**
  Uses p_string as the connect string, or as an oci alias if it has no "@".
  */
  private void initialize(String p_string)
  {
    if(p_string == null)
    {
      throw new NullPointerException("The parameter can not be null");
    }

    // if it doesn't contain an "@", then the assumption is tnsnames.ora
    if(p_string.indexOf("@") < 0)
    {
      mConnectString = "jdbc:oracle:oci"+Const.S_OCI_LEVEL+":@"+p_string;
    }
    else
    {
      mConnectString = p_string;
    }
  }

  /**
  retrieves the connect string; same as toString().
  */
  public String getConnectString()
  {
    return toString();
  }

  /**
  Clones this object, but the connect string is immutable so the new object
  has a reference to the same String as its source object.
  */
  public Object clone()
  {
    try
    {
      ConnectString l_new = (ConnectString)super.clone();

      // the connect string is immutable, so copy the reference so that
      // two ConnectString objects can share the same String
      l_new.mConnectString = mConnectString;

      return l_new;
    }
    catch(CloneNotSupportedException never)
    {
      throw new InternalError();
    }
  }

  /**
  Compares the connect strings to determine equality
  @param p_connect connect string to compare
  @return true if internal connect string matches p_connect connect string, false otherwise
  */
  public boolean equals(Object p_connect)
  {
    if(p_connect instanceof ConnectString)
    {
      if(mConnectString == null) return false;

      return toString().equalsIgnoreCase(p_connect.toString());
    }
    else
    {
      return false;
    }
  }

  /**
  @return hash code consistent with the case-insensitive equals
  */
  public int hashCode()
  {
    if(mConnectString == null) return 0;

    int l_hash = 0;
    for(int i = 0; i < mConnectString.length(); i++)
    {
      l_hash = 31 * l_hash + Character.toLowerCase(
        Character.toUpperCase(mConnectString.charAt(i)));
    }
    return l_hash;
  }

  /**
  @return returns the connect string, for example:
  jdbc:oracle:thin:@host:port:name
  */
  public String toString()
  {
    return mConnectString;
  }

}
