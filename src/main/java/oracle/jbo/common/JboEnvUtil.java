/*
 * Reads deployment and connection settings from a Hashtable environment, substituting the
 * DEFAULT_* constants when a key is absent or empty, and resolves named properties by trying
 * MOMProperties first and the system properties second. It also reports the runtime context:
 * JServer, applet or a Java 1.2 VM. The local host name and runtime id are computed on first use
 * and cached in static fields, and default session ids come from one shared counter, so each
 * default id differs from the last.
 */
package oracle.jbo.common;

import java.applet.Applet;
import java.net.InetAddress;
import java.util.Hashtable;

import oracle.jbo.JboContext;

public class JboEnvUtil {

  // Environment property keys.

  public static String HOST_NAME = "HostName";
  public static String DEPLOY_PLATFORM = JboContext.DEPLOY_PLATFORM;
  public static String CONNECTION_PORT = "ConnectionPort";
  public static String CONNECTION_MODE = JboContext.CONNECTION_MODE;
  public static String USE_CLIENT_SERVICE = "UseClientService";
  public static String APPLICATION_NAME = "ApplicationName";
  public static String JVM_ID = "RuntimeId";
  public static String APPLICATION_PATH = "ApplicationPath";
  public static String ORACLE_SID = "Sid";

  public static int DEFAULT_CONNECTION_MODE = 2;
  public static int NULL_CONNECTION_MODE = -1;

  public static boolean DEFAULT_USE_CLIENT_SERVICE = true;

  public static int DEFAULT_CONNECTION_PORT = 80;

  public static String DEFAULT_APPLICATION_NAME = "";
  public static String DEFAULT_APPLICATION_PATH = "";
  public static String DEFAULT_ORACLE_SID = "ORCL";


  // do not allocate mDefaultRuntimeId in static initializer since under JServer
  // it is a system call, which is not allowed.

  private static String mDefaultHost = null;
  /**
   * Filled lazily by getDefaultRuntimeId rather than here, as the comment above explains.
   */
  private static String mDefaultRuntimeId = null;

  public static String SESSION_ID = "SessionId";
  /**
   * Shared counter behind getDefaultSessionId; each call uses the current value and then
   * increments it, giving Session0, Session1 and so on.
   */
  private static int mSessionId = 0;

  public static String getDeployPlatform(Hashtable env) {
    if (env != null)
      return (String) env.get(DEPLOY_PLATFORM);
    else
      return null;
  }

  /** is the environment for a client (as opposed to a local) session?
   */
  public static boolean isClient(Hashtable env) {
    return !getDeployPlatform(env).equals("LOCAL");
  }

  public static boolean isApplet()
  {
     // JServer is checked first, so a JServer VM is never reported as an applet even if property
     // access fails there.
     if(JboEnvUtil.inJServer())
        return false;

      try
      {
        // The property is read only to test whether system properties can be accessed. Any exception
        // is taken to mean an applet.
        System.getProperty("jbo.test.property");
        return false;
      }
      catch(Exception e)
      {
        return true;
      }
  }
  
  /** this will allow access to system properties as well as MOMProperties.
   */

  public static String getProperty(String name) {
    return getProperty(name, null);
  }


  // If the resolved property has the value "null",
  // then this method returns null.
  //
  public static String getProperty(String name, String def)
  {
    String var = null;
    // System properties are consulted only when this lookup yields null.
    var = MOMProperties.getProperty(name, def);
    
    if (var == null)
    {
      try
      {
        var = System.getProperty(name, def);
      }
      catch (Exception e)
      {
        var = null;
      }
      
      // The warning goes through Diagnostic, so it is subject to that class's quiet flag and trace
      // threshold.
      if (var != null) {
        Diagnostic.println("WARNING: accessed system property for " + name + "= '" + var + "'");
      }
    }

    // The literal text "null" is mapped to a real null, so a property can be cleared by setting it
    // to "null".
    if ((var != null) && (var.equals("null")))
    {
      var = null;
    }
    
    return var;
  } // getProperty( String name, String def )   

  public static boolean getPropertyAsBoolean( String name, boolean defaultValue )
  {
    boolean value = defaultValue;
    
    try 
    {
      String var = getProperty( name );
      if ( var != null ) 
      {
        // The match ignores case, so "True" gives true, while any other text such as "yes" leaves
        // defaultValue unchanged.
        if ( var.toUpperCase().equals( "TRUE" ) )
        {
          value = true;
        }
        else if ( var.toUpperCase().equals( "FALSE" ) )
        {
          value = false;
        }
      }
    }
    catch ( Exception e )
    {
      // Ignore Exception and use default value
    }
    
    return value;
  }

  public static String getDefaultHost() {
    // If the lookup throws, the field stays null, so the next call tries again and may return null
    // meanwhile.
    if (mDefaultHost == null)
      try {
        mDefaultHost = InetAddress.getLocalHost().getHostName().toUpperCase();
      } catch (Exception ex) {
      }

    return mDefaultHost;
  }

