// Stand-in for the database's IIOP session service context (oracle.aurora.jndi.sess_iiop.ServiceCtx): it creates
// and keeps the named sessions of one service address. The service is a host this machine lacks.
package oracle.aurora.jndi.sess_iiop;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

public class ServiceCtx extends NamingCtx {
  private final String service;
  private final Hashtable sessions = new Hashtable();

  ServiceCtx(String service, Hashtable env) {
    super(env);
    this.service = service;
  }

  public synchronized Context createSubcontext(String name) throws NamingException {
    if (sessions.containsKey(name))
      throw new NameAlreadyBoundException(name);
    SessionCtx session = new SessionCtx(this, name, env);
    sessions.put(name, session);
    return session;
  }

  public synchronized Object lookup(String name) throws NamingException {
    Object session = sessions.get(name);
    if (session == null)
      throw new NameNotFoundException(name);
    return session;
  }

  public String getNameInNamespace() {
    return sess_iiopURLContextFactory.SCHEME + service;
  }
}
