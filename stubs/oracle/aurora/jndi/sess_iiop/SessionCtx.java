// Stand-in for a session of the database's IIOP session service (oracle.aurora.jndi.sess_iiop.SessionCtx). A
// login with a user name succeeds and keeps the user and role; a login without one fails. The login without
// arguments takes the user from the JNDI environment (java.naming.security.principal), as a session opened
// under an already authenticated service does. The service is a host this machine lacks.
package oracle.aurora.jndi.sess_iiop;

import java.util.Hashtable;

import javax.naming.Context;

public class SessionCtx extends NamingCtx {
  private final ServiceCtx service;
  private final String name;
  private String user;
  private String role;

  SessionCtx(ServiceCtx service, String name, Hashtable env) {
    super(env);
    this.service = service;
    this.name = name;
  }

  public synchronized boolean login(String user, String password, String role) {
    if (user == null || user.length() == 0)
      return false;
    this.user = user;
    this.role = role;
    return true;
  }

  public boolean login() {
    return login((String) env.get(Context.SECURITY_PRINCIPAL), (String) env.get(Context.SECURITY_CREDENTIALS), null);
  }

  public synchronized String getUser() {
    return user;
  }

  public String getNameInNamespace() {
    return service.getNameInNamespace() + "/" + name;
  }
}