  public static String getHostName(Hashtable env) {
    String hostName = null;

    if (env != null)
      hostName = (String) env.get(HOST_NAME);

    return hostName;
  }

  public static String getDefaultRuntimeId() {
    // The id is the string form of the Runtime object, which is the same for every call within one
    // VM.
    if (mDefaultRuntimeId == null)
      mDefaultRuntimeId = "" + Runtime.getRuntime();

    return mDefaultRuntimeId;
  }

  public static String getRuntimeId(Hashtable env) {
    if (env == null)
      return getDefaultRuntimeId();

    String runtimeId = (String) env.get(JVM_ID);

    if (isEmptyString(runtimeId))
      return getDefaultRuntimeId();

    return runtimeId;
  }

  public static int getConnectionMode(Hashtable env) {
    if (env == null)
      return DEFAULT_CONNECTION_MODE;

    // A String value such as "2" is parsed to 2; a value of any other type than Integer or String
    // yields null and thus the default.
    Integer connectionMode = getInteger(env.get(CONNECTION_MODE));

    if (connectionMode == null)
      return DEFAULT_CONNECTION_MODE;

    return connectionMode.intValue();
  }

  public static String getDefaultSessionId() {
    return new String("Session" + (mSessionId++));
  }
  
  public static String getSessionId(Hashtable env) {
    if (env == null)
      return getDefaultSessionId();

    String sessionId = (String) env.get(SESSION_ID);

    if (isEmptyString(sessionId))
      return getDefaultSessionId();

    return sessionId;
  }

  public static boolean getUseClientService(Hashtable env) {
    if (env == null)
      return DEFAULT_USE_CLIENT_SERVICE;

    String useClientService = (String) env.get(USE_CLIENT_SERVICE);

    if (isEmptyString(useClientService))
      return DEFAULT_USE_CLIENT_SERVICE;

    // Only these four spellings give false, so "False" or "No" give true.
    if (useClientService.equals("false") || useClientService.equals("FALSE") ||
      useClientService.equals("no") || useClientService.equals("NO"))
      return false;
    else
      return true;
  }

  public static int getConnectionPort(Hashtable env) {
    if (env == null)
      return DEFAULT_CONNECTION_PORT;

    Integer connectionPort = getInteger(env.get(CONNECTION_PORT));

    if (connectionPort == null)
      return DEFAULT_CONNECTION_PORT;

    return connectionPort.intValue();
  }

  public static String getApplicationName(Hashtable env) {
    if (env == null)
      return DEFAULT_APPLICATION_NAME;

    String applicationName = (String) env.get(APPLICATION_NAME);

    if (isEmptyString(applicationName))
      return DEFAULT_APPLICATION_NAME;

    return applicationName;
  }

  public static boolean isSameHost(Hashtable env) {
    // The default host is upper-cased but the env host name is compared as is, so "myhost" does
    // not match "MYHOST".
    return (getHostName(env).equals(getDefaultHost()));
  }

  public static boolean isSameVM(Hashtable env) {
    // Both checks must hold, so the runtime id is compared only when the host names already match.
    return (isSameHost(env) && 
      getRuntimeId(env).equals(getDefaultRuntimeId()));
  }

  public static Applet getApplet(Hashtable env) {
    Object theApplet = env.get("Applet");

    if (theApplet == null || (theApplet instanceof Applet) == false)
      return null;
    else return (Applet) theApplet;
  }

  public static String getApplicationPath(Hashtable env) {
    String path = (String) env.get(APPLICATION_PATH);

    if (isEmptyString(path))
      return DEFAULT_APPLICATION_PATH;
    else
      return path;
  }

  public static String getOracleSid(Hashtable env) {
    String sid = (String) env.get(ORACLE_SID);

    if (isEmptyString(sid))
      return DEFAULT_ORACLE_SID;
    else
      return sid;
  }

  // check if we are running in the jserver
  public static boolean inJServer() {
    try {
      // Only the presence of this property matters; its value is not inspected.
      String jserverVersion = System.getProperty( "oracle.jserver.version" );
      if (jserverVersion != null)
        return true;
    }
    catch (Throwable ex) 
    {
    }

    return false;
  }

  public static boolean isEmptyString(String var) {
    return (var == null || var.equals(""));
  }

  private static Integer getInteger(Object varObj) {
    Integer var = null;

    // Returns null for null input so that callers fall back to their defaults.
    if (varObj == null)
      return var;

    if (varObj instanceof Integer)
    var = (Integer)varObj;
    
    else if (varObj instanceof String)
      var = new Integer (Integer.parseInt((String)varObj));

    return var;
  }

  public static boolean inJava12()
  {
    try 
    {
      String javaVersion = System.getProperty( "java.version" );
      if (javaVersion != null) {
        // Matches version strings such as "1.2.2"; a missing property or a failed lookup gives
        // false.
        return javaVersion.startsWith("1.2");
      }
    }
    catch (Throwable ex) {
    }

    return false;
    
  } // inJava12

}
