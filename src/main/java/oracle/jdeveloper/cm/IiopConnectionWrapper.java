/*
 * Opens a logged-in session through a JNDI service context and hands it to callers.
 * createConnection builds the environment, looks up the service at the descriptor's URL, creates
 * the default session subcontext and logs in with the descriptor's username, password and optional
 * role. shutdownConnection closes the session, the service and the initial context in that order.
 * The getters return fields that stay null until createConnection succeeds.
 */
package oracle.jdeveloper.cm;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import oracle.aurora.jndi.sess_iiop.ServiceCtx;
import oracle.aurora.jndi.sess_iiop.SessionCtx;

import org.omg.CORBA.NO_PERMISSION;

public class IiopConnectionWrapper extends ConnectionWrapper
{

  private SessionCtx defaultSession;
  private String defaultSessionName;
  private ServiceCtx service;
  private InitialContext ic;
  
  IiopConnectionWrapper(ConnectionDescriptor connDesc, boolean managed, ConnectInfoPrompter prompter, ConnectionManager connMgr) throws CMException
  {
    super(connDesc, managed, prompter, connMgr);
  }
  
  void createConnection(ConnectionDescriptor connDesc) throws CMException
  {
    try
    {
      String loginType = "Login";
      String role = null;
      String iiopLoginMethod = connDesc.getIiopLoginMethod();

      if ("NON_SSL_CREDENTIAL".equals(iiopLoginMethod))
      {
        loginType = "Credential";
      }
      else if ("NON_SSL_LOGIN".equals(iiopLoginMethod))
      {
        loginType = "Login";
      }
      else if ("SSL_CREDENTIAL".equals(iiopLoginMethod))
      {
        loginType = "SecureCredential";
      }
      else if ("SSL_LOGIN".equals(iiopLoginMethod))
      {
        loginType = "SecureLogin";
      }

      Hashtable env = new Hashtable();
      env.put(Context.URL_PKG_PREFIXES, "oracle.aurora.jndi");

      // Extract and set the role
      String descRole = connDesc.getRole();
      boolean rolePresent = ((null != descRole) && (!descRole.equals("")));

      // A role that is null, empty or "Normal" is neither put in the environment nor passed on, so
      // login then gets a null role.
      if (rolePresent && !descRole.equals("Normal"))
      {
        env.put("oracle.aurora.sess_iiop.role", connDesc.getRole());
        role = connDesc.getRole();
      }

      ic = new InitialContext(env);
      service = (ServiceCtx)ic.lookup(connDesc.getURL());

      // Use the descriptor's default session name, falling back to ":default".
      defaultSessionName = connDesc.getDefaultSession();
      // A null or empty name falls back to ":default"; this name also decides which requests
      // getSessionCtx(String) answers with the logged-in session.
      if ((null == defaultSessionName) || (defaultSessionName.equals("")))
      {
        defaultSessionName = ":default";
      }

      defaultSession = (SessionCtx)service.createSubcontext(defaultSessionName);

      // Login to the session.
      boolean status;
      status = defaultSession.login(connDesc.getUsername(), connDesc.getPassword(), role);
      // A false login result becomes a CMException carrying NO_PERMISSION.
      if (status == false)
        throw new CMException(new NO_PERMISSION());
    }
    catch (Exception e)
    {
      // Any exception, including lookup and cast failures, is rethrown as a CMException.
      throw new CMException(e);
    }
  }
  
  void shutdownConnection()
  {
    try
    {
      // A NamingException from one close skips the closes after it and is ignored.
      if (null != defaultSession)
        defaultSession.close();
      if (null != service)
        service.close();
      if (null != ic)
        ic.close();
    }
    catch (NamingException e)
    {
    }
  }

  public void closeConnection() throws CMException
  {
    close();
  }
  
  public void close()
  {
    super.decrementRefCount();
  }
  
  public SessionCtx unwrap()
  {
    return defaultSession;
  }

  public SessionCtx getSessionCtx()
  {
    return defaultSession;  
  }
  
  public SessionCtx getSessionCtx(String sessionName) throws NamingException
  {
    // Only an exact match of the default name returns the shared session; null or any other name
    // reaches the code below, which makes a fresh subcontext on every call.
    if ((null != sessionName) && (sessionName.equals(defaultSessionName)))
    {
      return getSessionCtx();
    }
    // Other sessions are created on demand and logged in without credentials.
    SessionCtx tmpSession = (SessionCtx)service.createSubcontext(sessionName);
    tmpSession.login();
    return (tmpSession);
  }
  
  public ServiceCtx getServiceCtx()
  {
    return service;
  }
}
