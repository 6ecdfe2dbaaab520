/*
 * Attaches a remote Aurora DebugAgent, found through JNDI, to a debugger host and then runs a
 * named class's main(String[]) in this process. main reads fixed positional arguments and resolves
 * the target method by reflection first. It then builds an instance, whose constructor logs in and
 * looks up the agent, and calls connectDebugger to start the agent before invoking the target. A
 * failure at any step prints a message and a stack trace and exits with status 1.
 */
package oracle.jdeveloper.debugger;

import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.naming.InitialContext;

import oracle.aurora.AuroraServices.DebugAgent;

/**
 * Utility to attach the JDeveloper IIOP Debugger agent to a DebugAgent
 * running on a remote Aurora image over IIOP accessable via the given JNDI URL
 * and to run a named java class supplying any command-line arguments
 */
public final class CorbaDebugAgent 
{
  private static final String RUN_MAIN_ERROR        = "Cannot run: ";
  private static final String LOOKUP_ERROR          = "Cannot connect debugger to database: ";
  private static final String CONNECT_TO_DB         = "Connecting to database service: ";
  private static final String CONNECT_DEBUG         = "Attaching Aurora VM agent to JDeveloper: ";
  private static final String DISCONNECT_DEBUG      = "Detaching JDeveloper debugger from Aurora VM";
  private static final String MAIN_METHOD_NAME      = "main";
  private static final String MAIN_METHOD_SIG       = "[Ljava.lang.String;";
  private static final String CORBA_DEBUG_NAME      = "/etc/debugagent";

  public static void main(String [] args)
  {
    // Expects at least six arguments: JNDI URL, user, password, debugger host, debugger port and
    // class name. With fewer, this block throws ArrayIndexOutOfBoundsException before anything is
    // printed.
    String jndiURL = args[0];
    String username = args[1];
    String password = args[2];
    String debugHostName = args[3];
    String debugHostProt = args[4];
    String debugClass = args[5];

    // Arguments after the sixth are passed to the target class, e.g. seven arguments give a
    // one-element array holding args[6].
    String [] cmdArgs = new String [args.length - 6];

    for (int i = 0; i < args.length - 6; i++)
    {
      cmdArgs [i] = args[i+6];
    }
    
    // The method is resolved before any connection is made, so an unknown class exits without
    // contacting the database.
    Method m = findMainMethod(debugClass);
    
    if (m == null)
    {
      System.out.println(RUN_MAIN_ERROR + debugClass + "." + MAIN_METHOD_NAME + "()");
      
      System.exit(1);
    }

    CorbaDebugAgent debugAgent = null;
    
    // Connect to the DebugAgent service in Aurora
    
    try
    {
      debugAgent = new CorbaDebugAgent(jndiURL, 
                                       username,
                                       password);
    
      // The port must parse as an int. A NumberFormatException is caught below and reported like
      // any connection failure.
      debugAgent.connectDebugger(debugHostName, Integer.parseInt(debugHostProt));
    }
    catch (Throwable t)
    {
      System.out.println(LOOKUP_ERROR + jndiURL);
      System.out.println(t.getMessage());
      t.printStackTrace();
      
      System.exit(1);
    }
  
    try
    {
      // Runs only after start has been called on the agent. An exception thrown by the target's
      // main arrives wrapped in InvocationTargetException and ends the process with status 1.
      m.invoke(null, new Object[] { cmdArgs }); // static method, so no instance
    }
    catch (Throwable t)
    {
      System.out.println(RUN_MAIN_ERROR + debugClass + "." + MAIN_METHOD_NAME + "()");
      System.out.println(t.getMessage());
      t.printStackTrace();       
	  System.exit(1);
	}
  }
  
//--------------------------------------------------------------------------------------
  private static Method findMainMethod(String debugClass)
  {
    Method m = null;
    
    try
    {
      // Load the debug class and look up its main(String[]) method.
      
      Class c = Class.forName(debugClass);
      // The JVM array descriptor for String[] loads the String[] class, which getMethod needs as
      // the parameter type.
      Class argClass = Class.forName(MAIN_METHOD_SIG);      
      
      if (c != null && argClass != null)         
      {
        m = c.getMethod(MAIN_METHOD_NAME, new Class[] {argClass});
      }
    }
    catch (Throwable t) {}

	// The catch above swallows every error, so null means the class did not load or has no public
	// main(String[]).
	return m;
  }
  
//--------------------------------------------------------------------------------------
//
// Instance
//
//--------------------------------------------------------------------------------------

  private Hashtable environment = null;
  private javax.naming.InitialContext ic = null;
  private DebugAgent debugObject = null;

  public CorbaDebugAgent(String jndiURL, 
                         String username,
                         String password) throws Exception
  {
    // The agent sits at a fixed name under the given URL, e.g. "url" becomes "url/etc/debugagent".
    String jndiName = jndiURL + CORBA_DEBUG_NAME;

    environment = new Hashtable();
    // The URL package prefix lets InitialContext resolve the URL through classes under
    // oracle.aurora.jndi. The username and password are sent as principal and credentials using
    // the "Login" authentication setting.
    environment.put("java.naming.factory.url.pkgs", "oracle.aurora.jndi");
    environment.put("java.naming.security.principal", username);
    environment.put("java.naming.security.credentials", password);
    environment.put("java.naming.security.authentication", "Login");

    ic = new javax.naming.InitialContext(environment);

    System.out.println (CONNECT_TO_DB + jndiName);
    System.out.flush();

    // A lookup failure, or a ClassCastException if the bound object is not a DebugAgent,
    // propagates to main, which exits.
    debugObject = (DebugAgent)ic.lookup(jndiName);
  }
  
  public void connectDebugger(String debugHostName, int debugHostProt) throws Exception
  {
    System.out.println (CONNECT_DEBUG + debugHostName + ", " + debugHostProt);
    System.out.flush();
	// debugObject is set only by the constructor, so this call depends on construction having
	// succeeded.
	debugObject.start (debugHostName, debugHostProt, 100);
  }
  
  public void disconnectDebugger() throws Exception
  {
    System.out.println(DISCONNECT_DEBUG);
    debugObject.stop();
  }
}
